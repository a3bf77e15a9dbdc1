package com.jaltatia.clientservices.collaboration;

/**
 * Details of a collaboration, read from the engine by {@link Collaboration#readCollaborationDetails}.
 */
public class CollaborationDetails
{
}
