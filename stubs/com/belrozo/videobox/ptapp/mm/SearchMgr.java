package com.belrozo.videobox.ptapp.mm;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.IMProtos;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Stand-in for the engine's search service: searches the messenger's contacts and channels, and the
 * company directory, by the start of a word of a name or an e-mail address. Like the engine it
 * answers later, on the main looper, through the listener.
 */
public class SearchMgr {

    /** Receives the answers of the searches. */
    public interface Listener {
        void onLocalSearchContactResponse(@NonNull String reqId, @NonNull List<String> ids);

        void onSearchBuddyByKey(@NonNull String key, int result);
    }

    @NonNull
    private final ZoomMessenger messenger;
    @NonNull
    private final Map<String, ZoomBuddy> buddies;
    @NonNull
    private final Map<String, ZoomGroup> groups;
    @NonNull
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    @Nullable
    private Listener listener;

    SearchMgr(@NonNull ZoomMessenger messenger, @NonNull Map<String, ZoomBuddy> buddies,
              @NonNull Map<String, ZoomGroup> groups) {
        this.messenger = messenger;
        this.buddies = buddies;
        this.groups = groups;
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /**
     * Searches the contacts (jids) and channels (group ids) for the filter's keyword; returns the
     * request's id, which the answer carries.
     */
    @NonNull
    public String localSearchContact(@NonNull IMProtos.LocalSearchContactFilter filter) {
        String key = filter.getKeyWord().toLowerCase(Locale.ROOT);
        List<String> ids = new ArrayList<>();
        for (ZoomBuddy buddy : filter.getNeedSearchBuddy() ? buddies.values() : new ArrayList<ZoomBuddy>()) {
            if (matches(buddy.getScreenName(), key) || matches(buddy.getEmail(), key)) {
                ids.add(buddy.getJid());
            }
        }
        for (ZoomGroup group : filter.getNeedSearchChannel() ? groups.values() : new ArrayList<ZoomGroup>()) {
            String name = group.getGroupName().isEmpty() ? group.getChatTopicDisplayNameListHelper(true, 3) : group.getGroupName();
            if (matches(name, key)) {
                ids.add(group.getGroupID());
            }
        }
        List<String> found = ids.subList(0, (int) Math.min(ids.size(), filter.getMaxCount()));
        String reqId = UUID.randomUUID().toString();
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onLocalSearchContactResponse(reqId, found);
            }
        });
        return reqId;
    }

    /**
     * Searches the company directory; the answer keeps the people found as the messenger's buddy
     * search data, and they become known to the messenger.
     */
    public void searchBuddyByKey(@NonNull String key) {
        String lowerKey = key.toLowerCase(Locale.ROOT);
        List<ZoomBuddy> found = new ArrayList<>();
        for (ZoomBuddy buddy : messenger.directory) {
            if (matches(buddy.getScreenName(), lowerKey) || matches(buddy.getEmail(), lowerKey)) {
                found.add(buddy);
            }
        }
        mainHandler.post(() -> {
            messenger.buddySearchData = new ZoomBuddySearchData(key, found);
            for (ZoomBuddy buddy : found) {
                buddies.putIfAbsent(buddy.getJid(), buddy);
            }
            if (listener != null) {
                listener.onSearchBuddyByKey(key, 0);
            }
        });
    }

    /** Whether a word of the text (split at anything but letters and digits) starts with the key. */
    private static boolean matches(@Nullable String text, @NonNull String key) {
        if (text == null || key.isEmpty()) {
            return false;
        }
        String lower = text.toLowerCase(Locale.ROOT);
        return lower.startsWith(key) || lower.matches("(?s).*[^\\p{L}\\p{N}]" + Pattern.quote(key) + ".*");
    }
}
