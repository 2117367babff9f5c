/*
 * Copies a content Uri or a file path into a destination file through one private stream copy.
 * That copy creates missing parent folders and overwrites the destination. Every failure,
 * including a source that cannot be opened, ends as false instead of an exception.
 */
package us.zoom.proguard;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies files, and content other apps share, into local files.
 */
public class FileCopyUtil {

    public static boolean copyFileFromUri(@NonNull Context context, @NonNull Uri uri, @NonNull String dest) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // openInputStream can return null when the provider gives no stream; that counts as
            // failure.
            return in != null && copy(in, dest);
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    public static boolean copyFile(@NonNull String src, @NonNull String dest) {
        try (InputStream in = new FileInputStream(src)) {
            return copy(in, dest);
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean copy(@NonNull InputStream in, @NonNull String dest) throws IOException {
        File parent = new File(dest).getParentFile();
        if (parent != null) {
            // The result of mkdirs is ignored; if the folders cannot be made, FileOutputStream
            // throws and the caller returns false.
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            // The loop ends when read returns -1 at the end of the stream; read gives 0 only for
            // an empty buffer, which this one is not.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return true;
    }
}
