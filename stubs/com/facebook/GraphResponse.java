// Stand-in for the Facebook SDK (no Facebook app or server here); written from this project's callers.
package com.facebook;

public class GraphResponse {
    public FacebookException getError() {
        return null;
    }
}
