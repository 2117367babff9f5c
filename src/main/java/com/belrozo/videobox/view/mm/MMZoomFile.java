package com.belrozo.videobox.view.mm;

/**
 * A file attached to a message, as its menu is built for.
 */
public class MMZoomFile {
}
