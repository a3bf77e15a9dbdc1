// Stand-in for the engine's HTTP session: keeps the cookies that HttpTask passes to it.
package engine;

import com.jaltatia.clientservices.network.http.HttpSession;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(HttpSession.class)
public class ShadowHttpSession {
    private final List<String> mCookies = new ArrayList<>();

    @Implementation
    protected void setCookie(String cookie, String url) {
        synchronized (mCookies) {
            mCookies.add(cookie + " <- " + url);
        }
    }

    /** Each cookie line as "cookie <- url". */
    public List<String> getCookies() {
        synchronized (mCookies) {
            return new ArrayList<>(mCookies);
        }
    }
}
