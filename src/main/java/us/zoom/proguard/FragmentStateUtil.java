/*
 * Checks the storage read permission for a fragment and asks for it when it is missing. Callers go
 * on only when the result is true; otherwise they wait for the answer in
 * onRequestPermissionsResult.
 */
package us.zoom.proguard;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Permissions a fragment needs.
 */
public class FragmentStateUtil {

    /**
     * Whether files may be read; if not, the permission is asked for and the answer goes to the
     * fragment's onRequestPermissionsResult with requestCode. The system's file picker needs none
     * from Android 13 on.
     */
    public static boolean checkStoragePermission(@NonNull Fragment fragment, int requestCode) {
        // Below Android 13, requireContext throws when the fragment is not attached, so call this
        // only while it is attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(fragment.requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        return false;
    }
}
