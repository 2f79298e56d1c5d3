// Stand-in for a leak watcher: its shared instance watches nothing.
package com.squareup.a;

public final class a {
    public static final a a = new a();

    private a() {
    }
}
