/*
 * Stand-in for ShareSDK (cn.sharesdk), a sharing service that no registry here serves and that is not
 * rebuilt: hands out platforms that refuse to share (see Platform).
 */
package cn.sharesdk.framework;

public final class ShareSDK {

    private ShareSDK() {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
