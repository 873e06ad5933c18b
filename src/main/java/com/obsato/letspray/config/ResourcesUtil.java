package com.obsato.letspray.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.content.res.AppCompatResources;

public class ResourcesUtil {

    /**
     * Draws any drawable (vector, shape or bitmap) into a bitmap of its intrinsic size, as the map
     * markers need; the drawable must have a size.
     */
    public static Bitmap getBitmap(Context context, @DrawableRes int drawableRes) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableRes);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
