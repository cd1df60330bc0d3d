// Stand-in for ShareSDK's ErrorPlatform platform.
package cn.sharesdk.framework;

public class ErrorPlatform extends Platform {
    @Override public String getName() { return "ErrorPlatform"; }
}
