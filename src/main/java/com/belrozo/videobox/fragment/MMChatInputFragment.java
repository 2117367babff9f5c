/*
 * Runs a chat's compose bar as an abstract fragment: it inflates the subclass's layout, wires the
 * send, attach, send-file and shortcuts buttons to onClick, and watches the text box so that
 * typing '@' opens mentions and an emptied box leaves edit mode. Attachments live in
 * selectedImagePaths or selectedFilePaths, never both at once, and the send button hands copies of
 * these lists and the pending previews to the subclass's sendInput. Picked and shared content is
 * copied to local temporary files on an I/O thread, checked against the file policy, then attached
 * or sent on the main thread. onCreate builds the input bridge that onCreateView hands the panel
 * to, and configureSession sets the sessionId that message lookups, replies and temporary-file
 * keys read.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.LauncherActivity;
import com.belrozo.videobox.confapp.meeting.chat.ZmChatMultiInstHelper;
import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.ZMsgProtos;
import com.belrozo.videobox.ptapp.ZmPTApp;
import com.belrozo.videobox.ptapp.ZoomLogEventTracking;
import com.belrozo.videobox.ptapp.mm.EmbeddedFileIntegrationMgr;
import com.belrozo.videobox.ptapp.mm.MessengerUIListenerMgr;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.TextCommandHelper;
import com.belrozo.videobox.view.ChatInputPanel;
import com.belrozo.videobox.view.CommandEditText;
import com.belrozo.videobox.view.MultipartFilesAdapter;
import com.belrozo.videobox.view.mm.MMMessageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import us.zoom.core.data.FileInfo;
import us.zoom.core.event.EventTaskManager;
import us.zoom.core.event.IUIElement;
import us.zoom.libtools.utils.ZmMimeTypeUtils;
import us.zoom.proguard.BaseMenuItem;
import us.zoom.proguard.CallbackContext;
import us.zoom.proguard.ChatCallbacks;
import us.zoom.proguard.ChatOption;
import us.zoom.proguard.CommandPopupWindow;
import us.zoom.proguard.ConfInstManager;
import us.zoom.proguard.FileCopyUtil;
import us.zoom.proguard.FileSizeChecker;
import us.zoom.proguard.IInputPanelCallback;
import us.zoom.proguard.INavContext;
import us.zoom.proguard.KeyboardDetector;
import us.zoom.proguard.KeyboardUtil;
import us.zoom.proguard.MimeFileUtil;
import us.zoom.proguard.PickerLimitTipsDialog;
import us.zoom.proguard.StringUtil;
import us.zoom.proguard.TextInputHelper;
import us.zoom.proguard.ToastUtil;
import us.zoom.proguard.UploadItemInfo;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * A chat's compose bar, the team chat's (MMSessionChatInputFragment) or the meeting's
 * (BaseMeetingChatInputFragment): the text box with its mentions and commands, the files attached
 * before sending, the send and file buttons, editing a sent message and replying to one. The
 * subclass sends through its messenger (the hooks below).
 */
public abstract class MMChatInputFragment extends Fragment implements View.OnClickListener, IUIElement {
    /** The request code of the system's file picker (7001 asks for the storage permission). */
    static final int REQUEST_PICK_FILE = 7002;
    /**
     * Caps one batch of attachments: validateFileList refuses a combined list larger than this and
     * shows a tip quoting the same number.
     */
    private static final int MAX_PICKED_FILES = 9;
    /**
     * The jid the mention list uses for everyone; selectMentionBuddy tags it as a role mention
     * (type 2) rather than a person.
     */
    private static final String EVERYONE_JID = "jid_select_everyone";

    /**
     * Set by configureSession; identifies the chat for message and group lookups, the filter on
     * GIF results and the temporary-file folder key.
     */
    protected String sessionId;
    protected boolean isGroup;
    /**
     * checkE2EReply allows replying to an encrypted message only while this is true.
     */
    protected boolean isE2E;
    /**
     * Returned by isMentionPopupDisabled, so an announcement chat disables the mention list.
     */
    protected boolean isAnnouncement;
    /** The bar replies in a thread (replyMessageItem is its root). */
    protected boolean isThreadReply;
    /**
     * Copied from replyMessageItem by setReplyMessage and cleared together with it by clearReply.
     */
    @Nullable
    protected String threadId;
    @Nullable
    protected String defaultMessage;
    @Nullable
    protected MMMessageItem replyMessageItem;
    /** The other person of a 1:1 chat. */
    @Nullable
    protected ZmBuddyMetaInfo buddyMetaInfo;
    /** A chat with myself (my notes). */
    protected boolean isMyNote;

    /**
     * The text box; several methods check it for null because it exists only after onCreateView.
     */
    protected CommandEditText commandEditText;
    protected View sendButton;
    protected View sendFileButton;
    protected View attachButton;
    protected View voiceButton;
    protected View multipartFilesPanel;
    protected View bottomContainer;
    /** The box with its buttons, which the meeting's bar hides while it may not chat (none in the team chat's). */
    @Nullable
    protected View inputContainer;
    /** What the mention list opens at: the text box. */
    protected View anchorView;
    /**
     * Shown in the keyboard's place only while inputMode is not 0; its GIF taps go to attachGif.
     */
    protected ChatInputPanel inputPanel;
    /** The bar's root, which the panel belongs to. */
    protected View rootView;
    /**
     * Given the two attachment lists in onCreateView; updateAttachmentPanel asks it to refresh
     * after they change.
     */
    @Nullable
    protected MultipartFilesAdapter multipartFilesAdapter;

    /** The photos and videos attached, or else the other files (one kind at a time). */
    protected final List<String> selectedImagePaths = new ArrayList<>();
    /**
     * addFilePaths fills it and empties the photo list and imageUploadInfos; addPhotoPaths empties
     * it in turn.
     */
    protected final List<String> selectedFilePaths = new ArrayList<>();
    /**
     * Upload info keyed by photo path, in insertion order; attachGif adds an entry for a GIF's
     * file, and it is cleared whenever the photos are dropped.
     */
    protected final LinkedHashMap<String, UploadItemInfo> imageUploadInfos = new LinkedHashMap<>();
    /** The chat-app previews to send with the text. */
    protected final List<ZMsgProtos.ChatAppMessagePreviewV2> pendingPreviews = new ArrayList<>();

