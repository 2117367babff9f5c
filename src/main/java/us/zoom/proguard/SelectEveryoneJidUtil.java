/*
 * Static helpers for chat text. getJid and its alias getEveryoneJid return the session id
 * unchanged, null included, and three regular-expression tests sort a number by its digit count
 * and a leading plus.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

/**
 * The jid a mention of everyone in a group chat carries: the group's own id. Also tells the kinds
 * of number a message may hold (digits only, dashes and spaces taken out): a phone number in
 * international form (+ and 8 to 15 digits), a meeting number (9 to 11 digits), an extension (3 to
 * 6 digits).
 */
public class SelectEveryoneJidUtil {

    @Nullable
    public static String getJid(@Nullable String sessionId) {
        return sessionId;
    }

    public static boolean isPhoneNumber(@Nullable String number) {
        // matches needs the whole string to fit, so "+12345678" (eight digits) passes, while
        // "12345678" and "+1 2345678" fail.
        return number != null && number.matches("\\+\\d{8,15}");
    }

    public static boolean isMeetingNumber(@Nullable String number) {
        return number != null && number.matches("\\d{9,11}");
    }

    public static boolean isExtensionNumber(@Nullable String number) {
        // The digit ranges do not meet: "1234" is only an extension, "123456789" is only a meeting
        // number, and seven or eight bare digits are neither.
        return number != null && number.matches("\\d{3,6}");
    }

    @Nullable
    public static String getEveryoneJid(@Nullable String sessionId) {
        return getJid(sessionId);
    }
}
