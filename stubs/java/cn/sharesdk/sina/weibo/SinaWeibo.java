/*
 * Stand-in for ShareSDK's Sina Weibo platform (cn.sharesdk), which no registry
 * here serves: its name only.
 */
package cn.sharesdk.sina.weibo;

public final class SinaWeibo {
    public static final String NAME = "SinaWeibo";

    private SinaWeibo() {
    }
}
