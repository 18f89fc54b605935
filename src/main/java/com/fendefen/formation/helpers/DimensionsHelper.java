/*
 * Reads screen size figures from a Context's resources for layout sizing. Some methods convert
 * pixels to density-independent units by dividing by display density, others return plain pixel
 * fractions, and two pick their fraction by orientation.
 */
package com.fendefen.formation.helpers;

import android.content.Context;
import android.content.res.Configuration;

public class DimensionsHelper {

    public static boolean isTablet(Context context) {
        // True for the large and xlarge size classes, since the masked size bucket is compared
        // with >=.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Width in dp: 1080 px at density 3.0 gives 360.
     */
    public static int getSensibleWidth(Context context) {
        float dpi = context.getResources().getDisplayMetrics().density;
        return (int) ((float) context.getResources().getDisplayMetrics().widthPixels / dpi);
    }

    /**
     * 99% of the width in dp: 1080 px at density 3.0 gives 1069.2 / 3, truncated to 356.
     */
    public static int getMaxPhoneWidthMargin(Context context) {
        float dpi = context.getResources().getDisplayMetrics().density;
        return (int) ((context.getResources().getDisplayMetrics().widthPixels / 100f * 99f) / dpi);
    }

    /**
     * Three quarters of the height in dp, kept as a float.
     */
    public static float getThreeFourthsHeight(Context context) {
        float dpi = context.getResources().getDisplayMetrics().density;
        return (((float) context.getResources().getDisplayMetrics().heightPixels / 4f) * 3f) / dpi;
    }

    /**
     * Height / 6 * 3 is half the height in dp; for example, 1920 px at density 3.0 gives 320.0.
     */
    public static float getThreeFifthsHeight(Context context) {
        float dpi = context.getResources().getDisplayMetrics().density;
        return (((float) context.getResources().getDisplayMetrics().heightPixels / 6f) * 3f) / dpi;
    }

    /**
     * Returns pixels, not dp: two thirds of the height when orientation is 2
     * (Configuration.ORIENTATION_LANDSCAPE), otherwise half.
     */
    public static int getPhoneHeight(Context context) {
        return (int) (((context.getResources().getConfiguration().orientation == 2) ?
                (float) context.getResources().getDisplayMetrics().heightPixels / 3f * 2 :
                (float) context.getResources().getDisplayMetrics().heightPixels / 2));
    }

    /**
     * Also in pixels, with the fractions swapped: half the width in landscape, two thirds
     * otherwise.
     */
    public static int getPhoneWidth(Context context) {
        return (int) (((context.getResources().getConfiguration().orientation == 2) ?
                ((float) context.getResources().getDisplayMetrics().widthPixels / 2) :
                (float) context.getResources().getDisplayMetrics().widthPixels / 3f * 2));
    }

    public static int getHeight(Context context) {
        return (int) (context.getResources().getDisplayMetrics().heightPixels / 2f);
    }

    public static int getWidth(Context context) {
        return (int) (float) context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHalfWidth(Context context) {
        // The casts apply before the division, so this is integer division: 1081 px gives 540.
        return (int) (float) context.getResources().getDisplayMetrics().widthPixels / 2;
    }
}
