/*
 * Shows a chat's details as plain lines of text. Callers start the activity through one of the two
 * static helpers, which put either a group id or a contact's jid in the intent. The activity hands
 * both extras to InfoFragment, which looks them up in the messenger when its view is built and
 * adds one line per non-empty value. Both lookups always run, so arguments holding both ids show
 * the group first and the contact below it.
 */
package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.proguard.BuddyNameUtil;
import us.zoom.proguard.MessengerProvider;
import us.zoom.uicommon.activity.ZMActivity;

/**
 * A chat's info: a group's name and members, or a contact's name, e-mail and phone.
 */
public class MMChatInfoActivity extends ZMActivity {
    /**
     * Keys shared by the intent extras and by the fragment's arguments.
     */
    static final String EXTRA_GROUP_ID = "groupId";
    static final String EXTRA_BUDDY_JID = "buddyJid";

    /**
     * Started from the fragment, so the result for requestCode comes back to that fragment's
     * onActivityResult.
     */
    public static void showForGroup(@NonNull Fragment fragment, @NonNull String groupId, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.requireContext(), MMChatInfoActivity.class)
                .putExtra(EXTRA_GROUP_ID, groupId), requestCode);
    }

    /**
     * Only the jid travels in the intent; the contact's details are read again from the messenger
     * when the view is built.
     */
    public static void showForBuddy(@NonNull ZMActivity activity, @Nullable ZmBuddyMetaInfo buddyMetaInfo,
            @NonNull String buddyJid, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MMChatInfoActivity.class)
                .putExtra(EXTRA_BUDDY_JID, buddyJid), requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager has already restored the fragment, so none is added
        // again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, InfoFragment
                    .newInstance(getIntent().getStringExtra(EXTRA_GROUP_ID), getIntent().getStringExtra(EXTRA_BUDDY_JID)))
                    .commitNow();
        }
    }

    /** The info itself, shown by the activity or in a tablet's pane. */
    public static class InfoFragment extends Fragment {

        @NonNull
        public static InfoFragment newInstance(@Nullable String groupId, @Nullable String buddyJid) {
            InfoFragment fragment = new InfoFragment();
            // Arguments survive recreation; either id may be stored as null, and then its lookup
            // shows nothing.
            Bundle args = new Bundle();
            args.putString(EXTRA_GROUP_ID, groupId);
            args.putString(EXTRA_BUDDY_JID, buddyJid);
            fragment.setArguments(args);
            return fragment;
        }

        @NonNull
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The view is built in code with no layout resource; the padding is 32 raw pixels on
            // each side, not scaled by density.
            LinearLayout view = new LinearLayout(requireContext());
            view.setOrientation(LinearLayout.VERTICAL);
            view.setPadding(32, 32, 32, 32);
            // With no messenger both lookups are skipped and the view stays empty.
            ZoomMessenger zoomMessenger = MessengerProvider.getInstance().getZoomMessenger();
            ZoomGroup group = zoomMessenger == null ? null : zoomMessenger.getGroupById(requireArguments().getString(EXTRA_GROUP_ID));
            if (group != null) {
                addLine(view, group.getGroupName());
                for (String jid : group.getMemberJids()) {
                    // Each member's name is looked up by jid; names that come back empty are
                    // dropped by addLine.
                    addLine(view, BuddyNameUtil.getBuddyDisplayName(zoomMessenger.getBuddyWithJID(jid), null));
                }
            }
            ZoomBuddy buddy = zoomMessenger == null ? null : zoomMessenger.getBuddyWithJID(requireArguments().getString(EXTRA_BUDDY_JID));
            if (buddy != null) {
                addLine(view, BuddyNameUtil.getBuddyDisplayName(buddy, null));
                addLine(view, buddy.getEmail());
                // A missing e-mail or phone adds no line, so the view never shows blank rows.
                addLine(view, buddy.getPhoneNumber());
            }
            return view;
        }

        /**
         * Null and empty text are skipped, so a value the messenger lacks leaves no empty row.
         */
        private static void addLine(@NonNull LinearLayout view, @Nullable String text) {
            if (text != null && !text.isEmpty()) {
                TextView line = new TextView(view.getContext());
                line.setText(text);
                view.addView(line);
            }
        }
    }
}
