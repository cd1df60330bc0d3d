package com.fenralia.app.newsmodule.model;

/**
 * A server answer that carries no data: only whether it succeeded and its message.
 */
public class EmptyResult {
    private boolean state;
    private String message;

    public boolean isState() { return state; }
    public void setState(boolean state) { this.state = state; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
