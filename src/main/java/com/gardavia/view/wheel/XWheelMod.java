package com.gardavia.view.wheel;

/**
 * One wheel row: the label shown and the millisecond value (a day's midnight or an hour/minute
 * offset) it stands for. The wheel draws toString().
 */
public class XWheelMod {
    private final String name;
    private final long value;

    public XWheelMod(String name, long value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public long getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }
}
