/*
 * Glide request manager whose builders and stored options are this package's subclasses. as
 * creates GlideRequestBuilder, the asBitmap, asGif, asDrawable and load overrides cast what the
 * parent builds through as, and setRequestOptions wraps any plain RequestOptions so the defaults
 * stay GlideRequestOptions.
 */
package com.dorravik.foundation.coreui.glidetransfor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestManager extends RequestManager {


    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public GlideRequestManager applyDefaultRequestOptions(RequestOptions requestOptions) {
        // The cast holds because the parent returns this same manager after merging the options
        // into its defaults.
        return (GlideRequestManager) super.applyDefaultRequestOptions(requestOptions);
    }

    @Override
    public GlideRequestManager setDefaultRequestOptions(RequestOptions requestOptions) {
        return (GlideRequestManager) super.setDefaultRequestOptions(requestOptions);
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // The parent's asBitmap, asGif and asDrawable call this method, which is why their results
        // can be cast to GlideRequestBuilder.
        return new GlideRequestBuilder<>(this.glide, this, resourceClass, this.context);
    }

    @Override
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<GifDrawable> asGif() {
        return (GlideRequestBuilder<GifDrawable>) super.asGif();
    }

    @Override
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }


// 图片数据源

    @Override
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<Drawable> load(String string) {
        // The parent loads through asDrawable, so a string model yields a Drawable builder.
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<Drawable> load(Uri uri) {
        return (GlideRequestBuilder<Drawable>) super.load(uri);
    }


    // 非 GlideRequestOptions 的配置先包装成 GlideRequestOptions

    @Override
    protected void setRequestOptions(RequestOptions toSet) {
        // Wrapping copies the given settings into a fresh GlideRequestOptions with apply, so later
        // casts of the stored defaults keep working; an instance of the subclass is passed on as
        // it is.
        if (toSet instanceof GlideRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(toSet));
        }
    }

}
