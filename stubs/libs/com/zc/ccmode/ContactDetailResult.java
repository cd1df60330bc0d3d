// Stand-in for the contacts module's data classes (com.zc.ccmode): answer of a contact lookup.
package com.zc.ccmode;

public class ContactDetailResult {
    public Data data;

    public static class Data {
        public ContactItem meta;
    }
}
