package com.jaltatia.clientservices.network.http;

import org.apache.http.cookie.ClientCookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;

/**
 * Custom Cookie spec to override {@link BrowserCompatSpec} class.
 * The path attribute is handled by a custom path handler.
 */
public class CustomCookieSpec extends BrowserCompatSpec {

    CustomCookieSpec() {
        super();
        // Replaces the inherited path attribute handler, so cookie paths are checked by
        // CustomPathHandler and not the browser-compatible rules.
        registerAttribHandler(ClientCookie.PATH_ATTR, new CustomPathHandler());
    }

    CustomCookieSpec(String[] patterns) {
        super(patterns);
        registerAttribHandler(ClientCookie.PATH_ATTR, new CustomPathHandler());
    }
}
