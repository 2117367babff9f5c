/*
 * Builds one message row in code and fills it in bind(), which runs again whenever a recycled row
 * gets a new item. Listeners set in the constructor read the inherited listener and messageItem
 * when the event happens, so they act on whatever item is bound at that moment. Listeners added in
 * bind() capture that call's item instead. Views are added to content in construction order, which
 * is their top-to-bottom order.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import us.zoom.proguard.BuddyNameUtil;
import us.zoom.proguard.CallbackContext;
import us.zoom.proguard.ReactionItem;
import us.zoom.videomeetings.R;

/**
 * A message (or a reply under its thread): the sender's name unless it merges with the message
 * above, the text with its web links and numbers, who pinned it, and its reactions. A long press
 * asks for the message's menu; a tap on the name asks to mention the sender; a number asks the
 * screen what to do with it; a web link opens the browser; a chat's shared link
 * (videobox://chat/{session}?link={link}) goes to the screen. Each attachment shows its name, and a
 * long press on them asks for their menu; a bot's buttons hand their actions to the screen.
 */
public class MessageTextView extends AbsMessageView {
    /**
     * Matches an optional plus, a digit, at least four digits, spaces or hyphens, and a final
     * digit. So "123456" (six characters) matches and "12345" does not.
     */
    private static final Pattern NUMBER = Pattern.compile("\\+?\\d[\\d -]{4,}\\d");
    private static final Pattern CHAT_LINK = Pattern.compile("videobox://chat/([^\\s?]+)\\?link=(\\S+)");

    @NonNull
    private final CallbackContext messengerInst;
    @NonNull
    private final LinearLayout content;
    @NonNull
    private final TextView txtSender;
    @NonNull
    private final TextView txtBody;
    @NonNull
    private final TextView txtFile;
    @NonNull
    private final LinearLayout actionsPanel;
    @NonNull
    private final TextView txtPinned;
    @NonNull
    private final LinearLayout reactionsPanel;

    public MessageTextView(@NonNull Context context, @NonNull CallbackContext messengerInst) {
        super(context);
        this.messengerInst = messengerInst;
        content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setPadding(24, 6, 24, 6);
        addView(content);
        txtSender = addText(context);
        txtSender.setTypeface(Typeface.DEFAULT_BOLD);
        txtBody = addText(context);
        // Needed so that the ClickableSpans added by withLinks() receive taps.
        txtBody.setMovementMethod(LinkMovementMethod.getInstance());
        txtFile = addText(context);
        txtFile.setBackgroundColor(ContextCompat.getColor(context, R.color.zm_option_pressed));
        // Returns the listener's answer, so the press counts as handled only when the listener
        // handles it; it is false with no listener or no bound item.
        txtFile.setOnLongClickListener(v -> listener != null && messageItem != null
                && listener.onShowFileContextMenu(v, messageItem));
        actionsPanel = new LinearLayout(context);
        content.addView(actionsPanel);
        txtPinned = addText(context);
        txtPinned.setTextColor(ContextCompat.getColor(context, R.color.zm_v2_txt_secondary));
        reactionsPanel = new LinearLayout(context);
        content.addView(reactionsPanel);
        setOnLongClickListener(v -> listener != null && messageItem != null && listener.onShowContextMenu(v, messageItem));
        // Passes a long press on the text to the row's own long-click listener, so the message
        // menu opens from the text as well.
        txtBody.setOnLongClickListener(v -> performLongClick());
        txtSender.setOnClickListener(v -> {
            if (listener != null && messageItem != null) {
                listener.handleBuddyMetaInfo(messageItem);
            }
        });
    }

    @NonNull
    private TextView addText(@NonNull Context context) {
        TextView text = new TextView(context);
        text.setTextColor(ContextCompat.getColor(context, R.color.zm_v2_txt_primary));
        content.addView(text);
        return text;
    }

