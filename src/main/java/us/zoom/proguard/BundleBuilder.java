/*
 * Builds a Bundle of string pairs from an alternating list of keys and values.
 */
package us.zoom.proguard;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Builds argument bundles.
 */
public class BundleBuilder {

    /** A bundle of string values, given as key, value, key, value, … */
    @NonNull
    public static Bundle bundleOf(@NonNull String... keysAndValues) {
        Bundle bundle = new Bundle();
        // An odd count leaves the last key out, so ("a", "1", "b") gives only a = 1; a repeated
        // key keeps its last value.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return bundle;
    }
}
