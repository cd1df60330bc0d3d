// Stand-in for Cling's (UPnP/DLNA) device type: DLNA discovery is not rebuilt; a device is only
// a name shown in a list.
package org.fourthline.cling.model.meta;

public class Device<DI, D extends Device, S> {
    private final String displayString;

    public Device(String displayString) { this.displayString = displayString; }

    public String getDisplayString() { return displayString; }

    @Override public String toString() { return displayString; }
}
