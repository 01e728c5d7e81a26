/*
 * Static helpers for setting up an activity and for drawing. They force English resources, let the
 * window extend under the system bars, read the status bar and navigation bar heights from
 * platform resources, and render any Drawable into a Bitmap. The methods keep no state between
 * calls.
 */
package com.valtavo.lib.support;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;

import java.util.Locale;

public class DrawableConverter {

    /** Switches the activity's resources to English; call before setContentView. */
    public static void applyLanguage(Activity activity) {
        Resources resources = activity.getResources();
        // Edits a copy of the configuration, so nothing changes until updateConfiguration applies
        // the edited copy.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(Locale.ENGLISH);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** Lets the activity's window draw under the status and navigation bars. */
    public static void applyWindowStyle(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /** Height of the navigation bar in px, 0 when the system has none. */
    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    /** Height of the status bar in px, 0 when unknown. */
    public static int getStatusBarHeight(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    private static int systemDimension(Context context, String name) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform has no such dimension. The next line maps that
        // to 0 px instead of making a lookup that would throw.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable is returned with its own bitmap and no drawing. One whose bitmap is
        // null falls through to rendering.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, a plain ColorDrawable for example.
        // Clamping to 1 gives a 1x1 bitmap, where createBitmap would reject a size below 1.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
