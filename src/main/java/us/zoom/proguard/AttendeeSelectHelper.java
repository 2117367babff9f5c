/*
 * Builds the rows once, when the view is created, and keeps them in items alongside a parallel
 * list of names for the plain list adapter, so a tapped position indexes both. Rows come from
 * ConfPermissionUtils and from ConfInstManager's user list as they stand at that moment, so later
 * joins or leaves are not shown. Tapping a row sets the hosting activity's result and finishes it,
 * which hands the item back to the fragment that called show.
 */
package us.zoom.proguard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.LauncherActivity;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.view.ConfChatAttendeeItem;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

/**
 * The attendee picker: a list of the meeting chat's targets (everyone, the hosts and panelists in a
 * webinar, the waiting room while someone waits there, and every other user), opened through the
 * launcher for a result. The chosen target comes back as a ConfChatAttendeeItem under
 * EXTRA_WEBINAR_BUDDY. Whether a target may be used is for the compose bar to check.
 */
public class AttendeeSelectHelper extends Fragment {
    public static final String EXTRA_WEBINAR_BUDDY = "EXTRA_WEBINAR_BUDDY";

    /** Opens the picker for the meeting (the only group of conference instances here). */
    public static void show(@NonNull Fragment fragment, @NonNull ZmContextGroupSessionType sessionType,
            int requestCode) {
        // The launcher learns which fragment class to host through EXTRA_FRAGMENT. The picker's
        // result reaches the calling fragment's onActivityResult under requestCode.
        Intent intent = new Intent(fragment.requireContext(), LauncherActivity.class)
                .putExtra(LauncherActivity.EXTRA_FRAGMENT, AttendeeSelectHelper.class.getName());
        fragment.startActivityForResult(intent, requestCode);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        List<ConfChatAttendeeItem> items = new ArrayList<>();
        if (ConfPermissionUtils.isGRChatAllowed()) {
            // Only one of the two everyone rows is added, and it is always the first row.
            items.add(new ConfChatAttendeeItem(getString(R.string.zm_mi_everyone_chat_gr_267913), null, 3, null, -1));
        } else {
            items.add(new ConfChatAttendeeItem(getString(ConfChatUtils.getEveryoneLabelRes()), null, 0, null, -1));
        }
        if (ConfPermissionUtils.isWebinar()) {
            items.add(new ConfChatAttendeeItem(getString(R.string.zm_webinar_txt_hosts_and_panelists_245295), null, 1,
                    null, -1));
        }
        CmmUserList userList = ConfInstManager.getInstance().getUserList();
        // Users are gathered apart from items because the waiting-room row depends on all of them
        // and must come before them.
        List<ConfChatAttendeeItem> users = new ArrayList<>();
        boolean waiting = false;
        for (int i = 0; i < userList.getUserCount(); i++) {
            CmmUser user = userList.getUserAt(i);
            // Myself is left out by comparing against the object getMyself returns, and null
            // entries are skipped.
            if (user != null && user != userList.getMyself()) {
                users.add(new ConfChatAttendeeItem(user));
                // One user in silent mode is enough to add the waiting-room row.
                waiting |= user.inSilentMode();
            }
        }
        if (waiting) {
            items.add(new ConfChatAttendeeItem(getString(R.string.zm_lbl_role_in_waiting_room_289161), null, 2, null,
                    -1));
        }
        items.addAll(users);
        List<String> names = new ArrayList<>();
        for (ConfChatAttendeeItem item : items) {
            names.add(item.name);
        }
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes items directly, because names was built from items in the same
            // order.
            requireActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_WEBINAR_BUDDY, items.get(position)));
            requireActivity().finish();
        });
        return list;
    }
}
