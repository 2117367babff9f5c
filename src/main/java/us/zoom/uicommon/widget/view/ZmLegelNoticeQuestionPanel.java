/*
 * The chat's legal-notice label, which setNoticeType shows or hides by notice type.
 */
package us.zoom.uicommon.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import us.zoom.videomeetings.R;

/**
 * The chat's legal-notice link: shown once a notice type is set; a tap opens the notice.
 */
public class ZmLegelNoticeQuestionPanel extends AppCompatTextView {

    public ZmLegelNoticeQuestionPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoticeType(int type) {
        // The label text is set on every call, whatever the type.
        setText(R.string.zm_lbl_chat_legal_notice);
        // Type 0 means there is no notice, matching getLegalNoticeInfo; any other value shows the
        // label.
        setVisibility(type == 0 ? View.GONE : View.VISIBLE);
    }
}
