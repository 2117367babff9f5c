/*
 * Drives one chat conversation screen, either with a single buddy or with a group, and shows its
 * messages through the threads recycler view and state kept in the MMBaseChatFragment base. It
 * builds its own title bar and keeps the title, presence, account badges, classification label,
 * mute icon, search button and video-call button in step with messenger state, mainly through
 * onPrepareChatView. The typing panel is a child MMSessionChatInputFragment attached in
 * onSessionChanged, and many actions here (calls, mentions, reply target, thread opening) go
 * through it. Messenger, meeting and notification listeners are added in onCreateView or onStart
 * and removed in the matching onDestroyView or onStop. It also builds message and attachment
 * context menus, applies emoji reactions through the thread data provider, opens threads and
 * reminder sheets, and shows the persistent-meeting (PMC) time, system message and bubble tip.
 */
package com.belrozo.videobox.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belrozo.cmmlib.CmmTime;
import com.belrozo.videobox.MMChatInfoActivity;
import com.belrozo.videobox.model.ThreadUnreadInfo;
import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.NotificationSettingUI;
import com.belrozo.videobox.ptapp.ScheduleChannelMeetingUICallback;
import com.belrozo.videobox.ptapp.ThreadDataProvider;
import com.belrozo.videobox.ptapp.ZMsgProtos;
import com.belrozo.videobox.ptapp.ZoomLogEventTracking;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.ptapp.mm.ZMSessionsMgr;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.MessageActionHelper;
import com.belrozo.videobox.view.PresenceStateView;
import com.belrozo.videobox.view.mm.IMWelcomeToZoomShareLinkFragment;
import com.belrozo.videobox.view.mm.MMContentMessageAnchorInfo;
import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.view.mm.MMRemindMeSheet;
import com.belrozo.videobox.view.mm.MMThreadsRecyclerView;
import com.belrozo.videobox.view.mm.MMZoomFile;
import com.belrozo.videobox.view.mm.RemindMeSheetFragment;
import com.belrozo.videobox.view.mm.sticker.PMCStickerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import us.zoom.business.buddy.IBuddyExtendInfo;
import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.ZmBaseApplication;
import us.zoom.libtools.storage.PreferenceUtil;
import us.zoom.proguard.AtAllPermissionUtil;
import us.zoom.proguard.CallUtils;
import us.zoom.proguard.CallbackContext;
import us.zoom.proguard.ChatAppShortcutEvent;
import us.zoom.proguard.ChatEntityUtil;
import us.zoom.proguard.ChatHelper;
import us.zoom.proguard.ChatNavigator;
import us.zoom.proguard.ChatOption;
import us.zoom.proguard.ChatOptionHelper;
import us.zoom.proguard.CollectionUtil;
import us.zoom.proguard.ConfChatUtils;
import us.zoom.proguard.ContextMenuItem;
import us.zoom.proguard.DeviceUtil;
import us.zoom.proguard.DialogUtil;
import us.zoom.proguard.DismissEvent;
import us.zoom.proguard.ErrorReporter;
import us.zoom.proguard.FileActionItem;
import us.zoom.proguard.FileMenuProvider;
import us.zoom.proguard.INavContext;
import us.zoom.proguard.IPullMessageListener;
import us.zoom.proguard.ITabletFragment;
import us.zoom.proguard.JumpToChatEvent;
import us.zoom.proguard.ListUtils;
import us.zoom.proguard.MMChatInfoTabletHelper;
import us.zoom.proguard.MenuItemsBuilder;
import us.zoom.proguard.MessageMenuConfig;
import us.zoom.proguard.MessageMenuSource;
import us.zoom.proguard.MessengerProvider;
import us.zoom.proguard.MessengerUIListenerRegistry;
import us.zoom.proguard.MucNameFormatter;
import us.zoom.proguard.NavContextHelper;
import us.zoom.proguard.NewCallListener;
import us.zoom.proguard.NotificationHelper;
import us.zoom.proguard.PTAppProvider;
import us.zoom.proguard.PersistentMeetingInfo;
import us.zoom.proguard.PickerLimitTipsDialog;
import us.zoom.proguard.ReactionItem;
import us.zoom.proguard.SelectEveryoneJidUtil;
import us.zoom.proguard.StringUtil;
import us.zoom.proguard.TextConcatUtil;
import us.zoom.proguard.ThreadMenuConfigBuilder;
import us.zoom.proguard.ThreadMessageLoader;
import us.zoom.proguard.ThreadMessageLoaderFactory;
import us.zoom.proguard.ThreadsMessageActionHelper;
import us.zoom.proguard.ThreadsRouteTarget;
import us.zoom.proguard.TimeFormatUtil;
import us.zoom.proguard.ToastHelper;
import us.zoom.proguard.WebPageLauncher;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.uicommon.widget.view.ZMDynTextSizeTextView;
import us.zoom.uicommon.widget.view.ZMEllipsisTextView;

/**
 * Uses chat state it shares with its MMBaseChatFragment base, such as sessionId, groupId,
 * buddyJid, isGroup, isPmcChat, anchorInfo, threadsRecyclerView and chatInputFragment. Both
 * session lookups below can reassign sessionId, and several later steps read it.
 */
public class IMThreadsFragment extends MMBaseChatFragment {

    /**
     * Stays null until the tips ViewStub inflates. onInvitesSent uses null to choose between
     * inflating the stub first and showing the toast at once.
     */
    private View tipsView;
    /**
     * This field and the title-bar view fields below it are assigned only in createTitleBar, from
     * one inflated layout. initTitleBar, onPrepareChatView and the meeting-time code use most of
     * them without null checks, so they rely on createTitleBar having run first.
     */
    private View titleBarPanel;
    /**
     * onInputFocusChanged fades this button to alpha 0 while the input has focus instead of hiding
     * it, so onClickBtnSearch also checks the alpha.
     */
    private View searchButton;
    private TextView sharingStatusView;
    @Nullable
    private TextView classificationLevelView;
    /**
     * Shown by updateMeetingTime only for a PMC meeting that has a fixed time and has not started.
     * showPmcBubbleTip anchors its bubble here while it is visible.
     */
    private ZMDynTextSizeTextView pmcMeetingTimeView;
    private ZMEllipsisTextView titleTextView;
    private PresenceStateView presenceView;
    private View e2eFlagView;
    private View titleCenterPanel;
    private Button jumpButton;
    private ImageButton infoButton;
    private ImageButton videoCallButton;
    private ImageButton backImageButton;
    private View closeButton;
    private View backButton;
    private TextView accountStatusView;

    /**
     * Registered in onStart and removed in onStop. Any new call, whatever its id or protocol,
     * makes messageActionHelper refresh the call state shown on messages.
     */
    private NewCallListener callGenerateListener = new NewCallListener() {
        @Override
        public void OnNewCallGenerate(String callID, int protocol) {
            messageActionHelper.refreshCallState();
        }
    };


    /**
     * Each of the three setting callbacks re-runs onPrepareChatView, which rebuilds the title bar,
     * including the mute icon and the back badge. The group and channel id lists are not checked,
     * so an update for any chat refreshes this one. Registered in onStart and removed in onStop.
     */
    @NonNull
    protected NotificationSettingUI.INotificationSettingUIListener notificationSettingListener =
            new NotificationSettingUI.SimpleNotificationSettingUIListener() {
        @Override
        public void OnMUCSettingUpdated(List<String> groups) {
            onPrepareChatView();
        }

        @Override
        public void OnChannelsUnreadBadgeSettingUpdated(List<String> channelIds) {
            onPrepareChatView();
        }

        @Override
        public void OnUnreadBadgeSettingUpdated() {
            onPrepareChatView();
        }
    };

    /**
     * Forwards the three channel-meeting callbacks to the private handlers below. Each handler
     * drops events for other sessions. Added in onCreateView and removed in onDestroyView, so
     * callbacks arrive only while the view exists, although the handlers still check for a null
     * recycler view.
     */
    private ScheduleChannelMeetingUICallback.IZoomScheduleChannelMeetingUIListener meetingUiListener =
            new ScheduleChannelMeetingUICallback.SimpleScheduleChannelMeetingUIListener() {
                @Override
                public void OnMeetingStatusChanged(@NonNull IMProtos.ChannelMeetingStatus channelMeetingStatus) {
                    IMThreadsFragment.this.OnMeetingStatusChanged(channelMeetingStatus);
                }

                @Override
                public void OnMeetingMemberChanged(@NonNull IMProtos.ChannelMeetingEvent channelMeetingEvent) {
                    IMThreadsFragment.this.OnMeetingMemberChanged(channelMeetingEvent);
                }

                @Override
                public void OnMeetingCardButtonVisibilityChanged(@NonNull IMProtos.MeetingCardButtonChangeEvent meetingCardButtonChangeEvent) {
                    IMThreadsFragment.this.OnMeetingCardButtonVisibilityChanged(meetingCardButtonChangeEvent);
                }
            };


    /**
     * Called from onViewCreated. Only a PMC chat with a known group gets the extra local system
     * message, and only when the group reports that one is needed, so reopening the screen does
     * not add another one unless the group still asks for it. The time passed is
     * CmmTime.getMMNow() divided by 1000.
     */
    private void insertPmcSysMessage() {
        if (!this.isPmcChat) {
            return;
        }
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        if (zoomMessenger == null || StringUtil.isEmptyOrNull(this.groupId)) {
            return;
        }
        ZoomGroup groupById = zoomMessenger.getGroupById(this.groupId);
        if (groupById != null && groupById.isNeedInsertPMCGroupChatSysMsg()) {
            zoomMessenger.insertSystemMessage(this.groupId, "", getString(us.zoom.videomeetings.R.string.zm_lbl_pmc_sys_msg_356328), CmmTime.getMMNow() / 1000, true, 0x3f, null);
        }
    }

    /**
     * Failed pulls are ignored. After a successful pull, the recycler view is marked as
     * pull-loaded only if the messenger reports that messages were pulled before XMPP login. Added
     * in onCreateView and removed in onDestroyView.
     */
    private IPullMessageListener messengerEventListener = new IPullMessageListener() {
        @Override
        public void onPullMessageFinished(boolean success, long sequenceId) {
            if (!success) {
                return;
            }
            ZoomMessenger zoomMessenger = MessengerProvider.getInstance().getZoomMessenger();
            if (zoomMessenger != null && threadsRecyclerView != null && zoomMessenger.isPullMessageBeforeXmppLogin()) {
                threadsRecyclerView.setPullMessageLoaded(true);
            }

        }
    };

