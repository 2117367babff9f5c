/*
 * Reaches the meeting's user list through ConfInstManager, which asks the engine afresh on each
 * call.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUserList;

/**
 * The meeting's participant list.
 */
public class ConfUserListProvider {

    @Nullable
    public static CmmUserList getUserList() {
        return ConfInstManager.getInstance().getUserList();
    }
}
