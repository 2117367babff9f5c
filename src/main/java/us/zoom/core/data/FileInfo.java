/*
 * Holds a shared file's display name and extension as an immutable pair; both are set once in the
 * constructor and declared non-null.
 */
package us.zoom.core.data;

import androidx.annotation.NonNull;

/**
 * The name and extension of a file another app shares by content URI.
 */
public class FileInfo {
    @NonNull
    private final String displayName;
    @NonNull
    private final String ext;

    public FileInfo(@NonNull String displayName, @NonNull String ext) {
        this.displayName = displayName;
        this.ext = ext;
    }

    @NonNull
    public String getDisplayName() {
        return displayName;
    }

    @NonNull
    public String getExt() {
        return ext;
    }
}
