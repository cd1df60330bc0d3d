package com.fenralia.app.appfactory.model;

import java.util.ArrayList;
import java.util.List;

/** The red envelopes a user has been given: for each, what it is for and how much it holds. */
public class RedEnvelopeListData {
    public List<RedEnvelope> list = new ArrayList<>();

    public static class RedEnvelope {
        public String title;
        public String money;
    }
}
