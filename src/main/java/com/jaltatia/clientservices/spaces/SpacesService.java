package com.jaltatia.clientservices.spaces;

/**
 * The spaces service of a user.
 */
public interface SpacesService {
}
