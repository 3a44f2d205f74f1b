/*
 * Stand-in for ShareSDK's WeChat Moments platform (cn.sharesdk), which no registry
 * here serves: its name only.
 */
package cn.sharesdk.wechat.moments;

public final class WechatMoments {
    public static final String NAME = "WechatMoments";

    private WechatMoments() {
    }
}
