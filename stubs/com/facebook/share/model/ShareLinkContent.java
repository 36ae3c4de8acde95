// Stand-in for the Facebook SDK (no Facebook app or server here); written from this project's callers.
package com.facebook.share.model;

public final class ShareLinkContent extends ShareContent {
    @Override
    public boolean isShareable() {
        return false;
    }
}
