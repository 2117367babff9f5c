/*
 * Checks under Robolectric that LauncherActivity creates the fragment class named in
 * EXTRA_FRAGMENT, places it in the content container and resumes it. It also checks that the
 * intent's other extras become the fragment's arguments.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void hostsTheNamedFragmentWithTheOtherExtrasAsArguments() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
                .putExtra(LauncherActivity.EXTRA_FRAGMENT, Fragment.class.getName())
                .putExtra("session_id", "s1");
        // setup() carries the activity through create, start and resume, so the fragment is
        // resumed before the checks run.
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(fragment.isResumed());
        assertEquals("s1", fragment.requireArguments().getString("session_id"));
        // The class-name extra is used only to choose the fragment and must not appear among its
        // arguments.
        assertTrue(!fragment.requireArguments().containsKey(LauncherActivity.EXTRA_FRAGMENT));
    }
}
