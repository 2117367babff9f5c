/*
 * A contact picker screen built on MMSelectRecentContactDataSource and
 * MMSelectRecentContactsListAdapter. onCreate copies the fragment's arguments into the data
 * source. onViewCreated joins the adapter, the data source and the views, registers with the
 * search manager and restores saved state before the first refreshList; onDestroyView unregisters.
 * Typing feeds the adapter's search, and the search manager's answers go to the data source. The
 * adapter reports check changes here, and the ids go into two ordered sets, one for groups and one
 * for contacts, that survive recreation through the saved state.
 */
package us.zoom.proguard;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ptapp.mm.SearchMgr;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.mm.MMBuddyItem;
import com.belrozo.videobox.view.mm.MMSelectGroupsListItem;
import com.belrozo.videobox.view.mm.MMSelectRecentContactDataSource;
import com.belrozo.videobox.view.mm.MMSelectRecentContactsListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import us.zoom.business.model.SelectContactsParamter;
import us.zoom.videomeetings.R;

/**
 * The recent-contacts picker: the recent chats, or as one types the contacts and channels found
 * (and on request the directory's people), each row to be checked or unchecked. It joins the data
 * source to its list and hands it the search service's answers. Its arguments, named as the data
 * source's setters, are the picker's options; booleans and lists may also come as strings ("true",
 * ids separated by ';'), as the launcher gives them.
 */
