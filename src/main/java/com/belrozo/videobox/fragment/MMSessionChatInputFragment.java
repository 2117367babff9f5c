/*
 * Collects what the user types or attaches in a one-to-one or group chat and turns it into
 * outgoing messages, keeping hints, buttons and panels in step with the session. onActivityCreated
 * reads the session and thread from the arguments, restores the server draft and refreshes the UI.
 * sendInput is the entry for a send: with file storage on in a non-E2E chat it sends text and
 * attachments together, otherwise it sends photos or a file apart from the text. Composed sends go
 * through sendMessageWithDlp, which checks plain messages against a DLP policy before
 * sendTextMessageCore builds the message with mentions, font styles, files, previews and reply
 * info. Image and file lists are prepared on an io thread with RxJava and handed back on the main
 * thread, and both subscriptions are added to the shared disposables.
 */
package com.belrozo.videobox.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.cmmlib.AppUtil;
import com.belrozo.videobox.model.MessageActionType;
import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.ZMsgProtos;
import com.belrozo.videobox.ptapp.ZoomLogEventTracking;
import com.belrozo.videobox.ptapp.mm.DraftSyncAdapter;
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
import com.belrozo.videobox.view.mm.MMMessageItem;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import us.zoom.core.data.FileInfo;
import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.ZmBaseApplication;
import us.zoom.libtools.storage.PreferenceUtil;
import us.zoom.libtools.utils.ZmMimeTypeUtils;
import us.zoom.module.api.IMainService;
import us.zoom.proguard.ActivityStateUtil;
import us.zoom.proguard.AlertDialogBuilder;
import us.zoom.proguard.AtAllPermissionUtil;
import us.zoom.proguard.BaseShortcutAdapter;
import us.zoom.proguard.BuddyNameUtil;
import us.zoom.proguard.CallbackContext;
import us.zoom.proguard.ChatAppPictureUtil;
import us.zoom.proguard.ChatOption;
import us.zoom.proguard.ChatOptionHelper;
import us.zoom.proguard.CollectionUtil;
import us.zoom.proguard.CommandPopupWindow;
import us.zoom.proguard.ContextMenuDialog;
import us.zoom.proguard.DefaultChatInputPanel;
import us.zoom.proguard.DefaultInputPanel;
import us.zoom.proguard.DeviceUtil;
import us.zoom.proguard.DialogUtil;
import us.zoom.proguard.DlpPolicyHelper;
import us.zoom.proguard.ErrorReporter;
import us.zoom.proguard.FileCopyUtil;
import us.zoom.proguard.FileSizeChecker;
import us.zoom.proguard.FontStyleHelper;
import us.zoom.proguard.FragmentStateUtil;
import us.zoom.proguard.IInputPanelCallback;
import us.zoom.proguard.ImageCompressUtil;
import us.zoom.proguard.INavContext;
import us.zoom.proguard.KeyboardUtil;
import us.zoom.proguard.MessageActionParser;
import us.zoom.proguard.MessengerProvider;
import us.zoom.proguard.MimeFileUtil;
import us.zoom.proguard.ModuleManager;
import us.zoom.proguard.NavContextHelper;
import us.zoom.proguard.OnContextMenuClickListener;
import us.zoom.proguard.PathListUtil;
import us.zoom.proguard.PersistentMeetingInfo;
import us.zoom.proguard.PickerLimitTipsDialog;
import us.zoom.proguard.SelectEveryoneJidUtil;
import us.zoom.proguard.SendPayload;
import us.zoom.proguard.SendResultListener;
import us.zoom.proguard.SessionInfoUtil;
import us.zoom.proguard.StringBuilderUtils;
import us.zoom.proguard.StringFormatUtil;
import us.zoom.proguard.StringUtil;
import us.zoom.proguard.TextInputHelper;
import us.zoom.proguard.TextSpanFormatter;
import us.zoom.proguard.ThumbnailUtil;
import us.zoom.proguard.ToastUtil;
import us.zoom.proguard.UploadItemInfo;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

public class MMSessionChatInputFragment extends MMChatInputFragment {
    /**
     * Cap that getMaxInputLength returns for a persistent-meeting group whose meeting type is 1.
     * Mention spans ending at or past the active cap are not sent as mentions.
     */
    private static final int SHORT_MESSAGE_LIMIT = 1024;

    /**
     * Default cap, returned whenever the short persistent-meeting case does not apply, including
     * when the messenger or group cannot be found.
     */
    private static final int LONG_MESSAGE_LIMIT = 4096;

    private int maxMessageLength = LONG_MESSAGE_LIMIT;
    /**
     * Elapsed-realtime time of the last onChatEnabledChanged call that ran. Calls within 200 ms of
     * it are dropped.
     */
    private long lastKeyboardCheckTime = 0;

    /**
     * Shows a notice that the message parts were sent separately. A stored preference flag limits
     * it to one showing: once the flag is set, every later call returns at once. No activity also
     * means no notice, and the flag is left unset.
     */
    private void showSeparateSendNotice() {
        boolean isChannel = false;
        if (PreferenceUtil.readBooleanValue("ZM_MM_E2E_FIRST_SEND_SEPARATE_MESSAGE", false)) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Only a group whose record reports isRoom gets the channel wording; a missing messenger
        // or group falls back to the chat wording.
        if (isGroup) {
            ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
            if (zoomMessenger != null) {
                ZoomGroup group = zoomMessenger.getGroupById(sessionId);
                if (group != null && group.isRoom()) {
                    isChannel = true;
                }
            }
        }
        Dialog dlg = new AlertDialogBuilder.Builder(activity)
                .setMessage(isChannel ? R.string.zm_mm_lbl_message_sent_separately_in_channel_notification_137127 : R.string.zm_mm_lbl_message_sent_separately_in_chat_notification_137127)
                .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                    // The OK button only closes the dialog; there is nothing to undo or record.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        dlg.setCanceledOnTouchOutside(true);
        if (!activity.isFinishing()) {
            // The flag is written just before showing and only when the activity is not finishing,
            // so a notice that cannot be shown is not counted as seen, while one dismissed by an
            // outside touch is.
            PreferenceUtil.saveBooleanValue("ZM_MM_E2E_FIRST_SEND_SEPARATE_MESSAGE", true);
            dlg.show();
        }
    }

    /**
     * Sends a photo list through image preprocessing. Returns false for a null or empty list, and
     * for more than 9 items, where a picker-limit dialog naming 9 is shown and nothing is sent.
     * Otherwise it starts the asynchronous preprocessing and returns true before any message
     * leaves. Example: 10 paths give the dialog and false; 3 paths give true.
     */
    private boolean sendFileListWithLimit(@NonNull SendMsgParams sendRequest,
                                          @Nullable List<String> filePaths) {
        if (!CollectionUtil.isEmpty(filePaths)) {
            if (filePaths.size() > 9) {
                PickerLimitTipsDialog.newInstance(getString(R.string.zm_picker_over_max_count_tips,
                        9)).show(getFragmentManager(),
                        PickerLimitTipsDialog.class.getName());
                return false;
            }
            // A copy is passed, so the background work does not see later changes to the caller's
            // list.
            preprocessImages(sendRequest, new ArrayList<>(filePaths));
            return true;
        }
        return false;
    }

    private boolean sendSingleFileOrUri(@Nullable String filePath) {
        if (StringUtil.isEmpty(filePath)) {
            return false;
        }
        if (filePath.startsWith("content://")) {
            sendContentUri(Uri.parse(filePath));
        } else {
            sendFileByPath(filePath);
        }
        // The file selection is emptied and the attachment panel, send button and multipart
        // adapter are refreshed, so the chip row no longer shows the file that was just sent.
        selectedFilePaths.clear();
        updateAttachmentPanel();
        updateSendButtonState();
        if (multipartFilesAdapter != null) {
            multipartFilesAdapter.refresh();
        }
        return true;
    }

    /**
     * Copies content URIs into local files on the io scheduler, then sends the resulting paths as
     * file attachments of one composed message on the main thread. Plain paths pass through
     * unchanged and empty entries are skipped. A URI whose file info is null, or whose copy fails,
     * is dropped with a log line, so the sent list can be shorter than the input. Without an
     * application context nothing happens at all.
     */
    private void preSendMultipleFileMessage(@NonNull SendMsgParams sendRequest,
                                            @NonNull List<String> filePaths) {

        Context context = ZmBaseApplication.getAppContext();
        if (context == null) {
            return;
        }
        Disposable disposable = Observable.fromArray(filePaths)
                .flatMap(new Function<List<String>, ObservableSource<List<String>>>() {
                    @Override
                    public ObservableSource<List<String>> apply(@NonNull List<String> filePaths) throws Exception {
                        List<String> ret = new ArrayList<>();
                        for (String filePath : filePaths) {
                            if (StringUtil.isEmpty(filePath)) {
                                continue;
                            }
                            if (filePath.startsWith("content://")) {
                                Uri uri = Uri.parse(filePath);
                                // The display name and extension from the file info are combined
                                // with the temp file key to name the local copy.
                                FileInfo fileInfo = ZmMimeTypeUtils.getFileInfo(context, uri);
                                if (fileInfo != null) {
                                    String file = MimeFileUtil.createFileName(
                                            context,
                                            getTempFileKey(),
                                            fileInfo.getDisplayName(),
                                            fileInfo.getExt()
                                    );
                                    if (FileCopyUtil.copyFileFromUri(context, uri, file)) {
                                        ret.add(file);
                                    } else {
                                        ZMLog.d("MMChatInputFragment", "preSendMultipleFileMessage, gif copyFileFromUri failed!");
                                    }
                                }
                            } else {
                                ret.add(filePath);
                            }
                        }
                        return Observable.fromArray(ret);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> filePaths) throws Exception {
                        // The paths go in the file-attachment slot; the photo slot and upload
                        // items stay null.
                        sendComposedMessage(sendRequest, null, filePaths, null);
                    }
                });
        // Added to the shared disposables container together with the other subscription started
        // in this class.
        disposables.add(disposable);
    }

