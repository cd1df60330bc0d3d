package com.fenralia.app.model.eventbus.event;

/**
 * Event carrying an intent flag string and a paper flag. The single-argument constructor leaves
 * isPaper false, and the two-argument form sets both. Either value can be changed through its
 * setter after construction.
 */
public class IntentAppHomeEvent {

    private String intentFlag;
    private boolean isPaper = false;
    public IntentAppHomeEvent(String intentFlag , boolean isPaper){
        this.intentFlag = intentFlag ;
        this.isPaper = isPaper ;
    }

    public boolean isPaper() {
        return isPaper;
    }

    public void setPaper(boolean paper) {
        isPaper = paper;
    }

    public String getIntentFlag() {
        return intentFlag;
    }

    public void setIntentFlag(String intentFlag) {
        this.intentFlag = intentFlag;
    }

    public IntentAppHomeEvent(String intentFlag){
        this.intentFlag = intentFlag ;
    }

}
