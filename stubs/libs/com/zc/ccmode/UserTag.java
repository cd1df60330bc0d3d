// Stand-in for the contacts module's data classes (com.zc.ccmode): a tag on a contact.
package com.zc.ccmode;

import java.io.Serializable;

public class UserTag implements Serializable {
    public String name;
}
