/*
 * Flattens a VideoProtocolInfo into a serializable summary that holds the project id plus one
 * EventInfo per event component, with each component's options and their layout text. Components
 * from all rails are collected into a single flat list in iteration order, and the status reported
 * is INTERACT_INFO.
 */
package com.renvatro.comment.model;

import com.renvatro.nativeivview.model.VideoProtocolInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 互动交互回调
 */
public class EventIntractInfoCallback extends EventCallback {
    @Override
    public String getStatus() {
        return INTERACT_INFO;
    }

    public EventIntractInfoCallback(VideoProtocolInfo protocolInfo) {
        // With a null protocolInfo, data stays null, so readers must null-check data before
        // touching base or event_info.
        if (protocolInfo == null) {
            return;
        }

        data = new IntractInfo();
        Base base = new Base();
        List<EventInfo> eventInfoList = new ArrayList<>();

        // A null protocol still yields a non-null data with an empty Base and an empty event list.
        VideoProtocolInfo.Protocol protocol = protocolInfo.protocol;

        if (protocol != null) {
            base.project_id = protocol.project_id;

            List<VideoProtocolInfo.EventRail> eventRails = protocol.event_list;

            if (eventRails != null) {
                // Every rail appends to the same list, so rail boundaries are lost; for example,
                // rails with 2 and 3 components give 5 entries.
                for (VideoProtocolInfo.EventRail eventRail : eventRails) {
                    List<VideoProtocolInfo.EventComponent> eventComponents = eventRail.obj_list;

                    if (eventComponents != null) {
                        for (VideoProtocolInfo.EventComponent eventComponent : eventComponents) {
                            EventInfo eventInfo = new EventInfo();
                            eventInfo.start_time = eventComponent.start_time;
                            eventInfo.end_time = eventComponent.end_time;
                            eventInfo.duration = eventComponent.duration;
                            eventInfo.event_id = eventComponent.event_id;
                            eventInfo.name = eventComponent.name;
                            eventInfo.type = eventComponent.type;
                            List<Option> optionList = new ArrayList<>();
                            List<VideoProtocolInfo.EventOption> eventOptions = eventComponent.options;

                            // A component without options gets an empty option list, not null.
                            if (eventOptions != null) {
                                for (VideoProtocolInfo.EventOption eventOption : eventOptions) {
                                    Option option = new Option();
                                    option.option_id = eventOption.option_id;
                                    option.option_name = eventOption.option_name;
                                    VideoProtocolInfo.EventOptionStyle optionStyle = eventOption.layout_style;

                                    // Without a layout style, the option keeps text null while its
                                    // id and name are still copied.
                                    if (optionStyle != null) {
                                        option.text = optionStyle.text;
                                    }

                                    optionList.add(option);
                                }
                            }

                            eventInfo.options = optionList;

                            eventInfoList.add(eventInfo);
                        }
                    }
                }
            }
        }

        data.base = base;
        data.event_info = eventInfoList;
    }

    /**
     * These are non-static inner classes, so each instance needs an enclosing callback, which the
     * constructor supplies.
     */
    public class IntractInfo {
        public Base base;
        public List<EventInfo> event_info;
    }

    public class Base {
        public String project_id;
    }

    public class EventInfo {
        public float start_time;
        public float end_time;
        public float duration;
        public String event_id;
        public String name;
        public String type;
        public List<Option> options;
    }

    public class Option {
        public String option_id;
        public String option_name;
        public String text;
    }

    public IntractInfo data;
}
