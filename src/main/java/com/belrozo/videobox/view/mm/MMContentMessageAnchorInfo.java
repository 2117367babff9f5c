package com.belrozo.videobox.view.mm;

import java.io.Serializable;

/**
 * A single message a chat screen shows on its own (a search or jump result): such a screen has no
 * compose bar and offers no call.
 */
public class MMContentMessageAnchorInfo implements Serializable {
}
