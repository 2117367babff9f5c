package us.zoom.proguard;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

/**
 * One messenger instance: the team chat's (MessengerProvider) or the meeting's (MsgModelProvider).
 */
public interface CallbackContext {
    @Nullable
    ZoomMessenger getZoomMessenger();
}
