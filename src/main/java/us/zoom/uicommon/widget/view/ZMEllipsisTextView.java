/*
 * A text view kept to one line that cuts off its end with an ellipsis.
 */
package us.zoom.uicommon.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text that ends with an ellipsis when it does not fit.
 */
public class ZMEllipsisTextView extends AppCompatTextView {

    public ZMEllipsisTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        // setSingleLine also shows newlines as spaces, so END truncation applies to the whole text
        // as one line.
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
