/*
 * RequestOptions subclass that re-declares Glide's chainable option setters so each one returns
 * SVGRequestOptions, which keeps chains typed as this class. Every override calls the base method
 * and casts the result. This works because the base setters return the same object or a clone of
 * it. SVGRequestManager converts any default options it receives into this type.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.medals.svg;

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

public final class SVGRequestOptions extends RequestOptions {


    @Override
    public SVGRequestOptions skipMemoryCache(boolean flag) {
        return (SVGRequestOptions)super.skipMemoryCache(flag);
    }

    @Override
    public SVGRequestOptions transform(Transformation<Bitmap> transformation) {
        return (SVGRequestOptions)super.transform(transformation);
    }

    @Override
    public SVGRequestOptions useAnimationPool(boolean flag) {
        return (SVGRequestOptions)super.useAnimationPool(flag);
    }


    @Override
    public SVGRequestOptions apply(BaseRequestOptions<?> options) {
        // Copies every value set in options over this object's own.
        // SVGRequestManager.setRequestOptions relies on this to turn a plain RequestOptions into
        // this type without losing settings.
        return (SVGRequestOptions)super.apply(options);
    }

    @Override
    public SVGRequestOptions centerCrop() {
        // Sets a required transformation, unlike optionalCenterCrop, which applies only to
        // resource types that have a matching transformation.
        return (SVGRequestOptions)super.centerCrop();
    }

    @Override
    public SVGRequestOptions clone() {
        // A clone keeps the runtime class, so the copy is still an SVGRequestOptions and can be
        // changed even when this one is locked.
        return (SVGRequestOptions)super.clone();
    }

    @Override
    public SVGRequestOptions decode(Class<?> resourceClass) {
        return (SVGRequestOptions)super.decode(resourceClass);
    }

    @Override
    public SVGRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (SVGRequestOptions)super.diskCacheStrategy(strategy);
    }

    @Override
    public SVGRequestOptions downsample(DownsampleStrategy strategy) {
        return (SVGRequestOptions)super.downsample(strategy);
    }

    @Override
    public SVGRequestOptions lock() {
        // After lock, any further setter call on this object throws, so changes must go through
        // clone first.
        return (SVGRequestOptions)super.lock();
    }


    @Override
    public SVGRequestOptions optionalCenterCrop() {
        return (SVGRequestOptions)super.optionalCenterCrop();
    }

    @Override
    public SVGRequestOptions optionalCenterInside() {
        return (SVGRequestOptions)super.optionalCenterInside();
    }

    @Override
    public SVGRequestOptions optionalCircleCrop() {
        return (SVGRequestOptions)super.optionalCircleCrop();
    }

    @Override
    public SVGRequestOptions override(int width, int height) {
        // These sizes become the width and height passed to SVGStreamDecoder; override(64, 64)
        // gives a 64 by 64 document.
        return (SVGRequestOptions)super.override(width, height);
    }

    @Override
    public SVGRequestOptions placeholder(int value) {
        return (SVGRequestOptions)super.placeholder(value);
    }

    @Override
    public SVGRequestOptions placeholder(Drawable drawable) {
        return (SVGRequestOptions)super.placeholder(drawable);
    }

    @Override
    public SVGRequestOptions priority(Priority priority) {
        return (SVGRequestOptions)super.priority(priority);
    }

    @Override
    public <Y> SVGRequestOptions set(Option<Y> option, Y value) {
        return (SVGRequestOptions)super.set(option, value);
    }

    @Override
    public SVGRequestOptions signature(Key key) {
        return (SVGRequestOptions)super.signature(key);
    }

    @Override
    public SVGRequestOptions sizeMultiplier(float multiplier) {
        // A multiplier of 0.5 halves each target side before decoding, so 300 becomes 150.
        return (SVGRequestOptions)super.sizeMultiplier(multiplier);
    }
}