    /**
     * Built by the subclass in onCreate.
     */
    @Nullable
    protected TextInputHelper inputHelper;
    /**
     * Built in onCreate and handed the panel view in onCreateView; giphyListener forwards GIF
     * results to it and setInputMode tells it whether the panel shows.
     */
    @Nullable
    protected IInputPanelCallback inputPanelCallback;
    @Nullable
    protected FileStorageViewModel fileStorageViewModel;
    @Nullable
    protected ThreadsViewModel threadsViewModel;
    /**
     * Set by setChatHost; onChatMessageUpdated does nothing while it is null.
     */
    @Nullable
    protected ChatCallbacks chatHost;
    @Nullable
    protected KeyboardDetector keyboardDetector;
    /**
     * The visibility setInputMode passes to updatePanelVisibility; the panel shows only when this
     * is VISIBLE and inputMode is not 0.
     */
    protected int keyboardVisibility = View.VISIBLE;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the background file copies; onDestroy clears it, which disposes them, so a copy
     * finishing later neither attaches nor sends.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Replaced with a new tracker by preSendFilesWithFlags at the start of each send.
     */
    @Nullable
    protected ZoomLogEventTracking.IMPerformance performanceTracker;

    /** The sent message being edited: the send button then edits it. */
    @Nullable
    protected ZoomMessage editingMessage;
    /**
     * The id of editingMessage; both are set by editMessage and cleared by updateTextCount once
     * the box is empty.
     */
    @Nullable
    protected String editMessageGuid;
    protected boolean editMessageFlag;
    /**
     * onClickSend saves an edit only when this is true and editingMessage is set.
     */
    protected boolean isEditingMessage;
    /**
     * Reset to false each time editMessage starts an edit.
     */
    protected boolean hasAtAll;

    /**
     * Set by refreshPmcState from the group's persistent meeting info; always false for a 1:1 chat
     * or while the messenger is unavailable.
     */
    protected boolean hasPersistentMeeting;
    protected volatile boolean httpMessageCooldown;
    /** The box's text was put there by a bot's button, so a leading "/" is no command. */
    protected boolean suppressInputChange;
    protected boolean sendEnabledDirty;
    /**
     * Set by scheduleShowKeyboard and consumed once by onResume.
     */
    protected boolean showKeyboardPending;
    /** 0 typing; other values show the panel. */
    protected int inputMode;
    /** A bar of its own chat window: the meeting's bar then keeps its recipient to itself. */
    protected boolean isStandaloneChat;
    /** Answering a message makes its sender the recipient (the meeting's bar). */
    protected boolean replyEnabled = true;

    @Nullable
    protected CommandPopupWindow commandPopup;
    /**
     * commandStartPos and commandEndPos bound the text selectMentionBuddy replaces;
     * addMentionBuddy sets both to the cursor so nothing is deleted.
     */
    protected int commandStartPos;
    protected int commandEndPos;
    /**
     * Created lazily by getNonNullEventTaskManagerOrThrowException; onResume lets it run what it
     * holds waiting.
     */
    @Nullable
    private EventTaskManager eventTaskManager;

    /**
     * Registered in onCreate and removed in onDestroy. Results for other chats are ignored; a
     * successful (result 0), non-empty result switches to panel mode 1 without raising the
     * keyboard.
     */
    private final MessengerUIListenerMgr.MessengerUIListener giphyListener = (result, requestId, giphyIds, keyword, session) -> {
        if (inputPanelCallback != null && Objects.equals(session, sessionId)) {
            inputPanelCallback.Indicate_GetHotGiphyInfoResult(result, requestId, giphyIds, keyword, session);
            if (result == 0 && !giphyIds.isEmpty()) {
                setInputMode(1, false);
            }
        }
    };

