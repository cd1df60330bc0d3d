// Stand-in for ShareSDK's WechatMoments platform.
package cn.sharesdk.framework;

public class WechatMoments extends Platform {
    @Override public String getName() { return "WechatMoments"; }
}
