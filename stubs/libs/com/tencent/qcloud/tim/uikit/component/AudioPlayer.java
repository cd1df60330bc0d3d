// Stand-in for TUIKit's voice-message player: the stand-in chat plays no voice messages; it keeps
// the volume listener the app sets (and clears).
package com.tencent.qcloud.tim.uikit.component;

public class AudioPlayer {
    public interface VolumeListener { void onVolumeChanged(int volume); }

    private static final AudioPlayer INSTANCE = new AudioPlayer();
    private VolumeListener volumeListener;

    public static AudioPlayer getInstance() { return INSTANCE; }

    public void setVolumeListener(VolumeListener l) { volumeListener = l; }
}
