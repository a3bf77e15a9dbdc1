package com.jaltatia.clientservices.collaboration.librarysharing;

/**
 * The library of a collaboration, as the engine hands it out.
 */
public class LibraryManager {
}
