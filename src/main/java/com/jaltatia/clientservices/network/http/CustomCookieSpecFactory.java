package com.jaltatia.clientservices.network.http;

import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.cookie.params.CookieSpecPNames;
import org.apache.http.params.HttpParams;

/**
 * Custom Cookie spec factory class to set custom cookie policy ignorepath on Http client.
 */
public class CustomCookieSpecFactory implements CookieSpecFactory {

    @Override
    public CookieSpec newInstance(HttpParams params) {
        // Without params the no-argument constructor is used; with params the DATE_PATTERNS value
        // is passed on as is, even when it is unset.
        if (params != null) {
            String[] patterns = (String[]) params.getParameter(CookieSpecPNames.DATE_PATTERNS);
            return new CustomCookieSpec(patterns);
        } else {
            return new CustomCookieSpec();
        }
    }
}
