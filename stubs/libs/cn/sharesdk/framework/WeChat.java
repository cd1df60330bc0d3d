// Stand-in for ShareSDK's WeChat platform.
package cn.sharesdk.framework;

public class WeChat extends Platform {
    @Override public String getName() { return "WeChat"; }
}
