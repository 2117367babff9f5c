/*
 * Drives the recent-contacts data source through an anonymous screen subclass that records the ids
 * of the items it is handed, then compares those ids in order. One test loads a folder being
 * edited with one chat already checked. The other runs a directory search for the filter, then an
 * engine search for another key, and checks that the filter's result is still what the screen
 * receives.
 */
package com.belrozo.videobox.view.mm;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.mm.SearchMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.proguard.MessengerProvider;
import us.zoom.proguard.SelectRecentContactsFragment;

@RunWith(RobolectricTestRunner.class)
public class MMSelectRecentContactDataSourceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /** The ids of the items the data source last handed to its screen. */
    private final List<String> loaded = new ArrayList<>();

    private MMSelectRecentContactDataSource dataSource() {
        SelectRecentContactsFragment screen = new SelectRecentContactsFragment() {
            @Override
            public void onItemsLoaded(@NonNull List<MMBuddyItem> items) {
                // Cleared first so that loaded holds only the latest batch, not items gathered
                // across several loads.
                loaded.clear();
                for (MMBuddyItem item : items) {
                    loaded.add(item.getItemId());
                }
            }
        };
        MMSelectRecentContactDataSource dataSource = new MMSelectRecentContactDataSource();
        // The adapter is not kept; it is created only so that setDataSource links it with the data
        // source before the screen callback is set.
        new MMSelectRecentContactsListAdapter(context).setDataSource(dataSource);
        dataSource.setUiCallback(screen);
        return dataSource;
    }

    /** Editing a folder: its checked chats come first, and a chat in it is kept without activity. */
    @Test
    public void folderModeListsTheCheckedChatsFirstAndKeepsTheFoldersChats() {
        MMSelectRecentContactDataSource dataSource = dataSource();
        dataSource.setFolderMode(true);
        dataSource.setEditingFolderId("work");
        // Arrays.asList alone gives a fixed-size list; copying it into an ArrayList yields one
        // that can grow or shrink if the data source changes it.
        dataSource.setCheckedSessionIds(new ArrayList<>(Arrays.asList("group-1")));
        dataSource.loadItems(context);
        assertEquals(Arrays.asList("group-1", "channel-1", "ben@chat.videobox", "cleo@chat.videobox"), loaded);
    }

    /** The directory's answer for the filter stays listed after the engine answers another search. */
    @Test
    public void theDirectoryResultForTheFilterIsKeptWhenTheEngineMovesOn() {
        MMSelectRecentContactDataSource dataSource = dataSource();
        SearchMgr searchMgr = MessengerProvider.getInstance().getSearchMgr();
        dataSource.setFilter(context, "zoe");
        dataSource.setWebSearchMode(true);
        searchMgr.searchBuddyByKey("zoe");
        // Runs the work queued on the main looper, so whatever the search posted has been handled
        // before onIndicateSearch is called.
        ShadowLooper.idleMainLooper();
        dataSource.onIndicateSearch(context, "zoe", 0);
        assertEquals(Arrays.asList("zoe@chat.videobox"), loaded);

        // The engine's latest search is now for ben while the filter stays zoe, so the second load
        // must not take the ben answer in place of zoe's.
        searchMgr.searchBuddyByKey("ben");
        ShadowLooper.idleMainLooper();
        dataSource.onIndicateSearch(context, "zoe", 0);
        assertEquals(Arrays.asList("zoe@chat.videobox"), loaded);
    }
}
