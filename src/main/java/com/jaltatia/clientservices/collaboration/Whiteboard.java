/*
 * Declares a collaboration's whiteboard: its listeners, its list of surfaces and the active one,
 * and requests to start, end, add or remove surfaces. Each request reports its outcome to a
 * WhiteboardCompletionHandler instead of returning it.
 */
package com.jaltatia.clientservices.collaboration;

import com.jaltatia.clientservices.common.Capability;

import java.util.List;

/**
 * The whiteboard of a collaboration: its surfaces and the requests on them.
 */
public interface Whiteboard {
    void addListener(WhiteboardListener listener);
    void removeListener(WhiteboardListener listener);
    WhiteboardSurface getActiveSurface();
    List<WhiteboardSurface> getSurfaces();
    void start(WhiteboardCompletionHandler completionHandler);
    void end(WhiteboardCompletionHandler completionHandler);
    void requestNewSurface(WhiteboardCompletionHandler completionHandler);
    void removeSurface(WhiteboardSurface surfaceToRemove, WhiteboardCompletionHandler completionHandler);
    Capability getRemoveSurfaceCapability();
    Capability getAddSurfaceCapability();
}
