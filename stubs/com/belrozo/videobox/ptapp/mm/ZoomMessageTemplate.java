package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Stand-in for the engine's chat-app message templates: asks a chat app (a bot contact) to post
 * its welcome message in my chat with it.
 */
public class ZoomMessageTemplate {
    @NonNull
    private final ZoomMessenger messenger;

    ZoomMessageTemplate(@NonNull ZoomMessenger messenger) {
        this.messenger = messenger;
    }

    /** True when the bot has a welcome message and posted it in my chat with it. */
    public boolean setChatAppShowWelcomeMessage(@Nullable String robotJid) {
        ZoomBuddy robot = messenger.getBuddyWithJID(robotJid);
        ZoomChatSession session = messenger.getSessionById(robotJid);
        if (robot == null || !robot.isRobot() || robot.getRobotWelcome() == null || session == null) {
            return false;
        }
        ZoomMessage message = new ZoomMessage();
        message.messageID = "welcome-" + robotJid;
        message.senderID = robotJid;
        message.body = robot.getRobotWelcome();
        message.serverSideTime = System.currentTimeMillis();
        session.messages.add(message);
        return true;
    }
}
