// Stand-in for the contacts module's data classes (com.zc.ccmode): answer of a show/hide-phone request.
package com.zc.ccmode;

public class ContactMobileShowResult {
    public Data data;

    public static class Data {
        public Meta meta;
    }

    public static class Meta {
        public String showphone;

        @Override public String toString() { return "Meta{showphone=" + showphone + "}"; }
    }
}
