package com.fenralia.app.model.eventbus.event;

import com.fenralia.app.user.model.UserInfo;

/**
 * Event with a type string and optional user info; the no-argument constructor starts type as an
 * empty string.
 */
public class BackgroundEvent {

    public static String LoginOut = "Background" ;

    public BackgroundEvent(){
        type = "";
    }
    public UserInfo userInfo ;
    public BackgroundEvent(String type){
        this.type = type ;
    }
    public String type ;

}
