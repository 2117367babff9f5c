package us.zoom.proguard;

/**
 * Opens chats and threads through the launcher.
 */
public class ChatNavigator {
}
