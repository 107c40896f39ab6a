/*
 * Converts between px, dp and sp using the context's display metrics, and lazily reads the default
 * display's pixel size into two static fields that both screen getters share. Whichever getter
 * succeeds first fills width and height together, and a positive cached value is then returned
 * without querying the display again.
 */
package com.lantaren.commonlib.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {
    private static int screenWidth;
    private static int screenHeight;

    public static int px2dp(Context context, float pxValue) {
        final float dp = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: at density 3.0, 100px gives 33.33 +
        // 0.5 = 33.83, returned as 33.
        return (int) (pxValue / dp + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // applyDimension multiplies by density and the cast truncates without rounding, so 10dp at
        // density 2.75 gives 27.5 and returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, displayMetrics);
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font scale; 14sp at 2.0 gives 28 + 0.5 = 28.5, cast to
        // 28.
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth <= 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                // Nothing is cached here, so a later call tries again; a null display likewise
                // leaves both fields at 0.
                return 0;
            }
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            if (display != null) {
                display.getMetrics(metrics);
                screenWidth = metrics.widthPixels;
                screenHeight = metrics.heightPixels;
            }
        }

        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        // Any earlier successful width read already stored the height, so this branch runs only if
        // no read has succeeded yet.
        if (screenHeight <= 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                return 0;
            }
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            if (display != null) {
                display.getMetrics(metrics);
                screenWidth = metrics.widthPixels;
                screenHeight = metrics.heightPixels;
            }
        }

        return screenHeight;
    }
}
