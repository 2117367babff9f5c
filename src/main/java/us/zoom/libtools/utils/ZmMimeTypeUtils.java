/*
 * Finds a file's MIME type from its name, first in a small fixed extension table and then with the
 * JDK's guess. It also reads a shared file's display name and extension from a content URI.
 */
package us.zoom.libtools.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.URLConnection;
import java.util.Locale;
import java.util.Map;

import us.zoom.core.data.FileInfo;
import us.zoom.proguard.MimeFileUtil;

/**
 * MIME types of files, from their names.
 */
public class ZmMimeTypeUtils {
    private static final Map<String, String> TYPES = Map.of("jpg", "image/jpeg", "jpeg", "image/jpeg",
            "png", "image/png", "gif", "image/gif", "webp", "image/webp", "mp4", "video/mp4", "3gp", "video/3gpp",
            "webm", "video/webm", "mov", "video/quicktime", "pdf", "application/pdf");

    /** The MIME type of a file name, or null when it is not known. */
    @Nullable
    public static MimeTypeInfo getMimeTypeInfo(@Nullable String path) {
        String ext = MimeFileUtil.getExtension(path);
        // Lower-cased with the root locale, so an extension returned as MP4 still matches the mp4
        // key.
        String type = ext == null ? null : TYPES.get(ext.toLowerCase(Locale.ROOT));
        if (type == null && path != null) {
            // The JDK's guess uses the whole name and may itself return null.
            type = URLConnection.guessContentTypeFromName(path);
        }
        return type == null ? null : new MimeTypeInfo(type);
    }

    public static boolean isVideoFile(@Nullable String path) {
        MimeTypeInfo info = getMimeTypeInfo(path);
        // Only video/ types count: mp4, 3gp, webm and mov from the table, plus any video type the
        // guess supplies.
        return info != null && info.mimeType.startsWith("video/");
    }

    /** The name and extension of a shared file, or null when the URI cannot be read. */
    @Nullable
    public static FileInfo getFileInfo(@NonNull Context context, @NonNull Uri uri) {
        // The projection has one column, so index 0 is the display name; the cursor is closed on
        // every path.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String name = cursor.getString(0);
            String ext = MimeFileUtil.getExtension(name);
            // A missing extension is passed as an empty string.
            return new FileInfo(name, ext == null ? "" : ext);
        } catch (RuntimeException e) {
            // Runtime exceptions from the query or the read give null.
            return null;
        }
    }

    /** A MIME type. */
    public static class MimeTypeInfo {
        @NonNull
        public final String mimeType;

        MimeTypeInfo(@NonNull String mimeType) {
            this.mimeType = mimeType;
        }
    }
}