public class SelectRecentContactsFragment extends Fragment
        implements MMSelectRecentContactsListAdapter.SelectionListener, SearchMgr.Listener {
    /**
     * One data source lasts for the fragment's whole life, and onCreate sets its options before
     * any view or adapter exists.
     */
    @NonNull
    private final MMSelectRecentContactDataSource dataSource = new MMSelectRecentContactDataSource();
    /**
     * A LinkedHashSet keeps ids in the order they were first checked, and a second check of the
     * same id adds nothing.
     */
    @NonNull
    private final Set<String> selectedBuddyIds = new LinkedHashSet<>();
    @NonNull
    private final Set<String> selectedGroupIds = new LinkedHashSet<>();
    @Nullable
    private MMSelectRecentContactsListAdapter adapter;
    @Nullable
    private EditText edtSearch;
    @Nullable
    private View btnSearchDirectory;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, every option below falls back to its default.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        dataSource.setIncludeMyself(flag(args, "includeMyself", false));
        dataSource.setIncludeE2E(flag(args, "includeE2E", false));
        dataSource.setFolderMode(flag(args, "folderMode", false));
        dataSource.setEditingFolderId(args.getString("editingFolderId"));
        dataSource.setCurrentSessionId(args.getString("currentSessionId"));
        // checkedSessionIds may come as a ';'-joined string or as a string list. "a;b" becomes [a,
        // b], and because split drops trailing empty parts, "a;b;" gives the same; a missing key
        // passes null.
        Object checked = args.get("checkedSessionIds");
        dataSource.setCheckedSessionIds(checked instanceof String
                ? new ArrayList<>(Arrays.asList(((String) checked).split(";"))) : args.getStringArrayList("checkedSessionIds"));
        dataSource.setAllowExternalUsers(flag(args, "allowExternalUsers", false));
        // Cross-org is the one option that is on unless the arguments turn it off.
        dataSource.setAllowCrossOrg(flag(args, "allowCrossOrg", true));
        dataSource.setExcludeCurrentMembers(flag(args, "excludeCurrentMembers", false));
        dataSource.setDisableChecked(flag(args, "disableChecked", false));
        dataSource.setWebSearchMode(flag(args, "webSearchMode", false));
    }

    /**
     * Reads an option stored either as a Boolean or as text. The value's toString goes through
     * Boolean.parseBoolean, so true and "TRUE" give true, "yes" and "1" give false, and byDefault
     * is used only when the key is missing.
     */
    private static boolean flag(@NonNull Bundle args, @NonNull String key, boolean byDefault) {
        Object value = args.get(key);
        return value == null ? byDefault : Boolean.parseBoolean(value.toString());
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zm_select_recent_contacts, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The watcher below uses this local, which is never null, rather than the nullable field.
        MMSelectRecentContactsListAdapter adapter = new MMSelectRecentContactsListAdapter(requireContext());
        this.adapter = adapter;
        adapter.setDataSource(dataSource);
        adapter.setListener(this);
        // The data source gets this fragment as its UI callback; the callbacks here that touch
        // views check the view fields for null first.
        dataSource.setUiCallback(this);
        View txtBlockedByIB = view.findViewById(R.id.txtBlockedByIB);
        // txtBlockedByIB is visible exactly when the listener reports true and gone otherwise.
        dataSource.setOnInfoBarriesListener(emptyList -> txtBlockedByIB.setVisibility(emptyList ? View.VISIBLE : View.GONE));
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        edtSearch = view.findViewById(R.id.edtSearch);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, clearing the field included, runs the adapter's search again with
                // the whole current text.
                adapter.search(s.toString());
            }
        });
        btnSearchDirectory = view.findViewById(R.id.btnSearchDirectory);
        btnSearchDirectory.setOnClickListener(v -> searchDirectory());
        // The listener is registered only after the adapter and the data source's callback are set
        // up, and onDestroyView clears it.
        SearchMgr searchMgr = MessengerProvider.getInstance().getSearchMgr();
        if (searchMgr != null) {
            searchMgr.setListener(this);
        }
        // On recreation, the adapter's state and both selections come back from the keys
        // onSaveInstanceState writes, before the first refreshList draws the list.
        if (savedInstanceState != null) {
            adapter.restoreState(savedInstanceState);
            selectedBuddyIds.addAll(savedInstanceState.getStringArrayList("selectedBuddyIds"));
            selectedGroupIds.addAll(savedInstanceState.getStringArrayList("selectedGroupIds"));
        }
        // The list is drawn once all options and any restored state are in place.
        adapter.refreshList();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (adapter != null) {
            adapter.saveState(outState);
        }
        // A Bundle takes ArrayLists, so the sets are copied; the copies keep the order in which
        // ids were checked.
        outState.putStringArrayList("selectedBuddyIds", new ArrayList<>(selectedBuddyIds));
        outState.putStringArrayList("selectedGroupIds", new ArrayList<>(selectedGroupIds));
    }

    @Override
    public void onDestroyView() {
        // This unhooks the fragment, so later search answers no longer reach a fragment that has
        // no views.
        SearchMgr searchMgr = MessengerProvider.getInstance().getSearchMgr();
        if (searchMgr != null) {
            searchMgr.setListener(null);
        }
        super.onDestroyView();
    }

    /** Searches the directory for the filter, which the data source keeps in lower case. */
    private void searchDirectory() {
        SearchMgr searchMgr = MessengerProvider.getInstance().getSearchMgr();
        // The search needs the manager and both views; if any is missing, nothing changes, not
        // even the button.
        if (searchMgr == null || edtSearch == null || btnSearchDirectory == null) {
            return;
        }
        // The button hides and the data source switches to web search mode before the request goes
        // out.
        btnSearchDirectory.setVisibility(View.GONE);
        dataSource.setWebSearchMode(true);
        // The filter is lower-cased with the locale LocaleUtil.getDefaultLocale gives, so "Ana" is
        // sent as "ana".
        searchMgr.searchBuddyByKey(edtSearch.getText().toString().toLowerCase(LocaleUtil.getDefaultLocale()));
    }

    @Override
    public void onLocalSearchContactResponse(@NonNull String reqId, @NonNull List<String> ids) {
        // Answers that arrive after the fragment has lost its context are dropped.
        if (getContext() != null) {
            dataSource.onLocalSearchResponse(getContext(), reqId, ids);
        }
    }

    @Override
    public void onSearchBuddyByKey(@NonNull String key, int result) {
        if (getContext() != null) {
            dataSource.onIndicateSearch(getContext(), key, result);
        }
    }

    /** Asks for the presence of the large group's buddies that the list shows. */
    public void onLargeGroupBuddiesLoaded(@Nullable String sessionId, @NonNull List<String> jids) {
        // Without a messenger, no presence is requested.
        ZoomMessenger zoomMessenger = MessengerProvider.getInstance().getZoomMessenger();
        if (zoomMessenger != null) {
            zoomMessenger.getBuddiesPresence(jids, false);
        }
    }

    /** A new search hides the directory search until its results show whether it is offered. */
    public void onLocalSearchStarted(@Nullable String sessionId) {
        if (btnSearchDirectory != null) {
            btnSearchDirectory.setVisibility(View.GONE);
        }
    }

    public void showWebSearchEntry() {
        if (btnSearchDirectory != null) {
            btnSearchDirectory.setVisibility(View.VISIBLE);
        }
    }

    /** The list shows the items itself; the screen keeps nothing of them. */
    public void onItemsLoaded(@NonNull List<MMBuddyItem> items) {
    }

    @NonNull
    public Set<String> getSelectedBuddyIds() {
        // These are the live sets, not copies: callers see later check changes, and any edit a
        // caller makes changes the selection itself.
        return selectedBuddyIds;
    }

    @NonNull
    public Set<String> getSelectedGroupIds() {
        return selectedGroupIds;
    }

    @Override
    public void onReset() {
        selectedBuddyIds.clear();
        selectedGroupIds.clear();
    }

    @Override
    public void onDataChanged() {
    }

    /** A contact's or a chat's row goes in or out of the selection; a hint row has no id and stays out. */
    @Override
    public void onItemCheckChanged(boolean itemChecked, @NonNull MMBuddyItem item) {
        if (item.getItemId() == null) {
            return;
        }
        // Rows of type MMSelectGroupsListItem count as groups and every other row as a contact.
        // Adding an id that is already there, or removing one that is not, changes nothing.
        Set<String> selected = item instanceof MMSelectGroupsListItem ? selectedGroupIds : selectedBuddyIds;
        if (itemChecked) {
            selected.add(item.getItemId());
        } else {
            selected.remove(item.getItemId());
        }
    }

    /** The member selection of a group: its members, those already selected checked. */
    @Override
    public void openSelector(@NonNull SelectContactsParamter parameter) {
        ZoomMessenger zoomMessenger = MessengerProvider.getInstance().getZoomMessenger();
        // A missing messenger or an unknown group id ends here, and no dialog is shown.
        ZoomGroup group = zoomMessenger == null ? null : zoomMessenger.getGroupById(parameter.groupId);
        if (group == null) {
            return;
        }
        List<String> jids = group.getMemberJids();
        // names and checked run in parallel: index i of both belongs to member jid i, as
        // setMultiChoiceItems expects.
        String[] names = new String[jids.size()];
        boolean[] checked = new boolean[jids.size()];
        for (int i = 0; i < jids.size(); i++) {
            names[i] = BuddyNameUtil.getBuddyDisplayName(zoomMessenger.getBuddyWithJID(jids.get(i)), null);
            // A member starts checked when parameter.preSelectedItems holds its jid.
            checked[i] = CollectionUtil.contains(parameter.preSelectedItems, jids.get(i));
        }
        new AlertDialog.Builder(requireContext())
                .setTitle(parameter.title)
                .setMultiChoiceItems(names, checked, null)
                .setPositiveButton(parameter.btnOkText, null)
                .show();
    }
}
