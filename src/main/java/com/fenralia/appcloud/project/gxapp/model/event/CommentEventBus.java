package com.fenralia.appcloud.project.gxapp.model.event;

/** Posted when a comment was sent: the comment lists load again. */
public class CommentEventBus {
}
