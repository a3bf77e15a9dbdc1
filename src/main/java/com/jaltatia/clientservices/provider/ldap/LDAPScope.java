package com.jaltatia.clientservices.provider.ldap;

/**
 * The scope of an LDAP search, below the base distinguished name.
 */
public enum LDAPScope {
    /**
     * The base entry only.
     */
    BASE,
    /**
     * The entries directly below the base entry.
     */
    ONE_LEVEL,
    /**
     * The base entry and every entry below it.
     */
    SUBTREE
}
