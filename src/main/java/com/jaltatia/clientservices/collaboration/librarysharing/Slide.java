package com.jaltatia.clientservices.collaboration.librarysharing;

/**
 * A slide shared through {@link LibrarySharing}, as the engine reports it.
 */
public class Slide {
}
