package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the engine's thread data: reactions kept on the stand-in's messages (under the
 * emoji's key, with the jids that reacted), and whether a message has replies.
 */
public class ThreadDataProvider {
    @NonNull
    private final ZoomMessenger messenger;

    public ThreadDataProvider(@NonNull ZoomMessenger messenger) {
        this.messenger = messenger;
    }

    /** The key the server files an emoji under: its code points in hex, joined by "-". */
    @NonNull
    public String getEmojiStrKey(@NonNull String emoji) {
        StringBuilder key = new StringBuilder();
        emoji.codePoints().forEach(cp -> key.append(key.length() == 0 ? "" : "-").append(Integer.toHexString(cp)));
        return key.toString();
    }

    /** Adds my reaction; returns the request's id, or null when the message is unknown or I already reacted so. */
    @Nullable
    public String addEmojiForMessage(@Nullable String sessionId, @Nullable String messageId, @NonNull String emojiKey,
            @Nullable String extra) {
        List<String> jids = reactors(sessionId, messageId, emojiKey, true);
        String me = messenger.getMyself().getJid();
        if (jids == null || jids.contains(me)) {
            return null;
        }
        jids.add(me);
        return UUID.randomUUID().toString();
    }

    /** Takes my reaction back; returns the request's id, or null when I had not reacted so. */
    @Nullable
    public String removeEmojiForMessage(@Nullable String sessionId, @Nullable String messageId, @NonNull String emojiKey,
            @Nullable String extra) {
        List<String> jids = reactors(sessionId, messageId, emojiKey, false);
        if (jids == null || !jids.remove(messenger.getMyself().getJid())) {
            return null;
        }
        if (jids.isEmpty()) {
            messenger.findSessionById(sessionId).getMessageById(messageId).getReactions().remove(emojiKey);
        }
        return UUID.randomUUID().toString();
    }

    @Nullable
    private List<String> reactors(@Nullable String sessionId, @Nullable String messageId, @NonNull String key, boolean create) {
        ZoomChatSession session = messenger.findSessionById(sessionId);
        ZoomMessage message = session == null ? null : session.getMessageById(messageId);
        if (message == null) {
            return null;
        }
        return create ? message.getReactions().computeIfAbsent(key, k -> new ArrayList<>()) : message.getReactions().get(key);
    }

    /** 1 when some message of the chat replies to this one, else 0. */
    public int threadHasCommentsOdds(@NonNull ZoomMessage message) {
        for (int i = 0; i < messenger.getChatSessionCount(); i++) {
            for (ZoomMessage other : messenger.getSessionAt(i).getMessages()) {
                if (other.isComment() && message.getMessageID().equals(other.getThreadID())) {
                    return 1;
                }
            }
        }
        return 0;
    }
}
