/*
 * Compares contact rows by screen name with a locale collator at primary strength, so names
 * differing only in case or accents compare equal in most locales.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.mm.MMBuddyItem;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders contact rows by name, as the locale sorts words.
 */
public class BuddyItemComparator implements Comparator<MMBuddyItem> {
    @NonNull
    private final Collator collator;

    public BuddyItemComparator(@NonNull Locale locale) {
        collator = Collator.getInstance(locale);
        collator.setStrength(Collator.PRIMARY);
    }

    @Override
    public int compare(@Nullable MMBuddyItem a, @Nullable MMBuddyItem b) {
        // A null row or a null screen name compares as the empty string, so such rows sort before
        // named ones.
        return collator.compare(name(a), name(b));
    }

    @NonNull
    private static String name(@Nullable MMBuddyItem item) {
        return item == null || item.getScreenName() == null ? "" : item.getScreenName();
    }
}
