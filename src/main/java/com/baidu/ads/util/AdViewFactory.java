package com.baidu.ads.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Builds the ad views: image views from built-in names or local files, unit and colour helpers.
 */
public class AdViewFactory {
    public static float dpToPx(float dp, Context context) {
        // Example: 16 dp on a screen of density 2.0 gives 32.0 px. The result is not rounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float spToPx(float sp, Context context) {
        // Unlike dpToPx, this also scales with the user's font size setting.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * An ImageView showing the image (a local file path or a built-in "appx_*" name), laid out at
     * the bitmap's size; null when the image is "" or cannot be decoded. The owner is not used.
     */
    public static View createView(String image, Context context, Object owner) {
        if (StringUtils.isEmpty(image)) {
            return null;
        }
        ImageView view = new ImageView(context);
        // An existing file wins over a built-in name of the same text; the view only lends its
        // context for the resource lookup.
        Bitmap bitmap = new File(image).isFile() ? BitmapFactory.decodeFile(image)
                : ImageLoader.loadImage(image, view, context.getResources());
        if (bitmap == null) {
            return null;
        }
        view.setImageBitmap(bitmap);
        // Gives the view a frame of the bitmap's pixel size before any parent lays it out.
        view.layout(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return view;
    }

    /**
     * Accepts null and views that are not ImageViews (then does nothing).
     */
    public static void setScaleType(View view, ImageView.ScaleType type) {
        if (view instanceof ImageView) {
            ((ImageView) view).setScaleType(type);
        }
    }

    public static int parseColor(String color, int def) {
        if (StringUtils.isEmpty(color)) {
            return def;
        }
        try {
            // Accepts "#RRGGBB", "#AARRGGBB" and known colour names; any other text falls back to
            // def.
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    public static Drawable toDrawable(Bitmap bitmap, Resources res) {
        if (bitmap == null) {
            return null;
        }
        byte[] chunk = bitmap.getNinePatchChunk();
        // Only a bitmap carrying a valid nine-patch chunk stretches by its patches; others scale
        // as plain bitmaps.
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            // The empty Rect means the drawable adds no padding.
            return new NinePatchDrawable(res, bitmap, chunk, new Rect(), null);
        }
        return new BitmapDrawable(res, bitmap);
    }
}
