package us.zoom.proguard;

import android.view.View;

import androidx.annotation.NonNull;

import com.belrozo.videobox.view.mm.MMMessageItem;

/**
 * What the rows of a chat's message list report: the screen that shows the list implements it.
 */
public interface ChatMessageListener {
    /** A message was pressed long: select it and offer its menu. */
    boolean onShowContextMenu(@NonNull View view, @NonNull MMMessageItem messageItem);

    /** The sender's name or picture was tapped; true when it was handled (a mention added). */
    boolean handleBuddyMetaInfo(MMMessageItem messageItem);

    /** A reaction of the message was tapped: add mine, or take it back. */
    void handleMessageClick(View widget, int offset, MMMessageItem messageItem, CharSequence emoji);

    /** A message's attachment was pressed long: offer its menu. */
    boolean onShowFileContextMenu(@NonNull View view, @NonNull MMMessageItem messageItem);

    /** A chat's shared link in a message was tapped. */
    void onClickDeepLink(@NonNull String sessionId, @NonNull String linkId);

    /** The add-reaction control of the message was tapped. */
    void onMessageMoreClicked(View targetView, MMMessageItem messageItem);

    /** A button of a bot's message was tapped: run its action (as MessageActionParser reads it). */
    void onClickAddon(@NonNull MMMessageItem messageItem, @NonNull String action);

    /** A number in the message was tapped; true when handled. */
    boolean onLinkClicked(View widget, MMMessageItem messageItem, String url);

    /** The "N replies" row under a thread's first message was tapped. */
    void onClickMoreReply(@NonNull MMMessageItem messageItem);

    /** The "Add reply" row under a thread's replies was tapped. */
    void onClickAddReply(@NonNull MMMessageItem messageItem);

    /** The button of the empty chat's welcome was tapped. */
    void onClickSayHi();

    /** A message's row was drawn. */
    void onBindMessage(@NonNull MMMessageItem messageItem);
}
