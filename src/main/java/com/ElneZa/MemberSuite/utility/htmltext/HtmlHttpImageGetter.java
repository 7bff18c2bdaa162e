/*
 * getDrawable hands Html an empty placeholder at once and starts a Glide load for the URL. When
 * the image arrives, it is shrunk to the text view's inner width if wider, both drawables get
 * those bounds, and the placeholder starts drawing it. Re-setting the view's text then makes the
 * text lay out again around the new size.
 */
package com.ElneZa.MemberSuite.utility.htmltext;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads the images of an HTML text from their URLs with Glide. Each image starts empty and, once
 * loaded, is fitted to the text view's width and shown by laying the text out again.
 */
public class HtmlHttpImageGetter implements Html.ImageGetter {

    private final TextView container;

    public HtmlHttpImageGetter(TextView textView) {
        this.container = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable urlDrawable = new UrlDrawable();
        // Glide tied to the container stops the load when that view's lifecycle ends.
        Glide.with(container).load(source).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                int width = resource.getIntrinsicWidth();
                int height = resource.getIntrinsicHeight();
                // Zero or less while the view is not yet laid out; the image then keeps its own
                // size.
                int maxWidth = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
                if (maxWidth > 0 && width > maxWidth) {
                    // Multiplying before dividing keeps integer precision. A 1200 by 800 image in
                    // a 600px width becomes 600 by 400.
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                resource.setBounds(0, 0, width, height);
                // The text reserves space from the placeholder's bounds, not the inner image's, so
                // both must be set.
                urlDrawable.setBounds(0, 0, width, height);
                urlDrawable.drawable = resource;
                // Setting the same text again makes the view measure the spans anew, which is what
                // makes the loaded image appear.
                container.setText(container.getText());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return urlDrawable;
    }

    /**
     * Stands in the text for an image until it has loaded.
     */
    private static class UrlDrawable extends Drawable {
        /**
         * Null until loading finishes; draw paints nothing until then.
         */
        Drawable drawable;

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        /**
         * Alpha and colour filters are ignored rather than passed on to the loaded image.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
