package com.ElneZa.MemberSuite.sliceview;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

/**
 * Gives a view a card-like background: its colour with rounded corners (a corner shown as a
 * "rect" stays square) and a shadow of the elevation given, on the top and bottom edges only
 * where they are shown (rows of one card list join without a shadow between them).
 */
public class Slice {
    private final View view;
    private final MaterialShapeDrawable drawable;
    private final LayerDrawable layer;
    private float radius, elevation;
    private boolean leftTopRect, rightTopRect, rightBottomRect, leftBottomRect;
    private boolean topShadow = true, bottomShadow = true;

    public Slice(View view) {
        this.view = view;
        Drawable background = view.getBackground();
        // Only a plain colour background keeps its colour; any other background, or none, becomes
        // white.
        int color = background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : Color.WHITE;
        drawable = new MaterialShapeDrawable();
        drawable.setFillColor(ColorStateList.valueOf(color));
        // ALWAYS makes the drawable draw its own shadow on every API level.
        drawable.setShadowCompatibilityMode(MaterialShapeDrawable.SHADOW_COMPAT_MODE_ALWAYS);
        // The layer lets apply inset the shape within the view to leave room for the shadow.
        layer = new LayerDrawable(new Drawable[]{drawable});
        ViewCompat.setBackground(view, layer);
    }

    public void setRadius(float radiusDp) {
        // dp to px: 8 dp at density 2.0 is 16 px.
        radius = radiusDp * view.getResources().getDisplayMetrics().density;
        apply();
    }

    public void setElevation(float elevationDp) {
        elevation = elevationDp * view.getResources().getDisplayMetrics().density;
        apply();
    }

    public void showLeftTopRect(boolean show) {
        leftTopRect = show;
        apply();
    }

    public void showRightTopRect(boolean show) {
        rightTopRect = show;
        apply();
    }

    public void showRightBottomRect(boolean show) {
        rightBottomRect = show;
        apply();
    }

    public void showLeftBottomRect(boolean show) {
        leftBottomRect = show;
        apply();
    }

    public void showTopEdgeShadow(boolean show) {
        topShadow = show;
        apply();
    }

    public void showBottomEdgeShadow(boolean show) {
        bottomShadow = show;
        apply();
    }

    private void apply() {
        drawable.setShapeAppearanceModel(ShapeAppearanceModel.builder()
                .setTopLeftCornerSize(leftTopRect ? 0 : radius)
                .setTopRightCornerSize(rightTopRect ? 0 : radius)
                .setBottomRightCornerSize(rightBottomRect ? 0 : radius)
                .setBottomLeftCornerSize(leftBottomRect ? 0 : radius)
                .build());
        drawable.setElevation(elevation);
        // The shadow falls around the shape; the view keeps room for it only on the edges that
        // show it, and clips it on the others.
        int shadow = (int) Math.ceil(elevation);
        // For example, 3 dp at density 2.75 is 8.25 px, rounded up to 9. That gives 9 px on the
        // left and right, and 9 px on the top and bottom only where their shadow is shown.
        layer.setLayerInset(0, shadow, topShadow ? shadow : 0, shadow, bottomShadow ? shadow : 0);
        layer.invalidateSelf();
    }
}