    /**
     * Stand-alone send of one photo. It goes through onResultChoosePhoto, so videos and content
     * URIs are routed as well. Afterwards all selected images and upload items are cleared.
     */
    private boolean sendSinglePhotoPath(@Nullable String photoPath) {
        if (StringUtil.isEmpty(photoPath)) {
            return false;
        }
        onResultChoosePhoto(PathListUtil.toPathList(photoPath), false);
        // Both the image selection and its upload info are dropped, since the photo has already
        // been handed to the routing above.
        selectedImagePaths.clear();
        imageUploadInfos.clear();
        updateAttachmentPanel();
        updateSendButtonState();
        // The multipart panel is hidden outright rather than refreshed as in the single-file path.
        if (multipartFilesPanel != null) {
            multipartFilesPanel.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Normalises picked images into temp files before sending them as the photos of one composed
     * message. Content URIs and local paths are handled alike: GIFs are copied byte for byte,
     * other images are compressed into a png file when the MIME type is image/png and a jpg file
     * otherwise. Local paths containing giphy are kept as they are. Failed copies or compressions
     * are logged and left out of the sent list.
     */
    private void preprocessImages(@NonNull SendMsgParams sendRequest, @NonNull List<String> files) {
        // Snapshot taken on the calling thread, so the background work reads a fixed copy of
        // imageUploadInfos. The temp-file keys are added to this copy only.
        LinkedHashMap<String, UploadItemInfo> copyUploadItems = new LinkedHashMap<>(imageUploadInfos);
        Disposable disposable = Observable.fromArray(files)
                .flatMap(new Function<List<String>, ObservableSource<List<String>>>() {
                    @Override
                    public ObservableSource<List<String>> apply(@NonNull List<String> filePaths) throws Exception {
                        List<String> ret = new ArrayList<>();
                        // Without an application context the list is emitted empty, so
                        // sendComposedMessage still runs, with no photos.
                        Context context = ZmBaseApplication.getAppContext();
                        if (context == null) {
                            return Observable.fromArray(ret);
                        }
                        for (String filePath : filePaths) {
                            // List size before this path is handled; if it grows, the path
                            // produced an output and its upload info must be re-keyed under that
                            // output.
                            int beforeSize = ret.size();
                            if (StringUtil.isEmpty(filePath)) {
                                continue;
                            }
                            if (filePath.startsWith("content://")) {
                                Uri uri = Uri.parse(filePath);
                                String mimeType = MimeFileUtil.getMimeType(context, uri);
                                if (!StringUtil.isEmpty(mimeType)
                                        && "image/gif".equals(mimeType)) {
                                    String file = AppUtil.createTempFile(
                                            "pic",
                                            getTempFileKey(),
                                            "gif"
                                    );
                                    if (MimeFileUtil.copyFileFromUri(context, uri, file)) {
                                        ret.add(file);
                                    } else {
                                        ZMLog.d("MMChatInputFragment", "preprocessImages, gif copyFileFromUri failed!");
                                    }
                                } else {
                                    String ext = "image/png".equals(mimeType) ? "png" : "jpg";
                                    String file = AppUtil.createTempFile(
                                            "pic",
                                            getTempFileKey(),
                                            ext
                                    );
                                    if (ImageCompressUtil.compressImageFromUri(context, uri, file,
                                            1048576)) {
                                        ret.add(file);
                                    } else {
                                        ZMLog.d("MMChatInputFragment", "preprocessImages, compressImageFromUri failed!");
                                    }
                                }
                            } else {
                                String mimetype = ImageCompressUtil.getMimeType(filePath);
                                // Paths containing giphy are sent as they are, without a copy or
                                // compression.
                                if (filePath.contains("giphy")) {
                                    ret.add(filePath);
                                } else if ("image/gif".equals(mimetype)) {
                                    String file = AppUtil.createTempFile(
                                            "pic",
                                            getTempFileKey(),
                                            "gif"
                                    );
                                    if (FileCopyUtil.copyFile(filePath, file)) {
                                        ret.add(file);
                                    } else {
                                        ZMLog.d("MMChatInputFragment", "preprocessImages, copyFile failed!");
                                    }
                                } else {
                                    String ext = "image/png".equals(mimetype) ? "png" : "jpg";
                                    String file = AppUtil.createTempFile(
                                            "pic",
                                            getTempFileKey(),
                                            ext
                                    );
                                    if (ImageCompressUtil.compressImage(filePath, file,
                                            1048576)) {
                                        ret.add(file);
                                    } else {
                                        ZMLog.d("MMChatInputFragment", "preprocessImages, compressImage failed!");
                                    }
                                }
                            }
                            // Re-keys the upload info under the new temp path so the later send
                            // can find it; the entry under the source path stays. Example: a
                            // source /a.gif copied to temp t1.gif maps t1.gif to the info of
                            // /a.gif, or to null when /a.gif had none. A kept giphy path is mapped
                            // to its own info again.
                            if (beforeSize != ret.size()) {
                                UploadItemInfo uploadItem = copyUploadItems.get(filePath);
                                copyUploadItems.put(ret.get(beforeSize), uploadItem);
                            }
                        }
                        return Observable.fromArray(ret);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> filePaths) throws Exception {
                        // Photos go in the photo slot together with the re-keyed map; file
                        // attachments stay null.
                        sendComposedMessage(sendRequest, filePaths, null, copyUploadItems);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Routes picked items. Content URIs with a video/ MIME type and local video files are sent as
     * files. Other URIs are sent through sendImageByUri, and other local paths are handled as photos.
     */
    private void onResultChoosePhoto(List<String> list, boolean isTakePhoto) {
        ZMLog.d("MMChatInputFragment", "onResultChoosePhoto() called");
        if (list == null || list.isEmpty()) {
            return;
        }
        Context context = ZmBaseApplication.getAppContext();
        if (context == null) {
            return;
        }
        for (String path : list) {
            if (path.startsWith("content:")) {
                Uri uri = Uri.parse(path);
                String mimetype = MimeFileUtil.getMimeType(context, uri);
                // A MIME type that cannot be read, or one that is not video, sends the URI as an
                // image with the temp file key.
                if (!StringUtil.isEmpty(mimetype) && mimetype.startsWith("video/")) {
                    sendContentUri(uri);
                } else {
                    sendImageByUri(uri, getTempFileKey());
                }
            } else if (ZmMimeTypeUtils.isVideoFile(path)) {
                sendFileByPath(path);
            } else {
                handlePickedPath(path, isTakePhoto);
            }
        }
    }

    /**
     * Input is sendable whenever chat input is not disabled; the visibility checks below build on
     * this.
     */
    @Override
    protected boolean canSendInput() {
        return !isChatInputDisabled();
    }

    /**
     * The bottom bar views show only while the box is empty, and both input view arguments get the
     * same visibility.
     */
    @Override
    protected void updateBottomBar(boolean hasInput) {
        boolean visible = !hasInput;
        updateInputViews(visible, visible);
    }

    /**
     * Picks the hint by priority: announcement text first, then the thread-reply text, otherwise
     * the name-based hint from refreshInputHint.
     */
    @Override
    protected void updateInputHint() {
        if (isAnnouncement) {
            if (commandEditText != null) {
                commandEditText.setHint(R.string.zm_msg_announcements_hint_143931);
            }
            return;
        }
        if (isThreadReply) {
            if (commandEditText != null) {
                commandEditText.setHint(R.string.zm_lbl_type_message_replay_hint_143931);
            }
            return;
        }
        refreshInputHint();
    }

    /**
     * Shows the send-file button only when there is input and input can be sent.
     */
    @Override
    protected void updateSendButtonVisibility(boolean hasInput) {
        sendFileButton.setVisibility(hasInput && canSendInput() ? View.VISIBLE : View.GONE);
    }

    /**
     * File attachment support follows the messenger's record-message setting.
     */
    @Override
    protected boolean supportsFileAttachment() {
        return MessengerProvider.getInstance().isEnableRecordMessage();
    }

    /**
     * The send-file button needs sendable input, an input helper, and an enabled panel; otherwise
     * it is hidden.
     */
    @Override
    protected void updateSendVisibility() {
        if (isChatInputDisabled() || !canSendInput()) {
            sendFileButton.setVisibility(View.GONE);
        } else {
            if (inputHelper != null
                    && TextInputHelper.isPanelEnabled(getMessengerInst())) {
                sendFileButton.setVisibility(View.VISIBLE);
            } else {
                sendFileButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sending files is refused when file transfer is disabled for the messenger or when the peer's
     * meta info marks a room contact. A null meta info does not block.
     */
    @Override
    public boolean canSendFile() {
        if (getMessengerInst().isFileTransferDisabled() || (buddyMetaInfo != null && buddyMetaInfo.isZoomRoomContact())) {
            return false;
        }
        return true;
    }

    /**
     * True only when the session does not use external file storage and the messenger reports a
     * file-and-text message option of 1; a missing messenger gives false. sendInput uses this to
     * choose between sending text and attachments together or apart.
     */
    @Override
    public boolean isFileStorageEnabled() {
        if (fileStorageViewModel != null && fileStorageViewModel.isExternalFileStorage(sessionId)) {
            return false;
        }
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        return zoomMessenger != null && zoomMessenger.getFileAndTextMsgOption() == 1;
    }

    /**
     * Send is enabled when there is text or a selected image, the text is at most 500 characters,
     * and there are pending previews or a session id.
     */
    @Override
    public void refreshSendButton() {
        if (sendButton != null && commandEditText != null) {
            // Example: 600 typed characters disable send even with an image selected. An empty box
            // with one selected image and a non-empty session id enables it, since 0 is within the
            // 500 limit.
            sendButton.setEnabled(
                    ((commandEditText.length() > 0 || selectedImagePaths.size() > 0)
                            && (commandEditText.length() <= 500)
                            && (!CollectionUtil.isEmpty(pendingPreviews) || !TextUtils.isEmpty(sessionId)))
            );
        }
    }

    /**
     * On tablets, pads the bottom container by the keyboard height while the keyboard is open and
     * by zero otherwise. In landscape the narrow navigation bar width is subtracted first.
     * Example: a 600 px keyboard and a 48 px bar give 552 px of bottom padding in landscape and
     * 600 px in portrait.
     */
    @Override
    public void updateTabletKeyboardPadding() {
        if (!isAdded() || !DeviceUtil.isTablet(getContext())) {
            return;
        }
        if (keyboardDetector != null) {
            int paddingBottom = keyboardDetector.getKeyboardHeight();
            if (!DeviceUtil.isPortrait(getContext())) {
                paddingBottom -= getResources().getDimensionPixelSize(R.dimen.zm_tablet_navigation_bar_width_narrow);
            }
            bottomContainer.setPaddingRelative(0, 0, 0, keyboardDetector.isKeyboardOpen() ? paddingBottom : 0);
        }
    }

    /**
     * Builds a named hint from the group or buddy. A missing group or buddy, or an empty name,
     * falls back to the plain hint, and a room buddy gets the cannot-chat hint. With no session
     * id, messenger or edit box nothing changes.
     */
    @Override
    protected void refreshInputHint() {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        if (zoomMessenger == null || commandEditText == null) {
            return;
        }
        if (isGroup) {
            // group
            ZoomGroup group = zoomMessenger.getGroupById(sessionId);
            if (group == null) {
                commandEditText.setHint(R.string.zm_lbl_type_message_hint_143931);
            } else {
                String name = group.getGroupName();

                // The topic-name string, when not empty, replaces the group name in the hint.
                String topicNames = group.getChatTopicDisplayNameListHelper(true, 3);
                if (!TextUtils.isEmpty(topicNames)) {
                    name = topicNames;
                }
                if (TextUtils.isEmpty(name)) {
                    commandEditText.setHint(R.string.zm_lbl_type_message_hint_143931);
                } else {
                    String hint = getString(R.string.zm_lbl_type_message_with_name_hint_143931, name);
                    // The named hint is posted to mainHandler, so setHintText runs after this call
                    // returns and measures the box at that later time.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setHintText(hint);
                        }
                    });
                }
            }
        } else {
            ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(sessionId);
            if (buddy == null) {
                commandEditText.setHint(R.string.zm_lbl_type_message_hint_143931);
            } else if (buddy.isZoomRoom()) {
                commandEditText.setHint(R.string.zm_hint_cannot_chat_zoomroom);
            } else {
                String name = buddy.getScreenName();
                if (TextUtils.isEmpty(name)) {
                    commandEditText.setHint(R.string.zm_lbl_type_message_hint_143931);
                } else {
                    String hint = getString(R.string.zm_lbl_type_message_with_name_hint_143931, name);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setHintText(hint);
                        }
                    });
                }
            }
        }
    }

    /**
     * Submits an edit of editingMessage with the box's current text. It rebuilds the mention list
     * from the command spans, collects the current font styles and, for type 17 messages, carries
     * over the original items whose type is in range. The text then goes through the DLP check:
     * allow or a confirmed warning edits and records the event, block shows a warning, and no
     * match edits directly and clears the box. The keyboard is hidden at the end whenever that
     * point is reached.
     */
    @Override
    protected void prepareMentionsAndEdit() {
        if (getContext() == null || commandEditText == null) {
            return;
        }
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        MentionGroupMgr mentionGroupMgr = zoomMessenger.getMentionGroupMgr();
        // With mention groups on, the group manager is required; without it nothing is edited.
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

        List<ZMsgProtos.AtInfoItem> atInfoItemList = new ArrayList<>();
        List<TextCommandHelper.CommandSpan> atMembers = new ArrayList<>();
        // Spans of types 2 and 3 are merged into one list and handled by the same loop.
        List<TextCommandHelper.CommandSpan> atRoles = commandEditText.getCommandSpans(2);
        List<TextCommandHelper.CommandSpan> atUsers = commandEditText.getCommandSpans(3);
        atMembers.addAll(atRoles);
        atMembers.addAll(atUsers);
        if (!atMembers.isEmpty()) {
            for (TextCommandHelper.CommandSpan cmdSpan : atMembers) {
                ZMsgProtos.AtInfoItem.Builder atInfoItem = ZMsgProtos.AtInfoItem.newBuilder();

                String content = commandEditText.getText().subSequence(cmdSpan.getStart(),
                        cmdSpan.getEnd()).toString();
                boolean appendBlank = false;
                if (content.endsWith(" ")) {
                    appendBlank = true;
                }
                atInfoItem.setJid(cmdSpan.getJid());
                atInfoItem.setPositionStart(cmdSpan.getStart());
                // The end position leaves out the span's last character, and one more when the
                // span text ends in a space. Example: a span from 10 to 16 whose text ends in a
                // space gives end 14; without the space it gives 15.
                atInfoItem.setPositionEnd(cmdSpan.getEnd() - (appendBlank ? 2 : 1));
                if (cmdSpan.getType() == 2) {
                    if (zoomMessenger.isEnableMentionGroups() && mentionGroupMgr != null && mentionGroupMgr.isMentionGroup(cmdSpan.getJid())) {
                        atInfoItem.setType(4);
                    } else {
                        atInfoItem.setType(1);
                    }
                } else if (cmdSpan.getType() == 3) {
                    atInfoItem.setType(3);
                } else {
                    atInfoItem.setType(0);
                }
                // A span whose current text differs from its label is skipped, so no mention item
                // is built from it.
                if (!StringUtil.equals(content, cmdSpan.getLabel())) {
                    continue;
                }
                // Spans ending at or past the input cap are left out of the mention list.
                if (cmdSpan.getEnd() < getMaxInputLength()) {
                    // An everyone mention becomes type 2 with the session's everyone jid when
                    // allowed. Otherwise a toast is shown, but the item is still added with the
                    // type it had before.
                    if (StringUtil.equals(cmdSpan.getJid(), "jid_select_everyone")
                            || TextUtils.equals(cmdSpan.getJid(), SelectEveryoneJidUtil.getJid(sessionId))) {
                        if (AtAllPermissionUtil.canAtAll(zoomMessenger, sessionId)) {
                            hasAtAll = true;
                            atInfoItem.setType(2);
                            atInfoItem.setJid(SelectEveryoneJidUtil.getJid(sessionId));
                        } else {
                            ToastUtil.show(getString(R.string.zm_hint_at_all_disabled_467643), Toast.LENGTH_LONG);
                        }
                    }
                    atInfoItemList.add(atInfoItem.build());
                }
            }
        }

        // Carried-over style items are placed at this length plus the number of items already
        // collected. Example: text of 20 characters with 3 current style items puts the first
        // carried-over item at 23 and the next at 24.
        int oldLength = commandEditText.getText().length();
        List<ZMsgProtos.FontStyleItem> currentFontStyle = new ArrayList<>();
        FontStyleHelper.collectFontStyles(commandEditText.getText(), currentFontStyle,
                oldLength, getMessengerInst());

        int offset = currentFontStyle.size();
        List<ZMsgProtos.FontStyleItem> origFontStyleItems = new ArrayList<>();
        // Only type 17 messages carry original style items to preserve.
        if (editingMessage.getMessageType() == 17) {
            long version = zoomMessenger.getFontStyleVersion();
            ZMsgProtos.FontStyle origFontStyle = editingMessage.getFontStyte();
            if (origFontStyle != null && origFontStyle.getItemList() != null) {
                for (ZMsgProtos.FontStyleItem item : origFontStyle.getItemList()) {
                    if (!item.hasType()) {
                        continue;
                    }
                    long type = item.getType();
                    // Items with type 1073741824, below 1048576, or at or above 549755813888 are
                    // dropped. The rest keep their other data but get a zero-width position and
                    // the current style version.
                    if (1073741824L == type || type < 1048576L
                            || type >= 549755813888L) {
                        continue;
                    }
                    origFontStyleItems.add(ZMsgProtos.FontStyleItem.newBuilder(item)
                            .setStartpos(oldLength + offset)
                            .setEndpos(oldLength + offset)
                            .setVersion(version)
                            .build());
                    offset += 1;
                }
            }
        }
        // A null text is checked as an empty string.
        IMProtos.DlpPolicyCheckResult dlpCheckResult = DlpPolicyHelper.checkDlpPolicy(commandEditText.getText() != null ?
                commandEditText.getText().toString() : "", getMessengerInst());
        if (dlpCheckResult != null && dlpCheckResult.getResult()) {
            final IMProtos.DlpPolicy policy = dlpCheckResult.getPolicy();
            if (policy != null) {
                int action = policy.getActionType();
                final IMProtos.DlpPolicyEvent.Builder dlpEvent = DlpPolicyHelper.buildDlpEvent(
                        getContext(),
                        policy.getPolicyID(),
                        dlpCheckResult.getContent(),
                        dlpCheckResult.getKeyword(),
                        sessionId,
                        isGroup, getMessengerInst());
                if (dlpEvent != null) {
                    // 1 - allow, 2 - warning, 3 - block.
                    switch (action) {
                        // Allow: the edit goes through at once, and the DLP event is recorded only
                        // if the edit succeeds.
                        case 1:
                            dlpEvent.setUserActionType(1);
                            if (getMessengerInst().editMessageByXMPPGuid(session,
                                    commandEditText.getText(), editMessageGuid, sessionId, editMessageFlag,
                                    false, getString(R.string.zm_msg_e2e_fake_message),
                                    atInfoItemList, hasAtAll, origFontStyleItems, currentFontStyle)) {
                                DlpPolicyHelper.recordDlpEvent(dlpEvent, editMessageGuid, getMessengerInst());
                                attachButton.setEnabled(false);
                                voiceButton.setEnabled(false);
                            }
                            break;
                        // Warning: the edit waits for the dialog; the confirm button edits and
                        // records, the other button cancels the event. With a host that is not a
                        // ZMActivity no dialog appears and nothing is edited.
                        case 2:
                            if(getActivity() instanceof ZMActivity){
                                DlpPolicyHelper.showDlpDialog(
                                        (ZMActivity) getActivity(),
                                        policy.getPolicyName(),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dlpEvent.setUserActionType(2);
                                                if (commandEditText != null && getMessengerInst().editMessageByXMPPGuid(session,
                                                        commandEditText.getText(), editMessageGuid, sessionId, editMessageFlag,
                                                        false, getString(R.string.zm_msg_e2e_fake_message),
                                                        atInfoItemList, hasAtAll, origFontStyleItems, currentFontStyle)) {
                                                    DlpPolicyHelper.recordDlpEvent(dlpEvent, editMessageGuid, getMessengerInst());
                                                    attachButton.setEnabled(false);
                                                    voiceButton.setEnabled(false);
                                                }
                                            }
                                        },
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                DlpPolicyHelper.cancelDlpEvent(dlpEvent, getMessengerInst());
                                            }
                                        }
                                );
                            }
                            break;
                        // Block: only the warning is shown; the edit is not sent and the box keeps
                        // its text.
                        case 3:
                            if(getActivity() instanceof ZMActivity){
                                DlpPolicyHelper.showDlpWarning(
                                        (ZMActivity) getActivity(),
                                        dlpEvent,
                                        policy.getPolicyName(),
                                        getMessengerInst());
                            }
                            break;
                    }
                }
            }
        } else {
                // Reached when no policy matched. Only this path also passes whether the original
                // had app preview cards, and only it ends editing and clears the box after a
                // successful edit.
                boolean hasPreviews = editingMessage!= null && editingMessage.getAppPreviewCardCount() > 0;
                if (getMessengerInst().editMessageByXMPPGuid(session,
                        commandEditText.getText(), editMessageGuid, sessionId, editMessageFlag,
                        false, getString(R.string.zm_msg_e2e_fake_message),
                        atInfoItemList, hasAtAll, origFontStyleItems, currentFontStyle, hasPreviews)) {
                    attachButton.setEnabled(false);
                    voiceButton.setEnabled(false);
                    isEditingMessage = false;
                    commandEditText.setText("");
                    updateTextCount(0);
                }
        }
        if (getActivity() != null) {
            KeyboardUtil.hideKeyboard(getActivity(), commandEditText);
        }
    }



    @Override
    protected String getFragmentClassName() {
        return ChatShortcutsFragment.class.getName();
    }

    /**
     * Opens a bottom sheet for choosing where to send a file from. It needs file send permission,
     * a messenger, a ZMActivity host and a fragment manager; a host of another type is reported as
     * a ClassCastException and the method returns. The all-files entry is always in the list, plus
     * one entry per file integration other than type 1 when integrations may be shown. The sheet
     * is shown only when the main service is available.
     */
    @Override
    protected void onClickSendFile() {
        if (!checkFileSendPermission(true)) {
            return;
        }
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        if (getActivity() == null) {
            return;
        }
        if (!(getActivity() instanceof ZMActivity)) {
            ErrorReporter.reportError(new ClassCastException(
                    StringBuilderUtils.create("MMChatInputFragment-> onClickBtnSendFile: ").append(getActivity())
                            .toString()));
            return;
        }
        ZMActivity zmActivity = (ZMActivity) getActivity();

        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }

        List<ShareMenuItem> menuItems = new ArrayList<>();
        menuItems.add(new ShareMenuItem(
                getString(R.string.zm_btn_share_all_file), 0, 0));
        IMProtos.FileIntegrations integrations = zoomMessenger.getListForFileIntegrationShare();
        if (integrations != null && integrations.getDataCount() > 0 && canShowFileIntegrations(zmActivity)) {
            for (IMProtos.FileIntegrationData integration : integrations.getDataList()) {
                // Type 1 integrations are not offered in this menu.
                if (integration.getType() == 1) {
                    continue;
                }
                ShareMenuItem item = createShareMenuItem(integration.getType());
                if (item != null) {
                    menuItems.add(item);
                }
            }
        }
        // Sorting happens after all items are in, so ShareMenuItemComparator alone decides the
        // final order, including where the all-files entry lands.
        Collections.sort(menuItems, new ShareMenuItemComparator());
        BaseShortcutAdapter adapter = new BaseShortcutAdapter(requireContext()) {

            @NonNull
            @Override
            protected String getChatAppShortCutPicture(@Nullable Object data) {
                return ChatAppPictureUtil.getChatAppPicture(MessengerProvider.getInstance(), data);
            }
        };
        adapter.addAll(menuItems);
        IMainService mainService = ModuleManager.getInstance().getService(IMainService.class);
        if (mainService != null) {
            new ContextMenuDialog.BottomListDialogBuilder(zmActivity)
                    .setTitleView(mainService.createListViewDialogTitleView(zmActivity, null,
                            getString(R.string.zm_lbl_content_send_a_file_256640)))
                    .setAdapter(adapter, new OnContextMenuClickListener() {
                        @Override
                        public void onContextMenuClick(View view, int which) {
                            // The tapped row is looked up by position in the adapter; a null item
                            // does nothing.
                            ShareMenuItem item = (ShareMenuItem) adapter.getItem(which);
                            if (item == null) {
                                return;
                            }
                            handleShareMenuItem(item);
                        }
                    })
                    .create()
                    .show(fm);
        }
    }

    /**
     * Returns a default input panel with sending turned on.
     */
    @Override
    protected IInputPanelCallback createInputBridge() {
        DefaultInputPanel bridge = new DefaultInputPanel();
        bridge.setSupportsSend(true);
        return bridge;
    }

    /**
     * Opens the file picker after three gates: file send permission, a ready thread model when the
     * input type is 0 and a model exists, and the storage permission check under request code
     * 7001. When the storage check returns false the picker is not opened here.
     */
    @Override
    protected void onClickPickFile() {
        if (!checkFileSendPermission(true)) {
            return;
        }

        if (getInputType() == 0 && threadsViewModel != null && !threadsViewModel.isThreadReady()) {
            return;
        }

        if (FragmentStateUtil.checkStoragePermission(this, 7001)) {
            openFilePicker();
        }
    }


    /**
     * Picked files take the same routing as chosen photos, keeping the take-photo flag.
     */
    @Override
    void onSelectedFiles(List<String> paths, boolean isTakePhoto) {
        onResultChoosePhoto(paths, isTakePhoto);
    }

    @NonNull
    @Override
    public ChatOption getChatOption() {
        return ChatOptionHelper.getInstance();
    }

    /**
     * Every getMessengerInst call in this class resolves to the MessengerProvider singleton, the
     * same object some methods here reach through MessengerProvider.getInstance directly.
     */
    @NonNull
    @Override
    public CallbackContext getMessengerInst() {
        return MessengerProvider.getInstance();
    }

    @NonNull
    @Override
    public INavContext getNavContext() {
        return NavContextHelper.getInstance();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.zm_chat_im_input;
    }

    /**
     * Uses the hot Giphy list the messenger reports when it is not empty, passing it straight to
     * the panel callback with result 0 and this session. A null or empty list calls
     * getHotGiphyInfo with the session id and 8 instead.
     */
    @Override
    public void requestHotGiphy() {
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        List<String> hotList = zoomMessenger.checkIfNeedUpdateHotGiphyInfo();
        if (hotList == null || hotList.isEmpty()) {
            zoomMessenger.getHotGiphyInfo(sessionId, 8);
        } else {
            IInputPanelCallback panelCallback = inputPanelCallback;
            if (panelCallback != null) {
                panelCallback.Indicate_GetHotGiphyInfoResult(0, "", hotList, "", sessionId);
            }
        }
    }

    /**
     * Returns 1024 only for a persistent-meeting group whose meeting type is 1, and 4096
     * otherwise, including when the messenger or group is missing. Example: hasPersistentMeeting
     * false gives 4096 without any lookup.
     */
    @Override
    protected int getMaxInputLength() {
        boolean isShortLimit = false;
        if (hasPersistentMeeting) {
            ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
            if (zoomMessenger == null) {
                return LONG_MESSAGE_LIMIT;
            }
            ZoomGroup group = zoomMessenger.getGroupById(sessionId);
            if (group == null) {
                return LONG_MESSAGE_LIMIT;
            }
            PersistentMeetingInfo meetingInfo = group.getPersistentMeetingInfo(false);

            // The meeting type is a nullable object, so it is null-checked before the comparison
            // with 1.
            isShortLimit = (meetingInfo != null && meetingInfo.getMeetingType() != null
                    && meetingInfo.getMeetingType() == 1);

        }
        return isShortLimit ? SHORT_MESSAGE_LIMIT : LONG_MESSAGE_LIMIT;
    }

    /**
     * Only asks for the soft keyboard on the edit box; this method never hides it.
     */
    @Override
    public void updateKeyboardVisibility() {
        KeyboardUtil.showKeyboard(getActivity(), commandEditText);
    }

    @Override
    protected int getItemLayoutResId() {
        return R.layout.zm_im_addrbook_item;
    }

    /**
     * Handles an action string from a message button. The type and parameters both come from the
     * action string; an unknown type does nothing. SENDHTTPMSG runs the parsed request, SENDMSG
     * sends the message parameter as text or slash command, and COPYMSG puts it into the edit box,
     * as a slash-command tag when its type is empty or 2. data is used as the jid.
     */
    @Override
    public void handleMessageAction(String data, String action) {
        MessageActionType type = MessageActionType.parseType(action);
        if (type == null) {
            return;
        }
        Map<String, String> params = MessageActionParser.parse(action);
        if (type == MessageActionType.SENDHTTPMSG) {
            if (httpMessageCooldown) {
                return;
            }
            if (params == null) {
                return;
            }

            // Extra SENDHTTPMSG actions are dropped for 1000 ms after one runs. The flag is reset
            // on the Timer thread, which then ends.
            httpMessageCooldown = true;
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    httpMessageCooldown = false;
                    timer.cancel();
                }
            }, 1000);
            MessageActionParser.execute(params, getMessengerInst());
        } else if (type == MessageActionType.SENDMSG) {
            // Type 1 sends a plain message; any other non-empty type except 2 is ignored; an empty
            // type or 2 falls through to a slash-command send with data as the jid.
            if (params == null || !params.containsKey("message")) {
                return;
            }

            final String dataType = params.get("type");
            if (!TextUtils.isEmpty(dataType) && !"2".equals(dataType)) {
                if (!TextUtils.isEmpty(dataType) && "1".equals(dataType)) {
                    sendTextMessage(params.get("message"), data, CommandEditText.SendMsgType.MESSAGE);
                }
                return;
            }
            sendTextMessage(params.get("message"), data, CommandEditText.SendMsgType.SLASH_COMMAND);
        } else if (type == MessageActionType.COPYMSG) {
            // COPYMSG needs a type key, though its value may still be empty, which is handled like
            // 2.
            if (params == null || !params.containsKey("type")) {
                return;
            }
            final String dataType = params.get("type");
            if (TextUtils.isEmpty(dataType) || "2".equals(dataType)) {
                // dataType: 1: text message; 2: slash command
                String dataMessage = params.get("message");
                if (TextUtils.isEmpty(dataMessage)) {
                    return;
                }
                // Only the first two words are used for the tag. For "/poll lunch today", the
                // command is "/poll" and the description is "lunch"; the whole message stays as
                // the input text.
                String[] result = dataMessage.split(" ");
                if (result.length > 0) {
                    final String firstWord = result[0];
                    final String description = result.length > 1 ? result[1] : "";
                    if (commandEditText != null) {
                        commandEditText.setText(dataMessage);
                        // If is slash command, build a slash command tag
                        commandEditText.insertCommand(1, firstWord, description,
                                data, 0);
                        commandEditText.setSelection(commandEditText.getText().length());
                    }
                }
            } else if (!TextUtils.isEmpty(dataType) && "1".equals(dataType)) {
                if (commandEditText != null) {
                    // The flag is set before setText; sendInput later passes its inverse to
                    // getSendMsgType when choosing the send type.
                    suppressInputChange = true;
                    commandEditText.setText(params.get("message"));
                    commandEditText.setSelection(commandEditText.getText().length());
                }
            }
        }
    }

    /**
     * Same setup as createInputBridge, but with the chat variant of the panel.
     */
    @Override
    protected TextInputHelper createTextInputHelper() {
        DefaultChatInputPanel helper = new DefaultChatInputPanel();
        helper.setSupportsSend(true);
        return helper;
    }

    /**
     * Sets the fragment up from its arguments. It needs a non-empty sessionId, a messenger and an
     * existing session, and returns at the first one missing, leaving the rest unconfigured. With
     * a threadId and a found root message, a reply item is built and the fragment becomes a thread
     * reply. It then configures the session, updates the panel, restores the draft, applies any
     * default message and refreshes the UI.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        sessionId = args.getString("sessionId");
        // Read before the session check, so it is set even when sessionId is empty and setup
        // stops.
        isAnnouncement = args.getBoolean("isAnnounceMent");
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        threadId = args.getString("threadId");
        defaultMessage = args.getString("defaultMessage", null);
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        ZoomChatSession sessionById = zoomMessenger.getSessionById(sessionId);
        if (sessionById == null) {
            return;
        }

        if (!TextUtils.isEmpty(threadId)) {
            // Thread setup needs the current user; without them the method stops before
            // configuring the session at all.
            if (zoomMessenger.getMyself() == null) {
                return;
            }
            ZoomMessage rootMsg = sessionById.getMessageById(threadId);
            if (rootMsg != null) {
                replyMessageItem = MMMessageItem.createFromMessage(getMessengerInst(), getNavContext(), rootMsg, sessionId, zoomMessenger, isGroup, isMyMessage(rootMsg), getContext(), buddyMetaInfo, null);
                if (replyMessageItem != null) {
                    // isThreadReply is set only when a reply item was created; a missing root
                    // message leaves a plain chat input.
                    this.isThreadReply = true;
                }
            }
        }

        configureSession(sessionId, sessionById.isGroup(), SessionInfoUtil.isE2ESession(sessionId,
                getMessengerInst()));
        // Must run after reply detection, because it receives isThreadReply.
        inputPanel.update(getTempFileKey(), rootView, sessionId, isGroup, isThreadReply);
        refreshInputState();

        if (isThreadReply && commandEditText != null) {
            commandEditText.requestFocus();
        }

        // The draft is restored first and a non-empty defaultMessage is applied after it, so the
        // argument message is applied last.
        restoreDraft();
        if (!StringUtil.isEmpty(defaultMessage)) {
            applyDefaultMessage(defaultMessage);
        }
        refreshUiState();
    }

    /** Puts the draft the server keeps for the chat (or the thread) in the box, with its files. */
    private void restoreDraft() {
        DraftSyncAdapter drafts = DraftSyncAdapter.getInstance();
        if (drafts.hasDraft(sessionId, threadId)) {
            applyDefaultMessage(drafts.getDraftText(sessionId, threadId));
            // Draft files are wrapped with an empty list, an empty map and the result of
            // isFileStorageEnabled, and the session and thread are passed so
            // restoreDraftAttachments can match them.
            restoreDraftAttachments(sessionId, threadId, new CommandTextInfo(drafts.getDraftFiles(sessionId, threadId),
                    new ArrayList<>(), new HashMap<>(), isFileStorageEnabled()));
        }
    }

    /**
     * Recomputes keyboardVisibility. With the input panel showing and the keyboard open it becomes
     * GONE; with the panel showing and no keyboard it becomes VISIBLE and the panel is shown; with
     * no panel it is VISIBLE. The value is then passed to updatePanelVisibility.
     */
    @Override
    public void onChatEnabledChanged() {
        // debounce for less than 200ms
        final long now = SystemClock.elapsedRealtime();
        // Example: calls at 1000 ms and 1150 ms keep only the first; one at 1250 ms runs, since
        // 250 ms have passed since the last run.
        if (now - lastKeyboardCheckTime < 200) {
            return;
        }
        lastKeyboardCheckTime = now;

        if (inputPanelCallback != null && inputPanelCallback.isPanelShowing()) {
            if (keyboardDetector != null && keyboardDetector.isKeyboardOpen()) {
                keyboardVisibility = View.GONE;
            } else {
                keyboardVisibility = View.VISIBLE;
                inputPanelCallback.setPanelVisible(true);
            }
        } else {
            keyboardVisibility = View.VISIBLE;
        }
        updatePanelVisibility(keyboardVisibility, false);
    }

    /**
     * Same priority as updateInputHint, but does nothing at all when the edit box is null.
     */
    @Override
    protected void resetInputHint() {
        if (commandEditText != null) {
            if (isAnnouncement) {
                commandEditText.setHint(R.string.zm_msg_announcements_hint_143931);
            } else if (isThreadReply) {
                commandEditText.setHint(R.string.zm_lbl_type_message_replay_hint_143931);
            } else {
                refreshInputHint();
            }
        }
    }

     /**
      * Opens the mention popup in group chats only. It returns early for one-to-one chats, a
      * disabled popup, no messenger, no session or activity, and when the user is not in the
      * group. A new popup anchored at anchorView is shown, the host is told a command list opened,
      * and a long-press haptic is played.
      */
     @Override
    public void showMentionPopup() {
        if (!isGroup) {
            return;
        }
        if (isMentionPopupDisabled()) {
            return;
        }
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        if (StringUtil.isEmpty(sessionId) || getActivity() == null) {
            return;
        }

        // The old popup is dismissed before the membership check, so a failed check still closes
        // it without opening a new one.
        if (commandPopup != null) {
            commandPopup.dismiss();
        }

        if (isGroup) {
            ZoomGroup group = zoomMessenger.getGroupById(sessionId);
            if (group == null || !group.amIInGroup()) {
                return;
            }
        }

        commandPopup = new CommandPopupWindow(getActivity(), anchorView, 2,
                sessionId, threadId, isGroup, getMessengerInst(), getNavContext(),
                getItemLayoutResId());
        commandPopup.setOnCommandClickListener(new CommandPopupWindow.OnCommandClickListener() {
            // Only buddy meta info selections are handled: the picked range is stored before
            // selectMentionBuddy runs, and the popup reference is cleared.
            @Override
            public void onCommandClick(@Nullable Object data, int startPos, int endPos) {
                if (data instanceof ZmBuddyMetaInfo) {
                    ZmBuddyMetaInfo buddy = (ZmBuddyMetaInfo) data;
                    commandStartPos = startPos;
                    commandEndPos = endPos;
                    selectMentionBuddy(buddy);
                    commandPopup = null;
                }
            }
        });

        if (this.chatHost != null) {
            this.chatHost.notifyCommandOpened(this.sessionId, 1);
        }
        commandPopup.show();
        if (getView() != null) {
            getView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
    }

    /**
     * Only sets the dirty flag; no views change here.
     */
    @Override
    public void updateSendEnabledState() {
        sendEnabledDirty = true;
    }


    /**
     * Sends one image file as its own message. For an existing file, GIFs over 8388608 bytes are
     * refused with an alert, then file-type access and size limits apply, using the external limit
     * in a one-to-one chat with an external user. The type follows the MIME type: 6 for GIF, 5 for
     * PNG, 1 otherwise. In an external-storage session, unless from the camera, it becomes a type
     * 15 share message. A non-empty id is reported to chatHost.
     */
    @Override
    public void sendImageFile(String filePath, boolean isTakePhoto) {
        if (getContext() == null) {
            return;
        }
        ZMLog.d("MMChatInputFragment", "sendImage, filePath=%s", filePath);
        if (StringUtil.isEmpty(filePath)) {
            ZMLog.e("MMChatInputFragment", "sendImage, failed");
            return;
        }
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        String mimeType = ImageCompressUtil.getMimeType(filePath);

        File file = new File(filePath);
        // A path that is not an existing regular file skips all size checks and is still sent.
        if (file.exists() && file.isFile()) {
            if ("image/gif".equals(mimeType)
                    && file.length() > 8388608L) {
                DialogUtil.showAlert(
                        getActivity(),
                        null,
                        getString(R.string.zm_msg_img_too_large)
                );
                return;
            }

            String ext = MimeFileUtil.getExtension(file.getName());
            if (ext != null) {
                ext = MimeFileUtil.getExtension(file.getName());
            } else {
                ext = "";
            }
            // The peer jid is passed only for one-to-one chats with meta info; groups pass an
            // empty string.
            if (!FileSizeChecker.getChecker().canAccessFile(getActivity(), ext, !isGroup && buddyMetaInfo != null ? buddyMetaInfo.getJid() : "")) {
                return;
            }
            if (!isGroup && buddyMetaInfo != null && buddyMetaInfo.isExternalUser()) {
                if (!FileSizeChecker.getChecker().isExternalSizeAllowed(file.length())) {
                    FileSizeChecker.getChecker().showExternalFileBlocked(getActivity());
                    return;
                }
            } else {
                if (!FileSizeChecker.getChecker().isSizeAllowed(file.length())) {
                    FileSizeChecker.getChecker().showSizeExceeded(getActivity());
                    return;
                }
            }
        }

        SendMessageParamBean param = new SendMessageParamBean();
        // Subtype 2 when replying in a thread, 1 otherwise; the video and text sends use the same
        // rule.
        param.setMsgSubType(this.replyMessageItem != null ? 2 : 1);
        param.setE2E(isE2E);
        param.setSessionID(sessionId);
        param.setFile(filePath);
        param.setE2EMessageFakeBody(getString(R.string.zm_msg_e2e_fake_message));
        if (replyMessageItem != null) {
            ZMsgProtos.CommentInfo.Builder dataBuilder = ZMsgProtos.CommentInfo.newBuilder();
            dataBuilder.setThrId(replyMessageItem.threadId);
            dataBuilder.setThrTime(replyMessageItem.threadTime);
            dataBuilder.setThrOwnerJid(replyMessageItem.threadOwnerJid);
            param.setCommentInfo(dataBuilder.build());
        }
        param.setMyNote(isMyNote);

        if ("image/gif".equals(mimeType)) {
            param.setMsgType(6);
        } else if ("image/png".equals(mimeType)) {
            param.setMsgType(5);
        } else {
            param.setMsgType(1);
        }
        // for 3rd file integration
        if (!isTakePhoto && fileStorageViewModel != null && fileStorageViewModel.isExternalFileStorage(sessionId)) {
            EmbeddedFileIntegrationMgr fileIntegrationMgr = MessengerProvider
                    .getInstance().getEmbeddedFileIntegrationMgr();
            // sanity check
            if (fileIntegrationMgr == null || StringUtil.isEmpty(sessionId)) {
                return;
            }

            // With no cached root node the root is requested and this send is dropped, not queued.
            if (fileIntegrationMgr.getRootNodeInfoFromCache(sessionId) == null) {
                fileIntegrationMgr.getRootNodeInfo(sessionId);
                return;
            }

            ZoomBuddy myself = zoomMessenger.getMyself();
            if (myself == null) {
                return;
            }
            String senderName = BuddyNameUtil.getBuddyName(myself, null);
            String unsupportedMsg = getString(R.string.zm_msg_share_file_unsupported_68764,
                    senderName, getFileStorageName(5),
                    getString(R.string.zm_app_name));
            // Subtype 4 unless the group file storage type is 2, which gives 5; the video path
            // uses the same rule.
            int msgSubType = zoomMessenger.groupFileStorageType(sessionId) != 2 ? 4 : 5;
            param.setBody(unsupportedMsg);
            ZMsgProtos.FileIntegrationShareInfo info =
                    ZMsgProtos.FileIntegrationShareInfo.newBuilder().setThirdFileStorage(true)
                            .setType(msgSubType).setFileSize((int) file.length())
                            .setFileName(file.getName()).build();
            param.setMsgType(15);
            param.setFileIntegrationInfo(info);
        }
        String msgId = zoomMessenger.sendMessage(param, true);
        ZMLog.i("MMChatInputFragment", "sendImage, sendPicture msgId=%s", msgId);
        if (!StringUtil.isEmpty(msgId) && chatHost != null) {
            this.chatHost.onMessageSent(sessionId, msgId);
        }
    }

    /**
     * Compares the sender id with the current user's jid; false when the messenger or current user
     * is missing.
     */
    @Override
    protected boolean isMyMessage(ZoomMessage message) {
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        if (zoomMessenger == null) {
            return false;
        }
        ZoomBuddy myself = zoomMessenger.getMyself();
        if (myself == null) {
            return false;
        }
        return StringUtil.equals(message.getSenderID(), myself.getJid());
    }

    /**
     * Formats the hint, then fits it to the box's inner width: if the measured text is wider than
     * the width minus left and right padding, it is cut with an end ellipsis. Example: a 400 px
     * box with 16 px padding on each side leaves 368 px, so a 420 px hint is ellipsized to 368 px.
     */
    @Override
    protected void setHintText(@NonNull CharSequence text) {
        if (commandEditText == null) {
            return;
        }
        CharSequence finalText = TextSpanFormatter.getInstance()
                .format(text.length(), text, false);
        TextPaint textPaint = commandEditText.getPaint();
        // Without a paint or formatted text the hint is set as it is, unmeasured.
        if (textPaint == null || finalText == null) {
            commandEditText.setHint(finalText);
            return;
        }
        int textWidth = (int) Math.ceil(textPaint.measureText(finalText.toString()));
        int surplusWidth = commandEditText.getWidth() - commandEditText.getPaddingLeft() -
                commandEditText.getPaddingRight() - textWidth;
        if (surplusWidth >= 0) {
            commandEditText.setHint(finalText);
        } else {
            ZMLog.d("MMChatInputFragment", StringFormatUtil.build("textWidth:", textWidth, ";surplusWidth:", surplusWidth, "getWidth:")
                    .append(commandEditText.getWidth()).toString());
            int width = commandEditText.getWidth() - commandEditText.getPaddingLeft() - commandEditText.getPaddingRight();
            finalText = TextUtils.ellipsize(finalText, textPaint, width, TextUtils.TruncateAt.END);
            commandEditText.setHint(finalText);
        }
    }


    /**
     * Main send entry for the composed input, returning whether a send was started. With file
     * storage on in a non-E2E chat: empty input returns true, one lone photo or file goes out
     * alone, photos are checked then sent as files when the first is a video or as images
     * otherwise, files are checked and sent as files, and text goes out as one message. Otherwise
     * photos, or the first file, are sent apart from the text.
     */
    @Override
    public boolean sendInput(@Nullable CommandEditText editText, @NonNull List<String> photoPaths, @NonNull List<String> fileAttachments,
                      @Nullable List<ZMsgProtos.ChatAppMessagePreviewV2> previews) {

        boolean handled;
        if (editText == null) {
            return false;
        }
        final CommandEditText.SendMsgType msgType = editText.getSendMsgType(sessionId, !suppressInputChange);
        final List<TextCommandHelper.CommandSpan> robotCommands = editText.getCommandSpans(1);
        // robotJid is the jid of the first type 1 command span, or empty when there is none.
        final String robotJid = !robotCommands.isEmpty() ? robotCommands.get(0).getJid() : "";
        final SendMsgParams sendRequest = new SendMsgParams(editText.getText(), robotJid, msgType, previews);
        // Whitespace-only text counts as empty.
        boolean isTextEmpty = StringUtil.isEmpty(StringUtil.trim(editText.getText().toString()));
        boolean isE2EChat = MessengerProvider.getInstance().isE2EChat(sessionId);
        boolean isPreviewEmpty = CollectionUtil.isEmpty(previews);
        if (isFileStorageEnabled() && !isE2EChat) {
            preSendFilesWithFlags(photoPaths, isTextEmpty, isPreviewEmpty);
            // Example: one photo, blank text and no previews takes the single-photo path; one
            // photo plus text goes through the checks below instead.
            boolean isOnlyPics = photoPaths.size() == 1 && isTextEmpty && isPreviewEmpty;
            boolean isOnlyFiles = fileAttachments.size() == 1 && isTextEmpty && isPreviewEmpty;
            if (CollectionUtil.isEmpty(fileAttachments) && isTextEmpty
                    && CollectionUtil.isEmpty(photoPaths) && isPreviewEmpty) {
                return true;
            }
            if (isOnlyPics) {
                return sendSinglePhotoPath(photoPaths.get(0));
            }
            if (isOnlyFiles) {
                return sendSingleFileOrUri(fileAttachments.get(0));
            }
            ZoomMessenger zoomMessenger = MessengerProvider.getInstance().getZoomMessenger();
            if (zoomMessenger == null) {
                return false;
            }
            if (!CollectionUtil.isEmpty(photoPaths)) {
                for (String photoPath : photoPaths) {
                    // A photo passes the access gate if Giphy is allowed in file-and-text messages
                    // and it has upload info, or if the session's access checker accepts it. Any
                    // single failure stops the whole send with false, so no photo goes out.
                    if ((zoomMessenger.isEnableGiphyInFileAndTextMsg() && imageUploadInfos.containsKey(photoPath))
                            || getNavContext().getFileAccessChecker().canAccessFileInSession(getActivity(), sessionId, photoPath, false)) {
                        // The external contact limit applies only in one-to-one chats.
                        if (!isGroup) {
                            ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(sessionId);
                            if (buddy != null && buddy.isExternalContact() && !getNavContext().getFileAccessChecker().isExternalFileAllowed(photoPath)) {
                                getNavContext().getFileAccessChecker().showExternalFileBlocked(getActivity());
                                return false;
                            }
                        }
                        if (!getNavContext().getFileAccessChecker().isAllowedFile(photoPath)) {
                            getNavContext().getFileAccessChecker().showSizeExceeded(getActivity());
                            return false;
                        }
                    } else {
                        return false;
                    }
                }

                // Only the first path decides: a leading video sends the whole list as files,
                // images after it included.
                if (ZmMimeTypeUtils.isVideoFile(photoPaths.get(0))) {
                    return sendFileMessages(sendRequest, photoPaths);
                } else {
                    return sendFileListWithLimit(sendRequest, photoPaths);
                }
            } else if (!CollectionUtil.isEmpty(fileAttachments)) {
                // Each attachment must pass the session access check, the external contact limit
                // in one-to-one chats, and the size limit; the first failure returns false and
                // nothing is sent.
                for (String fileAttachment : fileAttachments) {
                    if (!FileSizeChecker.getChecker().canAccessFileInSession(getActivity(), sessionId, fileAttachment, false)) {
                        return false;
                    }
                    if (!isGroup) {
                        ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(sessionId);
                        if (buddy != null && buddy.isExternalContact()) {
                            if (!FileSizeChecker.getChecker().isExternalFileAllowed(fileAttachment)) {
                                FileSizeChecker.getChecker().showExternalFileBlocked(getActivity());
                                return false;
                            }
                        }
                    }
                    if (!FileSizeChecker.getChecker().isAllowedFile(fileAttachment)) {
                        FileSizeChecker.getChecker().showSizeExceeded(getActivity());
                        return false;
                    }
                }
                return sendFileMessages(sendRequest, fileAttachments);
            } else {
                return sendComposedMessage(sendRequest, null, null, null);
            }
        } else {
            // The notice applies only with file storage on in an E2E chat and when more than one
            // part goes out: several photos, photos with text, or files with text.
            boolean needShowSeparateSendNotification = isFileStorageEnabled() && isE2EChat &&
                    (photoPaths.size() > 1
                            || !isTextEmpty && photoPaths.size() > 0
                            || fileAttachments.size() > 0 && !isTextEmpty);

            if (photoPaths.size() > 0) {
                // Same cap of 9 as sendFileListWithLimit.
                if (photoPaths.size() > 9) {
                    PickerLimitTipsDialog.newInstance(getString(R.string.zm_picker_over_max_count_tips,
                            9)).show(getFragmentManager(),
                            PickerLimitTipsDialog.class.getName());
                    return false;
                }
                preSendFilesWithFlags(photoPaths, isTextEmpty, isPreviewEmpty);
                // Each photo path is routed by onResultChoosePhoto with the take-photo flag set.
                onSelectedFiles(photoPaths, true);
                // With no text and no previews the box is cleared and the photos are the whole
                // send; otherwise the text still goes out below.
                if (isTextEmpty && isPreviewEmpty) {
                    clearInputAfterSend();
                    editText.setText("");
                    if (needShowSeparateSendNotification) {
                        showSeparateSendNotice();
                    }
                    return true;
                }
            } else if (fileAttachments.size() > 0) {
                // Only the first attachment is sent here; with blank text its result is the return
                // value and no text message follows.
                handled = sendSingleFileOrUri(fileAttachments.get(0));
                if (isTextEmpty) {
                    return handled;
                }
            }
            // Text and previews go out as one composed message with no attachments.
            handled = sendComposedMessage(sendRequest, null, null, null);
            if (handled && needShowSeparateSendNotification) {
                showSeparateSendNotice();
            }
            return handled;
        }
    }

    /**
     * Rebuilds attachments from a draft's CommandTextInfo, only for this session and, when
     * replying, the same thread, and only when there are font style items or previews. Items of
     * three file types are split by checkFileType into images and pending uploads; type 33554432
     * items become images when photos are allowed and the path is a video, else plain paths.
     * Pending uploads go to showRefusedUploads, then images take priority over plain paths.
     */
    @Override
    public void restoreDraftAttachments(@Nullable String sessionId, @Nullable String threadId,
                                   @NonNull Object data) {
        if (!(data instanceof CommandTextInfo)) {
            return;
        }
        CommandTextInfo textInfo = (CommandTextInfo) data;
        if (!StringUtil.equals(this.sessionId, sessionId)) {
            return;
        }

        if (replyMessageItem != null && !StringUtil.equals(replyMessageItem.threadId, threadId)) {
            return;
        }

        if (CollectionUtil.isEmpty(textInfo.getFontStyleItems())
                && CollectionUtil.isEmpty(textInfo.getPreviewItems())) {
            return;
        }

        HashSet<PendingUpload> fileItems = new HashSet<>();
        List<String> imageItems = new ArrayList<>();
        List<String> pathItems = new ArrayList<>();
        ZMsgProtos.FontStyleItem fontStyleItem;
        // Upload items are merged into imageUploadInfos before classifying, so the later sends can
        // find them by path.
        if (textInfo.getUploadItems() != null && textInfo.getUploadItems().size() > 0) {
            imageUploadInfos.putAll(textInfo.getUploadItems());
        }
        for (int i = 0; i < textInfo.getFontStyleItems().size(); i++) {
            fontStyleItem = textInfo.getFontStyleItems().get(i);
            if (fontStyleItem.getType() == 1048576L ||
                    fontStyleItem.getType() == 8388608L ||
                    fontStyleItem.getType() == 16777216L) {
                int type = checkFileType(fontStyleItem.getFilePath(), true);
                if (type == 1) {
                    imageItems.add(fontStyleItem.getFilePath());
                } else {
                    fileItems.add(new PendingUpload(type, fontStyleItem.getFilePath()));
                }
            } else if (fontStyleItem.getType() == 33554432L) {
                int type = checkFileType(fontStyleItem.getFilePath(), false);
                if (type == 1) {
                    if (textInfo.isPhotoAllowed() && ZmMimeTypeUtils.isVideoFile(fontStyleItem.getFilePath())) {
                        imageItems.add(fontStyleItem.getFilePath());
                    } else {
                        pathItems.add(fontStyleItem.getFilePath());
                    }
                } else {
                    fileItems.add(new PendingUpload(type, fontStyleItem.getFilePath()));
                }
            }

        }
        showRefusedUploads(fileItems);
        if (!CollectionUtil.isEmpty(imageItems)) {
            // A failed validation clears the matching selection and resets attachment state, and
            // the previews are then not restored either.
            if (!validateFileList(imageItems)) {
                selectedImagePaths.clear();
                resetAttachmentState();
                return;
            }
            // An existing selection wins: draft images are not merged into a non-empty selection.
            // The same holds for plain paths below.
            if (CollectionUtil.isEmpty(selectedImagePaths)) {
                addPhotoPaths(imageItems);
            }
        } else if (!CollectionUtil.isEmpty(pathItems)) {
            if (!validateFileList(pathItems)) {
                selectedFilePaths.clear();
                resetAttachmentState();
                return;
            }
            if (CollectionUtil.isEmpty(selectedFilePaths)) {
                addFilePaths(pathItems);
            }
        }
        if (!CollectionUtil.isEmpty(textInfo.getPreviewItems())) {
            addChatAppPreviews(TextCommandHelper.PreviewParser.parsePreviews(textInfo.getPreviewItems()));
        }
    }

    /**
     * Returns true as soon as the asynchronous copy-and-send starts; false only for a null or
     * empty list.
     */
    private boolean sendFileMessages(@NonNull SendMsgParams sendRequest,
                                     @Nullable List<String> filePaths) {
        if (!CollectionUtil.isEmpty(filePaths)) {
            preSendMultipleFileMessage(sendRequest, new ArrayList<>(filePaths));
            return true;
        }
        return false;
    }

    /**
     * Sends text, previews and the given photos or files as one message through
     * sendMessageWithDlp, and clears the input when that returns true. The callback covers DLP
     * outcomes that come later: action 2, a confirmed warning that was sent, clears the box and
     * input; action 4, a block, puts the text, files, photos and previews back through the result
     * listener.
     */
    private boolean sendComposedMessage(@NonNull SendMsgParams sendRequest,
                                        @Nullable List<String> photoPaths,
                                        @Nullable List<String> filePaths,
                                        @Nullable LinkedHashMap<String, UploadItemInfo> uploadItems) {
        final SendResultListener sendResultListener = new SendResultListener() {
            @Override
            public void onSendResult(@NonNull SendPayload payload) {
                List<String> filePaths = payload.getFilePaths();
                if (!CollectionUtil.isEmpty(filePaths)) {
                    addFilePaths(filePaths);
                }
                List<String> photoPaths = payload.getPhotoPaths();
                if (!CollectionUtil.isEmpty(photoPaths)) {
                    addPhotoPaths(photoPaths);
                }
                List<ZMsgProtos.ChatAppMessagePreviewV2> previews = payload.getPreviews();
                if (!CollectionUtil.isEmpty(previews)) {
                    addChatAppPreviews(previews);
                }
                CharSequence text = payload.getText();
                if (commandEditText != null) {
                    // The box gets the original text back, after the attachments and previews are
                    // restored.
                    commandEditText.setText(text);
                }
            }
        };
        final SendActionCallback sendActionCallback = new SendActionCallback() {
            @Override
            public void onAction(int action) {
                if (action == 2) {
                    if (commandEditText != null) {
                        commandEditText.setText("");
                    }
                    clearInputAfterSend();
                } else if (action == 4) {
                    sendResultListener.onSendResult(
                            SendPayload.builder()
                                    .text(sendRequest.text)
                                    .filePaths(filePaths)
                                    .photoPaths(photoPaths)
                                    .previews(sendRequest.previews)
                                    .build());
                }
            }
        };
        // A warning dialog makes this return false at once, leaving the clearing to action 2.
        boolean sendResult = sendMessageWithDlp(sendRequest.text, sendRequest.cmdJid, sendRequest.sendMsgType,
                photoPaths, filePaths, sendActionCallback, uploadItems, sendRequest.previews);
        if (sendResult) {
            clearInputAfterSend();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends one video file as its own type 10 message, with a thumbnail when the file is playable,
     * its MIME type starts with video/ and it is at most 31457280 bytes. Sizes at or above
     * Integer.MAX_VALUE are refused outright. External-storage sessions turn it into a type 15
     * share message unless playable video is on for a playable file; a missing storage root
     * requests it and drops the send.
     */
    @Override
    public void sendVideoFile(String filePath, String fileName, long fileSize) {
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        if (StringUtil.isEmpty(sessionId) || zoomMessenger == null || fileSize >= Integer.MAX_VALUE) {
            return;
        }
        ZoomBuddy myself = zoomMessenger.getMyself();
        if (myself == null) {
            return;
        }
        Context context = ZmBaseApplication.getAppContext();
        if (context == null) {
            return;
        }
        boolean isVideo = isPlayableVideoFile(filePath);
        String previewPath = "";
        int previewWidth = 0;
        int previewHeight = 0;
        if (isVideo) {
            ZmMimeTypeUtils.MimeTypeInfo mimeTypeInfo = ZmMimeTypeUtils.getMimeTypeInfo(filePath);
            if (mimeTypeInfo != null && !StringUtil.isEmpty(mimeTypeInfo.mimeType)
                    && mimeTypeInfo.mimeType.startsWith("video/") && new File(filePath).length() <= 31457280L) {
                String thumbnailPath = MimeFileUtil.createTempPath(context, "preview", null, "jpg");
                // On failure previewPath stays empty, so no preview fields are set and the video
                // is sent without a preview.
                if (ThumbnailUtil.createVideoThumbnail(filePath, thumbnailPath, 420, 320, 80)) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Bounds-only decoding fills outWidth and outHeight without allocating the
                    // bitmap.
                    options.inJustDecodeBounds = true;
                    options.inSampleSize = 1;
                    BitmapFactory.decodeFile(thumbnailPath, options);
                    previewWidth = options.outWidth;
                    previewHeight = options.outHeight;
                    previewPath = thumbnailPath;
                }
            }
        }
        SendMessageParamBean param = new SendMessageParamBean();
        if (!StringUtil.isEmpty(previewPath)) {
            param.setPreviewPath(previewPath);
            param.setPlayableVideo(true);
            param.setPreviewDimension(ZMsgProtos.PreviewDimension.newBuilder()
                    .setX(previewWidth).setY(previewHeight).build());
        }
        param.setMsgType(10);
        param.setMsgSubType(this.replyMessageItem != null ? 2 : 1);
        param.setE2E(isE2E);
        param.setSessionID(sessionId);
        param.setE2EMessageFakeBody(getString(R.string.zm_msg_e2e_fake_message));
        param.setFile(filePath);
        boolean playableVideoEnabled = isVideo && MessengerProvider.getInstance().isPlayableVideoOptionEnabled();
        if (fileStorageViewModel != null && fileStorageViewModel.isExternalFileStorage(sessionId) && !playableVideoEnabled) {
            EmbeddedFileIntegrationMgr fileIntegrationMgr = MessengerProvider
                    .getInstance().getEmbeddedFileIntegrationMgr();
            if (fileIntegrationMgr == null || StringUtil.isEmpty(sessionId)) {
                return;
            }
            if (fileIntegrationMgr.getRootNodeInfoFromCache(sessionId) == null) {
                fileIntegrationMgr.getRootNodeInfo(sessionId);
                return;
            }
            String senderName = BuddyNameUtil.getBuddyName(myself, null);
            param.setBody(getString(R.string.zm_msg_share_file_unsupported_68764,
                    senderName, getFileStorageName(5),
                    getString(R.string.zm_app_name)));
            int msgSubType = zoomMessenger.groupFileStorageType(sessionId) != 2 ? 4 : 5;
            ZMsgProtos.FileIntegrationShareInfo info =
                    ZMsgProtos.FileIntegrationShareInfo.newBuilder().setThirdFileStorage(true)
                            .setType(msgSubType).setFileSize((int) fileSize)
                            .setFileName(fileName).build();
            param.setMsgType(15);
            param.setFileIntegrationInfo(info);
        }
        if (replyMessageItem != null) {
            ZMsgProtos.CommentInfo.Builder dataBuilder = ZMsgProtos.CommentInfo.newBuilder();
            dataBuilder.setThrId(replyMessageItem.threadId);
            dataBuilder.setThrTime(replyMessageItem.threadTime);
            dataBuilder.setThrOwnerJid(replyMessageItem.threadOwnerJid);
            param.setCommentInfo(dataBuilder.build());
        }
        param.setMyNote(isMyNote);
        String msgId = zoomMessenger.sendMessage(param, true);
        // Unlike sendImageFile, the host is told only after the message can be found in the
        // session.
        if (!StringUtil.isEmpty(msgId)) {
            ZoomChatSession sessionById = zoomMessenger.getSessionById(sessionId);
            if (sessionById == null) {
                return;
            }
            ZoomMessage message = sessionById.getMessageById(msgId);
            if (message == null) {
                return;
            }
            if (this.chatHost != null) {
                this.chatHost.onMessageSent(sessionId, message.getMessageID());
            }
        }
    }

    /**
     * Text-only send with no attachments, callback, upload items or previews; plain messages still
     * pass the DLP check.
     */
    @Override
    public boolean sendTextMessage(CharSequence text, String jid, CommandEditText.SendMsgType type) {
        return sendMessage(text, jid, type, null, null,
                null, null);
    }
    /**
     * Like sendTextMessage, but carries chat app previews.
     */
    public boolean sendTextWithPreviews(CharSequence text, String jid, CommandEditText.SendMsgType type, @Nullable List<ZMsgProtos.ChatAppMessagePreviewV2> previews) {
        return sendMessageWithDlp(text, jid, type, null,
                null, null, null,
                previews);
    }
    /**
     * Overload without previews.
     */
    @Override
    public boolean sendMessage(@Nullable CharSequence text,
                               @Nullable String jid, CommandEditText.SendMsgType type,
                               @Nullable List<String> photoPaths, @Nullable List<String> fileAttachments,
                               @Nullable SendActionCallback actionCallback,
                               @Nullable LinkedHashMap<String, UploadItemInfo> uploadItems) {
        return sendMessageWithDlp(text, jid, type, photoPaths,
                fileAttachments, actionCallback, uploadItems,
                null);
    }

    /**
     * Gates a send on the DLP policy. No context, no messenger, or empty input (no text, photos,
     * files or previews) returns false. Only MESSAGE sends are checked; slash commands and Giphy
     * skip it. On a match, allow sends with the event, warning shows a dialog and returns false
     * with the send left to the confirm button, and block shows a warning and returns false. No
     * match sends directly.
     */
    public boolean sendMessageWithDlp(@Nullable CharSequence text,
                                      @Nullable String jid, CommandEditText.SendMsgType type,
                                      @Nullable List<String> photoPaths, @Nullable List<String> fileAttachments,
                                      @Nullable SendActionCallback actionCallback,
                                      @Nullable LinkedHashMap<String, UploadItemInfo> uploadItems,
                                      @Nullable List<ZMsgProtos.ChatAppMessagePreviewV2> previews) {
        if (getContext() == null) {
            return false;
        }
        if (StringUtil.isEmptyOrNull(text) && CollectionUtil.isEmpty(photoPaths) && CollectionUtil.isEmpty(fileAttachments) && CollectionUtil.isEmpty(previews)) {
            return false;
        }
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        if (zoomMessenger == null) {
            return false;
        }
        String content = text != null ? text.toString() : "";
        final IMProtos.DlpPolicyCheckResult dlpCheckResult;
        if (type == CommandEditText.SendMsgType.MESSAGE) {
            dlpCheckResult = DlpPolicyHelper.checkDlpPolicy(content, getMessengerInst());
        } else {
            dlpCheckResult = null;
        }
        boolean handled;
        if (dlpCheckResult != null && dlpCheckResult.getResult()) {
            final IMProtos.DlpPolicy policy = dlpCheckResult.getPolicy();
            if (policy != null) {
                int action = policy.getActionType();
                final IMProtos.DlpPolicyEvent.Builder dlpEvent = DlpPolicyHelper.buildDlpEvent(
                        getContext(),
                        policy.getPolicyID(),
                        dlpCheckResult.getContent(),
                        dlpCheckResult.getKeyword(),
                        sessionId,
                        isGroup, getMessengerInst());
                // Without a built event the send is refused, not sent unchecked.
                if (dlpEvent == null) {
                    return false;
                }
                // 1 - allow, 2 - warning, 3 - block.
                switch (action) {
                    case 1:
                        dlpEvent.setUserActionType(1);
                        handled = sendTextMessageCore(text, jid, type,
                                photoPaths, fileAttachments, zoomMessenger, dlpEvent, uploadItems, previews);
                        if (actionCallback != null) {
                            // Action 1 is reported whether or not the send succeeded.
                            actionCallback.onAction(1);
                        }
                        return handled;
                    case 2:
                        if(getActivity() instanceof ZMActivity){
                            DlpPolicyHelper.showDlpDialog(
                                    (ZMActivity) getActivity(),
                                    policy.getPolicyName(),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dlpEvent.setUserActionType(2);
                                            if (sendTextMessageCore(text, jid, type,
                                                    photoPaths, fileAttachments, zoomMessenger, dlpEvent, uploadItems, previews)
                                            ) {
                                                if (actionCallback != null) {
                                                    actionCallback.onAction(2);
                                                }
                                            }
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            DlpPolicyHelper.cancelDlpEvent(dlpEvent, getMessengerInst());
                                            if (actionCallback != null) {
                                                actionCallback.onAction(3);
                                            }
                                        }
                                    }
                            );
                        }
                        // Always false here, even when no dialog could be shown; a send follows
                        // only from the confirm button.
                        return false;
                    case 3:
                        if(getActivity() instanceof ZMActivity){
                            DlpPolicyHelper.showDlpWarning(
                                    (ZMActivity) getActivity(),
                                    dlpEvent,
                                    policy.getPolicyName(),
                                    getMessengerInst());
                        }
                        if (actionCallback != null) {
                            // Action 4 lets sendComposedMessage put the content back into the box.
                            actionCallback.onAction(4);
                        }
                        break;
                }

            }
            // A matched result with a null policy also returns false without sending.
            return false;
        }
        handled = sendTextMessageWithPreviews(text, jid, type,
                photoPaths, fileAttachments, zoomMessenger, uploadItems, previews);
        return handled;
    }

    /**
     * Private overload without previews; it reaches sendTextMessageCore through
     * sendTextMessageWithDlp.
     */
    private boolean sendTextMessage(CharSequence text, String jid, CommandEditText.SendMsgType type,
                                    @Nullable List<String> photoPaths,
                                    @Nullable List<String> fileAttachments,
                                    @NonNull ZoomMessenger zoomMessenger,
                                    @Nullable LinkedHashMap<String, UploadItemInfo> uploadItems) {
        return sendTextMessageWithDlp(text, jid, type, photoPaths, fileAttachments, zoomMessenger, null, uploadItems);
    }

    /**
     * Path taken when no DLP policy matched, so no event is recorded.
     */
    private boolean sendTextMessageWithPreviews(CharSequence text, String jid, CommandEditText.SendMsgType type,
                                                @Nullable List<String> photoPaths,
                                                @Nullable List<String> fileAttachments,
                                                @NonNull ZoomMessenger zoomMessenger,
                                                @Nullable LinkedHashMap<String, UploadItemInfo> uploadItems,
                                                @Nullable List<ZMsgProtos.ChatAppMessagePreviewV2> previews) {
        return sendTextMessageCore(text, jid, type, photoPaths, fileAttachments, zoomMessenger, null, uploadItems, previews);
    }


    private boolean sendTextMessageWithDlp(CharSequence text, String jid, CommandEditText.SendMsgType type,
                                    @Nullable List<String> photoPaths,
                                    @Nullable List<String> fileAttachments,
                                    @NonNull ZoomMessenger zoomMessenger,
                                    @Nullable IMProtos.DlpPolicyEvent.Builder dlpEvent,
                                    @Nullable LinkedHashMap<String, UploadItemInfo> uploadItems) {
        return sendTextMessageCore(text, jid, type, photoPaths, fileAttachments, zoomMessenger, null, uploadItems, null);
    }

    /**
     * Builds and sends the message for the composed input. It needs the session, a mention group
     * manager when mention groups are on, a ready activity and at least one messenger UI listener.
     * Slash commands and Giphy are handled by type first; plain messages then get mentions, font
     * styles for text and attachments, previews and reply info. A non-empty message id records any
     * DLP event and notifies the host.
     */
    private boolean sendTextMessageCore(CharSequence text, String jid, CommandEditText.SendMsgType type,
                                        @Nullable List<String> photoPaths,
                                        @Nullable List<String> fileAttachments,
                                        @NonNull ZoomMessenger zoomMessenger,
                                        @Nullable IMProtos.DlpPolicyEvent.Builder dlpEvent,
                                        @Nullable LinkedHashMap<String, UploadItemInfo> uploadItems,
                                        @Nullable List<ZMsgProtos.ChatAppMessagePreviewV2> previews
    ) {
        ZoomChatSession sessionById = zoomMessenger.getSessionById(sessionId);
        if (sessionById == null) {
            return false;
        }

        MentionGroupMgr mentionGroupMgr = zoomMessenger.getMentionGroupMgr();
        if (zoomMessenger.isEnableMentionGroups() && mentionGroupMgr == null) {
            return false;
        }

        if (!ActivityStateUtil.isActivityReady(getActivity())) {
            // When the activity is not ready, a pending performance record is closed with code
            // 1001 and duration 0, then dropped.
            if (performanceTracker != null) {
                performanceTracker.setResultCode("1001");
                performanceTracker.setDuration(0L);
                ZoomLogEventTracking.eventTrackIMPerformance(performanceTracker);
                performanceTracker = null;
            }
            return false;
        }
        // With no UI listeners registered nothing is sent.
        if (MessengerProvider.getInstance().getMessengerUIListenerMgr().getListenerCount() == 0) {
            return false;
        }

        switch (type) {
            case SLASH_COMMAND:
                // The command goes to the threads model first. In groups and in one-to-one chats
                // with a non-robot peer it is then stored as the last used robot command and the
                // method returns true without sending a message.
                if (this.threadsViewModel != null) {
                    this.threadsViewModel.sendCommand(jid, sessionId, text.toString());
                }
                if (!sessionById.isGroup()) {
                    ZoomBuddy buddy = sessionById.getSessionBuddy();
                    // For a robot peer the first word is dropped and the rest is sent as a normal
                    // message. Example: "/weather Paris today" becomes "Paris today"; a single
                    // word stays as it is.
                    if (buddy != null && buddy.isRobot()) {
                        String textStr = text.toString();
                        // drop the leading word from the command text
                        String[] words = textStr.split(" ");
                        if (words.length > 1) {
                            StringBuffer sbText = new StringBuffer();
                            for (int i = 1; i < words.length; i++) {
                                sbText.append(words[i]);
                                if (i != words.length - 1) {
                                    sbText.append(" ");
                                }
                            }
                            text = sbText.toString();
                        }
                    } else {
                        IMProtos.RobotCommand.Builder builder = IMProtos.RobotCommand.newBuilder();
                        builder.setCommand(text.toString());
                        builder.setJid(jid);
                        builder.setShortDescription("");
                        zoomMessenger.setLastUsedRobotCommand(builder.build());
                        return true;
                    }
                } else {
                    IMProtos.RobotCommand.Builder builder = IMProtos.RobotCommand.newBuilder();
                    builder.setCommand(text.toString());
                    builder.setJid(jid);
                    builder.setShortDescription("");
                    zoomMessenger.setLastUsedRobotCommand(builder.build());
                    return true;
                }
                break;
            case MESSAGE:
                break;
            case GIPHY:
                // Giphy: "/giphy" is removed wherever it appears and the rest is trimmed. A
                // non-empty query starts a Giphy lookup for the session; true is returned either
                // way, with no message sent.
                String textStr = text.toString();
                textStr = textStr.replace("/giphy", "").trim();
                if (!TextUtils.isEmpty(textStr)) {
                    zoomMessenger.getGiphyInfoByStr(textStr, sessionId, 1);
                }
                return true;
            default:
                String messageId = "";
                if (TextUtils.isEmpty(messageId)) {
                    ToastUtil.show(R.string.zm_hint_msg_send_failed, Toast.LENGTH_LONG);
                    return false;
                }
                ZoomMessage message = sessionById.getMessageById(messageId);
                if (message == null) {
                    return false;
                }
                if (this.chatHost != null) {
                    chatHost.onMessageSent(sessionId, messageId);
                }
                return true;
        }

        List<ZMsgProtos.AtInfoItem> atInfoList = new ArrayList<>();
        List<TextCommandHelper.CommandSpan> atMembers = new ArrayList<>();
        boolean atAll = false;
        CharSequence msgText = text;
        // Mentions are read only from Editable text while the edit box exists; a plain string
        // carries none.
        if (text instanceof Editable && commandEditText != null) {
            List<TextCommandHelper.CommandSpan> atRoles = commandEditText.getCommandSpans((Editable) text, 2);
            List<TextCommandHelper.CommandSpan> atUsers = commandEditText.getCommandSpans((Editable) text, 3);
            atMembers.addAll(atRoles);
            atMembers.addAll(atUsers);
        }
        if (!atMembers.isEmpty()) {
            for (TextCommandHelper.CommandSpan cmdSpan : atMembers) {
                // A user span whose jid equals the session id is not added.
                if (cmdSpan.getType() == 3
                        && TextUtils.equals(cmdSpan.getJid(), sessionId)) {
                    continue;
                }
                ZMsgProtos.AtInfoItem.Builder atInfoItem = null;
                String content = msgText.subSequence(cmdSpan.getStart(), cmdSpan.getEnd()).toString();
                if (StringUtil.equals(content, cmdSpan.getLabel())) {
                    if (cmdSpan.getEnd() < getMaxInputLength()) {
                        atInfoItem = ZMsgProtos.AtInfoItem.newBuilder();
                        atInfoItem.setJid(cmdSpan.getJid());
                        atInfoItem.setPositionStart(cmdSpan.getStart());
                        boolean appendBlank = false;
                        if (content.endsWith(" ")) {
                            appendBlank = true;
                        }
                        // Same end rule as in prepareMentionsAndEdit: end minus 2 when the span
                        // text ends in a space, else minus 1.
                        atInfoItem.setPositionEnd(cmdSpan.getEnd() - (appendBlank ? 2 : 1));
                        if (cmdSpan.getType() == 2) {
                            if (zoomMessenger.isEnableMentionGroups() && mentionGroupMgr != null && mentionGroupMgr.isMentionGroup(cmdSpan.getJid())) {
                                atInfoItem.setType(4);
                                // For a mention group each member is also added as a type 1 item
                                // at position 0 to 0, ahead of the group's own item.
                                List<String> members = mentionGroupMgr.getMentionGroupMembers(cmdSpan.getJid());
                                for (String member : members) {
                                    ZMsgProtos.AtInfoItem.Builder atInfoItemTmp = ZMsgProtos.AtInfoItem.newBuilder();
                                    atInfoItemTmp.setJid(member)
                                            .setType(1)
                                            .setPositionStart(0)
                                            .setPositionEnd(0);
                                    atInfoList.add(atInfoItemTmp.build());
                                }
                            } else {
                                atInfoItem.setType(1);
                            }
                        } else if (cmdSpan.getType() == 3) {
                            atInfoItem.setType(3);
                        } else {
                            atInfoItem.setType(0);
                        }
                        if (StringUtil.equals(cmdSpan.getJid(), "jid_select_everyone")
                                || TextUtils.equals(cmdSpan.getJid(), SelectEveryoneJidUtil.getJid(sessionId))) {
                            // Unlike the edit path, the everyone rule applies only to type 2 spans
                            // here.
                            if (cmdSpan.getType() == 2) {
                                if (AtAllPermissionUtil.canAtAll(zoomMessenger, sessionId)) {
                                    atAll = true;
                                    atInfoItem.setType(2);
                                    atInfoItem.setJid(SelectEveryoneJidUtil.getJid(sessionId));
                                } else {
                                    ToastUtil.show(getString(R.string.zm_hint_at_all_disabled_467643), Toast.LENGTH_LONG);
                                }
                            }
                        }
                        atInfoList.add(atInfoItem.build());
                    }
                }
            }
        }
        SendMessageParamBean msgBean = new SendMessageParamBean();
        msgBean.setMsgType(0);
        msgBean.setMsgSubType(this.replyMessageItem != null ? 2 : 1);
        msgBean.setE2E(isE2E);
        msgBean.setSessionID(sessionId);
        msgBean.setBody(msgText.toString());
        msgBean.setE2EMessageFakeBody(getString(R.string.zm_msg_e2e_fake_message));
        msgBean.setHasAtAll(atAll);
        msgBean.setMyNote(isMyNote);
        ZMsgProtos.FontStyle fontStyle = FontStyleHelper.buildFontStyle(msgText, null, getMessengerInst().getZoomMessenger());
        List<ZMsgProtos.FontStyleItem> fontStyleItems = new ArrayList<>();
        // The offset starts at the normalised body length and grows by one per text style item, so
        // file items that follow get later positions. Example: a 12-character body with 2 text
        // style items passes 14 to the file collection.
        String body = StringUtil.normalize(msgText.toString());
        int offset = body.length();
        // E2E messages skip text style collection but still collect file items below.
        if (!isE2E) {
            FontStyleHelper.collectFontStyles(msgText, fontStyleItems, offset, getMessengerInst());
        }
        if (!CollectionUtil.isEmpty(fontStyleItems)) {
            // Any collected style item switches the message to type 17.
            msgBean.setMsgType(17);
            if (fontStyle == null) {
                fontStyle = ZMsgProtos.FontStyle.newBuilder()
                        .addAllItem(fontStyleItems).build();
            } else {
                fontStyle = fontStyle.toBuilder().addAllItem(fontStyleItems).build();
            }
            offset += fontStyleItems.size();
            // Cleared so the same list can gather the file items next.
            fontStyleItems.clear();
        }
        Context context = ZmBaseApplication.getAppContext();
        if (context == null) {
            return false;
        }
        FontStyleHelper.collectFontStylesWithFiles(context, fontStyleItems, photoPaths, fileAttachments, offset,
                uploadItems, getMessengerInst());

        if (!CollectionUtil.isEmpty(fontStyleItems)) {
            msgBean.setMsgType(17);
            if (fontStyle == null) {
                fontStyle = ZMsgProtos.FontStyle.newBuilder()
                        .addAllItem(fontStyleItems).build();
            } else {
                fontStyle = fontStyle.toBuilder().addAllItem(fontStyleItems).build();
            }
        }

        if (fontStyle != null) {
            msgBean.setFontStyle(fontStyle);
        }

        if (!CollectionUtil.isEmpty(atInfoList)) {
            ZMsgProtos.AtInfoList.Builder res = ZMsgProtos.AtInfoList.newBuilder();
            res.addAllAtInfoItem(atInfoList);
            msgBean.setAtInfoList(res.build());
        }
        if (previews != null && !previews.isEmpty()) {
            // Previews switch the type to 17 only outside E2E; E2E keeps the type set so far.
            if(!isE2E) {
                msgBean.setMsgType(17);
            }
            msgBean.setChatAppMsgPreviews(previews);
        }
        if (this.replyMessageItem != null) {
            ZMsgProtos.CommentInfo.Builder data = ZMsgProtos.CommentInfo.newBuilder();
            data.setThrId(this.replyMessageItem.threadId);
            data.setThrTime(this.replyMessageItem.threadTime);
            data.setThrOwnerJid(this.replyMessageItem.threadOwnerJid);
            msgBean.setCommentInfo(data.build());
        }
        String messageId = zoomMessenger.sendMessage(msgBean, true);
        if (!StringUtil.isEmpty(messageId)) {
            if (dlpEvent != null) {
                DlpPolicyHelper.recordDlpEvent(dlpEvent, messageId, getMessengerInst());
            }
            if (this.chatHost != null) {
                // Thread replies notify onReplySent with the thread id; other sends notify
                // onMessageSent.
                if (this.replyMessageItem != null) {
                    chatHost.onReplySent(sessionId, this.replyMessageItem.threadId, messageId);
                } else {
                    chatHost.onMessageSent(sessionId, messageId);
                }
            }
            return true;
        }
        return false;
    }
    

    /**
     * Never disables sending.
     */
    @Override
    protected boolean isSendDisabled() {
        return false;
    }

    @Override
    public void onMessageSelectedForReply(ZoomMessage message) {
    }

    @Override
    protected void setupViews(ViewGroup container, boolean isAnnouncement, boolean isE2E) {

    }

    @Override
    protected void onClickView(View view) {

    }

    @Override
    public void updateUI() {

    }

    /**
     * Accepts every message item.
     */
    @Override
    public boolean checkCanSend(MMMessageItem messageItem) {
        return true;
    }

    /**
     * Fixed at 0, so onClickPickFile applies the thread-ready check whenever a thread model
     * exists.
     */
    @Override
    public int getInputType() {
        return 0;
    }

}
