// Stand-in for ShareSDK's Weibo platform.
package cn.sharesdk.framework;

public class Weibo extends Platform {
    @Override public String getName() { return "Weibo"; }
}
