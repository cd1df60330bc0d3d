// Stand-in for the contacts module's data classes (com.zc.ccmode): a department or post.
package com.zc.ccmode;

import java.io.Serializable;

public class Department implements Serializable {
    public String id;
    public String name;
}
