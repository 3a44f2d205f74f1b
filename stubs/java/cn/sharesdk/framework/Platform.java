/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk), a sharing service that no registry here serves and
 * that is not rebuilt: every platform reports to its listener that sharing and signing in are not
 * available here.
 */
package cn.sharesdk.framework;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Whether to share through the web instead of the platform's client; no client is used here. */
    public void SSOSetting(boolean disable) {
    }

    public void share(ShareParams params) {
        // With no listener set, the failure goes unreported.
        if (listener != null) {
            listener.onError(this, ACTION_SHARE,
                    new UnsupportedOperationException("Sharing to " + name + " is not available here"));
        }
    }

    /** Signs in with the platform's account and reads its user info (third-party login). */
    public void showUser(String account) {
        if (listener != null) {
            listener.onError(this, ACTION_USER_INFOR,
                    new UnsupportedOperationException("Signing in with " + name + " is not available here"));
        }
    }

    /** What to share: title, text, links, image and share type. */
    public static class ShareParams {
        /**
         * Unlike ShareSDK's, these setters store nothing.
         */
        public void setTitle(String title) {
        }

        public void setText(String text) {
        }

        public void setUrl(String url) {
        }

        public void setTitleUrl(String titleUrl) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setShareType(int shareType) {
        }
    }
}
