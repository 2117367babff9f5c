package us.zoom.proguard;

/**
 * The meeting compose bar's name for the panel callback; DefaultInputPanel holds its logic.
 */
public class ChatInputCallback extends DefaultInputPanel {
}
