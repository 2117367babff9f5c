package us.zoom.proguard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Watches a screen's root view for the soft keyboard: the keyboard takes the part of the window
 * the visible frame leaves out, when that is over a sixth of it. Tells onHidden when it closes.
 */
public class KeyboardDetector implements ViewTreeObserver.OnGlobalLayoutListener {
    @NonNull
    private final View root;
    @Nullable
    private final Runnable onHidden;
    private int keyboardHeight;

    public KeyboardDetector(@NonNull View root, @Nullable Runnable onHidden) {
        this.root = root;
        this.onHidden = onHidden;
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        boolean wasOpen = isKeyboardOpen();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int windowHeight = root.getRootView().getHeight();
        int hidden = windowHeight - visible.bottom;
        keyboardHeight = hidden > windowHeight / 6 ? hidden : 0;
        if (wasOpen && !isKeyboardOpen() && onHidden != null) {
            onHidden.run();
        }
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public boolean isKeyboardOpen() {
        return keyboardHeight > 0;
    }
}
