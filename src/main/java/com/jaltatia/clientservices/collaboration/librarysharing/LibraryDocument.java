package com.jaltatia.clientservices.collaboration.librarysharing;

/**
 * A document of the collaboration library, as the engine reports it.
 */
public class LibraryDocument {
}
