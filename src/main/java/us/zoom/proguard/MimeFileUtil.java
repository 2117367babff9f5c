/*
 * Builds cache-directory paths for copies of shared files and for temporary files, creating the
 * folders first. It also reads a file's type from the content resolver and its extension from the
 * name. Each create*Path method and its create*Name twin give the same result, one calling the
 * other, as do the two extension methods.
 */
package us.zoom.proguard;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

/**
 * Names, types and local copies of files.
 */
public class MimeFileUtil {

    /** A path for a local copy of a shared file: {@code <cache>/<key>/<name>}, with ext added when missing. */
    @NonNull
    public static String createFileName(@NonNull Context context, @NonNull String key, @NonNull String displayName,
                                        @Nullable String ext) {
        File dir = new File(context.getCacheDir(), key);
        dir.mkdirs();
        // Keeps the name when ext is empty or already ends it: "report" with "pdf" gives
        // "report.pdf", and "report.pdf" stays as it is. The match is case-sensitive, so
        // "REPORT.PDF" becomes "REPORT.PDF.pdf".
        String name = StringUtil.isEmptyOrNull(ext) || displayName.endsWith("." + ext) ? displayName : displayName + "." + ext;
        return new File(dir, name).getAbsolutePath();
    }

    @NonNull
    public static String createFilePath(@NonNull Context context, @NonNull String key, @NonNull String displayName,
                                        @Nullable String ext) {
        return createFileName(context, key, displayName, ext);
    }

    /** A new path {@code <cache>/<folder>/<prefix>-<time>.<ext>}, in the cache root without a folder. */
    @NonNull
    public static String createTempPath(@NonNull Context context, @NonNull String prefix, @Nullable String folder,
                                        @NonNull String ext) {
        File dir = folder == null ? context.getCacheDir() : new File(context.getCacheDir(), folder);
        dir.mkdirs();
        // The nanosecond clock tells names from repeated calls apart. For example, prefix "img",
        // no folder and "jpg" give <cache>/img-<nanos>.jpg. Only the path is made; the file itself
        // is not created.
        return new File(dir, prefix + "-" + System.nanoTime() + "." + ext).getAbsolutePath();
    }

    @NonNull
    public static String createTempFilePath(@NonNull Context context, @NonNull String prefix, @Nullable String folder,
                                            @NonNull String ext) {
        return createTempPath(context, prefix, folder, ext);
    }

    @Nullable
    public static String getMimeType(@NonNull Context context, @NonNull Uri uri) {
        return context.getContentResolver().getType(uri);
    }

    public static boolean copyFileFromUri(@NonNull Context context, @NonNull Uri uri, @NonNull String dest) {
        return FileCopyUtil.copyFileFromUri(context, uri, dest);
    }

    /** The extension of a file name (without the dot), or null when it has none. */
    @Nullable
    public static String getExtension(@Nullable String fileName) {
        if (fileName == null) {
            return null;
        }
        // Only the last path segment is read, so a dot in a folder name, as in "/a.b/file", gives
        // null.
        String name = new File(fileName).getName();
        int dot = name.lastIndexOf('.');
        // A leading dot (".profile") or a trailing one ("file.") gives null, and "a.tar.gz" gives
        // "gz".
        return dot <= 0 || dot == name.length() - 1 ? null : name.substring(dot + 1);
    }

    @Nullable
    public static String getFileExtension(@Nullable String fileName) {
        return getExtension(fileName);
    }
}
