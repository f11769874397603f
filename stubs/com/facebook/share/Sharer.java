// Stand-in for the Facebook SDK's sharer (a sign-in service, not to be had here).
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
