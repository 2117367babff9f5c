package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * The file-transfer policy in force.
 */
public class FileTransferPolicyProvider {
    private static final FileTransferPolicy instance = new FileTransferPolicy();

    @NonNull
    public static FileTransferPolicy getInstance() {
        return instance;
    }
}
