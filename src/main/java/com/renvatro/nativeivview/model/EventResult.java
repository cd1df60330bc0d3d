/*
 * Carries the outcome of an event: whether a numval changes, option positions, the trigger
 * direction, whether the user caused it, and a key index. Each constructor fills a different
 * subset, and fields it skips keep Java defaults of false or 0.
 */
package com.renvatro.nativeivview.model;

public class EventResult {

    public boolean needChangeNumval;
    public int optionPosition;
    public int targetOptionPosition;
    public boolean fromUser;
    public int trigger;
    public int keyIndex;

    public EventResult() {
    }

    public EventResult(boolean needChangeNumval, int trigger, boolean fromUser) {
        this.needChangeNumval = needChangeNumval;
        this.trigger = trigger;
        this.fromUser = fromUser;
    }

    /**
     * Differs from the next constructor only in parameter order, so EventResult(true, 1, false, 2)
     * sets trigger 1 and keyIndex 2, while EventResult(true, 2, 1, false) sets optionPosition 2
     * and trigger 1.
     */
    public EventResult(boolean needChangeNumval, int trigger, boolean fromUser, int keyIndex) {
        this.needChangeNumval = needChangeNumval;
        this.trigger = trigger;
        this.keyIndex = keyIndex;
        this.fromUser = fromUser;
    }

    public EventResult(boolean needChangeNumval, int optionPosition, int trigger, boolean fromUser) {
        this.needChangeNumval = needChangeNumval;
        this.optionPosition = optionPosition;
        this.trigger = trigger;
        this.fromUser = fromUser;
    }

    public EventResult(boolean needChangeNumval, int optionPosition, int targetOptionPosition, int trigger, boolean fromUser) {
        this.needChangeNumval = needChangeNumval;
        this.optionPosition = optionPosition;
        this.targetOptionPosition = targetOptionPosition;
        this.trigger = trigger;
        this.fromUser = fromUser;
    }

    /**
     * Only exactly 1 counts as positive and only -1 as negative; 0 or any other value is neither.
     */
    public boolean isPositiveTrigger() {
        return trigger == 1;
    }

    public boolean isNegativeTrigger() {
        return trigger == -1;
    }

    @Override
    public String toString() {
        return "EventResult{" +
                "needChangeNumval=" + needChangeNumval +
                ", optionPosition=" + optionPosition +
                ", targetOptionPosition=" + targetOptionPosition +
                ", fromUser=" + fromUser +
                ", trigger=" + trigger +
                ", keyIndex=" + keyIndex +
                '}';
    }
}