    @Override
    protected void bind(@NonNull MMMessageItem item) {
        // A message merged with the one above hides the name, but the name is still set so the row
        // is right when the view is reused.
        txtSender.setVisibility(item.mergedWithPrevious ? GONE : VISIBLE);
        txtSender.setText(item.senderName);
        // A translation is shown as it is, without the link and number spans that withLinks()
        // adds.
        CharSequence body = item.translationDisplayText != null ? item.translationDisplayText : withLinks(item);
        txtBody.setVisibility(body.length() > 0 ? VISIBLE : GONE);
        txtBody.setText(body);
        txtFile.setVisibility(item.fileName != null ? VISIBLE : GONE);
        txtFile.setText(item.fileName);
        // Buttons and chips are cleared first because a recycled row still holds the previous
        // item's.
        actionsPanel.removeAllViews();
        // Each entry's key labels the button, and its value is what onClickAddon() receives.
        for (Map.Entry<String, String> action : item.actions.entrySet()) {
            Button button = new Button(getContext());
            button.setText(action.getKey());
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClickAddon(item, action.getValue());
                }
            });
            actionsPanel.addView(button);
        }
        ZoomMessenger zoomMessenger = messengerInst.getZoomMessenger();
        txtPinned.setVisibility(item.isPinned ? VISIBLE : GONE);
        if (item.isPinned && zoomMessenger != null) {
            txtPinned.setText(getContext().getString(R.string.zm_lbl_pinned_by,
                    BuddyNameUtil.getBuddyDisplayName(zoomMessenger.getBuddyWithJID(item.pinner), null)));
        }
        // Highlighted wins over selected, which wins over the normal background.
        int background = item.isHighlighted ? R.color.zm_deep_link_highlight_background_color
                : item.isSelected ? R.color.zm_option_selected : R.color.zm_deep_link_normal_background_color;
        content.setBackgroundColor(ContextCompat.getColor(getContext(), background));
        reactionsPanel.removeAllViews();
        for (ReactionItem reaction : item.reactions) {
            // The label reads as the emoji, a space and the count; the user's own reactions use
            // the selected colour.
            TextView chip = addChip(reaction.getEmoji() + " " + reaction.getCount(), reaction.isMine());
            chip.setOnClickListener(v -> {
                if (listener != null) {
                    // A tap passes the chip's own emoji along with the item.
                    listener.handleMessageClick(v, 0, item, reaction.getEmoji());
                }
            });
        }
        // When shown, the add-reaction chip comes after all existing reactions and opens the
        // message's more menu through onMessageMoreClicked().
        if (!item.isReactionDisabled()) {
            addChip(getContext().getString(R.string.zm_btn_add_reaction), false).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onMessageMoreClicked(v, item);
                }
            });
        }
    }

    @NonNull
    private TextView addChip(@NonNull String label, boolean mine) {
        TextView chip = new TextView(getContext());
        chip.setText(label);
        chip.setPadding(12, 4, 12, 4);
        chip.setBackgroundColor(ContextCompat.getColor(getContext(), mine ? R.color.zm_option_selected : R.color.zm_option_pressed));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The margin separates chips in the horizontal panel.
        params.setMarginEnd(8);
        reactionsPanel.addView(chip, params);
        return chip;
    }

    @NonNull
    private CharSequence withLinks(@NonNull MMMessageItem item) {
        SpannableString text = new SpannableString(item.messageBody == null ? "" : item.messageBody);
        // Web links are added first so the number scan below can skip digits that already sit
        // inside a link.
        Linkify.addLinks(text, Linkify.WEB_URLS);
        Matcher number = NUMBER.matcher(text);
        while (number.find()) {
            // Skips a number that overlaps a URLSpan, such as digits in a link's path, so a tap
            // opens the link rather than asking about a number.
            if (text.getSpans(number.start(), number.end(), URLSpan.class).length > 0) {
                continue;
            }
            // The matched text is captured per span, so each span reports its own number.
            String found = number.group();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (listener != null) {
                        listener.onLinkClicked(widget, item, found);
                    }
                }
            }, number.start(), number.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Matcher chatLink = CHAT_LINK.matcher(text);
        while (chatLink.find()) {
            String sessionId = chatLink.group(1);
            String linkId = chatLink.group(2);
            // Chat links get no URL-overlap check, unlike numbers, and hand the session and link
            // ids to onClickDeepLink().
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (listener != null) {
                        listener.onClickDeepLink(sessionId, linkId);
                    }
                }
            }, chatLink.start(), chatLink.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
