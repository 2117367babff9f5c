/*
 * Sets up a chat screen in a fixed order. onCreateView inflates the layout and title bar.
 * onViewCreated reads the arguments into the shared fields, builds the message list and then calls
 * the subclass hooks in turn. Taps from the list arrive through the ChatCallbacks methods and are
 * either routed to subclass hooks or handled here: menus, copy, delete, reactions and links. The
 * compose bar reports what it sent through ChatMessageListener, which adds the message to the list
 * and ends any reply selection. A thread's reply target is applied once, on the first resume with
 * a compose bar.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.belrozo.videobox.deeplink.DeepLinkViewModel;
import com.belrozo.videobox.model.ThreadUnreadInfo;
import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.ZMsgProtos;
import com.belrozo.videobox.ptapp.ZmPTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.MessageActionHelper;
import com.belrozo.videobox.view.mm.MMContentMessageAnchorInfo;
import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.view.mm.MMThreadsRecyclerView;
import com.belrozo.videobox.view.mm.MMZoomFile;
import com.belrozo.videobox.view.mm.sticker.PMCStickerView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.proguard.BuddyNameUtil;
import us.zoom.proguard.CallbackContext;
import us.zoom.proguard.ChatCallbacks;
import us.zoom.proguard.ChatMessageListener;
import us.zoom.proguard.ChatNavigator;
import us.zoom.proguard.ChatOption;
import us.zoom.proguard.ContextMenuItem;
import us.zoom.proguard.DeepLinkViewModelFactory;
import us.zoom.proguard.FileActionItem;
import us.zoom.proguard.INavContext;
import us.zoom.proguard.KeyboardDetector;
import us.zoom.proguard.MenuItemsBuilder;
import us.zoom.proguard.PersistentMeetingInfo;
import us.zoom.proguard.ReactionItem;
import us.zoom.proguard.ThreadMessageLoader;
import us.zoom.proguard.ThreadPresenter;
import us.zoom.proguard.ToastUtil;
import us.zoom.videomeetings.R;

/**
 * The base of the team chat's screen: a group's chat (argument groupId), a one-to-one chat
 * (buddyId), or a thread of either (threadId, with its ThreadUnreadInfo). It inflates the
 * subclass's layout, puts the subclass's title bar in titleBarContainer and the chat's messages in
 * threadsRecyclerView; the subclass puts the compose bar in panelActions (onSessionChanged). It
 * keeps the chat's state in the fields the subclass reads, turns the rows' and the header's clicks
 * into the subclass's hooks, and registers the subclass for EventBus events while started.
 */
