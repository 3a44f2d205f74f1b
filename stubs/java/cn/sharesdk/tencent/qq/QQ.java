/*
 * Stand-in for ShareSDK's QQ platform (cn.sharesdk), which no registry
 * here serves: its name only.
 */
package cn.sharesdk.tencent.qq;

public final class QQ {
    public static final String NAME = "QQ";

    private QQ() {
    }
}
