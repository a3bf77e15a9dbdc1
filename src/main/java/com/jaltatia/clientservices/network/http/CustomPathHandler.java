package com.jaltatia.clientservices.network.http;

import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.impl.cookie.BasicPathHandler;

/**
 * Path attribute handler of the "ignorepath" cookie policy: the path of a cookie is parsed and
 * kept, but it neither rejects a cookie set by a request for another path nor limits the
 * requests that the cookie is sent with.
 */
class CustomPathHandler extends BasicPathHandler {

    @Override
    public void validate(Cookie cookie, CookieOrigin origin) {
        // Any path is accepted.
    }

    @Override
    public boolean match(Cookie cookie, CookieOrigin origin) {
        return true;
    }
}
