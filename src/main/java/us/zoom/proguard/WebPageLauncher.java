/*
 * Hands a URL to whichever app handles ACTION_VIEW, started from the given fragment.
 */
package us.zoom.proguard;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Opens a web page in the browser; the page shows its own title.
 */
public class WebPageLauncher {

    public static void open(@NonNull Fragment fragment, @NonNull String url, @Nullable String title) {
        // startActivity throws ActivityNotFoundException when no app can handle the intent, and
        // this method does not catch it.
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
