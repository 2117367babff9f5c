/*
 * Finds my own participant record in the meeting through ConfUserListProvider.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;

/**
 * Me, as a participant of the meeting.
 */
public class CurrentUserProvider {

    @Nullable
    public static CmmUser getMyself() {
        CmmUserList list = ConfUserListProvider.getUserList();
        // Null while there is no user list, so every caller must handle an unknown self.
        return list == null ? null : list.getMyself();
    }
}
