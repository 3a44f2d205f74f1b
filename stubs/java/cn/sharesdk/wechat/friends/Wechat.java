/*
 * Stand-in for ShareSDK's WeChat platform (cn.sharesdk), which no registry
 * here serves: its name only.
 */
package cn.sharesdk.wechat.friends;

public final class Wechat {
    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
