// Stand-in for the native side of UserCredentialsCallback: the engine's request for a credential, made when a
// server challenges a user's registration (see ShadowUserImpl.start). The challenge names the user's domain as its
// realm and the server that challenged; the first answer goes back to the registration that asked.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.credentials.Challenge;
import com.jaltatia.clientservices.credentials.UserCredential;
import com.jaltatia.clientservices.credentials.UserCredentialsCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.HashMap;

@Implements(UserCredentialsCallback.class)
public class ShadowUserCredentialsCallback {
    private ShadowUserImpl mRegistration;

    /** A username and password challenge of the given realm from the given server, for the registration. */
    static UserCredentialsCallback challenge(ShadowUserImpl registration, String realm, String host) {
        Challenge challenge = new Challenge(realm, host, null, true, false, false, false, 0,
                (int) ShadowClient.newHandle(), new HashMap<>());
        UserCredentialsCallback callback = ShadowUserImpl.backed(
                Engine.create(UserCredentialsCallback.class, from(Challenge.class, challenge)));
        ((ShadowUserCredentialsCallback) Shadow.extract(callback)).mRegistration = registration;
        return callback;
    }

    @Implementation
    protected void onUserCredentialsProvided(UserCredential credential) {
        ShadowUserImpl registration = mRegistration;
        mRegistration = null;
        if (registration != null) {
            registration.credentialsProvided(credential);
        }
    }
}
