package com.fenralia.app.appfactory.model;

/**
 * A server answer of which only the outcome counts: state, and the message that goes with it.
 */
public class ResponseData {
    private boolean state;
    private String message;

    public boolean isState() { return state; }
    public void setState(boolean state) { this.state = state; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
