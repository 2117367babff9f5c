/*
 * A Robolectric entry point, run as a test, that launches LauncherActivity with a fragment class
 * and extras taken from system properties and then captures the screen. Every visible, non-empty
 * text is printed to standard output. The window, and any dialogs that are showing, are drawn into
 * one bitmap that is saved as a PNG. Native graphics mode is what makes the drawing produce real
 * pixels and sizes.
 */
package com.belrozo.videobox;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The README's start command: opens the launcher (with -Dfragment=class and -Dargs=key=value,...
 * when given), prints the texts on the screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        // An empty or absent property leaves out the extra, so the launcher receives no fragment
        // name.
        String fragment = System.getProperty("fragment", "");
        if (!fragment.isEmpty()) {
            intent.putExtra(LauncherActivity.EXTRA_FRAGMENT, fragment);
        }
        // Example: -Dargs=groupId=channel-1,threadId=m3 adds two string extras. An empty property
        // splits into one empty entry, which is skipped below.
        for (String pair : System.getProperty("args", "").split(",")) {
            // The limit of 2 keeps any further '=' inside the value, so a=b=c stores b=c under key
            // a.
            String[] kv = pair.split("=", 2);
            // A pair without '=' yields a single part and is ignored.
            if (kv.length == 2) {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        // Runs queued main-thread work before the screen is measured and drawn.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        printTexts(root);
        // getShownDialogs lists every dialog shown during the run, closed ones included, hence the
        // isShowing check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View dialogRoot = dialog.getWindow().getDecorView();
                // Each dialog is drawn at the canvas origin over the activity's pixels, not at its
                // own window's position.
                dialogRoot.draw(canvas);
                printTexts(dialogRoot);
            }
        }
        // The target directory must already exist, because FileOutputStream does not create it.
        // The quality value has no effect on lossless PNG.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts are printed depth first, each parent before its children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
