/*
 * Builds the activity's only screen from its launch intent. The extras are copied, the fragment
 * class name is taken out of them, and the remaining extras become that fragment's arguments. The
 * fragment is then shown as a dialog or as the whole content.
 */
package com.belrozo.videobox;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.fragment.IMThreadsFragment;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.proguard.ChatNavigator;
import us.zoom.proguard.MessengerProvider;
import us.zoom.uicommon.activity.ZMActivity;

/**
 * The launcher. It hosts the fragment whose class name the intent gives under EXTRA_FRAGMENT; the
 * other extras become the fragment's arguments; a dialog fragment is shown over the screen. With
 * none named it hosts the team chat's screen, on the first chat the team chat's messenger holds
 * unless the extras name a chat.
 */
public class LauncherActivity extends ZMActivity {
    public static final String EXTRA_FRAGMENT = "fragment";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment it already holds, so
        // adding another here would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        // A copy, so removing the fragment name leaves the intent's own extras untouched.
        Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        String name = args.getString(EXTRA_FRAGMENT);
        // Removed so the target fragment never finds the launcher's own key among its arguments.
        args.remove(EXTRA_FRAGMENT);
        if (name == null) {
            name = IMThreadsFragment.class.getName();
            ZoomMessenger zoomMessenger = MessengerProvider.getInstance().getZoomMessenger();
            ZoomChatSession first = zoomMessenger == null ? null : zoomMessenger.getSessionAt(0);
            // A chat the caller names wins. Otherwise session 0 is chosen, with its id stored
            // under the group key when it is a group and under the buddy key otherwise. With no
            // messenger or no session, the threads screen gets neither key.
            if (first != null && !args.containsKey(ChatNavigator.ARG_GROUP_ID) && !args.containsKey(ChatNavigator.ARG_BUDDY_ID)) {
                args.putString(first.isGroup() ? ChatNavigator.ARG_GROUP_ID : ChatNavigator.ARG_BUDDY_ID, first.getSessionId());
            }
        }
        // The factory builds the class from its name using its no-argument constructor, so an
        // unknown name throws here.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
        fragment.setArguments(args);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).show(getSupportFragmentManager(), name);
            return;
        }
        // commitNow adds the fragment synchronously, before onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
    }
}
