// Stand-in for the Flurry analytics SDK's session listener.
package com.flurry.android;

public interface b {
    /** The session has started. */
    void a();
}
