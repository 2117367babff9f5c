/*
 * Runs outgoing text past the messenger's DLP policy check, shows the warn and block dialogs, and
 * reports what the user did. A caller first checks the text; on a match it builds an event, then
 * either records it with the sent message's id, cancels it, or blocks through showDlpWarning, each
 * of which reports it. The event is a mutable protobuf builder shared along this path, and each
 * report sends a snapshot of it at that moment. The methods in the second half only delegate to
 * the first half.
 */
package us.zoom.proguard;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * Data-loss-prevention checks of outgoing text: the policy server's verdict, its dialogs, and the
 * reports of what the user did (user action 1 sent as allowed, 2 sent after a warning, 3 cancelled
 * after a warning, 4 blocked).
 */
public class DlpPolicyHelper {

    /** The policy the text matches; null without a messenger. */
    @Nullable
    public static IMProtos.DlpPolicyCheckResult checkDlpPolicy(@Nullable String text, @NonNull CallbackContext messengerInst) {
        // A missing messenger gives null, which the caller cannot tell from a text that matched
        // nothing.
        ZoomMessenger zoomMessenger = messengerInst.getZoomMessenger();
        return zoomMessenger == null ? null : zoomMessenger.checkDlpPolicy(text);
    }

    /** The report of a match, to complete with the user's action; null without a policy. */
    @Nullable
    public static IMProtos.DlpPolicyEvent.Builder buildDlpEvent(@Nullable Context context, @Nullable String policyId,
            @Nullable String content, @Nullable String keyword, @Nullable String sessionId, boolean isGroup,
            @NonNull CallbackContext messengerInst) {
        // A null or empty policy id gives no event, so callers must skip recording and cancelling
        // in that case.
        if (StringUtil.isEmptyOrNull(policyId)) {
            return null;
        }
        // Content, keyword and session id are trimmed before they are stored; the user action type
        // is left unset for the later step to fill in.
        return IMProtos.DlpPolicyEvent.newBuilder().setPolicyID(policyId).setContent(StringUtil.trimSpace(content))
                .setKeyword(StringUtil.trimSpace(keyword)).setSessionID(StringUtil.trimSpace(sessionId)).setIsChannel(isGroup);
    }

    /** Reports a sent message that matched. */
    public static void recordDlpEvent(@NonNull IMProtos.DlpPolicyEvent.Builder event, @Nullable String messageId,
                                      @NonNull CallbackContext messengerInst) {
        // Sets only the message id; any user action type set earlier on this builder is sent along
        // with it.
        report(event.setMessageID(StringUtil.trimSpace(messageId)), messengerInst);
    }

    public static void cancelDlpEvent(@NonNull IMProtos.DlpPolicyEvent.Builder event, @NonNull CallbackContext messengerInst) {
        // The setter changes the caller's builder, so reusing it after a cancel still carries
        // action 3.
        report(event.setUserActionType(3), messengerInst);
    }

    /** Warns that the text matches a policy; the user sends it anyway or cancels. */
    public static void showDlpDialog(@NonNull ZMActivity activity, @Nullable String policyName,
                                     @Nullable DialogInterface.OnClickListener onSend,
                                     @Nullable DialogInterface.OnClickListener onCancel) {
        // Not cancelable, so the user has to press send or cancel, and one of the two callbacks
        // always runs.
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.zm_mm_msg_dlp_warning, policyName))
                .setPositiveButton(R.string.zm_btn_send, onSend)
                .setNegativeButton(R.string.zm_btn_cancel, onCancel)
                .setCancelable(false)
                .show();
    }

    /** Tells that the text is blocked by a policy, and reports it. */
    public static void showDlpWarning(@NonNull ZMActivity activity, @NonNull IMProtos.DlpPolicyEvent.Builder event,
                                      @Nullable String policyName, @NonNull CallbackContext messengerInst) {
        // Reported before the dialog is shown, so the block is recorded even if the dialog never
        // appears.
        report(event.setUserActionType(4), messengerInst);
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.zm_mm_msg_dlp_blocked, policyName))
                .setPositiveButton(R.string.zm_btn_ok, null)
                .show();
    }

    /**
     * Sends a snapshot built from the builder now; later changes to the builder do not alter what
     * was already reported.
     */
    private static void report(@NonNull IMProtos.DlpPolicyEvent.Builder event, @NonNull CallbackContext messengerInst) {
        ZoomMessenger zoomMessenger = messengerInst.getZoomMessenger();
        // Without a messenger the report is dropped without notice.
        if (zoomMessenger != null) {
            zoomMessenger.reportDlpEvent(event.build());
        }
    }

    /**
     * This method and the ones below delegate unchanged to the methods above.
     */
    @Nullable
    public static IMProtos.DlpPolicyCheckResult checkPolicy(@Nullable String text, @NonNull CallbackContext messengerInst) {
        return checkDlpPolicy(text, messengerInst);
    }

    @Nullable
    public static IMProtos.DlpPolicyEvent.Builder buildPolicyEvent(@Nullable Context context, @Nullable String policyId,
            @Nullable String content, @Nullable String keyword, @Nullable String sessionId, boolean isGroup,
            @NonNull CallbackContext messengerInst) {
        return buildDlpEvent(context, policyId, content, keyword, sessionId, isGroup, messengerInst);
    }

    public static void reportPolicyEvent(@NonNull IMProtos.DlpPolicyEvent.Builder event, @Nullable String messageId,
                                         @NonNull CallbackContext messengerInst) {
        recordDlpEvent(event, messageId, messengerInst);
    }

    public static void reportPolicyCancel(@NonNull IMProtos.DlpPolicyEvent.Builder event, @NonNull CallbackContext messengerInst) {
        cancelDlpEvent(event, messengerInst);
    }

    public static void showWarnDialog(@NonNull ZMActivity activity, @Nullable String policyName,
                                      @Nullable DialogInterface.OnClickListener onSend,
                                      @Nullable DialogInterface.OnClickListener onCancel) {
        showDlpDialog(activity, policyName, onSend, onCancel);
    }

    public static void showBlockDialog(@NonNull ZMActivity activity, @NonNull IMProtos.DlpPolicyEvent.Builder event,
                                       @Nullable String policyName, @NonNull CallbackContext messengerInst) {
        showDlpWarning(activity, event, policyName, messengerInst);
    }
}
