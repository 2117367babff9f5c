/*
 * Feeds a RecyclerView with a list of chat contacts followed by any number of extra views that
 * callers append after them. setBuddyItems and updateBuddyItems copy the incoming list. With no
 * search keyword, the filtered mode puts the selected buddy and an "Anyone" row at the top; with a
 * keyword, the list is filtered by it. Both methods then toggle the empty view and refresh
 * everything. Buddy rows use view type -1, and each extra view uses its own index, so
 * onCreateViewHolder can pick between them. onBindViewHolder records every bound jid in recentJids
 * and hands the item to BuddyViewHolder, which fills the avatar, presence, status and role labels,
 * check mark and accessibility text. The keyword, filter mode and selected jid are only read when
 * the list is next set, so set them before calling setBuddyItems.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.PresenceStateView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import us.zoom.proguard.BuddyItemComparator;
import us.zoom.proguard.CallbackContext;
import us.zoom.proguard.ChatAppPictureUtil;
import us.zoom.proguard.CollectionUtil;
import us.zoom.proguard.LocaleUtils;
import us.zoom.proguard.StringUtil;
import us.zoom.uicommon.widget.view.ZMEllipsisTextView;
import us.zoom.videomeetings.R;

public class BuddyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Extra view keys start here and grow by one per added view, so the keys stay in ascending
     * insertion order and the index used by valueAt matches the order the views were added.
     */
    private static final int EXTRA_KEY_OFFSET = 100000;
    public static final int MODE_DEFAULT = 0;
    /**
     * Only this mode adds the selected and Anyone rows, and updateBuddyItems does nothing in any
     * other mode.
     */
    public static final int MODE_FILTERED = 1;
    /**
     * Used to identify list items with buddies in their view type
     */
    private static final int BUDDY_VIEW_TYPE = -1;

    /**
     * Passed to bind as isBroadcast, where it picks the host label instead of the plain owner
     * label.
     */
    private final boolean pmcMode;
    @LayoutRes
    private final int itemLayoutRes;
    /**
     * Views shown after all buddy rows; the adapter keeps them and wraps the same View instance in
     * a holder when that row is created.
     */
    private SparseArrayCompat<View> extraViews = new SparseArrayCompat<>();
    /**
     * List of {@link MMBuddyItem} for the adapter
     */
    private List<MMBuddyItem> buddyItems;
    /**
     * When null, onBindViewHolder sets no click or long click listeners on the rows.
     */
    private BuddyItemListener listener;

    /**
     * Compared with each row's jid to show the check mark; in filtered mode without a keyword the
     * matching buddy is also put at the top.
     */
    @Nullable
    private String selectedJid;
    private Context context;
    /**
     * Made visible when the list ends up empty after setBuddyItems or updateBuddyItems, and hidden
     * otherwise.
     */
    @Nullable
    private View emptyView;

    /**
     * The jids of the owners of the group; the first one is shown as owner.
     */
    private List<String> ownerJids;

    /**
     * The jids of the sub admins of the group.
     */
    private List<String> subAdminJids;

    /**
     * The jids of the announcers of the group.
     */
    private List<String> announcerJids;

    /**
     * Source of the messenger, the buddy repository and the per-jid chat check used while binding.
     */
    @NonNull
    private final CallbackContext messengerHelper;

    /**
     * Jids in the order their rows were last bound, each held once, with the latest at the end;
     * only clearRecentJids empties it.
     */
    @NonNull
    private List<String> recentJids = new ArrayList<>();

    /**
     * Indicates whether searching by the external keyword is enabled.
     */
    private boolean externalSearchEnabled = false;

    /**
     * Read by the next setBuddyItems or updateBuddyItems call; changing it alone does not refilter
     * the list.
     */
    private String searchKeyword;
    private int filterMode = MODE_DEFAULT;

    public BuddyListAdapter(Context context, @NonNull final CallbackContext messengerHelper, @LayoutRes int itemLayoutRes, final boolean pmcMode) {
        super();
        this.context = context;
        this.messengerHelper = messengerHelper;
        this.itemLayoutRes = itemLayoutRes;
        this.pmcMode = pmcMode;
    }

    public BuddyListAdapter(Context context, @NonNull final CallbackContext messengerHelper, @LayoutRes int itemLayoutRes) {
        // Delegates with pmcMode false, so owners get the plain owner label.
        this(context, messengerHelper, itemLayoutRes, false);
    }

    public void setExternalSearchEnabled(final boolean externalSearchEnabled) {
        this.externalSearchEnabled = externalSearchEnabled;
    }

    /**
     * Takes effect on the next setBuddyItems or updateBuddyItems call; the current rows are not
     * rebuilt.
     */
    public void setFilterMode(final int filterMode) {
        this.filterMode = filterMode;
    }

    public void clearRecentJids() {
        if (CollectionUtil.isEmpty(recentJids)) {
            return;
        }
        recentJids.clear();
    }

    /**
     * Hide all the extra views of the adapter
     */
    public void hideExtraViews() {
        if (extraViews.size() <= 0) {
            return;
        }
        // Only changes visibility; the views still count in getItemCount and keep their rows.
        for (int i = 0; i < extraViews.size(); i++) {
            View view = extraViews.valueAt(i);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Show all the extra views of the adapter
     */
    public void showExtraViews() {
        if (extraViews.size() <= 0) {
            return;
        }
        for (int i = 0; i < extraViews.size(); i++) {
            View view = extraViews.valueAt(i);
            view.setVisibility(View.VISIBLE);
        }
    }

    public void setSubAdminJids(final List<String> subAdminJids) {
        this.subAdminJids = subAdminJids;
    }

    /**
     * No refresh happens here; the keyword is applied when the list is next set.
     */
    public void setSearchKeyword(@Nullable final String keyword) {
        this.searchKeyword = keyword;
    }

    public void setSelectedJid(@Nullable final String selectedJid) {
        this.selectedJid = selectedJid;
    }

    /**
     * Sort the buddies inside the adapter's list
     */
    public void sortBuddies() {
        // Sorts in place with the current locale; filterBuddies also calls it, so filtered results
        // come out in the same order.
        Collections.sort(buddyItems, new BuddyItemComparator(LocaleUtils.getLocale()));
    }

    public void setOwnerJids(final List<String> ownerJids) {
        this.ownerJids = ownerJids;
    }

    /**
     * Replace the buddies of the adapter. Without a search keyword the list is sorted and the
     * "Anyone" item is added in the filtered mode, otherwise the list is filtered by the keyword.
     *
     * @param buddyItems The list containing the {@link MMBuddyItem} to be added the adapter.
     */
    public void setBuddyItems(final List<MMBuddyItem> buddyItems) {
        // Copying keeps the later sorting, filtering and row insertion from changing the caller's
        // list.
        this.buddyItems = new ArrayList<>(buddyItems);
        // While a keyword is set, the selected and Anyone rows are never added, and only matching
        // buddies remain.
        if (TextUtils.isEmpty(searchKeyword)) {
            sortBuddies();
            addSelectedAndAnyoneItems();
        } else {
            filterBuddies(searchKeyword);
        }
        if (emptyView != null) {
            // In filtered mode without a keyword, the Anyone row is always present, so the empty
            // view stays hidden there.
            emptyView.setVisibility(this.buddyItems.size() == 0 ? View.VISIBLE : View.GONE);
        }
        // Full refresh, since sorting or filtering can move any row.
        notifyDataSetChanged();
    }

    public void updateBuddyItems(@NonNull final List<MMBuddyItem> buddyItems) {
        // Calls in any mode other than MODE_FILTERED are ignored and the current rows stay.
        if (filterMode != MODE_FILTERED) return;
        this.buddyItems = new ArrayList<>(buddyItems);
        // Unlike setBuddyItems, this path keeps the incoming order when there is no keyword; only
        // the filtering path sorts.
        if (TextUtils.isEmpty(searchKeyword)) {
            addSelectedAndAnyoneItems();
        } else {
            filterBuddies(searchKeyword);
        }
        if (emptyView != null) {
            emptyView.setVisibility(this.buddyItems.size() == 0 ? View.VISIBLE : View.GONE);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the first row whose jid matches and refreshes only that position. For example, with
     * rows A, B, C and a new B, the index is 1, notifyItemChanged(1) runs and true is returned. If
     * no row matches, nothing changes and false is returned.
     */
    public boolean updateBuddyItem(@Nullable final MMBuddyItem newBuddyItem) {
        if (newBuddyItem == null || buddyItems == null) return false;
        int index = -1;
        for (int i = 0; i < buddyItems.size(); i++) {
            final MMBuddyItem buddyItem = buddyItems.get(i);
            if (buddyItem != null && StringUtil.isSameString(buddyItem.buddyJid, newBuddyItem.buddyJid)) {
                index = i;
                buddyItems.set(i, newBuddyItem);
                break;
            }
        }
        if (index != -1) {
            notifyItemChanged(index);
        }
        return index != -1;
    }

    /**
     * Neither notifies the RecyclerView nor updates the empty view, so the caller must refresh
     * afterwards.
     */
    public void clearBuddyItems() {
        if (buddyItems != null) {
            buddyItems.clear();
        }
    }

    /**
     * Filter the buddies according to the search keyword.
     *
     * @param keyword The search keyword indicating the buddies to be kept.
     */
    private void filterBuddies(String keyword) {
        // An empty list is left as it is and is not sorted.
        if (CollectionUtil.isEmpty(buddyItems)) {
            return;
        }
        Locale locale = LocaleUtils.getLocale();
        // The keyword and each name or email are lowercased with the same locale, so matching
        // ignores case.
        final String key = keyword.toLowerCase(locale);
        List<MMBuddyItem> buddyItemList = new LinkedList<>();

        final boolean keywordMatchesExternal;
        // The localized external keyword decides whether typing it should list external users and
        // robots. If that word has under 3 letters, the key must equal it exactly. Otherwise the
        // key needs at least 3 letters and must begin the word, so a 2-letter key never matches an
        // 8-letter word.
        if (externalSearchEnabled) {
            final String externalKeywords = context.getString(R.string.zm_im_session_members_external_keywords_393577).toLowerCase(locale);
            // If we need to search with external keyword, do it here.
            keywordMatchesExternal = externalKeywords.length() < 3 ? StringUtil.isSameString(externalKeywords, key) : key.length() >= 3 && externalKeywords.startsWith(key);
        } else {
            keywordMatchesExternal = false;
        }
        // Iterating backwards has no effect on the result, because the kept items are sorted again
        // at the end.
        for (int i = buddyItems.size() - 1; i >= 0; i--) {
            MMBuddyItem buddyItem = buddyItems.get(i);
            String screenName = buddyItem.getScreenName();
            // The screen name is tried first and the email only if the name does not match, so
            // each item is added at most once.
            if (screenName != null && screenName.length() > 0 && screenName.toLowerCase(locale).contains(key)) {
                buddyItemList.add(buddyItem);
            } else {
                String email = buddyItem.getEmail();
                if (email != null && email.length() > 0 && email.toLowerCase(locale).contains(key)) {
                    buddyItemList.add(buddyItem);
                } else if (keywordMatchesExternal) {
                    boolean isOutsideUser = buddyItem.getLocalContact() != null && buddyItem.getLocalContact().isExternalUser();
                    boolean isRobot = buddyItem.isRobot();
                    if (isOutsideUser || isRobot) {
                        buddyItemList.add(buddyItem);
                    }
                }
            }
        }
        // Refills the same list object rather than replacing the field, then sorts the kept items.
        buddyItems.clear();
        buddyItems.addAll(buddyItemList);
        sortBuddies();
    }

    public void setEmptyView(@Nullable View view) {
        emptyView = view;
    }

    /**
     * In the filtered mode without a search keyword, add the selected buddy (unless it is the
     * current user) and the "Anyone" item at the top of the list.
     */
    private void addSelectedAndAnyoneItems() {
        // Repeats the caller's mode and keyword checks, so a call outside filtered mode or while
        // searching adds nothing.
        if (filterMode != MODE_FILTERED) return;
        if (!StringUtil.isEmpty(searchKeyword)) {
            return;
        }
        // Starts an empty list so the Anyone row can still be added when no items have been set.
        if (buddyItems == null) {
            buddyItems = new ArrayList<>();
        }
        // Insertion slot: the selected buddy goes to 0 and Anyone right after it at 1; without a
        // selected buddy, Anyone is at 0.
        int position = 0;
        ZoomMessenger zoomMessenger = messengerHelper.getZoomMessenger();
        // add the selected buddy if it is not the current user.
        if (!StringUtil.isEmpty(selectedJid) && zoomMessenger != null) {
            ZoomBuddy myself = zoomMessenger.getMyself();
            // The current user is never pinned, even when selected, and nothing is pinned when the
            // messenger has no myself entry.
            if (myself != null && !selectedJid.equals(myself.getJid())) {
                ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(selectedJid);
                if (buddy != null && !StringUtil.isEmpty(buddy.getJid())) {
                    ZmBuddyMetaInfo contact = messengerHelper.getBuddyRepository().getBuddyByJid(buddy.getJid());
                    MMBuddyItem buddyItem = new MMBuddyItem(messengerHelper, buddy, contact);
                    // Inserted at the top without removing any row with the same jid further down
                    // the list.
                    buddyItems.add(position++, buddyItem);
                }
            }
        }
        // add Anyone.
        MMBuddyItem buddyItem = new MMBuddyItem();
        // The flag sends this row to bindAnyone, which needs no jid or contact data.
        buddyItem.isAnyone = true;
        buddyItems.add(position, buddyItem);
    }

    /**
     * Keys grow from the offset: the first view gets 100000 and the second 100001. No notify is
     * sent, so the new row appears on the next refresh.
     */
    public void addExtraView(View view) {
        extraViews.put(getExtraViewCount() + EXTRA_KEY_OFFSET, view);
    }

    public int getExtraViewCount() {
        return extraViews.size();
    }

    @Nullable
    public MMBuddyItem getBuddyItem(int position) {
        // Returns null for negative positions and for positions past the buddy rows, including
        // extra view positions.
        if (buddyItems == null || position < 0 || position > buddyItems.size() - 1) {
            return null;
        }
        return buddyItems.get(position);
    }

    public List<MMBuddyItem> getBuddyItems () {
        // Returns the adapter's own list, so changes made through it bypass the notifications.
        return buddyItems;
    }

    public void setAnnouncerJids(final List<String> announcerJids) {
        this.announcerJids = announcerJids;
    }

    /**
     * Returns the live list, so it reflects later binds and clears.
     */
    @NonNull
    public List<String> getRecentJids() {
        return recentJids;
    }

    @Override
    public int getItemCount() {
        // Creating the list here lets the RecyclerView ask for the count before any items are set.
        if (buddyItems == null) {
            buddyItems = new ArrayList<>();
        }
        // Buddy rows come first and extra views follow; for example, 5 buddies and 2 extra views
        // give 7 rows.
        return buddyItems.size() + extraViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the buddies map to the extra view index; with 5 buddies, position 6 gives
        // type 1, the second extra view.
        if (position < buddyItems.size()) {
            return BUDDY_VIEW_TYPE;
        } else {
            return position - buddyItems.size();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Extra view rows fall through without binding, as their content belongs to the caller.
        if (getItemViewType(position) == BUDDY_VIEW_TYPE && holder instanceof BuddyViewHolder) {
            if (buddyItems == null || buddyItems.get(position) == null) {
                return;
            }
            final MMBuddyItem buddyItem = buddyItems.get(position);
            if (buddyItem != null && !StringUtil.isEmpty(buddyItem.getBuddyJid())) {
                // Removing before adding moves a rebound jid to the end, so each jid stays in the
                // list once and the latest bind is last.
                recentJids.remove(buddyItem.getBuddyJid());
                recentJids.add(buddyItem.getBuddyJid());
            }
            ((BuddyViewHolder) holder).bind(buddyItems.get(position), ownerJids, subAdminJids, announcerJids, selectedJid, pmcMode);
            // Listeners are only attached when a listener is set; a holder keeps listeners from
            // earlier binds otherwise.
            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Looks up the item at the position the row was bound with, at the time of
                        // the click.
                        listener.onBuddyClick(buddyItems.get(position));
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        listener.onBuddyLongClick(buddyItems.get(position));
                        // The long press is consumed, so no click follows on release.
                        return true;
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each buddy row inflates the layout given to the constructor without attaching it to the
        // parent.
        if (viewType == BUDDY_VIEW_TYPE) {
            View v = LayoutInflater.from(context).inflate(itemLayoutRes, parent, false);
            return new BuddyViewHolder(v, context, messengerHelper);
        }
        // The view type is the extra view's index, since getItemViewType subtracts the buddy count
        // and keys keep insertion order; the caller's view itself becomes the holder's itemView.
        final View view = extraViews.valueAt(viewType);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void setOnRecyclerViewListener(BuddyItemListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the item at the clicked row; long clicks are consumed, so no plain click follows
     * them.
     */
    public interface BuddyItemListener {
        void onBuddyClick(MMBuddyItem item);

        void onBuddyLongClick(MMBuddyItem item);
    }

    /**
     * The view holder for adapter's items
     */
    public static class BuddyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Row root; bind and bindAnyone set its content description for accessibility.
         */
        private View rootView;
        private Context context;

        private AvatarView avatarView;
        private PresenceStateView presenceView;
        private ZMEllipsisTextView roleView;
        private TextView screenNameView;
        private TextView externalUserView;
        private TextView customMessageView;

        @NonNull
        private final CallbackContext messengerHelper;
        private ImageView checkedView;

        /**
         * The inflated layout must contain all of these ids, since bind uses each view without
         * null checks.
         */
        public BuddyViewHolder(@NonNull View itemView, Context context, @NonNull final CallbackContext messengerHelper) {
            super(itemView);
            this.context = context;
            rootView = itemView;
            this.messengerHelper = messengerHelper;
            avatarView = itemView.findViewById(R.id.avatarView);
            presenceView = itemView.findViewById(R.id.presenceStateView);
            roleView = itemView.findViewById(R.id.txtRole);
            screenNameView = itemView.findViewById(R.id.txtScreenName);
            externalUserView = itemView.findViewById(R.id.txtExternalUser);
            customMessageView = itemView.findViewById(R.id.txtCustomMessage);
            checkedView = itemView.findViewById(R.id.imgChecked);
        }

        /**
         * Bind data into the view holder, and then the data will be shown in the "list item" view.
         *
         * @param buddyItem     {@link MMBuddyItem} contains the data.
         * @param ownerJids     The jids of owners of the group; the first one is shown as owner.
         * @param subAdminJids  The jids of sub admins of the group.
         * @param announcerJids The jids of announcers of the group.
         * @param selectedJid   The jid of the checked item.
         * @param isBroadcast   Whether the owner is labeled with the PMC host label.
         */
        public void bind(@NonNull MMBuddyItem buddyItem, List<String> ownerJids, List<String> subAdminJids, List<String> announcerJids, @Nullable String selectedJid, final boolean isBroadcast) {
            // The Anyone row has its own fixed look and skips all contact handling.
            if (buddyItem.isAnyone) {
                bindAnyone(selectedJid);
                return;
            }
            ZmBuddyMetaInfo localContact = buddyItem.getLocalContact();
            // Spoken status appended at the end of the content description; it stays empty when no
            // status label applies.
            String accessibilityStatus = "";
            boolean isPending = false;
            if (localContact != null) {
                // Extend email contacts get their own avatar params; others use the contact's
                // normal avatar.
                if (buddyItem.getLocalContact().isExtendEmailContact()) {
                    avatarView.setAvatar(ChatAppPictureUtil.getExtendEmailAvatarParams(buddyItem.getLocalContact()));
                } else {
                    avatarView.setAvatar(ChatAppPictureUtil.getAvatarParams(buddyItem.getLocalContact()));
                }
            } else {
                // Without a local contact, the avatar is built from the item's path, name and jid.
                AvatarView.AvatarParams params = new AvatarView.AvatarParams(0, true);
                params.setPath(buddyItem.getAvatar())
                        .setNameAndJid(buddyItem.getScreenName(), buddyItem.getBuddyJid());
                avatarView.setAvatar(params);
            }

            if (messengerHelper.isCanChat(buddyItem.getBuddyJid())) {
                presenceView.setVisibility(View.VISIBLE);
            } else {
                presenceView.setVisibility(View.GONE);
            }

            // The reset clears presence left by a recycled row; with no local contact, it stays
            // reset.
            presenceView.resetState();
            //the buddy status
            if (buddyItem.getLocalContact() != null) {
                presenceView.setState(buddyItem.getLocalContact());
                // The custom message is hidden when the item's accountStatus field is 1, the same
                // value that gets the deactivated label below.
                if (!TextUtils.isEmpty(buddyItem.getLocalContact().getSignature()) && buddyItem.accountStatus != 1) {
                    customMessageView.setText(buddyItem.getLocalContact().getSignature());
                    customMessageView.setVisibility(View.VISIBLE);
                } else {
                    customMessageView.setVisibility(View.GONE);
                }
                // Primary color first, then overridden to secondary for deactivated, deleted and
                // pending contacts.
                screenNameView.setTextColor(ContextCompat.getColor(context, R.color.zm_v2_txt_primary_color));
                // Only one label is shown, in this order of precedence: deactivated, deleted,
                // robot, external, and finally pending for extend email contacts.
                if (buddyItem.getLocalContact().getAccountStatus() == 1) {
                    externalUserView.setText(R.string.zm_lbl_icon_deactivated_147326);
                    externalUserView.setVisibility(View.VISIBLE);
                    accessibilityStatus = context.getResources().getString(R.string.zm_lbl_deactivated_acc_147326);
                    screenNameView.setTextColor(ContextCompat.getColor(context, R.color.zm_v2_txt_secondary));
                } else if (buddyItem.getLocalContact().getAccountStatus() == 2) {
                    externalUserView.setText(R.string.zm_lbl_icon_deleted_147326);
                    externalUserView.setVisibility(View.VISIBLE);
                    accessibilityStatus = context.getResources().getString(R.string.zm_lbl_deleted_acc_147326);
                    screenNameView.setTextColor(ContextCompat.getColor(context, R.color.zm_v2_txt_secondary));
                } else if (buddyItem.isAuditRobot() || buddyItem.isRobot()) {
                    externalUserView.setText(R.string.zm_accessibility_robot_icon_395123);
                    externalUserView.setVisibility(View.VISIBLE);
                    accessibilityStatus = context.getResources().getString(R.string.zm_accessibility_robot_icon_395123);
                } else if (buddyItem.getLocalContact().isExternalUser()) {
                    externalUserView.setText(R.string.zm_lbl_external_128508);
                    externalUserView.setVisibility(View.VISIBLE);
                    accessibilityStatus = context.getResources().getString(R.string.zm_lbl_external_acc_128508);
                } else {
                    if (buddyItem.getLocalContact().isExtendEmailContact()) {
                        screenNameView.setTextColor(ContextCompat.getColor(context, R.color.zm_v2_txt_secondary));
                        externalUserView.setVisibility(View.GONE);
                        // Pending contacts get a "(pending)" suffix on their name below and no
                        // label.
                        isPending = true;
                    } else {
                        externalUserView.setVisibility(View.GONE);
                    }
                }
            } else {
                // A recycled row keeps no label, custom message or color of its last contact.
                customMessageView.setVisibility(View.GONE);
                // Combined with the resets in the other branch, this leaves no label, message or
                // color from the row's previous contact.
                externalUserView.setVisibility(View.GONE);
                screenNameView.setTextColor(ContextCompat.getColor(context, R.color.zm_v2_txt_primary_color));
            }

            // The pending text is appended straight after the name in parentheses, with no space.
            StringBuilder sb = new StringBuilder();
            sb.append(buddyItem.getScreenName());
            if (isPending) {
                sb.append("(");
                sb.append(context.getString(R.string.zm_mm_lbl_pending_68451));
                sb.append(")");
            }
            screenNameView.setText(sb.toString());

            // Only the first owner jid counts; any later owner jids get no owner label.
            boolean isOwner = ownerJids != null && ownerJids.size() > 0
                    && ownerJids.get(0).equals(buddyItem.buddyJid);
            boolean isAnnouncer = !CollectionUtil.isEmpty(announcerJids) && announcerJids.contains(buddyItem.buddyJid);
            boolean isSubAdmin = !CollectionUtil.isEmpty(subAdminJids) && subAdminJids.contains(buddyItem.buddyJid);
            // only the owner label goes into roleDesc; the sub admin label is appended separately below
            String roleDesc = "";
            // Only one role is shown, with owner first, then announcer, then sub admin; the
            // announcer label is skipped when accountStatus is 1.
            if (isOwner) {
                // isBroadcast, taken from the adapter's pmcMode, picks the host wording for the
                // owner.
                if (isBroadcast) {
                    roleDesc = context.getResources().getString(R.string.zm_mm_lbl_pmc_group_owner_host_453160);
                } else {
                    roleDesc = context.getResources().getString(R.string.zm_mm_lbl_group_owner_358252);
                }
                roleView.setText(roleDesc);
                roleView.setVisibility(View.VISIBLE);
            } else if (isAnnouncer && buddyItem.accountStatus != 1) {
                roleView.setText(context.getResources().getString(R.string.zm_mm_lbl_group_announcer_128567));
                roleView.setVisibility(View.VISIBLE);
            } else if (isSubAdmin) {
                roleView.setText(context.getResources().getString(R.string.zm_mm_lbl_group_sub_admin_358252));
                roleView.setVisibility(View.VISIBLE);
            } else {
                roleView.setVisibility(View.GONE);
            }
            // Rows without a jid never show the check mark; others show it only when the jid
            // equals selectedJid.
            if (!StringUtil.isEmpty(buddyItem.getBuddyJid())) {
                this.checkedView.setVisibility(StringUtil.isSameString(buddyItem.getBuddyJid(), selectedJid) ? View.VISIBLE : View.GONE);
            } else {
                this.checkedView.setVisibility(View.GONE);
            }
            // The parts are joined without separators. The sub admin label is added whenever it
            // applies, even when the owner label is shown, while the announcer label never appears
            // here.
            rootView.setContentDescription(buddyItem.getScreenName() + roleDesc + (isSubAdmin ? context.getResources().getString(R.string.zm_mm_lbl_group_sub_admin_358252) : "") + accessibilityStatus);
        }

        /**
         * Bind the "Anyone" list item.
         */
        private void bindAnyone(@Nullable String selectedJid) {
            // Fixed no-avatar picture, with presence, message, label and role all hidden so
            // nothing from a recycled row stays.
            AvatarView.AvatarParams params = new AvatarView.AvatarParams(0, true);
            params.setResource(R.drawable.zm_no_avatar, null);
            avatarView.setAvatar(params);
            presenceView.setVisibility(View.GONE);
            customMessageView.setVisibility(View.GONE);
            externalUserView.setVisibility(View.GONE);
            roleView.setVisibility(View.GONE);
            screenNameView.setText(R.string.zm_lbl_filters_sent_by_anyone_212356);
            screenNameView.setTextColor(ContextCompat.getColor(context, R.color.zm_v2_txt_primary_color));
            rootView.setContentDescription(context.getString(R.string.zm_lbl_filters_sent_by_anyone_212356));
            // Checked only when selectedJid equals this fixed marker string, not any buddy jid.
            this.checkedView.setVisibility("search_member_selected_type_anyone_jid".equals(selectedJid) ? View.VISIBLE : View.GONE);
        }
    }
}
