/*
 * Subclass of Glide's RequestOptions whose setters return GlideRequestOptions, keeping a chain
 * typed to this class. Every override delegates to the parent and casts; the class and its methods
 * are final. GlideRequestManager wraps plain options into this class through apply.
 */
package com.dorravik.foundation.coreui.glidetransfor;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * 所有配置方法都返回 GlideRequestOptions，便于链式调用
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    /**
     * The parent rejects multipliers outside 0 to 1; 0.5 loads at half the target size.
     */
    @Override
    public final GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public final GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    public final GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public final GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    public final GlideRequestOptions placeholder(Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    /**
     * Here value is a drawable resource id, unlike the Drawable overload above.
     */
    @Override
    public final GlideRequestOptions placeholder(int value) {
        return (GlideRequestOptions) super.placeholder(value);
    }

    @Override
    public final GlideRequestOptions error(int value) {
        return (GlideRequestOptions) super.error(value);
    }

    @Override
    public final GlideRequestOptions skipMemoryCache(boolean flag) {
        return (GlideRequestOptions) super.skipMemoryCache(flag);
    }

    /**
     * Fixes the decode size in pixels instead of taking it from the target view, for example 200
     * by 100.
     */
    @Override
    public final GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    public final GlideRequestOptions signature(Key signature) {
        return (GlideRequestOptions) super.signature(signature);
    }

    @Override
    public final GlideRequestOptions clone() {
        // The parent copies through Object.clone, which keeps the runtime class, so the cast holds
        // and the copy starts unlocked.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public final <T> GlideRequestOptions set(Option<T> option, T value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    public final GlideRequestOptions decode(Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    /**
     * Time is in microseconds, so 1000000 picks the frame one second into a video.
     */
    @Override
    public final GlideRequestOptions frame(long frameTimeMicros) {
        return (GlideRequestOptions) super.frame(frameTimeMicros);
    }

    @Override
    public final GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    /**
     * The optional variants apply the crop only to resource types that support it and do not fail
     * for other types, as the required forms can.
     */
    @Override
    public final GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @Override
    public final GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @Override
    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @Override
    public final GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @Override
    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @Override
    public final GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    public final GlideRequestOptions dontTransform() {
        // Removes every transformation set so far, including those added by centerCrop or
        // transform.
        return (GlideRequestOptions) super.dontTransform();
    }

    @Override
    public final GlideRequestOptions apply(BaseRequestOptions<?> other) {
        // Copies only the values that other has explicitly set, leaving the rest of this object as
        // it was; GlideRequestManager relies on this to wrap plain options.
        return (GlideRequestOptions) super.apply(other);
    }

    @Override
    public final GlideRequestOptions lock() {
        // After lock, the parent throws on any further change unless auto-clone is on; clone gives
        // an editable copy.
        return (GlideRequestOptions) super.lock();
    }

    @Override
    public final GlideRequestOptions autoClone() {
        // Once enabled, each later setter works on a fresh clone instead of this object, so the
        // returned object must be the one kept.
        return (GlideRequestOptions) super.autoClone();
    }
}
