package com.jaltatia.clientservices.collaboration;

/**
 * How the content of a collaboration is rendered, as the engine reports it.
 */
public enum CollaborationRenderType
{
}
