package com.fenralia.app.reslib.model;

/**
 * Server answer to a self-media join request: state true when accepted, otherwise error says why.
 */
public class JoinSpiderData {
    private boolean state;
    private Error error;

    public boolean isState() {
        return state;
    }

    public Error getError() {
        return error;
    }

    public static class Error {
        private String description;

        public String getDescription() {
            return description;
        }
    }
}
