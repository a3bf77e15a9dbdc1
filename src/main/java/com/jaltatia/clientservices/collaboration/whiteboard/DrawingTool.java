package com.jaltatia.clientservices.collaboration.whiteboard;

/**
 * The tools to draw on, move shapes on and delete shapes from a whiteboard.
 */
public enum DrawingTool {
    MOVE,
    PEN,
    MARKER,
    LINE_SMALL,
    LINE_MEDIUM,
    LINE_BIG,
    RECTANGLE,
    RECTANGLE_FILLED,
    ELLIPSE,
    ELLIPSE_FILLED,
    STAMP,
    TEXT_SMALL,
    TEXT_MEDIUM,
    TEXT_BIG,
    DELETE
}
