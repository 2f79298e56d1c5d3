// Stand-in for Glide's module interface, through which Glide hands its builder to the app.
package com.bumptech.glide.d;

import com.bumptech.glide.GlideBuilder;

public interface a {
    void a(GlideBuilder builder);
}
