package us.zoom.proguard;

/**
 * What the server knows of an attached file that is already uploaded (such as a GIF picked from the
 * GIF service), kept under the file's path.
 */
public class UploadItemInfo {
}
