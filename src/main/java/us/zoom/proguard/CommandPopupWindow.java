/*
 * Builds a drop-down of mention candidates under a compose box and keeps it in step with typing.
 * The constructor records where the "@" sits, fills the candidate list for a group chat in mode 2,
 * and wires up the adapter. show attaches a text watcher that refilters or closes the window, and
 * any dismissal detaches it. Picking a row closes the window first, then tells the listener which
 * contact to insert and which range of text to replace.
 */
package us.zoom.proguard;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.mm.MentionGroupMgr;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.mm.BuddyListAdapter;
import com.belrozo.videobox.view.mm.MMBuddyItem;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

/**
 * The list of whom one can mention, opened by typing "@" in a group chat's compose box (anchor):
 * the group's members, its mention groups and everyone (jid "jid_select_everyone"). The list is
 * filtered by what is typed after the "@"; picking a row tells the listener the row's contact and
 * the range of "@…" to replace.
 */
public class CommandPopupWindow extends PopupWindow {
    @NonNull
    private final BuddyListAdapter adapter;
    @NonNull
    private final List<MMBuddyItem> items = new ArrayList<>();
    @Nullable
    private final EditText editText;
    /**
     * Index of the "@" in the text, taken as the character just before the cursor at construction;
     * for "hi @" with the cursor at 4 it is 3.
     */
    private final int atPosition;
    @Nullable
    private OnCommandClickListener listener;
    @NonNull
    private final TextWatcher filter = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The watcher is attached only when the compose box exists, so editText is non-null
            // whenever this runs.
            int end = editText.getSelectionEnd();
            // Closes the list once the cursor moves onto or before the "@", the text becomes too
            // short, or the "@" is replaced. For example, deleting the "@" from "hi @" leaves "hi
            // " of length 3, so atPosition 3 is out of range.
            if (end <= atPosition || atPosition >= s.length() || s.charAt(atPosition) != '@') {
                dismiss();
                return;
            }
            // The keyword is the text between the "@" and the cursor: for "hi @jo" with the cursor
            // at 6 it is "jo".
            adapter.setSearchKeyword(s.subSequence(atPosition + 1, end).toString());
            // The full candidate list is handed back after each keyword change; this code never
            // narrows the list itself.
            adapter.setBuddyItems(items);
        }
    };

    /** Mode 2 lists people to mention; threadId and navContext name the chat's place. */
    public CommandPopupWindow(@NonNull FragmentActivity activity, @NonNull View anchor, int mode, @Nullable String sessionId,
                              @Nullable String threadId, boolean isGroup, @NonNull CallbackContext messengerInst,
                              @NonNull INavContext navContext, int itemLayoutRes) {
        super(activity);
        editText = anchor instanceof EditText ? (EditText) anchor : null;
        // With no compose box the position is 0 and goes unused, because show and the click
        // handler both need the box.
        atPosition = editText == null ? 0 : editText.getSelectionEnd() - 1;
        ZoomMessenger zoomMessenger = messengerInst.getZoomMessenger();
        // Only a group chat whose group the messenger knows gets candidates; otherwise the list
        // stays empty.
        ZoomGroup group = zoomMessenger == null || !isGroup ? null : zoomMessenger.getGroupById(sessionId);
        if (mode == 2 && group != null) {
            for (String jid : group.getMemberJids()) {
                ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(jid);
                // Members the messenger has no buddy for are left out, and so is myself.
                if (buddy != null && !jid.equals(zoomMessenger.getMyself().getJid())) {
                    items.add(new MMBuddyItem(messengerInst, buddy, null));
                }
            }
            MentionGroupMgr mentionGroupMgr = zoomMessenger.getMentionGroupMgr();
            // Mention groups are added only when the setting is on, and they follow the members;
            // the everyone entry always comes last.
            if (zoomMessenger.isEnableMentionGroups()) {
                for (String id : mentionGroupMgr.getMentionGroups()) {
                    items.add(entry(messengerInst, id, mentionGroupMgr.getMentionGroupName(id)));
                }
            }
            items.add(entry(messengerInst, "jid_select_everyone", activity.getString(R.string.zm_lbl_mention_everyone)));
        }
        adapter = new BuddyListAdapter(activity, messengerInst, itemLayoutRes);
        adapter.setOnRecyclerViewListener(new BuddyListAdapter.BuddyItemListener() {
            @Override
            public void onBuddyClick(MMBuddyItem item) {
                // Dismissing first removes the watcher, so the listener's replacement of the "@…"
                // text does not run the filter again.
                dismiss();
                if (listener != null && editText != null) {
                    // The range runs from the "@" to the current cursor, e.g. 3 to 6 for "hi @jo",
                    // so the listener can replace "@jo".
                    listener.onCommandClick(item.getLocalContact(), atPosition, editText.getSelectionEnd());
                }
            }

            @Override
            public void onBuddyLongClick(MMBuddyItem item) {
            }
        });
        adapter.setBuddyItems(items);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        list.setBackgroundResource(android.R.color.white);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(activity.getResources().getDimensionPixelSize(R.dimen.zm_mention_list_height));
        setOutsideTouchable(true);
        // The watcher is removed on every dismissal, including one caused by an outside touch, so
        // a closed window does not react to later typing.
        setOnDismissListener(() -> {
            if (editText != null) {
                editText.removeTextChangedListener(filter);
            }
        });
    }

    @NonNull
    private static MMBuddyItem entry(@NonNull CallbackContext messengerInst, @NonNull String jid, @Nullable String name) {
        // Mention groups and the everyone entry have no buddy, so each gets a contact made from
        // only a jid and a screen name.
        ZmBuddyMetaInfo contact = new ZmBuddyMetaInfo(messengerInst);
        contact.setJid(jid);
        contact.setScreenName(name);
        return new MMBuddyItem(contact);
    }

    public void setOnCommandClickListener(@Nullable OnCommandClickListener listener) {
        this.listener = listener;
    }

    /** Opens the list over the compose box. */
    public void show() {
        if (editText != null) {
            // The watcher is added before showing, so the first keystroke after the "@" already
            // filters; without a compose box nothing is shown.
            editText.addTextChangedListener(filter);
            showAsDropDown(editText);
        }
    }

    public interface OnCommandClickListener {
        void onCommandClick(@Nullable Object data, int startPos, int endPos);
    }
}
