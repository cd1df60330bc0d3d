package com.fenralia.appcloud.project.gxapp.model.event;

/** Posted when the map's point list shows. */
public class EventBus {
}
