/*
 * Converts density-independent pixels to pixels using the screen density.
 */
package us.zoom.proguard;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Screen unit conversions.
 */
public class ZmDisplayUtils {

    /** Density-independent pixels to pixels, rounded. */
    public static int dip2px(@NonNull Context context, float dip) {
        // Example: 16 dp at density 2.75 is 44.0, so 44 px; a product of 1.5 rounds up to 2.
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }
}
