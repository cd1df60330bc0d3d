/*
 * Plain data holder linking a protocol event component to its visibility, tags, numvals,
 * ComponentHolder2 and left/top position.
 */
package com.renvatro.nativeivview.model;

import com.renvatro.comment.model.Numval;
import com.renvatro.nativeivview.resource.ComponentHolder2;

import java.util.List;

public class VideoComponentInfo {

    public VideoProtocolInfo.EventComponent eventComponent;

    public boolean visible;
    public List<String> tags;
    public List<Numval> numvals;

    public ComponentHolder2 eventType;

    public float left;
    public float top;
}
