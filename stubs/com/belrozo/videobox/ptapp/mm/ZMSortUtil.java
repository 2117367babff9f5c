package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import us.zoom.proguard.CallbackContext;

/**
 * Stand-in for the engine's ranking of contacts found by a search: names that start with the
 * filter first, then by name.
 */
public class ZMSortUtil {

    @NonNull
    public static List<String> sortBuddies(@NonNull List<String> jids, int sortType, @Nullable String filter,
                                           @NonNull CallbackContext messengerInst) {
        ZoomMessenger messenger = messengerInst.getZoomMessenger();
        String key = filter == null ? "" : filter.toLowerCase(Locale.ROOT);
        List<String> sorted = new ArrayList<>(jids);
        if (messenger != null) {
            Comparator<String> byName = Comparator.comparing(jid -> nameOf(messenger, jid));
            sorted.sort(Comparator.comparing((String jid) -> !nameOf(messenger, jid).startsWith(key)).thenComparing(byName));
        }
        return sorted;
    }

    @NonNull
    private static String nameOf(@NonNull ZoomMessenger messenger, @NonNull String jid) {
        ZoomBuddy buddy = messenger.getBuddyWithJID(jid);
        String name = buddy == null ? null : buddy.getScreenName();
        return name == null ? "" : name.toLowerCase(Locale.ROOT);
    }
}
