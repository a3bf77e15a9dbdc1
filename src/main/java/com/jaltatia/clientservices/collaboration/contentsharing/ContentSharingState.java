package com.jaltatia.clientservices.collaboration.contentsharing;

/**
 * State shared by a {@link ContentSharingOpenGLRenderer} and its planes: the cursor position on the
 * shared content and whether sharing is paused.
 */
class ContentSharingState {
    int cursorX;
    int cursorY;
    boolean paused;
}
