/*
 * Shape callbacks of a WhiteboardSurface. Add, update, delete and clear each come as three events:
 * the change itself, its success, and its failure with a CollaborationFailure, while moves and the
 * end of a drawn shape have one event each.
 */
package com.jaltatia.clientservices.collaboration;

import com.jaltatia.clientservices.collaboration.drawing.AbstractShape;

/**
 * Receives the shape events of a {@link WhiteboardSurface}.
 */
public interface WhiteboardSurfaceListener {
    /**
     * Add, update and delete events carry the shape concerned; the clear events carry only the
     * surface.
     */
    void onShapeAdded(WhiteboardSurface surface, AbstractShape shape);
    void onShapeAddSuccess(WhiteboardSurface surface, AbstractShape shape);
    void onShapeAddFailed(WhiteboardSurface surface, AbstractShape shape, CollaborationFailure failure);
    void onShapeUpdated(WhiteboardSurface surface, AbstractShape shape);
    void onShapeUpdateSuccess(WhiteboardSurface surface, AbstractShape shape);
    void onShapeUpdateFailed(WhiteboardSurface surface, AbstractShape shape, CollaborationFailure failure);
    void onShapeMoved(WhiteboardSurface surface, AbstractShape shape);
    void onShapeDeleted(WhiteboardSurface surface, AbstractShape shape);
    void onShapeDeleteSuccess(WhiteboardSurface surface, AbstractShape shape);
    void onShapeDeleteFailed(WhiteboardSurface surface, AbstractShape shape, CollaborationFailure failure);
    void onSurfaceCleared(WhiteboardSurface surface);
    void onSurfaceClearSuccess(WhiteboardSurface surface);
    void onSurfaceClearFailed(WhiteboardSurface surface, CollaborationFailure failure);
    void onEndDrawShape(WhiteboardSurface surface, AbstractShape shape);
}
