package com.fenralia.app.model.eventbus.event;

/**
 * Event carrying an active string and a paper flag; the one-argument constructor leaves isPaper at
 * false, while the two-argument constructor sets both values.
 */
public class ActiveEvent {

    private String active;
    private boolean isPaper = false;
    public ActiveEvent(String active , boolean isPaper){
        this.active = active ;
        this.isPaper = isPaper ;
    }

    public boolean isPaper() {
        return isPaper;
    }

    public void setPaper(boolean paper) {
        isPaper = paper;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public ActiveEvent(String active){
        this.active = active ;
    }
}
