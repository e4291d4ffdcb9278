/*
 * Subclass of Glide's RequestBuilder that re-declares its chainable setters so each one returns
 * SVGRequestBuilder instead of the base type, which keeps call chains typed as this class after
 * any step. Every override only calls the base method and casts the result. The cast holds because
 * the base setters return this builder, or a copy made by clone, which keeps the runtime class.
 * Instances come from SVGRequestManager.as, so requests started through that manager flow through
 * here.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.medals.svg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class SVGRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

    /**
     * transcodeClass fixes the result type, such as Drawable for SVG loads that SVGModule's
     * transcoder turns into drawables.
     */
    public SVGRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass,Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
    @Override
    public SVGRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
        // Listeners added here accumulate with any already set instead of replacing them.
        return (SVGRequestBuilder<TranscodeType>)super.addListener(listener);
    }
    @Override
    public SVGRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        // Merges the given options into this builder's own; values set in options override earlier
        // ones.
        return (SVGRequestBuilder)super.apply(options);
    }

    @Override
    public SVGRequestBuilder<TranscodeType> clone() {
        // Returns an independent copy, so changing it leaves this builder's settings untouched.
        return (SVGRequestBuilder)super.clone();
    }

    @Override
    public SVGRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return (SVGRequestBuilder)super.decode(resourceClass);
    }

    @Override
    public SVGRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (SVGRequestBuilder)super.diskCacheStrategy(strategy);
    }

    @Override
    public SVGRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (SVGRequestBuilder)super.downsample(strategy);
    }

    @Override
    public SVGRequestBuilder<TranscodeType> load(Drawable drawable) {
        return (SVGRequestBuilder)super.load(drawable);
    }

    @Override
    public SVGRequestBuilder<TranscodeType> load(Uri uri) {
        return (SVGRequestBuilder)super.load(uri);
    }

    @Override
    public SVGRequestBuilder<TranscodeType> load(Integer resourceId) {
        return (SVGRequestBuilder)super.load(resourceId);
    }

    @Override
    public SVGRequestBuilder<TranscodeType> load(Object model) {
        // The model chosen here decides which loader fetches the data; only models read as an
        // InputStream can reach SVGModule's decoder.
        return (SVGRequestBuilder)super.load(model);
    }

    @Override
    public SVGRequestBuilder<TranscodeType> load(String string) {
        return (SVGRequestBuilder)super.load(string);
    }

    @Override
    public SVGRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (SVGRequestBuilder)super.optionalCenterCrop();
    }

    @Override
    public SVGRequestBuilder<TranscodeType> optionalCenterInside() {
        return (SVGRequestBuilder)super.optionalCenterInside();
    }

    @Override
    public SVGRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (SVGRequestBuilder)super.optionalCircleCrop();
    }

    @Override
    public SVGRequestBuilder<TranscodeType> override(int width, int height) {
        // The width and height set here reach SVGStreamDecoder.decode, so override(120, 80)
        // renders the SVG at 120 by 80 pixels.
        return (SVGRequestBuilder)super.override(width, height);
    }

    @Override
    public SVGRequestBuilder<TranscodeType> placeholder(int value) {
        return (SVGRequestBuilder)super.placeholder(value);
    }

    @Override
    public SVGRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        // The drawable is shown while the load runs; the int overload takes a resource id instead.
        return (SVGRequestBuilder)super.placeholder(drawable);
    }

    @Override
    public SVGRequestBuilder<TranscodeType> priority(Priority priority) {
        return (SVGRequestBuilder)super.priority(priority);
    }

    @Override
    public <Y> SVGRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        return (SVGRequestBuilder)super.set(option, value);
    }

    @Override
    public SVGRequestBuilder<TranscodeType> signature(Key key) {
        return (SVGRequestBuilder)super.signature(key);
    }

    @Override
    public SVGRequestBuilder<TranscodeType> sizeMultiplier(float multiplier) {
        // Scales the target size before decoding: 0.5 with a 200 x 100 target asks the decoder for
        // 100 x 50.
        return (SVGRequestBuilder)super.sizeMultiplier(multiplier);
    }

    @Override
    public SVGRequestBuilder<TranscodeType> skipMemoryCache(boolean flag) {
        // With the flag true, each load skips the memory cache and comes from disk or the source
        // again.
        return (SVGRequestBuilder)super.skipMemoryCache(flag);
    }

    @Override
    public SVGRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (SVGRequestBuilder)super.transform(transformation);
    }

    @Override
    public SVGRequestBuilder<TranscodeType> useAnimationPool(boolean flag) {
        return (SVGRequestBuilder)super.useAnimationPool(flag);
    }
}
