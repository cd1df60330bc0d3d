package com.fenralia.app.cloud.ijkplayersdk.obj;

/**
 * A programme the player can play back: its back (replay) url, stream sid and the json file
 * describing it.
 */
public interface MediaProgramItem {

	String getUrlBack();

	String getSid();

	String getJsonfile();
}
