package com.dorravik.jyf.app.module.home.mine.order.aftersales;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

public class GlideImageEngine implements com.huantansheng.easyphotos.c.a_2 {

    private static GlideImageEngine instance = null;
    private GlideImageEngine() {
    }

    /**
     * Lazily creates the one shared engine; the second null check inside the lock stops two
     * threads that both saw null from each creating an instance.
     */
    public static GlideImageEngine getInstance() {
        if (null == instance) {
            synchronized (GlideImageEngine.class) {
                if (null == instance) {
                    instance = new GlideImageEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void a(Context context, Uri uri, ImageView imageView) {
        com.bumptech.glide.e_2.b(context)
                .a(uri)
                .a(com.bumptech.glide.load.d.c.c_2.c())
                .a(imageView);
    }

    @Override
    public void b(Context context, Uri uri, ImageView imageView) {
        com.bumptech.glide.e_2.b(context)
                .f()
                .a(uri)
                .a(imageView);
    }

    @Override
    public void c(Context context, Uri uri, ImageView imageView) {
        com.bumptech.glide.e_2.b(context)
                .g()
                .a(uri)
                .a(com.bumptech.glide.load.d.c.c_2.c())
                .a(imageView);
    }

    /**
     * Returns the bitmap to the caller instead of showing it in a view, sized by maxWidth and
     * maxHeight; any load failure surfaces as the declared exception.
     */
    @Override
    public Bitmap a(Context context, Uri uri, int maxWidth, int maxHeight) throws Exception {
        return com.bumptech.glide.e_2.b(context)
                .f()
                .a(uri)
                .a(maxWidth, maxHeight)
                .get();
    }

}
