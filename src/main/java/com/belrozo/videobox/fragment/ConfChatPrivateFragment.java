/*
 * Chooses and shows the chat target for the meeting chat input, and checks whether each message
 * may be sent to that target. onConfContextReady works out whether the current user is an attendee
 * and picks the first target from the fragment arguments, then the shared ConfChatTargetManager,
 * then a default item, and finally calls refreshChatState. refreshChatState shows or hides the
 * input, the alert text and the target selector from the chat permissions. For attendees it can
 * also change the target before updateAttendeeView draws the label and sends the target back to
 * the manager. canSendMessage runs before a send and onSendFinished after it; all of them share
 * the inherited selectedAttendee field and the isAttendee flag declared here.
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
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.meeting.chat.ZmChatMultiInstHelper;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.model.msg.MsgModelProvider;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.ConfChatAttendeeItem;
import com.belrozo.videobox.view.mm.MMMessageItem;

import us.zoom.proguard.ConfChatTargetManager;
import us.zoom.proguard.ConfChatUtils;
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

/**
 * Fills in the hooks of BaseMeetingChatInputFragment; the views, selectedAttendee,
 * buddyPanelVisible and isStandaloneChat used below are all inherited.
 */
public class ConfChatPrivateFragment extends BaseMeetingChatInputFragment {

    /**
     * True when the current user is not host, co-host or BO moderator; recomputed in
     * onConfContextReady and refreshAttendeeStatus, and left as it was when getMyself returns
     * null, so until a user is found the non-attendee paths run.
     */
    private boolean isAttendee;

