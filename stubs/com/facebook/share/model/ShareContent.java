// Stand-in for the Facebook SDK (no Facebook app or server here); written from this project's callers.
package com.facebook.share.model;

public abstract class ShareContent {
    /** True when the content carries what a share needs. */
    public abstract boolean isShareable();
}
