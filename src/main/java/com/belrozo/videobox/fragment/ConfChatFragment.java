/*
 * Manages a meeting chat screen's input bar: which recipient is selected, how that recipient is
 * shown, and whether input is enabled or a send is allowed. The recipient lives in the inherited
 * selectedAttendee field. onConfContextReady seeds it from fragment arguments or
 * ConfChatTargetManager, refreshChatState and refreshAttendeeStatus rewrite it from the
 * conference's chat privileges, and updateAttendeeView renders it and publishes it back to
 * ConfChatTargetManager. checkCanSend gates each send, and handleSendStatus clears the input or
 * shows a failure toast afterwards. Both boolean fields are set only in onConfContextReady and
 * stay false until it runs, yet most methods branch on inMeetingChat.
 */
package com.belrozo.videobox.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.meeting.chat.ZmChatMultiInstHelper;
import com.belrozo.videobox.confapp.qa.ZoomQABuddy;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.model.msg.MsgModelProvider;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.ConfChatAttendeeItem;
import com.belrozo.videobox.view.mm.MMMessageItem;

import us.zoom.proguard.ConfChatTargetManager;
import us.zoom.proguard.ConfChatUtils;
import us.zoom.proguard.ConfRoleHelper;
import us.zoom.proguard.ToastUtil;
import us.zoom.proguard.ZoomQAProvider;
import us.zoom.proguard.CurrentUserProvider;
import us.zoom.proguard.KeyboardUtil;
import us.zoom.proguard.ConfPermissionUtils;
import us.zoom.proguard.ZmChatFeatureUtils;
import us.zoom.proguard.ConfInstManager;
import us.zoom.proguard.ChatSessionCleanup;
import us.zoom.proguard.ZmAccessibilityUtils;
import us.zoom.proguard.StringUtil;
import us.zoom.proguard.ConfUserListProvider;
import us.zoom.proguard.ZmDisplayUtils;
import us.zoom.videomeetings.R;

public class ConfChatFragment extends BaseMeetingChatInputFragment {
    /**
     * Result of ConfRoleHelper.checkInMeetingChat(true). When true, the privilege-driven branches
     * run, and onConfContextReady re-reads the recipient argument even if a recipient is already
     * set.
     */
    private boolean inMeetingChat;
    /**
     * Result of ConfRoleHelper.checkPanelistChat(true). Combined with isWebinarChatEnabled, it
     * selects the webinar-panelist default recipient; when false, onConfContextReady may end by
     * calling refreshChatState.
     */
    private boolean panelistChatEnabled;

