// Stand-in for ShareSDK's QZone platform.
package cn.sharesdk.framework;

public class QZone extends Platform {
    @Override public String getName() { return "QZone"; }
}
