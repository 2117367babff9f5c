/*
 * Lets chat code work with one messenger instance through a single abstract getter,
 * getZoomMessenger. Every default method calls it again each time, so a messenger that appears or
 * goes away later is seen on the next call. With no messenger, the checks answer so the feature
 * stays off: false for the chat, recording, video and E2E checks, true for isFileTransferDisabled,
 * and null for the managers. The contact repository and the message edits reach the messenger the
 * same way.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomMessageTemplate;
import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.ZMsgProtos;
import com.belrozo.videobox.ptapp.mm.EmbeddedFileIntegrationMgr;
import com.belrozo.videobox.ptapp.mm.MessengerUIListenerMgr;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.List;

/**
 * One messenger instance: the team chat's (MessengerProvider) or the meeting's (MsgModelProvider).
 */
public interface CallbackContext {
    @Nullable
    ZoomMessenger getZoomMessenger();

    default boolean hasZoomMessenger() {
        return getZoomMessenger() != null;
    }

    @Nullable
    default ZoomMessageTemplate getZoomMessageTemplate() {
        ZoomMessenger zoomMessenger = getZoomMessenger();
        return zoomMessenger == null ? null : zoomMessenger.getZoomMessageTemplate();
    }

    @Nullable
    default MMFileContentMgr getZoomFileContentMgr() {
        ZoomMessenger zoomMessenger = getZoomMessenger();
        return zoomMessenger == null ? null : zoomMessenger.getZoomFileContentMgr();
    }

    /**
     * Whether I can chat in the session: with a group while I am in it, with a contact whose
     * account is active and whom I have not blocked.
     */
    default boolean isCanChat(@Nullable String sessionId) {
        ZoomMessenger zoomMessenger = getZoomMessenger();
        if (zoomMessenger == null) {
            return false;
        }
        if (zoomMessenger.getGroupById(sessionId) != null) {
            // A session id that names a group is judged by my membership alone; the contact checks
            // below are reached only for ids that are not groups.
            return zoomMessenger.getGroupById(sessionId).amIInGroup();
        }
        // A contact needs all three: known to the messenger, able to chat, and not blocked by me.
        // An unknown jid gives false.
        return zoomMessenger.getBuddyWithJID(sessionId) != null && zoomMessenger.getBuddyWithJID(sessionId).isContactCanChat()
                && !zoomMessenger.blockUserIsBlocked(sessionId);
    }

    default boolean isFileTransferDisabled() {
        ZoomMessenger zoomMessenger = getZoomMessenger();
        // Having no messenger counts as file transfer being disabled.
        return zoomMessenger == null || zoomMessenger.isFileTransferDisabled();
    }

    default boolean isEnableRecordMessage() {
        ZoomMessenger zoomMessenger = getZoomMessenger();
        return zoomMessenger != null && zoomMessenger.isEnableRecordMessage();
    }

    default boolean isPlayableVideoOptionEnabled() {
        ZoomMessenger zoomMessenger = getZoomMessenger();
        return zoomMessenger != null && zoomMessenger.isPlayableVideoOptionEnabled();
    }

    default boolean isE2EChat(@Nullable String sessionId) {
        ZoomMessenger zoomMessenger = getZoomMessenger();
        return zoomMessenger != null && zoomMessenger.isE2EChat(sessionId);
    }

    @Nullable
    default EmbeddedFileIntegrationMgr getEmbeddedFileIntegrationMgr() {
        ZoomMessenger zoomMessenger = getZoomMessenger();
        return zoomMessenger == null ? null : zoomMessenger.getEmbeddedFileIntegrationMgr();
    }

    @NonNull
    default MessengerUIListenerMgr getMessengerUIListenerMgr() {
        ZoomMessenger zoomMessenger = getZoomMessenger();
        // Without a messenger, each call returns a new, separate object, so nothing registered on
        // one is seen through the next call.
        return zoomMessenger == null ? new MessengerUIListenerMgr(null) : zoomMessenger.getMessengerUIListenerMgr();
    }

    /** The contacts as the lists show them. */
    @NonNull
    default BuddyRepository getBuddyRepository() {
        // The messenger is looked up on each getBuddyByJid call rather than when the repository is
        // created, and this instance is handed on with the buddy.
        return jid -> {
            ZoomMessenger zoomMessenger = getZoomMessenger();
            return ZmBuddyMetaInfo.fromZoomBuddy(zoomMessenger == null ? null : zoomMessenger.getBuddyWithJID(jid), this);
        };
    }

    /**
     * Edits one of my messages: its text, mentions and style items (the current ones, then those
     * kept from the original).
     */
    default boolean editMessageByXMPPGuid(@Nullable ZoomChatSession session, @Nullable CharSequence text,
            @Nullable String messageId, @Nullable String sessionId, boolean notify, boolean isE2E,
            @Nullable String e2eFakeBody, @Nullable List<ZMsgProtos.AtInfoItem> atInfoItems, boolean hasAtAll,
            @Nullable List<ZMsgProtos.FontStyleItem> keptItems, @Nullable List<ZMsgProtos.FontStyleItem> currentItems) {
        ZoomMessenger zoomMessenger = getZoomMessenger();
        // A new list is built, so the caller's lists are not changed. Current items come first,
        // then kept ones: current [A] and kept [B, C] give [A, B, C].
        List<ZMsgProtos.FontStyleItem> items = new ArrayList<>();
        if (currentItems != null) {
            items.addAll(currentItems);
        }
        if (keptItems != null) {
            items.addAll(keptItems);
        }
        // Without a messenger, nothing is sent and the result is false.
        return zoomMessenger != null
                && zoomMessenger.editMessageByXMPPGuid(session, text, messageId, atInfoItems, hasAtAll, items);
    }

    /** The same, for a message with chat-app previews, which it keeps. */
    default boolean editMessageByXMPPGuid(@Nullable ZoomChatSession session, @Nullable CharSequence text,
            @Nullable String messageId, @Nullable String sessionId, boolean notify, boolean isE2E,
            @Nullable String e2eFakeBody, @Nullable List<ZMsgProtos.AtInfoItem> atInfoItems, boolean hasAtAll,
            @Nullable List<ZMsgProtos.FontStyleItem> keptItems, @Nullable List<ZMsgProtos.FontStyleItem> currentItems,
            boolean hasPreviews) {
        // Forwards to the version above with the same session, text, ids, flags and style lists.
        return editMessageByXMPPGuid(session, text, messageId, sessionId, notify, isE2E, e2eFakeBody, atInfoItems,
                hasAtAll, keptItems, currentItems);
    }

    /** Contacts by jid. */
    interface BuddyRepository {
        /**
         * The interface has one method, which lets getBuddyRepository supply it as a lambda.
         */
        @Nullable
        ZmBuddyMetaInfo getBuddyByJid(@Nullable String jid);
    }
}
