/*
 * Marks every message of the messenger's current session as read. When there is no messenger, or
 * the session id finds no session, it does nothing and does not fail.
 */
package us.zoom.proguard;

import com.belrozo.videobox.model.msg.MsgModelProvider;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

/**
 * Tidies the meeting's chat session once a send is over: having written in it, I have read it.
 */
public class ChatSessionCleanup {

    public static void cleanup() {
        ZoomMessenger messenger = MsgModelProvider.getInstance().getZoomMessenger();
        ZoomChatSession session = messenger == null ? null : messenger.findSessionById(messenger.getSeesionID());
        if (session != null) {
            session.markAllMessagesRead();
        }
    }
}
