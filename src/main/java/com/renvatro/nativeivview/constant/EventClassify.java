package com.renvatro.nativeivview.constant;

/**
 * Classes of components (EventComponent.classify): TE interactive events, TI images shown on the
 * video, TC the ended card.
 */
public enum EventClassify {
    TE("te"),
    TI("ti"),
    TC("tc");

    private final String classify;

    EventClassify(String classify) {
        this.classify = classify;
    }

    public String getClassify() {
        return classify;
    }
}
