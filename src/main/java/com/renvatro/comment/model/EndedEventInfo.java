package com.renvatro.comment.model;

/**
 * Viewer data shown on an ended card: head image, nick and text.
 */
public class EndedEventInfo {
    /**
     * The ended card component it belongs to.
     */
    public String event_id;
    public String avater;
    public String nick;
    public String text;
}
