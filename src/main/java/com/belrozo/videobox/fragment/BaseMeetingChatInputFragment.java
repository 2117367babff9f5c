/*
 * Provides the shared base for the in-meeting chat input: it builds and sends text, image, video
 * and file messages to the meeting chat session, and it commits edits of existing messages.
 * selectedAttendee is the central shared state. The send paths read it to stamp each outgoing
 * message with a chat type and, for direct targets, a receiver JID and node id. The attendee
 * picker, reply handling and user-join or rename events rewrite it. A weakly held ChatUiListener
 * is registered in onViewCreated and removed in onDestroyView; it forwards conference status, user
 * and chat events, and many of these are deferred through the event task manager. Sending passes
 * through permission checks, an optional DLP check, and span and font-style collection before the
 * messenger's sendMessage.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.cmmlib.AppUtil;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfEngine;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.meeting.chat.ZmChatMultiInstHelper;
import com.belrozo.videobox.confapp.meeting.userhelper.ZmCmmUserMultiHelper;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.model.MessageActionType;
import com.belrozo.videobox.model.msg.MsgModelProvider;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.ZMsgProtos;
import com.belrozo.videobox.ptapp.mm.EmbeddedFileIntegrationMgr;
import com.belrozo.videobox.ptapp.mm.MentionGroupMgr;
import com.belrozo.videobox.ptapp.mm.SendMessageParamBean;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.CommandTextInfo;
import com.belrozo.videobox.util.TextCommandHelper;
import com.belrozo.videobox.view.CommandEditText;
import com.belrozo.videobox.view.ConfChatAttendeeItem;
import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.view.mm.MMThreadsRecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import us.zoom.core.data.FileInfo;
import us.zoom.core.event.EventAction;
import us.zoom.core.event.IUIElement;
import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.ZmBaseApplication;
import us.zoom.libtools.storage.PreferenceUtil;
import us.zoom.libtools.utils.ZmMimeTypeUtils;
import us.zoom.module.api.IMainService;
import us.zoom.proguard.ActivityStateUtil;
import us.zoom.proguard.AtAllPermissionUtil;
import us.zoom.proguard.AttendeeSelectHelper;
import us.zoom.proguard.BaseShortcutAdapter;
import us.zoom.proguard.BuddyNameUtil;
import us.zoom.proguard.ChatAppPictureUtil;
import us.zoom.proguard.ChatCallbacks;
import us.zoom.proguard.ChatInputCallback;
import us.zoom.proguard.ChatLegalNoticeDialog;
import us.zoom.proguard.ChatMessagesDeletedEvent;
import us.zoom.proguard.ChatMessageUpdateEvent;
import us.zoom.proguard.ChatOption;
import us.zoom.proguard.ChatOptionImpl;
import us.zoom.proguard.ChatPanelChecker;
import us.zoom.proguard.CollectionUtil;
import us.zoom.proguard.ConfChatMessage;
import us.zoom.proguard.ConfChatUtils;
import us.zoom.proguard.ConfEventTracker;
import us.zoom.proguard.ConfInst;
import us.zoom.proguard.ConfInstManager;
import us.zoom.proguard.ConfPermissionUtils;
import us.zoom.proguard.ConfStatusEvent;
import us.zoom.proguard.ConfUICommand;
import us.zoom.proguard.ConfUIListenerHelper;
import us.zoom.proguard.ConfUserEvent;
import us.zoom.proguard.ConfUserListProvider;
import us.zoom.proguard.ContextMenuDialog;
import us.zoom.proguard.DialogUtil;
import us.zoom.proguard.DlpPolicyHelper;
import us.zoom.proguard.ErrorReporter;
import us.zoom.proguard.FileCopyUtil;
import us.zoom.proguard.FileTransferPolicy;
import us.zoom.proguard.FileTransferPolicyProvider;
import us.zoom.proguard.FontStyleHelper;
import us.zoom.proguard.FragmentStateUtil;
import us.zoom.proguard.IInputPanelCallback;
import us.zoom.proguard.IMessageActionHandler;
import us.zoom.proguard.INavContext;
import us.zoom.proguard.ImageCompressUtil;
import us.zoom.proguard.KeyboardUtil;
import us.zoom.proguard.MeetingChatInputCallback;
import us.zoom.proguard.MeetingChatPanelChecker;
import us.zoom.proguard.MeetingChatParentFragment;
import us.zoom.proguard.MessageActionParser;
import us.zoom.proguard.MessengerInst;
import us.zoom.proguard.MimeFileUtil;
import us.zoom.proguard.ModuleServiceProvider;
import us.zoom.proguard.NavContextImpl;
import us.zoom.proguard.OnContextMenuClickListener;
import us.zoom.proguard.PathListUtil;
import us.zoom.proguard.PickerLimitTipsDialog;
import us.zoom.proguard.SelectEveryoneJidUtil;
import us.zoom.proguard.SessionStateUtil;
import us.zoom.proguard.StringBuilderUtils;
import us.zoom.proguard.StringUtil;
import us.zoom.proguard.ThumbnailUtil;
import us.zoom.proguard.ToastUtil;
import us.zoom.proguard.UploadItemInfo;
import us.zoom.proguard.WeakConfUIListener;
import us.zoom.proguard.WebinarChatUtil;
import us.zoom.proguard.ZmAlertDialog;
import us.zoom.proguard.ZmChatFeatureUtils;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.uicommon.widget.view.ZmLegelNoticeQuestionPanel;

/**
 * Subclasses supply refreshChatState, refreshAttendeeStatus, updateAttendeeView and
 * onConfContextReady, and this class calls them from lifecycle callbacks, conference event
 * handlers and attendee-selection code. The IMessageActionHandler side is served by
 * handleMessageAction.
 */
