package us.zoom.proguard;

/**
 * A screen shown in a tablet's side pane.
 */
public interface ITabletFragment {
}
