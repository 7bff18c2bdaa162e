/*
 * The builder collects an optional font and buildRound creates the drawable. Each draw paints the
 * oval in the chosen colour and then centres the text over it. The text size follows the current
 * bounds, so the same drawable scales with the view it fills.
 */
package com.ElneZa.MemberSuite.utility;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * A round drawable of one colour with a text (a member's initial) in white in its middle, shown
 * where a member has no photo.
 */
public class TextDrawable extends ShapeDrawable {
    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(String text, int color, Typeface font) {
        super(new OvalShape());
        // Upper-casing happens once here; a null text draws nothing.
        this.text = text == null ? "" : text.toUpperCase();
        getPaint().setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(font != null ? font : Typeface.DEFAULT);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        // Half the shorter side, so an 80 by 80 bound gives a 40px text.
        textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        // ascent is negative and descent positive, so subtracting their average from the centre
        // puts the glyphs' vertical middle on the centre rather than their baseline.
        float y = r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, r.exactCenterX(), y, textPaint);
    }

    public static Builder builder() {
        return new Builder();
    }

    public interface IBuilder {
        TextDrawable buildRound(String text, int color);
    }

    public static class Builder implements IBuilder {
        private Typeface font;

        /**
         * Returns the same builder; together with endConfig, it only shapes the call chain.
         */
        public Builder beginConfig() {
            return this;
        }

        public Builder useFont(Typeface font) {
            this.font = font;
            return this;
        }

        /**
         * Narrows the type to IBuilder, so the chain can only go on to buildRound.
         */
        public IBuilder endConfig() {
            return this;
        }

        @Override
        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(text, color, font);
        }
    }
}
