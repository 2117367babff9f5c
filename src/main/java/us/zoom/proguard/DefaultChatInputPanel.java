package us.zoom.proguard;

/**
 * The team chat's attachment panel rule.
 */
public class DefaultChatInputPanel extends TextInputHelper {
}
