/*
 * Names the three kinds of bot message button and reads an action string into one of them through
 * the action parser's key-value map.
 */
package com.belrozo.videobox.model;

import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.Map;

import us.zoom.proguard.MessageActionParser;

/**
 * What a button of a bot's message does: send a message, put text in the compose box, or send an
 * HTTP request to the bot's server.
 */
public enum MessageActionType {
    SENDMSG, COPYMSG, SENDHTTPMSG;

    /** The kind named by the action's "action" field, or null for an unknown or malformed action. */
    @Nullable
    public static MessageActionType parseType(@Nullable String action) {
        Map<String, String> params = MessageActionParser.parse(action);
        String name = params == null ? null : params.get("action");
        for (MessageActionType type : values()) {
            // The field is upper-cased with Locale.ROOT, so "sendmsg" and "SendMsg" both give
            // SENDMSG. A missing field is compared against null and matches no kind.
            if (type.name().equals(name == null ? null : name.toUpperCase(Locale.ROOT))) {
                return type;
            }
        }
        return null;
    }
}
