/*
 * Holds a name, a Context and a Glide drawable as a mutable bundle, with no JSON mapping.
 */
package com.ralvivia.bike.model;

import android.content.Context;

public class ImageRequestConfig {
    private String name;
    private Context context;
    private com.bumptech.glide.load.resource.drawable.GlideDrawable drawable;

    /**
     * Returns the application context of whatever was set, not the Context itself. setContext must
     * come first, or this throws NullPointerException.
     */
    public Context getContext() {
        return context.getApplicationContext();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public com.bumptech.glide.load.resource.drawable.GlideDrawable getDrawable() {
        return drawable;
    }

    public void setDrawable(com.bumptech.glide.load.resource.drawable.GlideDrawable drawable) {
        this.drawable = drawable;
    }
}
