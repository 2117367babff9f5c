package com.belrozo.videobox.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZMsgProtos;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags of a compose box: slash commands and mentions.
 */
public class TextCommandHelper {

    /**
     * A tag over part of the text: type 1 a bot's slash command, 2 everyone, a role or a mention
     * group, 3 a person. Its label is the text it was made over.
     */
    public static class CommandSpan {
        private final int type;
        @Nullable
        private final String jid;
        @NonNull
        private final String label;
        int start;
        int end;

        public CommandSpan(int type, @Nullable String jid, @NonNull String label) {
            this.type = type;
            this.jid = jid;
            this.label = label;
        }

        public int getType() {
            return type;
        }

        @Nullable
        public String getJid() {
            return jid;
        }

        @NonNull
        public String getLabel() {
            return label;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        /** Where the tag is now in its text. */
        public void setRange(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    /** Chat-app previews of a restored draft. */
    public static class PreviewParser {

        /** The items that are chat-app previews. */
        @NonNull
        public static List<ZMsgProtos.ChatAppMessagePreviewV2> parsePreviews(@Nullable List<?> items) {
            List<ZMsgProtos.ChatAppMessagePreviewV2> previews = new ArrayList<>();
            for (Object item : items == null ? List.of() : items) {
                if (item instanceof ZMsgProtos.ChatAppMessagePreviewV2) {
                    previews.add((ZMsgProtos.ChatAppMessagePreviewV2) item);
                }
            }
            return previews;
        }
    }
}
