// Stand-in for the Facebook SDK (no Facebook app or server here); written from this project's callers.
package com.facebook.share.model;

import java.io.File;

public final class ShareVideoContent extends ShareContent {
    private final ShareVideo video;

    private ShareVideoContent(ShareVideo video) {
        this.video = video;
    }

    @Override
    public boolean isShareable() {
        return video != null && video.getLocalUrl() != null && video.getLocalUrl().getPath() != null
                && new File(video.getLocalUrl().getPath()).isFile();
    }

    public static class Builder {
        private ShareVideo video;

        public Builder setVideo(ShareVideo video) {
            this.video = video;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(video);
        }
    }
}
