package com.jaltatia.clientservices.collaboration.contentsharing;

import com.jaltatia.clientservices.call.conference.Participant;

/**
 * The content sharing of a collaboration: the shared screen of the presenter, shown through a
 * {@link ContentSharingRenderer} or a {@link ContentSharingOpenGLRenderer}.
 */
public interface ContentSharing {
    void addListener(ContentSharingListener listener);
    void removeListener(ContentSharingListener listener);
    void setContentSharingRenderer(ContentSharingRenderer renderer);
    void resetContentSharingRenderer();
    void setOpenGLRenderer(ContentSharingOpenGLRenderer openGLRenderer);
    void resetOpenGLRenderer();
    void end();
    boolean isPresenting();
    Participant getCurrentPresenter();
}
