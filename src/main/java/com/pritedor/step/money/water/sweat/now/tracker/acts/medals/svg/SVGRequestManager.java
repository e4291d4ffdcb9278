/*
 * Glide RequestManager whose builders are SVGRequestBuilder instances and whose default options
 * are SVGRequestOptions. as() is the one place that creates builders. The base asBitmap,
 * asDrawable, asGif and load methods all go through it, which is why their results can be cast to
 * SVGRequestBuilder here.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.medals.svg;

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

public class SVGRequestManager extends RequestManager {
    public SVGRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }
    @Override
    public <ResourceType> SVGRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Each builder shares this manager's glide and context, so its requests follow the
        // manager's lifecycle.
        return new SVGRequestBuilder<>(this.glide, this, resourceClass, this.context);
    }

    @Override
    public SVGRequestBuilder<Bitmap> asBitmap() {
        return (SVGRequestBuilder)super.asBitmap();
    }

    @Override
    public SVGRequestBuilder<Drawable> asDrawable() {
        return (SVGRequestBuilder)super.asDrawable();
    }

    @Override
    public SVGRequestBuilder<GifDrawable> asGif() {
        // asGif and asBitmap add decode options on top of the builder from as(), but the object
        // stays an SVGRequestBuilder.
        return (SVGRequestBuilder)super.asGif();
    }

    @Override
    public SVGRequestBuilder<Drawable> load(Drawable drawable) {
        return (SVGRequestBuilder)super.load(drawable);
    }

    @Override
    public SVGRequestBuilder<Drawable> load(Uri uri) {
        return (SVGRequestBuilder)super.load(uri);
    }

    @Override
    public SVGRequestBuilder<Drawable> load(Integer resourceId) {
        return (SVGRequestBuilder)super.load(resourceId);
    }

    @Override
    public SVGRequestBuilder<Drawable> load(String string) {
        // The load overloads build a Drawable request first, so SVG data ends up turned into a
        // Drawable by SVGModule's transcoder.
        return (SVGRequestBuilder)super.load(string);
    }

    @Override
    public void setRequestOptions(RequestOptions requestOptions) {
        // Options set through here are always stored as SVGRequestOptions. Any other
        // RequestOptions is copied into a fresh one by apply, which keeps all of its values.
        if (requestOptions instanceof SVGRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions((new SVGRequestOptions()).apply(requestOptions));
        }
    }
}
