/*
 * A text view held to one line whose text size AppCompat's uniform auto-size shrinks until the
 * text fits.
 */
package us.zoom.uicommon.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * A one-line text that shrinks its text size to fit its width.
 */
public class ZMDynTextSizeTextView extends AppCompatTextView {

    public ZMDynTextSizeTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(1);
        // Uniform auto-size scales the text between the library's default minimum and maximum
        // sizes, within the one-line limit set just before.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }
}