    /**
     * Opens the info screen for the current chat, as a tablet panel routed through fragment
     * manager type 1 or as MMChatInfoActivity on phones. Both branches pass the same request code
     * 115. A group needs a non-empty groupId, a messenger, and current membership, otherwise
     * nothing opens. A buddy needs only a non-empty buddyJid. A host activity that is not a
     * ZMActivity is reported to ErrorReporter instead of throwing.
     */
    private void openChatInfo() {

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!(activity instanceof ZMActivity)) {
            ErrorReporter.report(new ClassCastException(getLogTag() + "-> onClickBtnInfo: " + activity));
            return;
        }
        ZMActivity zMActivity = (ZMActivity) activity;
        if (isGroup) {
            if (StringUtil.isEmptyOrNull(groupId)) {
                return;
            }
            ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
            if (zoomMessenger == null) {
                return;
            }
            ZoomGroup zoomGroup = zoomMessenger.getGroupById(groupId);
            if (zoomGroup == null || !zoomGroup.amIInGroup()) {
                return;
            }
            if (DeviceUtil.isTablet(zMActivity)) {
                MMChatInfoTabletHelper.showForGroup(getFragmentManagerByType(1), groupId, 115, getClass().getName());
            } else {
                MMChatInfoActivity.showForGroup(this, groupId, 115);
            }
        } else {

            if (StringUtil.isEmptyOrNull(buddyJid)) {
                return;
            }

            if (DeviceUtil.isTablet(zMActivity)) {
                MMChatInfoTabletHelper.showForBuddy(getFragmentManagerByType(1), buddyMetaInfo, buddyJid, 115, getClass().getName());
            } else {
                MMChatInfoActivity.showForBuddy(zMActivity, buddyMetaInfo, buddyJid, 115);
            }
        }
    }

    private void hideVideoCallButton() {
        videoCallButton.setVisibility(View.GONE);
    }

    /**
     * Shows the PMC team-chat bubble at most until the "pmc_bubble_is_got" preference becomes
     * true. The preference is set when the user taps the confirm button, or as soon as the bubble
     * is actually showing. Called from onResume, so while the flag is still false, each resume
     * inflates a new bubble view and adds another one-shot layout listener.
     */
    private void showPmcBubbleTip() {
        if (!isAdded()) {
            return;
        }
        if (this.isPmcChat && this.stickerPanel != null) {
            boolean isBubbleGot = PreferenceUtil.readBooleanValue("pmc_bubble_is_got", false);
            if (!isBubbleGot) {
                View bubbleView = LayoutInflater.from(getContext()).inflate(us.zoom.videomeetings.R.layout.zm_pmc_bubble_bottom_view, null);
                Button learnMoreButton = bubbleView.findViewById(us.zoom.videomeetings.R.id.btnLearnMore);
                Button gotButton = bubbleView.findViewById(us.zoom.videomeetings.R.id.btnGot);

                // The learn-more link is read once when the bubble is built. The click handler
                // opens it only when it is non-empty, so with an empty value the button stays but
                // does nothing.
                String learnMoreUrl = PTAppProvider.getInstance().getApp().getURLByType(52);
                final String learnMoreTitle = getResources().getString(us.zoom.videomeetings.R.string.zm_mm_msg_timed_chat_learn_more_33479);
                if (learnMoreButton != null) {
                    learnMoreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!StringUtil.isEmptyOrNull(learnMoreUrl)) {
                                WebPageLauncher.open(IMThreadsFragment.this, learnMoreUrl, learnMoreTitle);
                            }
                        }
                    });
                }
                if (gotButton != null) {
                    gotButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stickerPanel.dismiss();
                            PreferenceUtil.saveBooleanValue("pmc_bubble_is_got", true);
                        }
                    });
                }
                final View anchorView;
                // The bubble anchors to the meeting time when it is visible,
                // otherwise to the title.
                if (pmcMeetingTimeView.getVisibility() == View.VISIBLE) {
                    anchorView = pmcMeetingTimeView;
                } else {
                    anchorView = titleTextView;
                }
                // The bubble is positioned only after the anchor's next layout pass, when the
                // anchor has its final size and place. The listener removes itself after the first
                // call, so one resume shows the bubble at most once.
                if (anchorView != null) {
                    anchorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            stickerPanel.show(anchorView, us.zoom.videomeetings.R.string.zm_meeting_txt_pmc_tip_title_356334,us.zoom.videomeetings.R.string.zm_lbl_pmc_team_chat_bubble_356328, bubbleView, PMCStickerView.StickerDirection.UP);
                            // The preference is saved only if show() really displayed the bubble,
                            // so a failed show can try again on a later resume.
                            if (stickerPanel.isShowing()) {
                                PreferenceUtil.saveBooleanValue("pmc_bubble_is_got", true);
                            }
                            anchorView.removeOnLayoutChangeListener(this);
                        }
                    });
                }
            }
        }

    }

    /**
     * Events for other sessions are dropped by comparing session ids. The recycler view is read
     * into a local and null-checked, because the callback may arrive when the view is not present.
     */
    private void OnMeetingCardButtonVisibilityChanged(@NonNull IMProtos.MeetingCardButtonChangeEvent meetingCardButtonChangeEvent) {
        if (!StringUtil.isSameString(meetingCardButtonChangeEvent.getSessionId(), sessionId)) {
            return;
        }
        ZMLog.d(getLogTag(), "OnMeetingCardButtonVisibilityChanged, messageID:" + meetingCardButtonChangeEvent.getMessageId());
        MMThreadsRecyclerView recyclerView = this.threadsRecyclerView;
        if (recyclerView != null) {
            recyclerView.onMeetingCardButtonChanged(meetingCardButtonChangeEvent.getMessageId());
        }
    }

    /**
     * Uses the same session filter as the other meeting handlers, then asks the recycler view to
     * refresh the card for the changed message id.
     */
    private void OnMeetingMemberChanged(@NonNull IMProtos.ChannelMeetingEvent channelMeetingEvent) {
        if (!StringUtil.isSameString(channelMeetingEvent.getSessionId(), sessionId)) {
            return;
        }
        ZMLog.d(getLogTag(), "OnMeetingMemberChanged, messageID:" + channelMeetingEvent.getMessageId());
        MMThreadsRecyclerView recyclerView = this.threadsRecyclerView;
        if (recyclerView != null) {
            recyclerView.onMeetingMemberChanged(channelMeetingEvent.getMessageId());
        }
    }

    /**
     * Uses the same session filter, then passes the message id whose meeting status changed on to
     * the recycler view.
     */
    private void OnMeetingStatusChanged(@NonNull IMProtos.ChannelMeetingStatus channelMeetingStatus) {
        if (!StringUtil.isSameString(channelMeetingStatus.getSessionId(), sessionId)) {
            return;
        }
        ZMLog.d(getLogTag(), "OnMeetingStatusChanged, messageID:" + channelMeetingStatus.getMessageId());
        MMThreadsRecyclerView recyclerView = this.threadsRecyclerView;
        if (recyclerView != null) {
            recyclerView.onMeetingStatusChanged(channelMeetingStatus.getMessageId());
        }
    }

    /**
     * The count both picks the plural form and fills the placeholder. For example, 1 gives the
     * singular text, and 3 gives the plural text with "3" in it. The toast goes to the activity's
     * fragment manager, so nothing shows once the fragment is detached.
     */
    private void showInvitesSentToast(int invitesSentCount) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        String quantityString = getResources().getQuantityString(us.zoom.videomeetings.R.plurals.zm_msg_invitations_sent_439129, invitesSentCount, invitesSentCount);
        ToastHelper.show(activity.getSupportFragmentManager(), quantityString);
    }

    /**
     * The badge counts unread items outside this chat: total unread by setting, plus unread
     * requests, plus marked-unread messages, minus this session's own unread count. For example,
     * 40 + 2 + 3 − 5 = 40 shows "40", and any total above 99 shows "99+". A total of zero or less,
     * or any tablet, hides the badge and restores the plain back-button description.
     */
    @Override
    protected void updateBackUnreadCount() {
        if (this.backUnreadCountView == null) {
            return;
        }
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        int unreadMessageCountBySetting = zoomMessenger.getTotalUnreadMessageCountBySetting() + zoomMessenger.getUnreadRequestCount();
        unreadMessageCountBySetting += zoomMessenger.getTotalMarkedUnreadMsgCount();
        ZoomChatSession session = zoomMessenger.findSessionById(this.sessionId);
        if (session != null) {
            unreadMessageCountBySetting -= session.getUnreadMessageCount();
        }

        if (unreadMessageCountBySetting <= 0 || DeviceUtil.isTablet(ZmBaseApplication.getInstance())) {
            this.backUnreadCountView.setVisibility(View.GONE);
            this.backButton.setContentDescription(getString(us.zoom.videomeetings.R.string.zm_accessibility_back_button_179220));
            return;
        }

        this.backUnreadCountView.setVisibility(View.VISIBLE);
        String badgeText = unreadMessageCountBySetting > 99 ? "99+" : String.valueOf(unreadMessageCountBySetting);
        this.backUnreadCountView.setText(badgeText);
        this.backButton.setContentDescription(getString(us.zoom.videomeetings.R.string.zm_accessibility_back_button_unread_message_179220,
                badgeText));

    }

    /**
     * Jump to the chat thread in navigation
     */
    protected void onClickBtnJump() {

        // The sessionId is tried first as a group id. If no group matches, it is tried as a buddy
        // JID. A non-member group shows the removal dialog and deletes the session instead of
        // jumping. On tablets the route is posted as fragment results, and on phones ChatNavigator
        // opens the chat. Either way this fragment closes itself 500 ms later.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!(activity instanceof ZMActivity)) {
            ErrorReporter.report(new ClassCastException(getLogTag() + "-> onClickBtnJump: " + activity));
            return;
        }
        ZMActivity zmActivity = (ZMActivity) activity;

        if (StringUtil.isEmptyOrNull(this.sessionId)) {
            return;
        }
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        // A group id read from the group takes precedence over sessionId, and that id is the one
        // routed below.
        ZoomGroup group = zoomMessenger.getGroupById(this.sessionId);
        FragmentManager fragmentManagerByType = getFragmentManagerByType(1);
        // "show_from_chat" chooses which event is posted when this screen closes after the jump.
        // When it is missing, it counts as false.
        Bundle arguments = getArguments();
        boolean showFromChat = false;
        if (arguments != null) {
            showFromChat = arguments.getBoolean("show_from_chat");
        }
        if (group != null) {
            String groupId = group.getGroupID();
            if (StringUtil.isEmptyOrNull(groupId)) {
                ZMLog.e(getLogTag(), "onClickBtnJump, group ID invalid");
                return;
            }
            if (!group.amIInGroup()) {
                PickerLimitTipsDialog.newInstance(us.zoom.videomeetings.R.string.zm_mm_group_removed_by_owner_59554, true)
                        .show(getFragmentManager(), "SimpleMessageDialog");
                // The session is deleted only after the dialog is queued, and the method returns,
                // so no navigation happens for a group the user has left.
                zoomMessenger.deleteSession(this.sessionId);
                return;
            }

            // jump to the group
            if (DeviceUtil.isTablet(zmActivity)) {
                if (fragmentManagerByType != null) {
                    Bundle args = new Bundle();
                    args.putBoolean("isGroup", true);
                    args.putString("groupId", groupId);
                    args.putBoolean("pushNotification", false);
                    args.putBoolean("jump_to_chat_thread", true);

                    args.putString("route_classname", getClass().getName());
                    args.putString("route_action", "fragment_route_open");
                    args.putBoolean("fragment_route_args_returnable", true);
                    args.putBoolean("fragment_route_args_clear_all_stack", true);
                    // The same bundle goes to both result keys, so whichever tablet container is
                    // listening (search or chats) receives the route. The clear-all-stack flag
                    // asks that container to reset its back stack.
                    fragmentManagerByType.setFragmentResult("TABLET_IM_SEARCH_FRAGMENT_ROUTE", args);
                    fragmentManagerByType.setFragmentResult("tablet_chats_fragment_route", args);
                }
            } else {
                ChatNavigator.openGroupChat(zmActivity, groupId, null, false, true);
            }
        } else {
            ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(this.sessionId);
            if (buddy == null) {
                ZMLog.e(getLogTag(), "onClickBtnJump, cannot get session buddy");
                return;
            }

            // jump to the buddy
            if (DeviceUtil.isTablet(zmActivity)) {
                if (fragmentManagerByType != null) {
                    Bundle args = new Bundle();
                    args.putBoolean("isGroup", false);
                    args.putString("buddyId", buddy.getJid());
                    args.putBoolean("pushNotification", false);
                    args.putBoolean("jump_to_chat_thread", true);

                    args.putString("route_classname", getClass().getName());
                    args.putString("route_action", "fragment_route_open");
                    args.putBoolean("fragment_route_args_returnable", true);
                    args.putBoolean("fragment_route_args_clear_all_stack", true);
                    fragmentManagerByType.setFragmentResult("TABLET_IM_SEARCH_FRAGMENT_ROUTE", args);
                    fragmentManagerByType.setFragmentResult("tablet_chats_fragment_route", args);
                }
            } else {
                // The last argument is true here and in openGroupChat above, matching the
                // jump_to_chat_thread flag set in the tablet bundles.
                ChatNavigator.openBuddyChat(zmActivity, buddy, null, false, true);
            }
        }

        // close this fragment after the jump
        final boolean openedFromChat = showFromChat;
        // The delay lets the new chat open before this one is closed. isAdded guards against the
        // fragment already being detached after 500 ms. Without show_from_chat a JumpToChatEvent
        // is posted, otherwise a DismissEvent.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                if (!openedFromChat) {
                    EventBus.getDefault().post(new JumpToChatEvent(0));
                } else {
                    EventBus.getDefault().post(new DismissEvent());
                }

                finishFragment(false);
            }
        }, 500);
    }

    /**
     * Used when the jump action replaces search in the title bar, because both sit in the same
     * place.
     */
    @Override
    protected void showJumpButton() {
        searchButton.setVisibility(View.GONE);
        jumpButton.setVisibility(View.VISIBLE);
    }

    /**
     * Ignores taps while the button is hidden or faded to alpha 0 by onInputFocusChanged, because
     * a faded view still gets clicks. It also needs chat to be enabled and a fragment manager to
     * exist before it logs the event and opens chat search for this session.
     */
    protected void onClickBtnSearch() {
        if (searchButton == null || !searchButton.isShown() || searchButton.getAlpha() == 0f) {
            return;
        }

        ChatOption chatOption = getChatOption();
        if (!chatOption.isChatEnable()) {
            return;
        }

        if (getFragmentManager() == null) {
            return;
        }

        ZoomLogEventTracking.eventTrackChatSearch(sessionId, getMessengerInst());
        ChatHelper.openChatSearch(this, 0, sessionId);
    }

    /**
     * The keyboard is hidden before dismiss so it does not stay up over the screen that becomes
     * visible.
     */
    @Override
    protected void onClickBtnBack() {
        if (chatInputFragment != null) {
            chatInputFragment.hideSoftKeyboard();
        }
        dismiss();
    }

    /**
     * Tracking runs for every chat type before the branch. PMC chats start the persistent meeting
     * instead of a call through the input fragment. With no input fragment attached, a non-PMC tap
     * only logs.
     */
    public void onClickVideoCall() {
        ZoomLogEventTracking.eventTrackChatHeaderVideoCall(sessionId, getMessengerInst());
        ZMsgProtos.ChatEntityInfo chatEntityInfo = ChatEntityUtil.getChatEntityInfo(getMessengerInst(), isGroup, sessionId);
        ChatEntityUtil.trackVideoCall(getMessengerInst(), true, chatEntityInfo);
        if (isPmcChat) {
            startPmcMeeting();
            return;
        }
        if (chatInputFragment != null) {
            chatInputFragment.startVideoCall();
        }
    }

    /**
     * A new reminder is offered only while the current count is below the limit. For example, with
     * a maximum of 10, nine existing reminders open the sheet and ten show the limit dialog. A
     * missing stored offset becomes 0 for the sheet. The sheet is shown on the activity's fragment
     * manager, so it is not tied to this fragment's child fragments.
     */
    @Override
    protected void showRemindMeSheet(@NonNull MMMessageItem messageItem) {
        if (messenger.getReminderMgr().getReminders().size() < messenger.getReminderMgr().getMaxReminderCount()) {
            Integer offset = messenger.getReminderMgr().getReminderOffset(messageItem.sessionId, messageItem.serverSideTime);
            if (offset == null) {
                offset = 0;
            }
            MMRemindMeSheet.Companion.newInstance(
                            messageItem.sessionId, messageItem.messageId, messageItem.serverSideTime,
                            offset, messageItem.isComment, RemindMeSheetFragment.Action.SET)
                    .show(
                            requireActivity().getSupportFragmentManager(),
                            RemindMeSheetFragment.class.getSimpleName()
                    );
        } else {
            DialogUtil.showMessage(requireActivity(), getString(
                            us.zoom.videomeetings.R.string.zm_mm_reminders_max_limit_txt_285622,messenger.getReminderMgr().getMaxReminderCount()));
        }
    }

    public void onClickPhoneCall() {
        ZoomLogEventTracking.eventTrackChatHeaderAudioCall(isGroup);
        if (chatInputFragment != null) {
            chatInputFragment.startAudioCall();
        }
    }

    /**
     * Only fills and shows the label. When any lookup fails or the level has no name, the view is
     * left exactly as it was. onPrepareChatView hides it separately while connecting.
     */
    protected void updateClassificationLevel() {
        if (classificationLevelView == null) {
            return;
        }
        //meaningless for 1-1
        if (!isGroup || StringUtil.isEmptyOrNull(groupId)) {
            return;
        }
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        ZoomGroup group = zoomMessenger.getGroupById(groupId);
        if (group == null) {
            return;
        }
        IMProtos.ChatClassificationInfo classificationInfo = zoomMessenger.getClassificationLevel(group.getGroupClassificationID());
        if (classificationInfo == null) {
            return;
        }
        String name = classificationInfo.getName();
        if (StringUtil.isEmptyOrNull(name)) {
            return;
        }
        classificationLevelView.setText(name);
        // The level's color value is mapped to a color resource before it is resolved, so the raw
        // value is never used as a color directly.
        int color = CollectionUtil.getColorRes(classificationInfo.getColor(), true);
        classificationLevelView.setBackgroundColor(getResources().getColor(color));
        classificationLevelView.setVisibility(View.VISIBLE);
    }

    /**
     * Attaches a fresh input panel for the session, subject to a chain of early exits. anchorInfo
     * is filled lazily from the "anchorMsg" argument, and an anchored screen gets no input.
     * isStateSaved stops a transaction after state saving. The panel replaces whatever occupies
     * panelActions in child manager type 2, so calling this again swaps the old input for a new
     * one.
     */
    @Override
    protected void onSessionChanged(String sessionId) {
        if (anchorInfo == null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                anchorInfo = (MMContentMessageAnchorInfo) arguments.getSerializable("anchorMsg");
            }
        }
        if (anchorInfo != null) {
            return;
        }
        if (isStateSaved()) {
            return;
        }
        // Precedence is (announcement && !isGroupAdmin) || (!announcement && !canAnnounce).
        // Announcement groups need isGroupAdmin; every other chat needs canAnnounce. Without that, no
        // input panel is attached.
        if (isAnnouncementGroup() && !isGroupAdmin() || !isAnnouncementGroup() && !canAnnounce()) {
            return;
        }
        // A universal channel gets an input only when Mio is enabled.
        if (isUniversalChannel(sessionId) && !isMioEnabled()) {
            return;
        }
        if (!canChat() || isAuditRobotChat()) {
            return;
        }
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }

        FragmentManager fragmentManager = getFragmentManagerByType(2);
        if (fragmentManager == null) {
            ZMLog.e(getLogTag(), "initInputFragment failed");
            return;
        }
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        // The chat host and keyboard detector are set before the transaction commits, so the new
        // fragment has them when its lifecycle starts.
        chatInputFragment = new MMSessionChatInputFragment();
        chatInputFragment.setChatHost(this);
        chatInputFragment.setKeyboardDetector(keyboardDetector);

        Bundle arguments = new Bundle();
        arguments.putString("sessionId", sessionId);
        // The "isAnnounceMent" key is spelled this way, and the input fragment reads its arguments
        // by key.
        arguments.putBoolean("isAnnounceMent", isAnnouncementGroup());

        chatInputFragment.setArguments(arguments);

        beginTransaction.replace(us.zoom.videomeetings.R.id.panelActions, chatInputFragment);
        beginTransaction.commitAllowingStateLoss();
    }

    /**
     * The helper captures sessionId and threadsRecyclerView as they are at call time. If they
     * change later, a new helper is needed to see them.
     */
    @NonNull
    @Override
    protected MessageActionHelper createMessageActionHelper() {
        return new ThreadsMessageActionHelper(sessionId, threadsRecyclerView, this);
    }

    @Override
    protected String getThreadRouteName() {
        return ThreadsRouteTarget.class.getName();
    }

    /**
     * Messages whose reactions are unsupported, or a chat that is not enabled yet, get nothing.
     * Otherwise the more button takes the same path as a long press on the reaction label.
     */
    @Override
    public void onMessageMoreClicked(View targetView, MMMessageItem messageItem) {

        if (ConfChatUtils.isReactionUnsupported(messageItem)) {
            return;
        }
        ChatOption chatOption = getChatOption();
        if (!chatOption.isChatEnable()) {
            ZMLog.i(getLogTag(), "onClickAddReactionLabel before web sign on, ignore");
            return;
        }


        onLongClickReactionLabel(targetView, messageItem);
    }

    /**
     * Three views lead to back: the back button, the back image and the tablet close button. The
     * image is matched by reference and the others by id. A view whose id matches none of these
     * branches is ignored here.
     */
    @Override
    protected void onTitleBarClick(View view) {
        if (view.getId() == us.zoom.videomeetings.R.id.btnBack
                || view == backImageButton
                || view.getId() == us.zoom.videomeetings.R.id.btnClose) {
            onClickBtnBack();
        } else if (view.getId() == us.zoom.videomeetings.R.id.btnJump) {
            onClickBtnJump();
        } else if (view.getId() == us.zoom.videomeetings.R.id.btnSearch) {
            onClickBtnSearch();
        } else if (view.getId() == us.zoom.videomeetings.R.id.btnPhoneCall) {
            onClickPhoneCall();
        } else if (view.getId() == us.zoom.videomeetings.R.id.btnVideoCall) {
            onClickVideoCall();
        } else if (view.getId() == us.zoom.videomeetings.R.id.btnInfo) {
            openChatInfo();
        }
    }

    /**
     * Returns the shared ChatOptionHelper instance, so every chat-enabled check in this screen
     * reads the same global option.
     */
    @NonNull
    @Override
    public ChatOption getChatOption() {
        return ChatOptionHelper.getInstance();
    }


    /**
     * PMC chats only. Closing the keyboard re-checks the group's persistent meeting. With a
     * meeting, the call button shows and the time is refreshed from this info through
     * refreshPmcMeeting(false, …).
     */
    @Override
    protected void onSoftKeyboardHide() {

        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        if (!isPmcChat || zoomMessenger == null || StringUtil.isEmptyOrNull(groupId)) {
            return;
        }
        ZoomGroup group = zoomMessenger.getGroupById(groupId);
        if (group == null) {
            return;
        }
        PersistentMeetingInfo persistentMeetingInfo = group.getPersistentMeetingInfo(false);
        // With a meeting, the call button shows and the time
        // is refreshed from this info. Without one, the button hides and the info is read again
        // with true, its result unused here.
        if (persistentMeetingInfo != null && persistentMeetingInfo.hasMeeting()) {
            videoCallButton.setVisibility(View.VISIBLE);
            refreshPmcMeeting(false, persistentMeetingInfo);
        } else {
            videoCallButton.setVisibility(View.GONE);
            group.getPersistentMeetingInfo(true);
        }
    }

    /**
     * Inflated with a null parent, so the root's XML layout params are not applied until the base
     * class attaches the view. Every title-bar field is looked up here, and initTitleBar and
     * onPrepareChatView depend on these lookups.
     */
    @Override
    protected View createTitleBar() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        View view = layoutInflater.inflate(us.zoom.videomeetings.R.layout.zm_mm_thread_titlebar_im, null);

        titleBarPanel = view.findViewById(us.zoom.videomeetings.R.id.panelTitleBar);
        sharingStatusView = view.findViewById(us.zoom.videomeetings.R.id.presence_status_sharing_screen_view);
        searchButton = view.findViewById(us.zoom.videomeetings.R.id.btnSearch);
        classificationLevelView = view.findViewById(us.zoom.videomeetings.R.id.txt_default_classification_level);
        pmcMeetingTimeView = view.findViewById(us.zoom.videomeetings.R.id.txt_pmc_meeting_time);
        titleTextView = view.findViewById(us.zoom.videomeetings.R.id.txtTitle);
        presenceView = view.findViewById(us.zoom.videomeetings.R.id.imgPresence);
        e2eFlagView = view.findViewById(us.zoom.videomeetings.R.id.imgE2EFlag);
        titleCenterPanel = view.findViewById(us.zoom.videomeetings.R.id.panelTitleCenter);
        jumpButton = view.findViewById(us.zoom.videomeetings.R.id.btnJump);
        infoButton = view.findViewById(us.zoom.videomeetings.R.id.btnInfo);
        videoCallButton = view.findViewById(us.zoom.videomeetings.R.id.btnVideoCall);
        backImageButton = view.findViewById(us.zoom.videomeetings.R.id.imageBack);
        closeButton = view.findViewById(us.zoom.videomeetings.R.id.btnClose);
        backButton = view.findViewById(us.zoom.videomeetings.R.id.btnBack);
        accountStatusView = view.findViewById(us.zoom.videomeetings.R.id.account_status_view);

        return view;
    }

    /**
     * A constant tag used for log lines and for the ClassCastException messages sent to
     * ErrorReporter.
     */
    @NonNull
    @Override
    protected String getLogTag() {
        return "IMThreadsFragment";
    }

    /**
     * All messenger access in this screen goes through the MessengerProvider singleton, which some
     * methods below also call directly.
     */
    @NonNull
    @Override
    public CallbackContext getMessengerInst() {
        return MessengerProvider.getInstance();
    }

    @NonNull
    @Override
    public INavContext getNavContext() {
        return NavContextHelper.getDefault();
    }

    @Override
    protected int getLayoutResId() {
        return us.zoom.videomeetings.R.layout.zm_mm_im_thread;
    }

    /**
     * Adds the message's sender as a mention in the input, in group chats only. It returns false
     * for one-to-one chats, for an unknown sender, for senders whose contact type equals
     * 1073741824, and when no input panel is attached. It returns true only when the mention was
     * handed to the input.
     */
    @Override
    public boolean handleBuddyMetaInfo(MMMessageItem messageItem) {

        if (!isGroup) {
            return false;
        }
        CallbackContext msgContext = MessengerProvider.getInstance();
        ZmBuddyMetaInfo zmBuddyMetaInfo = ChatHelper.getSenderBuddyInfo(messageItem, msgContext);
        if (zmBuddyMetaInfo == null || zmBuddyMetaInfo.getContactType() == 1073741824) {
            return false;
        }

        if (chatInputFragment != null) {
            chatInputFragment.addMentionBuddy(zmBuddyMetaInfo);
            return true;
        }

        return false;

    }

    /**
     * Gives 0 before createTitleBar has run, so callers measuring the layout get no offset rather
     * than a crash.
     */
    @Override
    protected int getTitleBarHeight() {
        return titleBarPanel == null ? 0 : titleBarPanel.getHeight();
    }

    /**
     * Both listeners are added before the base class builds the view. They are removed in
     * onDestroyView, so each view lifetime adds and removes them once.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScheduleChannelMeetingUICallback.getInstance().addListener(this.meetingUiListener);
        MessengerUIListenerRegistry.getInstance().addPullMessageListener(this.messengerEventListener);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The PMC bubble is dismissed here so it does not outlive the view it is anchored to. Then the
     * two listeners from onCreateView are removed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.stickerPanel != null && this.stickerPanel.isShowing()) {
            this.stickerPanel.dismiss();
        }
        ScheduleChannelMeetingUICallback.getInstance().removeListener(this.meetingUiListener);
        MessengerUIListenerRegistry.getInstance().removePullMessageListener(this.messengerEventListener);
    }

    /**
     * Input panels sit in child manager type 2. Each visible MMChatInputFragment there is told it
     * is hidden, which lets it react, for example by closing its keyboard state. Hidden panels are
     * skipped.
     */
    @Override
    public void onFragmentDisappear() {
        super.onFragmentDisappear();
        FragmentManager fragmentManager = getFragmentManagerByType(2);
        if (fragmentManager == null) {
            return;
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        if (ListUtils.isEmpty(fragments)) {
            return;
        }
        // notify every visible input panel that the chat is no longer shown
        for (Fragment fragment : fragments) {
            if (fragment instanceof MMChatInputFragment && fragment.isVisible()) {
                ((MMChatInputFragment) fragment).onHidden();
            }
        }
    }

    /**
     * The PMC system message is inserted after the base class has set up the view and chat state,
     * because insertPmcSysMessage reads isPmcChat and groupId.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        insertPmcSysMessage();
    }

    /**
     * Handles chat-app shortcut results on the main thread, but only when the messenger's current
     * chat-app context belongs to this session. With no message id in the context, the default
     * reply is typed into the input. With a message id, the thread holding that message is opened
     * with the reply and the keyboard up, if replying is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChatAppShortcutEvent shortcutEvent) {
        if (!shortcutEvent.isValid) {
            return;
        }
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        ZMsgProtos.ChatAppContext chatAppContext = zoomMessenger.getChatAppContext();
        if (chatAppContext == null) {
            return;
        }
        if (!StringUtil.isSameString(chatAppContext.getSessionId(), sessionId)) {
            return;
        }

        if (StringUtil.isEmptyOrNull(chatAppContext.getMessageId())) {
            if (chatInputFragment != null && shortcutEvent.defaultReply != null) {
                chatInputFragment.insertText(shortcutEvent.defaultReply);
            }
        } else {

            // These defaults let groups pass the account checks. Only a one-to-one buddy that is
            // found can turn the reply off, by a non-zero account status or by being a room.
            boolean isAccountActivation = true;
            boolean isZoomRoom = false;
            if (!isGroup) {
                ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(buddyJid);
                if (buddy != null) {
                    isAccountActivation = buddy.getAccountStatus() == 0;
                    isZoomRoom = buddy.isZoomRoom();
                }
            }
            boolean isBlocked = false;
            isBlocked = (!isGroup && zoomMessenger.blockUserIsBlocked(buddyJid));
            // Announcement groups never reach openThread here, because !isAnnouncementGroup() is
            // part of the check, even for group admins.
            boolean canSend = !MessengerProvider.getInstance().isReplyDisabled() && !isAnnouncementGroup() && canChat()
                    && canAnnounce() && !isBlocked && isAccountActivation && !isZoomRoom;
            if (canSend) {
                // The item may be null if the message is not loaded; openThread then
                // does nothing.
                MMMessageItem item = threadsRecyclerView != null ? threadsRecyclerView.findMessageItem(chatAppContext.getMessageId()) : null;
                openThread(item, shortcutEvent.defaultReply, true);
            }
        }
    }

    /**
     * Re-checks the PMC bubble on each resume. showPmcBubbleTip exits early once the preference is
     * set or when the chat is not PMC.
     */
    @Override
    public void onResume() {
        super.onResume();
        showPmcBubbleTip();
    }

    /**
     * This session's notification is cleared both here and in onStop, so nothing stays in the tray
     * for a chat the user is looking at. The call and notification-setting listeners follow the
     * start/stop lifetime.
     */
    @Override
    public void onStart() {
        super.onStart();
        MessengerUIListenerRegistry.getInstance().addCallListener(this.callGenerateListener);
        NotificationHelper.clearNotification(10000, this.sessionId);
        NotificationSettingUI.getInstance().addListener(this.notificationSettingListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        MessengerUIListenerRegistry.getInstance().removeCallListener(this.callGenerateListener);
        NotificationHelper.clearNotification(10000, this.sessionId);
        NotificationSettingUI.getInstance().removeListener(this.notificationSettingListener);
    }

    /**
     * Makes the long-pressed message the reply target and highlights it. It needs a message id, an
     * input panel and the recycler view. For an E2E message, checkE2EReply(true) must pass. A
     * different previously selected item is unselected and redrawn first, so only one row looks
     * selected.
     */
    @Override
    public void onMessageLongClicked(@NonNull final MMMessageItem messageItem) {

        if (StringUtil.isEmptyOrNull(messageItem.messageId)) {
            return;
        }
        if (chatInputFragment == null) {
            return;
        }

        if (threadsRecyclerView == null) {
            return;
        }

        if (messageItem.isE2E && !chatInputFragment.checkE2EReply(true)) {
            return;
        }

        if (contextMessageItem != null
                && !StringUtil.isSameString(contextMessageItem.messageId, messageItem.messageId)) {
            contextMessageItem.isSelected = false;
            threadsRecyclerView.refreshMessage(contextMessageItem);
        }

        // The reply target is set before the selection changes, so if the input rejects it nothing
        // below runs for a different item.
        chatInputFragment.setReplyMessage(messageItem.messageId, messageItem.isE2E);

        contextMessageItem = messageItem;
        contextMessageItem.isSelected = true;
        threadsRecyclerView.refreshMessage(messageItem);

        // Messages without a thread id stay selected but are not scrolled. The 300 ms delay lets
        // the refresh above settle before scrolling to the thread root.
        final String anchorMsgId = messageItem.threadId;
        if (TextUtils.isEmpty(anchorMsgId)) {
            return;
        }
        // scroll the message into view after a short delay
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                threadsRecyclerView.scrollToMessage(anchorMsgId);
            }
        }, 300);
    }

    /**
     * Loaders come only from ThreadMessageLoaderFactory, keyed by session and receiver ids.
     */
    @Override
    protected ThreadMessageLoader getThreadMessageLoader(String sessionId, String receiverId) {
        return ThreadMessageLoaderFactory.create(sessionId, receiverId);
    }

    /**
     * Tablets get light styling and their own icons, and the close button gets its click listener
     * only there. Landscape tablets start with close shown and the back image hidden, and
     * onConfigChanged handles later rotations. Phones put the presence view in dark mode. Every
     * title-bar control then routes clicks to this fragment, which dispatches them in
     * onTitleBarClick.
     */
    @Override
    protected void initTitleBar() {
        if (DeviceUtil.isTablet(ZmBaseApplication.getInstance())) {
            sharingStatusView.setTextColor(getResources().getColor(us.zoom.videomeetings.R.color.zm_v2_txt_primary));
            titleBarPanel.setBackgroundColor(getResources().getColor(us.zoom.videomeetings.R.color.zm_white));
            searchButton.setBackground(getResources().getDrawable(us.zoom.videomeetings.R.drawable.zm_search_bar_rounded_bg_tablet));
            titleTextView.setTextColor(getResources().getColor(us.zoom.videomeetings.R.color.zm_v2_txt_primary));
            pmcMeetingTimeView.setTextColor(getResources().getColor(us.zoom.videomeetings.R.color.zm_v2_txt_primary));
            videoCallButton.setImageDrawable(getResources().getDrawable(us.zoom.videomeetings.R.drawable.zm_ic_video_tablet));
            infoButton.setImageDrawable(getResources().getDrawable(us.zoom.videomeetings.R.drawable.zm_ic_info_tablet));
            jumpButton.setTextColor(getResources().getColor(us.zoom.videomeetings.R.color.zm_v2_btn_black_text_color));
            closeButton.setOnClickListener(this);
            backImageButton.setImageDrawable(getResources().getDrawable(us.zoom.videomeetings.R.drawable.zm_ic_back_tablet));
            accountStatusView.setTextColor(getResources().getColor(us.zoom.videomeetings.R.color.zm_v2_txt_secondary));

            boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if(isLandscape) {
                closeButton.setVisibility(View.VISIBLE);
                backImageButton.setVisibility(View.GONE);
            }
        }

        if (!DeviceUtil.isTablet(ZmBaseApplication.getInstance())) {
            presenceView.setDarkMode(true);
        }

        videoCallButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        backImageButton.setOnClickListener(this);
        jumpButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        titleCenterPanel.setOnClickListener(this);
    }

    /**
     * Needs an attached activity. The share-link dialog goes to the activity's fragment manager,
     * not this fragment's child manager.
     */
    @Override
    protected void showShareLinkInvite(@NonNull final String sessionId, @NonNull final String linkId) {
        if (getActivity() != null) {
            IMWelcomeToZoomShareLinkFragment.Companion.newInstance(sessionId, linkId).show(getActivity().getSupportFragmentManager(),
                    IMWelcomeToZoomShareLinkFragment.class.getSimpleName());
        }
    }

    /**
     * Shows the screen-sharing line only when the connection is good and the buddy has presence
     * value 2 with presence status 4. In that case the account-status line is hidden so the two do
     * not stack. Any other presence, or a poor connection, hides the sharing line.
     */
    @Override
    public void updateSharingStatus() {
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(buddyJid);
        if (buddy == null) {
            return;
        }
        if (zoomMessenger.isConnectionGood()) {
            ZMLog.d(getLogTag(), "presenceStatus.getPresence()==" + buddy.getPresence() + "presenceStatus.getPresenceStatus()==" + buddy.getPresenceStatus());
            if (buddy.getPresence() == 2 && buddy.getPresenceStatus() == 4) {
                sharingStatusView.setVisibility(View.VISIBLE);
                accountStatusView.setVisibility(View.GONE);
            } else {
                sharingStatusView.setVisibility(View.GONE);
            }
        } else {
            sharingStatusView.setVisibility(View.GONE);
        }

    }

    /**
     * Anchored views and robot buddies keep their title bar as it is. While the input has focus,
     * the title centre turns INVISIBLE, which keeps its space, and the search button fades out.
     * Visibility changes only when the current shown state equals the new focus value, for example
     * focused=true with the panel shown, so repeated calls do nothing.
     */
    @Override
    public void onInputFocusChanged(boolean focused) {
        if (searchButton == null
                || anchorInfo != null
                || titleCenterPanel == null || isRobotBuddy()) {
            return;
        }
        ViewPropertyAnimator animate = searchButton.animate();
        if (focused == titleCenterPanel.isShown()) {
            titleCenterPanel.setVisibility(focused ? View.INVISIBLE : View.VISIBLE);
        }
        // Focusing fades the search button out; blurring fades it back in.
        // The search button is faded rather than hidden, so it stays clickable at alpha 0.
        // onClickBtnSearch ignores clicks while alpha is 0 for that reason.
        if (animate != null) {
            animate.alpha(focused ? 0 : 1).setDuration(300).start();
        } else {
            // Fallback with no animator: the button is removed with GONE instead of faded. The
            // same only-when-needed check applies.
            if (focused == searchButton.isShown()) {
                searchButton.setVisibility(focused ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Both isChatEnabled and direct getChatOption() checks read the same shared option.
     */
    @Override
    protected boolean isChatEnabled() {
        ChatOption chatOption = getChatOption();
        return chatOption.isChatEnable();
    }

    /**
     * Rebuilds the title bar from current messenger state, and is re-run by the notification
     * listener among others. Returns at once when the fragment is not added, because it reads
     * resources and views. The parts run in order: presence, search visibility, ellipsizing, E2E
     * flag, back badge, title text by connection state, sharing status, then call and info buttons
     * with the mute icon.
     */
    @Override
    protected void onPrepareChatView() {
        if (!isAdded()) {
            return;
        }
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        // Presence shows only for one-to-one chats other than My Notes with a buddy that can chat.
        // When the buddy is not found, the presence view keeps its current visibility.
        if (!isGroup && !isMyNotes) {
            if (zoomMessenger != null) {
                ZoomBuddy zoomBuddy = zoomMessenger.getBuddyWithJID(buddyJid);
                if (zoomBuddy != null) {
                    if (zoomBuddy.isContactCanChat()) {
                        presenceView.setVisibility(View.VISIBLE);
                        ZmBuddyMetaInfo buddyInfo = ZmBuddyMetaInfo.fromZoomBuddy(zoomBuddy, MessengerProvider.getInstance());
                        presenceView.setState(buddyInfo);
                        presenceView.refresh();
                    } else {
                        presenceView.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            presenceView.setVisibility(View.GONE);
        }

        // A missing messenger counts here like chat option 2, and either one hides search. Search
        // is never turned back on in this method.
        boolean isAEChat = zoomMessenger == null || zoomMessenger.imChatGetOption() == 2;
        if (!getMessengerInst().hasZoomMessenger() || isAEChat || isRobotBuddy()) {
            searchButton.setVisibility(View.GONE);
        }

        if (isMyNotes) {
            if (titleTextView != null) {
                titleTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            }
        } else {
            if (titleTextView != null) {
                titleTextView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
        if (isE2EChat) {
            e2eFlagView.setVisibility(View.VISIBLE);
        } else {
            e2eFlagView.setVisibility(View.GONE);
        }
        updateBackUnreadCount();
        // Connection states 0, 1 and -1 draw the normal title, and state 2 shows the connecting
        // text and hides the classification label. Other values change neither.
        int status = MessengerProvider.getInstance().getMessengerUIListenerMgr().getConnectionState();
        switch (status) {
            case 0:
            case 1:
            case -1:
                if (titleTextView != null) {
                    titleTextView.setEllipsize(TextUtils.TruncateAt.END);

                    String sessionName = getSessionName();
                    if (zoomMessenger != null) {
                        ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(buddyJid);
                        if (buddy != null) {
                            // Badges are checked in a fixed order: deactivated (status 1), deleted
                            // (status 2), external, room. Only the first match shows, and a buddy
                            // matching none hides the badge.
                            if (buddy.getAccountStatus() == 1) {
                                accountStatusView.setText(us.zoom.videomeetings.R.string.zm_lbl_icon_deactivated_147326);
                                accountStatusView.setContentDescription(getString(us.zoom.videomeetings.R.string.zm_lbl_deactivated_acc_147326));
                                accountStatusView.setVisibility(View.VISIBLE);
                            } else if (buddy.getAccountStatus() == 2) {
                                accountStatusView.setText(us.zoom.videomeetings.R.string.zm_lbl_icon_deleted_147326);
                                accountStatusView.setContentDescription(getString(us.zoom.videomeetings.R.string.zm_lbl_deleted_acc_147326));
                                accountStatusView.setVisibility(View.VISIBLE);
                            } else if (buddy.isExternalContact()) {
                                accountStatusView.setText(us.zoom.videomeetings.R.string.zm_lbl_external_128508);
                                accountStatusView.setContentDescription(getString(us.zoom.videomeetings.R.string.zm_lbl_external_acc_128508));
                                accountStatusView.setVisibility(View.VISIBLE);
                            } else if (buddy.isZoomRoom()) {
                                accountStatusView.setText(us.zoom.videomeetings.R.string.zm_lbl_zoom_room_194181);
                                accountStatusView.setContentDescription(getString(us.zoom.videomeetings.R.string.zm_lbl_zoom_room_194181));
                                accountStatusView.setVisibility(View.VISIBLE);
                            } else {
                                accountStatusView.setVisibility(View.GONE);
                            }
                        }
                    }

                    updateClassificationLevel();

                    // When the call returns members, they are formatted across the title instead
                    // of using the session name. sessionName is only the fallback text.
                    IMProtos.MucNameList mucNameList = getChatTopicDisplayNameList(true, 3);
                    if (mucNameList != null && mucNameList.getMembersCount() > 0) {
                        // MATCH_PARENT lets the member-name
                        // formatter use the full width.
                        titleTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        MucNameFormatter.showMucNames(mucNameList, mucNameList.getMembersCount(), titleTextView,
                                mucNameList.getMembersList(), true, null);
                    } else {
                        titleTextView.setText(sessionName);
                    }

                }
                break;
            case 2:
                if (titleTextView != null) {
                    titleTextView.setText(us.zoom.videomeetings.R.string.zm_mm_title_chats_connecting);
                }
                if (classificationLevelView != null) {
                    classificationLevelView.setVisibility(View.GONE);
                }
        }
        // Sharing status is checked only for one-to-one chats with a known buddy, because
        // updateSharingStatus needs that buddy.
        if (!isGroup && !isMyNotes && zoomMessenger != null && zoomMessenger.getBuddyWithJID(buddyJid) != null) {
            updateSharingStatus();
        }

        if (titleTextView != null) {
            // requestLayout is needed because the text, ellipsizing and possibly the layout params
            // changed above.
            titleTextView.requestLayout();
        }

        if (titleCenterPanel != null) {

            // An anchored screen shows no call button, and this return also skips the info button
            // and mute-icon updates below.
            if (anchorInfo != null) {
                videoCallButton.setVisibility(View.GONE);
                return;
            }

            if (isGroup) {

                if (zoomMessenger == null) {
                    return;
                }
                ZoomGroup group = zoomMessenger.getGroupById(groupId);
                if (group == null) {
                    return;
                }

                // For PMC, passing null leaves the meeting time and call button as they are,
                // because updateMeetingTime ignores null. Only the input's PMC state is refreshed
                // here. onSoftKeyboardHide and refreshPmcMeeting(true, …) supply real meeting
                // info.
                if (isPmcChat) {
                    refreshPmcMeeting(false, null);
                } else if (group.isSpotChannel()) {
                    hideVideoCallButton();
                } else if (!group.amIInGroup() || isAnnouncementGroup() || !canAnnounce()) {
                    //disable call button for announcement group
                    videoCallButton.setVisibility(View.GONE);
                } else {
                    if (ChatHelper.isVideoCallEnabled()) {
                        videoCallButton.setVisibility(View.VISIBLE);
                    } else {
                        videoCallButton.setVisibility(View.GONE);
                    }
                }
                // The info button is shown only to members, matching openChatInfo, which does
                // nothing for non-members.
                infoButton.setVisibility(group.amIInGroup() ? View.VISIBLE : View.GONE);
                NotificationSettingMgr settingMgr = AtAllPermissionUtil.getNotificationSettingMgr();
                // With a muted session, the title's spoken description gets the channel or group
                // mute phrase in front of the current title text. The start drawable is set or
                // cleared on every pass, so unmuting removes the icon.
                if (settingMgr != null) {
                    boolean isMutedSession = settingMgr.isMutedSession(sessionId);
                    if (isMutedSession) {
                        String muteTipsString = getResources().getString(
                                group.isRoom() ? us.zoom.videomeetings.R.string.zm_accessibility_mute_channel_177633 : us.zoom.videomeetings.R.string.zm_accessibility_mute_muc_177633);
                        titleTextView.setContentDescription(TextConcatUtil.concat(muteTipsString, " ").append(titleTextView.getText()).toString());
                    }

                    titleTextView.setCompoundDrawablesWithIntrinsicBounds(
                            isMutedSession ? us.zoom.videomeetings.R.drawable.zm_notifications_off_ondark : 0, 0, 0, 0);
                }
            } else {
                // Calls are off for a blocked buddy or an account with status 1 or 2. With no
                // messenger, calls are not turned off by this check.
                boolean isBlocked = false;
                boolean disableCall;
                if (zoomMessenger != null) {
                    isBlocked = zoomMessenger.blockUserIsBlocked(buddyJid);

                    boolean isAccountDeactivation = false;
                    boolean isAccountDeleted = false;
                    ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(buddyJid);
                    if (buddy != null) {
                        isAccountDeactivation = buddy.getAccountStatus() == 1;
                        isAccountDeleted = buddy.getAccountStatus() == 2;
                    }
                    disableCall = isBlocked || isAccountDeactivation || isAccountDeleted;
                } else {
                    disableCall = false;
                }
                if (isMyNotes || isPaused || disableCall || !canChat()) {
                    //disable call button for my notes
                    videoCallButton.setVisibility(View.GONE);
                } else {
                    if (ChatHelper.isVideoCallEnabled()) {
                        videoCallButton.setVisibility(View.VISIBLE);
                    } else {
                        videoCallButton.setVisibility(View.GONE);
                    }
                }

                // The title centre is clickable only for a known buddy that is not a room contact.
                // Passing null removes the listener set in initTitleBar.
                titleCenterPanel.setOnClickListener((buddyMetaInfo != null && !buddyMetaInfo.isZoomRoomContact()) ? this : null);
                if (isMyNotes) {
                    titleTextView.setCompoundDrawables(null, null, null, null);
                }
            }
        }

    }

    /**
     * A ViewStub inflates only once and then replaces itself in the hierarchy, so a later call
     * finds no stub and returns. The listener is set before inflate() so tipsView is recorded and
     * the first toast is shown when inflation happens.
     */
    private void inflateTipsView(final int invitesSentCount) {
        final View rootView = getView();
        if (rootView == null) {
            return;
        }
        ViewStub viewStub = (ViewStub) rootView.findViewById(us.zoom.videomeetings.R.id.tipsViewStub);
        if (viewStub == null) {
            return;
        }
        viewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                tipsView = inflated;
                showInvitesSentToast(invitesSentCount);
            }
        });
        viewStub.inflate();
    }

    /**
     * Only messages sent by the current user can be removed. With no messenger or no own identity,
     * nothing can be removed.
     */
    @Override
    protected boolean isMessageRemovable(ZoomMessage zoomMessage) {
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        if (zoomMessenger == null) {
            return false;
        }
        ZoomBuddy myself = zoomMessenger.getMyself();
        if (myself == null) {
            return false;
        }

        return StringUtil.isSameString(zoomMessage.getSenderID(), myself.getJid());
    }

    /**
     * The first call inflates the tips view, which shows the toast from its inflate listener.
     * Later calls show the toast directly.
     */
    @Override
    public void onInvitesSent(int invitesSentCount) {
        if (tipsView == null) {
            inflateTipsView(invitesSentCount);
        } else {
            showInvitesSentToast(invitesSentCount);
        }
    }

    /**
     * One-to-one session lookup, keyed by buddyJid. As side effects it sets fallbackName from the
     * buddy's phone number, or from the meta info's normalized number when the buddy is unknown.
     * It subscribes temporary presence when any buddy group is large, and updates sessionId and
     * the unread marker. Anchored views skip the lookup and return null.
     */
    @Nullable
    @Override
    protected ZoomChatSession findThreadSession(ZoomMessenger zoomMessenger) {
        ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(buddyJid);
        if (buddy != null) {
            fallbackName = buddy.getPhoneNumber();
        } else if (buddyMetaInfo != null) {
            IBuddyExtendInfo buddyExtendInfo = buddyMetaInfo.getBuddyExtendInfo();
            if (buddyExtendInfo != null) {
                fallbackName = buddyExtendInfo.getNormalizedPhoneNumber(0);
            }
        }

        if (zoomMessenger.isAnyBuddyGroupLarge()) {
            ArrayList<String> buddies = new ArrayList<>();
            buddies.add(buddyJid);
            zoomMessenger.subBuddyTempPresence(buddies);
        }

        ZoomChatSession zoomChatSession = null;
        if (anchorInfo == null) {
            zoomChatSession = zoomMessenger.getSessionById(buddyJid);
            if (zoomChatSession != null) {
                sessionId = zoomChatSession.getSessionId();
                // Unread info is passed on only once session unread counts are ready. Before that,
                // the recycler view keeps whatever unread state it had.
                if (ZMSessionsMgr.getInstance().isSessionUnreadCountReady()) {
                    threadsRecyclerView.setUnreadInfo(zoomChatSession.getUnreadMessageCount(),
                            zoomChatSession.getReadedMsgTime());
                }
            }
        }
        videoCallButton.setContentDescription(getResources()
                .getString(us.zoom.videomeetings.R.string.zm_btn_video_call));

        return zoomChatSession;
    }

    /**
     * Dashes and spaces are removed before classifying, so "555-123 4567" is checked as
     * "5551234567". Phone numbers are tried first, then meeting numbers, then extensions. Anything
     * else opens number actions using the original url. Any non-empty url counts as handled and
     * returns true.
     */
    @Override
    public boolean onLinkClicked(View widget, MMMessageItem messageItem, String url) {
        if (StringUtil.isEmptyOrNull(url)) {
            return false;
        }
        String number = url.replace("-", "").replace(" ", "");
        if (SelectEveryoneJidUtil.isPhoneNumber(number)) {
            callPhoneNumber(number);
        } else if (SelectEveryoneJidUtil.isMeetingNumber(number)) {
            if (this.threadPresenter != null) {
                this.threadPresenter.onClickMeetingNumber(this, number);
            }
        } else if (SelectEveryoneJidUtil.isExtensionNumber(number)) {
            callExtensionNumber(number);
        } else {
            showNumberActions(url);
        }
        return true;
    }

    @Override
    protected boolean canHandleReaction(@NonNull Fragment fragment, @Nullable MMMessageItem messageItem, @Nullable ReactionItem reaction) {
        return ChatNavigator.canHandleReaction(fragment, messageItem, reaction);
    }

    /**
     * With reloadFromGroup true, the meeting info is read fresh from the group, and a missing
     * group leaves everything unchanged. With false, the given info is used, and null changes
     * nothing in the title. Either way an added input fragment refreshes its PMC state, except
     * when the reload path cannot find the group.
     */
    @Override
    protected void refreshPmcMeeting(boolean reloadFromGroup, @Nullable PersistentMeetingInfo persistentInfo) {
        if (reloadFromGroup) {
            ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
            if (zoomMessenger == null || StringUtil.isEmptyOrNull(groupId)) {
                return;
            }
            ZoomGroup group = zoomMessenger.getGroupById(groupId);

            if (group != null) {
                PersistentMeetingInfo pmi = group.getPersistentMeetingInfo(false);
                updateMeetingTime(pmi);
                if (chatInputFragment != null && chatInputFragment.isAdded()) {
                    chatInputFragment.refreshPmcState();
                }
            }
        } else {
            updateMeetingTime(persistentInfo);
            if (chatInputFragment != null && chatInputFragment.isAdded()) {
                chatInputFragment.refreshPmcState();
            }
        }
    }

    /**
     * Start and end times are scaled by 1000 before formatting, so 60 becomes 60000. Info with no
     * meeting hides both the time and the call button. A meeting shows the call button, and shows
     * the time range only when it has fixed times and has not started. Missing start or end times
     * leave the views unchanged.
     */
    private void updateMeetingTime(@Nullable PersistentMeetingInfo persistentMeetingInfo) {
        if (persistentMeetingInfo == null) {
            return;
        }
        Long startTime = persistentMeetingInfo.getStartTime();
        Long endTime = persistentMeetingInfo.getEndTime();
        if (startTime == null || endTime == null) {
            return;
        }
        startTime *= 1000;
        endTime *= 1000;
        boolean hasPersistentMeeting = persistentMeetingInfo.hasMeeting();
        if (hasPersistentMeeting) {
            videoCallButton.setVisibility(View.VISIBLE);
            if (!persistentMeetingInfo.isNoFixedTime()) {
                if (!persistentMeetingInfo.isStarted()) {
                    pmcMeetingTimeView.setVisibility(View.VISIBLE);
                    pmcMeetingTimeView.setText(TimeFormatUtil.formatTimeRange(getContext(), startTime, endTime));
                } else {
                    pmcMeetingTimeView.setVisibility(View.GONE);
                }
            } else {
                pmcMeetingTimeView.setVisibility(View.GONE);
            }
        } else {
            pmcMeetingTimeView.setVisibility(View.GONE);
            videoCallButton.setVisibility(View.GONE);
        }
    }

    /**
     * Group session lookup. Unread info and the jump count are reset before loading, so stale
     * markers do not carry over. Anchored views skip the session lookup and return null. A missing
     * group returns null before any reset. The call button's spoken description differs from the
     * one set in findThreadSession.
     */
    @Nullable
    @Override
    protected ZoomChatSession findChatSession(ZoomMessenger zoomMessenger) {
        ZoomGroup group = zoomMessenger.getGroupById(groupId);
        if (group == null) {
            return null;
        }
        ZoomChatSession zoomChatSession = null;
        messageActionHelper.resetUnreadInfo();
        updateJumpCount();
        if (anchorInfo == null) {
            zoomChatSession = zoomMessenger.getSessionById(groupId);
            if (zoomChatSession != null) {
                sessionId = zoomChatSession.getSessionId();
                if (ZMSessionsMgr.getInstance().isSessionUnreadCountReady()) {
                    threadsRecyclerView.setUnreadInfo(zoomChatSession.getUnreadMessageCount(),
                            zoomChatSession.getReadedMsgTime());
                }
            }
        }

        videoCallButton.setContentDescription(getResources()
                .getString(us.zoom.videomeetings.R.string.zm_mm_opt_video_call));

        return zoomChatSession;


    }

    @Override
    protected void openThread(MMMessageItem messageItem, String defaultReply, boolean autoOpenKeyboard) {

        if (messageItem != null) {
            if (messageItem.isThread) {
                ThreadUnreadInfo info = new ThreadUnreadInfo();
                info.mAtAllMsgIds = messageActionHelper.getAtMessageIds(messageItem.threadId, false);
                info.mAtMsgIds = messageActionHelper.getMentionedMessageIds(messageItem.threadId);
                info.mMarkUnreadMsgs = messageActionHelper.getMarkedUnreadMessages(messageItem.threadId);
                info.mAtMeMsgIds = messageActionHelper.getAtMessageIds(messageItem.threadId, true);
                info.autoOpenKeyboard = autoOpenKeyboard;
                info.deepLinkMessageId = messageItem.deepLinkMessageId;
                info.defaultReply = defaultReply;

                MessageActionHelper.ThreadUnreadState unreadState = messageActionHelper.getThreadUnreadState(messageItem.serverSideTime);
                if (unreadState != null) {
                    info.readTime = unreadState.readTime;
                    info.unreadCount = unreadState.getUnreadCount();
                }

                // The input is told first so it can react before navigation, for example by giving
                // up focus.
                if (chatInputFragment != null) {
                    chatInputFragment.onOpenThread();
                }
                if (this instanceof ITabletFragment) {
                    if (isGroup) {
                        ChatNavigator.showGroupThread(getFragmentManagerByType(1), groupId, messageItem.threadId, info);
                    } else {
                        ChatNavigator.showBuddyThread(getFragmentManagerByType(1), this.buddyMetaInfo, buddyJid, messageItem.threadId, info);
                    }
                    finishFragment(true);
                } else {
                    if (isGroup) {
                        ChatNavigator.openGroupThread(this, groupId, messageItem.threadId, 0L, null, info, 121);
                    } else {
                        ChatNavigator.openBuddyThread(this, this.buddyMetaInfo, this.buddyJid, messageItem.threadId, 0L, info, 121);
                    }
                }
            }
        }
    }

    /**
     * Channels get the "delete" label and other groups the "remove" label, both in the destructive
     * color with action id 72. The last argument is the opposite of isChannelGroup.
     */
    private ContextMenuItem createDeleteOrRemoveItem(@NonNull FragmentActivity activity, boolean isChannelGroup){
        return new ContextMenuItem(
                activity.getString(
                        isChannelGroup ? us.zoom.videomeetings.R.string.zm_lbl_delete : us.zoom.videomeetings.R.string.zm_btn_remove),
                72,
                getResources().getColor(us.zoom.videomeetings.R.color.zm_v2_txt_desctructive),
                Boolean.valueOf(!isChannelGroup)
        );
    }

    /**
     * Does nothing in this screen. The other PMC team-chat callbacks below are empty too.
     */
    @Override
    protected void onOpenTeamChat(IMProtos.PMCOpenTeamChatInfo pmcOpenTeamChatInfo) {
    }

    @Override
    public void onThreadEmpty() {
    }

    @Override
    protected void onCheckInTeamChatResult(ZMsgProtos.PMCCheckInTeamChatRespResult pmcCheckInTeamChatRespResult) {

    }

    @Override
    protected void onOpenTeamChatResult(ZMsgProtos.PMCOpenTeamChatRespResult pmcOpenTeamChatRespResult) {

    }

    @Override
    protected void onTeamChatUpdated(ZMsgProtos.PMCTeamChatUpdatedInfo pmcTeamChatUpdatedInfo) {

    }

    /**
     * Returns null when there is no messenger, no own identity or no message. For an activity that
     * is not a ZMActivity it returns an empty list, and otherwise the items built from the
     * message's menu source.
     */
    @Override
    protected ArrayList<ContextMenuItem> buildTemplateMenuItems(FragmentActivity activity, MMMessageItem messageItem) {

        CallbackContext callbackContext = MessengerProvider.getInstance();

        ZoomMessenger zoomMessenger = callbackContext.getZoomMessenger();
        if (zoomMessenger == null) {
            return null;
        }

        ZoomBuddy myself = zoomMessenger.getMyself();
        if (myself == null) {
            return null;
        }

        if (messageItem == null) {
            return null;
        }

        // Only one-to-one chats can fail the account check. A buddy that is not found leaves the
        // session counted as active.
        boolean isSessionActive = true;
        boolean isBlocked = false;
        if (!isGroup) {
            ZoomBuddy zoomBuddy = zoomMessenger.getBuddyWithJID(buddyJid);
            if (zoomBuddy != null) {
                isSessionActive = (zoomBuddy.getAccountStatus() == 0);
            }
        }
        isBlocked = (!isGroup && zoomMessenger.blockUserIsBlocked(buddyJid));

        // Replying needs an active account (status 0) in one-to-one chats, no block, a sent
        // message and canChat. Announcement groups additionally need isGroupAdmin; other chats need
        // canAnnounce.
        boolean canSend = isSessionActive && !isBlocked && messageItem.isSent() && canChat()
                && ((!isAnnouncementGroup() && canAnnounce()) || (isAnnouncementGroup() && isGroupAdmin()));

        // Thread actions are offered only when the screen is not anchored. The action filter
        // defers each item to isActionAllowed, and the current reply target from the input is
        // passed so the menu can reflect it.
        MessageMenuConfig builder = new ThreadMenuConfigBuilder(sessionId, this, messageItem)
                .setGroup(isGroup)
                .setPaused(isPaused)
                .setStarred(isStarred(messageItem))
                .setMarkedUnread(isMarkUnread(messageItem))
                .setPmc(isPmcChat)
                .setReplyMessageId(chatInputFragment != null ? chatInputFragment.getReplyMessageId() : null)
                .setShowThreadActions(anchorInfo == null)
                .setActionFilter(new Function1<MMMessageItem, Boolean>() {
                    @Override
                    public Boolean invoke(MMMessageItem messageItem) {
                        return isActionAllowed(messageItem);
                    }
                })
                .setCanReply(canSend);

        if (activity instanceof ZMActivity) {
            return new MenuItemsBuilder(builder)
                    .addSource(MessageMenuSource.create(messageItem.messageType, messageItem, (ZMActivity) activity,
                            Boolean.valueOf(deepLinkViewModel.isDeepLinkEnabled())))
                    .get();
        }
        return new ArrayList<>();
    }

    /**
     * Same inputs as buildTemplateMenuItems, but the reply rule differs (see below), and a
     * non-ZMActivity gives null rather than an empty list. Items come from the file menu provider
     * for the given file.
     */
    @Nullable
    @Override
    protected List<FileActionItem> buildAttachmentActions(@NonNull MMMessageItem messageItem, FragmentActivity activity, @NonNull MMZoomFile zoomFile) {
        CallbackContext callbackContext = MessengerProvider.getInstance();

        ZoomMessenger zoomMessenger = callbackContext.getZoomMessenger();
        if (zoomMessenger == null) {
            return null;
        }

        ZoomBuddy myself = zoomMessenger.getMyself();
        if (myself == null) {
            return null;
        }

        boolean isSessionActive = true;
        boolean isBlocked = false;
        if (!isGroup) {
            ZoomBuddy zoomBuddy = zoomMessenger.getBuddyWithJID(buddyJid);
            if (zoomBuddy != null) {
                isSessionActive = (zoomBuddy.getAccountStatus() == 0);
            }
        }
        isBlocked = (!isGroup && zoomMessenger.blockUserIsBlocked(buddyJid));

        // For attachments, announcement groups need isGroupAdmin and every other chat passes this last
        // clause. canAnnounce is not consulted here.
        boolean canSend = isSessionActive && !isBlocked && messageItem.isSent() && canChat()
                && ((!isAnnouncementGroup() || isGroupAdmin()));

        MessageMenuConfig builder = new ThreadMenuConfigBuilder(sessionId, this, messageItem)
                .setGroup(isGroup)
                .setPaused(isPaused)
                .setStarred(isStarred(messageItem))
                .setMarkedUnread(isMarkUnread(messageItem))
                .setPmc(isPmcChat)
                .setReplyMessageId(chatInputFragment != null ? chatInputFragment.getReplyMessageId() : null)
                .setShowThreadActions(anchorInfo == null)
                .setActionFilter(new Function1<MMMessageItem, Boolean>() {
                    @Override
                    public Boolean invoke(MMMessageItem messageItem) {
                        return isActionAllowed(messageItem);
                    }
                })
                .setCanReply(canSend);

        if (activity instanceof ZMActivity) {
            return new MenuItemsBuilder(builder)
                    .addSource(new FileMenuProvider.Args(messageItem, (ZMActivity) activity, zoomFile))
                    .get();
        }
        return null;
    }

    /**
     * Only tablets in landscape swap the back image for the close button. Every other case
     * restores back and hides close. Skipped until createTitleBar has set both views.
     */
    @Override
    protected void onConfigChanged(Configuration newConfig) {
        if (backImageButton == null || closeButton == null) {
            return;
        }

        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (DeviceUtil.isTablet(getContext()) && isLandscape) {
            backImageButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);

        } else {
            backImageButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Adds or removes the reaction that the caller picked, with no per-emoji throttle, unlike
     * handleMessageClick. It needs chat to be enabled, a message, a reaction, no stream conflict
     * and a thread data provider. The emoji is first turned into its storage key, and that key is
     * sent to the provider.
     */
    @Override
    public void onReactionClicked(View v, MMMessageItem messageItem, ReactionItem reaction,
            boolean isAdd) {
        ChatOption chatOption = getChatOption();
        if (!chatOption.isChatEnable()) {
            ZMLog.i(getLogTag(), "onClickReactionLabel before web sign on, ignore");
            return;
        }

        if (messageItem == null) {
            return;
        }
        if (reaction == null) {
            return;
        }
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        if (zoomMessenger.isStreamConflict()) {
            return;
        }
        ThreadDataProvider threadDataProvider = zoomMessenger.getThreadDataProvider();
        if (threadDataProvider == null) {
            return;
        }
        String sessionId = messageItem.sessionId;
        String messageId = messageItem.messageId;
        String emoji = reaction.getEmoji();
        String emojiTmp = threadDataProvider.getEmojiStrKey(emoji);
        String result = null;
        if (isAdd) {
            result = threadDataProvider.addEmojiForMessage(sessionId,
                    messageId, emojiTmp, null);
        } else {
            result = threadDataProvider.removeEmojiForMessage(sessionId, messageId,
                    emojiTmp, null);
        }
        // A returned id means the reaction changed, so the row is drawn again. Unlike
        // handleMessageClick below, no floating text is shown.
        if (!StringUtil.isEmptyOrNull(result)) {
            threadsRecyclerView.notifyReactionChanged(messageItem, false);
        }
    }

    /**
     * Toggles one emoji on a message from a tap in its text. Taps on the same emoji within 1000 ms
     * of the last recorded tap are dropped. For example, taps at 1000 and 1800 ms keep only the
     * first, and a tap at 2100 ms goes through. The tap time is recorded before the disabled
     * check, so a rejected tap still starts the window.
     */
    @Override
    public void handleMessageClick(View widget, int offset, MMMessageItem messageItem,
            CharSequence emoji) {
        if (emoji == null || messageItem == null) {
            return;
        }
        //1s can not repeated click the emoji text button
        Long time = reactionTapTimes.get(emoji);
        if (time != null && System.currentTimeMillis() - time < 1000) {
            return;
        }
        reactionTapTimes.put(emoji, System.currentTimeMillis());

        // The emoji is added when it is not one of my reactions on the message, and removed
        // when it is.
        boolean isAdd = !isMyReaction(messageItem, emoji);
        // Disabled reactions only show the tip, after add or remove has already been decided, so
        // no provider call is made.
        if (messageItem.isReactionDisabled()) {
            showReactionDisabledTip();
            return;
        }
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        if (zoomMessenger.isStreamConflict()) {
            return;
        }
        ThreadDataProvider threadDataProvider = zoomMessenger.getThreadDataProvider();
        if (threadDataProvider == null) {
            return;
        }

        String sessionId = messageItem.sessionId;
        String messageId = messageItem.messageId;
        String result = null;
        String emojiStr = emoji.toString();
        String emojiTmp = threadDataProvider.getEmojiStrKey(emojiStr);
        if (isAdd) {
            result = threadDataProvider.addEmojiForMessage(sessionId, messageId, emojiTmp, null);
        } else {
            result = threadDataProvider.removeEmojiForMessage(sessionId, messageId, emojiTmp, null);
        }

        // The row is redrawn and the floating "+1" or "−1" style text is shown only when the
        // provider returns a non-empty id.
        if (!StringUtil.isEmptyOrNull(result)) {
            threadsRecyclerView.notifyReactionChanged(messageItem, false);
            showFloatingText(widget, offset, isAdd);
        }
    }

    /**
     * Post-send handling is handed to CallUtils with this screen's class name, chat type and
     * session id.
     */
    @Override
    public void onMessageSent(@NonNull final MMMessageItem msg) {
        CallUtils.onMessageSent(this, msg, getClass().getName(), isGroup, sessionId);
    }
}
