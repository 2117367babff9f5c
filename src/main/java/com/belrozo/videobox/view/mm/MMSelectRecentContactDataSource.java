/*
 * Supplies the rows for a recent-contact picker. With no filter it turns recent chat sessions into
 * contact and group rows. With a filter it starts an asynchronous local contact search, optionally
 * merged with server web-search results. The setters and restoreState should run before loading,
 * because these flags decide which sessions, buddies and groups pass filtering and how rows are
 * checked or disabled. setFilter or loadItems starts the work, and onLocalSearchResponse and
 * onIndicateSearch receive the later answers, refill the cached search lists and call
 * publishItems. publishItems drops contacts flagged by isIMBlockedByIB, tells the
 * InfoBarriesListener about them, hands the list to the fragment and caps what the adapter gets.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.belrozo.videobox.common.user.PTUserProfile;
import com.belrozo.videobox.model.ZmBuddyExtendInfo;
import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.ZmPTApp;
import com.belrozo.videobox.ptapp.mm.DraftSyncAdapter;
import com.belrozo.videobox.ptapp.mm.SearchMgr;
import com.belrozo.videobox.ptapp.mm.ZMSortUtil;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomBuddySearchData;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.ptapp.mm.ZoomPersonalFolderMgr;
import com.belrozo.videobox.view.WebSearchResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import us.zoom.business.buddy.IBuddyExtendInfo;
import us.zoom.core.helper.ZMLog;
import us.zoom.proguard.AtAllPermissionUtil;
import us.zoom.proguard.BuddyNameUtil;
import us.zoom.proguard.ChatSessionListItem;
import us.zoom.proguard.CollectionUtil;
import us.zoom.proguard.ContactLookupUtil;
import us.zoom.proguard.ExternalUserHelper;
import us.zoom.proguard.LocaleUtil;
import us.zoom.proguard.MessengerProvider;
import us.zoom.proguard.NavContextHelper;
import us.zoom.proguard.SelectRecentContactsFragment;
import us.zoom.proguard.StringUtil;
import us.zoom.videomeetings.R;

public class MMSelectRecentContactDataSource {

    private static final String TAG = "MMSelectRecentContactDataSource";

    /**
     * Caps how many buddy JIDs buildContactItems collects for a large-group current session. Once
     * 20 are gathered, further buddies are skipped entirely, from the rows as well as from the JID
     * list.
     */
    private static final int MAX_CONTACTS = 20;
    /**
     * Without web-search mode, searchBuddies keeps only the first 5 allowed matches after sorting.
     * In web-search mode every allowed match is kept.
     */
    private static final int MAX_LOCAL_BUDDY_RESULTS = 5;
    /**
     * publishItems gives the fragment the full list, but the adapter gets at most this many rows.
     */
    private static final int MAX_DISPLAY_ITEMS = MAX_CONTACTS;

    /**
     * Any filter change through setFilter clears this flag together with webSearchResult.
     */
    private boolean webSearchMode = false;
    /**
     * In folder mode, checked sessions are listed first and skipped in the normal scan, and robots
     * pass isBuddyAllowed. Rows also carry the folder id, and nothing is prechecked from
     * checkedSessionIds.
     */
    private boolean folderMode = false;

    /* whether to include e2e contact */
    private boolean includeE2E = false;
    /* whether blocked users are kept in the lists */
    private boolean excludeCurrentMembers = false;
    /**
     * Puts the signed-in user as the first row of the unfiltered list and lets them appear in
     * search results.
     */
    private boolean includeMyself = false;
    /**
     * When set, contacts prechecked through checkedSessionIds are also marked disabled. This has
     * no effect in folder mode, since nothing is prechecked there.
     */
    private boolean disableChecked = false;
    /**
     * Drives restriction in createContactItem. With no current session, external users become
     * disabled rows. With a session, anyone not same-org with the admin becomes disabled. It also
     * stops pending email-contact rows from being created.
     */
    private boolean allowExternalUsers = false;
    /**
     * Read only when allowExternalUsers is false and a current session exists. In that case true
     * leaves every contact enabled.
     */
    private boolean allowCrossOrg = true;

    /**
     * Sessions grouped into this folder count as recent even without activity, and every row is
     * tagged with this id.
     */
    @Nullable
    private String editingFolderId;
    /**
     * Empty means no current session. Group rows with this id are dropped in publishItems, and
     * large-group checks use it.
     */
    @Nullable
    private String currentSessionId = "";
    /**
     * Ids given as preselected. In folder mode they are moved to the top. Otherwise contacts whose
     * item id matches start checked.
     */
    @Nullable
    private ArrayList<String> checkedSessionIds;
    /**
     * Read once when the object is built. Filters at least this long make buildSearchResults offer
     * the web-search entry.
     */
    private final int minWebSearchLength = MessengerProvider.getInstance().getFilterMinLengthForWebSearch();

    /**
     * Rows for the unfiltered list, rebuilt from scratch by each buildContactItems call.
     */
    @NonNull
    private final List<MMBuddyItem> contactItems = new ArrayList<>();
    /**
     * Buddy JIDs from local search responses. Cleared when a new search starts and appended to by
     * each matching response.
     */
    @NonNull
    private final List<String> localBuddyJids = new ArrayList<>();
    /**
     * Session ids that a local search response did not resolve to a buddy. updateGroup drops
     * entries whose group has disappeared.
     */
    @NonNull
    private final List<String> localGroupIds = new ArrayList<>();
    /**
     * Last adopted server search answer with its key. collectWebSearchResults reuses it while its
     * key equals the filter, and it survives saveState/restoreState.
     */
    @Nullable
    private WebSearchResult webSearchResult;
    /**
     * Lowercased search text. Null or empty selects the recent-sessions list instead of search.
     */
    @Nullable
    private String mFilter;

    /**
     * Receives loaded items and progress callbacks and owns the user's selection. publishItems
     * does nothing while it is null.
     */
    @Nullable
    private SelectRecentContactsFragment uiCallback;

    /**
     * Cached search rows, rebuilt by refreshSearchResults and merged by buildSearchResults.
     */
    @Nullable
    private List<MMBuddyItem> searchGroupItems;
    @Nullable
    private List<MMBuddyItem> searchBuddyItems;

    /**
     * Id of the pending local search request. Responses with any other id are ignored.
     */
    @Nullable
    private String localSearchId;

    @Nullable
    private InfoBarriesListener infoBarriesListener;

    /**
     * Adapter fed by publishItems. Nothing is published while it is unset.
     */
    @Nullable
    private MMSelectRecentContactsListAdapter view;

    /**
     * Posted true each time a pending email-contact row is created. Nothing in this class posts
     * false.
     */
    @NonNull
    protected final MutableLiveData<Boolean> pendingContactLiveData = new MutableLiveData<>();

    /**
     * Told after each publish whether the list ended up empty only because every contact was
     * flagged by isIMBlockedByIB.
     */
    public interface InfoBarriesListener {
        void onInfoBarriesChanged(boolean emptyList);
    }

    public void setView(MMSelectRecentContactsListAdapter view) {
        this.view = view;
    }

    public void setExcludeCurrentMembers(boolean excludeCurrentMembers) {
        this.excludeCurrentMembers = excludeCurrentMembers;
    }

    public void setIncludeE2E(boolean includeE2E) {
        this.includeE2E = includeE2E;
    }

    public void setFolderMode(boolean folderMode) {
        this.folderMode = folderMode;
    }

    public void setAllowCrossOrg(boolean allowCrossOrg) {
        this.allowCrossOrg = allowCrossOrg;
    }

    public void setWebSearchMode(boolean webSearchMode) {
        this.webSearchMode = webSearchMode;
    }

    public void setAllowExternalUsers(boolean allowExternalUsers) {
        this.allowExternalUsers = allowExternalUsers;
    }

    public void setDisableChecked(boolean disableChecked) {
        this.disableChecked = disableChecked;
    }

    public void setOnInfoBarriesListener(@Nullable InfoBarriesListener listener) {
        this.infoBarriesListener = listener;
    }

    public void setIncludeMyself(boolean includeMyself) {
        this.includeMyself = includeMyself;
    }

    public LiveData<Boolean> getPendingContactLiveData() {
        return pendingContactLiveData;
    }

    public void setEditingFolderId(@Nullable String folderId) {
        this.editingFolderId = folderId;
    }

    public void setCurrentSessionId(@Nullable String sessionId) {
        // Empty or null input is ignored, so the previous id, initially empty, stays in place.
        if (StringUtil.isEmptyOrNull(sessionId)) {
            return;
        }
        this.currentSessionId = sessionId;
    }

    boolean isFolderMode() {
        return folderMode;
    }

    /**
     * Returns the allowExternalUsers flag as stored.
     */
    boolean isOnlySameOrganization() {
        return allowExternalUsers;
    }

    public void setCheckedSessionIds(@Nullable ArrayList<String> sessionIds) {
        this.checkedSessionIds = sessionIds;
    }

    @Nullable
    ArrayList<String> getCheckedSessionIds() {
        return this.checkedSessionIds;
    }

    /**
     * Writes under the same keys restoreState reads. The other flags, currentSessionId and
     * checkedSessionIds are not saved here.
     */
    void saveState(@NonNull Bundle bundle) {
        bundle.putBoolean("mIsWebSearchMode", this.webSearchMode);
        bundle.putBoolean("mIsEditingFolder", this.folderMode);
        bundle.putString("mEditingFolder", this.editingFolderId);
        bundle.putSerializable("mWebSearchResult", this.webSearchResult);
        bundle.putString("mFilter", this.mFilter);
    }

    /**
     * A jid counts as selected only while a fragment is attached and lists it among its selected
     * buddy ids.
     */
    boolean isSelected(@Nullable String jid) {
        return this.uiCallback != null && this.uiCallback.getSelectedBuddyIds().contains(jid);
    }

    @NonNull
    List<String> getLocalGroupIds() {
        return this.localGroupIds;
    }

    /**
     * Replaces the cached search row for jid with one rebuilt from fresh buddy data, returning
     * true. It returns false when there are no search rows, the messenger is missing, or no row
     * matches.
     */
    boolean updateBuddyItem(@Nullable String jid) {
        Fragment fragment = this.uiCallback;
        // A null fragment does not stop the update. Only an attached fragment that is not resumed
        // does.
        if (fragment != null && !fragment.isResumed()) {
            return false;
        }
        List<MMBuddyItem> list = this.searchBuddyItems;
        if (list != null && list.size() != 0) {
            ZoomMessenger zoomMessenger = MessengerProvider.getInstance().getZoomMessenger();
            if (zoomMessenger == null) {
                return false;
            }
            for (int i = 0; i < this.searchBuddyItems.size(); i++) {
                MMBuddyItem item = this.searchBuddyItems.get(i);
                if (item != null && StringUtil.isSameString(item.getBuddyJid(), jid)) {
                    ZMLog.i(TAG, "onIndicateBuddyInfoUpdatedWithJID, update contact item, jid=%s", jid);
                    ZoomBuddy buddyWithJID = zoomMessenger.getBuddyWithJID(jid);
                    // A matching row whose buddy can no longer be looked up is skipped, and the
                    // scan goes on to later rows.
                    if (buddyWithJID == null) {
                        continue;
                    } else {
                        ZmBuddyMetaInfo buddyInfo = ZmBuddyMetaInfo.fromZoomBuddy(buddyWithJID, MessengerProvider.getInstance());
                        if (buddyInfo != null) {
                            this.searchBuddyItems.set(i, new MMSelectContactsListItem(buddyInfo));
                        }
                        // Returns true even when metadata could not be built, in which case the
                        // old row stays.
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Finds the local search group session whose group matches groupId. If the messenger no longer
     * knows the group, its session id is removed from localGroupIds. Otherwise the group wrapper
     * is synced with the SDK. Only the first match is handled, and returning right after the
     * removal keeps the for-each from continuing over a list it just changed.
     */
    void updateGroup(@Nullable String groupId) {
        if (StringUtil.isEmptyOrNull(groupId)) {
            ZMLog.e(TAG, "updateZoomGroupByJid, sessionId is empty");
            return;
        }
        ZoomMessenger zoomMessenger = MessengerProvider.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        // A group counts as removed when the messenger cannot find it by id.
        boolean groupRemoved = true;
        if (zoomMessenger.getGroupById(groupId) != null) {
            groupRemoved = false;
        }
        List<String> list = this.localGroupIds;
        if (list != null) {
            for (String sessionId : list) {
                ZoomChatSession sessionById = zoomMessenger.getSessionById(sessionId);
                if (sessionById != null && sessionById.isGroup()) {
                    ZoomGroup sessionGroup = sessionById.getSessionGroup();
                    if (sessionGroup != null && StringUtil.isSameString(sessionGroup.getGroupID(), groupId)) {
                        if (groupRemoved) {
                            this.localGroupIds.remove(sessionId);
                            return;
                        } else {
                            MMZoomGroup.initWithZoomGroup(sessionGroup, MessengerProvider.getInstance()).syncGroupWithSDK(zoomMessenger);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the unfiltered list. Large-group buddy JIDs are handed to the fragment before the
     * rows are published.
     */
    private void loadRecentSessions(@NonNull Context context) {
        ZoomMessenger zoomMessenger = MessengerProvider.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        ArrayList<ChatSessionListItem> sessionItems = new ArrayList<>();
        ArrayList<String> largeGroupJids = new ArrayList<>();
        addRecentSessions(context, zoomMessenger, sessionItems);
        // Must follow addRecentSessions. That method sorts its list at the end, and this one
        // prepends afterwards, so checked sessions stay on top in their given order.
        addCheckedSessions(context, zoomMessenger, sessionItems);
        buildContactItems(zoomMessenger, sessionItems, largeGroupJids);
        SelectRecentContactsFragment ui = this.uiCallback;
        if (ui != null) {
            ui.onLargeGroupBuddiesLoaded(this.currentSessionId, largeGroupJids);
        }
        publishItems(context, true);
    }

    public void setUiCallback(@NonNull SelectRecentContactsFragment uiCallback) {
        this.uiCallback = uiCallback;
    }

    void restoreState(@NonNull Bundle bundle) {
        // Overwrites whatever setWebSearchMode and setFolderMode set earlier. A missing folder key
        // yields an empty folder id rather than null.
        this.webSearchMode = bundle.getBoolean("mIsWebSearchMode");
        this.folderMode = bundle.getBoolean("mIsEditingFolder");
        this.editingFolderId = bundle.getString("mEditingFolder", "");
        this.mFilter = bundle.getString("mFilter");
        this.webSearchResult = (WebSearchResult) bundle.getSerializable("mWebSearchResult");
    }

    /**
     * Collects sessions worth listing and sorts them with AtAllPermissionUtil.sortSessions before
     * returning.
     */
    private void addRecentSessions(@NonNull Context context, @NonNull ZoomMessenger zoomMessenger, @NonNull List<ChatSessionListItem> list) {
        ZoomBuddy myself = zoomMessenger.getMyself();
        String jid = myself != null ? myself.getJid() : null;
        ZoomPersonalFolderMgr zoomPersonalFolderMgr = zoomMessenger.getZoomPersonalFolderMgr();
        for (int i = 0; i < zoomMessenger.getChatSessionCount(); i++) {
            ZoomChatSession sessionAt = zoomMessenger.getSessionAt(i);
            if (sessionAt == null) {
                continue;
            }
            String sessionId = sessionAt.getSessionId();
            // Skips the user's own session. If myself is null, jid is null and only a null session
            // id would be skipped.
            if (TextUtils.equals(jid, sessionId)) {
                continue;
            }
            // sessions already grouped into the folder being edited
            boolean inEditingFolder = false;
            if (this.folderMode) {
                // Checked sessions are left out here because addCheckedSessions puts them at the
                // top, so skipping them avoids listing them twice.
                if (CollectionUtil.isInList(this.checkedSessionIds, sessionId)) {
                    continue;
                }
                if (zoomPersonalFolderMgr != null && sessionId != null) {
                    // isGroupedSession returns the folder holding the session. With folder "f1"
                    // being edited, a session grouped in "f1" gives true, while one in "f2" or in
                    // no folder gives false.
                    String folderId = zoomPersonalFolderMgr.isGroupedSession(sessionId);
                    inEditingFolder = !StringUtil.isEmptyOrNull(folderId) && TextUtils.equals(folderId, this.editingFolderId);
                }
            }
            // Keeps a session if it is in the edited folder, or has a last message, unread or
            // mark-unread count, a search-and-open time, or a draft. All other sessions are
            // dropped.
            if (inEditingFolder || sessionAt.getLastMessage() != null || sessionAt.getUnreadMessageCount() != 0 || sessionAt.getMarkUnreadMessageCount() != 0 || sessionAt.getLastSearchAndOpenSessionTime() != 0 || DraftSyncAdapter.getInstance().hasDraft(sessionAt.getSessionId(), null)) {
                ChatSessionListItem sessionItem = ChatSessionListItem.fromSession(sessionAt, zoomMessenger, context, inEditingFolder, MessengerProvider.getInstance(), NavContextHelper.getInstance());
                if (sessionItem != null) {
                    list.add(sessionItem);
                }
            }
        }
        AtAllPermissionUtil.sortSessions(list);
    }

    void loadItems(@NonNull Context context) {
        // An empty or null filter loads recent sessions right away. Otherwise a local search
        // starts and results arrive later through onLocalSearchResponse.
        if (StringUtil.isEmptyOrNull(this.mFilter)) {
            loadRecentSessions(context);
        } else {
            searchLocalContacts(context);
        }
    }

    /** The picker has a single list, so the tab does not change what is loaded for the filter. */
    void loadItems(@NonNull Context context, @Nullable String filter, int tab) {
        // Goes through setFilter, so nothing reloads when the filter equals the stored one. A null
        // filter is treated as empty.
        setFilter(context, filter != null ? filter : "");
    }

    void loadWithPreselected(@NonNull Context context, @Nullable String filter, @Nullable List<String> preselected) {
        // Copies the caller's list so later edits to it do not change checkedSessionIds. The
        // preselection shows only when the following call actually reloads.
        setCheckedSessionIds(preselected != null ? new ArrayList<>(preselected) : null);
        loadItems(context, filter, 0);
    }

    /**
     * Walks checked ids backwards, inserting each at index 0, so they end up leading the list in
     * their original order. For ids [a, b], b is inserted first and then a, giving a, b, followed
     * by the recent sessions. Each row is flagged as in the folder.
     */
    private void addCheckedSessions(@NonNull Context context, @NonNull ZoomMessenger zoomMessenger, @NonNull List<ChatSessionListItem> list) {
        if (this.folderMode && !CollectionUtil.isEmpty(this.checkedSessionIds)) {
            for (int size = this.checkedSessionIds.size() - 1; size >= 0; size--) {
                ZoomChatSession sessionById = zoomMessenger.getSessionById(this.checkedSessionIds.get(size));
                if (sessionById != null) {
                    ChatSessionListItem sessionItem = ChatSessionListItem.fromSession(sessionById, zoomMessenger, context, true, MessengerProvider.getInstance(), NavContextHelper.getInstance());
                    if (sessionItem != null) {
                        list.add(0, sessionItem);
                    }
                }
            }
        }
    }

    public void onIndicateSearch(@NonNull Context context, @Nullable String key, int result) {
        // Acts only when the answer's key matches the current filter per StringUtil.stringsEqual,
        // so answers for older filters are ignored. The result code is not used.
        if (StringUtil.stringsEqual(key, this.mFilter, false)) {
            ZoomMessenger zoomMessenger = MessengerProvider.getInstance().getZoomMessenger();
            if (zoomMessenger != null) {
                refreshSearchResults(context, zoomMessenger);
            }
        }
    }

    void setFilter(@NonNull Context context, @NonNull String filter) {
        if (!TextUtils.equals(this.mFilter, filter)) {
            // Non-empty filters are lowercased with the default locale, so "Bob" is stored as
            // "bob". Changing the filter also leaves web-search mode and drops the kept web result
            // before reloading.
            this.mFilter = TextUtils.isEmpty(filter) ? filter : filter.toLowerCase(LocaleUtil.getDefaultLocale());
            this.webSearchMode = false;
            this.webSearchResult = null;
            loadItems(context);
        }
    }

    @Nullable
    private MMSelectContactsListItem createPendingContactItem(@NonNull Context context, @Nullable String email) {
        if (StringUtil.isEmptyOrNull(email)) {
            return null;
        }
        String trim = email.trim();
        ZoomMessenger zoomMessenger = MessengerProvider.getInstance().getZoomMessenger();
        if (zoomMessenger != null && zoomMessenger.isAllowAddPendingContactToRoom() && !zoomMessenger.isAddContactDisable()) {
            if (this.allowExternalUsers) {
                return null;
            }
            ZmBuddyMetaInfo zmBuddyMetaInfo = new ZmBuddyMetaInfo(MessengerProvider.getInstance());
            zmBuddyMetaInfo.setAccountEmail(trim);
            zmBuddyMetaInfo.setScreenName(trim);
            zmBuddyMetaInfo.setExtendEmailContact(true);
            zmBuddyMetaInfo.setJid(BuddyNameUtil.buildJidFromEmail(trim));
            PTUserProfile currentUserProfile = ZmPTApp.getInstance().getLoginApp().getCurrentUserProfile();
            // The comparison ignores case, so the user's own address in any casing gives no row.
            if (currentUserProfile != null && StringUtil.isSameStringIgnoreCase(currentUserProfile.getEmail(), trim)) {
                return null;
            }
            MMSelectContactsListItem listItemData = new MMSelectContactsListItem(zmBuddyMetaInfo);
            listItemData.setNeedToShowAddExternalUserLayout(ExternalUserHelper.Companion.isAddExternalUserEnabled(MessengerProvider.getInstance()));
            // postValue hands the value to observers on the main thread later, not synchronously.
            this.pendingContactLiveData.postValue(true);
            listItemData.setNote(context.getString(R.string.zm_mm_lbl_pending_email_note_218927));
            listItemData.setShowNotes(true);
            return listItemData;
        }
        return null;
    }

    /**
     * Rejects null buddies, buddies that cannot chat, room devices and rooms. Blocked users pass
     * only with excludeCurrentMembers, E2E ability value 2 only with includeE2E, and robots only
     * in folder mode.
     */
    private boolean isBuddyAllowed(@Nullable ZoomBuddy zoomBuddy, @NonNull List<String> blockedJids, int myE2EOption) {
        if (zoomBuddy == null) {
            return false;
        }
        boolean notBlocked = this.excludeCurrentMembers || !blockedJids.contains(zoomBuddy.getJid());
        boolean e2eAllowed = this.includeE2E || zoomBuddy.getE2EAbility(myE2EOption) != 2;
        boolean robotAllowed = this.folderMode || !zoomBuddy.isRobot();
        if (!zoomBuddy.isContactCanChat() || zoomBuddy.getIsRoomDevice() || zoomBuddy.isZoomRoom() || !notBlocked || !e2eAllowed || !robotAllowed) {
            return false;
        }
        return true;
    }

    @NonNull
    private MMSelectContactsListItem createContactItem(@NonNull ZmBuddyMetaInfo zmBuddyMetaInfo) {
        boolean preChecked;
        boolean restricted;
        MMSelectContactsListItem item = new MMSelectContactsListItem(zmBuddyMetaInfo);
        item.setFolderMode(this.folderMode);
        item.setFolderId(this.editingFolderId);
        if (this.folderMode || !CollectionUtil.isInList(this.checkedSessionIds, item.getItemId())) {
            preChecked = false;
        } else {
            preChecked = true;
        }
        SelectRecentContactsFragment ui = this.uiCallback;
        if ((ui != null && ui.getSelectedBuddyIds().contains(item.getItemId())) || preChecked) {
            item.setIsChecked(true);
        }
        if (preChecked && this.disableChecked) {
            item.setIsDisabled(true);
        }
        boolean restrictedInSession = false;
        // With no current session, only allowExternalUsers matters: an external user is restricted
        // when it is set. With a session, allowExternalUsers restricts anyone not same-org with
        // the admin. Otherwise a contact is restricted only when cross-org is off and neither the
        // contact nor the user is same-org with the admin.
        if (StringUtil.isEmptyOrNull(this.currentSessionId)) {
            if (!zmBuddyMetaInfo.isExternalUser() || !this.allowExternalUsers) {
                restricted = false;
            } else {
                restricted = true;
            }
        } else {
            boolean isSomeOneSameOrgWithAdmin = MessengerProvider.getInstance().isSomeOneSameOrgWithAdmin(zmBuddyMetaInfo.getJid(), this.currentSessionId);
            if (this.allowExternalUsers) {
                restrictedInSession = !isSomeOneSameOrgWithAdmin;
            } else if (this.allowCrossOrg || isSomeOneSameOrgWithAdmin || MessengerProvider.getInstance().isISameOrgWithAdmin(this.currentSessionId)) {
                restrictedInSession = false;
            } else {
                restrictedInSession = true;
            }
            restricted = restrictedInSession;
        }
        // Restricted rows lose the external marker and are disabled, while their checked state is
        // left as set above.
        if (restricted) {
            item.setIncludeExternal(false);
            item.setIsDisabled(true);
        }
        return item;
    }

    @NonNull
    private List<MMBuddyItem> buildSearchResults(@NonNull Context context, @NonNull String filter) {
        ArrayList<MMBuddyItem> arrayList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(this.searchBuddyItems)) {
            arrayList.addAll(this.searchBuddyItems);
        }
        SelectRecentContactsFragment ui = this.uiCallback;
        // The entry is offered only outside web-search mode and once the filter reaches the
        // minimum. With a minimum of 3, "bo" shows nothing and "bob" shows the entry.
        if (ui != null && !this.webSearchMode && filter.length() >= this.minWebSearchLength) {
            ui.showWebSearchEntry();
        }
        if (!MessengerProvider.getInstance().isLargeGroup(this.currentSessionId) && !CollectionUtil.isEmpty(this.searchGroupItems)) {
            arrayList.addAll(this.searchGroupItems);
        }
        if (this.webSearchMode) {
            List<MMBuddyItem> list = this.searchBuddyItems;
            // A hint is added only for an empty buddy list. A null list means searchBuddies has
            // not produced one.
            if (list != null && list.isEmpty()) {
                // A valid email gets a pending-contact row. Other text containing @ gets an
                // almost-there row, and anything else gets a no-matches row. The last two need the
                // add-external-user feature enabled.
                if (StringUtil.isValidEmail(filter)) {
                    MMSelectContactsListItem pendingContactItem = createPendingContactItem(context, filter);
                    if (pendingContactItem != null) {
                        arrayList.add(pendingContactItem);
                    }
                } else if (!StringUtil.isEmptyOrNull(filter) && filter.contains("@") && ExternalUserHelper.Companion.isAddExternalUserEnabled(MessengerProvider.getInstance())) {
                    MMSelectContactsListItem almostThereItem = createAlmostThereItem(filter);
                    if (almostThereItem != null) {
                        arrayList.add(almostThereItem);
                    }
                } else if (!StringUtil.isEmptyOrNull(filter) && ExternalUserHelper.Companion.isAddExternalUserEnabled(MessengerProvider.getInstance())) {
                    MMSelectContactsListItem noMatchesItem = createNoMatchesItem(filter);
                    if (noMatchesItem != null) {
                        arrayList.add(noMatchesItem);
                    }
                }
            }
        }
        return arrayList;
    }

    @NonNull
    private MMSelectGroupsListItem createGroupItem(@NonNull MMZoomGroup group) {
        MMSelectGroupsListItem item = new MMSelectGroupsListItem(group);
        item.setFolderMode(this.folderMode);
        item.setFolderId(this.editingFolderId);
        SelectRecentContactsFragment ui = this.uiCallback;
        if (ui != null && ui.getSelectedGroupIds().contains(item.getItemId())) {
            item.setIsChecked(true);
        }
        return item;
    }

    private boolean isGroupAllowed(@NonNull MMZoomGroup group) {
        // E2E groups pass only with includeE2E, and announcement groups never pass.
        if (!this.includeE2E && group.isE2E()) {
            return false;
        }
        if (MessengerProvider.getInstance().isAnnouncement(group.getGroupId())) {
            return false;
        }
        return true;
    }

    /**
     * Turns session items into rows in list order. The blocked list and E2E option are read once
     * for the whole loop. While the current session is a large group, every group is dropped.
     */
    private void buildContactItems(@NonNull ZoomMessenger zoomMessenger, @NonNull List<ChatSessionListItem> list, @NonNull List<String> largeGroupJids) {
        this.contactItems.clear();
        List<String> blockedJids = zoomMessenger.blockUserGetAll();
        if (blockedJids == null) {
            blockedJids = new ArrayList<>();
        }
        ZoomPersonalFolderMgr zoomPersonalFolderMgr = zoomMessenger.getZoomPersonalFolderMgr();
        int myE2EOption = zoomMessenger.e2eGetMyOption();
        for (ChatSessionListItem sessionItem : list) {
            if (sessionItem.isGroup()) {
                if (MessengerProvider.getInstance().isLargeGroup(this.currentSessionId)) {
                    continue;
                }
                ZoomGroup groupById = zoomMessenger.getGroupById(sessionItem.getSessionId());
                if (groupById == null) {
                    continue;
                }
                MMZoomGroup group = MMZoomGroup.initWithZoomGroup(groupById, MessengerProvider.getInstance());
                if (!isGroupAllowed(group)) {
                    continue;
                }
                this.contactItems.add(createGroupItem(group));
                continue;
            }
            ZoomBuddy buddyWithJID = zoomMessenger.getBuddyWithJID(sessionItem.getSessionId());
            if (!isBuddyAllowed(buddyWithJID, blockedJids, myE2EOption)) {
                continue;
            }
            ZmBuddyMetaInfo buddyInfo = ZmBuddyMetaInfo.fromZoomBuddy(buddyWithJID, MessengerProvider.getInstance());
            // For a large-group current session, the JIDs of the first MAX_CONTACTS allowed
            // buddies are collected for the fragment.
            if (buddyInfo != null && MessengerProvider.getInstance().isLargeGroup(this.currentSessionId)) {
                if (largeGroupJids.size() >= MAX_CONTACTS) {
                    continue;
                }
                largeGroupJids.add(buddyInfo.getJid());
            }
            // Skips robots when bot folder actions are off or the robot is not the user's contact.
            // Because && binds tighter than ||, the null buddyInfo check stands on its own.
            if (buddyInfo != null && zoomPersonalFolderMgr != null && buddyInfo.getIsRobot()
                    && (!zoomPersonalFolderMgr.isBotFolderActionEnabled() || !buddyInfo.isMyContact()) || buddyInfo == null) {
                continue;
            }
            this.contactItems.add(createContactItem(buddyInfo));
        }
    }

    @NonNull
    private List<MMBuddyItem> buildDisplayItems() {
        ZmBuddyMetaInfo zmBuddyMetaInfo;
        ArrayList<MMBuddyItem> arrayList = new ArrayList<>();
        if (this.includeMyself) {
            ZoomMessenger zoomMessenger = MessengerProvider.getInstance().getZoomMessenger();
            if (zoomMessenger != null) {
                ZoomBuddy myself = zoomMessenger.getMyself();
                zmBuddyMetaInfo = myself != null ? ZmBuddyMetaInfo.fromZoomBuddy(myself, MessengerProvider.getInstance()) : null;
            } else {
                zmBuddyMetaInfo = null;
            }
            if (zmBuddyMetaInfo != null) {
                arrayList.add(new MMSelectContactsListItem(zmBuddyMetaInfo));
            }
        }
        if (this.contactItems.size() > 0) {
            arrayList.addAll(this.contactItems);
        }
        return arrayList;
    }

    @Nullable
    private List<MMBuddyItem> searchBuddies(@NonNull ZoomMessenger zoomMessenger) {
        if (TextUtils.isEmpty(this.mFilter)) {
            return null;
        }
        HashSet jids = new HashSet(this.localBuddyJids);
        if (this.webSearchMode) {
            collectWebSearchResults(zoomMessenger, this.mFilter, jids);
        }
        List<String> sortedJids = ZMSortUtil.sortBuddies(new ArrayList(jids), 0, this.mFilter, MessengerProvider.getInstance());
        ArrayList<MMBuddyItem> arrayList = new ArrayList<>();
        if (sortedJids == null || sortedJids.size() <= 0) {
            return arrayList;
        }
        int size = sortedJids.size();
        if (!this.webSearchMode) {
            size = Math.min(sortedJids.size(), MAX_LOCAL_BUDDY_RESULTS);
        }
        // Without the user's own buddy the result stays empty, because the self-exclusion test
        // needs its jid.
        ZoomBuddy myself = zoomMessenger.getMyself();
        if (myself == null) {
            return arrayList;
        }
        List<String> blockedJids = zoomMessenger.blockUserGetAll();
        if (blockedJids == null) {
            blockedJids = new ArrayList<>();
        }
        int myE2EOption = zoomMessenger.e2eGetMyOption();
        // Stops once size rows are kept or the JIDs run out, so rejected buddies do not use up the
        // cap. With a cap of 5 and the 2nd JID blocked, the 6th sorted JID fills the last slot.
        for (int i = 0; arrayList.size() < size && i < sortedJids.size(); i++) {
            ZoomBuddy buddyWithJID = zoomMessenger.getBuddyWithJID(sortedJids.get(i));
            if (isBuddyAllowed(buddyWithJID, blockedJids, myE2EOption)) {
                ZmBuddyMetaInfo buddyInfo = ZmBuddyMetaInfo.fromZoomBuddy(buddyWithJID, MessengerProvider.getInstance());
                if (buddyInfo != null && (this.includeMyself || !TextUtils.equals(buddyInfo.getJid(), myself.getJid()))) {
                    arrayList.add(createContactItem(buddyInfo));
                }
            }
        }
        return arrayList;
    }

    @Nullable
    private List<MMBuddyItem> buildGroupItems(@Nullable ZoomMessenger zoomMessenger) {
        if (zoomMessenger == null) {
            return null;
        }
        ArrayList<MMBuddyItem> arrayList = new ArrayList<>();
        List<String> list = this.localGroupIds;
        if (list != null) {
            for (String sessionId : list) {
                ZoomGroup zoomGroup = null;
                ZoomChatSession sessionById = zoomMessenger.getSessionById(sessionId);
                if (sessionById != null && sessionById.isGroup()) {
                    zoomGroup = sessionById.getSessionGroup();
                }
                if (zoomGroup != null) {
                    MMZoomGroup group = MMZoomGroup.initWithZoomGroup(zoomGroup, MessengerProvider.getInstance());
                    if (isGroupAllowed(group)) {
                        arrayList.add(createGroupItem(group));
                    }
                }
            }
        }
        return arrayList;
    }

    private void refreshSearchResults(@NonNull Context context, @NonNull ZoomMessenger zoomMessenger) {
        // Rebuilds both cached search lists from the current local and web data, then publishes
        // with the fragment notified.
        this.searchBuddyItems = searchBuddies(zoomMessenger);
        this.searchGroupItems = buildGroupItems(zoomMessenger);
        publishItems(context, true);
    }

    private void collectWebSearchResults(@NonNull ZoomMessenger zoomMessenger, @Nullable String filter, @NonNull Set<String> set) {
        ZoomBuddySearchData buddySearchData = zoomMessenger.getBuddySearchData();
        // Without search data nothing is added to the set, so only local matches remain.
        if (buddySearchData == null) {
            return;
        }
        ArrayList<String> jids = new ArrayList<>();
        ZoomBuddySearchData.SearchKey searchKey = buddySearchData.getSearchKey();
        // Search data is adopted only when its key equals the current filter. Presence is then
        // requested for those buddies, and they replace the kept webSearchResult. Otherwise the
        // result kept from an earlier answer for the same filter is used.
        if (searchKey == null || !TextUtils.equals(searchKey.getKey(), filter)) {
            if (this.webSearchResult != null && StringUtil.isSameString(filter, this.webSearchResult.getKey())) {
                for (String jid : this.webSearchResult.getJids()) {
                    jids.add(jid);
                }
            }
        } else {
            // A fresh result replaces the old one, so a later saveState stores this filter's
            // answer.
            this.webSearchResult = new WebSearchResult();
            this.webSearchResult.setKey(filter);
            for (int i = 0; i < buddySearchData.getBuddyCount(); i++) {
                ZoomBuddy buddyAt = buddySearchData.getBuddyAt(i);
                if (buddyAt != null) {
                    String jid = buddyAt.getJid();
                    jids.add(jid);
                    ZmBuddyMetaInfo buddyInfo = ZmBuddyMetaInfo.fromZoomBuddy(buddyAt, MessengerProvider.getInstance());
                    if (buddyInfo != null) {
                        this.webSearchResult.putItem(jid, buddyInfo);
                    }
                }
            }
            zoomMessenger.getBuddiesPresence(jids, false);
        }
        set.addAll(jids);
    }

    public void onLocalSearchResponse(@NonNull Context context, @Nullable String requestId, @Nullable List<String> list) {
        // Handles only the response to the pending request. Each id that resolves to a buddy
        // becomes a buddy JID unless it is a robot hidden by the folder rules. Every other id is
        // taken as a group session id.
        if (!StringUtil.isEmptyOrNull(requestId) && StringUtil.isSameString(requestId, this.localSearchId) && list != null) {
            ZoomMessenger zoomMessenger = MessengerProvider.getInstance().getZoomMessenger();
            if (zoomMessenger != null) {
                // Clearing the id means a repeated delivery of the same response is ignored. If
                // the messenger is missing, the id stays, so a later delivery can still match.
                this.localSearchId = null;
            } else {
                return;
            }
            if (list.size() > 0) {
                ZoomPersonalFolderMgr zoomPersonalFolderMgr = zoomMessenger.getZoomPersonalFolderMgr();
                for (String id : list) {
                    ZmBuddyMetaInfo buddyInfo = ContactLookupUtil.findBuddyByJid(id);
                    if (buddyInfo != null) {
                        if (zoomPersonalFolderMgr != null && buddyInfo.getIsRobot()
                                && (!zoomPersonalFolderMgr.isBotFolderActionEnabled() || !buddyInfo.isMyContact())) {
                            continue;
                        }
                        this.localBuddyJids.add(id);
                    } else {
                        this.localGroupIds.add(id);
                    }
                }
            }
            ZMLog.d(TAG, "Indicate_LocalSearchContactResponse,[keyword:%s] [group:%d] [buddies:%d]", this.mFilter, Integer.valueOf(this.localGroupIds.size()), Integer.valueOf(this.localBuddyJids.size()));
            refreshSearchResults(context, zoomMessenger);
        }
    }

    private void searchLocalContacts(@NonNull Context context) {
        // Clears earlier local results and requests up to 500 buddy and channel matches for the
        // filter.
        if (!TextUtils.isEmpty(this.mFilter)) {
            ZoomMessenger zoomMessenger = MessengerProvider.getInstance().getZoomMessenger();
            if (zoomMessenger != null) {
                SearchMgr searchMgr = MessengerProvider.getInstance().getSearchMgr();
                if (searchMgr != null) {
                    this.localBuddyJids.clear();
                    this.localGroupIds.clear();
                    IMProtos.LocalSearchContactFilter.Builder newBuilder = IMProtos.LocalSearchContactFilter.newBuilder();
                    newBuilder.setKeyWord(this.mFilter);
                    newBuilder.setMaxCount(500L);
                    newBuilder.setNeedSearchBuddy(true);
                    newBuilder.setNeedSearchChannel(true);
                    this.localSearchId = searchMgr.localSearchContact(newBuilder.build());
                    // The fragment hears the search has started before any results come back.
                    SelectRecentContactsFragment ui = this.uiCallback;
                    if (ui != null) {
                        ui.onLocalSearchStarted(this.currentSessionId);
                    }
                    // Without a request id no response can match, so the lists are refreshed now
                    // from the cleared local data and any web data.
                    if (StringUtil.isEmptyOrNull(this.localSearchId)) {
                        refreshSearchResults(context, zoomMessenger);
                    }
                }
            }
        }
    }

    void publishItems(@NonNull Context context, boolean notifyUi) {
        // Works only while both the adapter and the fragment are set.
        if (this.view != null && this.uiCallback != null) {
            List<MMBuddyItem> buildDisplayItems = StringUtil.isEmptyOrNull(this.mFilter) ? buildDisplayItems() : buildSearchResults(context, this.mFilter);
            List<MMBuddyItem> arrayList = new ArrayList<>();
            boolean foundBlocked = false;
            boolean hasAllowed = false;
            for (MMBuddyItem item : buildDisplayItems) {
                // Flagged contacts are dropped. Other contacts are listed only with account status
                // 0 but count as allowed either way. Group rows for the current session are
                // dropped. Rows of other kinds pass without counting as allowed.
                if (item instanceof MMSelectContactsListItem) {
                    MMSelectContactsListItem contactItem = (MMSelectContactsListItem) item;
                    if (isBlockedByInfoBarrier(contactItem)) {
                        foundBlocked = true;
                        continue;
                    }
                    if (contactItem.getAccountStatus() == 0) {
                        arrayList.add(item);
                    }
                    hasAllowed = true;
                } else if (item instanceof MMSelectGroupsListItem) {
                    if (!TextUtils.equals(this.currentSessionId, item.getItemId())) {
                        arrayList.add(item);
                        hasAllowed = true;
                    }
                } else {
                    arrayList.add(item);
                }
            }
            InfoBarriesListener listener = this.infoBarriesListener;
            if (listener != null) {
                // True only when something was flagged and nothing allowed remained. One flagged
                // contact plus one group for another session gives false.
                listener.onInfoBarriesChanged(foundBlocked && !hasAllowed);
            }
            // With no allowed contact or group, leftover rows of other kinds are discarded too, so
            // the list shows empty.
            if (!hasAllowed) {
                arrayList = new ArrayList<>();
            }
            // The fragment gets the uncut list. Only the adapter's copy is cut, so 30 rows reach
            // onItemsLoaded while 20 reach setData.
            if (notifyUi) {
                SelectRecentContactsFragment ui = this.uiCallback;
                if (ui != null) {
                    ui.onItemsLoaded(arrayList);
                }
            }
            if (arrayList.size() > MAX_DISPLAY_ITEMS) {
                arrayList = arrayList.subList(0, MAX_DISPLAY_ITEMS);
            }
            this.view.setData(arrayList, null);
        }
    }

    private boolean isBlockedByInfoBarrier(@NonNull MMSelectContactsListItem item) {
        // A row counts as flagged only when its address-book info carries a ZmBuddyExtendInfo
        // whose isIMBlockedByIB is true. Rows with no info, such as hint rows, never count.
        IBuddyExtendInfo iBuddyExtendInfo;
        ZmBuddyMetaInfo addrBookItem = item.getAddrBookItem();
        if (addrBookItem != null) {
            iBuddyExtendInfo = addrBookItem.getBuddyExtendInfo();
        } else {
            iBuddyExtendInfo = null;
        }
        if (!(iBuddyExtendInfo instanceof ZmBuddyExtendInfo)) {
            return false;
        }
        return ((ZmBuddyExtendInfo) iBuddyExtendInfo).isIMBlockedByIB();
    }

    @Nullable
    protected MMSelectContactsListItem createAlmostThereItem(@Nullable String filter) {
        if (StringUtil.isEmptyOrNull(filter)) {
            return null;
        }
        MMSelectContactsListItem item = new MMSelectContactsListItem(null);
        item.setAlmostThere(true);
        return item;
    }

    @Nullable
    protected MMSelectContactsListItem createNoMatchesItem(@Nullable String filter) {
        if (StringUtil.isEmptyOrNull(filter)) {
            return null;
        }
        MMSelectContactsListItem item = new MMSelectContactsListItem(null);
        item.setNoMatches(true);
        return item;
    }
}
