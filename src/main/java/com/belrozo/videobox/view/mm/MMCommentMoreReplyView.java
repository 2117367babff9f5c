/*
 * Lays out, left to right in a horizontal LinearLayout, the reply count, two hidden dots and three
 * more texts, each created once in the constructor. The order of the add calls is their order on
 * screen. The children are public final fields, so whoever binds the row writes their text and
 * visibility directly.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import us.zoom.videomeetings.R;

/**
 * The "N replies" row under a thread's first message, with its unread, @everyone and @me counts
 * and a dot when I marked the thread unread.
 */
public class MMCommentMoreReplyView extends LinearLayout {
    @Nullable
    public MMMessageItem messageItem;
    @NonNull
    public final TextView txtReplyCount;
    @NonNull
    public final View unreadMarkIcon;
    @NonNull
    public final View newReplyIcon;
    @NonNull
    public final TextView txtMarkUnread;
    @NonNull
    public final TextView txtAtAll;
    @NonNull
    public final TextView txtAtMe;

    public MMCommentMoreReplyView(@NonNull Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setPadding(48, 4, 24, 8);
        txtReplyCount = addText(R.color.zm_v2_txt_action);
        // Both dots start GONE and take no space until a binder shows them.
        unreadMarkIcon = addDot();
        newReplyIcon = addDot();
        txtMarkUnread = addText(R.color.zm_v2_txt_secondary);
        txtAtAll = addText(R.color.zm_v2_txt_secondary);
        txtAtMe = addText(R.color.zm_v2_txt_action);
    }

    @NonNull
    private TextView addText(int color) {
        TextView text = new TextView(getContext());
        text.setTextColor(ContextCompat.getColor(getContext(), color));
        // Sixteen pixels of right padding keep neighbouring texts apart without margins.
        text.setPadding(0, 0, 16, 0);
        addView(text);
        return text;
    }

    @NonNull
    private View addDot() {
        View dot = new View(getContext());
        dot.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.zm_v2_txt_desctructive));
        dot.setVisibility(GONE);
        // The dot is a fixed 12 by 12 pixel square, and its background colour is its only look.
        addView(dot, new LayoutParams(12, 12));
        return dot;
    }
}
