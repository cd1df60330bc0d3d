/*
 * Serializable holder carrying a single access token string as a public field.
 */
package com.fenralia.app.appfactory.utils.tencentface.bean;

import java.io.Serializable;

 public class AccessTokenBean implements Serializable {

    public String access_token;

}
