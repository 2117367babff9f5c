/*
 * Shows recent contacts and groups in a searchable list where the user checks items, and reports
 * each check change to a SelectionListener. Loading, filtering, selection lookup and saved state
 * all go to an MMSelectRecentContactDataSource, which setDataSource links both ways; until it is
 * set, most public methods do nothing. A tap passes a chain of guards for contacts, then the
 * item's checked flag flips, the listener is told, and a newly checked group in non-folder mode
 * opens a member selector. Jids of bound contact rows are collected so refreshVCards can ask the
 * messenger to refresh just those buddies.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.mm.GroupAction;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.List;

import us.zoom.business.model.SelectContactsParamter;
import us.zoom.proguard.BaseRecyclerViewAdapter;
import us.zoom.proguard.CollectionUtil;
import us.zoom.proguard.ErrorReporter;
import us.zoom.proguard.MessengerProvider;
import us.zoom.proguard.ToastUtil;
import us.zoom.uicommon.widget.recyclerview.SearchListAdapter;
import us.zoom.uicommon.widget.recyclerview.ZMQuickSearchAdapter;

public class MMSelectRecentContactsListAdapter extends
        SearchListAdapter<MMBuddyItem> {
    private static final String TAG = "MMSelectRecentContactsListAdapter";

    /**
     * View type codes: getItemType produces only 0, 1, 3 and 4, and onCreateItemHolder switches on
     * the same values, giving any other code a blank View.
     */
    private static final int TYPE_CONTACT = 0;
    private static final int TYPE_CHECKABLE_CONTACT = 1;
    private static final int TYPE_RESERVED_2 = 2;
    private static final int TYPE_NO_MATCHES = 3;
    private static final int TYPE_ALMOST_THERE = 4;
    private static final int TYPE_RESERVED_5 = 5;

    @Nullable
    private SelectionListener listener;

    /**
     * Jids of contact rows bound so far, one entry per jid in order of most recent binding; it
     * only grows until clearBoundJids runs, and refreshVCards sends it to the messenger.
     */
    @NonNull
    private final List<String> boundJids = new ArrayList<>();

    @Nullable
    private MMSelectRecentContactDataSource datasource;
    private boolean showDisabled;

    /**
     * Adapts the base adapter's click signature to the private onItemClick, dropping the holder.
     */
    private final SearchListAdapter.OnItemClickListener<MMBuddyItem> itemClickListener =
            new SearchListAdapter.OnItemClickListener<MMBuddyItem>() {
                @Override
                public void onItemClick(@NonNull BaseRecyclerViewAdapter.ItemViewHolder holder, @NonNull View view, int position, @Nullable MMBuddyItem item) {
                    MMSelectRecentContactsListAdapter.this.onItemClick(view, position, item);
                }
            };

    /**
     * Registers the click adapter and turns off section headers, so the list is flat.
     */
    public MMSelectRecentContactsListAdapter(@NonNull Context ctx) {
        super(ctx);
        setOnItemClickListener(itemClickListener);

        setShowHeaders(false);
    }

    /**
     * Asks the messenger to refresh one group's info; when no messenger is available the request
     * is dropped silently.
     */
    private void refreshGroup(@Nullable String groupId) {
        ZoomMessenger zoomMessenger = MessengerProvider.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        zoomMessenger.refreshGroupInfo(groupId);
    }

    /**
     * Nothing is sent when no contact row has been bound or the messenger is unavailable.
     */
    public void refreshVCards() {
        if (CollectionUtil.isEmpty(this.boundJids)) {
            return;
        }

        ZoomMessenger zoomMessenger = MessengerProvider.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        zoomMessenger.refreshBuddyVCards(this.boundJids);
    }

    /**
     * Has the data source republish its current items; with no data source this does nothing.
     */
    public void reloadData() {
        if (this.datasource != null) {
            this.datasource.publishItems(getContext(), false);
        }
    }

    public void setShowDisabled(boolean showDisabled) {
        this.showDisabled = showDisabled;
    }

    /**
     * The filter is applied by the data source, which repopulates the adapter through the view
     * link made in setDataSource.
     */
    public void search(@NonNull String filter) {
        if (this.datasource != null) {
            this.datasource.setFilter(getContext(), filter);
        }
    }

    /**
     * Selection is owned by the data source, so without one every jid reads as unselected.
     */
    public boolean isSelected(@Nullable String buddyJid) {
        if (this.datasource != null) {
            return this.datasource.isSelected(buddyJid);
        }

        return false;
    }

    public void updateGroup(@Nullable String groupId) {
        if (this.datasource != null) {
            this.datasource.updateGroup(groupId);
        }
    }

    public void clearBoundJids() {
        if (CollectionUtil.isEmpty(this.boundJids)) {
            return;
        }

        this.boundJids.clear();
    }

    /**
     * Reloads items through the data source, unlike refresh, which only redraws the items already
     * held.
     */
    public void refreshList() {
        if (this.datasource != null) {
            this.datasource.loadItems(getContext());
        }
    }

    public void refresh() {
        notifyDataChanged();
    }

    /**
     * Removing the jid before adding it keeps one entry per jid and moves it to the end: binding
     * A, B, then A again leaves [B, A].
     */
    private void bindContactView(@NonNull MMSelectContactsListItemView itemView, final int position, @Nullable final MMSelectContactsListItem item) {
        if (item == null) {
            return;
        }

        this.boundJids.remove(item.getBuddyJid());
        this.boundJids.add(item.getBuddyJid());

        item.bindView(
                itemView, true, false, null, false, false, false, false, this.showDisabled);
        // The row's own click listener is cleared so taps go through the add-external layout,
        // which marks the item and runs the normal onItemClick path, but only while a listener is
        // set.
        if (item.isNeedToShowAddExternalUserLayout()) {
            itemView.showAddExternalUserLayout(true);
            itemView.setOnClickListener(null);
            itemView.findViewById(us.zoom.videomeetings.R.id.add_external_user_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        item.setClickedOnAddExternalContactShareLink(true);
                        onItemClick(v, position, item);
                    }
                }
            });
        }
    }

    private void checkAccountStatus(@NonNull MMSelectContactsListItem item) {
        ZmBuddyMetaInfo addrBookItem = item.getAddrBookItem();
        if (addrBookItem != null) {
            addrBookItem.getAccountStatus();
        }
    }

    /**
     * Group rows reuse the contact item view; the avatar is picked by kind: public or private
     * room, recurring or plain PMC group, else a generic group.
     */
    private void bindGroupView(@NonNull MMSelectContactsListItemView itemView, final int position, @Nullable final MMSelectGroupsListItem item) {
        if (item == null) {
            return;
        }

        itemView.setChecked(item.isChecked());
        itemView.setE2eFlag(item);
        itemView.setScreenName(item.getScreenName());

        if (item.isRoom()) {
            if (item.isPublic()) {
                itemView.setAvatar(us.zoom.videomeetings.R.drawable.zm_ic_avatar_room);
            } else {
                itemView.setAvatar(us.zoom.videomeetings.R.drawable.zm_ic_avatar_private_room);
            }
        } else if (item.isPMCGroup()) {
            if (item.isPMCRecurring()) {
                itemView.setAvatar(us.zoom.videomeetings.R.drawable.zm_ic_pmc_recurring);
            } else {
                itemView.setAvatar(us.zoom.videomeetings.R.drawable.zm_ic_pmc);
            }
        } else {
            itemView.setAvatar(us.zoom.videomeetings.R.drawable.zm_ic_avatar_group);
        }

        itemView.setFolderInfo(item.isFolderMode(), item.getFolderId(), item.itemId);
    }

    /**
     * Result is a toggled item plus a listener callback; with no data source the tap is reported
     * as an error and ignored.
     */
    private void onItemClick(@NonNull View v, int position, @Nullable MMBuddyItem item) {
        if (item == null) {
            return;
        }

        if (this.datasource == null) {
            ErrorReporter.report("there is no data source set in MMSelectRecentContactsListAdapter");
            return;
        }

        boolean isFolderMode = this.datasource.isFolderMode();
        List<String> preSelectedIds = this.datasource.getCheckedSessionIds();

        // Contact guards run in order: in non-folder mode a pre-selected or disabled contact
        // cannot be toggled, while the external-user restriction (with a toast) and the IB block
        // apply in every mode. For example, in folder mode a pre-selected contact can still be
        // unchecked.
        if (item instanceof MMSelectContactsListItem) {
            String chatId;
            chatId = item.getItemId();
            // Pre-selected items cannot be toggled unless the data source allows it
            if (!isFolderMode && CollectionUtil.contains(preSelectedIds, chatId)) {
                return;
            }
            MMSelectContactsListItem contactItem = (MMSelectContactsListItem)item;

            if (!contactItem.isIncludeExternal()) {
                ToastUtil.showToast(this.getContext().getString(us.zoom.videomeetings.R.string.zm_lbl_external_users_cannot_added_160938), Toast.LENGTH_SHORT);
                return;
            }

            if (!isFolderMode && contactItem.isDisabled()) {
                return;
            }

            if (item.isBlockedByIB(MessengerProvider.getInstance())) {
                return;
            }
        }

        // The flag flips before the listener is called, so the callback sees the new state.
        item.setIsChecked(!item.isChecked());
        if (item.isChecked()) {
            this.notifySelected(item);
        } else {
            this.notifyUnchecked(item);
        }
        if (item instanceof MMSelectContactsListItem) {
            this.checkAccountStatus((MMSelectContactsListItem) item);
        } else if (item instanceof MMSelectGroupsListItem) {
            // The selector opens only for a group that is now checked outside folder mode; see
            // openGroupSelector.
            openGroupSelector((MMSelectGroupsListItem) item, isFolderMode, this.datasource.isOnlySameOrganization(), preSelectedIds);
        }

        // Rebinds only the tapped row so its check mark reflects the new state.
        refreshItem(position);
    }

    /**
     * Unchecks a contact from outside the list: the matching row is found by itemId, unchecked and
     * redrawn. The listener is told even when itemId is empty or no row matches, such as an item
     * filtered out of the current list.
     */
    public void removeBuddy(@Nullable MMSelectContactsListItem contactItem) {
        if (contactItem == null) {
            return;
        }

        ZMQuickSearchAdapter.SearchResult result = null;
        if (!TextUtils.isEmpty(contactItem.itemId)) {
            result = findItem(mmBuddyItem -> TextUtils.equals(contactItem.itemId, mmBuddyItem.itemId));
        }

        if (result != null) {
            ((MMBuddyItem) result.getItem()).setIsChecked(false);
        }
        this.notifyUnchecked(contactItem);
        if (result != null) {
            refreshItem(result.getPosition());
        }
    }

    private void notifyUnchecked(@NonNull MMBuddyItem buddyItem) {
        if (this.listener != null) {
            this.listener.onItemCheckChanged(false, buddyItem);
        }
    }

    private void notifySelected(@NonNull MMBuddyItem buddyItem) {
        if (this.listener != null) {
            this.listener.onItemCheckChanged(true, buddyItem);
        }
    }

    public void setListener(@Nullable SelectionListener selectionListener) {
        this.listener = selectionListener;
    }

    /**
     * Links both ways so the data source can push items into this adapter; call it before load,
     * search or restoreState, which otherwise do nothing.
     */
    public void setDataSource(@NonNull MMSelectRecentContactDataSource dataSource) {
        this.datasource = dataSource;
        dataSource.setView(this);
    }

    /**
     * The tab value is passed through unchanged to the data source.
     */
    public void loadItems(@Nullable String filter, int tab) {
        if (this.datasource == null) {
            return;
        }
        this.datasource.loadItems(getContext(), filter, tab);
    }

    /**
     * The jids given here become the pre-selected set inside the data source, later read back
     * through getCheckedSessionIds in onItemClick.
     */
    public void loadWithPreselected(
            @Nullable String filter, @Nullable List<String> selectedJids) {
        if (this.datasource == null) {
            return;
        }
        this.datasource.loadWithPreselected(getContext(), filter, selectedJids);
    }

    /**
     * Only the group id from the action is used; the action type and error text do not change what
     * happens.
     */
    public void onGroupAction(
            int actionType, @Nullable GroupAction groupAction, String errorString) {
        if (groupAction == null) {
            return;
        }

        String groupId = groupAction.getGroupId();
        if (this.datasource != null) {
            this.datasource.updateGroup(groupId);
        }
    }

    public void saveState(@NonNull Bundle outState) {
        if (this.datasource != null) {
            this.datasource.saveState(outState);
        }
    }

    /**
     * Restoring needs the data source already set, or the saved selection is dropped.
     */
    public void restoreState(@NonNull Bundle savedInstanceState) {
        if (this.datasource != null) {
            this.datasource.restoreState(savedInstanceState);
        }
    }

    /**
     * Refreshes the group's info first, then, if a listener is set, builds the parameters for a
     * contacts-only selector scoped to this group. Pre-selected ids come from the data source and
     * may be deselected there.
     */
    private void openGroupSelector(
        @NonNull MMSelectGroupsListItem item, boolean folderMode, boolean isOnlySameOrganization,
        @Nullable List<String> preSelectedItems) {
        if (folderMode || !item.isChecked()) {
            return;
        }

        refreshGroup(item.itemId);
        if (this.listener != null) {
            SelectContactsParamter parameter = new SelectContactsParamter();
            parameter.title = item.getGroupName();
            parameter.btnOkText = this.getContext().getString(us.zoom.videomeetings.R.string.zm_btn_done_43757);
            parameter.filterZoomRooms = true;
            parameter.includeRobot = false;
            parameter.ableToDeselectPreSelected = true;
            parameter.inviteChannel = true;
            parameter.isInvitingMember = true;
            parameter.isContainsAllInGroup = false;
            parameter.preSelectedItems = preSelectedItems;
            parameter.groupId = item.itemId;
            parameter.isOnlySameOrganization = isOnlySameOrganization;
            parameter.isShowOnlyContacts = true;
            this.listener.openSelector(parameter);
        }
    }

    /**
     * Types without a case, such as 2 and 5, get an empty View so the holder is never built around
     * null.
     */
    @NonNull
    @Override
    public BaseRecyclerViewAdapter.ItemViewHolder onCreateItemHolder(@NonNull ViewGroup parent, int itemType) {
        View itemView = null;

        switch (itemType) {
            case TYPE_CONTACT:
                itemView = createContactView(parent);
                break;

            case TYPE_CHECKABLE_CONTACT:
                itemView = createCheckableView(parent);
                break;

            case TYPE_ALMOST_THERE:
                itemView = createAlmostThereView(parent);
                break;

            case TYPE_NO_MATCHES:
                itemView = createNoMatchesView(parent);
                break;
        }
        if (itemView == null) {
            itemView = new View(parent.getContext());
        }
        return new BaseRecyclerViewAdapter.ItemViewHolder(itemView);
    }

    @NonNull
    private View createContactView(ViewGroup parent) {
        MMSelectContactsListItemView itemView = new MMSelectContactsListItemView(this.getContext());
        return itemView;
    }

    /**
     * Used for every non-contact item, in practice group rows: presence is hidden, the check box
     * shown and the description cleared.
     */
    @NonNull
    private View createCheckableView(ViewGroup parent) {
        MMSelectContactsListItemView itemView = new MMSelectContactsListItemView(this.getContext());
        itemView.setHidePresencePanel(true);
        itemView.setCheckVisible(true);
        itemView.setDescription(null, false);
        return itemView;
    }

    /**
     * Placeholder row prompting for a complete email address; it has no per-item content beyond
     * the hint.
     */
    @NonNull
    private View createAlmostThereView(ViewGroup parent) {
        MMSelectContactsListItemView itemView = new MMSelectContactsListItemView(this.getContext());
        itemView.showEmptyHint(us.zoom.videomeetings.R.drawable.zm_mm_email_not_found_holder,
                us.zoom.videomeetings.R.string.zm_mm_share_invite_link_almost_there_enter_complete_email_459929);
        return itemView;
    }

    /**
     * Placeholder row shown when the search matched nothing.
     */
    @NonNull
    private View createNoMatchesView(ViewGroup parent) {
        MMSelectContactsListItemView itemView = new MMSelectContactsListItemView(this.getContext());
        itemView.showEmptyHint(us.zoom.videomeetings.R.drawable.ic_im_question_icon,
                us.zoom.videomeetings.R.string.zm_mm_share_invite_link_no_matches_found_459929);
        return itemView;
    }

    /**
     * Almost-there and no-matches rows are also MMSelectContactsListItem, so they pass through
     * bindContactView and add their jid to boundJids like ordinary contacts.
     */
    @Override
    public void onBindItem(@NonNull BaseRecyclerViewAdapter.ItemViewHolder holder, int position, @NonNull MMBuddyItem item) {
        // The casts hold because the contact and group items get types 0, 1, 3 or 4, all created
        // as MMSelectContactsListItemView; other item classes are left unbound.
        if (item instanceof MMSelectContactsListItem) {
            bindContactView(
                    (MMSelectContactsListItemView) holder.itemView, position, (MMSelectContactsListItem) item);
        } else if (item instanceof MMSelectGroupsListItem) {
            bindGroupView(
                    (MMSelectContactsListItemView) holder.itemView, position, (MMSelectGroupsListItem) item);
        }
    }

    /**
     * Almost-there is tested before no-matches, so an item with both flags gets the almost-there
     * row; any item that is not a contact item gets the checkable layout.
     */
    @Override
    public int getItemType(@NonNull MMBuddyItem item, int position) {
        if (item instanceof MMSelectContactsListItem) {
            MMSelectContactsListItem contactItem = (MMSelectContactsListItem) item;
            if (contactItem.isAlmostThere()) {
                return TYPE_ALMOST_THERE;
            } else if (contactItem.isNoMatches()) {
                return TYPE_NO_MATCHES;
            } else {
                return TYPE_CONTACT;
            }
        } else {
            return TYPE_CHECKABLE_CONTACT;
        }
    }

    /**
     * Callbacks to the screen hosting the list; this adapter itself calls only onItemCheckChanged
     * and openSelector.
     */
    public interface SelectionListener {
        void onReset();

        void onDataChanged();

        void onItemCheckChanged(boolean itemChecked, @NonNull MMBuddyItem item);

        void openSelector(@NonNull SelectContactsParamter parameter);
    }
}
