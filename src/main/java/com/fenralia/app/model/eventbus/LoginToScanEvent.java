/*
 * Event object holding one boolean login flag, set by the constructor and changeable through its
 * setter.
 */
package com.fenralia.app.model.eventbus;

public class LoginToScanEvent {

    boolean isLogin;

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public LoginToScanEvent(boolean isLogin){
        this.isLogin = isLogin;
    }
}
