package com.renvatro.nativeivview.model;

/**
 * Outcome of IvUtils.applyInfluence: whether numval name (its id) changed, and its values before
 * and after.
 */
public class NumvalChange {
    public boolean changed;
    public String name;
    public float oldValue;
    public float newValue;

    public NumvalChange(boolean changed, String name, float oldValue, float newValue) {
        this.changed = changed;
        this.name = name;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }
}
