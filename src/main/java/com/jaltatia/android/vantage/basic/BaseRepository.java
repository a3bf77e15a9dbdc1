/*
 * Declares package-private abstract hooks: a generic contacts getter, plus listener attach and
 * detach methods.
 */
package com.jaltatia.android.vantage.basic;

public abstract class BaseRepository {
    /** Returns the contacts **/
    abstract <T> T getContacts();

    abstract <T> void  detachListener(T listener);

    abstract <T> void attachListener(T listener);
}
