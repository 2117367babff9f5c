/*
 * Builds a single full-width text row for a RecyclerView, showing the add-reply label in the
 * action colour. messageItem starts null and is set by whoever binds the row to the thread it
 * follows.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import us.zoom.videomeetings.R;

/**
 * The "Add reply" row under the replies a thread shows in the list.
 */
public class MMCommentAddReplyView extends AppCompatTextView {
    @Nullable
    public MMMessageItem messageItem;

    public MMCommentAddReplyView(@NonNull Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // These are pixel values, the same as MMCommentMoreReplyView's, so both rows under a
        // thread share one left indent.
        setPadding(48, 4, 24, 8);
        setText(R.string.zm_btn_add_reply);
        setTextColor(ContextCompat.getColor(context, R.color.zm_v2_txt_action));
    }
}
