/*
 * Teaches Glide to load SVG images as Drawables. registerComponents wires a two-step pipeline:
 * SVGStreamDecoder parses an input stream into an SVG sized to the request, then
 * SVGDrawableTranscoder renders that SVG into an ARGB_8888 bitmap and wraps it as a
 * BitmapDrawable. The requested width and height therefore decide both the document size and the
 * final bitmap size.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.medals.svg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.module.AppGlideModule;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;

import java.io.IOException;
import java.io.InputStream;

public class SVGModule extends AppGlideModule {
    @Override
    public void registerComponents(Context context,
                  Glide glide, Registry registry) {
        // Both halves are needed. append places the stream decoder after Glide's existing
        // InputStream decoders for the SVG resource class, and without the transcoder a decoded
        // SVG has no path to a Drawable target.
        registry.register(SVG.class, Drawable.class, new SVGDrawableTranscoder()).
                append(InputStream.class, SVG.class, new SVGStreamDecoder());

    }

    /**
     * Returning false makes Glide skip modules declared in the manifest, so only modules
     * registered in code take part.
     */
    @Override
    public boolean isManifestParsingEnabled() {return false;}

    public static class SVGStreamDecoder implements ResourceDecoder<InputStream, SVG> {

        public final EmptyHolder holder = new EmptyHolder();

        @Override
        public Resource<SVG> decode(InputStream source, int width, int height, Options options) throws IOException {
            try {
                SVG svg = SVG.getFromInputStream(source);
                // Integer.MIN_VALUE stands for the original size
                if (width != Integer.MIN_VALUE) {
                    // A request overridden to 120 x 80 sets the document to 120 by 80, which later
                    // becomes the bitmap size. A side left at MIN_VALUE keeps the size declared in
                    // the file.
                    svg.setDocumentWidth(width);
                }
                if (height != Integer.MIN_VALUE) {
                    svg.setDocumentHeight(height);
                }

                return new SimpleResource<>(svg);
            } catch (SVGParseException e) {
                // Parse failures are rethrown as IOException because that is the only checked
                // exception decode may throw; Glide then reports the load as failed.
                throw new IOException("Cannot load SVG from stream", e);
            }
        }
        @Override
        public boolean handles(InputStream source, Options options) throws IOException {
            // Accepts every stream without peeking at it, so any data routed here is tried as SVG,
            // and non-SVG content fails during parsing instead.
            return true;
        }
    }

    public class SVGDrawableTranscoder implements ResourceTranscoder<SVG, Drawable> {
        @Override
        public Resource<Drawable> transcode(Resource<SVG> toTranscode, Options options) {
            SVG svg = toTranscode.get();
            // Rendering to a Picture uses the document size set by the decoder, so the picture's
            // intrinsic width and height match the request.
            PictureDrawable pictureDrawable = new PictureDrawable(svg.renderToPicture());
            // ARGB_8888 keeps transparency at four bytes per pixel, so 120 x 80 takes 38,400
            // bytes. createBitmap rejects a zero or negative size, so the picture must have
            // positive intrinsic dimensions.
            Bitmap bitmap = Bitmap.createBitmap(pictureDrawable.getIntrinsicWidth(), pictureDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawPicture(pictureDrawable.getPicture());
            // The app-wide resources give the drawable its display density.
            Drawable drawable = new BitmapDrawable(AppContext.get().getResources(), bitmap);
            return new SimpleResource<>(drawable);
        }
    }

    public static class EmptyHolder {
    }

}
