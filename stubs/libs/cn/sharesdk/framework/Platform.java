// Stand-in for ShareSDK's platform type (the app only names platforms in share callbacks).
package cn.sharesdk.framework;

public abstract class Platform {
    public abstract String getName();
}
