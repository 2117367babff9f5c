/*
 * Wraps a single path in a new mutable list; toList makes the same call.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists of file paths.
 */
public class PathListUtil {

    /** A list of the one path; empty for none. */
    @NonNull
    public static List<String> toPathList(@Nullable String path) {
        List<String> paths = new ArrayList<>();
        // A null or empty path gives an empty list, never a list that holds null.
        if (!StringUtil.isEmptyOrNull(path)) {
            paths.add(path);
        }
        return paths;
    }

    @NonNull
    public static List<String> toList(@Nullable String path) {
        return toPathList(path);
    }
}
