/*
 * Renders the rows of the chat list that are not messages as one centred line in the secondary
 * colour. bind() picks the text from the item's message type, and any type it does not list shows
 * the item's body.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import us.zoom.videomeetings.R;

/**
 * A centred line of the message list: a time, the "new messages" marker, the loading footer, a
 * notice of the chat, or the count of older notices shown as one.
 */
public class MessageInfoView extends AbsMessageView {
    @NonNull
    private final TextView text;

    public MessageInfoView(@NonNull Context context) {
        super(context);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        // Padding is in pixels: 8 above and 8 below the line.
        text.setPadding(0, 8, 0, 8);
        text.setTextColor(ContextCompat.getColor(context, R.color.zm_v2_txt_secondary));
        addView(text);
    }

    @Override
    protected void bind(@NonNull MMMessageItem item) {
        switch (item.messageType) {
            case MMMessageItem.MSG_TYPE_TIMESTAMP:
                // serverTime is in milliseconds, as DateUtils expects; the flags give the date and
                // the time with a short month name.
                text.setText(DateUtils.formatDateTime(getContext(), item.serverTime,
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH));
                break;
            case MMMessageItem.MSG_TYPE_TIME_MARKER:
                text.setText(R.string.zm_lbl_new_messages);
                break;
            case MMMessageItem.MSG_TYPE_FOOTER:
                text.setText(R.string.zm_msg_loading);
                break;
            case MMMessageItem.MSG_TYPE_CONSOLIDATED:
                // The count both picks the plural form and fills it in: 3 collapsed notices select
                // the plural for 3, with 3 inserted.
                int count = item.consolidatedMessageIds.size();
                text.setText(getResources().getQuantityString(R.plurals.zm_lbl_system_messages_collapsed, count, count));
                break;
            default:
                text.setText(item.messageBody);
        }
    }
}
