package com.fenralia.im.sdk;

/**
 * IM values shared by the login paths.
 */
public class Constant {
    /** The user sig the server signed for the account about to log in to IM. */
    public static String ImSign;
}
