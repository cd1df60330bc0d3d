// Stand-in for the RichAuth one-click login SDK (constants).
package com.rich.oauth.util;

public class AuthConstants {
    public static final int AUTHUNCHECKWAY_SECONDAUTHDIALOG = 1;
}