    /**
     * Redraws the recipient selector from selectedAttendee, picking a default first if none is
     * set. It then publishes the result to ConfChatTargetManager and sets the send button's
     * content description. The selector and its dropdown arrow are re-enabled up front, so each
     * later branch only disables what its privilege forbids. resetLayout only clears the inherited
     * layoutChangeHandled flag.
     */
    @Override
    protected void updateAttendeeView(boolean resetLayout) {
        if (resetLayout) {
            this.layoutChangeHandled = false;
        }
        this.currentItemText.setEnabled(true);
        this.chatBuddyPanel.setEnabled(true);
        this.currentItemText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.zm_dropdown), null);
        clearInvalidAttendee();
        if (this.selectedAttendee == null) {
            IDefaultConfContext confContext = ConfInstManager.getInstance().getDefaultConfContext();
            IDefaultConfStatus confStatus = ConfInstManager.getInstance().getDefaultConfStatus();
            // Without a conference status no default can be chosen, so the method returns with
            // selectedAttendee still null, the selector text unchanged and nothing published to
            // ConfChatTargetManager.
            if (confStatus == null) {
                return;
            }
            // Worked case: in a webinar showing its chat setting, with panelist chat on and
            // panelist privilege 2, the everyone-style default applies. Otherwise, in meeting chat
            // with attendee privilege and default-chat-to both equal to 1, the same default
            // applies. Failing both, the hosts-and-panelists item with node ID 1 is used.
            boolean panelistToEveryone = isWebinarChatEnabled() && this.panelistChatEnabled && confStatus.getPanelistChatPrivilege() == 2;
            boolean attendeeToEveryone = this.inMeetingChat && confContext != null && ZmChatMultiInstHelper.getInstance().getAttendeeChatPriviledge() == 1 && ZmChatMultiInstHelper.getInstance().getAttendeeDefaultChatTo() == 1;
            if (panelistToEveryone || attendeeToEveryone) {
                // Inside a group (GRMgr.isInGR) the GR label with node ID 3 replaces the ordinary
                // label with node ID 0. Node IDs 0, 1 and 3 are among the values that checkCanSend
                // and onWebinarCurrentItemRefresh exclude from their per-user lookup.
                if (GRMgr.getInstance().isInGR()) {
                    this.selectedAttendee = new ConfChatAttendeeItem(getString(R.string.zm_mi_everyone_chat_gr_267913), null, 3L, null, -1);
                } else {
                    this.selectedAttendee = new ConfChatAttendeeItem(getString(ConfChatUtils.getEveryoneStringRes()), null, 0L, null, -1);
                }
            } else {
                this.selectedAttendee = new ConfChatAttendeeItem(getString(R.string.zm_webinar_txt_hosts_and_panelists_245295), null, 1L, null, -1);
            }
        }
        ViewParent parent = this.currentItemText.getParent();
        ConfChatAttendeeItem attendee = this.selectedAttendee;
        // Role 0 with a non-empty name shows the name inside the cc-panelist label. The name is
        // shortened only once the parent has a measured width, since before layout no space can be
        // computed.
        if (attendee.role == 0 && parent instanceof ViewGroup && !TextUtils.isEmpty(attendee.name)) {
            ViewGroup viewGroup = (ViewGroup) parent;
            if (viewGroup.getMeasuredWidth() > 0) {
                // Formatting the label with an empty name gives the width of its fixed part, which
                // is subtracted from the space left for the name.
                String labelText = getString(R.string.zm_webinar_txt_label_ccPanelist, "", getString(R.string.zm_webinar_txt_hosts_and_panelists_245295));
                TextPaint paint = this.currentItemText.getPaint();
                // With no paint the plain name is shown and the method returns early. This skips
                // the privilege locking, the ConfChatTargetManager update and the parent relayout
                // below.
                if (paint == null) {
                    this.currentItemText.setText(this.selectedAttendee.name);
                    this.chatBuddyPanel.setContentDescription(getString(R.string.zm_webinar_txt_send_to) + this.currentItemText.getText());
                    return;
                }
                // Worked example: a 600 px parent with 16 px right padding leaves 584; minus 40 px
                // compound padding, a 24 px left edge and a 200 px label gives 320 px, and the
                // name is cut with an ellipsis at its end to fit that.
                float labelWidth = paint.measureText(labelText);
                int availableWidth = viewGroup.getMeasuredWidth() - viewGroup.getPaddingRight();
                int compoundPaddingLeft = this.currentItemText.getCompoundPaddingLeft();
                int compoundPadding = this.currentItemText.getCompoundPaddingRight() + compoundPaddingLeft;
                int left = this.currentItemText.getLeft();
                CharSequence ellipsizedName = TextUtils.ellipsize(this.selectedAttendee.name, paint, availableWidth - compoundPadding - left - labelWidth, TextUtils.TruncateAt.END);
                this.currentItemText.setText(getString(R.string.zm_webinar_txt_label_ccPanelist, ellipsizedName, getString(R.string.zm_webinar_txt_hosts_and_panelists_245295)));
            } else {
                // The parent is not yet measured, so the full name is placed in the label without
                // shortening.
                this.currentItemText.setText(getString(R.string.zm_webinar_txt_label_ccPanelist, this.selectedAttendee.name, getString(R.string.zm_webinar_txt_hosts_and_panelists_245295)));
            }
            this.chatBuddyPanel.setContentDescription(getString(R.string.zm_webinar_txt_send_to) + this.currentItemText.getText());
        } else {
            ConfChatAttendeeItem currentAttendee = this.selectedAttendee;
            int role = currentAttendee.role;
            // Roles 1 and 2 show the direct-message prefix ahead of the name instead of the plain
            // name.
            if (role == 2 || role == 1) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R.string.zm_webinar_txt_direct_message_label_185482));
                // The span is set before the name is appended, and its flag is
                // SPAN_EXCLUSIVE_EXCLUSIVE, so only the prefix takes the warning colour and the
                // appended name does not.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.zm_txt_warn)), 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(this.selectedAttendee.name);
                this.currentItemText.setText(spannableStringBuilder);
            } else {
                // In meeting chat, attendee privilege 3 locks the selector. For a user target
                // (node ID not 0, 1 or 3) this needs ConfPermissionUtils.isUserOfType(1, nodeID)
                // and no users with audio. For node ID 0 or 3, privilege 3 alone is enough.
                if (this.inMeetingChat) {
                    long nodeID = currentAttendee.nodeID;
                    if (nodeID != 0 && nodeID != 3) {
                        if (nodeID != 1 && ConfPermissionUtils.isUserOfType(1, nodeID) && ZmChatMultiInstHelper.getInstance().getAttendeeChatPriviledge() == 3 && !hasUsersWithAudio()) {
                            this.currentItemText.setEnabled(false);
                            this.chatBuddyPanel.setEnabled(false);
                            this.currentItemText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        }
                    } else if (ZmChatMultiInstHelper.getInstance().getAttendeeChatPriviledge() == 3) {
                        this.currentItemText.setEnabled(false);
                        this.chatBuddyPanel.setEnabled(false);
                        this.currentItemText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    EditText editText = this.commandEditText;
                    if (editText != null) {
                        editText.setHint(getSendHintResId());
                    }
                }
                this.currentItemText.setText(this.selectedAttendee.name);
            }
            this.chatBuddyPanel.setContentDescription(getString(R.string.zm_webinar_txt_send_to) + this.currentItemText.getText());
        }
        // Privilege 2 locks the selector whatever recipient was chosen above, undoing the
        // re-enable done at the top of the method.
        if (this.inMeetingChat && ZmChatMultiInstHelper.getInstance().getAttendeeChatPriviledge() == 2) {
            this.currentItemText.setEnabled(false);
            this.chatBuddyPanel.setEnabled(false);
            this.currentItemText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // Publishing here is what lets onConfContextReady and its fallbacks later read this
        // recipient back through getChatTarget.
        if (this.selectedAttendee != null) {
            ConfChatTargetManager.getInstance().setChatTarget(this.selectedAttendee);
            this.sendButton.setContentDescription(this.selectedAttendee.getSendContentDescription(getActivity()));
        }
        // The label text may have changed width, so the parent is asked to lay out and redraw
        // again.
        if (parent instanceof ViewGroup) {
            ViewGroup parentGroup = (ViewGroup) parent;
            parentGroup.requestLayout();
            parentGroup.invalidate();
        }
    }

    /**
     * Settles selectedAttendee once the conference context exists. Precedence is the
     * "EXTRA_CHAT_ITEM" fragment argument, then ConfChatTargetManager's target, then a new
     * everyone-style item when the buddy panel is hidden. Bundle.getSerializable returns null for
     * a missing key, which leaves the later fallbacks to fill the field.
     */
    @Override
    void onConfContextReady(IDefaultConfContext confContext) {
        this.inMeetingChat = ConfRoleHelper.checkInMeetingChat(true);
        this.panelistChatEnabled = ConfRoleHelper.checkPanelistChat(true);
        // Outside meeting chat, the argument is used only when no recipient is set yet and private
        // chat is on. In meeting chat it replaces any current recipient whenever private chat is
        // on; with private chat off the selector is locked instead and the argument is ignored.
        if (!this.inMeetingChat && this.selectedAttendee == null && !confContext.isPrivateChatOFF()) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                this.selectedAttendee = (ConfChatAttendeeItem) arguments.getSerializable("EXTRA_CHAT_ITEM");
            }
        }
        if (this.inMeetingChat) {
            if (confContext.isPrivateChatOFF()) {
                this.chatBuddyPanel.setEnabled(false);
                this.currentItemText.setEnabled(false);
                this.currentItemText.setCompoundDrawables(null, null, null, null);
            } else {
                Bundle arguments = getArguments();
                if (arguments != null) {
                    this.selectedAttendee = (ConfChatAttendeeItem) arguments.getSerializable("EXTRA_CHAT_ITEM");
                }
            }
            if (this.selectedAttendee == null) {
                this.selectedAttendee = ConfChatTargetManager.getInstance().getChatTarget();
            }
        } else {
            EditText editText = this.commandEditText;
            if (editText != null) {
                editText.setHint(getSendHintResId());
            }
        }
        // This repeats the shared-target fallback for the non-meeting path, which has not tried it
        // yet.
        if (this.selectedAttendee == null) {
            this.selectedAttendee = ConfChatTargetManager.getInstance().getChatTarget();
        }
        // A hidden buddy panel with no recipient gets the everyone-style item directly.
        // refreshChatState is called only when that branch is skipped and panelist chat is off.
        if (!this.buddyPanelVisible && this.selectedAttendee == null) {
            this.selectedAttendee = new ConfChatAttendeeItem(getString(ConfChatUtils.getEveryoneStringRes()), null, 0L, null, -1);
        } else if (!this.panelistChatEnabled) {
            refreshChatState();
        }
    }

    /**
     * Applies chat availability rules in priority order: DLP block, in-meeting disable, moderator
     * restore, then privilege-specific recipient rewriting. Each disabling branch calls
     * setInputMode(0, false), shows the alert with its reason and hides the input and selector.
     * The first two return at once, so nothing later can show the input again.
     */
    @Override
    protected void refreshChatState() {
        IDefaultConfStatus confStatus = ConfInstManager.getInstance().getDefaultConfStatus();
        if (ZmChatFeatureUtils.isChatDisabledByDlp()) {
            setInputMode(0, false);
            this.disabledAlertLayout.setVisibility(View.VISIBLE);
            this.disabledAlertText.setText(R.string.zm_chat_dlp_disable_chat_344217);
            this.inputContainer.setVisibility(View.GONE);
            this.chatBuddyPanel.setVisibility(View.GONE);
            this.inputContainer.setVisibility(View.GONE);
            return;
        }
        if (ZmChatFeatureUtils.isChatDisabledInMeeting()) {
            setInputMode(0, false);
            this.disabledAlertLayout.setVisibility(View.VISIBLE);
            this.disabledAlertText.setText(R.string.zm_disable_in_meeting_93170);
            this.inputContainer.setVisibility(View.GONE);
            this.chatBuddyPanel.setVisibility(View.GONE);
            this.inputContainer.setVisibility(View.GONE);
            return;
        }
        // This branch does not return, so the in-meeting check below can still hide the input
        // again when attendee or waiting-room chat is not allowed.
        if (ZmChatMultiInstHelper.getInstance().isHostCoHostBOModerator()) {
            this.disabledAlertLayout.setVisibility(View.GONE);
            this.inputContainer.setVisibility(View.VISIBLE);
            this.chatBuddyPanel.setVisibility(View.VISIBLE);
            this.inputContainer.setVisibility(View.VISIBLE);
            EditText editText = this.commandEditText;
            if (editText != null) {
                editText.setHint(getSendHintResId());
            }
        }
        // Without a conference status none of the recipient rules below can be evaluated, and
        // updateAttendeeView is not called.
        if (confStatus == null) {
            return;
        }
        if (this.inMeetingChat) {
            if (!ConfInstManager.getInstance().getDefaultConfInst().isAllowAttendeeOrWaitingRoomerChat()) {
                setInputMode(0, false);
                this.disabledAlertLayout.setVisibility(View.VISIBLE);
                this.disabledAlertText.setText(R.string.zm_webinar_txt_chat_disabled_65892);
                this.inputContainer.setVisibility(View.GONE);
                this.chatBuddyPanel.setVisibility(View.GONE);
                this.inputContainer.setVisibility(View.GONE);
            } else {
                // With the buddy panel hidden, the in-meeting path returns here without redrawing
                // the selector.
                if (!this.buddyPanelVisible) {
                    return;
                }
                this.disabledAlertLayout.setVisibility(View.GONE);
                this.inputContainer.setVisibility(View.VISIBLE);
                // 8 and 0 are the values of View.GONE and View.VISIBLE.
                this.chatBuddyPanel.setVisibility(ConfPermissionUtils.isChatInputHidden() ? 8 : 0);
                this.inputContainer.setVisibility(ConfPermissionUtils.isChatInputHidden() ? 8 : 0);
                if (ConfInstManager.getInstance().getDefaultConfStatus() == null) {
                    return;
                }
                int attendeeChatPrivilege = ZmChatMultiInstHelper.getInstance().getAttendeeChatPriviledge();
                // If input is hidden, the default recipient is re-derived. Otherwise privilege
                // decides: 3 resets only an unset or node-0 recipient; 2 turns a node-0 recipient
                // into hosts-and-panelists node 1; 4 disables chat; 1 forces everyone-style node
                // 0, or node 1 when the default chat-to setting is 2.
                if (ConfPermissionUtils.isChatInputHidden()) {
                    updateAttendeeFromDefault();
                } else if (attendeeChatPrivilege == 3) {
                    ConfChatAttendeeItem attendee = this.selectedAttendee;
                    if (attendee == null || attendee.nodeID == 0) {
                        updateAttendeeFromDefault();
                    }
                } else if (attendeeChatPrivilege == 2) {
                    ConfChatAttendeeItem attendee = this.selectedAttendee;
                    if (attendee == null) {
                        this.selectedAttendee = new ConfChatAttendeeItem(getString(R.string.zm_webinar_txt_hosts_and_panelists_245295), null, 1L, null, -1);
                    } else if (attendee.nodeID == 0) {
                        attendee.name = getString(R.string.zm_webinar_txt_hosts_and_panelists_245295);
                        this.selectedAttendee.nodeID = 1;
                        ConfChatAttendeeItem updatedAttendee = this.selectedAttendee;
                        updatedAttendee.role = -1;
                        updatedAttendee.guid = null;
                    }
                } else if (attendeeChatPrivilege == 4) {
                    setInputMode(0, false);
                    this.disabledAlertLayout.setVisibility(View.VISIBLE);
                    this.disabledAlertText.setText(R.string.zm_webinar_txt_chat_disabled_65892);
                    this.inputContainer.setVisibility(View.GONE);
                    this.chatBuddyPanel.setVisibility(View.GONE);
                    this.inputContainer.setVisibility(View.GONE);
                } else if (attendeeChatPrivilege == 1) {
                    IDefaultConfContext confContext = ConfInstManager.getInstance().getDefaultConfContext();
                    if (confContext == null || confContext.getAttendeeDefaultChatTo() != 2) {
                        ConfChatAttendeeItem attendee = this.selectedAttendee;
                        if (attendee == null) {
                            this.selectedAttendee = new ConfChatAttendeeItem(getString(ConfChatUtils.getEveryoneStringRes()), null, 0L, null, -1);
                        } else {
                            attendee.name = getString(ConfChatUtils.getEveryoneStringRes());
                            this.selectedAttendee.nodeID = 0;
                            ConfChatAttendeeItem updatedAttendee = this.selectedAttendee;
                            updatedAttendee.role = -1;
                            updatedAttendee.guid = null;
                        }
                    } else {
                        ConfChatAttendeeItem attendee = this.selectedAttendee;
                        if (attendee == null) {
                            this.selectedAttendee = new ConfChatAttendeeItem(getString(R.string.zm_webinar_txt_hosts_and_panelists_245295), null, 1L, null, -1);
                        } else {
                            attendee.name = getString(R.string.zm_webinar_txt_hosts_and_panelists_245295);
                            this.selectedAttendee.nodeID = 1;
                            ConfChatAttendeeItem updatedAttendee = this.selectedAttendee;
                            updatedAttendee.role = -1;
                            updatedAttendee.guid = null;
                        }
                    }
                }
            }
            // Every in-meeting path that gets here redraws the selector, including the paths that
            // just disabled chat.
            updateAttendeeView(false);
        } else if (isWebinarChatEnabled() && this.panelistChatEnabled) {
            this.disabledAlertLayout.setVisibility(View.GONE);
            this.inputContainer.setVisibility(View.VISIBLE);
            this.chatBuddyPanel.setVisibility(ConfPermissionUtils.isChatInputHidden() ? 8 : 0);
            this.inputContainer.setVisibility(ConfPermissionUtils.isChatInputHidden() ? 8 : 0);
            int panelistChatPrivilege = confStatus.getPanelistChatPrivilege();
            if (panelistChatPrivilege != 1) {
                if (panelistChatPrivilege == 2) {
                    if (GRMgr.getInstance().isInGR()) {
                        this.selectedAttendee = new ConfChatAttendeeItem(getString(R.string.zm_mi_everyone_chat_gr_267913), null, 3L, null, -1);
                    } else {
                        this.selectedAttendee = new ConfChatAttendeeItem(getString(ConfChatUtils.getEveryoneStringRes()), null, 0L, null, -1);
                    }
                }
            } else {
                this.selectedAttendee = new ConfChatAttendeeItem(getString(R.string.zm_webinar_txt_hosts_and_panelists_245295), null, 1L, null, -1);
            }
            updateAttendeeView(false);
        }
    }

    /**
     * Re-applies private-chat locking in meeting chat, or restores the input for other roles, then
     * hands off to refreshChatState in both cases. That call may hide the input again. Nothing
     * changes when there is no conference context.
     */
    @Override
    public void refreshAttendeeStatus() {
        IDefaultConfContext confContext = ConfInstManager.getInstance().getDefaultConfContext();
        if (confContext == null) {
            return;
        }
        if (this.inMeetingChat) {
            if (confContext.isPrivateChatOFF()) {
                this.chatBuddyPanel.setEnabled(false);
                this.currentItemText.setEnabled(false);
                this.currentItemText.setCompoundDrawables(null, null, null, null);
            }
            refreshChatState();
        } else {
            this.disabledAlertLayout.setVisibility(View.GONE);
            this.inputContainer.setVisibility(View.VISIBLE);
            this.chatBuddyPanel.setVisibility(View.VISIBLE);
            EditText editText = this.commandEditText;
            if (editText != null) {
                editText.setHint(getSendHintResId());
            }
            refreshChatState();
        }
    }

    /**
     * No message is passed, so under privilege 4 checkCanSend refuses without showing a toast.
     */
    @Override
    public boolean canSendChat() {
        return checkCanSend(null);
    }

    /**
     * For a user recipient (node ID not 0, 1 or 3), looks the buddy up by node ID, then by jid. A
     * jid match replaces selectedAttendee with a fresh item and redraws it. The alert is hidden
     * only when a buddy is found and online; otherwise it is left as is.
     */
    @Override
    protected void onWebinarCurrentItemRefresh() {
        long nodeID = this.selectedAttendee.nodeID;
        if (nodeID != 0 && nodeID != 3 && nodeID != 1) {
            ZoomQABuddy buddy = ConfPermissionUtils.getBuddyByNodeId(nodeID);
            if (buddy == null) {
                buddy = ConfPermissionUtils.getBuddyByJid(this.selectedAttendee.jid);
                if (buddy != null) {
                    this.selectedAttendee = new ConfChatAttendeeItem(buddy);
                    updateAttendeeView(false);
                }
            }
            if (buddy != null && !buddy.isOfflineUser()) {
                this.disabledAlertLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns whether a message may go to selectedAttendee. Checks run in order: node ID 2 for
     * anyone isHostCoHostBOModerator rejects, missing conference status, privilege 4, user-target
     * reachability, in-meeting privilege 3, then per-node rules for other roles. Each refusal
     * shows its reason in the alert or a toast; messageItem only shapes the privilege-4 toast.
     */
    @Override
    public boolean checkCanSend(@Nullable MMMessageItem messageItem) {
        ConfChatAttendeeItem attendee = this.selectedAttendee;
        if (attendee != null && attendee.nodeID == 2 && !ZmChatMultiInstHelper.getInstance().isHostCoHostBOModerator()) {
            this.disabledAlertLayout.setVisibility(View.VISIBLE);
            this.disabledAlertText.setText(getString(R.string.zm_webinar_txt_only_host_cohost_send_waiting_room_chat_122046));
            return false;
        }
        if (ConfInstManager.getInstance().getDefaultConfStatus() == null) {
            showNoPermissionToast();
            return false;
        }
        int attendeeChatPrivilege = ZmChatMultiInstHelper.getInstance().getAttendeeChatPriviledge();
        if (attendeeChatPrivilege == 4) {
            // Under privilege 4, the toast names the sender of a received message. For a sent
            // message with no receiverName, it resolves the session's meeting user through
            // ZoomMessenger and falls back to the everyone label if any lookup yields null.
            // Otherwise it names receiverName. With no context or message there is no toast, but
            // false is still returned.
            if (getContext() != null && messageItem != null) {
                if (messageItem.isReceivedMessage()) {
                    ToastUtil.showToast(getString(R.string.zm_webinar_msg_no_permisson_11380, messageItem.getSenderName()), Toast.LENGTH_LONG, Gravity.CENTER);
                } else if (TextUtils.isEmpty(messageItem.receiverName)) {
                    ZoomMessenger zoomMessenger = MsgModelProvider.getInstance().getZoomMessenger();
                    if (zoomMessenger != null) {
                        CmmUserList userList = ConfUserListProvider.getUserList();
                        if (userList != null) {
                            CmmUser userByUserId = userList.getUserByUserId(zoomMessenger.getZoomMeetUserId(messageItem.sessionJid));
                            if (userByUserId != null) {
                                ToastUtil.showToast(getString(R.string.zm_webinar_msg_no_permisson_11380, userByUserId.getScreenName()), Toast.LENGTH_LONG, Gravity.CENTER);
                                return false;
                            }
                        }
                    }
                    ToastUtil.showToast(getString(R.string.zm_webinar_msg_no_permisson_11380, getString(R.string.zm_mi_everyone_122046)), Toast.LENGTH_LONG, Gravity.CENTER);
                } else {
                    ToastUtil.showToast(getString(R.string.zm_webinar_msg_no_permisson_11380, messageItem.receiverName), Toast.LENGTH_LONG, Gravity.CENTER);
                }
            }
            return false;
        }
        ConfChatAttendeeItem target = this.selectedAttendee;
        if (target != null) {
            long nodeID = target.nodeID;
            // Any node ID other than 0, 1, 2, 3 and -1 is handled as an individual user. Sending
            // fails, with a toast 60 dp below the top, if either side lacks private-chat support.
            if (nodeID != 0 && nodeID != 3 && nodeID != 2 && nodeID != 1 && nodeID != -1) {
                CmmUser myself = ConfInstManager.getInstance().getUserList().getMyself();
                CmmUser userById = ConfInstManager.getInstance().getUserList().getUserById(this.selectedAttendee.nodeID);
                if ((myself != null && !myself.isSupportPrivateChatMsg()) || (userById != null && !userById.isSupportPrivateChatMsg())) {
                    ConfChatAttendeeItem restrictedAttendee = this.selectedAttendee;
                    String name = restrictedAttendee != null ? restrictedAttendee.name : "";
                    Context context = getContext();
                    if (context != null) {
                        ToastUtil.showToastWithOffset(getString(R.string.zm_webinar_msg_chat_restricted_391575, name), Toast.LENGTH_LONG, Gravity.TOP, 0, ZmDisplayUtils.dip2px(context, 60.0f));
                    }
                    return false;
                }
                // A jid lookup is the fallback when the node ID no longer matches a buddy. A match
                // swaps in a fresh item and redraws the selector before the online check.
                ZoomQABuddy buddy = ConfPermissionUtils.getBuddyByNodeId(this.selectedAttendee.nodeID);
                if (buddy == null) {
                    buddy = ConfPermissionUtils.getBuddyByJid(this.selectedAttendee.jid);
                    if (buddy != null) {
                        this.selectedAttendee = new ConfChatAttendeeItem(buddy);
                        updateAttendeeView(false);
                    }
                }
                // Refuses when no buddy is found, the buddy is offline, or the user is in silent
                // mode and canChatWithSilentModeUser does not allow it.
                if (buddy == null || buddy.isOfflineUser() || (userById != null && userById.inSilentMode() && !canChatWithSilentModeUser(this.selectedAttendee.name))) {
                    this.disabledAlertLayout.setVisibility(View.VISIBLE);
                    this.disabledAlertText.setText(getString(R.string.zm_webinar_txt_chat_attendee_not_session_11380, this.selectedAttendee.name));
                    return false;
                }
            }
        }
        if (this.inMeetingChat) {
            ConfChatAttendeeItem currentAttendee = this.selectedAttendee;
            // In meeting chat, privilege 3 refuses a null recipient or node ID 0 or 3, the same
            // targets updateAttendeeView locks under that privilege.
            if ((currentAttendee == null || currentAttendee.nodeID == 0 || currentAttendee.nodeID == 3) && attendeeChatPrivilege == 3) {
                showNoPermissionToast();
                return false;
            }
        }
        // In meeting chat every remaining case is allowed; the per-node rules below apply only
        // outside it.
        if (this.inMeetingChat) {
            ConfPermissionUtils.isChatInputHidden();
            return true;
        }
        ConfChatAttendeeItem currentAttendee = this.selectedAttendee;
        if (currentAttendee == null) {
            return false;
        }
        // Worked cases: node IDs 0, 1 and 2 pass; 3 passes only if
        // ConfPermissionUtils.isGRChatAllowed(); -1 reports a failed send and refuses. Any other
        // node ID needs a QA component and an online buddy.
        long nodeID = currentAttendee.nodeID;
        if (nodeID == 0) {
            return true;
        }
        if (nodeID == 3) {
            if (ConfPermissionUtils.isGRChatAllowed()) {
                return true;
            }
            this.disabledAlertLayout.setVisibility(View.VISIBLE);
            this.disabledAlertText.setText(getString(R.string.zm_webinar_txt_chat_attendee_not_session_11380, this.selectedAttendee.name));
            return false;
        }
        if (nodeID == 2) {
            return true;
        }
        if (nodeID == 1) {
            return true;
        }
        if (nodeID == -1) {
            handleSendStatus(false);
            return false;
        }
        if (ZoomQAProvider.getQAComponent() == null) {
            return false;
        }
        ZoomQABuddy buddy = ConfPermissionUtils.getBuddyByNodeId(this.selectedAttendee.nodeID);
        if (buddy != null && !buddy.isOfflineUser()) {
            return true;
        }
        this.disabledAlertLayout.setVisibility(View.VISIBLE);
        this.disabledAlertText.setText(getString(R.string.zm_webinar_txt_chat_attendee_not_session_11380, this.selectedAttendee.name));
        return false;
    }

    /**
     * On success, announces the send for spoken feedback, hides the alert and clears the input. On
     * failure, a toast appears only when the QA component is disconnected and DLP is not enabled
     * for this user. ChatSessionCleanup.cleanup() runs in both cases, except when getQAComponent()
     * returns null on failure, which returns first.
     */
    @Override
    public void handleSendStatus(boolean success) {
        if (success) {
            if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(getActivity())) {
                ZmAccessibilityUtils.announceForAccessibility(this.sendButton, R.string.zm_accessibility_sent_19147);
            }
            this.disabledAlertLayout.setVisibility(View.GONE);
            EditText editText = this.commandEditText;
            if (editText != null) {
                editText.setText("");
            }
        } else {
            ZoomQAComponent qaComponent = ZoomQAProvider.getQAComponent();
            if (qaComponent != null) {
                if (!qaComponent.isConnected() && !ConfInstManager.getInstance().getDefaultConfInst().isMyDlpEnabled() && getContext() != null) {
                    ToastUtil.showToast(getString(R.string.zm_description_mm_msg_failed), Toast.LENGTH_LONG, Gravity.CENTER);
                }
            } else {
                return;
            }
        }
        ChatSessionCleanup.cleanup();
    }

    /**
     * True only for a webinar whose context has the webinar chat setting displayed; false when
     * there is no context.
     */
    protected boolean isWebinarChatEnabled() {
        IDefaultConfContext confContext = ConfInstManager.getInstance().getDefaultConfContext();
        return confContext != null && confContext.isWebinar() && confContext.isDisplayWebinarChatSettingEnabled();
    }

    /**
     * Outside meeting chat, makes a message's sender the recipient. Nothing happens when either
     * screen name is empty or the two match, as for one's own message. The user list is scanned in
     * order and the first user with that screen name wins, so duplicate names resolve to the
     * lowest index.
     */
    @Override
    public void selectAttendeeForMessage(MMMessageItem messageItem) {
        if (!this.inMeetingChat) {
            CmmUser myself = CurrentUserProvider.getMyself();
            if (myself != null && !StringUtil.isEmptyOrNull(myself.getScreenName()) && !StringUtil.isEmptyOrNull(messageItem.getSenderName()) && !myself.getScreenName().equals(messageItem.getSenderName())) {
                ConfChatAttendeeItem attendee = null;
                CmmUserList userList = ConfUserListProvider.getUserList();
                if (userList != null) {
                    int i = 0;
                    while (true) {
                        if (i >= userList.getUserCount()) {
                            break;
                        }
                        CmmUser userAt = userList.getUserAt(i);
                        if (userAt != null && StringUtil.isSameString(userAt.getScreenName(), messageItem.getSenderName())) {
                            attendee = new ConfChatAttendeeItem(userAt.getScreenName(), null, userAt.getNodeId(), userAt.getUserGUID(), -1);
                            break;
                        }
                        i++;
                    }
                    // A match sets selectedAttendee with that user's node ID and GUID, redraws the
                    // selector, switches to input mode 0 and opens the keyboard; with no match
                    // nothing changes.
                    if (attendee != null) {
                        this.selectedAttendee = attendee;
                        updateAttendeeView(false);
                        setInputMode(0, false);
                        KeyboardUtil.showSoftKeyboard(getActivity(), this.commandEditText);
                    }
                }
            }
        }
    }
}