public abstract class MMBaseChatFragment extends Fragment implements View.OnClickListener, ChatMessageListener,
        ChatCallbacks {
    /**
     * The emoji the reaction picker offers, in menu order; the chosen item's title is matched back
     * against the message's reactions by text.
     */
    private static final String[] REACTIONS = {"👍", "❤️", "😂", "🎉", "👀"};

    @Nullable
    protected String sessionId;
    @Nullable
    protected String groupId;
    @Nullable
    protected String buddyJid;
    @Nullable
    protected ZmBuddyMetaInfo buddyMetaInfo;
    /**
     * Set when the groupId argument is present; sessionId then holds the group id, otherwise the
     * contact's jid.
     */
    protected boolean isGroup;
    /** A group chat that belongs to a persistent meeting. */
    protected boolean isPmcChat;
    /** My chat with myself. */
    protected boolean isMyNotes;
    protected boolean isE2EChat;
    /**
     * False from onResume until onPause, and true after that.
     */
    protected boolean isPaused;
    @Nullable
    protected MMContentMessageAnchorInfo anchorInfo;
    protected MMThreadsRecyclerView threadsRecyclerView;
    @Nullable
    protected MMChatInputFragment chatInputFragment;
    @Nullable
    protected KeyboardDetector keyboardDetector;
    protected MessageActionHelper messageActionHelper;
    /**
     * Read once in onViewCreated. When it is null, setup stops early and the lookups below treat
     * the chat as having no group, contact or session.
     */
    protected ZoomMessenger messenger;
    @Nullable
    protected PMCStickerView stickerPanel;
    /** The unread count beside Back. */
    @Nullable
    protected TextView backUnreadCountView;
    /**
     * Runs delayed work on the UI thread, such as dismissing the floating reaction text.
     */
    @NonNull
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The message selected by a long press. */
    @Nullable
    protected MMMessageItem contextMessageItem;
    @NonNull
    protected final ThreadPresenter threadPresenter = new ThreadPresenter();
    /** The name shown for a contact the messenger has no name for. */
    @Nullable
    protected String fallbackName;
    protected DeepLinkViewModel deepLinkViewModel;
    /** When each reaction was last tapped. */
    @NonNull
    protected final Map<CharSequence, Long> reactionTapTimes = new HashMap<>();
    /**
     * The thread id from the arguments. When set, the screen is a thread's, and the compose bar
     * replies in it and keeps that reply after a send.
     */
    @Nullable
    private String threadId;
    /**
     * Lets onResume set the thread reply only once, so a later resume neither resets the compose
     * bar nor inserts the default reply again.
     */
    private boolean threadReplySet;

    protected abstract int getLayoutResId();

    /** The title bar, put at the top of the layout. */
    protected abstract View createTitleBar();

    @NonNull
    protected abstract String getLogTag();

    @NonNull
    public abstract ChatOption getChatOption();

    @NonNull
    public abstract CallbackContext getMessengerInst();

    @NonNull
    public abstract INavContext getNavContext();

    protected abstract ThreadMessageLoader getThreadMessageLoader(String sessionId, String receiverId);

    /** The message state helper of the list. */
    @NonNull
    protected abstract MessageActionHelper createMessageActionHelper();

    @Nullable
    protected abstract ZoomChatSession findChatSession(ZoomMessenger zoomMessenger);

    @Nullable
    protected abstract ZoomChatSession findThreadSession(ZoomMessenger zoomMessenger);

    /** The list and header are in place: wire the header. */
    protected abstract void initTitleBar();

    /** The chat is known: put the compose bar in panelActions. */
    protected abstract void onSessionChanged(String sessionId);

    /** Draw the header. */
    protected abstract void onPrepareChatView();

    /** A thread or a single message is shown rather than the whole chat. */
    protected abstract void showJumpButton();

    protected abstract void updateBackUnreadCount();

    /** Back: leave the screen. */
    protected abstract void onClickBtnBack();

    /** A header button was tapped. */
    protected abstract void onTitleBarClick(View view);

    protected abstract void onSoftKeyboardHide();

    protected abstract void onConfigChanged(Configuration newConfig);

    /** The message's remind-me action. */
    protected abstract void showRemindMeSheet(@NonNull MMMessageItem messageItem);

    /** Select the message to reply to. */
    public abstract void onMessageLongClicked(@NonNull MMMessageItem messageItem);

    /** Open the thread of the message. */
    protected abstract void openThread(MMMessageItem messageItem, String defaultReply, boolean autoOpenKeyboard);

    public abstract void onReactionClicked(View v, MMMessageItem messageItem, ReactionItem reaction, boolean isAdd);

    protected abstract boolean canHandleReaction(@NonNull Fragment fragment, @Nullable MMMessageItem messageItem,
            @Nullable ReactionItem reaction);

    protected abstract ArrayList<ContextMenuItem> buildTemplateMenuItems(FragmentActivity activity, MMMessageItem messageItem);

    @Nullable
    protected abstract List<FileActionItem> buildAttachmentActions(@NonNull MMMessageItem messageItem, FragmentActivity activity,
            @NonNull MMZoomFile zoomFile);

    protected abstract boolean isMessageRemovable(ZoomMessage zoomMessage);

    /** A message I sent is in the list. */
    public abstract void onMessageSent(@NonNull MMMessageItem msg);

    /** A chat link was opened from a message: offer to join that chat. */
    protected abstract void showShareLinkInvite(@NonNull String sessionId, @NonNull String linkId);

    public abstract void updateSharingStatus();

    public abstract void onInputFocusChanged(boolean focused);

    protected abstract boolean isChatEnabled();

    protected abstract String getThreadRouteName();

    protected abstract int getTitleBarHeight();

    public abstract void onInvitesSent(int invitesSentCount);

    public abstract void onThreadEmpty();

    protected abstract void refreshPmcMeeting(boolean reload, @Nullable PersistentMeetingInfo persistentInfo);

    protected abstract void onOpenTeamChat(IMProtos.PMCOpenTeamChatInfo info);

    protected abstract void onCheckInTeamChatResult(ZMsgProtos.PMCCheckInTeamChatRespResult result);

    protected abstract void onOpenTeamChatResult(ZMsgProtos.PMCOpenTeamChatRespResult result);

    protected abstract void onTeamChatUpdated(ZMsgProtos.PMCTeamChatUpdatedInfo info);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager attaches the returned view.
        View view = inflater.inflate(getLayoutResId(), container, false);
        // The subclass's title bar must contain txtBackUnreadCount and btnPhoneCall; without
        // btnPhoneCall, setting its listener below fails.
        View titleBar = createTitleBar();
        ((ViewGroup) view.findViewById(R.id.titleBarContainer)).addView(titleBar);
        backUnreadCountView = titleBar.findViewById(R.id.txtBackUnreadCount);
        // Phone taps come back through onClick, which passes the view to onTitleBarClick.
        titleBar.findViewById(R.id.btnPhoneCall).setOnClickListener(this);
        threadsRecyclerView = view.findViewById(R.id.threadsRecyclerView);
        // Created here without being added to any view.
        stickerPanel = new PMCStickerView(requireContext());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments an empty bundle is used, so every id reads null and setup stops before
        // the list is built.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        groupId = args.getString(ChatNavigator.ARG_GROUP_ID);
        buddyJid = args.getString(ChatNavigator.ARG_BUDDY_ID);
        threadId = args.getString(ChatNavigator.ARG_THREAD_ID);
        // A group id takes precedence: when both ids are given, the screen is the group's.
        isGroup = groupId != null;
        sessionId = isGroup ? groupId : buddyJid;
        messenger = getMessengerInst().getZoomMessenger();
        // Scoped to the activity, so fragments of one activity get the same view model; the
        // factory supplies the navigator and the messenger context.
        deepLinkViewModel = new ViewModelProvider(requireActivity(),
                new DeepLinkViewModelFactory(getNavContext().getNavigator(), getMessengerInst())).get(DeepLinkViewModel.class);
        // Created before the early return, so the keyboard is tracked even when no chat can be
        // shown.
        keyboardDetector = new KeyboardDetector(view, this::onKeyboardChanged);
        // Without a messenger or a chat id, the list is not set up and none of the subclass hooks
        // below are called.
        if (messenger == null || sessionId == null) {
            return;
        }
        ZoomGroup group = messenger.getGroupById(groupId);
        buddyMetaInfo = ZmBuddyMetaInfo.fromZoomBuddy(messenger.getBuddyWithJID(buddyJid), getMessengerInst());
        // My notes is a one-to-one chat whose jid is my own.
        isMyNotes = !isGroup && messenger.getMyself().getJid().equals(buddyJid);
        isPmcChat = group != null && group.getPersistentMeetingInfo(false) != null;
        // A group's E2E flag comes from the group itself; a one-to-one chat asks the messenger
        // using its session id.
        isE2EChat = group != null ? group.isForceE2EGroup() : messenger.isE2EChat(sessionId);
        // Must come before setUp, which takes the helper.
        messageActionHelper = createMessageActionHelper();
        // The session id is passed as both the session and the receiver.
        ThreadMessageLoader loader = getThreadMessageLoader(sessionId, sessionId);
        loader.setThreadId(threadId);
        threadsRecyclerView.setUp(loader, isGroup, buddyMetaInfo, this, messageActionHelper);
        if (isGroup) {
            findChatSession(messenger);
        } else {
            findThreadSession(messenger);
        }
        // The hooks run only after every field above is set, always in this order: initTitleBar,
        // onSessionChanged, showJumpButton (when needed), then onPrepareChatView.
        initTitleBar();
        onSessionChanged(sessionId);
        // A thread id or an anchor means only part of the chat is shown.
        if (threadId != null || anchorInfo != null) {
            showJumpButton();
        }
        onPrepareChatView();
    }

    /** The compose bar fits its panel and padding to the keyboard; a closed keyboard is the subclass's hook. */
    private void onKeyboardChanged() {
        // isAdded skips a compose bar that is not attached yet or has already been removed.
        if (chatInputFragment != null && chatInputFragment.isAdded()) {
            chatInputFragment.updateTabletKeyboardPadding();
            chatInputFragment.onChatEnabledChanged();
        }
        // Keyboard changes always refresh the compose bar, but the hide hook fires only when the
        // keyboard is closed.
        if (keyboardDetector != null && !keyboardDetector.isKeyboardOpen()) {
            onSoftKeyboardHide();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /** A thread's screen replies in the thread, its compose bar pre-filled as the thread was opened. */
    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // Needs a thread, a compose bar and no earlier run. If the compose bar is not set yet at
        // the first resume, a later resume applies the reply.
        if (threadId != null && chatInputFragment != null && !threadReplySet) {
            threadReplySet = true;
            chatInputFragment.setReplyMessage(threadId, isE2EChat);
            // The thread's unread info travels as a Serializable argument; its default reply, when
            // present, is inserted after the reply target is set.
            ThreadUnreadInfo info = (ThreadUnreadInfo) requireArguments().getSerializable(ChatNavigator.ARG_THREAD_UNREAD_INFO);
            if (info != null && info.defaultReply != null) {
                chatInputFragment.insertText(info.defaultReply);
            }
        }
    }

    /** A thread's screen opened from here (request 121) is closed: its replies show as they now are. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the whole list; other request codes are left to super.
        if (requestCode == 121) {
            threadsRecyclerView.loadMessages();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the registration in onStart.
        EventBus.getDefault().unregister(this);
        // Called on every stop, so it also runs when the app goes to the background.
        onFragmentDisappear();
    }

    /** The screen is no longer shown; the subclass tells its panels. */
    public void onFragmentDisappear() {
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded after the fragment's own handling.
        onConfigChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's phone button is given this listener here, so every click that
        // reaches it is treated as a title bar click.
        onTitleBarClick(v);
    }

    /** 1: the manager the screen is in (navigation); 2: the one holding panelActions. */
    @NonNull
    protected FragmentManager getFragmentManagerByType(int type) {
        // Any type other than 2, including 1, gives the parent manager.
        return type == 2 ? getChildFragmentManager() : getParentFragmentManager();
    }

    /** Closes the screen: back to the one under it, else the activity ends (with RESULT_OK when resultOk). */
    protected void finishFragment(boolean resultOk) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // A back stack entry means this screen was pushed over another in the same activity, so
        // only it is popped and the activity stays.
        if (getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        } else {
            // A result is set only when the activity finishes; popping the back stack reports
            // nothing.
            if (resultOk) {
                activity.setResult(Activity.RESULT_OK);
            }
            activity.finish();
        }
    }

    public void dismiss() {
        // Closes without RESULT_OK.
        finishFragment(false);
    }

    /** The compose bar sent a message (a photo or video may be a reply): it joins the list. */
    @Override
    public void onMessageSent(@Nullable String sessionId, @NonNull String messageId) {
        // Added first so that findMessageItem can find its row.
        threadsRecyclerView.addSentMessage(messageId);
        // The reply selection ends for every sent message, while the subclass's hook runs only
        // when the row exists.
        endReplySelection();
        MMMessageItem item = threadsRecyclerView.findMessageItem(messageId);
        if (item != null) {
            onMessageSent(item);
        }
    }

    /** The compose bar sent a reply: its thread's count (or the thread's screen) shows it. */
    @Override
    public void onSendComment(@Nullable String sessionId, @Nullable String threadId, @NonNull String messageId) {
        // Unlike a plain send, a reply does not call the subclass's onMessageSent hook.
        threadsRecyclerView.addSentMessage(messageId);
        endReplySelection();
    }

    /** Outside a thread's screen, the bar no longer replies to the message a long press selected. */
    private void endReplySelection() {
        // On a thread's screen the reply target is the thread itself (set in onResume), so it is
        // kept; elsewhere it is cleared.
        if (threadId == null && chatInputFragment != null) {
            chatInputFragment.clearReply();
        }
        // The long-press selection is cleared on both kinds of screen.
        contextMessageItem = null;
    }

    /** The list needs nothing when the compose bar opens its mention list. */
    @Override
    public void notifyCommandOpened(@Nullable String sessionId, int kind) {
    }

    @Nullable
    private ZoomGroup getGroup() {
        // Looked up anew on each call, so the answer follows the messenger's current state.
        return messenger == null ? null : messenger.getGroupById(groupId);
    }

    @Nullable
    private ZoomBuddy getBuddy() {
        return messenger == null ? null : messenger.getBuddyWithJID(buddyJid);
    }

    /** An announcement group: only its admins post. */
    protected boolean isAnnouncementGroup() {
        // False when there is no group, so one-to-one chats are never announcement groups.
        return getGroup() != null && getGroup().isBroadcast();
    }

    protected boolean isGroupAdmin() {
        return getGroup() != null && getGroup().amIAdmin();
    }

    /** I may post in this chat. */
    protected boolean canAnnounce() {
        // A normal group or a one-to-one chat gives true; an announcement group gives true only
        // for its admins.
        return !isAnnouncementGroup() || isGroupAdmin();
    }

    protected boolean isUniversalChannel(@Nullable String sessionId) {
        // Uses the id passed in rather than this screen's, so any group can be checked.
        ZoomGroup group = messenger == null ? null : messenger.getGroupById(sessionId);
        return group != null && group.isUniversalChannel();
    }

    protected boolean isMioEnabled() {
        return messenger != null && messenger.isMioEnabled();
    }

    protected boolean canChat() {
        // Both the chat option and the messenger context must allow chatting.
        return getChatOption().isChatEnable() && getMessengerInst().isCanChat(sessionId);
    }

    protected boolean isAuditRobotChat() {
        return getBuddy() != null && getBuddy().isAuditRobot();
    }

    protected boolean isRobotBuddy() {
        return !isGroup && getBuddy() != null && getBuddy().isRobot();
    }

    /** A group's name, else its members'; a contact's name, else the fallback name. */
    @Nullable
    protected String getSessionName() {
        ZoomGroup group = getGroup();
        if (group != null) {
            // An unnamed group is shown by up to 3 members' names.
            return group.getGroupName().isEmpty() ? group.getChatTopicDisplayNameListHelper(true, 3) : group.getGroupName();
        }
        String name = BuddyNameUtil.getBuddyDisplayName(getBuddy(), buddyMetaInfo);
        // An empty display name falls back to fallbackName, which may itself be null.
        return name.isEmpty() ? fallbackName : name;
    }

    /** For a group without a name: up to max members' names (without me when excludeMe); else null. */
    @Nullable
    protected IMProtos.MucNameList getChatTopicDisplayNameList(boolean excludeMe, int max) {
        ZoomGroup group = getGroup();
        // Named groups and non-groups return null, since the title is then the name itself.
        if (group == null || !group.getGroupName().isEmpty()) {
            return null;
        }
        IMProtos.MucNameList.Builder names = IMProtos.MucNameList.newBuilder();
        for (String jid : group.getMemberJids()) {
            boolean me = jid.equals(messenger.getMyself().getJid());
            // Members are taken in the group's order until max names are collected; with
            // excludeMe, my own jid is skipped without counting. For example, with max 3 and me
            // listed first, members two to four are shown.
            if (names.getMembersCount() < max && !(excludeMe && me)) {
                names.addMembers(BuddyNameUtil.getBuddyDisplayName(messenger.getBuddyWithJID(jid), null));
            }
        }
        return names.build();
    }

    /** Starts the group's persistent meeting. */
    protected void startPmcMeeting() {
        startMeeting(groupId);
    }

    private void startMeeting(@Nullable String chatId) {
        // A null chat id starts nothing.
        if (chatId != null) {
            ZmPTApp.getInstance().startMeeting(chatId);
        }
    }

    /** The screen shows no jump-to-mention control, so there is no count to keep. */
    protected void updateJumpCount() {
    }

    /** Dials the number (the phone's dialer). */
    protected void callPhoneNumber(@NonNull String number) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    protected void callExtensionNumber(@NonNull String extension) {
        // Extensions are dialed as plain numbers.
        callPhoneNumber(extension);
    }

    /** Offers to call or copy a number of a message. */
    protected void showNumberActions(@NonNull String number) {
        new AlertDialog.Builder(requireContext())
                .setTitle(number)
                .setItems(new String[] {getString(R.string.zm_btn_call), getString(R.string.zm_mm_lbl_copy)},
                        (dialog, which) -> {
                            // Item 0 is Call and item 1 is Copy, in the order the labels are
                            // given.
                            if (which == 0) {
                                callPhoneNumber(number);
                            } else {
                                copy(number);
                            }
                        })
                .show();
    }

    private void copy(@NonNull CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip carries no label.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    @Nullable
    private ZoomChatSession getSession() {
        // With no messenger the session is null, and the checks below then return false.
        return messenger == null ? null : messenger.findSessionById(sessionId);
    }

    protected boolean isStarred(@NonNull MMMessageItem messageItem) {
        return getSession() != null && getSession().isStarMessage(messageItem.messageId);
    }

    protected boolean isMarkUnread(@NonNull MMMessageItem messageItem) {
        return getSession() != null && getSession().isMessageMarkUnread(messageItem.messageId);
    }

    /** A message's actions are for messages of people, sent. */
    protected boolean isActionAllowed(@NonNull MMMessageItem messageItem) {
        // System messages and messages not yet sent get no actions.
        return !messageItem.isSystemMessage() && messageItem.isSent();
    }

    /** Whether I reacted to the message with this emoji. */
    protected boolean isMyReaction(@NonNull MMMessageItem messageItem, @NonNull CharSequence emoji) {
        for (ReactionItem reaction : messageItem.reactions) {
            // contentEquals compares text, so a String emoji matches a CharSequence menu title.
            if (reaction.isMine() && reaction.getEmoji().contentEquals(emoji)) {
                return true;
            }
        }
        return false;
    }

    protected void showReactionDisabledTip() {
        ToastUtil.showToastRes(R.string.zm_msg_reaction_disabled, Toast.LENGTH_SHORT);
    }

    /** A "+1" or "-1" floating over the tapped reaction for a moment. */
    protected void showFloatingText(@NonNull View anchor, int offset, boolean added) {
        // Without a window token the anchor is not attached, so no popup is placed over it.
        if (anchor.getWindowToken() == null) {
            return;
        }
        TextView text = new TextView(anchor.getContext());
        text.setText(added ? "+1" : "-1");
        PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The negative y offset lifts the text from below the anchor to above it. For example, a
        // 40px anchor gives -80, moving the popup from its bottom edge to 40px above its top.
        popup.showAsDropDown(anchor, offset, -2 * anchor.getHeight());
        // Dismissed 800 ms later through the main handler.
        mainHandler.postDelayed(popup::dismiss, 800);
    }

    /** Offers the reactions to add to (or, for one of mine, take back from) the message. */
    protected void onLongClickReactionLabel(@NonNull View anchor, @NonNull MMMessageItem messageItem) {
        PopupMenu picker = new PopupMenu(requireContext(), anchor);
        for (String emoji : REACTIONS) {
            picker.getMenu().add(emoji);
        }
        picker.setOnMenuItemClickListener(menuItem -> {
            String emoji = menuItem.getTitle().toString();
            ReactionItem reaction = new ReactionItem(emoji, 0, isMyReaction(messageItem, emoji));
            // When the subclass refuses, nothing happens, but the menu still closes.
            if (canHandleReaction(this, messageItem, reaction)) {
                onReactionClicked(anchor, messageItem, reaction, !reaction.isMine());
            }
            // Returning true marks the click as handled.
            return true;
        });
        picker.show();
    }

    /** A long press selects the message and offers its menu. */
    @Override
    public boolean onShowContextMenu(@NonNull View view, @NonNull MMMessageItem messageItem) {
        // The message is selected even when no menu follows.
        onMessageLongClicked(messageItem);
        FragmentActivity activity = getActivity();
        // Without an activity no items are built and no menu shows, but the press is still
        // consumed.
        ArrayList<ContextMenuItem> items = activity == null ? null : buildTemplateMenuItems(activity, messageItem);
        List<String> labels = new ArrayList<>();
        List<Integer> actions = new ArrayList<>();
        // Labels and actions are kept in parallel lists, so the chosen index maps back to its
        // action.
        for (ContextMenuItem item : items == null ? new ArrayList<ContextMenuItem>() : items) {
            labels.add(item.getLabel());
            actions.add(item.getAction());
        }
        showMenu(messageItem, labels, actions);
        return true;
    }

    /** A long press on an attachment offers its menu. */
    @Override
    public boolean onShowFileContextMenu(@NonNull View view, @NonNull MMMessageItem messageItem) {
        FragmentActivity activity = getActivity();
        List<FileActionItem> items = activity == null ? null : buildAttachmentActions(messageItem, activity, new MMZoomFile());
        List<String> labels = new ArrayList<>();
        List<Integer> actions = new ArrayList<>();
        // Built like the message menu above: each attachment action's label and action share an
        // index.
        for (FileActionItem item : items == null ? new ArrayList<FileActionItem>() : items) {
            labels.add(item.getLabel());
            actions.add(item.getAction());
        }
        showMenu(messageItem, labels, actions);
        // The long press is consumed even when no menu shows.
        return true;
    }

    private void showMenu(@NonNull MMMessageItem messageItem, @NonNull List<String> labels, @NonNull List<Integer> actions) {
        // An empty list shows no dialog.
        if (!labels.isEmpty()) {
            new AlertDialog.Builder(requireContext())
                    .setItems(labels.toArray(new String[0]), (dialog, which) -> onMenuAction(messageItem, actions.get(which)))
                    .show();
        }
    }

    private void onMenuAction(@NonNull MMMessageItem messageItem, int action) {
        // Reply opens the thread with the keyboard up; actions not matched below do nothing.
        if (action == MenuItemsBuilder.ACTION_REPLY) {
            openThread(messageItem, null, true);
        } else if (action == MenuItemsBuilder.ACTION_COPY && messageItem.messageBody != null) {
            copy(messageItem.messageBody);
        } else if (action == MenuItemsBuilder.ACTION_REMIND_ME) {
            showRemindMeSheet(messageItem);
        } else if (action == MenuItemsBuilder.ACTION_EDIT && chatInputFragment != null) {
            chatInputFragment.editMessage(messageItem.messageId);
        } else if (action == MenuItemsBuilder.ACTION_DELETE) {
            ZoomChatSession session = getSession();
            ZoomMessage message = session == null ? null : session.getMessageById(messageItem.messageId);
            // The message must be found and removable before deleteMessage runs; the delete counts
            // only when the session reports success.
            if (message != null && isMessageRemovable(message) && session.deleteMessage(messageItem.messageId)) {
                // If the deleted message was the reply target, the reply selection ends so the bar
                // no longer points at it.
                if (chatInputFragment != null && messageItem.messageId.equals(chatInputFragment.getReplyMessageId())) {
                    endReplySelection();
                }
                // The list reloads only after a successful delete.
                threadsRecyclerView.loadMessages();
            }
        }
    }

    /** A bot message's button: the compose bar runs its action for the bot that sent it. */
    @Override
    public void onClickAddon(@NonNull MMMessageItem messageItem, @NonNull String action) {
        if (chatInputFragment != null) {
            // The sender's jid tells the compose bar which bot runs the action.
            chatInputFragment.handleMessageAction(messageItem.fromJid, action);
        }
    }

    /** A chat's shared link: offers to ask to join that chat, when chat links are on. */
    @Override
    public void onClickDeepLink(@NonNull String sessionId, @NonNull String linkId) {
        // With chat links off, the tap does nothing.
        if (deepLinkViewModel.isDeepLinkEnabled()) {
            showShareLinkInvite(sessionId, linkId);
        }
    }

    @Override
    public void onClickMoreReply(@NonNull MMMessageItem messageItem) {
        // Opens the thread without the keyboard, whereas adding a reply (below) opens it with the
        // keyboard.
        openThread(messageItem, null, false);
    }

    @Override
    public void onClickAddReply(@NonNull MMMessageItem messageItem) {
        openThread(messageItem, null, true);
    }

    /** The welcome's button: meet with a room, ask a bot for help, or say hi. */
    @Override
    public void onClickSayHi() {
        ZoomBuddy buddy = getBuddy();
        // A room contact gets a meeting started with its jid. A bot gets its command prefix
        // followed by " help", and anyone else the localized greeting. Without a compose bar, no
        // text is inserted.
        if (buddy != null && buddy.isZoomRoom()) {
            startMeeting(buddyJid);
        } else if (chatInputFragment != null) {
            chatInputFragment.insertText(buddy != null && buddy.isRobot() ? buddy.getRobotCmdPrefix() + " help"
                    : getString(R.string.zm_msg_say_hi_text));
        }
    }

    /** The rows need nothing back when drawn. */
    @Override
    public void onBindMessage(@NonNull MMMessageItem messageItem) {
    }
}
