// Stand-in for the contacts module's data classes (com.zc.ccmode): the posts a contact holds.
package com.zc.ccmode;

import java.io.Serializable;
import java.util.ArrayList;

public class Position implements Serializable {
    public ArrayList<Department> admin;
}
