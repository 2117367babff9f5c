/*
 * Looks up picture paths for chat-app shortcuts through a given messenger instance, with two
 * aliases that give the same answer. It also builds avatar parameters for a contact from either
 * its screen name or its account e-mail.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.AvatarView;

/**
 * Pictures of chat apps, as the messenger keeps them, and of contacts.
 */
public class ChatAppPictureUtil {

    /** The local path of the picture of a chat app's shortcut, or null for any other item. */
    @Nullable
    public static String getChatAppShortCutPicture(@NonNull CallbackContext messengerInst, @Nullable Object item) {
        // Any item that is not a BaseMenuItem, or one with no app id, gives null without asking
        // the messenger. An absent messenger also gives null.
        if (!(item instanceof BaseMenuItem) || ((BaseMenuItem) item).getAppId() == null) {
            return null;
        }
        ZoomMessenger zoomMessenger = messengerInst.getZoomMessenger();
        // The app id is the key to the messenger's stored icon path, and BaseShortcutAdapter
        // decodes that file.
        return zoomMessenger == null ? null : zoomMessenger.getChatAppIconPath(((BaseMenuItem) item).getAppId());
    }

    @Nullable
    public static String getChatAppPicture(@NonNull CallbackContext messengerInst, @Nullable Object item) {
        return getChatAppShortCutPicture(messengerInst, item);
    }

    @Nullable
    public static String getShortcutPicture(@NonNull CallbackContext messengerInst, @Nullable Object item) {
        return getChatAppShortCutPicture(messengerInst, item);
    }

    /** The avatar of a contact: its initial on a round placeholder. */
    @NonNull
    public static AvatarView.AvatarParams getAvatarParams(@NonNull ZmBuddyMetaInfo contact) {
        return new AvatarView.AvatarParams(0, true).setNameAndJid(contact.getScreenName(), contact.getJid());
    }

    /** The avatar of someone known by e-mail address only: the address's initial. */
    @NonNull
    public static AvatarView.AvatarParams getExtendEmailAvatarParams(@NonNull ZmBuddyMetaInfo contact) {
        // Same parameters as getAvatarParams, except that the account e-mail takes the place of
        // the screen name; the jid is the same.
        return new AvatarView.AvatarParams(0, true).setNameAndJid(contact.getAccountEmail(), contact.getJid());
    }
}
