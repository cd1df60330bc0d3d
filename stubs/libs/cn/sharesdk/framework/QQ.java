// Stand-in for ShareSDK's QQ platform.
package cn.sharesdk.framework;

public class QQ extends Platform {
    @Override public String getName() { return "QQ"; }
}
