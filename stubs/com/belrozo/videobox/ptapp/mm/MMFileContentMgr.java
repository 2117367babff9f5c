package com.belrozo.videobox.ptapp.mm;

/**
 * Stand-in for the engine's file content manager. The list hands it on when it builds message
 * items; the stand-in's messages carry their files themselves.
 */
public class MMFileContentMgr {
}
