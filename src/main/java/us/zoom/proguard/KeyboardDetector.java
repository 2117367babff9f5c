/*
 * Registers itself for the root view's layout events in its constructor and recomputes the
 * keyboard height on each layout. Callers read the result through getKeyboardHeight and
 * isKeyboardOpen.
 */
package us.zoom.proguard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Watches a screen's root view for the soft keyboard: the keyboard takes the part of the window
 * the visible frame leaves out, when that is over a sixth of it. Tells onChanged when it opens,
 * closes or changes height.
 */
public class KeyboardDetector implements ViewTreeObserver.OnGlobalLayoutListener {
    @NonNull
    private final View root;
    @Nullable
    private final Runnable onChanged;
    private int keyboardHeight;

    public KeyboardDetector(@NonNull View root, @Nullable Runnable onChanged) {
        this.root = root;
        this.onChanged = onChanged;
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        int oldHeight = keyboardHeight;
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int windowHeight = root.getRootView().getHeight();
        // The window's height minus the visible frame's bottom is the part covered. For example, a
        // window of 1800 with a visible bottom at 1000 gives 800, which is over 300, so the
        // keyboard is 800; a 100-pixel bar gives 0.
        int hidden = windowHeight - visible.bottom;
        keyboardHeight = hidden > windowHeight / 6 ? hidden : 0;
        if (keyboardHeight != oldHeight && onChanged != null) {
            onChanged.run();
        }
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public boolean isKeyboardOpen() {
        return keyboardHeight > 0;
    }
}