public abstract class BaseMeetingChatInputFragment extends MMChatInputFragment implements
        IMessageActionHandler {
    private static final String TAG = "ZmMeetingChatInputFragment";
    /**
     * getMaxInputLength returns this value, and both the edit path and the send path drop any
     * mention span whose end index is at or beyond it. For example, a span ending at index 1024 is
     * not added to the at-info list.
     */
    public static final int MAX_INPUT_LENGTH = 1024;
    /**
     * This request code goes to AttendeeSelectHelper.show in onClickView and is matched again in
     * onActivityResult, so both places must keep the same value or the picked attendee is never
     * applied.
     */
    private static final int REQUEST_SELECT_ATTENDEE = 10;

    /**
     * The panel is looked up with findViewById in setupViews and can be null, so every user of it
     * checks for null first.
     */
    @Nullable
    protected ZmLegelNoticeQuestionPanel legalNoticePanel;
    protected View chatBuddyPanel;
    protected TextView currentItemText;
    protected View disabledAlertLayout;
    protected TextView disabledAlertText;
    /**
     * Holds the current chat target. With a non-empty guid, sends become direct messages to the
     * user with that GUID. Without a guid, nodeID alone selects the chat type: nodeID 2 maps to
     * chat type 4 and any other value to 0 in the image and video paths. Null is treated like a
     * target without a guid.
     */
    protected ConfChatAttendeeItem selectedAttendee;
    /**
     * Set from the hideChatList argument in setupViews.
     */
    protected boolean buddyPanelVisible = true;
    /**
     * While true, the user's own silent mode makes canSendInput return false and isSendDisabled
     * return true, and subclasses can clear it to lift that block.
     */
    protected boolean silentModeBlocksSend = true;
    /**
     * A one-shot flag for the chatBuddyPanel layout listener, so that updateAttendeeView(true)
     * runs on the first layout pass only and not on every relayout.
     */
    protected boolean layoutChangeHandled = false;

    /**
     * Created lazily by registerUiListener and kept after unregistering, so a recreated view
     * retargets the same listener instead of allocating a new one.
     */
    @Nullable
    private ChatUiListener uiListener;

    /**
     * This set is passed both when the listener is added and when it is removed, so the two calls
     * always cover the same command types.
     */
    private static final HashSet<ZmConfUICmdType> UI_COMMAND_TYPES = new HashSet<>();

    static {
        UI_COMMAND_TYPES.add(ZmConfUICmdType.CONF_CMD_STATUS_CHANGED);
        UI_COMMAND_TYPES.add(ZmConfUICmdType.CHAT_MESSAGE_DELETED);
        UI_COMMAND_TYPES.add(ZmConfUICmdType.CHAT_MESSAGE_UPDATED);
        UI_COMMAND_TYPES.add(ZmConfUICmdType.USER_EVENTS);
        UI_COMMAND_TYPES.add(ZmConfUICmdType.USER_STATUS_CHANGED);
        UI_COMMAND_TYPES.add(ZmConfUICmdType.ON_JOIN_LEAVE_BACKSTAGE_RESULT);
    }

    /**
     * Reaches the fragment only through the weak reference held by WeakConfUIListener, so the
     * registration does not keep a destroyed fragment reachable. Each callback returns false once
     * the referent is gone or is no longer added.
     */
    private static class ChatUiListener extends WeakConfUIListener<BaseMeetingChatInputFragment> {
        public ChatUiListener(@NonNull BaseMeetingChatInputFragment fragment) {
            super(fragment);
        }

        /**
         * Status changes go to handleStatusCommand and return its result, and message deletions
         * always report true. Any other command type whose data is a ChatMessageUpdateEvent is
         * forwarded to onChatMessageUpdated and reports true. Everything else, including a status
         * command whose data has the wrong type, falls through to false.
         */
        @Override
        public <T> boolean handleUICommand(@NonNull ConfUICommand<T> cmd) {
            ZMLog.d(TAG, "handleUICommand cmd=%s", cmd.toString());
            WeakReference<BaseMeetingChatInputFragment> weakReference = this.mRef;
            if (weakReference == null) {
                return false;
            } else {
                BaseMeetingChatInputFragment fragment = weakReference.get();
                if (fragment != null && fragment.isAdded()) {
                    ZmConfUICmdType cmdType = cmd.getCmdInfo().getType();
                    T data = cmd.getData();
                    if (cmdType == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED) {
                        if (data instanceof ConfStatusEvent) {
                            ConfStatusEvent confStatusEvent = (ConfStatusEvent) data;
                            return fragment.handleStatusCommand(confStatusEvent);
                        }
                    } else if (cmdType == ZmConfUICmdType.CHAT_MESSAGE_DELETED) {
                        if (data instanceof ChatMessagesDeletedEvent) {
                            ChatMessagesDeletedEvent chatMessagesDeletedEvent = (ChatMessagesDeletedEvent) data;
                            fragment.onChatMessageDelete(chatMessagesDeletedEvent);
                        }
                        return true;
                    } else if (data instanceof ChatMessageUpdateEvent) {
                        ChatMessageUpdateEvent event = (ChatMessageUpdateEvent) data;
                        fragment.onChatMessageUpdated(event.getMessageId(), event.getSenderId(), event.getSenderName(),
                                event.getContent());
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Forwards to handleUserStatusChanged only while the fragment is still referenced and
         * added, and returns false otherwise so the event is not treated as consumed.
         */
        @Override
        public boolean onUserStatusChanged(int confInstType, int cmd, long userId, int userAction) {
            ZMLog.d(TAG, "onUserStatusChanged");
            WeakReference<BaseMeetingChatInputFragment> weakReference = this.mRef;
            if (weakReference == null) {
                return false;
            } else {
                BaseMeetingChatInputFragment fragment = weakReference.get();
                if (fragment != null) {
                    return fragment.isAdded() ? fragment.handleUserStatusChanged(confInstType, cmd, userId, userAction) : false;
                } else {
                    return false;
                }
            }
        }

        /**
         * Reports every incoming chat message batch as handled without touching this fragment.
         */
        @Override
        public boolean onChatMessagesReceived(int sessionType, boolean isSystemMessage, @NonNull List<ConfChatMessage> chatMessageGroup) {
            return true;
        }

        /**
         * Forwards to handleUserEvents under the same live-and-added guard as onUserStatusChanged.
         */
        @Override
        public boolean onUserEvents(int confInstType, boolean bPending, int eventType, @NonNull List<ConfUserEvent> userEvents) {
            WeakReference<BaseMeetingChatInputFragment> weakReference = this.mRef;
            if (weakReference == null) {
                return false;
            } else {
                BaseMeetingChatInputFragment fragment = weakReference.get();
                if (fragment != null) {
                    return fragment.isAdded() ? fragment.handleUserEvents(confInstType, bPending, eventType, userEvents) : false;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Returns false with a long toast when the direct recipient found by GUID is in silent mode,
     * or when there is no GUID and nodeID is 2. In every other case, including when the recipient
     * cannot be found, the result is the inverse of the multi-instance file-info barrier flag.
     */
    private boolean isFileSendAllowed() {
        if (selectedAttendee != null && !TextUtils.isEmpty(selectedAttendee.guid)) {
            CmmUserList cmmUserList = ConfUserListProvider.getUserList();
            if (cmmUserList != null) {
                CmmUser user = cmmUserList.getUserByGuid(selectedAttendee.guid);
                if (user != null && user.inSilentMode()) {
                    ToastUtil.showToast(getString(us.zoom.videomeetings.R.string.zm_meeting_txt_wr_msg_file_tip_429180), Toast.LENGTH_LONG);
                    return false;
                }
            }
        } else if (selectedAttendee != null && selectedAttendee.nodeID == 2) {
            ToastUtil.showToast(getString(us.zoom.videomeetings.R.string.zm_meeting_txt_wr_msg_file_tip_429180), Toast.LENGTH_LONG);
            return false;
        }
        return !ZmChatMultiInstHelper.getInstance().isFileInfoBarrier();
    }

    /**
     * The message list belongs to the parent MeetingChatParentFragment. Under any other parent
     * this returns null, so every caller checks the result before using it.
     */
    @Nullable
    private MMThreadsRecyclerView getThreadsRecyclerView() {
        if (getParentFragment() instanceof MeetingChatParentFragment) {
            return ((MeetingChatParentFragment) getParentFragment()).threadsRecyclerView;
        }
        return null;
    }

    /**
     * Ignores updateInputState and always forces a refresh of the input helper when one exists.
     */
    @Override
    protected void updateBottomBar(boolean updateInputState) {
        if (inputHelper != null) {
            inputHelper.refresh(true);
        }
    }

    @Override
    protected void updateInputHint() {
        if (commandEditText == null) {
            return;
        }
        commandEditText.setHint(getSendHintResId());
    }

    /**
     * Uses INVISIBLE rather than GONE, so hiding the file button keeps its slot in the layout. The
     * button shows only when refresh is true and canSendInput allows sending.
     */
    @Override
    protected void updateSendButtonVisibility(boolean refresh) {
        sendFileButton.setVisibility((refresh && canSendInput())
                ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The file button is visible only when input is neither disabled nor blocked, an input helper
     * exists, and the chat panel checker reports the messenger as available. Any failed condition
     * hides it.
     */
    @Override
    protected void updateSendVisibility() {
        if (isChatInputDisabled() || !canSendInput()) {
            sendFileButton.setVisibility(View.INVISIBLE);
        } else {
            if (inputHelper != null && ChatPanelChecker.isAvailable(getMessengerInst())) {
                sendFileButton.setVisibility(View.VISIBLE);
            } else {
                sendFileButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * File sending requires file transfer to be enabled on the messenger, and a known buddy must
     * not be a room contact. When buddyMetaInfo is null, only the transfer setting counts.
     */
    @Override
    public boolean canSendFile() {
        return !getMessengerInst().isFileTransferDisabled()
                && (buddyMetaInfo == null || !buddyMetaInfo.isZoomRoomContact());
    }

    /**
     * Returns false for sessions backed by third-party storage. Otherwise it returns true only
     * when the messenger exists and reports file-and-text option 1.
     */
    @Override
    public boolean isFileStorageEnabled() {
        if (fileStorageViewModel != null && fileStorageViewModel.isThirdPartyStorage(sessionId)) {
            return false;
        }
        ZoomMessenger zoomMessenger = MsgModelProvider.getInstance().getZoomMessenger();
        return zoomMessenger != null && zoomMessenger.getFileAndTextMsgOption() == 1;
    }

    private void preSendFiles(@NonNull SendMsgParams params, @NonNull List<String> paths) {
        Disposable disposable = Observable.fromArray(paths).flatMap(new Function<List<String>, ObservableSource<List<String>>>() {
            @Override
            public ObservableSource<List<String>> apply(@NonNull List<String> list) throws Exception {
                ArrayList<String> result = new ArrayList<>();
                for (String path : list) {
                    if (StringUtil.isEmptyOrNull(path)) {
                        continue;
                    }
                    if (path.startsWith("content://")) {
                        Uri uri = Uri.parse(path);
                        Context context = ZmBaseApplication.getAppContext();
                        FileInfo fileInfo = ZmMimeTypeUtils.getFileInfo(context, uri);
                        if (fileInfo != null) {
                            String toFile = MimeFileUtil.createFilePath(
                                    context,
                                    getTempFileKey(),
                                    fileInfo.getDisplayName(),
                                    fileInfo.getExt()
                            );
                            if (FileCopyUtil.copyFileFromUri(context, uri, toFile)) {
                                result.add(toFile);
                            } else {
                                ZMLog.d(TAG, "preSendMultipleFileMessage, gif copyFileFromUri failed!");
                            }
                        }
                    } else {
                        result.add(path);
                    }
                }
                // Emits the whole filtered list as one item, so the subscriber runs once per call
                // with every prepared path.
                return Observable.fromArray(result);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> list) throws Exception {
                        sendWithAttachments(params, null, list, null);
                    }
                });
        // The subscription is added to disposables together with the other pending preprocessing
        // work.
        disposables.add(disposable);
    }

    /**
     * Sends one file or content URI on its own and then clears the file selection, the attachment
     * panel and the multipart adapter. It returns false without clearing anything when the input
     * is empty.
     */
    private boolean sendSingleContent(@Nullable String content) {
        if (StringUtil.isEmptyOrNull(content)) {
            return false;
        }
        if (content.startsWith("content://")) {
            sendContentUri(Uri.parse(content));
        } else {
            sendFileByPath(content);
        }
        selectedFilePaths.clear();
        updateAttachmentPanel();
        updateSendButtonState();
        if (multipartFilesAdapter != null) {
            multipartFilesAdapter.clearFiles();
        }
        return true;
    }

    /**
     * Prepares picked images on the io thread before they are sent on the main thread as gif
     * paths. GIFs are copied unchanged. Every other image is recompressed into a png or jpg temp
     * file, with 1024 * 1024 passed as the compression limit. Failed items are logged and left
     * out.
     */
    private void preprocessImages(@NonNull SendMsgParams params, @NonNull List<String> paths) {
        // Takes a snapshot of imageUploadInfos on the calling thread. The background work writes
        // only into this copy, keying each entry by the new temp path.
        LinkedHashMap<String, UploadItemInfo> originImages = new LinkedHashMap<>(imageUploadInfos);
        Disposable disposable = Observable.fromArray(paths)
                .flatMap(new Function<List<String>, ObservableSource<List<String>>>() {
                    @Override
                    public ObservableSource<List<String>> apply(@NonNull List<String> list) throws Exception {
                        ArrayList<String> result = new ArrayList<>();
                        for (String path : list) {
                            // Records the result size before this path is processed, so that
                            // afterwards result.get(start) is the temp file produced for this
                            // path, if one was produced.
                            int start = result.size();
                            if (StringUtil.isEmptyOrNull(path)) {
                                continue;
                            }
                            Context context = ZmBaseApplication.getAppContext();
                            if (context == null) {
                                continue;
                            }
                            if (path.startsWith("content://")) {
                                Uri contentUri = Uri.parse(path);
                                String format = MimeFileUtil.getMimeType(context, contentUri);
                                if (!StringUtil.isEmptyOrNull(format) && "image/gif".equals(format)) {
                                    String toFile = AppUtil.createTempFile("pic", getTempFileKey(), "gif");
                                    if (MimeFileUtil.copyFileFromUri(
                                            context,
                                            contentUri,
                                            toFile)) {
                                        result.add(toFile);
                                    } else {
                                        ZMLog.d(TAG, "preprocessImages, gif copyFileFromUri failed!");
                                    }
                                } else {
                                    // Only image/png keeps a png extension. Any other non-GIF
                                    // type, including a null or unknown type, is written as jpg.
                                    if ("image/png".equals(format)) {
                                        format = "png";
                                    } else {
                                        format = "jpg";
                                    }
                                    String toFile = AppUtil.createTempFile("pic", getTempFileKey(), format);
                                    if (ImageCompressUtil.compressImageFromUri(
                                            context,
                                            contentUri,
                                            toFile,
                                            1024 * 1024)) {
                                        result.add(toFile);
                                    } else {
                                        ZMLog.d(TAG, "preprocessImages, compressImageFromUri failed!");
                                    }
                                }
                            } else {
                                String format = ImageCompressUtil.getImageMimeType(path);
                                if ("image/gif".equals(format)) {
                                    String toFile = AppUtil.createTempFile("pic", getTempFileKey(), "gif");
                                    if (FileCopyUtil.copyFile(path, toFile)) {
                                        result.add(toFile);
                                    } else {
                                        ZMLog.d(TAG, "preprocessImages, copyFile failed!");
                                    }
                                } else {
                                    if ("image/png".equals(format)) {
                                        format = "png";
                                    } else {
                                        format = "jpg";
                                    }
                                    String toFile = AppUtil.createTempFile("pic", getTempFileKey(), format);
                                    if (ImageCompressUtil.compressImage(
                                            path,
                                            toFile,
                                            1024 * 1024)) {
                                        result.add(toFile);
                                    } else {
                                        ZMLog.d(TAG, "preprocessImages, compressImage failed!");
                                    }
                                }
                            }
                            // Links the upload info of the source path to its temp copy. For
                            // example, with paths [a, b] where a fails to compress and b yields
                            // tmp1, the start index for b is 0 and the size becomes 1, so
                            // originImages gets tmp1 mapped to the entry for b.
                            if (start != result.size()) {
                                originImages.put(result.get(start), originImages.get(path));
                            }
                        }
                        return Observable.fromArray(result);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> list) throws Exception {
                        sendWithAttachments(params, list, null, originImages);
                    }
                });

        disposables.add(disposable);
    }

    /**
     * Sends a single picked photo through onResultChoosePhoto as a non-internal share, then clears
     * the image selection and upload infos and hides the multipart panel. It returns false on
     * empty input.
     */
    private boolean sendSinglePath(@Nullable String content) {
        if (StringUtil.isEmptyOrNull(content)) {
            return false;
        }
        onResultChoosePhoto(PathListUtil.toList(content), false);
        selectedImagePaths.clear();
        imageUploadInfos.clear();
        updateAttachmentPanel();
        updateSendButtonState();
        if (multipartFilesPanel != null) {
            multipartFilesPanel.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Routes each path by kind. URIs whose resolved MIME type starts with video/ go to
     * sendContentUri, and all other URIs go to sendImageByUri. Plain video paths go to
     * sendFileByPath, and all other plain paths go to handlePickedPath. Null or empty lists do
     * nothing.
     */
    private void onResultChoosePhoto(List<String> paths, boolean internalShare) {
        ZMLog.d(TAG, "onResultChoosePhoto() called");
        if (paths == null || paths.isEmpty()) {
            return;
        }
        int size = paths.size();
        for (int i = 0; i < size; i++) {
            String realPath = paths.get(i);
            // The URI test here is the "content:" prefix, without the slashes that the other path
            // checks in this class use.
            if (realPath.startsWith("content:")) {
                Uri uri = Uri.parse(realPath);
                String contentType = MimeFileUtil.getMimeType(VideoBoxApplication.getNonNullInstance(), uri);
                if (!StringUtil.isEmptyOrNull(contentType)
                        && contentType.startsWith("video/")) {
                    sendContentUri(uri);
                } else {
                    sendImageByUri(uri, getTempFileKey());
                }
            } else {
                if (ZmMimeTypeUtils.isVideoFile(realPath)) {
                    sendFileByPath(realPath);
                } else {
                    handlePickedPath(realPath, internalShare);
                }
            }
        }
    }

    /**
     * Shows the legal notice dialog, using dialog type 3, only when both entries of the notice
     * info array are non-zero.
     */
    private void showLegalNotice() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        int[] noticeType = ZmChatFeatureUtils.getLegalNoticeInfo();
        if (noticeType[0] != 0 && noticeType[1] != 0) {
            ChatLegalNoticeDialog.show(activity.getSupportFragmentManager(), 3, noticeType[0], noticeType[1]);
        }
    }

    /**
     * Keeps the GUID-based target in step with the user list. When the same GUID now maps to a
     * different node id, the attendee is rebuilt from the current user and the view is refreshed
     * without an icon. Missing GUIDs, users or user lists leave it unchanged.
     */
    private void refreshAttendeeFromUser() {
        if (selectedAttendee == null || StringUtil.isEmptyOrNull(selectedAttendee.guid)) {
            return;
        }
        CmmUserList cmmUserList = ConfUserListProvider.getUserList();
        if (cmmUserList == null) {
            return;
        }
        CmmUser user = cmmUserList.getUserByGuid(selectedAttendee.guid);
        if (user == null) {
            return;
        }
        long nodeId = user.getNodeId();
        if (selectedAttendee.nodeID != nodeId) {
            selectedAttendee = new ConfChatAttendeeItem(user.getScreenName(), null, user.getNodeId(), user.getUserGUID(), -1);
            updateAttendeeView(false);
        }
    }

    /**
     * A notice type of 0 hides the panel. Any other type is passed to the panel but does not
     * change its visibility here.
     */
    private void updateLegalNoticeVisibility() {
        if (legalNoticePanel == null) {
            return;
        }

        int[] legalNoticeInfo = ZmChatFeatureUtils.getLegalNoticeInfo();
        int noticeType = legalNoticeInfo[0];

        if (noticeType == 0) {
            legalNoticePanel.setVisibility(View.GONE);
        } else {
            legalNoticePanel.setNoticeType(noticeType);
        }
    }

    /**
     * Shows the DLP block message with a single OK button that only closes the dialog, and only
     * when the host activity is a ZMActivity.
     */
    private void showDlpBlockDialog() {
        Activity activity = getActivity();
        if (activity instanceof ZMActivity) {
            String content = activity.getString(us.zoom.videomeetings.R.string.zm_mm_lbl_dlp_user_action_block_dialog_message_341192);
            DialogUtil.showSimpleDialog((ZMActivity) activity,
                    activity.getString(us.zoom.videomeetings.R.string.zm_mm_lbl_dlp_user_action_block_dialog_title_216991),
                    content, us.zoom.videomeetings.R.string.zm_btn_ok, true,
                    (dialog, which) -> {
                    });
        }
    }

    /**
     * Tells the user once per install that a mixed send was split into separate messages. The
     * preference key records that the dialog was already shown.
     */
    private void showSeparateSendNotice() {
        final String noticeShownKey = "ZM_MM_E2E_FIRST_SEND_SEPARATE_MESSAGE";
        if (PreferenceUtil.readBooleanValue(noticeShownKey, false)) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        boolean isChannel = false;
        // Group sessions that the messenger reports as rooms get the channel wording; one-to-one
        // chats and unresolved groups get the chat wording.
        if (isGroup) {
            ZoomMessenger zoomMessenger = MsgModelProvider.getInstance().getZoomMessenger();
            if (zoomMessenger != null) {
                ZoomGroup group = zoomMessenger.getGroupById(sessionId);
                if (group != null && group.isRoom()) {
                    isChannel = true;
                }
            }
        }

        Dialog dialog = new ZmAlertDialog.Builder(activity)
                .setMessage(isChannel ?
                        us.zoom.videomeetings.R.string.zm_mm_lbl_message_sent_separately_in_channel_notification_137127 :
                        us.zoom.videomeetings.R.string.zm_mm_lbl_message_sent_separately_in_chat_notification_137127
                )
                .setPositiveButton(us.zoom.videomeetings.R.string.zm_btn_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }
                        }).create();
        dialog.setCanceledOnTouchOutside(true);
        // The flag is saved only when the dialog is actually shown, so a finishing activity does
        // not consume the one-time notice.
        if (!activity.isFinishing()) {
            PreferenceUtil.saveBooleanValue(noticeShownKey, true);
            dialog.show();
        }
    }

    /**
     * Queues a named action that refreshes the parent's chat-disabled state, when the parent is a
     * MeetingChatParentFragment, and then this fragment's chat state. The action reads this
     * fragment's parent rather than the target's.
     */
    private void registerChatDisableSink() {
        ZMLog.i(TAG, "sinkChatDisableChange");

        getNonNullEventTaskManagerOrThrowException().push("sinkChatDisableChange",
                new EventAction("sinkChatDisableChange") {
                    @Override
                    public void run(@NonNull IUIElement target) {
                        if (target instanceof BaseMeetingChatInputFragment) {
                            if (getParentFragment() instanceof MeetingChatParentFragment) {
                                MeetingChatParentFragment meetingChatFragment = (MeetingChatParentFragment) getParentFragment();
                                meetingChatFragment.refreshChatDisabledState();
                            }
                            refreshChatState();
                        }
                    }
                });
    }

    /**
     * Truncates the quoted text to 20 characters plus "...". For example, a 26-character quote
     * becomes its first 20 characters followed by "...", and the result is "Replying to
     * \"<quote>\" \n\n <message>". It returns null when either part is empty.
     */
    @Nullable
    private String buildReplyText(@Nullable String quotedText, @Nullable String messageText) {
        if (StringUtil.isEmptyOrNull(quotedText) || StringUtil.isEmptyOrNull(messageText)) {
            return null;
        }
        String maxQuotedText =
                quotedText.length() > 20 ? quotedText.substring(0, 20) + "..." : quotedText;
        return String.format("Replying to \"%1$s\" \n\n %2$s", maxQuotedText, messageText);
    }

    /**
     * Does nothing unless a conference context exists and reports an end-to-end encrypted meeting.
     * Otherwise it queues a chat-state refresh.
     */
    private void registerE2eeArchiveSink() {
        ZMLog.i(TAG, "sinkE2EEArchiveChange");

        IDefaultConfContext confContext = ConfInstManager.getInstance().getConfContext();
        if (confContext == null) {
            return;
        }
        boolean isE2eMeeting = confContext.isE2EEncMeeting();
        if (!isE2eMeeting) {
            return;
        }

        getNonNullEventTaskManagerOrThrowException().push("sinkE2eeArchiveChange",
                new EventAction("sinkE2eeArchiveChange") {
                    @Override
                    public void run(@NonNull IUIElement target) {
                        if (target instanceof BaseMeetingChatInputFragment) {
                            BaseMeetingChatInputFragment chatFragment = (BaseMeetingChatInputFragment) target;
                            chatFragment.refreshChatState();
                        }
                    }
                });
    }

    /**
     * In a breakout room with attendee chat privilege 3, a target with nodeID 0 or 3 is replaced
     * by the first BO moderator among the joined users. Users that match the current target's node
     * id are skipped, and the loop stops at the first switch.
     */
    private void checkModeratorAssigned(@NonNull List<ConfUserEvent> userEvents) {
        if (selectedAttendee == null) {
            return;
        }

        if (!ConfPermissionUtils.isInBreakoutRoom()) {
            return;
        }

        if (ZmChatMultiInstHelper.getInstance().getAttendeeChatPriviledge() != 3) {
            return;
        }

        if (selectedAttendee.nodeID != 0 && selectedAttendee.nodeID != 3) {
            return;
        }

        ConfInst confInst = ConfInstManager.getInstance().getConfInst(ConfEngine.CONF_INST_DEFAULT);
        if (confInst == null) {
            return;
        }

        for (ConfUserEvent userEvent : userEvents) {
            if (confInst.isSameUser(ConfEngine.CONF_INST_DEFAULT, userEvent.getUserId(), ConfEngine.CONF_INST_DEFAULT, selectedAttendee.nodeID)) {
                continue;
            }
            CmmUser cmmUser = ConfInstManager.getInstance().getUserList().getUserById(userEvent.getUserId());
            if (cmmUser == null) {
                continue;
            }
            if (cmmUser.isBOModerator()) {
                selectedAttendee = new ConfChatAttendeeItem(cmmUser.getScreenName(), null, cmmUser.getNodeId(), cmmUser.getUserGUID(), -1);
                updateAttendeeView(false);
                break;
            }
        }
    }

    /**
     * Applies the current notice visibility at once and then queues a check that can open the
     * legal notice dialog.
     */
    private void registerLegalNoticeSink() {
        updateLegalNoticeVisibility();

        getNonNullEventTaskManagerOrThrowException().push("sinkRefreshChatLegalNotice",
                new EventAction() {
                    @Override
                    public void run(@NonNull IUIElement target) {
                        if (target instanceof BaseMeetingChatInputFragment) {
                            ((BaseMeetingChatInputFragment) target).showLegalNoticeIfNeeded();
                        }
                    }
                });
    }

    /**
     * Returns early when no type 3 legal notice dialog is found in the activity's fragment
     * manager, so the dialog is shown again only while one is already present.
     */
    private void showLegalNoticeIfNeeded() {
        if (getActivity() == null) {
            return;
        }

        if (ChatLegalNoticeDialog.find(getActivity().getSupportFragmentManager(), 3) == null) {
            return;
        }

        // trigger legal notice dialog
        showLegalNotice();
    }

    /**
     * The user's own silent mode blocks input only while silentModeBlocksSend is true. Otherwise
     * the result follows isChatInputDisabled.
     */
    @Override
    protected boolean canSendInput() {
        CmmUser myself = ConfInstManager.getInstance().getUserList().getMyself();
        if (myself != null && myself.inSilentMode() && silentModeBlocksSend) {
            return false;
        }
        return !isChatInputDisabled();
    }

    /**
     * Sending is disabled when my own silent mode blocks it or the file-info barrier is set. Past
     * those checks, it stays enabled when files can be sent or this is not a thread reply. It is
     * disabled only for a thread reply where files cannot be sent.
     */
    @Override
    protected boolean isSendDisabled() {
        CmmUser myself = ConfInstManager.getInstance().getUserList().getMyself();
        if (myself != null && myself.inSilentMode() && silentModeBlocksSend) {
            return true;
        }

        if (ZmChatMultiInstHelper.getInstance().isFileInfoBarrier()) {
            return true;
        }

        if (canSendFile() || !isThreadReply) {
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return us.zoom.videomeetings.R.layout.zm_chat_meeting_input;
    }

    @Override
    protected int getItemLayoutResId() {
        return us.zoom.videomeetings.R.layout.zm_meet_addrbook_item;
    }

    /**
     * Commits an edit of editingMessage from the text in commandEditText. It first rebuilds the
     * mention and paragraph style lists, then checks the text against DLP policy. The edit goes
     * out through editMessageByXMPPGuid directly, after a warning, or not at all, depending on the
     * policy result.
     */
    @Override
    protected void prepareMentionsAndEdit() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof MeetingChatParentFragment) {
            MeetingChatParentFragment chatFragment = (MeetingChatParentFragment) parentFragment;
            // When the parent says the message cannot be edited, a toast names the other party if
            // they are in silent mode. That party is the receiver of my own message or the sender
            // of someone else's. The method then returns without editing.
            if (!ConfChatUtils.canEditMessage(chatFragment.editingMessageItem)) {
                if (chatFragment.editingMessageItem != null) {
                    CmmUserList cmmUserList = ZmChatMultiInstHelper.getInstance().getUserList();
                    String checkUserId;
                    if (ConfChatUtils.isSentByMe(chatFragment.editingMessageItem, getMessengerInst())) {
                        checkUserId = chatFragment.editingMessageItem.receiverUserId;
                    } else {
                        checkUserId = chatFragment.editingMessageItem.senderUserId;
                    }
                    if (!StringUtil.isEmptyOrNull(checkUserId) && cmmUserList != null) {
                        CmmUser cmmUser = cmmUserList.getUserByUserId(checkUserId);
                        if (cmmUser != null && cmmUser.inSilentMode()) {
                            ToastUtil.showToast(getString(us.zoom.videomeetings.R.string.zm_meeting_txt_wr_msg_tip_467015, cmmUser.getScreenName()), Toast.LENGTH_LONG);
                        }
                    }
                }
                return;
            }
        }
        if (getContext() == null) {
            return;
        }
        if (commandEditText == null) {
            return;
        }
        ZoomMessenger zoomMessenger = MsgModelProvider.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        MentionGroupMgr mentionGroupMgr = zoomMessenger.getMentionGroupMgr();
        // Stops when mention groups are enabled but no manager is available, because later spans
        // may need the manager to tell groups from users.
        if (zoomMessenger.isEnableMentionGroups() && mentionGroupMgr == null) {
            return;
        }

        applyMentionSpans(commandEditText);

        ZoomChatSession session = zoomMessenger.getSessionById(sessionId);
        if (session == null) {
            return;
        }
        if (editingMessage == null) {
            return;
        }
        // Collects command spans of types 2 and 3 only, which become at-info entries. All other
        // span types are ignored here.
        ArrayList<ZMsgProtos.AtInfoItem> atInfoList = new ArrayList<>();
        ArrayList<TextCommandHelper.CommandSpan> spans = new ArrayList<>();
        spans.addAll(commandEditText.getSpans(2));
        spans.addAll(commandEditText.getSpans(3));

        // update atInfoList
        if (!spans.isEmpty()) {
            for (TextCommandHelper.CommandSpan span : spans) {
                ZMsgProtos.AtInfoItem.Builder builder = ZMsgProtos.AtInfoItem.newBuilder();
                String traceText = commandEditText.getText().subSequence(span.getStart(), span.getEnd()).toString();
                // The end position excludes the trailing character and also a trailing space. For
                // example, "@Ann" at 0..4 gives end 3, and "@Ann " at 0..5 also gives end 3.
                boolean endWithSpace = traceText.endsWith(" ");
                builder.setJid(span.getJid()).setPositionStart(span.getStart())
                        .setPositionEnd(span.getEnd() - (endWithSpace ? 2 : 1));
                if (span.getType() == 2) {
                    if (zoomMessenger.isEnableMentionGroups() && mentionGroupMgr != null && mentionGroupMgr.isMentionGroup(span.getJid())) {
                        builder.setType(4);
                    } else {
                        builder.setType(1);
                    }
                } else if (span.getType() == 3) {
                    builder.setType(3);
                } else {
                    builder.setType(0);
                }
                // Skips spans whose covered text no longer matches their label, since an edited
                // mention must not be sent as a mention.
                if (!StringUtil.isSameString(traceText, span.getLabel())) {
                    continue;
                }
                if (span.getEnd() >= getMaxInputLength()) {
                    continue;
                }
                // The everyone JID, in either its generic or session-specific form, becomes at-all
                // type 2 with the session JID when permitted. Otherwise a toast is shown and the
                // entry keeps its earlier type.
                if (StringUtil.isSameString(span.getJid(), "jid_select_everyone")
                        || TextUtils.equals(span.getJid(), SelectEveryoneJidUtil.getEveryoneJid(sessionId))) {
                    if (AtAllPermissionUtil.canAtAll(zoomMessenger, sessionId)) {
                        hasAtAll = true;
                        builder.setType(2);
                        builder.setJid(SelectEveryoneJidUtil.getEveryoneJid(sessionId));
                    } else {
                        ToastUtil.showToast(getString(us.zoom.videomeetings.R.string.zm_hint_at_all_disabled_467643), Toast.LENGTH_LONG);
                    }
                }
                atInfoList.add(builder.build());
            }
        }
        // update font styte
        int pStartPos = commandEditText.getText().length();
        ArrayList<ZMsgProtos.FontStyleItem> fontStyleItems = new ArrayList<>();
        FontStyleHelper.appendParagraphStyles(commandEditText.getText(), fontStyleItems, pStartPos, getMessengerInst());
        // File-style positions start after the paragraph styles. For example, text of length 10
        // with 2 paragraph styles gives startPos 12, and each carried-over style then takes the
        // next position.
        int startPos = pStartPos + fontStyleItems.size();
        List<ZMsgProtos.FontStyleItem> paragraphStyleItems = new ArrayList<>();
        // Only messages of type 17 carry style items over from the original, each collapsed to a
        // zero-width item with the current font style version.
        if (editingMessage.getMessageType() == 17) {
            long fontVersion = zoomMessenger.getFontStyleVersion();
            ZMsgProtos.FontStyle fontStyle = editingMessage.getFontStyte();
            if (fontStyle != null && fontStyle.getItemList() != null) {
                for (ZMsgProtos.FontStyleItem fontItem : fontStyle.getItemList()) {
                    if (!fontItem.hasType()) {
                        continue;
                    }
                    long type = fontItem.getType();
                    // Keeps only items whose type lies in the range from 1048576 up to but not
                    // including 549755813888, excluding 1073741824. Items without a type are
                    // dropped as well.
                    if (1073741824L == type
                            || type < 1048576L || type >= 549755813888L) {
                        continue;
                    }

                    paragraphStyleItems.add(ZMsgProtos.FontStyleItem.newBuilder(fontItem)
                            .setStartpos(startPos).setEndpos(startPos).setVersion(fontVersion).build());
                    startPos++;
                }
            }
        }

        // check message body for Dlp
        String content = (commandEditText.getText() == null ? "" : commandEditText.getText().toString());
        // A positive DLP result with a policy controls the edit. A null or negative result falls
        // through to the plain edit in the else branch.
        IMProtos.DlpPolicyCheckResult dlpResult = DlpPolicyHelper.checkPolicy(content, getMessengerInst());
        if (dlpResult != null && dlpResult.getResult()) {
            IMProtos.DlpPolicy dlpPolicy = dlpResult.getPolicy();
            if (dlpPolicy != null) {
                // Respect dlp policy check
                int actionType = dlpPolicy.getActionType();
                // Build DlpPolicyEvent and send to other end if needed.
                IMProtos.DlpPolicyEvent.Builder dlpEventBuilder =
                        DlpPolicyHelper.buildPolicyEvent(getContext(),
                                dlpPolicy.getPolicyID(),
                                dlpResult.getContent(),
                                dlpResult.getKeyword(),
                                sessionId,
                                isGroup,
                                getMessengerInst());

                if (dlpEventBuilder != null) {
                    // No edit happens when the event builder is null or the action type is
                    // unknown. On a successful edit under action 1 or a confirmed action 2, the
                    // event is reported and the send and voice buttons are disabled, but the text
                    // box is kept.
                    switch (actionType) {
                        case 1:
                            dlpEventBuilder.setUserActionType(1);
                            if (getMessengerInst().editMessageByXMPPGuid(session,
                                    commandEditText.getText(),
                                    editMessageGuid,
                                    sessionId,
                                    editMessageFlag,
                                    false,
                                    getString(us.zoom.videomeetings.R.string.zm_msg_e2e_fake_message),
                                    atInfoList,
                                    hasAtAll,
                                    paragraphStyleItems,
                                    fontStyleItems)) {
                                DlpPolicyHelper.reportPolicyEvent(
                                        dlpEventBuilder, editMessageGuid, getMessengerInst());

                                sendButton.setEnabled(false);
                                voiceButton.setEnabled(false);
                            }
                            break;
                        // Action 2 asks first. Confirming records user action 2 and performs the
                        // edit, while cancelling reports a policy cancel, and no dialog appears
                        // outside a ZMActivity.
                        case 2:
                            if (getActivity() instanceof ZMActivity) {
                                DlpPolicyHelper.showWarnDialog((ZMActivity) getActivity(), dlpPolicy.getPolicyName(),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dlpEventBuilder.setUserActionType(2);
                                                if (commandEditText == null) {
                                                    return;
                                                }
                                                if (getMessengerInst().editMessageByXMPPGuid(session,
                                                        commandEditText.getText(),
                                                        editMessageGuid,
                                                        sessionId,
                                                        editMessageFlag,
                                                        false,
                                                        getString(us.zoom.videomeetings.R.string.zm_msg_e2e_fake_message),
                                                        atInfoList,
                                                        hasAtAll,
                                                        paragraphStyleItems,
                                                        fontStyleItems)) {
                                                    DlpPolicyHelper.reportPolicyEvent(
                                                            dlpEventBuilder, editMessageGuid, getMessengerInst());

                                                    sendButton.setEnabled(false);
                                                    voiceButton.setEnabled(false);
                                                }
                                            }
                                        }, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                DlpPolicyHelper.reportPolicyCancel(dlpEventBuilder, getMessengerInst());
                                            }
                                        });
                            }
                            break;
                        // Action 3 shows only the block dialog and never edits.
                        case 3:
                            if (getActivity() instanceof ZMActivity) {
                                DlpPolicyHelper.showBlockDialog((ZMActivity) getActivity(), dlpEventBuilder,
                                        dlpPolicy.getPolicyName(), getMessengerInst());
                            }
                            break;
                    }
                }
            }
        } else {
            // The edit carries a preview-card flag when the original message has at least one app
            // preview card.
            boolean isPreviewCard = false;
            if (editingMessage != null) {
                if (editingMessage.getAppPreviewCardCount() > 0) {
                    isPreviewCard = true;
                }
            }
            if (getMessengerInst().editMessageByXMPPGuid(session,
                    commandEditText.getText(),
                    editMessageGuid,
                    sessionId,
                    editMessageFlag,
                    false,
                    getString(us.zoom.videomeetings.R.string.zm_msg_e2e_fake_message),
                    atInfoList,
                    hasAtAll,
                    paragraphStyleItems,
                    fontStyleItems,
                    isPreviewCard)) {
                sendButton.setEnabled(false);
                voiceButton.setEnabled(false);
                // Only a successful plain edit clears the text; the emptied box leaves edit mode.
                isEditingMessage = false;
                commandEditText.setText("");
                updateTextCount(0);
            }
        }

        // The keyboard is hidden on every path that reaches this point, whether or not the edit
        // was sent.
        if (getActivity() != null) {
            KeyboardUtil.hideSoftKeyboard(getActivity(), commandEditText);
        }
    }

    /**
     * Ignores the given text and always applies the resource chosen by getSendHintResId.
     */
    @Override
    protected void setHintText(@NonNull CharSequence text) {
        if (commandEditText == null) {
            return;
        }
        commandEditText.setHint(getSendHintResId());
    }

    /**
     * A non-empty cached list from checkIfNeedUpdateHotGiphyInfo is delivered at once to the input
     * panel callback with result 0. Otherwise eight items are requested from the messenger for
     * this session.
     */
    @Override
    protected void requestHotGiphy() {
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        List<String> gifs = zoomMessenger.checkIfNeedUpdateHotGiphyInfo();
        if (gifs == null || gifs.isEmpty()) {
            zoomMessenger.getHotGiphyInfo(sessionId, 8);
        } else {
            IInputPanelCallback callback = inputPanelCallback;
            if (callback != null) {
                callback.Indicate_GetHotGiphyInfoResult(0, "", gifs, "", sessionId);
            }
        }
    }

    @Override
    public int getInputType() {
        return 2;
    }

    /**
     * The shortcut screen is hosted by MsgShortcutsFragment.
     */
    @Override
    protected String getFragmentClassName() {
        return MsgShortcutsFragment.class.getName();
    }

    @Override
    protected void resetInputHint() {
        if (commandEditText == null) {
            return;
        }
        commandEditText.setHint(getSendHintResId());
    }

    @Override
    protected void refreshInputHint() {
        if (commandEditText == null) {
            return;
        }
        commandEditText.setHint(getSendHintResId());
    }

    /**
     * Drops a nodeID 2 target when chatting to all participants is not allowed. It also drops a
     * nodeID 3 target unless the user is in GR or is host, co-host or BO moderator. Callers must
     * handle the null that results.
     */
    protected void clearInvalidAttendee() {
        if (selectedAttendee == null) {
            return;
        }
        if (selectedAttendee.nodeID == 2 && !ZmChatFeatureUtils.canChatToAllParticipants()) {
            selectedAttendee = null;
        }
        if (selectedAttendee == null) {
            return;
        }
        if (selectedAttendee.nodeID == 3 && !GRMgr.getInstance().isInGR()
                && !ZmChatMultiInstHelper.getInstance().isHostCoHostBOModerator()) {
            selectedAttendee = null;
        }
    }

    /**
     * Targets the user picked by findDefaultAttendeeUser. If there is none, it falls back to an
     * everyone item with node id 0 and no GUID, whose label comes from ConfChatUtils.
     */
    protected void updateAttendeeFromDefault() {
        CmmUser user = findDefaultAttendeeUser();
        if (user != null) {
            selectedAttendee = new ConfChatAttendeeItem(user.getScreenName(), null, user.getNodeId(), user.getUserGUID(), -1);
        } else {
            selectedAttendee = new ConfChatAttendeeItem(
                    getString(ConfChatUtils.getEveryoneLabelRes()),
                    null, 0, null, -1);
        }
    }

    /**
     * Builds a picker item from a user's screen name, node id and GUID, or returns null for a null
     * user.
     */
    @Nullable
    protected ConfChatAttendeeItem buildAttendeeFromUser(@Nullable CmmUser user) {
        if (user == null) {
            return null;
        }
        String name = user.getScreenName();
        long nodeID = user.getNodeId();
        String userGuid = user.getUserGUID();

        return new ConfChatAttendeeItem(name, null, nodeID, userGuid, -1);
    }

    /**
     * For incoming messages the target is the sender, and for my own messages it is the receiver.
     * The user is looked up by GUID, first among current users and then among users who left. Any
     * missing GUID, list or user yields null.
     */
    @Nullable
    protected ConfChatAttendeeItem buildAttendeeFromMessage(@Nullable MMMessageItem messageItem) {
        if (messageItem == null) {
            return null;
        }
        ZoomMessenger zoomMessenger = MsgModelProvider.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return null;
        }
        String name;
        long nodeID;
        String userGuid;
        if (!messageItem.isMeetChatFromMe()) {
            CmmUserList cmmUserList = ZmChatMultiInstHelper.getInstance().getUserList();
            userGuid = messageItem.meetChatSenderGuid;
            if (StringUtil.isEmptyOrNull(userGuid)) {
                return null;
            }
            if (cmmUserList == null) {
                return null;
            }
            CmmUser cmmUser = cmmUserList.getUserByGuid(userGuid);
            // The left-user scan does not stop at a match, so when GUIDs repeat the last matching
            // entry wins.
            if (cmmUser == null) {
                List<CmmUser> userList = cmmUserList.getLeftUsers();
                if (userList != null) {
                    for (CmmUser user : userList) {
                        if (StringUtil.isSameString(user.getUserGUID(), userGuid)) {
                            cmmUser = user;
                        }
                    }
                }
            }
            if (cmmUser == null) {
                return null;
            }
            name = cmmUser.getScreenName();
            nodeID = cmmUser.getNodeId();
        } else {
            CmmUserList cmmUserList = ZmChatMultiInstHelper.getInstance().getUserList();
            userGuid = messageItem.meetChatReceiverGuid;
            if (StringUtil.isEmptyOrNull(userGuid)) {
                return null;
            }
            if (cmmUserList == null) {
                return null;
            }
            CmmUser cmmUser = cmmUserList.getUserByGuid(userGuid);
            if (cmmUser == null) {
                List<CmmUser> userList = cmmUserList.getLeftUsers();
                if (userList != null) {
                    for (CmmUser user : userList) {
                        if (StringUtil.isSameString(user.getUserGUID(), userGuid)) {
                            cmmUser = user;
                        }
                    }
                }
            }
            if (cmmUser == null) {
                return null;
            }
            name = cmmUser.getScreenName();
            nodeID = cmmUser.getNodeId();
            userGuid = cmmUser.getUserGUID();
            // For my own messages, the message type replaces the resolved receiver: type 0 targets
            // everyone with node 0, type 1 targets hosts and panelists with node 1, and type 7
            // targets everyone in GR with node 3. The GUID stays that of the resolved user.
            switch (messageItem.meetChatMsgType) {
                case 0:
                    name = getString(ConfChatUtils.getEveryoneLabelRes());
                    nodeID = 0;
                    break;
                case 1:
                    name = getString(us.zoom.videomeetings.R.string.zm_webinar_txt_hosts_and_panelists_245295);
                    nodeID = 1;
                    break;
                case 7:
                    name = getString(us.zoom.videomeetings.R.string.zm_mi_everyone_chat_gr_267913);
                    nodeID = 3;
                    break;
                default:
                    break;
            }
        }

        return new ConfChatAttendeeItem(name, null, nodeID, userGuid, -1);
    }

    /**
     * Keeps the current target when its node id still resolves to a user on a panelist node.
     * Otherwise it scans the user list for a host.
     */
    @Nullable
    protected CmmUser findDefaultAttendeeUser() {
        CmmUserList cmmUserList = ConfUserListProvider.getUserList();
        if (cmmUserList == null) {
            return null;
        }
        // Keep the previously chosen user if still allowed.
        if (selectedAttendee != null) {
            CmmUser userById = cmmUserList.getUserById(selectedAttendee.nodeID);
            if (userById != null && ConfPermissionUtils.isPanelistNode(ConfEngine.CONF_INST_DEFAULT, selectedAttendee.nodeID)) {
                return userById;
            }
        }

        CmmUser firstHost = null;
        CmmUser firstPanelist = null;
        int userCount = cmmUserList.getUserCount();
        if (userCount > 0) {
            // The loop stops at the first host, but firstPanelist is overwritten on every panelist
            // match. For example, [P1, P2] returns P2, and [P1, H, P2] returns H.
            for (int i = 0; i < userCount; i++) {
                CmmUser user = cmmUserList.getUserAt(i);
                if (user != null) {
                    if (ConfPermissionUtils.isHostNode(ConfEngine.CONF_INST_DEFAULT, user.getNodeId())) {
                        firstHost = user;
                        break;
                    }
                    if (ConfPermissionUtils.isPanelistNode(ConfEngine.CONF_INST_DEFAULT, user.getNodeId())) {
                        firstPanelist = user;
                    }
                }
            }
            if (firstHost != null) {
                return firstHost;
            }
            if (firstPanelist != null) {
                return firstPanelist;
            }
        }
        return null;
    }

    /**
     * Both helpers are created with the in-meeting flag set.
     */
    @Override
    protected ChatPanelChecker createTextInputHelper() {
        MeetingChatPanelChecker checker = new MeetingChatPanelChecker();
        checker.setInMeeting(true);
        return checker;
    }

    @Override
    protected ChatInputCallback createInputBridge() {
        MeetingChatInputCallback messageBridge = new MeetingChatInputCallback();
        messageBridge.setInMeeting(true);
        return messageBridge;
    }

    protected abstract void refreshChatState();

    /**
     * For session type 3, the deleted message is removed from the parent's message list when the
     * activity and list exist.
     */
    protected void onChatMessageDelete(@NonNull ChatMessagesDeletedEvent messagesDeletedEvent) {
        ZMLog.d(TAG, "onChatMessageDelete!");
        if (messagesDeletedEvent.getSessionType() == 3) {
            if (getActivity() != null) {
                if (getThreadsRecyclerView() != null) {
                    getThreadsRecyclerView().removeMessage(messagesDeletedEvent.getMessageId());
                }
            }
        }
        if (!StringUtil.isEmptyOrNull(messagesDeletedEvent.getMessageId())) {
            getThreadsRecyclerView();
        }
    }

    @Override
    @NonNull
    public ChatOption getChatOption() {
        return ChatOptionImpl.getInstance();
    }

    @Override
    @NonNull
    public MessengerInst getMessengerInst() {
        return MsgModelProvider.getInstance();
    }

    @Override
    @NonNull
    public INavContext getNavContext() {
        return NavContextImpl.getInstance();
    }

    /**
     * Tests whether the message contains the localized waiting-room role label, and returns false
     * without a context or message.
     */
    protected boolean containsWaitingRoomRole(@Nullable String msg) {
        Context context = getContext();
        if (msg != null && context != null) {
            return msg.contains(context.getString(us.zoom.videomeetings.R.string.zm_lbl_role_in_waiting_room_289161));
        }
        return false;
    }

    /**
     * Reuses an existing listener by retargeting it to this instance, then registers it for
     * UI_COMMAND_TYPES in the Dialog session.
     */
    protected void registerUiListener() {
        if (uiListener == null) {
            uiListener = new ChatUiListener(this);
        } else {
            uiListener.setTarget(this);
        }
        ConfUIListenerHelper.addListener(this, ZmUISessionType.Dialog, uiListener, UI_COMMAND_TYPES);
    }

    /**
     * Removes the listener but keeps the object so that registerUiListener can reuse it.
     */
    protected void unregisterUiListener() {
        if (uiListener != null) {
            ConfUIListenerHelper.removeListener(this, ZmUISessionType.Dialog, uiListener, UI_COMMAND_TYPES, true);
        }
    }

    /**
     * The first match decides the hint. The waiting room hint comes first. The restricted attendee
     * hint is used for a restricted webinar or when private chat is off. The panelist hint is the
     * fallback.
     */
    protected int getSendHintResId() {
        if (ConfPermissionUtils.isInWaitingRoom()) {
            return us.zoom.videomeetings.R.string.zm_waitingroom_send_hint_289161;
        }
        if (ConfPermissionUtils.isWebinar() && WebinarChatUtil.isRestricted()) {
            return us.zoom.videomeetings.R.string.zm_webinar_txt_attendee_send_hint_11380;
        }
        IDefaultConfContext confContext = ConfInstManager.getInstance().getConfContext();
        if (confContext != null && confContext.isPrivateChatOFF()) {
            return us.zoom.videomeetings.R.string.zm_webinar_txt_attendee_send_hint_11380;
        }
        return us.zoom.videomeetings.R.string.zm_webinar_txt_panelist_send_hint;
    }

    /**
     * Copies the list before starting preSendFiles, so later changes by the caller cannot affect
     * the background work. It returns false for an empty list.
     */
    private boolean sendFiles(@NonNull SendMsgParams params, @Nullable List<String> filePaths) {
        if (!CollectionUtil.isEmpty(filePaths)) {
            preSendFiles(params, new ArrayList<>(filePaths));
            return true;
        } else {
            return false;
        }
    }

    /**
     * More than 9 images shows the picker limit dialog and sends nothing, and exactly 9 is still
     * allowed. Otherwise it starts preprocessImages on a copy of the list.
     */
    private boolean sendImages(@NonNull SendMsgParams params, @Nullable List<String> imagePaths) {
        if (!CollectionUtil.isEmpty(imagePaths)) {
            if (imagePaths.size() > 9) {
                PickerLimitTipsDialog
                        .newInstance(getString(us.zoom.videomeetings.R.string.zm_picker_over_max_count_tips, 9))
                        .show(getFragmentManager(), PickerLimitTipsDialog.class.getName());
                return false;
            }
            preprocessImages(params, new ArrayList<>(imagePaths));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Picked files go through onResultChoosePhoto with the internal flag passed on.
     */
    @Override
    void onSelectedFiles(List<String> filePathList, boolean isInternal) {
        onResultChoosePhoto(filePathList, isInternal);
    }

    /**
     * The four overrides from here on are deliberately empty for meeting chat.
     */
    @Override
    public void updateTabletKeyboardPadding() {

    }

    @Override
    public void refreshSendButton() {

    }

    @Override
    public void showMentionPopup() {

    }

    @Override
    public void updateUI() {

    }

    /**
     * Returns true as soon as any user in the default conference is on an audio node. An empty or
     * missing list gives false.
     */
    protected boolean hasUsersWithAudio() {
        CmmUserList cmmUserList = ConfUserListProvider.getUserList();
        if (cmmUserList == null) {
            return false;
        }
        int userCount = cmmUserList.getUserCount();
        if (userCount > 0) {
            for (int i = 0; i < userCount; i++) {
                CmmUser user = cmmUserList.getUserAt(i);
                if (user != null) {
                    if (ConfPermissionUtils.isAudioNode(ConfEngine.CONF_INST_DEFAULT, user.getNodeId())) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    @Override
    protected int getMaxInputLength() {
        return MAX_INPUT_LENGTH;
    }

    /**
     * Requires file sending to be allowed, permission, a messenger and a ZMActivity host. It then
     * offers a chooser with "share all files" plus the available integrations, skipping
     * integration type 1 and types without a menu item. Picking an entry is handled by
     * handleShareMenuItem.
     */
    @Override
    protected void onClickSendFile() {
        if (!isFileSendAllowed()) {
            return;
        }
        if (!checkFileSendPermission(true)) {
            return;
        }
        ZoomMessenger zoomMessenger = MsgModelProvider.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        if (getActivity() instanceof ZMActivity) {
            ZMActivity zmActivity = (ZMActivity) getActivity();
            FragmentManager manager = getFragmentManager();
            if (manager == null) {
                return;
            }
            ArrayList<ShareMenuItem> list = new ArrayList<>();
            list.add(new ShareMenuItem(getString(us.zoom.videomeetings.R.string.zm_btn_share_all_file), 0, 0));
            IMProtos.FileIntegrations integrations = zoomMessenger.getListForFileIntegrationShare();

            if (integrations != null && integrations.getDataCount() > 0 && MMChatInputFragment.canShowFileIntegrations(zmActivity)) {
                for (IMProtos.FileIntegrationData data : integrations.getDataList()) {
                    if (data.getType() == 1) {
                        continue;
                    }
                    ShareMenuItem info = createShareMenuItem(data.getType());
                    if (info == null) {
                        continue;
                    }
                    list.add(info);
                }
            }
            // Entries are sorted with ShareMenuItemComparator, so the order does not depend on how
            // integrations were listed.
            Collections.sort(list, new MMChatInputFragment.ShareMenuItemComparator());

            final BaseShortcutAdapter adapter = new BaseShortcutAdapter(zmActivity) {
                @NonNull
                @Override
                protected String getChatAppShortCutPicture(@Nullable Object dlgShortcutInfo) {
                    return ChatAppPictureUtil.getShortcutPicture(MsgModelProvider.getInstance(), dlgShortcutInfo);
                }
            };
            adapter.addAll(list);
            IMainService iMainService = ModuleServiceProvider.getInstance().getService(IMainService.class);
            if (iMainService != null) {
                new ContextMenuDialog.Builder(zmActivity)
                        .setTitleView(iMainService.createListViewDialogTitleView(zmActivity, null, getString(us.zoom.videomeetings.R.string.zm_lbl_content_send_a_file_256640)))
                        .setAdapter(adapter, new OnContextMenuClickListener() {
                            @Override
                            public void onContextMenuClick(View v, int which) {
                                ShareMenuItem info = (ShareMenuItem) adapter.getItem(which);
                                if (info == null) {
                                    return;
                                }
                                handleShareMenuItem(info);
                            }
                        }).create()
                        .show(manager);
            }
        } else {
            // A host that is not a ZMActivity is reported as a ClassCastException naming the
            // activity, and no menu is shown.
            ErrorReporter.reportException(new ClassCastException(
                    StringBuilderUtils.newBuilder("ZmMeetingChatInputFragment-> onClickBtnSendFile: ")
                            .append(getActivity()).toString()));
        }
    }

    @Override
    protected boolean supportsFileAttachment() {
        return false;
    }

    /**
     * After the send checks, the picker opens only if storage permission is already granted.
     * Request code 7001 is used when permission has to be requested.
     */
    @Override
    protected void onClickPickFile() {
        if (!isFileSendAllowed()) {
            return;
        }
        if (!checkFileSendPermission(true)) {
            return;
        }
        if (FragmentStateUtil.checkStoragePermission(this, 7001)) {
            openFilePicker();
        }
    }

    /**
     * Shows the keyboard only when chat and attendee chat are both enabled. The attendee chat
     * privilege must also differ from 4, unless the user is host, co-host or BO moderator or no
     * conference status exists.
     */
    @Override
    public void updateKeyboardVisibility() {
        boolean canChat = !ZmChatFeatureUtils.isChatDisabled();
        boolean canShow = ZmChatFeatureUtils.isAttendeeChatDisabled() ? false : canChat;
        IDefaultConfStatus confStatus = ConfInstManager.getInstance().getConfStatus();
        if ((confStatus == null || confStatus.getAttendeeChatPriviledge() != 4
                || ZmChatMultiInstHelper.getInstance().isHostCoHostBOModerator()) && canShow) {
            KeyboardUtil.showSoftKeyboard(getActivity(), commandEditText);
        }
    }

    /**
     * Uses the same gate as updateKeyboardVisibility but only sets showKeyboardPending, so the
     * keyboard can be shown later.
     */
    @Override
    public void scheduleShowKeyboard() {
        boolean canChat = !ZmChatFeatureUtils.isChatDisabled();
        boolean canShow = ZmChatFeatureUtils.isAttendeeChatDisabled() ? false : canChat;
        IDefaultConfStatus confStatus = ConfInstManager.getInstance().getConfStatus();
        if ((confStatus == null || confStatus.getAttendeeChatPriviledge() != 4
                || ZmChatMultiInstHelper.getInstance().isHostCoHostBOModerator()) && canShow) {
            showKeyboardPending = true;
        }
    }

    /**
     * When attendee or waiting-room chat becomes allowed, the input mode is reset to 0 before the
     * chat state is refreshed.
     */
    @Override
    public void onChatEnabledChanged() {
        if (ConfInstManager.getInstance().getConfApp().isAllowAttendeeOrWaitingRoomerChat()) {
            inputMode = 0;
            setInputMode(0, false);
        }
        refreshChatState();
    }

    /**
     * The attendee picker cannot be opened while a message is being edited, so the target of an
     * edit cannot change.
     */
    @Override
    protected void onClickView(View view) {
        int id = view.getId();
        if (id == us.zoom.videomeetings.R.id.panelLegelNotice) {
            showLegalNotice();
        } else if (!isEditingMessage && (id == us.zoom.videomeetings.R.id.chatBuddyPanel
                || id == us.zoom.videomeetings.R.id.txtCurrentItem)) {
            AttendeeSelectHelper.show(this, ZmContextGroupSessionType.CONF_NORMAL, REQUEST_SELECT_ATTENDEE);
            ConfEventTracker.track(448, 134);
        }
    }

    /**
     * The action type and key map are both parsed from content. Unknown types, a missing message
     * key, or an unsupported type value do nothing.
     */
    @Override
    public void handleMessageAction(String id, String content) {
        MessageActionType messageActionType = MessageActionType.parseType(content);
        if (messageActionType == null) {
            return;
        }
        Map<String, String> keyMaps = MessageActionParser.parse(content);
        switch (messageActionType) {
            case SENDMSG:
                if (keyMaps != null && keyMaps.containsKey("message")) {
                    String type = keyMaps.get("type");
                    // A type that is empty or "2" sends the message as a slash command, and "1"
                    // sends it as a plain message. Any other value is ignored.
                    if (!TextUtils.isEmpty(type) && !"2".equals(type)) {
                        if (!TextUtils.isEmpty(type) && "1".equals(type)) {
                            sendTextMessage(keyMaps.get("message"), id, CommandEditText.SendMsgType.MESSAGE);
                        }
                    } else {
                        sendTextMessage(keyMaps.get("message"), id, CommandEditText.SendMsgType.SLASH_COMMAND);
                    }
                }
                break;
            case COPYMSG:
                if (keyMaps != null && keyMaps.containsKey("type")) {
                    String type = keyMaps.get("type");
                    // Type "1" copies the text into the box with input-change handling suppressed.
                    // An empty type or "2" copies it as a command with a span.
                    if (!TextUtils.isEmpty(type) && !"2".equals(type)) {
                        if (!TextUtils.isEmpty(type) && "1".equals(type)) {
                            if (commandEditText != null) {
                                suppressInputChange = true;
                                commandEditText.setText(keyMaps.get("message"));
                                commandEditText.setSelection(commandEditText.getText().length());
                            }
                        }
                    } else {
                        String message = keyMaps.get("message");
                        if (!TextUtils.isEmpty(message)) {
                            // The first space-separated token becomes the command key and the
                            // second, if present, its JID. For example, "/poll x1 more" yields key
                            // "/poll" and JID "x1", and the whole text stays in the box.
                            String[] keyStr = message.split(" ");
                            if (keyStr.length > 0) {
                                if (commandEditText != null) {
                                    commandEditText.setText(message);
                                    String key = keyStr[0];
                                    String jid = "";
                                    if (keyStr.length > 1) {
                                        jid = keyStr[1];
                                    }
                                    commandEditText.addCommandSpan(1, key, jid, id, 0);
                                    commandEditText.setSelection(commandEditText.getText().length());
                                }
                            }
                        }
                    }
                }
                break;
            case SENDHTTPMSG:
                // Repeated actions are ignored for 1000 ms after a send. The flag is cleared from
                // a Timer thread, which then ends.
                if (!httpMessageCooldown && keyMaps != null) {
                    httpMessageCooldown = true;
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            httpMessageCooldown = false;
                            timer.cancel();
                        }
                    }, 1000);
                    MessageActionParser.sendHttpMessage(keyMaps, getMessengerInst());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each incoming message is treated as a reply-target candidate.
     */
    @Override
    public void onMessageReceived(@Nullable ZoomMessage zoomMessage) {
        onMessageSelectedForReply(zoomMessage);
    }

    /**
     * Switches the target to the sender only when the box is empty and the message is a type 3
     * chat from someone else. Auto-switching must be allowed, and the current target must have
     * nodeID 0.
     */
    public void onMessageSelectedForReply(@Nullable ZoomMessage zoomMessage) {
        if (zoomMessage == null) {
            return;
        }
        if (commandEditText == null || !StringUtil.isEmptyOrNull(commandEditText.getText().toString())) {
            return;
        }
        if (zoomMessage.getMeetChatMsgType() != 3) {
            return;
        }
        if (ConfChatUtils.isMessageFromMe(zoomMessage, getMessengerInst())) {
            return;
        }
        if (!ConfChatUtils.canAutoSwitchReplyTarget()) {
            return;
        }
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        String confUserId = zoomMessenger.getZoomMeetUserId(zoomMessage.getSenderID());
        ConfChatAttendeeItem buddy = buildAttendeeFromUser(
                ZmChatMultiInstHelper.getInstance().getOnlineUserByConfUserId(confUserId));
        if (buddy != null) {
            if (selectedAttendee != null && selectedAttendee.nodeID == 0) {
                selectedAttendee = buddy;
                updateAttendeeView(false);
            }
        }
    }

    @Override
    protected boolean isMyMessage(ZoomMessage zoomMessage) {
        CmmUser myself = ZmChatMultiInstHelper.getInstance().getMyself();
        if (myself == null) {
            return false;
        }
        // Ownership is decided by comparing the message's sender GUID with my own GUID, and with
        // no current user the result is false.
        return StringUtil.isSameString(zoomMessage.getMeetChatSenderUserGUID(), myself.getUserGUID());
    }

    /**
     * Updates the target's display name only when its nodeID equals the renamed user id. It then
     * asks the message list to refresh names for that user's JID.
     */
    protected void onUserRenamed(long confInstType, long userId) {
        CmmUser user = ZmChatMultiInstHelper.getInstance().getUserById(userId);
        if (user == null) {
            return;
        }

        if (selectedAttendee != null && selectedAttendee.nodeID == userId) {
            selectedAttendee.name = user.getScreenName();
            updateAttendeeView(true);
        }

        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        String jid = zoomMessenger.getZoomMeetUserJid(user.getConfUserID());
        MMThreadsRecyclerView recyclerView = getThreadsRecyclerView();
        if (recyclerView != null) {
            recyclerView.refreshUserName(jid);
        }
    }

    /**
     * Restores draft attachments only for this session and for the reply's draft thread. A draft
     * with no style items restores nothing. Saved upload infos are merged back first.
     */
    @Override
    public void restoreDraftAttachments(@Nullable String sessionId, @Nullable String messageID,
                                   @NonNull Object object) {
        if (!(object instanceof CommandTextInfo)) {
            return;
        }
        CommandTextInfo info = (CommandTextInfo) object;
        if (!StringUtil.isSameString(this.sessionId, sessionId)) {
            return;
        }
        if (replyMessageItem != null && !StringUtil.isSameString(replyMessageItem.draftThreadId, messageID)) {
            return;
        }
        if (CollectionUtil.isEmpty(info.getFontStyleItems())) {
            return;
        }
        HashSet<PendingUpload> errorDatas = new HashSet<>();
        ArrayList<String> photoPathList = new ArrayList<>();
        ArrayList<String> onlyFilePathList = new ArrayList<>();
        if (info.getUploadInfos().size() > 0) {
            imageUploadInfos.putAll(info.getUploadInfos());
        }
        for (ZMsgProtos.FontStyleItem item : info.getFontStyleItems()) {
            String filePath;
            // These three style types are validated as image attachments and the 33554432 type as
            // a plain file. A validation code of 1 accepts the path; any other code is collected
            // and reported through showRefusedUploads.
            if (item.getType() == 1048576L
                    || item.getType() == 8388608L
                    || item.getType() == 16777216L) {
                filePath = item.getFilePath();
                int validErrorCode = checkFileType(filePath, true);
                if (validErrorCode == 1) {
                    photoPathList.add(item.getFilePath());
                } else {
                    errorDatas.add(new PendingUpload(validErrorCode, item.getFilePath()));
                }
            } else if (item.getType() == 33554432L) {
                filePath = item.getFilePath();
                int validError = checkFileType(filePath, false);
                if (validError == 1) {
                    if (info.isMixedSend() && ZmMimeTypeUtils.isVideoFile(item.getFilePath())) {
                        photoPathList.add(item.getFilePath());
                    } else {
                        onlyFilePathList.add(item.getFilePath());
                    }
                } else {
                    errorDatas.add(new PendingUpload(validError, item.getFilePath()));
                }
            }
        }
        showRefusedUploads(errorDatas);
        // Photos take precedence, so files are restored only when no photo survived validation. A
        // list that fails validateFileList clears that selection and resets attachment state. New
        // paths are added only when nothing of that kind is already selected.
        if (!CollectionUtil.isEmpty(photoPathList)) {
            if (!validateFileList(photoPathList)) {
                selectedImagePaths.clear();
                resetAttachmentState();
                return;
            }
            if (CollectionUtil.isEmpty(selectedImagePaths)) {
                addPhotoPaths(photoPathList);
            }
        } else if (!CollectionUtil.isEmpty(onlyFilePathList)) {
            if (!validateFileList(onlyFilePathList)) {
                selectedFilePaths.clear();
                resetAttachmentState();
                return;
            }
            if (CollectionUtil.isEmpty(selectedFilePaths)) {
                addFilePaths(onlyFilePathList);
            }
        }
    }

    private void onNoOp() {

    }

    abstract void onConfContextReady(IDefaultConfContext confContext);

    /**
     * Sends one image file to the selected target. It checks send permission, size and file-type
     * policy, sets the chat type and receiver, and picks the message type from the image MIME
     * type. In third-party storage sessions that are not normal sends, it instead sends a notice
     * with integration share info.
     */
    @Override
    public void sendImageFile(String content, boolean isNormalSend) {
        if (!checkCanSend()) {
            return;
        }
        if (getContext() == null) {
            return;
        }

        ZMLog.d(TAG, "sendImage, filePath=%s", content);
        if (StringUtil.isEmptyOrNull(content)) {
            ZMLog.e(TAG, "sendImage, failed");
            return;
        }

        ZoomMessenger zoomMessenger = MsgModelProvider.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        String type = ImageCompressUtil.getImageMimeType(content);
        File imageFile = new File(content);
        // The GIF size and policy checks run only when the path is an existing regular file.
        // Otherwise the send continues without them.
        if (imageFile.exists() && imageFile.isFile()) {
            // 8388608 bytes is 8 MiB, and a GIF larger than that is refused with a message dialog.
            if ("image/gif".equals(type) && imageFile.length() > 8388608L) {
                DialogUtil.showMessageDialog(getActivity(), null, getString(us.zoom.videomeetings.R.string.zm_msg_img_too_large));
                return;
            }

            String fileExt = "";
            if (MimeFileUtil.getFileExtension(imageFile.getName()) != null) {
                fileExt = MimeFileUtil.getFileExtension(imageFile.getName());
            }

            String shareTargetId = "";
            if (!isGroup && buddyMetaInfo != null) {
                shareTargetId = buddyMetaInfo.getJid();
            }

            FileTransferPolicy fileTransferPolicy = FileTransferPolicyProvider.getInstance();
            FragmentActivity activity = getActivity();

            if (!fileTransferPolicy.checkFileType(activity, fileExt, shareTargetId)) {
                return;
            }

            if (!isGroup && buddyMetaInfo != null && buddyMetaInfo.isExternalUser()) {
                if (!FileTransferPolicyProvider.getInstance().checkExternalFileSize(imageFile.length())) {
                    activity = getActivity();
                    FileTransferPolicyProvider.getInstance().showExternalFileLimitDialog(activity);
                    return;
                }
            } else {
                if (!FileTransferPolicyProvider.getInstance().checkFileSize(imageFile.length())) {
                    activity = getActivity();
                    FileTransferPolicyProvider.getInstance().showFileLimitDialog(activity);
                    return;
                }
            }
        }

        SendMessageParamBean param = new SendMessageParamBean();
        param.setUseeMeetChat(true);
        // Without a GUID, nodeID 2 gives chat type 4 and anything else 0. With a GUID, the
        // receiver's JID and node id are set with type 3, but only when the user and messenger
        // resolve. Otherwise no chat type is set.
        if (selectedAttendee == null || TextUtils.isEmpty(selectedAttendee.guid)) {
            param.setChatMsgType(selectedAttendee != null && selectedAttendee.nodeID == 2 ? 4 : 0);
        } else {
            CmmUserList cmmUserList = ConfUserListProvider.getUserList();
            if (cmmUserList != null && selectedAttendee != null && selectedAttendee.guid != null) {
                CmmUser cmmUser = cmmUserList.getUserByGuid(selectedAttendee.guid);
                ZoomMessenger messenger = MsgModelProvider.getInstance().getZoomMessenger();
                if (messenger != null && cmmUser != null) {
                    param.setDirectMsgRecvJid(messenger.getZoomMeetUserJid(cmmUser.getConfUserID()));
                    param.setDirectMsgRecvNodeId(cmmUser.getNodeId());
                    param.setChatMsgType(3);
                }
            }
        }
        // Sub-type 1 is a normal message and 2 a reply, and replies also carry the thread id, time
        // and owner JID.
        param.setMsgSubType(replyMessageItem == null ? 1 : 2);
        param.setE2E(isE2E);
        param.setSessionID(sessionId);
        param.setFile(content);
        param.setE2EMessageFakeBody(getString(us.zoom.videomeetings.R.string.zm_msg_e2e_fake_message));
        if (replyMessageItem != null) {
            ZMsgProtos.CommentInfo.Builder commentInfoBuilder = ZMsgProtos.CommentInfo.newBuilder();
            commentInfoBuilder.setThrId(replyMessageItem.threadId);
            commentInfoBuilder.setThrTime(replyMessageItem.threadTime);
            commentInfoBuilder.setThrOwnerJid(replyMessageItem.threadOwnerJid);
            param.setCommentInfo(commentInfoBuilder.build());
        }
        param.setMyNote(isMyNote);
        // GIF maps to message type 6, PNG to 5, and everything else to 1.
        if (("image/gif").equals(type)) {
            param.setMsgType(6);
        } else if ("image/png".equals(type)) {
            param.setMsgType(5);
        } else {
            param.setMsgType(1);
        }
        // If the root node info is not yet cached, it is requested and the method returns without
        // sending. Group storage type 2 maps to share type 5 and all other values to 4.
        if (!isNormalSend && fileStorageViewModel != null && fileStorageViewModel.isThirdPartyStorage(sessionId)) {
            EmbeddedFileIntegrationMgr fileIntegrationMgr = getMessengerInst().getEmbeddedFileIntegrationMgr();
            if (fileIntegrationMgr == null || StringUtil.isEmptyOrNull(sessionId)) {
                return;
            }
            if (fileIntegrationMgr.getRootNodeInfoFromCache(sessionId) == null) {
                fileIntegrationMgr.getRootNodeInfo(sessionId);
                return;
            }
            ZoomBuddy buddy = zoomMessenger.getMyself();
            if (buddy == null) {
                return;
            }
            String myName = BuddyNameUtil.getDisplayName(buddy, null);
            String thirdPartyFileStorageName = getFileStorageName(5);
            String body = getString(us.zoom.videomeetings.R.string.zm_msg_share_file_unsupported_68764, myName, thirdPartyFileStorageName, getString(us.zoom.videomeetings.R.string.zm_app_name));
            int shareType = zoomMessenger.groupFileStorageType(sessionId) != 2 ? 4 : 5;
            param.setBody(body);
            ZMsgProtos.FileIntegrationShareInfo fileIntegrationShareInfo = ZMsgProtos.FileIntegrationShareInfo.newBuilder()
                    .setThirdFileStorage(true).setType(shareType)
                    .setFileSize((int) imageFile.length())
                    .setFileName(imageFile.getName())
                    .build();
            param.setMsgType(15);
            param.setFileIntegrationInfo(fileIntegrationShareInfo);
        }
        // An empty message id counts as failure, and onMessageSent receives the outcome in both
        // cases.
        String msgId = zoomMessenger.sendMessage(param, true);
        ZMLog.i(TAG, "sendImage, sendPicture msgId=%s", msgId);
        if (!StringUtil.isEmptyOrNull(msgId)) {
            ChatCallbacks messageListener = chatHost;
            if (messageListener != null) {
                messageListener.onSendMessage(sessionId, msgId);
            }
            onMessageSent(true);
        } else {
            onMessageSent(false);
        }
    }

    /**
     * In webinars, a named refresh of the current item is queued. In breakout rooms, moderator
     * reassignment is checked on a copy of the events. Otherwise, guest-joined notices in the chat
     * are refreshed and the GUID target is re-resolved.
     */
    private void onUsersJoin(@NonNull List<ConfUserEvent> userEvents) {
        if (ConfPermissionUtils.isWebinar()) {
            getNonNullEventTaskManagerOrThrowException().pushLater("sinkRefreshWebniarCurrentItem",
                    new EventAction("sinkRefreshWebniarCurrentItem") {
                        @Override
                        public void run(@NonNull IUIElement target) {
                            if (target instanceof BaseMeetingChatInputFragment) {
                                BaseMeetingChatInputFragment chatFragment = (BaseMeetingChatInputFragment) target;
                                chatFragment.onWebinarCurrentItemRefresh();
                            } else {
                                ErrorReporter.reportMessage("ConfChatFragment onUsersJoin");
                            }
                        }
                    });
        }

        if (ConfPermissionUtils.isInBreakoutRoom()) {
            // The events are copied before queuing, so the deferred check sees the list as it was
            // when the event arrived.
            List<ConfUserEvent> tmpUserEvents = new ArrayList<>(userEvents);
            getNonNullEventTaskManagerOrThrowException().pushNow(new EventAction() {
                @Override
                public void run(@NonNull IUIElement target) {
                    if (target instanceof BaseMeetingChatInputFragment) {
                        BaseMeetingChatInputFragment chatFragment = (BaseMeetingChatInputFragment) target;
                        chatFragment.checkModeratorAssigned(tmpUserEvents);
                    } else {
                        ErrorReporter.reportMessage("ConfChatFragment onUsersJoin");
                    }
                }
            });
        } else {
            ZoomMessenger zoomMessenger = MsgModelProvider.getInstance().getZoomMessenger();
            if (zoomMessenger != null) {
                ZoomChatSession session = zoomMessenger.getSessionById(zoomMessenger.getSeesionID());
                if (session != null) {
                    // For each joining PMC guest, the guest-joined notice is rebuilt from the
                    // localized text, looked up by message id, and redrawn in the list.
                    for (int i = 0; !CollectionUtil.isEmpty(userEvents) && i < userEvents.size(); i++) {
                        CmmUser cmmUser = ConfChatUtils.getUserByNodeId(userEvents.get(i).getUserId());
                        if (cmmUser != null && ConfChatUtils.isPmcGuest(cmmUser)) {
                            String msgContent = getString(us.zoom.videomeetings.R.string.zm_lbl_pmc_joined_guest_in_meet_chat_356328, cmmUser.getScreenName());
                            msgContent = ConfChatUtils.findGuestNoticeMessageId(msgContent, 64, getMessengerInst());
                            if (!StringUtil.isEmptyOrNull(msgContent)) {
                                ZoomMessage message = session.getMessageById(msgContent);
                                if (message != null) {
                                    MMThreadsRecyclerView recyclerView = getThreadsRecyclerView();
                                    if (recyclerView != null) {
                                        recyclerView.updateMessage(message);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            getNonNullEventTaskManagerOrThrowException().pushNow(new EventAction() {
                @Override
                public void run(@NonNull IUIElement target) {
                    if (target instanceof BaseMeetingChatInputFragment) {
                        BaseMeetingChatInputFragment chatFragment = (BaseMeetingChatInputFragment) target;
                        chatFragment.refreshAttendeeFromUser();
                    } else {
                        ErrorReporter.reportMessage("ConfChatFragment onUsersJoin");
                    }
                }
            });
        }
    }

    /**
     * Looks up each event among users who left. PMC guests get their guest-left notice redrawn,
     * and any other user is ignored.
     */
    protected void onUsersLeft(@NonNull List<ConfUserEvent> userEvents) {
        CmmUserList cmmUserList = ConfUserListProvider.getUserList();
        if (cmmUserList == null) {
            return;
        }
        ZoomMessenger zoomMessenger = MsgModelProvider.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        ZoomChatSession session = zoomMessenger.getSessionById(zoomMessenger.getSeesionID());
        if (session == null) {
            return;
        }
        for (int i = 0; i < userEvents.size(); i++) {
            CmmUser cmmUser = cmmUserList.getLeftUserById(userEvents.get(i).getUserId());
            if (cmmUser != null && ConfChatUtils.isPmcGuest(cmmUser)) {
                String msgContent = getString(us.zoom.videomeetings.R.string.zm_meeting_txt_pmc_guest_left_356334, cmmUser.getScreenName());
                msgContent = ConfChatUtils.findGuestNoticeMessageId(msgContent, 64, getMessengerInst());
                if (!StringUtil.isEmptyOrNull(msgContent)) {
                    ZoomMessage message = session.getMessageById(msgContent);
                    if (message != null) {
                        MMThreadsRecyclerView recyclerView = getThreadsRecyclerView();
                        if (recyclerView != null) {
                            recyclerView.updateMessage(message);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends a video or other file as message type 10. A preview thumbnail is attached only for
     * real video files, and sizes of Integer.MAX_VALUE or more are refused before the int casts
     * below.
     */
    @Override
    public void sendVideoFile(String filePath, String fileName, long fileSize) {
        if (!checkCanSend()) {
            return;
        }

        ZoomMessenger zoomMessenger = MsgModelProvider.getInstance().getZoomMessenger();
        if (StringUtil.isEmptyOrNull(sessionId) || zoomMessenger == null) {
            return;
        }

        // Limit file size to the int range
        if (fileSize >= Integer.MAX_VALUE) {
            return;
        }

        ZoomBuddy buddy = zoomMessenger.getMyself();
        if (buddy == null) {
            return;
        }

        boolean isVideo = isPlayableVideoFile(filePath);
        int previewWidth = 0;
        int previewHeight = 0;
        String previewPath = "";

        Context context = ZmBaseApplication.getAppContext();
        if (context == null) {
            return;
        }

        if (isVideo) {
            ZmMimeTypeUtils.MimeTypeInfo mimeTypeInfo = ZmMimeTypeUtils.getMimeTypeInfo(filePath);

            // A thumbnail is made only when the MIME type starts with video/ and the file is at
            // most 30 * 1024 * 1024 bytes. The thumbnail call receives 420, 320 and 80 as its size
            // and quality arguments, and a failed thumbnail just leaves previewPath empty.
            if (!((mimeTypeInfo == null || StringUtil.isEmptyOrNull(mimeTypeInfo.mimeType)
                    || !mimeTypeInfo.mimeType.startsWith("video/")) ||
                    new File(filePath).length() > 30 * 1024 * 1024)) {
                String jpgFilePath = MimeFileUtil.createTempFilePath(context, "preview", null, "jpg");
                if (ThumbnailUtil.createVideoThumbnail(filePath, jpgFilePath, 420, 320, 80)) {
                    // With inJustDecodeBounds set, BitmapFactory reads only the JPEG dimensions
                    // without allocating pixels.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    options.inSampleSize = 1;
                    BitmapFactory.decodeFile(jpgFilePath, options); // preview
                    previewWidth = options.outWidth;
                    previewHeight = options.outHeight;
                    previewPath = jpgFilePath;
                }
            }
        }

        SendMessageParamBean param = new SendMessageParamBean();
        param.setUseeMeetChat(true);
        if (selectedAttendee == null || TextUtils.isEmpty(selectedAttendee.guid)) {
            if (selectedAttendee != null && selectedAttendee.nodeID == 2) {
                param.setChatMsgType(4);
            } else {
                param.setChatMsgType(0);
            }
        } else {
            CmmUserList cmmUserList = ConfUserListProvider.getUserList();
            if (cmmUserList != null && selectedAttendee != null && selectedAttendee.guid != null) {
                CmmUser cmmUser = cmmUserList.getUserByGuid(selectedAttendee.guid);
                ZoomMessenger messenger = MsgModelProvider.getInstance().getZoomMessenger();
                if (messenger != null && cmmUser != null) {
                    param.setDirectMsgRecvJid(messenger.getZoomMeetUserJid(cmmUser.getConfUserID()));
                    param.setDirectMsgRecvNodeId(cmmUser.getNodeId());
                    param.setChatMsgType(3);
                }
            }
        }

        if (!StringUtil.isEmptyOrNull(previewPath)) {
            param.setPreviewPath(previewPath);
            param.setPlayableVideo(true);
            param.setPreviewDimension(ZMsgProtos.PreviewDimension.newBuilder().setX(previewWidth).setY(previewHeight).build());
        }

        param.setMsgType(10);
        param.setMsgSubType(replyMessageItem == null ? 1 : 2);
        param.setE2E(isE2E);
        param.setSessionID(sessionId);
        param.setE2EMessageFakeBody(getString(us.zoom.videomeetings.R.string.zm_msg_e2e_fake_message));
        param.setFile(filePath);

        // Playable videos skip the third-party storage notice and are sent as normal video
        // messages even in third-party storage sessions.
        boolean isPlayableMsg = (isVideo &&
                MsgModelProvider.getInstance().isPlayableVideoOptionEnabled());

        if (fileStorageViewModel != null && fileStorageViewModel.isThirdPartyStorage(sessionId) && !isPlayableMsg) {
            EmbeddedFileIntegrationMgr fileIntegrationMgr = MsgModelProvider.getInstance().getEmbeddedFileIntegrationMgr();
            if (fileIntegrationMgr == null || StringUtil.isEmptyOrNull(sessionId)) {
                return;
            }
            if (fileIntegrationMgr.getRootNodeInfoFromCache(sessionId) == null) {
                fileIntegrationMgr.getRootNodeInfo(sessionId);
                return;
            }
            String myName = BuddyNameUtil.getDisplayName(buddy, null);
            String body = getString(us.zoom.videomeetings.R.string.zm_msg_share_file_unsupported_68764, myName, getFileStorageName(5), getString(us.zoom.videomeetings.R.string.zm_app_name));
            param.setBody(body);
            // Group storage type 2 maps to share type 5 and everything else to 4, the same mapping
            // sendImageFile uses.
            int shareType = zoomMessenger.groupFileStorageType(sessionId) == 2 ? 5 : 4;
            ZMsgProtos.FileIntegrationShareInfo fileIntegrationShareInfo = ZMsgProtos.FileIntegrationShareInfo.newBuilder()
                    .setThirdFileStorage(true).setType(shareType)
                    .setFileSize((int) fileSize)
                    .setFileName(fileName)
                    .build();
            param.setMsgType(15);
            param.setFileIntegrationInfo(fileIntegrationShareInfo);
        }

        if (replyMessageItem != null) {
            ZMsgProtos.CommentInfo.Builder commentInfoBuilder = ZMsgProtos.CommentInfo.newBuilder();
            commentInfoBuilder.setThrId(replyMessageItem.threadId);
            commentInfoBuilder.setThrTime(replyMessageItem.threadTime);
            commentInfoBuilder.setThrOwnerJid(replyMessageItem.threadOwnerJid);
            param.setCommentInfo(commentInfoBuilder.build());
        }
        param.setMyNote(isMyNote);
        // Success is reported to chatHost only when the sent message can be read back from the
        // session. In those cases onMessageSent is skipped.
        String msgId = zoomMessenger.sendMessage(param, true);
        if (!StringUtil.isEmptyOrNull(msgId)) {
            ZoomChatSession session = zoomMessenger.getSessionById(sessionId);
            if (session == null) {
                return;
            }
            ZoomMessage zoomMessage = session.getMessageById(msgId);
            if (zoomMessage == null) {
                return;
            }
            ChatCallbacks messageListener = chatHost;
            if (messageListener != null) {
                messageListener.onSendMessage(sessionId, zoomMessage.getMessageID());
            }
            onMessageSent(true);
        } else {
            onMessageSent(false);
        }
    }

    /**
     * Sends text with no attachments, no callback and no origin images.
     */
    @Override
    public boolean sendTextMessage(CharSequence inputText, String fileID, CommandEditText.SendMsgType sendMsgType) {
        return sendMessage(inputText, fileID, sendMsgType, null, null, null, null);
    }

    /**
     * Sends the input box with its attachments. Sessions with file storage that are not E2E
     * sessions upload attachments here through preprocessing. Other sessions send pictures through
     * onSelectedFiles, send only the first file, and then send any text as its own message.
     */
    @Override
    public boolean sendInput(@Nullable CommandEditText inputTextView, @NonNull List<String> writeImages, @NonNull List<String> onlyFileList, @Nullable List<ZMsgProtos.ChatAppMessagePreviewV2> previews) {
        if (inputTextView == null) {
            return false;
        }
        CommandEditText.SendMsgType sendMsgType = inputTextView.getSendMsgType(sessionId, !suppressInputChange);
        List<TextCommandHelper.CommandSpan> sendMsgCommand = inputTextView.getSpans(1);
        String cmdJid = sendMsgCommand.isEmpty() ? "" : sendMsgCommand.get(0).getJid();
        SendMsgParams params = new SendMsgParams(inputTextView.getText(), cmdJid, sendMsgType);
        boolean emptyText =
                StringUtil.isEmptyOrNull(StringUtil.trimSpace(inputTextView.getText().toString()));
        boolean isE2EChat = MsgModelProvider.getInstance().isE2EChat(sessionId);

        // A lone photo or file with empty text is sent by itself. Nothing to send returns true.
        // Otherwise every path must pass the policy, external-contact and path checks, and a
        // single failure stops the whole send.
        if (isFileStorageEnabled() && !isE2EChat) {
            preSendFilesWithFlags(writeImages, emptyText, CollectionUtil.isEmpty(previews));
            boolean onlyPhoto = writeImages.size() == 1 && emptyText;
            boolean onlyFile = onlyFileList.size() == 1 && emptyText;

            if ((CollectionUtil.isEmpty(onlyFileList)) && emptyText && CollectionUtil.isEmpty(writeImages)) {
                return true;
            } else if (onlyPhoto) {
                return sendSinglePath(writeImages.get(0));
            } else if (onlyFile) {
                return sendSingleContent(onlyFileList.get(0));
            }
            ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
            if (zoomMessenger == null) {
                return false;
            }
            boolean result;
            if (!CollectionUtil.isEmpty(writeImages)) {
                for (String path : writeImages) {
                    if (!FileTransferPolicyProvider.getInstance().checkFile(getActivity(), sessionId, path, false)) {
                        return false;
                    }
                    if (!isGroup) {
                        ZoomBuddy buddyWithJID = zoomMessenger.getBuddyWithJID(sessionId);
                        if (buddyWithJID != null && buddyWithJID.isExternalContact()
                                && !FileTransferPolicyProvider.getInstance().checkExternalFile(path)) {
                            FileTransferPolicyProvider.getInstance().showExternalFileLimitDialog(getActivity());
                            return false;
                        }
                    }
                    if (!FileTransferPolicyProvider.getInstance().checkFilePath(path)) {
                        FileTransferPolicyProvider.getInstance().showFileLimitDialog(getActivity());
                        return false;
                    }
                }
                // The first path decides the branch for mixed lists. A leading video sends all
                // entries as files, and otherwise all entries go through image preprocessing.
                result = ZmMimeTypeUtils.isVideoFile(writeImages.get(0)) ? sendFiles(params, writeImages) : sendImages(params, writeImages);
            } else if (!CollectionUtil.isEmpty(onlyFileList)) {
                for (String path : onlyFileList) {
                    if (!FileTransferPolicyProvider.getInstance().checkFile(getActivity(), sessionId, path, false)) {
                        return false;
                    }
                    if (!isGroup) {
                        ZoomBuddy buddyWithJID = zoomMessenger.getBuddyWithJID(sessionId);
                        if (buddyWithJID != null && buddyWithJID.isExternalContact()
                                && !FileTransferPolicyProvider.getInstance().checkExternalFile(path)) {
                            FileTransferPolicyProvider.getInstance().showExternalFileLimitDialog(getActivity());
                            return false;
                        }
                    }
                    if (!FileTransferPolicyProvider.getInstance().checkFilePath(path)) {
                        FileTransferPolicyProvider.getInstance().showFileLimitDialog(getActivity());
                        return false;
                    }
                }
                result = sendFiles(params, onlyFileList);
            } else {
                result = sendWithAttachments(params, null, null, null);
            }
            return result;
        }

        boolean isMultipleMessage = false;

        // In E2E file-storage sessions, sending several images or combining text with attachments
        // produces separate messages, so the notice is shown after sending.
        if (isFileStorageEnabled() && isE2EChat) {
            if (writeImages.size() > 1
                    || (!emptyText && writeImages.size() > 0)
                    || (onlyFileList.size() > 0 && !emptyText)) {
                isMultipleMessage = true;
            }
        }

        // More than 9 images are refused before anything is sent. With empty text the box is
        // cleared and true is returned, and otherwise the text follows as its own message.
        if (writeImages.size() > 0) {
            if (writeImages.size() > 9) {
                PickerLimitTipsDialog
                        .newInstance(getString(us.zoom.videomeetings.R.string.zm_picker_over_max_count_tips, 9))
                        .show(getFragmentManager(), PickerLimitTipsDialog.class.getName());
                return false;
            }
            preSendFilesWithFlags(writeImages, emptyText, CollectionUtil.isEmpty(previews));
            onSelectedFiles(writeImages, true);
            if (emptyText) {
                clearInputAfterSend();
                inputTextView.setText("");
                if (isMultipleMessage) {
                    showSeparateSendNotice();
                }
                return true;
            }
        } else if (onlyFileList.size() > 0) {
            boolean result = sendSingleContent(onlyFileList.get(0));
            if (emptyText) {
                return result;
            }
        }
        boolean ret = sendWithAttachments(params, null, null, null);
        if (ret && isMultipleMessage) {
            showSeparateSendNotice();
        }
        return ret;
    }

    /**
     * Sends text and attachment lists as one message. The callback clears the input when it
     * reports status 2.
     */
    private boolean sendWithAttachments(@NonNull SendMsgParams params, @Nullable List<String> gifPathList, @Nullable List<String> absolutePathList, LinkedHashMap<String, UploadItemInfo> originImages) {
        SendActionCallback actionCallback =
                new SendActionCallback() {
                    @Override
                    public void onAction(int status) {
                        if (status == 2) {
                            if (commandEditText != null) {
                                commandEditText.setText("");
                            }
                            clearInputAfterSend();
                        }
                    }
                };
        // clearInputAfterSend also runs here on a synchronous success, so it can run both here and in
        // the callback.
        if (sendMessage(params.text, params.cmdJid, params.sendMsgType, gifPathList, absolutePathList, actionCallback, originImages)) {
            clearInputAfterSend();
            return true;
        }
        return false;
    }

    /**
     * Thread replies are gated by checkCanReply and new messages by checkCanSend. A blank text
     * with no attachments, a missing context or a missing messenger returns false.
     */
    @Override
    public boolean sendMessage(CharSequence inputText, String fileID, CommandEditText.SendMsgType type, @Nullable List<String> gifPathList, @Nullable List<String> absolutePathList, @Nullable SendActionCallback actionCallback, @Nullable LinkedHashMap<String, UploadItemInfo> originImages) {
        if (isThreadReply) {
            if (!checkCanReply(replyMessageItem)) return false;
        } else {
            if (!checkCanSend()) {
                return false;
            }
        }
        if (getContext() == null) {
            return false;
        }

        if (StringUtil.isBlankText(inputText) && CollectionUtil.isEmpty(gifPathList) && CollectionUtil.isEmpty(absolutePathList)) {
            return false;
        }

        ZoomMessenger zoomMessenger = MsgModelProvider.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return false;
        }

        boolean ret;

        // When DLP is on, the text and target name are checked first. Level 2 opens a confirm
        // dialog and level 3 a block dialog, and both return false without sending. A null result
        // also returns false, before onMessageSent.
        if (ConfInstManager.getInstance().getConfApp().isMyDlpEnabled()) {
            String targetName = selectedAttendee != null ? selectedAttendee.name : "";
            ConfAppProtos.DLPCheckResult dlpResult =
                    ConfInstManager.getInstance().getConfApp().dlpCheckAndReport(inputText.toString(), targetName);
            if (dlpResult == null) {
                return false;
            }
            boolean interrupt = false;
            switch (dlpResult.getLevel()) {
                case 2:
                    showDlpPromptDialog(inputText, fileID, type, gifPathList, absolutePathList, originImages);
                    interrupt = true;
                    break;
                case 3:
                    showDlpBlockDialog();
                    interrupt = true;
                    break;
            }
            if (interrupt) {
                return false;
            }
            ret = sendSingleMessage(inputText, fileID, type, gifPathList, absolutePathList, zoomMessenger, originImages);
        } else {
            ret = sendSingleMessage(inputText, fileID, type, gifPathList, absolutePathList, zoomMessenger, originImages);
        }

        // onMessageSent is called only on the non-interrupted paths, with the result of the actual
        // send.
        onMessageSent(ret);

        return ret;
    }

    /**
     * Confirming sends again through sendSingleMessage without another DLP check and clears the
     * box on success. Cancelling does nothing.
     */
    private void showDlpPromptDialog(CharSequence inputText, String fileID,
                                     CommandEditText.SendMsgType type, List<String> gifPathList,
                                     List<String> absolutePathList, LinkedHashMap<String, UploadItemInfo> originImages) {
        Activity activity = getActivity();
        if (activity instanceof ZMActivity) {
            String content = activity.getString(us.zoom.videomeetings.R.string.zm_mm_lbl_dlp_user_action_prompt_dialog_message_341192);
            DialogUtil.showConfirmDialog((ZMActivity) activity,
                    activity.getString(us.zoom.videomeetings.R.string.zm_mm_lbl_dlp_user_action_prompt_dialog_title_216991),
                    content, us.zoom.videomeetings.R.string.zm_btn_send, us.zoom.videomeetings.R.string.zm_btn_cancel,
                    true,
                    (dialog, which) -> {
                        ZoomMessenger zoomMessenger = MsgModelProvider.getInstance().getZoomMessenger();
                        if (zoomMessenger == null) {
                            return;
                        }
                        if (sendSingleMessage(inputText, fileID, type, gifPathList, absolutePathList, zoomMessenger, originImages)) {
                            if (commandEditText != null) {
                                commandEditText.setText("");
                            }
                        }
                    }, (dialog, which) -> {
                    });
        }
    }

    /**
     * Sends without a DLP event builder, so no policy event is reported afterwards.
     */
    private boolean sendSingleMessage(CharSequence inputText, String fileID,
                                      CommandEditText.SendMsgType type,
                                      @Nullable List<String> gifPathList,
                                      @Nullable List<String> absolutePathList, @NonNull ZoomMessenger zoomMessenger,
                                      @Nullable LinkedHashMap<String, UploadItemInfo> originImages) {
        return sendSingleMessageWithDlp(inputText, fileID, type, gifPathList, absolutePathList, zoomMessenger, null, originImages);
    }

    /**
     * Builds and sends one message through the session. The session, the mention group manager if
     * enabled, an active activity and at least one registered messenger UI listener are all
     * required first.
     */
    private boolean sendSingleMessageWithDlp(CharSequence inputText, String fileID,
                                             CommandEditText.SendMsgType type,
                                             @Nullable List<String> gifPathList, @Nullable List<String> absolutePathList,
                                             @NonNull ZoomMessenger zoomMessenger,
                                             @Nullable IMProtos.DlpPolicyEvent.Builder dlpEventBuilder,
                                             @Nullable LinkedHashMap<String, UploadItemInfo> originImages) {
        // 1. Check zoom messenger
        ZoomChatSession session = zoomMessenger.getSessionById(sessionId);
        if (session == null) {
            return false;
        }
        MentionGroupMgr mentionGroup = zoomMessenger.getMentionGroupMgr();
        if (zoomMessenger.isEnableMentionGroups() && mentionGroup == null) {
            return false;
        }

        // 2. Check activity
        if (!ActivityStateUtil.isActive(getActivity())) {
            return false;
        }

        // 3. Check messenger listener
        if (MsgModelProvider.getInstance().getMessengerUIListenerMgr().getListenerCount() == 0) {
            return false;
        }

        CharSequence content = inputText;
        String messageId = "";
        // GIPHY and most slash commands finish inside this switch. MESSAGE, and a robot command in
        // a one-to-one chat, continue to the full build below.
        switch (type) {
            case GIPHY:
                // Everything except the "/giphy" text is used as the query. For example, "/giphy
                // cats " becomes "cats". An empty query sends nothing but still returns true.
                String query = inputText.toString().replace("/giphy", "").trim();
                if (!TextUtils.isEmpty(query)) {
                    zoomMessenger.getGiphyInfoByStr(query, sessionId, 1);
                }
                return true;
            case SLASH_COMMAND:
                session.sendAddonCommand(inputText.toString(), fileID);
                if (!session.isGroup()) {
                    ZoomBuddy buddy = session.getSessionBuddy();

                    // for a robot, send the command arguments as the message body
                    if (buddy != null && buddy.isRobot()) {
                        // Drops the first token and joins the rest with single spaces. For
                        // example, "/run a b" becomes "a b". A command with no arguments keeps the
                        // full input as the body.
                        String[] payloads = inputText.toString().split(" ");
                        if (payloads.length > 1) {
                            StringBuffer botPayload = new StringBuffer();
                            for (int i = 1; i < payloads.length; i++) {
                                botPayload.append(payloads[i]);

                                if (i != payloads.length - 1) {
                                    botPayload.append(" ");
                                }
                            }
                            content = botPayload.toString();
                        }
                    } else {
                        // A one-to-one chat with someone other than a robot, and any group chat,
                        // records the command as the last used robot command and ends the send.
                        IMProtos.RobotCommand.Builder builder = IMProtos.RobotCommand.newBuilder();
                        builder.setCommand(inputText.toString());
                        builder.setJid(fileID);
                        builder.setShortDescription("");
                        zoomMessenger.setLastUsedRobotCommand(builder.build());
                        return true;
                    }
                } else {
                    IMProtos.RobotCommand.Builder builder = IMProtos.RobotCommand.newBuilder();
                    builder.setCommand(inputText.toString());
                    builder.setJid(fileID);
                    builder.setShortDescription("");
                    zoomMessenger.setLastUsedRobotCommand(builder.build());
                    return true;
                }
                break;
            case MESSAGE:
                break;
            // Any other send type ends here with the send-failed toast and false.
            default:
                messageId = "";
                if (TextUtils.isEmpty(messageId)) {
                    ToastUtil.showToastRes(us.zoom.videomeetings.R.string.zm_hint_msg_send_failed, Toast.LENGTH_LONG);
                    return false;
                }
                ZoomMessage zoomMessage = session.getMessageById(messageId);
                if (zoomMessage == null) {
                    return false;
                } else {
                    ChatCallbacks messageListener = chatHost;
                    if (messageListener != null) {
                        messageListener.onSendMessage(sessionId, messageId);
                    }
                    return true;
                }
        }


        // Spans are read only when the content is the Editable from the box. Plain CharSequence
        // input is sent without mentions.
        ArrayList<ZMsgProtos.AtInfoItem> atInfoList = new ArrayList<>();
        ArrayList<TextCommandHelper.CommandSpan> spans = new ArrayList<>();
        Editable editable;
        if (content instanceof Editable && commandEditText != null) {
            editable = (Editable) content;
            spans.addAll(commandEditText.getSpansIn(editable, 2));
            spans.addAll(commandEditText.getSpansIn(editable, 3));
        }

        // update atInfoList
        boolean isAtAll = false;
        if (!spans.isEmpty()) {
            for (TextCommandHelper.CommandSpan span : spans) {
                // skip the span that points to the current session
                if (span.getType() == 3 && TextUtils.equals(span.getJid(), sessionId)) {
                    continue;
                }
                String str = content.subSequence(span.getStart(), span.getEnd()).toString();
                if (!StringUtil.isSameString(str, span.getLabel())) {
                    continue;
                }
                // The same label, length and trailing-space rules as in editing apply here, so
                // mention positions stay consistent between sends and edits.
                if (span.getEnd() >= getMaxInputLength()) {
                    continue;
                }
                ZMsgProtos.AtInfoItem.Builder builder = ZMsgProtos.AtInfoItem.newBuilder();
                builder.setJid(span.getJid());
                builder.setPositionStart(span.getStart());
                boolean endWithSpace = str.endsWith(" ");
                builder.setPositionEnd(span.getEnd() - (endWithSpace ? 2 : 1));
                if (span.getType() == 2) {
                    // A mention group produces a type 4 entry plus one zero-width type 1 entry for
                    // each member, listed before the group entry.
                    if (zoomMessenger.isEnableMentionGroups() && mentionGroup != null && mentionGroup.isMentionGroup(span.getJid())) {
                        builder.setType(4);
                        for (String jid : mentionGroup.getMentionGroupMembers(span.getJid())) {
                            ZMsgProtos.AtInfoItem.Builder tempBuilder = ZMsgProtos.AtInfoItem.newBuilder();
                            tempBuilder.setJid(jid).setType(1).setPositionStart(0).setPositionEnd(0);
                            atInfoList.add(tempBuilder.build());
                        }
                    } else {
                        builder.setType(1);
                    }
                } else if (span.getType() == 3) {
                    builder.setType(3);
                } else {
                    builder.setType(0);
                }
                // Only type 2 spans can become at-all. When it is not permitted, a toast is shown
                // but the entry is still added with its earlier type.
                if (StringUtil.isSameString(span.getJid(), "jid_select_everyone") || TextUtils.equals(span.getJid(), SelectEveryoneJidUtil.getEveryoneJid(sessionId))) {
                    if (span.getType() == 2) {
                        if (AtAllPermissionUtil.canAtAll(zoomMessenger, sessionId)) {
                            isAtAll = true;
                            builder.setType(2);
                            builder.setJid(SelectEveryoneJidUtil.getEveryoneJid(sessionId));
                        } else {
                            ToastUtil.showToast(getString(us.zoom.videomeetings.R.string.zm_hint_at_all_disabled_467643), Toast.LENGTH_LONG);
                        }
                    }
                }
                atInfoList.add(builder.build());
            }
        }

        SendMessageParamBean param = new SendMessageParamBean();
        param.setMsgType(0);
        param.setMsgSubType(replyMessageItem == null ? 1 : 2);

        // Replies to file, image or video messages quote the file name, and replies to type 0 or 1
        // messages quote the body. buildReplyText then supplies meeting-compatible content only
        // when both parts are non-empty.
        if (replyMessageItem != null) {
            String replyMessage = "";
            if (replyMessageItem.isFileMessage() || replyMessageItem.isImageMessage() || replyMessageItem.isVideoMessage()) {
                if (!StringUtil.isEmptyOrNull(replyMessageItem.fileName)) {
                    replyMessage = replyMessageItem.fileName;
                }
            } else if ((replyMessageItem.messageType == 0 || replyMessageItem.messageType == 1) && !StringUtil.isEmptyText(replyMessageItem.messageBody)) {
                replyMessage = replyMessageItem.messageBody.toString();
            }
            replyMessage = buildReplyText(replyMessage, content.toString());
            if (!StringUtil.isEmptyOrNull(replyMessage)) {
                param.setMeetCompatibleContent(replyMessage);
            }
        }

        param.setE2E(isE2E);
        param.setSessionID(sessionId);
        param.setBody(content.toString());
        param.setUseeMeetChat(true);
        CmmUser myself = ZmCmmUserMultiHelper.getInstance().getCurrentInstUserSetting().getMyself();
        // My own silent mode forces chat type 6 even when a direct target is set. Otherwise,
        // without a GUID, nodeID 2 gives 4 and anything else 0. A direct target in silent mode
        // gives 5 and any other direct target 3.
        if (selectedAttendee == null || StringUtil.isEmptyOrNull(selectedAttendee.guid)
                || myself == null || myself.inSilentMode()) {
            if (myself != null && myself.inSilentMode()) {
                param.setChatMsgType(6);
            } else if (selectedAttendee != null && selectedAttendee.nodeID == 2) {
                param.setChatMsgType(4);
            } else {
                param.setChatMsgType(0);
            }
        } else {
            CmmUserList cmmUserList = ConfUserListProvider.getUserList();
            if (cmmUserList != null) {
                CmmUser cmmUser = cmmUserList.getUserByGuid(selectedAttendee.guid);
                ZoomMessenger messenger = MsgModelProvider.getInstance().getZoomMessenger();
                if (messenger != null && cmmUser != null) {
                    if (cmmUser.inSilentMode()) {
                        param.setChatMsgType(5);
                    } else {
                        param.setChatMsgType(3);
                    }
                    param.setDirectMsgRecvJid(messenger.getZoomMeetUserJid(cmmUser.getConfUserID()));
                    param.setDirectMsgRecvNodeId(cmmUser.getNodeId());
                }
            }
        }
        param.setE2EMessageFakeBody(getString(us.zoom.videomeetings.R.string.zm_msg_e2e_fake_message));
        param.setHasAtAll(isAtAll);
        param.setMyNote(isMyNote);

        // Style positions start at the visible length of the content. For example, "hello" with 2
        // paragraph styles puts file styles from position 7. Paragraph styles are skipped for E2E
        // messages.
        List<ZMsgProtos.FontStyleItem> paragraphStyleItems = new ArrayList<>();
        ZMsgProtos.FontStyle fontStyle = FontStyleHelper.buildFontStyle(content, null, getMessengerInst().getZoomMessenger());
        int pStartPos = StringUtil.removeInvisibleChars(content.toString()).length();
        if (!isE2E) {
            FontStyleHelper.appendParagraphStyles(content,
                    paragraphStyleItems, pStartPos, getMessengerInst());
        }
        if (!CollectionUtil.isEmpty(paragraphStyleItems)) {
            param.setMsgType(17);
            if (fontStyle == null) {
                fontStyle = ZMsgProtos.FontStyle.newBuilder().addAllItem(paragraphStyleItems).build();
            } else {
                fontStyle = fontStyle.toBuilder().addAllItem(paragraphStyleItems).build();
            }
            pStartPos += paragraphStyleItems.size();
            paragraphStyleItems.clear();
        }
        // The list is reused after clearing. File styles are positioned from the advanced
        // pStartPos, after the paragraph styles.
        FontStyleHelper.appendFileStyles(VideoBoxApplication.getNonNullInstance(), paragraphStyleItems, gifPathList,
                absolutePathList, pStartPos, originImages,
                getMessengerInst());
        if (!CollectionUtil.isEmpty(paragraphStyleItems)) {
            param.setMsgType(17);
            if (fontStyle == null) {
                fontStyle = ZMsgProtos.FontStyle.newBuilder().addAllItem(paragraphStyleItems).build();
            } else {
                fontStyle = fontStyle.toBuilder().addAllItem(paragraphStyleItems).build();
            }
        }
        if (fontStyle != null) {
            param.setFontStyle(fontStyle);
        }
        if (!CollectionUtil.isEmpty(atInfoList)) {
            ZMsgProtos.AtInfoList.Builder atListBuilder = ZMsgProtos.AtInfoList.newBuilder();
            atListBuilder.addAllAtInfoItem(atInfoList);
            param.setAtInfoList(atListBuilder.build());
        }
        if (replyMessageItem != null) {
            ZMsgProtos.CommentInfo.Builder builder = ZMsgProtos.CommentInfo.newBuilder();
            builder.setThrId(replyMessageItem.threadId);
            builder.setThrTime(replyMessageItem.threadTime);
            builder.setThrOwnerJid(replyMessageItem.threadOwnerJid);
            param.setCommentInfo(builder.build());
        }

        // An empty id means failure. On success any DLP event is reported, and chatHost gets
        // onSendComment for replies or onSendMessage otherwise.
        String msgId = zoomMessenger.sendMessage(param, true);

        if (!StringUtil.isEmptyOrNull(msgId)) {
            if (dlpEventBuilder != null) {
                DlpPolicyHelper.reportPolicyEvent(dlpEventBuilder, msgId, getMessengerInst());
            }
            ChatCallbacks messageListener = chatHost;
            if (messageListener != null) {
                if (replyMessageItem != null) {
                    messageListener.onSendComment(sessionId, replyMessageItem.threadId, msgId);
                } else {
                    messageListener.onSendMessage(sessionId, msgId);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    abstract void updateAttendeeView(boolean showIcon);

    /**
     * The toast shows the target's name, or an empty name when there is no target, and is shown
     * only while a context exists.
     */
    protected void showNoPermissionToast() {
        String attendeeName = selectedAttendee != null ?
                selectedAttendee.name : "";
        if (getContext() != null) {
            ToastUtil.showToastWithGravity(getString(us.zoom.videomeetings.R.string.zm_webinar_msg_no_permisson_11380, attendeeName),
                    Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    /**
     * Inserts the attendee bar at index 0, above the existing content, and appends the disabled
     * alert and the legal notice. When allowAtItem is false the whole root is hidden after
     * inflating.
     */
    @Override
    protected void setupViews(ViewGroup root, boolean hideChatList, boolean allowAtItem) {

        if (root == null) {
            return;
        }

        View chatBuddyView = LayoutInflater.from(getContext()).inflate(us.zoom.videomeetings.R.layout.zm_meeting_channel_buddy, null);
        chatBuddyPanel = chatBuddyView.findViewById(us.zoom.videomeetings.R.id.chatBuddyPanel);
        currentItemText = chatBuddyView.findViewById(us.zoom.videomeetings.R.id.txtCurrentItem);
        currentItemText.setTextColor(getResources().getColorStateList(us.zoom.videomeetings.R.color.zm_button_text_no_disable));
        root.addView(chatBuddyView, 0);
        chatBuddyPanel.setOnClickListener(this);
        currentItemText.setOnClickListener(this);

        // alert
        View disabledAlertView = LayoutInflater.from(getContext()).inflate(us.zoom.videomeetings.R.layout.zm_meeting_disabled_alert_view, null);
        disabledAlertLayout = disabledAlertView.findViewById(us.zoom.videomeetings.R.id.llDisabledAlert);
        disabledAlertText = disabledAlertView.findViewById(us.zoom.videomeetings.R.id.txtDisabledAlert);
        root.addView(disabledAlertView);

        View legalNoticeView = LayoutInflater.from(getContext())
                .inflate(us.zoom.videomeetings.R.layout.zm_meeting_legel_notice_question_view, null);
        legalNoticePanel =
                legalNoticeView.findViewById(us.zoom.videomeetings.R.id.panelLegelNotice);
        if (legalNoticePanel != null) {
            updateLegalNoticeVisibility();
            legalNoticePanel.setOnClickListener(this);
        }

        root.addView(legalNoticeView);
        if (!allowAtItem) {
            root.setVisibility(View.GONE);
            return;
        }
        buddyPanelVisible = hideChatList;
        // The first layout pass refreshes the attendee view with its icon. When hideChatList is
        // false, every layout pass disables the picker, removes its drawables and greys its text.
        chatBuddyPanel.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (!layoutChangeHandled) {
                updateAttendeeView(true);
                layoutChangeHandled = true;
            }
            if (!hideChatList) {
                currentItemText.setEnabled(false);
                chatBuddyPanel.setEnabled(false);
                currentItemText.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, null, null);
                currentItemText.setTextColor(
                        getResources().getColorStateList(us.zoom.videomeetings.R.color.zm_ui_kit_color_gray_747487));
            }
        });
    }

    /**
     * Reads sessionId, the announcement flag and an optional threadId from the arguments. It stops
     * silently when the session or messenger is missing. Otherwise it configures the session,
     * updates the input panel, refreshes state, and hands any conference context to
     * onConfContextReady.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        sessionId = arguments.getString("sessionId");
        isAnnouncement = arguments.getBoolean("isAnnounceMent");
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        String threadId = arguments.getString("threadId");
        ZoomMessenger zoomMessenger = MsgModelProvider.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        ZoomChatSession session = zoomMessenger.getSessionById(sessionId);
        if (session == null) {
            return;
        }
        // The thread item must be resolved before inputPanel.update, which reads
        // isThreadReply.
        if (!TextUtils.isEmpty(threadId)) {
            if (zoomMessenger.getMyself() == null) {
                return;
            }
            ZoomMessage threadMessage = session.getMessageById(threadId);
            // A type 3 thread becomes the direct target, rebuilt from the message and then
            // re-resolved by GUID against the current user list.
            if (threadMessage != null) {
                boolean isMyMsg = isMyMessage(threadMessage);
                MMMessageItem item = MMMessageItem.initWithZoomMessage(getMessengerInst(), getNavContext(), threadMessage,
                        sessionId, zoomMessenger, isGroup, isMyMsg, getContext(), buddyMetaInfo, null);
                replyMessageItem = item;
                if (item != null) {
                    isThreadReply = true;
                    if (item.meetChatMsgType == 3) {
                        selectedAttendee = buildAttendeeFromMessage(item);
                        refreshAttendeeFromUser();
                    }
                }
            }
        }
        configureSession(sessionId, session.isGroup(), SessionStateUtil.checkSession(sessionId, getMessengerInst()));
        inputPanel.update(getTempFileKey(), rootView, sessionId, isGroup, isThreadReply);
        refreshInputState();
        if (isThreadReply) {
            if (commandEditText != null) {
                commandEditText.requestFocus();
            }
        }
        refreshUiState();
        IDefaultConfContext confContext = ConfInstManager.getInstance().getConfContext();
        if (confContext == null) {
            return;
        }
        onConfContextReady(confContext);
    }

    /**
     * Applies the attendee picked by the selector. The attendee view is refreshed even when the
     * result carries no item.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_ATTENDEE && resultCode == Activity.RESULT_OK && data != null) {
            ConfChatAttendeeItem item = (ConfChatAttendeeItem) data.getSerializableExtra("EXTRA_WEBINAR_BUDDY");
            if (item != null) {
                selectedAttendee = item;
                disabledAlertLayout.setVisibility(View.GONE);
            }
            updateAttendeeView(false);
        }
    }

    /**
     * Registration here pairs with removal in onDestroyView, so events stop arriving before the
     * view is torn down.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ZMLog.d(TAG, "onViewCreated");
        registerUiListener();
    }

    /**
     * Each resume re-reads the chat state so it catches changes made while paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshChatState();
    }

    @Override
    public void onDestroyView() {
        unregisterUiListener();
        super.onDestroyView();
    }

    /**
     * Commands 93 and 208 re-register the legal notice sink, and 30 and 31 refresh the chat state.
     * Command 190 refreshes only when bit 2 of the value is set: for example, 6 refreshes and 4
     * does not. Commands 239, 241 and 242 queue their sinks but return false.
     */
    protected boolean handleStatusCommand(@NonNull ConfStatusEvent statusEvent) {
        switch (statusEvent.getCmd()) {
            case 93:
            case 208:
                registerLegalNoticeSink();
                return true;
            case 190:
                long changeBits = statusEvent.getValue();
                if ((changeBits & 2L) == 2L) {
                    refreshChatState();
                }
                return true;
            case 30:
            case 31:
                refreshChatState();
                return true;
            case 151:
                onNoOp();
                return false;
            case 239: {
                registerE2eeArchiveSink();
                return false;
            }
            case 241:
            case 242: {
                registerChatDisableSink();
                return false;
            }
        }
        return false;
    }


    /**
     * Commands 1, 50 and 51 refresh attendee status at once. Command 46 queues a rename update for
     * the user. Any other command returns false.
     */
    public boolean handleUserStatusChanged(int confInstType, int cmd, long userId, int userAction) {
        ZMLog.d(TAG, "onUserStatusChanged");
        switch (cmd) {
            case 1:
            case 50:
            case 51:
                refreshAttendeeStatus();
                return true;
            case 46:
                getNonNullEventTaskManagerOrThrowException().pushLater("sinkOnUserRenamed",
                        new EventAction() {
                            @Override
                            public void run(@NonNull IUIElement target) {
                                if (target instanceof BaseMeetingChatInputFragment) {
                                    BaseMeetingChatInputFragment chatFragment = (BaseMeetingChatInputFragment) target;
                                    chatFragment.onUserRenamed(confInstType, userId);
                                } else {
                                    ErrorReporter.reportMessage("ConfChatFragment onUserEvents");
                                }
                            }
                        });
                return true;
        }
        return false;
    }

    protected abstract void refreshAttendeeStatus();

    protected void onWebinarCurrentItemRefresh() {
    }

    /**
     * Events of conference instance type 4 are ignored. Joins are handled at once by onUsersJoin,
     * and leaves are queued to update guest notices and then refresh the chat state.
     */
    public boolean handleUserEvents(int confInstType, boolean bPending, int eventType, @NonNull List<ConfUserEvent> userEvents) {
        ZMLog.d(TAG, "onUserEvents");
        if (confInstType == 4) {
            return false;
        }
        switch (eventType) {
            case 0:// user join
                onUsersJoin(userEvents);
                return true;
            case 1: // user left
                getNonNullEventTaskManagerOrThrowException().pushLater("sinkConfChatUserLeft", new EventAction() {
                    @Override
                    public void run(@NonNull IUIElement target) {
                        if (target instanceof BaseMeetingChatInputFragment) {
                            BaseMeetingChatInputFragment chatFragment = (BaseMeetingChatInputFragment) target;
                            if (userEvents.size() > 0) {
                                chatFragment.onUsersLeft(userEvents);
                            }
                            chatFragment.refreshChatState();
                        } else {
                            ErrorReporter.reportMessage("ZmMeetingChatInputFragment onUserEvents");
                        }
                    }
                });
                return true;
        }
        return false;
    }
}
