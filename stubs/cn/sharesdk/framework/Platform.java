// Stand-in for the ShareSDK social sharing service (not served; no social apps here): a platform takes the share and answers that its app is not on this device.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

public class Platform {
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

    public void share(ShareParams params) {
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, new IllegalStateException(name + " is not installed"));
        }
    }

    public static class ShareParams {
        public void setShareType(int shareType) {
        }

        public void setText(String text) {
        }

        public void setImageData(Bitmap image) {
        }

        public void setUrl(String url) {
        }

        public void setTitle(String title) {
        }

        public void setTitleUrl(String titleUrl) {
        }
    }
}
