package com.fenralia.app.model.eventbus.event;

import java.util.ArrayList;

/**
 * EventBus message with the titles (up to three) of an author's latest articles, for the
 * author's share card.
 */
public class CardShareEvent {
    private ArrayList<String> arr;

    public ArrayList<String> getArr() {
        return arr;
    }

    public void setArr(ArrayList<String> arr) {
        this.arr = arr;
    }
}
