// Stand-in for MD360Player4Android (vrlib): the camera of a panorama (kept, not rendered).
package com.asha.vrlib;

public class MD360Director {
    private final float pitch, yaw, roll;

    private MD360Director(Builder b) { pitch = b.pitch; yaw = b.yaw; roll = b.roll; }

    public float getPitch() { return pitch; }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private float pitch, yaw, roll;

        public Builder setPitch(float pitch) { this.pitch = pitch; return this; }

        public MD360Director build() { return new MD360Director(this); }
    }
}
