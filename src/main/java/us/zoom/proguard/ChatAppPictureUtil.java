package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

/**
 * Pictures of chat apps, as the messenger keeps them.
 */
public class ChatAppPictureUtil {

    /** The local path of the picture of a chat app's shortcut, or null for any other item. */
    @Nullable
    public static String getChatAppShortCutPicture(@NonNull CallbackContext messengerInst, @Nullable Object item) {
        if (!(item instanceof BaseMenuItem) || ((BaseMenuItem) item).getAppId() == null) {
            return null;
        }
        ZoomMessenger zoomMessenger = messengerInst.getZoomMessenger();
        return zoomMessenger == null ? null : zoomMessenger.getChatAppIconPath(((BaseMenuItem) item).getAppId());
    }

    @Nullable
    public static String getShortcutPicture(@NonNull CallbackContext messengerInst, @Nullable Object item) {
        return getChatAppShortCutPicture(messengerInst, item);
    }
}