    /**
     * Added to the text box in onCreateView; its afterTextChanged keeps the edit state, bottom bar
     * and send button in step with the text.
     */
    private final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only a one-character insertion that is '@' opens the list; a paste of longer text
            // containing '@' does not.
            if (count == 1 && s.charAt(start) == '@') {
                showMentionPopup();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Length 0 leaves edit mode in updateTextCount, so deleting all the text cancels an
            // edit.
            updateTextCount(s.length());
            updateBottomBar(s.length() > 0);
            refreshSendButton();
        }
    };

    // The subclass's messenger, screens and layouts.

    @NonNull
    public abstract ChatOption getChatOption();

    @NonNull
    public abstract CallbackContext getMessengerInst();

    @NonNull
    public abstract INavContext getNavContext();

    protected abstract int getLayoutResId();

    /** The row layout of the mention list. */
    protected abstract int getItemLayoutResId();

    /** The chat-app shortcuts screen the shortcuts button opens. */
    protected abstract String getFragmentClassName();

    protected abstract TextInputHelper createTextInputHelper();

    protected abstract IInputPanelCallback createInputBridge();

    /** 0 for a chat's own bar. */
    public abstract int getInputType();

    /**
     * Read afresh each time a length filter is set, so the limit can follow hasPersistentMeeting.
     */
    protected abstract int getMaxInputLength();

    // Hooks: sending.

    /** Sends the box's text with the attached photos, files and previews; true when handled. */
    public abstract boolean sendInput(@Nullable CommandEditText editText, @NonNull List<String> photoPaths,
                                      @NonNull List<String> fileAttachments,
                                      @Nullable List<ZMsgProtos.ChatAppMessagePreviewV2> previews);

    public abstract boolean sendTextMessage(CharSequence text, String jid, CommandEditText.SendMsgType type);

    /**
     * uploadItems carries per-photo upload info such as imageUploadInfos; actionCallback hears the
     * SendActionCallback codes.
     */
    public abstract boolean sendMessage(@Nullable CharSequence text, @Nullable String jid,
                                        CommandEditText.SendMsgType type, @Nullable List<String> photoPaths,
                                        @Nullable List<String> fileAttachments,
                                        @Nullable SendActionCallback actionCallback,
                                        @Nullable LinkedHashMap<String, UploadItemInfo> uploadItems);

    public abstract void sendImageFile(String filePath, boolean isTakePhoto);

    /**
     * Also the path sendFileByPath takes for any non-picture file, given the local file's name and
     * byte length.
     */
    public abstract void sendVideoFile(String filePath, String fileName, long fileSize);

    /** Sends picked or captured files at once. */
    abstract void onSelectedFiles(List<String> paths, boolean isTakePhoto);

    /** Edits editingMessage to the box's text. */
    protected abstract void prepareMentionsAndEdit();

    public abstract void handleMessageAction(String botJid, String action);

    protected abstract void requestHotGiphy();

    public abstract void restoreDraftAttachments(@Nullable String sessionId, @Nullable String threadId, @NonNull Object data);

    // Hooks: state of the bar.

    protected abstract boolean canSendInput();

    /**
     * isChatInputDisabled defers to it; when true the send button sends nothing, though a pending
     * edit can still be saved.
     */
    protected abstract boolean isSendDisabled();

    /**
     * Gates checkFileSendPermission and, in refreshInputState, updateSendButtonVisibility.
     */
    public abstract boolean canSendFile();

    /** Text and files go in one message. */
    public abstract boolean isFileStorageEnabled();

    /**
     * The voice button shows only when this is true.
     */
    protected abstract boolean supportsFileAttachment();

    /**
     * editMessage refuses any message for which this is false.
     */
    protected abstract boolean isMyMessage(ZoomMessage message);

    /** Enables the send button for what the box holds. */
    public abstract void refreshSendButton();

    public abstract void updateTabletKeyboardPadding();

    public abstract void onChatEnabledChanged();

    /** "@" was typed: opens the mention list. */
    public abstract void showMentionPopup();

    public abstract void updateUI();

    protected abstract void updateBottomBar(boolean hasInput);

    protected abstract void updateSendButtonVisibility(boolean visible);

    protected abstract void updateSendVisibility();

    protected abstract void updateInputHint();

    protected abstract void refreshInputHint();

    protected abstract void resetInputHint();

    protected abstract void setHintText(@NonNull CharSequence text);

    public abstract void updateKeyboardVisibility();

    protected abstract void onClickSendFile();

    protected abstract void onClickPickFile();

    /** A click on a view the bar does not handle itself. */
    protected abstract void onClickView(View view);

    protected abstract void setupViews(ViewGroup root, boolean isAnnouncement, boolean isE2E);

    /**
     * An empty hook for subclasses.
     */
    public void updateSendEnabledState() {
    }

    /** A message was picked to reply to. */
    public void onMessageSelectedForReply(ZoomMessage message) {
    }

    /** A message arrived in the chat. */
    public void onMessageReceived(@Nullable ZoomMessage message) {
    }

    /** Whether the message may be sent (item: the message replied to, if any). */
    public boolean checkCanSend(@Nullable MMMessageItem item) {
        // The default chain ends in canSendMessage, which allows everything; overriding either
        // name changes canSendChat, checkCanSend() and checkCanReply as well.
        return canSendMessage(item);
    }

    /** The meeting's private-chat bar's name for checkCanSend(item). */
    public boolean canSendMessage(@Nullable MMMessageItem item) {
        return true;
    }

    /** Whether a message may go to the chosen recipient, no message replied to. */
    public boolean canSendChat() {
        // Passes null, so no reply target is checked, unlike checkCanSend() which passes
        // replyMessageItem.
        return checkCanSend(null);
    }

    public boolean checkCanSend() {
        return checkCanSend(replyMessageItem);
    }

    public boolean checkCanReply(@Nullable MMMessageItem threadItem) {
        // A thread root is checked like any other reply target.
        return checkCanSend(threadItem);
    }

    /** A send finished. */
    protected void onMessageSent(boolean success) {
        // onMessageSent, handleSendStatus and onSendFinished call into one another in that order,
        // so overriding any of them catches the calls from the levels above; the last does nothing
        // by default.
        handleSendStatus(success);
    }

    /** The meeting's bars' names for onMessageSent. */
    public void handleSendStatus(boolean success) {
        onSendFinished(success);
    }

    public void onSendFinished(boolean success) {
    }

    /** The reader answers the message: its sender becomes the recipient (the meeting's bars). */
    public void selectAttendeeForMessage(@NonNull MMMessageItem item) {
        // Delegates to onMessageReply, which is empty unless a subclass overrides it.
        onMessageReply(item);
    }

    public void onMessageReply(@NonNull MMMessageItem item) {
    }

    /** Whether I may message a user in the meeting's waiting room: as a host, co-host or moderator; else says so. */
    public boolean canChatWithSilentModeUser(@Nullable String name) {
        // Hosts, co-hosts and moderators, as the helper judges them, pass without a toast; anyone
        // else sees a long toast naming the user and gets false.
        if (ZmChatMultiInstHelper.getInstance().isHostCoHostBOModerator()) {
            return true;
        }
        ToastUtil.showToast(getString(R.string.zm_meeting_txt_wr_msg_tip_467015, name), Toast.LENGTH_LONG);
        return false;
    }

    public boolean canChatWithSilentUser(@Nullable String name) {
        return canChatWithSilentModeUser(name);
    }

    /** The meeting lets its users chat privately. */
    public boolean isPrivateChatAllowed() {
        // Reads the current meeting context on each call rather than keeping a copy.
        return !ConfInstManager.getInstance().getConfContext().isPrivateChatOFF();
    }

    /** A message of the chat arrived or was edited (new and edited ones share this path): the host shows it. */
    public void onChatMessageUpdated(@Nullable String messageId, @Nullable String senderId, @Nullable String senderName,
                                     @Nullable String content) {
        // Needs both a host and a message id; sessionId goes along so the host can find the chat.
        if (chatHost != null && messageId != null) {
            chatHost.onMessageUpdated(sessionId, messageId);
        }
    }

    /** Shows the keyboard when the bar resumes next. */
    public void scheduleShowKeyboard() {
        // Only a flag: onResume clears it and calls updateKeyboardVisibility, so the request waits
        // until the fragment is in front.
        showKeyboardPending = true;
    }

    // Lifecycle.

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view models, input helper and bridge are built from the subclass's messenger here,
        // before onCreateView hands the panel to the bridge.
        fileStorageViewModel = new FileStorageViewModel(getMessengerInst());
        threadsViewModel = new ThreadsViewModel(getMessengerInst());
        inputHelper = createTextInputHelper();
        inputPanelCallback = createInputBridge();
        // Paired with removeListener in onDestroy.
        getMessengerInst().getMessengerUIListenerMgr().addListener(giphyListener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, as the container adds the returned view itself.
        View view = inflater.inflate(getLayoutResId(), container, false);
        rootView = view;
        bottomContainer = view.findViewById(R.id.bottomContainer);
        inputContainer = view.findViewById(R.id.inputContainer);
        commandEditText = view.findViewById(R.id.edtMessage);
        anchorView = commandEditText;
        sendButton = view.findViewById(R.id.btnSend);
        sendFileButton = view.findViewById(R.id.btnSendFile);
        attachButton = view.findViewById(R.id.btnAttach);
        voiceButton = view.findViewById(R.id.btnVoice);
        inputPanel = view.findViewById(R.id.panelInput);
        // A tapped GIF id goes to attachGif, which leaves panel mode and attaches the GIF's file
        // as a photo.
        inputPanel.setOnGifClickListener(this::attachGif);
        if (inputPanelCallback != null) {
            inputPanelCallback.setPanelView(inputPanel);
        }
        multipartFilesPanel = view.findViewById(R.id.multipartFilesPanel);
        // The files panel is a RecyclerView laid out as a horizontal strip.
        RecyclerView filesList = (RecyclerView) multipartFilesPanel;
        filesList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        multipartFilesAdapter = new MultipartFilesAdapter(selectedImagePaths, selectedFilePaths);
        filesList.setAdapter(multipartFilesAdapter);
        // All four ids must exist in the layout: a missing one yields null and setting its
        // listener throws.
        for (View button : new View[]{sendButton, sendFileButton, attachButton, view.findViewById(R.id.btnShortcuts)}) {
            button.setOnClickListener(this);
        }
        commandEditText.addTextChangedListener(inputWatcher);
        // Hides the strip until something is attached.
        updateAttachmentPanel();
        // The subclass adds its views: the meeting's bar its recipient bar (usable) and its notices.
        setupViews((ViewGroup) view, true, true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the task manager run what it holds waiting now that the fragment is resumed.
        if (eventTaskManager != null) {
            eventTaskManager.runWaiting();
        }
        // Consumed once, so the keyboard shows on this resume only.
        if (showKeyboardPending) {
            showKeyboardPending = false;
            updateKeyboardVisibility();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering the listener and clearing disposables stop GIF results and pending copies
        // from reaching a destroyed fragment.
        getMessengerInst().getMessengerUIListenerMgr().removeListener(giphyListener);
        disposables.clear();
        if (commandPopup != null) {
            commandPopup.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; anything not handled here goes to the subclass through
        // onClickView.
        int id = view.getId();
        if (id == R.id.btnSend) {
            onClickSend();
        } else if (id == R.id.btnAttach) {
            onClickPickFile();
        } else if (id == R.id.btnSendFile) {
            onClickSendFile();
        } else if (id == R.id.btnShortcuts) {
            // Opens the subclass's shortcuts screen inside LauncherActivity, passing the chat id
            // under the key "sessionId".
            startActivity(new Intent(requireContext(), LauncherActivity.class)
                    .putExtra(LauncherActivity.EXTRA_FRAGMENT, getFragmentClassName()).putExtra("sessionId", sessionId));
        } else {
            onClickView(view);
        }
    }

    /** Sends the box's content, or saves the edit of the message being edited. */
    private void onClickSend() {
        // The popup closes first so it does not linger over an emptied box.
        if (commandPopup != null) {
            commandPopup.dismiss();
        }
        // Edit mode takes precedence: the box's text replaces the message through the subclass,
        // and attachments are not sent.
        if (isEditingMessage && editingMessage != null) {
            prepareMentionsAndEdit();
        } else if (!isChatInputDisabled()) {
            // Copies are passed so the subclass can empty the bar through clearInputAfterSend
            // while still holding the lists it was given.
            sendInput(commandEditText, new ArrayList<>(selectedImagePaths), new ArrayList<>(selectedFilePaths),
                    new ArrayList<>(pendingPreviews));
        }
    }

    // Setting the bar up for its chat.

    /** The chat the bar sends to; for a 1:1 chat, its other person. */
    protected void configureSession(@NonNull String sessionId, boolean isGroup, boolean isE2E) {
        // For a 1:1 chat the id is also the other person's jid, as the buddy lookup and the
        // my-notes check below use it.
        this.sessionId = sessionId;
        this.isGroup = isGroup;
        this.isE2E = isE2E;
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        // No buddy info for a group or while the messenger is unavailable.
        buddyMetaInfo = isGroup || zoomMessenger == null ? null
                : ZmBuddyMetaInfo.fromZoomBuddy(zoomMessenger.getBuddyWithJID(sessionId), getMessengerInst());
        // My notes: a 1:1 chat whose id equals my own jid.
        isMyNote = !isGroup && zoomMessenger != null && zoomMessenger.getMyself().getJid().equals(sessionId);
        // Refreshes the persistent-meeting flag and the length filter for the new chat.
        refreshPmcState();
    }

    /** Sets the box up for the chat: whether it takes input, its length limit, the file button. */
    protected void refreshInputState() {
        if (commandEditText == null) {
            return;
        }
        // setFilters replaces any filters set before, so only the length limit remains.
        commandEditText.setEnabled(canSendInput());
        commandEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getMaxInputLength())});
        updateSendButtonVisibility(canSendFile());
        // Both buttons are requested; the voice button still needs supportsFileAttachment to show.
        updateInputViews(true, true);
    }

    /** Shows the bar's state: hint, buttons, send button. */
    protected void refreshUiState() {
        updateInputHint();
        updateSendVisibility();
        refreshSendButton();
        updateUI();
    }

    /** Whether the group has a persistent meeting, which shortens the length limit. */
    public void refreshPmcState() {
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        // Only groups can have a persistent meeting; a 1:1 chat or a missing messenger leaves
        // group null.
        ZoomGroup group = !isGroup || zoomMessenger == null ? null : zoomMessenger.getGroupById(sessionId);
        hasPersistentMeeting = group != null && group.getPersistentMeetingInfo(false) != null;
        if (commandEditText != null) {
            // Reapplies the limit, as getMaxInputLength may depend on the hasPersistentMeeting
            // value just updated.
            commandEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getMaxInputLength())});
        }
    }

    protected void applyDefaultMessage(@NonNull String message) {
        commandEditText.setText(message);
        // Places the cursor after the text.
        commandEditText.setSelection(commandEditText.length());
    }

    /** The folder key of the chat's temporary files. */
    @NonNull
    protected String getTempFileKey() {
        return "chat-" + (sessionId == null ? "" : sessionId.replaceAll("[^A-Za-z0-9]", "_"));
    }

    public void setChatHost(@Nullable ChatCallbacks host) {
        chatHost = host;
    }

    public void setKeyboardDetector(@Nullable KeyboardDetector keyboardDetector) {
        this.keyboardDetector = keyboardDetector;
    }

    // The box.

    protected boolean isChatInputDisabled() {
        // By default identical to isSendDisabled; subclasses may override to add conditions.
        return isSendDisabled();
    }

    protected boolean isMentionPopupDisabled() {
        return isAnnouncement;
    }

    /** Shows or hides the attach button and (where voice messages are on) the voice button. */
    protected void updateInputViews(boolean showAttach, boolean showVoice) {
        // Hidden buttons use GONE, so the box takes their space.
        attachButton.setVisibility(showAttach ? View.VISIBLE : View.GONE);
        voiceButton.setVisibility(showVoice && supportsFileAttachment() ? View.VISIBLE : View.GONE);
    }

    /** Shows or hides the panel in the keyboard's place. */
    protected void updatePanelVisibility(int visibility, boolean animate) {
        // The panel shows only for VISIBLE with a non-typing mode: mode 1 with keyboardVisibility
        // VISIBLE shows it, while mode 0 always hides it.
        inputPanel.setVisibility(visibility == View.VISIBLE && inputMode != 0 ? View.VISIBLE : View.GONE);
    }

    /** 0 for typing (showing the keyboard if asked), other modes show the panel. */
    public void setInputMode(int mode, boolean showKeyboard) {
        // The bridge hears the new mode first, then the panel's visibility follows, and the
        // keyboard is raised only for typing mode when asked.
        inputMode = mode;
        if (inputPanelCallback != null) {
            inputPanelCallback.setPanelVisible(mode != 0);
        }
        updatePanelVisibility(keyboardVisibility, false);
        if (mode == 0 && showKeyboard) {
            updateKeyboardVisibility();
        }
    }

    public void hideSoftKeyboard() {
        KeyboardUtil.hideKeyboard(getActivity(), commandEditText);
    }

    /** Puts text in the box at the cursor. */
    public void insertText(@NonNull String text) {
        if (commandEditText != null) {
            // A cursor of -1 (no selection) is clamped to 0, so the text then goes at the start.
            commandEditText.getText().insert(Math.max(0, commandEditText.getSelectionEnd()), text);
        }
    }

    /** Mentions a person at the cursor. */
    public void addMentionBuddy(@NonNull ZmBuddyMetaInfo buddy) {
        if (commandEditText != null) {
            // Start equals end, so selectMentionBuddy deletes nothing and inserts at the cursor.
            commandStartPos = Math.max(0, commandEditText.getSelectionEnd());
            commandEndPos = commandStartPos;
            selectMentionBuddy(buddy);
        }
    }

    /**
     * Replaces the text from commandStartPos to commandEndPos with a mention: "@name " tagged with
     * the person (type 3) or, for everyone and mention groups, type 2.
     */
    protected void selectMentionBuddy(@NonNull ZmBuddyMetaInfo buddy) {
        Editable text = commandEditText.getText();
        // Both bounds are clamped to the text and the end never falls below the start, so stale
        // positions cannot throw; start 5 and end 9 in a 7-character text delete characters 5 to
        // 7.
        int start = Math.max(0, Math.min(commandStartPos, text.length()));
        text.delete(start, Math.max(start, Math.min(commandEndPos, text.length())));
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        // Everyone and mention groups are role mentions (2); anyone else is a person (3).
        boolean role = EVERYONE_JID.equals(buddy.getJid())
                || zoomMessenger != null && zoomMessenger.getMentionGroupMgr().isMentionGroup(buddy.getJid());
        String label = "@" + buddy.getScreenName() + " ";
        commandEditText.insertCommand(role ? 2 : 3, label, null, buddy.getJid(), start);
        // Moves the cursor past the label and its space, clamped in case the box's length filter
        // cut the insertion short.
        commandEditText.setSelection(Math.min(start + label.length(), commandEditText.length()));
    }

    /** Tags the mentions of the message being edited in the box, when it holds none yet. */
    protected void applyMentionSpans(@NonNull CommandEditText editText) {
        // With no message being edited there is nothing to tag.
        ZMsgProtos.AtInfoList atInfos = editingMessage == null ? null : editingMessage.getAtInfoList();
        Editable text = editText.getText();
        // Returns when tags already exist, so a second call does not double the spans.
        if (atInfos == null || text == null || !editText.getCommandSpans(2).isEmpty()
                || !editText.getCommandSpans(3).isEmpty()) {
            return;
        }
        for (ZMsgProtos.AtInfoItem item : atInfos.getAtInfoItemList()) {
            int start = item.getPositionStart();
            // The stored end is inclusive, so 1 is added for the exclusive span end: start 0 and
            // stored end 5 cover six characters such as '@abcde'.
            int end = item.getPositionEnd() + 1;
            // Type 0 items and positions outside the text are skipped.
            if (item.getType() == 0 || start < 0 || end <= start || end > text.length()) {
                continue;
            }
            // A space right after the mention joins the span, matching the trailing space of
            // labels inserted by selectMentionBuddy.
            if (end < text.length() && text.charAt(end) == ' ') {
                end++;
            }
            // Type 3 stays a person; every other type is tagged as a role (2).
            text.setSpan(new TextCommandHelper.CommandSpan(item.getType() == 3 ? 3 : 2, item.getJid(),
                    text.subSequence(start, end).toString()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    // Editing and replying.

    /** Starts editing one of my sent messages: its text goes in the box, and the send button saves it. */
    public boolean editMessage(@NonNull String messageId) {
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        ZoomChatSession session = zoomMessenger == null ? null : zoomMessenger.getSessionById(sessionId);
        ZoomMessage message = session == null ? null : session.getMessageById(messageId);
        // Only my own messages in this chat can be edited, and only once the view exists.
        if (message == null || !isMyMessage(message) || commandEditText == null) {
            return false;
        }
        editingMessage = message;
        editMessageGuid = messageId;
        isEditingMessage = true;
        hasAtAll = false;
        // setText fires the watcher after edit mode is set: a non-empty body keeps it, while an
        // empty body clears it at once through updateTextCount.
        commandEditText.setText(message.getBody());
        // Applied after setText, since the spans attach to the text just set.
        applyMentionSpans(commandEditText);
        commandEditText.setSelection(commandEditText.length());
        return true;
    }

    /** 0 (an emptied box) leaves editing; Attach, Voice and Send (as the box allows) work again. */
    protected void updateTextCount(int count) {
        // Called on every change by the watcher but acts only at zero; any other count changes
        // nothing here.
        if (count == 0) {
            editingMessage = null;
            editMessageGuid = null;
            isEditingMessage = false;
            attachButton.setEnabled(true);
            voiceButton.setEnabled(true);
            sendButton.setEnabled(true);
            resetInputHint();
            refreshSendButton();
        }
    }

    /** Whether I may reply to an encrypted message here: only in an encrypted chat. */
    public boolean checkE2EReply(boolean showUi) {
        // The toast shows only when asked and only in a non-encrypted chat; the answer is isE2E
        // either way.
        if (!isE2E && showUi) {
            ToastUtil.showToastRes(R.string.zm_msg_e2e_reply_unavailable, Toast.LENGTH_LONG);
        }
        return isE2E;
    }

    /** Makes the next message a reply in the thread of the given message. */
    public void setReplyMessage(@Nullable String messageId, boolean isE2EMessage) {
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        ZoomChatSession session = zoomMessenger == null ? null : zoomMessenger.getSessionById(sessionId);
        ZoomMessage message = session == null ? null : session.getMessageById(messageId);
        // An unknown message, or an encrypted one outside an encrypted chat, leaves the current
        // reply unchanged; the check runs without a toast.
        if (message == null || isE2EMessage && !checkE2EReply(false)) {
            return;
        }
        // Built with the chat's details; in a group buddyMetaInfo is null.
        replyMessageItem = MMMessageItem.createFromMessage(getMessengerInst(), getNavContext(), message, sessionId,
                zoomMessenger, isGroup, isMyMessage(message), getContext(), buddyMetaInfo, null);
        isThreadReply = true;
        // The thread comes from the built item, so the next message joins that thread.
        threadId = replyMessageItem.threadId;
        // The subclass hook runs before the hint and keyboard update.
        onMessageSelectedForReply(message);
        updateInputHint();
        updateKeyboardVisibility();
    }

    @Nullable
    public String getReplyMessageId() {
        return replyMessageItem == null ? null : replyMessageItem.messageId;
    }

    /** A thread opens on its own screen: the reply picked here is dropped. */
    public void onOpenThread() {
        hideSoftKeyboard();
        clearReply();
    }

    /** The next message is no reply. */
    public void clearReply() {
        replyMessageItem = null;
        isThreadReply = false;
        threadId = null;
        // Only the hint is reset; the box's text stays as it was.
        resetInputHint();
    }

    /** The chat is no longer shown. */
    public void onHidden() {
        hideSoftKeyboard();
        if (commandPopup != null) {
            commandPopup.dismiss();
        }
    }

    /** Starts a meeting with the people of the chat. */
    public void startVideoCall() {
        startCall(true);
    }

    public void startAudioCall() {
        startCall(false);
    }

    private void startCall(boolean video) {
        // Without a chat id no meeting starts.
        if (!StringUtil.isEmptyOrNull(sessionId)) {
            ZmPTApp.getInstance().startMeeting(sessionId, video);
        }
    }

    // Attachments.

    protected boolean checkFileSendPermission(boolean showUi) {
        // A refusal shows a toast only when showUi is true.
        if (canSendFile()) {
            return true;
        }
        if (showUi) {
            ToastUtil.showToastRes(R.string.zm_msg_cannot_send_file, Toast.LENGTH_LONG);
        }
        return false;
    }

    /** Whether a chat of this activity may offer third-party storage. */
    protected static boolean canShowFileIntegrations(@Nullable ZMActivity activity) {
        // Checks only that the activity exists and is not finishing.
        return activity != null && !activity.isFinishing();
    }

    protected void openFilePicker() {
        // Any MIME type, openable content only, several items at once; the answer comes to
        // onActivityResult under REQUEST_PICK_FILE.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), REQUEST_PICK_FILE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for request 7001 opens the picker; a denial or another code does nothing.
        if (requestCode == 7001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openFilePicker();
        }
    }

    /** Attaches the picked photos, copied to local files first; videos and other files go at once (at most 9). */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, a cancel or a result without data are ignored.
        if (requestCode != REQUEST_PICK_FILE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        // Several picks arrive as ClipData; a single pick may arrive only through getData.
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // The application context is captured so the background copy does not hold the activity.
        Context context = requireContext().getApplicationContext();
        // Copies run on an I/O thread, and filtering and attaching on the main thread; clearing
        // disposables in onDestroy drops a result that arrives later.
        disposables.add(Observable.fromCallable(() -> toLocalPaths(context, uris))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(paths -> {
                    List<String> allowed = new ArrayList<>();
                    for (String path : paths) {
                        // Each refused file has already shown its reason; the others go on.
                        if (canAttach(path)) {
                            allowed.add(path);
                        }
                    }
                    // A batch of photos without videos is attached to the bar; a batch with any
                    // video or other file is sent at once if it has at most 9 files. An empty
                    // batch counts as photos, and addPhotoPaths returns on it.
                    if (isPhotosOrVideos(allowed) && allowed.stream().noneMatch(ZmMimeTypeUtils::isVideoFile)) {
                        addPhotoPaths(allowed);
                    } else if (validateFileList(allowed)) {
                        onSelectedFiles(allowed, false);
                    }
                }));
    }

    @NonNull
    private List<String> toLocalPaths(@NonNull Context context, @NonNull List<Uri> uris) {
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            // file URIs already name a local path, so they are used as they are.
            if ("file".equals(uri.getScheme())) {
                paths.add(uri.getPath());
                continue;
            }
            FileInfo info = ZmMimeTypeUtils.getFileInfo(context, uri);
            // The name is made under the chat's temporary folder key from the display name and
            // extension.
            String path = info == null ? null
                    : MimeFileUtil.createFileName(context, getTempFileKey(), info.getDisplayName(), info.getExt());
            // Content whose info or copy fails is dropped without a message.
            if (path != null && FileCopyUtil.copyFileFromUri(context, uri, path)) {
                paths.add(path);
            }
        }
        return paths;
    }

    /** The file policy's checks of an attached file; a refusal is shown. */
    private boolean canAttach(@NonNull String path) {
        FileSizeChecker checker = getNavContext().getFileAccessChecker();
        // The session access check comes first; its refusal returns without a message here.
        if (!checker.canAccessFileInSession(getActivity(), sessionId, path, false)) {
            return false;
        }
        // The external-file rule applies only to a 1:1 chat with an external person.
        if (!isGroup && buddyMetaInfo != null && buddyMetaInfo.isExternalUser() && !checker.isExternalFileAllowed(path)) {
            checker.showExternalFileBlocked(getActivity());
            return false;
        }
        // Any remaining disallowed file is reported as too large.
        if (!checker.isAllowedFile(path)) {
            checker.showSizeExceeded(getActivity());
            return false;
        }
        return true;
    }

    private static boolean isPhotosOrVideos(@NonNull List<String> paths) {
        for (String path : paths) {
            ZmMimeTypeUtils.MimeTypeInfo info = ZmMimeTypeUtils.getMimeTypeInfo(path);
            // Unknown types fail the check, while an empty list passes because no entry fails.
            if (info == null || !info.mimeType.startsWith("image/") && !info.mimeType.startsWith("video/")) {
                return false;
            }
        }
        return true;
    }

    /** 1 when the file may be sent (as a picture, if asked): 2 missing, 3 refused by the file policy, 4 neither a photo nor a video. */
    protected int checkFileType(@Nullable String path, boolean isImage) {
        // Checks run in order of existence as a regular file, then policy, then type: a folder
        // path gives 2, and a policy-refused photo gives 3 even when asked as an image.
        if (path == null || !new File(path).isFile()) {
            return 2;
        }
        if (!getNavContext().getFileAccessChecker().isAllowedFile(path)) {
            return 3;
        }
        // Without isImage any allowed file gives 1.
        return isImage && !isPhotosOrVideos(List.of(path)) ? 4 : 1;
    }

    /** At most 9 files go in one send; more are refused with a tip. */
    protected boolean validateFileList(@NonNull List<String> paths) {
        // Nine files pass; ten show the tip with the number 9 and return false.
        if (paths.size() <= MAX_PICKED_FILES) {
            return true;
        }
        PickerLimitTipsDialog.newInstance(getString(R.string.zm_picker_over_max_count_tips, MAX_PICKED_FILES))
                .show(getParentFragmentManager(), PickerLimitTipsDialog.class.getName());
        return false;
    }

    /** Attaches photos and videos, in place of attached files. */
    protected void addPhotoPaths(@NonNull List<String> paths) {
        // The new paths are checked together with those already attached, so 6 attached plus 4 new
        // (10) are refused as a whole.
        List<String> all = new ArrayList<>(selectedImagePaths);
        all.addAll(paths);
        // Nothing changes for an empty or too-large batch.
        if (paths.isEmpty() || !validateFileList(all)) {
            return;
        }
        // Attached files are dropped, as one send holds one kind of attachment.
        selectedFilePaths.clear();
        selectedImagePaths.addAll(paths);
        updateAttachmentPanel();
        updateSendButtonState();
    }

    /** Attaches files, in place of attached photos. */
    protected void addFilePaths(@NonNull List<String> paths) {
        // Files already attached count toward the limit of 9 as well.
        List<String> all = new ArrayList<>(selectedFilePaths);
        all.addAll(paths);
        if (paths.isEmpty() || !validateFileList(all)) {
            return;
        }
        // Photos and their upload info are dropped.
        selectedImagePaths.clear();
        imageUploadInfos.clear();
        selectedFilePaths.addAll(paths);
        updateAttachmentPanel();
        updateSendButtonState();
    }

    /** Attaches a GIF tapped in the panel: the GIF service's file, already uploaded, sent as a picture. */
    protected void attachGif(@NonNull String giphyId) {
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        // With no messenger or no file for the id, the tap does nothing.
        String path = zoomMessenger == null ? null : zoomMessenger.getGiphyFilePath(giphyId);
        if (path != null) {
            // Leaves panel mode without raising the keyboard.
            setInputMode(0, false);
            // Adds an upload entry for the GIF's path before the file is attached.
            imageUploadInfos.put(path, new UploadItemInfo());
            addPhotoPaths(List.of(path));
        }
    }

    protected void addChatAppPreviews(@NonNull List<ZMsgProtos.ChatAppMessagePreviewV2> previews) {
        // Previews accumulate rather than replace one another; clearInputAfterSend empties them.
        pendingPreviews.addAll(previews);
        updateSendButtonState();
    }

    /** Tells that files of a restored draft could not be attached. */
    protected void showRefusedUploads(@NonNull Set<PendingUpload> refused) {
        // One toast for any number of refused files, and none when every file was attached.
        if (!refused.isEmpty()) {
            ToastUtil.showToastRes(R.string.zm_msg_files_not_attached, Toast.LENGTH_LONG);
        }
    }

    protected void resetAttachmentState() {
        selectedImagePaths.clear();
        selectedFilePaths.clear();
        imageUploadInfos.clear();
        updateAttachmentPanel();
        updateSendButtonState();
    }

    /** Shows the attached files, if any. */
    protected void updateAttachmentPanel() {
        // GONE when both attachment lists are empty.
        multipartFilesPanel.setVisibility(selectedImagePaths.isEmpty() && selectedFilePaths.isEmpty() ? View.GONE : View.VISIBLE);
        if (multipartFilesAdapter != null) {
            multipartFilesAdapter.refresh();
        }
    }

    protected void updateSendButtonState() {
        refreshSendButton();
    }

    /** Empties the bar after a send. */
    protected void clearInputAfterSend() {
        if (commandEditText != null) {
            // Setting empty text goes through the watcher, which also leaves edit mode.
            commandEditText.setText("");
        }
        pendingPreviews.clear();
        // The next text is read for commands again.
        suppressInputChange = false;
        resetAttachmentState();
    }

    /** Starts timing a send. */
    protected void preSendFilesWithFlags(@NonNull List<String> photoPaths, boolean isTextEmpty, boolean isPreviewEmpty) {
        // Each call replaces the tracker, so only the latest send is timed.
        performanceTracker = new ZoomLogEventTracking.IMPerformance();
    }

    protected boolean isPlayableVideoFile(@Nullable String path) {
        return ZmMimeTypeUtils.isVideoFile(path);
    }

    /** Sends a local file as a file message. */
    protected void sendFileByPath(@NonNull String path) {
        // The name and size come from the local file; length is 0 for a file that does not exist.
        File file = new File(path);
        sendVideoFile(path, file.getName(), file.length());
    }

    /** Sends a picked or captured local file: a picture as a picture, anything else as a file. */
    protected void handlePickedPath(@NonNull String path, boolean isTakePhoto) {
        ZmMimeTypeUtils.MimeTypeInfo info = ZmMimeTypeUtils.getMimeTypeInfo(path);
        // Unknown types go as files, and so do videos.
        if (info != null && info.mimeType.startsWith("image/")) {
            sendImageFile(path, isTakePhoto);
        } else {
            sendFileByPath(path);
        }
    }

    /** Sends shared content as a file, once copied to a local file. */
    protected void sendContentUri(@NonNull Uri uri) {
        // Uses the chat's own temporary folder key.
        copyThen(uri, getTempFileKey(), this::sendFileByPath);
    }

    /** Sends a shared picture, once copied to a local file under the key's folder. */
    protected void sendImageByUri(@NonNull Uri uri, @NonNull String tempKey) {
        copyThen(uri, tempKey, path -> sendImageFile(path, false));
    }

    private void copyThen(@NonNull Uri uri, @NonNull String tempKey, @NonNull io.reactivex.functions.Consumer<String> send) {
        Context context = requireContext().getApplicationContext();
        // Copies on an I/O thread and hands the path to send on the main thread.
        disposables.add(Observable.fromCallable(() -> {
                    FileInfo info = ZmMimeTypeUtils.getFileInfo(context, uri);
                    String path = MimeFileUtil.createFileName(context, tempKey,
                            info == null ? "shared" : info.getDisplayName(), info == null ? null : info.getExt());
                    // A failed copy yields an empty path, which the filter below drops so send is
                    // never called for it.
                    return FileCopyUtil.copyFileFromUri(context, uri, path) ? path : "";
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(path -> !path.isEmpty())
                .subscribe(send));
    }

    // The send-a-file sheet.

    /** The name of a third-party storage, or "". */
    @NonNull
    protected String getFileStorageName(int type) {
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        if (zoomMessenger != null) {
            // The first integration with a matching type wins; none gives "".
            for (IMProtos.FileIntegrationData data : zoomMessenger.getListForFileIntegrationShare().getDataList()) {
                if (data.getType() == type) {
                    return data.getName();
                }
            }
        }
        return "";
    }

    /** The sheet's entry of a third-party storage; null for an unknown one. */
    @Nullable
    protected ShareMenuItem createShareMenuItem(int integrationType) {
        String name = getFileStorageName(integrationType);
        // An unknown type has no name and so gets no entry; the icon is 0.
        return name.isEmpty() ? null : new ShareMenuItem(name, integrationType, 0);
    }

    /** Entry 0 picks a local file; a storage entry fetches that storage's folder for the chat. */
    protected void handleShareMenuItem(@NonNull ShareMenuItem item) {
        // Entry 0 goes to the subclass's file picker.
        if (item.action == 0) {
            onClickPickFile();
            return;
        }
        EmbeddedFileIntegrationMgr fileIntegrationMgr = getMessengerInst().getEmbeddedFileIntegrationMgr();
        if (fileIntegrationMgr != null) {
            // Without the integration manager nothing happens.
            fileIntegrationMgr.getRootNodeInfo(sessionId);
        }
    }

    /** The meeting's deferred UI actions. */
    @NonNull
    public EventTaskManager getNonNullEventTaskManagerOrThrowException() {
        // Throws when detached rather than returning null.
        if (getActivity() == null) {
            throw new IllegalStateException("the compose bar is not attached");
        }
        // Made once and kept for the fragment's life.
        if (eventTaskManager == null) {
            eventTaskManager = new EventTaskManager(this);
        }
        return eventTaskManager;
    }

    /** An entry of the send-a-file sheet: action 0 a local file, else the storage type. */
    public static class ShareMenuItem extends BaseMenuItem {
        /**
         * Also the sort key: ShareMenuItemComparator orders by it, so the local-file entry (0)
         * comes first.
         */
        final int action;
        final int iconRes;

        public ShareMenuItem(@NonNull String label, int action, int iconRes) {
            super(label, null);
            this.action = action;
            this.iconRes = iconRes;
        }
    }

    /** The local file first, then the storages in type order. */
    public static class ShareMenuItemComparator implements Comparator<ShareMenuItem> {
        @Override
        public int compare(ShareMenuItem a, ShareMenuItem b) {
            // Integer.compare avoids the overflow that subtracting the two values could cause.
            return Integer.compare(a.action, b.action);
        }
    }

    /** The text part of one send. */
    public static class SendMsgParams {
        public final CharSequence text;
        public final String cmdJid;
        public final CommandEditText.SendMsgType sendMsgType;
        @Nullable
        public final List<ZMsgProtos.ChatAppMessagePreviewV2> previews;

        public SendMsgParams(CharSequence text, String cmdJid, CommandEditText.SendMsgType sendMsgType,
                             @Nullable List<ZMsgProtos.ChatAppMessagePreviewV2> previews) {
            this.text = text;
            this.cmdJid = cmdJid;
            this.sendMsgType = sendMsgType;
            this.previews = previews;
        }

        public SendMsgParams(CharSequence text, String cmdJid, CommandEditText.SendMsgType sendMsgType) {
            // The same send without previews.
            this(text, cmdJid, sendMsgType, null);
        }
    }

    /**
     * How a send went on: 1 sent as the DLP policy allows, 2 sent after its warning, 3 cancelled at
     * its warning, 4 blocked.
     */
    public interface SendActionCallback {
        void onAction(int action);
    }

    /** A file of a restored draft that cannot be attached, with the checkFileType code why. */
    public static class PendingUpload {
        final int code;
        @NonNull
        final String path;

        public PendingUpload(int code, @NonNull String path) {
            this.code = code;
            this.path = path;
        }

        @Override
        public boolean equals(Object other) {
            // Two entries are equal for the same code and path, so a Set keeps one of each.
            return other instanceof PendingUpload && ((PendingUpload) other).code == code
                    && ((PendingUpload) other).path.equals(path);
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields as equals, keeping the two consistent in sets.
            return Objects.hash(code, path);
        }
    }
}
