package us.zoom.business.buddy;

import androidx.annotation.Nullable;

/**
 * What a contact's entry knows beyond its name: its phone numbers.
 */
public interface IBuddyExtendInfo {
    /** The contact's index-th phone number in E.164 form, or null. */
    @Nullable
    String getNormalizedPhoneNumber(int index);
}