    /**
     * Draws the current target in currentItemText and decides whether the selector stays
     * clickable; the label has three forms: a cc label for role 0, a warn-coloured direct-message
     * prefix for roles 1 and 2, and the plain name for any other role.
     */
    @Override
    protected void updateAttendeeView(boolean isResetTips) {
        // The method may run before the views are bound; without them there is nothing to draw, so
        // it returns quietly.
        if (currentItemText == null || chatBuddyPanel == null || commandEditText == null) {
            return;
        }
        if (isResetTips) {
            layoutChangeHandled = false;
        }
        // Unlocking first on every call means a lock set on an earlier call is lifted once its
        // conditions no longer hold; the attendee branch below locks again when they still do.
        currentItemText.setEnabled(true);
        chatBuddyPanel.setEnabled(true);
        currentItemText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.zm_dropdown), null);
        // This runs before the null check, so if it leaves selectedAttendee null, a default target
        // is built just below.
        clearInvalidAttendee();
        // A null target becomes the default item (default name, node 0, role -1), except for an
        // attendee under privilege 3, who is sent to updateAttendeeFromDefault instead.
        if (selectedAttendee == null) {
            if (isAttendee) {
                if (ZmChatMultiInstHelper.getInstance().getAttendeeChatPriviledge() == 3) {
                    updateAttendeeFromDefault();
                } else {
                    selectedAttendee = new ConfChatAttendeeItem(getString(ConfChatUtils.getDefaultTargetNameResId()), null, 0L, null, -1);
                }
            } else {
                selectedAttendee = new ConfChatAttendeeItem(getString(ConfChatUtils.getDefaultTargetNameResId()), null, 0L, null, -1);
            }
        }

        // The parent's measured width gives the space left for the label, and the parent is relaid
        // out at the end.
        ViewParent parent = currentItemText.getParent();
        // Only a role-0 target with a name gets the cc form, where the name is followed by the
        // hosts-and-panelists text.
        if (selectedAttendee.role == 0 && parent instanceof ViewGroup && !TextUtils.isEmpty(selectedAttendee.name)) {
            String arrow = "";
            // Before the first layout the measured width is 0 and nothing can be measured, so the
            // label is set without ellipsizing in the else branch.
            if (((ViewGroup)parent).getMeasuredWidth() > 0) {
                String hint = getString(R.string.zm_webinar_txt_label_ccPanelist,
                    arrow, getString(R.string.zm_webinar_txt_hosts_and_panelists_245295));
                TextPaint paint = currentItemText.getPaint();
                // With no paint the text cannot be measured, so the plain name and its content
                // description are set and the method returns early, which skips the target-manager
                // update and the relayout below.
                if (paint == null) {
                    currentItemText.setText(selectedAttendee.name);
                    chatBuddyPanel.setContentDescription(getString(R.string.zm_webinar_txt_send_to) + currentItemText.getText());
                    return;
                }
                // Width of the label with arrow in the name slot; it is taken off the free space
                // so that the fixed part of the label always fits.
                final float hintLen = paint.measureText(hint);
                // Free space runs from the text view's left edge to the parent's right padding,
                // less the text view's compound paddings; for example 600 - 16 - 8 - 40 - 20 = 516
                // px.
                final int leftMaxWidth =  ((ViewGroup)parent).getMeasuredWidth() - ((ViewGroup)parent).getPaddingRight()
                        - currentItemText.getCompoundPaddingLeft() - currentItemText.getCompoundPaddingRight()
                        - currentItemText.getLeft();
                // With hintLen 200 in that example, the name is cut with an ellipsis to about 316
                // px before it goes into the label.
                CharSequence ellipsisName =
                        TextUtils.ellipsize(selectedAttendee.name, paint, leftMaxWidth - hintLen, TextUtils.TruncateAt.END);
                currentItemText.setText(getString(R.string.zm_webinar_txt_label_ccPanelist, ellipsisName,
                        getString(R.string.zm_webinar_txt_hosts_and_panelists_245295)));
            } else {
                // Unmeasured fallback: the full name is used, and the relayout below lets a later
                // call shorten it.
                currentItemText.setText(getString(R.string.zm_webinar_txt_label_ccPanelist, selectedAttendee.name,
                        getString(R.string.zm_webinar_txt_hosts_and_panelists_245295)));
            }
            chatBuddyPanel.setContentDescription(getString(R.string.zm_webinar_txt_send_to) + currentItemText.getText());
        } else {
            if (selectedAttendee.role == 2
                    || selectedAttendee.role == 1) {
                // direct message label in warning colour, followed by the target name
                SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.zm_webinar_txt_direct_message_label_185482));
                // The span is set before the name is appended, so only the prefix takes the warn
                // colour; with SPAN_EXCLUSIVE_EXCLUSIVE, text added at the end is not covered.
                ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.zm_txt_warn)), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(selectedAttendee.name);
                currentItemText.setText(ssb);
            } else {
                // The lock only applies to attendees; hosts always leave this branch with the
                // selector enabled and the dropdown icon shown.
                if (isAttendee) {
                    // lock the target selector when the attendee may not change the chat target
                    if (selectedAttendee.nodeID != 0L && selectedAttendee.nodeID != 3L) {
                        // A specific user target is locked only when node 1 is not chosen, the
                        // node is of type 1, the privilege is 3 and private chat is not allowed.
                        if (selectedAttendee.nodeID != 1L
                                && ConfPermissionUtils.isNodeOfType(1, selectedAttendee.nodeID)
                                && ZmChatMultiInstHelper.getInstance().getAttendeeChatPriviledge() == 3
                                && !isPrivateChatAllowed()) {

                            currentItemText.setEnabled(false);
                            chatBuddyPanel.setEnabled(false);
                            currentItemText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        }
                    } else if (ZmChatMultiInstHelper.getInstance().getAttendeeChatPriviledge() == 3) {
                        // Under privilege 3 a target of node 0 or 3 is always locked, with no
                        // further check.
                        currentItemText.setEnabled(false);
                        chatBuddyPanel.setEnabled(false);
                        currentItemText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    if (commandEditText != null) {
                        // The attendee's send hint is refreshed here because the target can change
                        // it.
                        commandEditText.setHint(getSendHintResId());
                    }
                }
                currentItemText.setText(selectedAttendee.name);
            }
            chatBuddyPanel.setContentDescription(getString(R.string.zm_webinar_txt_send_to) + currentItemText.getText());
        }
        if (selectedAttendee != null) {
            if (!isStandaloneChat) {
                // Storing the target in the shared manager lets onConfContextReady restore it
                // through getCurrentTarget; standalone chat keeps its target to itself.
                ConfChatTargetManager.getInstance().setCurrentTarget(selectedAttendee);
            }
            // update accessibility
            sendButton.setContentDescription(selectedAttendee.getSendContentDescription(getActivity()));
        }

        // The label's width may have changed, so the parent is measured and drawn again.
        if (parent instanceof ViewGroup) {
            ((ViewGroup)parent).requestLayout();
            ((ViewGroup)parent).invalidate();
        }

    }

    /**
     * Picks the first target in a fixed order: the fragment argument EXTRA_CHAT_ITEM, then the
     * manager's current target, then the default item. It ends by applying the chat state.
     */
    @Override
    void onConfContextReady(IDefaultConfContext confContext) {
        CmmUser user = CurrentUserProvider.getMyself();
        if (user != null) {
            // Recomputed here because the user's role can differ from the one seen when the
            // fragment was created.
            isAttendee = !user.isHost() && !user.isCoHost() && !user.isBOModerator();
        }
        if (!isAttendee) {
            // Hosts take the target from the arguments only when private chat is on and no target
            // is set yet.
            if (selectedAttendee == null && !confContext.isPrivateChatOFF()) {
                Bundle args = getArguments();
                if (args != null) {
                    selectedAttendee = (ConfChatAttendeeItem) args.getSerializable("EXTRA_CHAT_ITEM");
                }
            }
        }
        if (isAttendee) {
            // With private chat off, an attendee's selector is disabled and its icon removed, and
            // the argument target is ignored.
            if (confContext.isPrivateChatOFF()) {
                chatBuddyPanel.setEnabled(false);
                currentItemText.setEnabled(false);
                currentItemText.setCompoundDrawables(null, null, null, null);
            } else {
                Bundle args = getArguments();
                if (args != null && selectedAttendee == null) {
                    selectedAttendee = (ConfChatAttendeeItem) args.getSerializable("EXTRA_CHAT_ITEM");
                }
            }

            if (selectedAttendee == null && !isStandaloneChat) {
                selectedAttendee = ConfChatTargetManager.getInstance().getCurrentTarget();
            }
        } else {
            if (commandEditText != null) {
                commandEditText.setHint(getSendHintResId());
            }
        }

        // The same fallback also covers hosts, who skip the attendee branch above.
        if (selectedAttendee == null && !isStandaloneChat) {
            selectedAttendee = ConfChatTargetManager.getInstance().getCurrentTarget();
        }

        // A default item is forced only while the buddy panel is hidden; when it is shown, a null
        // target is left for updateAttendeeView to fill in.
        if (!buddyPanelVisible) {
            if (selectedAttendee == null) {
                selectedAttendee = new ConfChatAttendeeItem(getString(ConfChatUtils.getDefaultTargetNameResId()), null, 0L, null, -1);
            }
        }

        refreshChatState();
    }

    /**
     * Sets the input, alert and selector visibility from the most blocking state down; each
     * disabled state hides the input and the selector and shows its own alert text.
     */
    @Override
    protected void refreshChatState() {
        IDefaultConfStatus confStatus = ConfInstManager.getInstance().getDefaultConfStatus();

        // The DLP check comes first, so its message wins over the generic disabled-chat message
        // when both apply.
        if (ZmChatFeatureUtils.isDlpChatDisabled()) {
            setInputMode(0, false);
            disabledAlertLayout.setVisibility(View.VISIBLE);
            disabledAlertText.setText(R.string.zm_chat_dlp_disable_chat_344217);
            inputContainer.setVisibility(View.GONE);
            chatBuddyPanel.setVisibility(View.GONE);
            return;
        }

        if (ZmChatMultiInstHelper.getInstance().isChatDisabled()) {
            setInputMode(0, false);
            disabledAlertLayout.setVisibility(View.VISIBLE);
            disabledAlertText.setText(R.string.zm_disable_in_meeting_93170);
            inputContainer.setVisibility(View.GONE);
            chatBuddyPanel.setVisibility(View.GONE);
            return;
        }

        // There is no return here, so the later checks still run after hosts are given the full
        // input.
        if (ZmChatMultiInstHelper.getInstance().isHostCoHostBOModerator()) {
            disabledAlertLayout.setVisibility(View.GONE);
            inputContainer.setVisibility(View.VISIBLE);
            chatBuddyPanel.setVisibility(View.VISIBLE);
            if (commandEditText != null) {
                commandEditText.setHint(getSendHintResId());
            }
        }

        // Without a conf status the attendee checks cannot run; updateAttendeeView is not called
        // on this path.
        if (confStatus == null) {
            return;
        }

        if (isAttendee) {
            // An attendee whom the meeting does not allow to chat gets the same hidden layout,
            // with the webinar disabled text.
            if (!ConfInstManager.getInstance()
                    .getConfStatusObj()
                    .isAllowAttendeeOrWaitingRoomerChat()) {
                setInputMode(0, false);
                disabledAlertLayout.setVisibility(View.VISIBLE);
                disabledAlertText.setText(R.string.zm_webinar_txt_chat_disabled_65892);
                inputContainer.setVisibility(View.GONE);
                chatBuddyPanel.setVisibility(View.GONE);
            } else {
                disabledAlertLayout.setVisibility(View.GONE);
                inputContainer.setVisibility(View.VISIBLE);
                // A locked chat target hides the selector, because the attendee cannot choose.
                chatBuddyPanel.setVisibility(ConfPermissionUtils.isChatTargetLocked() ? View.GONE : View.VISIBLE);

                // With the buddy panel hidden this returns before updateAttendeeView, so the label
                // is not redrawn.
                if (!buddyPanelVisible) {
                    return;
                }
                int attendeeChatPrivilege = ZmChatMultiInstHelper.getInstance().getAttendeeChatPriviledge();
                if (ConfPermissionUtils.isChatTargetLocked()) {
                    updateAttendeeFromDefault();
                }  else if (attendeeChatPrivilege == 3) {
                    // Under privilege 3 only a missing or node-0 target is reset; a chosen user
                    // target is kept.
                    if (selectedAttendee == null || selectedAttendee.nodeID == 0L) {
                        updateAttendeeFromDefault();
                    }
                }  else if (attendeeChatPrivilege == 2) {
                    // Under privilege 2 a missing or node-0 target becomes the node-1 item named
                    // with the hosts-and-panelists text; an existing item is changed in place
                    // rather than replaced.
                    if (selectedAttendee == null) {
                        selectedAttendee = new ConfChatAttendeeItem(getString(R.string.zm_webinar_txt_hosts_and_panelists_245295), null, 1L, null, -1);
                    } else if (selectedAttendee.nodeID == 0L) {
                        selectedAttendee.name = getString(R.string.zm_webinar_txt_hosts_and_panelists_245295);
                        selectedAttendee.nodeID = 1L;
                        selectedAttendee.role = -1;
                        selectedAttendee.guid = null;
                    }
                } else if (attendeeChatPrivilege == 4) {
                    // Privilege 4 hides the input that was just shown; the attendee view is still
                    // redrawn below.
                    setInputMode(0, false);
                    disabledAlertLayout.setVisibility(View.VISIBLE);
                    disabledAlertText.setText(R.string.zm_webinar_txt_chat_disabled_65892);
                    inputContainer.setVisibility(View.GONE);
                    chatBuddyPanel.setVisibility(View.GONE);
                }
            }

            // Every attendee path except the early return for a hidden panel ends here, so the
            // label matches any target change made above.
            updateAttendeeView(false);
        }
    }

    /**
     * Called when the user's role may have changed; it recomputes isAttendee and then updates the
     * layout for that role.
     */
    @Override
    public void refreshAttendeeStatus() {

        CmmUser user = CurrentUserProvider.getMyself();
        if (user != null) {
            isAttendee = !user.isHost() && !user.isCoHost() && !user.isBOModerator();
        }
        IDefaultConfContext confContext = ConfInstManager.getInstance().getDefaultConfContext();
        if (confContext == null) {
            // With no conf context neither branch runs, so the views keep their previous state.
            return;
        }
        if (isAttendee) {
            if (confContext.isPrivateChatOFF()) {
                chatBuddyPanel.setEnabled(false);
                currentItemText.setEnabled(false);
                currentItemText.setCompoundDrawables(null, null, null, null);
            }

            // The attendee path goes through refreshChatState, which may hide the input again.
            refreshChatState();
        } else {
            // The host path shows the input and selector directly; the DLP and disabled-chat
            // checks of refreshChatState do not run on this path.
            disabledAlertLayout.setVisibility(View.GONE);
            inputContainer.setVisibility(View.VISIBLE);
            chatBuddyPanel.setVisibility(View.VISIBLE);
            if (commandEditText != null) {
                commandEditText.setHint(getSendHintResId());
            }
        }
    }

    /**
     * Checks the selected target alone, with no message item.
     */
    @Override
    public boolean canSendChat() {
        return canSendMessage(null);
    }

    /**
     * Runs its checks in order and returns false at the first failure, most of them with a toast
     * or alert; a null messageItem means the current selectedAttendee is checked, and a non-null
     * one means a reply to that message.
     */
    @Override
    public boolean canSendMessage(@Nullable MMMessageItem messageItem) {
        IDefaultConfStatus confStatus = ConfInstManager.getInstance().getDefaultConfStatus();
        // With no conf status, permissions cannot be read, so sending is refused.
        if (confStatus == null) {
            showNoPermissionToast();
            return false;
        }
        int attendeeChatPrivilege = ZmChatMultiInstHelper.getInstance().getAttendeeChatPriviledge();
        // Privilege 4 refuses every send from users who are not host, co-host or BO moderator,
        // unless the target is locked; the toast names the message's user when it can find one.
        if (attendeeChatPrivilege == 4 && !ConfPermissionUtils.isChatTargetLocked()
                // special handle for host/cohost/panelists
                && !ZmChatMultiInstHelper.getInstance().isHostCoHostBOModerator()
        ) {
            if (messageItem != null) {
                if (!ConfChatUtils.isMMMessage(messageItem, getMessengerInst())) {
                    // send private message
                    ToastUtil.showWithGravity(getString(R.string.zm_webinar_msg_no_permisson_11380, messageItem.getDisplayName()), Toast.LENGTH_LONG, Gravity.CENTER);
                    return false;
                }
                //send mm message
                ZoomMessenger zm = MsgModelProvider.getInstance().getZoomMessenger();
                // For a messenger message the name comes from its conf user id; if the messenger
                // is missing or the name is empty, the default-target toast at the end of this
                // branch is shown.
                if (zm != null) {
                    String userId = messageItem.mmConfUserId;
                    String name = ZmChatMultiInstHelper.getInstance().getUserScreenName(userId);
                    if (!StringUtil.isEmptyOrNull(name)) {
                        ToastUtil.showWithGravity(getString(R.string.zm_webinar_msg_no_permisson_11380, name), Toast.LENGTH_LONG, Gravity.CENTER);
                        return false;
                    }
                }
            }
            ToastUtil.showWithGravity(getString(R.string.zm_webinar_msg_no_permisson_11380, getString(ConfChatUtils.getDefaultTargetNameResId())), Toast.LENGTH_LONG, Gravity.CENTER);
            return false;
        }

        // Privilege 3 refuses any messageType 0 item; a messageType 3 item is refused only when
        // its recipient is found and is not host, co-host or BO moderator.
        if (attendeeChatPrivilege == 3 && !ZmChatMultiInstHelper.getInstance().isHostCoHostBOModerator()) {
            if (messageItem != null) {
                String name = null;
                if (messageItem.messageType == 0) {
                    ToastUtil.showWithGravity(getString(R.string.zm_webinar_msg_no_permisson_11380, getString(ConfChatUtils.getDefaultTargetNameResId())), Toast.LENGTH_LONG, Gravity.CENTER);
                    return false;
                } else if (messageItem.messageType == 3) {
                    if (!ConfChatUtils.isMMMessage(messageItem, getMessengerInst())) {
                        // send private message
                        if (!StringUtil.isEmptyOrNull(messageItem.confUserId)) {
                            // A private message is looked up by confUserId; a missing list or
                            // unknown user lets the check pass.
                            CmmUserList userList = ConfUserListProvider.getUserList();
                            if (userList != null) {
                                CmmUser toUser = userList.getUserByUserId(messageItem.confUserId);
                                if (toUser != null && !toUser.isHost() && !toUser.isCoHost()
                                        && !toUser.isBOModerator()) {
                                    name = toUser.getScreenName();
                                    ToastUtil.showWithGravity(getString(R.string.zm_webinar_msg_no_permisson_11380, name), Toast.LENGTH_LONG, Gravity.CENTER);
                                    return false;
                                }
                            }
                        }
                    } else {
                        //send mm message
                        if (!StringUtil.isEmptyOrNull(messageItem.mmConfUserId)) {
                            // A messenger message is looked up by mmConfUserId instead, with the
                            // same rule.
                            CmmUserList userList = ConfUserListProvider.getUserList();
                            if (userList != null) {
                                CmmUser toUser = userList.getUserByUserId(messageItem.mmConfUserId);
                                if (toUser != null && !toUser.isHost() && !toUser.isCoHost()
                                        && !toUser.isBOModerator()) {
                                    name = toUser.getScreenName();
                                    ToastUtil.showWithGravity(getString(R.string.zm_webinar_msg_no_permisson_11380, name), Toast.LENGTH_LONG, Gravity.CENTER);
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Node 2 is open only to host, co-host or BO moderator; others see the waiting-room alert
        // and no toast.
        if (selectedAttendee!=null && selectedAttendee.nodeID == 2L) {
            if (!ZmChatMultiInstHelper.getInstance().isHostCoHostBOModerator()) {
                disabledAlertLayout.setVisibility(View.VISIBLE);
                disabledAlertText.setText(getString(R.string.zm_webinar_txt_only_host_cohost_send_waiting_room_chat_122046));
                return false;
            }
        }
        CmmUser me = ConfInstManager.getInstance().getUserList().getMyself();
        // The recipient's silent-mode check runs only for a message item and only while the sender
        // is not in silent mode.
        if (messageItem != null && me != null && !me.inSilentMode()) {
            ZoomMessenger zm = MsgModelProvider.getInstance().getZoomMessenger();
            if (zm == null) {
                return false;
            }
            if (!ConfChatUtils.isMMMessage(messageItem, getMessengerInst())) {
                // send private message
                CmmUserList userList = ZmChatMultiInstHelper.getInstance().getUserList();
                // The private-message recipient is found from the sender jid; if that id or the
                // user list is missing, the method returns true at once and the target checks
                // below do not run.
                String userId = zm.getZoomMeetUserId(messageItem.jid);
                if (StringUtil.isEmptyOrNull(userId)) {
                    return true;
                }
                if (userList == null) {
                    return true;
                }
                CmmUser toUser = userList.getUserByUserId(userId);
                // A recipient in silent mode refuses the send, with a toast that has no name.
                if (toUser != null && toUser.inSilentMode()) {
                    ToastUtil.show(R.string.zm_meeting_txt_wr_msg_tip_429180, Toast.LENGTH_LONG);
                    return false;
                }
            } else {
                CmmUserList userList = ZmChatMultiInstHelper.getInstance().getUserList();
                // Messenger messages use mmConfUserId and the same early returns.
                String userId = messageItem.mmConfUserId;
                if (StringUtil.isEmptyOrNull(userId)) {
                    return true;
                }
                if (userList == null) {
                    return true;
                }
                CmmUser toUser = userList.getUserByUserId(userId);
                if (toUser != null && toUser.inSilentMode()) {
                    String toUserName = toUser.getScreenName();
                    // This toast names the silent recipient.
                    ToastUtil.show(getString(R.string.zm_meeting_txt_wr_msg_tip_467015, toUserName), Toast.LENGTH_LONG);
                    return false;
                }
            }
        }
        // Only a specific user target gets here; the group node values 0, 1, 2, 3 and -1 are left
        // out.
        if (selectedAttendee != null && selectedAttendee.nodeID != 0L
                && selectedAttendee.nodeID != 3L
                && selectedAttendee.nodeID != 2L
                && selectedAttendee.nodeID != 1L
                && selectedAttendee.nodeID != -1L) {
            CmmUser toUser = ConfInstManager.getInstance().getUserList().getUserById(selectedAttendee.nodeID);
            // If either side cannot take private messages, the send is refused with a toast placed
            // at the top, 60 dp down.
            if ((me != null && !me.isSupportPrivateChatMsg()) || (toUser != null && !toUser.isSupportPrivateChatMsg())) {
                String name = "";
                if (selectedAttendee != null) {
                    name = selectedAttendee.name;
                }
                Context context = getContext();
                if (context != null) {
                    ToastUtil.show(getString(R.string.zm_webinar_msg_chat_restricted_391575, name), Toast.LENGTH_LONG,
                            Gravity.TOP, 0, ZmDisplayUtils.dip2px(context, 60.0f));
                }
                return false;
            }
            // The recipient is treated as unreachable when it is not found, is in a breakout room
            // while cross-room chat is off, or is in silent mode and canChatWithSilentUser refuses
            // the name.
            if (toUser == null || (!ConfPermissionUtils.isCrossBOChatAllowed() && toUser.isInBOMeeting())
                    || (toUser.inSilentMode() && !canChatWithSilentUser(selectedAttendee.name))) {
                // With no message item, the alert shows the target's name and the send is refused.
                if (messageItem == null) {
                    disabledAlertLayout.setVisibility(View.VISIBLE);
                    disabledAlertText.setText(getString(R.string.zm_webinar_txt_chat_attendee_not_session_11380, selectedAttendee.name));
                    return false;
                }
                String userId;
                // With a message item, the decision rests on that message's recipient id.
                if (ConfChatUtils.isMMMessage(messageItem, getMessengerInst())) {
                    userId = messageItem.mmConfUserId;
                } else {
                    userId = messageItem.confUserId;
                }

                // An offline recipient refuses the send; the alert is shown only if the user is
                // still known. An online recipient falls through to the attendee checks.
                if (ZmChatMultiInstHelper.getInstance().getOnlineUserByConfUserId(userId) == null) {
                    if (ZmChatMultiInstHelper.getInstance().getUserByConfUserId(userId) != null) {
                        disabledAlertLayout.setVisibility(View.VISIBLE);
                        disabledAlertText.setText(getString(R.string.zm_webinar_txt_chat_attendee_not_session_11380, selectedAttendee.name));
                    }
                    return false;
                }
            }
        }

        // Attendee rule for privilege 3: a user target is allowed only when the recipient is an
        // online node of type 1.
        if (isAttendee) {
            if (selectedAttendee != null && selectedAttendee.nodeID != 0L
                    && selectedAttendee.nodeID != 3L) {
                if (selectedAttendee.nodeID != 1L && attendeeChatPrivilege == 3) {
                    // The target's node id gives the first choice; a message item replaces it with
                    // the online user from the message.
                    CmmUser toUser = ZmChatMultiInstHelper.getInstance().getUserById(selectedAttendee.nodeID);
                    if(messageItem != null) {
                        if (ConfChatUtils.isMMMessage(messageItem, getMessengerInst())) {
                            toUser = ZmChatMultiInstHelper.getInstance().getOnlineUserByConfUserId(messageItem.mmConfUserId);
                        } else {
                            toUser = ZmChatMultiInstHelper.getInstance().getOnlineUserByConfUserId(messageItem.confUserId);
                        }
                    }
                    // An unresolved recipient is not refused here.
                    if (toUser != null && !ConfPermissionUtils.isOnlineNodeOfType(1, toUser.getNodeId())) {
                        showNoPermissionToast();
                        return false;
                    }
                }
            } else if (attendeeChatPrivilege == 3 && !ConfPermissionUtils.isChatTargetLocked()) {
                // Under privilege 3 an attendee with no target, or a node 0 or 3 target, is
                // refused unless the target is locked.
                showNoPermissionToast();
                return false;
            }
        }
        if (isAttendee) {
            // A locked target skips the remaining checks and always passes for attendees.
            if (ConfPermissionUtils.isChatTargetLocked()) {
                return true;
            } else if (selectedAttendee != null && selectedAttendee.nodeID != 0L
                    && selectedAttendee.nodeID != 1L) {

                // Privileges 3 and 5 repeat the type-1 recipient check, this time with a toast
                // naming the target.
                if ((attendeeChatPrivilege == 3 || attendeeChatPrivilege == 5)) {
                    CmmUser toUser = ZmChatMultiInstHelper.getInstance().getUserById(selectedAttendee.nodeID);
                    if(messageItem != null) {
                        if (ConfChatUtils.isMMMessage(messageItem, getMessengerInst())) {
                            toUser = ZmChatMultiInstHelper.getInstance().getOnlineUserByConfUserId(messageItem.mmConfUserId);
                        } else {
                            toUser = ZmChatMultiInstHelper.getInstance().getOnlineUserByConfUserId(messageItem.confUserId);
                        }
                    }
                    if (toUser != null && !ConfPermissionUtils.isOnlineNodeOfType(1, toUser.getNodeId())) {
                        if (getContext() != null) {
                            ToastUtil.showWithGravity(getString(R.string.zm_webinar_msg_no_permisson_11380, selectedAttendee.name), Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                        return false;
                    }
                }

                return true;
            } else {
                return true;
            }
        } else {
            // From here on, hosts need a target; node 0 always passes.
            if (selectedAttendee == null) {
                return false;
            }
            if (selectedAttendee.nodeID == 0L) {
                return true;
            }
            if (selectedAttendee.nodeID == 3L) {
                // Node 3 passes only when the group target is available; otherwise the
                // not-in-session alert is shown.
                if (ConfPermissionUtils.isGroupTargetAvailable()) {
                    return true;
                }
                disabledAlertLayout.setVisibility(View.VISIBLE);
                disabledAlertText.setText(getString(R.string.zm_webinar_txt_chat_attendee_not_session_11380, selectedAttendee.name));
                return false;
            }

            // Nodes 1 and 2 pass for hosts.
            if (selectedAttendee.nodeID == 2L ||
                    selectedAttendee.nodeID == 1L) {
                return true;
            }

            if (selectedAttendee.nodeID == -1L) {
                // Node -1 runs the failure path of onSendFinished (toast, cleanup) before
                // refusing.
                onSendFinished(false);
                return false;
            }
            ConfInstManager.getInstance().getUserList().getUserById(selectedAttendee.nodeID);
            return true;
        }
    }

    /**
     * Runs after each send attempt: on success it resets the input, on failure it reports and may
     * reset an attendee's target; ChatSessionCleanup runs on both paths except the two early
     * returns.
     */
    @Override
    public void onSendFinished(boolean result) {
        if (result) {
            // disabledAlertLayout should not show
            if (ZmAccessibilityUtils.isSpokenFeedbackOpen(getActivity())) {
                // Screen-reader users hear that the message was sent, because the cleared input
                // gives no other cue.
                ZmAccessibilityUtils.announceForAccessibility(sendButton, R.string.zm_accessibility_sent_19147);
            }
            disabledAlertLayout.setVisibility(View.GONE);
            if (commandEditText != null) {
                // Only a successful send clears the typed text; a failed send keeps it for a
                // retry.
                commandEditText.setText("");
            }
        } else {
            ZoomQAComponent qaComponent = ZoomQAProvider.getQAComponent();
            // Without a Q&A component this returns before the target reset and before cleanup.
            if (qaComponent == null) {
                return;
            }
            // The failure toast is skipped when the Q&A component is connected or the user's DLP
            // is enabled.
            if (!qaComponent.isConnected() && !ConfInstManager.getInstance().getConfStatusObj().isMyDlpEnabled()) {
                if (getContext() != null) {
                    ToastUtil.showWithGravity(getString(R.string.zm_description_mm_msg_failed), Toast.LENGTH_LONG, Gravity.CENTER);
                }
            }
            // After a failed send an attendee under privilege 3 is sent back to the default
            // attendee user. An existing item takes that user's name, node, guid and role.
            if (isAttendee && ZmChatMultiInstHelper.getInstance().getAttendeeChatPriviledge() == 3) {
                // If no default user is found, this returns and cleanup does not run.
                CmmUser fromUser = findDefaultAttendeeUser();
                if (fromUser == null) {
                    return;
                }
                final String userName = fromUser.getScreenName();
                final long nodeId = fromUser.getNodeId();
                if (selectedAttendee == null) {
                    selectedAttendee = new ConfChatAttendeeItem(userName, null, nodeId, fromUser.getUserGUID(), -1);
                } else {
                    selectedAttendee.name = userName;
                    selectedAttendee.nodeID = nodeId;
                    selectedAttendee.guid = fromUser.getUserGUID();
                    selectedAttendee.role = -1;
                }
                // Redraws the label and sends the reset target to the manager.
                updateAttendeeView(false);
            }
        }
        // Reached after success and after any failure path that did not return early.
        ChatSessionCleanup.cleanup();
    }

    /**
     * Sets the target to the sender of a replied message; only non-attendee users with reply
     * enabled and the buddy panel visible can do this.
     */
    @Override
    public void onMessageReply(MMMessageItem messageItem) {
        if (!replyEnabled || !buddyPanelVisible) {
            return;
        }
        if (isAttendee) {
            return;
        }
        // Any missing piece (messenger, own user, names) makes the reply do nothing, with no
        // message to the user.
        ZoomMessenger zm = MsgModelProvider.getInstance().getZoomMessenger();
        if (zm == null) {
            return;
        }
        CmmUser me = CurrentUserProvider.getMyself();
        if (me == null || TextUtils.isEmpty(me.getScreenName())) {
            return;
        }
        if (TextUtils.isEmpty(messageItem.getDisplayName())) {
            return;
        }
        // Matches own conf user id against the sender's mapped id, so replying to oneself leaves
        // the target unchanged.
        if (me.getScreenName() != null
                && StringUtil.isSameString(me.getConfUserID(), zm.getZoomMeetUserId(messageItem.jid))) {
            //reply to self
            return;
        }
        ConfChatAttendeeItem item = null;
        CmmUserList userList = ConfUserListProvider.getUserList();
        if (userList == null) {
            return;
        }
        // The sender must be found in the conf user list; otherwise item stays null and nothing
        // changes.
        CmmUser user = userList.getUserByUserId(zm.getZoomMeetUserId(messageItem.jid));
        if (user != null) {
            item = new ConfChatAttendeeItem(user);
        }
        if (item != null) {
            // The new item replaces the target, and updateAttendeeView draws it and publishes it.
            selectedAttendee = item;
            updateAttendeeView(false);
            // The input is switched to mode 0 and the keyboard opened, so the reply can be typed
            // at once.
            setInputMode(0, false);
            KeyboardUtil.showSoftKeyboard(getActivity(), commandEditText);
        }
    }
}
