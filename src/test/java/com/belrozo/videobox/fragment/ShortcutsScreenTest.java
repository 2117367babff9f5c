/*
 * Launches the launcher activity with a given fragment class, forces its shortcut list through a
 * fixed measure and layout, and reads back the label of every laid-out row, checking along the way
 * that each row's picture holds a bitmap. Each test compares the labels, in order, with the
 * shortcuts its screen is expected to list.
 */
package com.belrozo.videobox.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class ShortcutsScreenTest {

    private static List<String> shownShortcuts(String fragmentClass) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
                .putExtra(LauncherActivity.EXTRA_FRAGMENT, fragmentClass);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.shortcutList);
        // RecyclerView creates its child views only during layout, so an exact 480 by 800 pass is
        // forced here; only rows that fit within those 800 pixels become children and get counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            ImageView picture = row.findViewById(R.id.imgShortcut);
            // The cast fails if the picture is not a BitmapDrawable and the call fails on a
            // missing drawable, so a row with another kind of drawable or none fails the test just
            // as one without a bitmap does.
            assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
            labels.add(((TextView) row.findViewById(R.id.txtShortcut)).getText().toString());
        }
        return labels;
    }

    @Test
    public void teamChatScreenListsItsShortcutsWithPictures() {
        assertEquals(List.of("Polls", "Standup", "Tasks"), shownShortcuts(ChatShortcutsFragment.class.getName()));
    }

    @Test
    public void meetingScreenListsItsShortcutsWithPictures() {
        assertEquals(List.of("Polls", "Tasks"), shownShortcuts(MsgShortcutsFragment.class.getName()));
    }
}
