/*
 * A single-value enum naming the conference instance group that screens attach to.
 */
package com.belrozo.videobox.conference.context;

/**
 * The group of conference instances a screen works in: the meeting itself.
 */
public enum ZmContextGroupSessionType {
    CONF_NORMAL
}
