/*
 * Holds one named numeric value, keyed by id, with both its initial and current values.
 */
package com.renvatro.comment.model;

/**
 * 数值
 */
public class Numval {
    public Numval() {
    }

    public Numval(String id, float init, float now, String name) {
        this.id = id;
        this.init = init;
        this.now = now;
        this.name = name;
    }

    public String id;
    public float init;
    public float now;
    public String name;
}
