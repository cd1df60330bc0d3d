package com.fenralia.app.model.eventbus.event;

import com.fenralia.app.user.model.UserInfo;

/**
 * Event with a type string and optional user info; the no-argument constructor starts type as an
 * empty string.
 */
public class LoginEvent {

    public static String LoginOut = "LoginOut" ;

    public LoginEvent(){
        type = "";
    }
    public UserInfo userInfo ;
    public LoginEvent(String type){
       this.type = type ;
    }
    public String type ;

}
