/*
 * Keeps one shared target together with the conference app that was current when the target was
 * set. A read compares that app with the current one by identity and hides the target when they
 * differ. So a target left over from an earlier meeting is never returned. The current-target
 * methods forward to the chat-target ones.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ConfEngine;
import com.belrozo.videobox.view.ConfChatAttendeeItem;

/**
 * Remembers whom the meeting chat's messages go to, so that a compose bar made later starts from
 * the same target. One target, under both names the compose bars use.
 */
public class ConfChatTargetManager {
    private static final ConfChatTargetManager instance = new ConfChatTargetManager();
    @Nullable
    private ConfChatAttendeeItem target;
    /** The meeting the target is of: a new meeting starts with none. */
    @Nullable
    private ConfEngine engine;

    @NonNull
    public static ConfChatTargetManager getInstance() {
        return instance;
    }

    public void setChatTarget(@Nullable ConfChatAttendeeItem target) {
        this.target = target;
        // The app is recorded on every set, including a null target, so clearing the target also
        // ties the empty value to this meeting.
        engine = ConfInstManager.getInstance().getConfApp();
    }

    @Nullable
    public ConfChatAttendeeItem getChatTarget() {
        // Example: a target set during one meeting and read after the conference app object has
        // changed gives null, even though the field still holds the old target.
        return engine == ConfInstManager.getInstance().getConfApp() ? target : null;
    }

    public void setCurrentTarget(@Nullable ConfChatAttendeeItem target) {
        setChatTarget(target);
    }

    @Nullable
    public ConfChatAttendeeItem getCurrentTarget() {
        return getChatTarget();
    }
}
