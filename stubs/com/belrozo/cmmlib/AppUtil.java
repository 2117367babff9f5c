package com.belrozo.cmmlib;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the native common library's file helper: new paths for temporary files under the
 * system's temp folder, one sub-folder per key.
 */
public class AppUtil {
    private static final AtomicInteger counter = new AtomicInteger();

    /** A new path {@code <tmp>/<key>/<prefix>-<n>.<ext>}; its folder exists. */
    @NonNull
    public static String createTempFile(@NonNull String prefix, @NonNull String key, @NonNull String ext) {
        File dir = new File(System.getProperty("java.io.tmpdir"), key);
        dir.mkdirs();
        return new File(dir, prefix + "-" + System.nanoTime() + "-" + counter.incrementAndGet() + "." + ext).getAbsolutePath();
    }
}
