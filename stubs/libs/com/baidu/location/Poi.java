// Stand-in for the Baidu location SDK: a place near a location.
package com.baidu.location;

public class Poi {
    private final String name, addr;

    public Poi(String name, String addr) { this.name = name; this.addr = addr; }

    public String getName() { return name; }
    public String getAddr() { return addr; }
}
