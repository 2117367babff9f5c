/*
 * A single-value enum naming the dialog kind of UI session that listens to the conference.
 */
package com.belrozo.videobox.conference.context;

/**
 * The kind of UI that listens to the conference: a dialog-like screen over the meeting.
 */
public enum ZmUISessionType {
    Dialog
}
