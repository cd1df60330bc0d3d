/*
 * Declares the operations a host uses to drive an interactive video component. They cover
 * configuring its option list, layout, active time window, looping, visibility and focus, and
 * editing, playing or selecting single options by string id. They also read back its focus
 * resource and play position, and deliver option events plus start, end, pause and resume
 * notifications.
 */
package com.renvatro.nativeivview.event;

import com.renvatro.comment.model.EventCallback;
import com.renvatro.comment.model.Numval;
import com.renvatro.nativeivview.model.OptionsInfo;

import java.util.List;

public interface ComponentCallback {

    void setOptions(List<Numval> list);

    void setOptionsLayout(List<Numval> list, String musTemplateId, float width, float height);

    void setEventCallback(EventCallback callback);

    void setStartTime(long startTime);

    void setEndTime(long endTime);

    void setLoop(boolean loop);

    void setVisible(boolean visible);

    void notifyPlayingChanged(boolean playing);

    void setFocusEnabled(boolean enable);

    void addOption(String optionDescription);

    void playOption(String optionId);

    void removeOption(String optionId);

    void setOptionValue(String optionId, String property, int value);

    void setOptionUrl(String optionId, String url);

    void setOptionProperty(String optionId, String property);

    void selectOption(String optionId);

    int getFocusResource();

    long getPlayPosition();

    void onEvent(OptionsInfo optionData);

    void onEventStart();

    void onEventEnd();

    void onEventPause();

    void onEventResume();
}
