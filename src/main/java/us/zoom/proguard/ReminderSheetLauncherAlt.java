/*
 * A ReminderSheetLauncher whose getMessengerInst answers with MsgModelProvider's shared instance;
 * newInstance builds one and hands it with the three values to the parent's withArguments.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.model.msg.MsgModelProvider;

/**
 * The meeting chat's custom reminder time picker, on the meeting's messenger.
 */
public class ReminderSheetLauncherAlt extends ReminderSheetLauncher {

    @NonNull
    public static ReminderSheetLauncherAlt newInstance(@Nullable String sessionId, @Nullable String messageId, long serverTime) {
        return withArguments(new ReminderSheetLauncherAlt(), sessionId, messageId, serverTime);
    }

    @NonNull
    @Override
    protected CallbackContext getMessengerInst() {
        return MsgModelProvider.getInstance();
    }
}
