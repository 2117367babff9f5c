/*
 * Holds one FileTransferPolicy, built when the class loads from the instance of MsgModelProvider;
 * getInstance always returns that same object, so all callers share it.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import com.belrozo.videobox.model.msg.MsgModelProvider;

/**
 * The meeting chat's file-transfer policy (its navigation context's file checker).
 */
public class FileTransferPolicyProvider {
    private static final FileTransferPolicy instance = new FileTransferPolicy(MsgModelProvider.getInstance());

    @NonNull
    public static FileTransferPolicy getInstance() {
        return instance;
    }
}
