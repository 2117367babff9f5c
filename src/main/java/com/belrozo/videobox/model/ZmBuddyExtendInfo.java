/*
 * Keeps a contact's phone numbers and its information-barrier flag as given, and hands out each
 * number in one normalized form on request.
 */
package com.belrozo.videobox.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import us.zoom.business.buddy.IBuddyExtendInfo;

/**
 * A team-chat contact's extended entry: phone numbers and whether an information barrier blocks
 * chatting with it.
 */
public class ZmBuddyExtendInfo implements IBuddyExtendInfo {
    @NonNull
    private final List<String> phoneNumbers;
    private final boolean imBlockedByIB;

    public ZmBuddyExtendInfo(@NonNull List<String> phoneNumbers, boolean imBlockedByIB) {
        this.phoneNumbers = phoneNumbers;
        this.imBlockedByIB = imBlockedByIB;
    }

    @Nullable
    @Override
    public String getNormalizedPhoneNumber(int index) {
        if (index < 0 || index >= phoneNumbers.size()) {
            return null;
        }
        // Strips everything except digits and plus signs, then adds a leading plus when none comes
        // first: "(555) 123-4567" gives "+5551234567". An index outside the list gives null
        // instead of throwing.
        String number = phoneNumbers.get(index).replaceAll("[^0-9+]", "");
        return number.startsWith("+") ? number : "+" + number;
    }

    public boolean isIMBlockedByIB() {
        return imBlockedByIB;
    }
}
