package com.belrozo.videobox.view;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.belrozo.videobox.util.TextCommandHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The compose box: text with tags (slash commands and mentions) over parts of it.
 */
public class CommandEditText extends AppCompatEditText {

    /** How a text is sent. */
    public enum SendMsgType {
        MESSAGE, SLASH_COMMAND, GIPHY
    }

    public CommandEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** The tags of one type in the box, in text order. */
    @NonNull
    public List<TextCommandHelper.CommandSpan> getCommandSpans(int type) {
        return getCommandSpans(getText(), type);
    }

    /** The tags of one type in a text, in text order. */
    @NonNull
    public List<TextCommandHelper.CommandSpan> getCommandSpans(@Nullable Editable text, int type) {
        List<TextCommandHelper.CommandSpan> spans = new ArrayList<>();
        if (text == null) {
            return spans;
        }
        for (TextCommandHelper.CommandSpan span : text.getSpans(0, text.length(), TextCommandHelper.CommandSpan.class)) {
            if (span.getType() == type) {
                span.setRange(text.getSpanStart(span), text.getSpanEnd(span));
                spans.add(span);
            }
        }
        spans.sort(Comparator.comparingInt(TextCommandHelper.CommandSpan::getStart));
        return spans;
    }

    @NonNull
    public List<TextCommandHelper.CommandSpan> getSpans(int type) {
        return getCommandSpans(type);
    }

    @NonNull
    public List<TextCommandHelper.CommandSpan> getSpansIn(@Nullable Editable text, int type) {
        return getCommandSpans(text, type);
    }

    /**
     * Tags {@code command} at {@code position}: the text there is tagged when it already reads so,
     * else the command is put there first. The description (the command's argument) stays plain
     * text after it.
     */
    public void insertCommand(int type, @NonNull String command, @Nullable String description, @Nullable String jid,
                              int position) {
        Editable text = getText();
        if (text == null || position < 0 || position > text.length()) {
            return;
        }
        if (!text.toString().startsWith(command, position)) {
            text.insert(position, command);
        }
        text.setSpan(new TextCommandHelper.CommandSpan(type, jid, command), position, position + command.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void addCommandSpan(int type, @NonNull String command, @Nullable String description, @Nullable String jid,
                               int position) {
        insertCommand(type, command, description, jid, position);
    }

    /**
     * How the box's text is to be sent. Unless detection is off (text a bot's button put in), a text
     * starting with "/giphy" is a GIF search and one starting with another "/word" a slash command.
     */
    @NonNull
    public SendMsgType getSendMsgType(@Nullable String sessionId, boolean detectCommand) {
        String text = getText() == null ? "" : getText().toString().trim();
        if (!detectCommand || text.length() < 2 || text.charAt(0) != '/') {
            return SendMsgType.MESSAGE;
        }
        String first = text.split("\\s+")[0];
        return first.equals("/giphy") ? SendMsgType.GIPHY : SendMsgType.SLASH_COMMAND;
    }
}
