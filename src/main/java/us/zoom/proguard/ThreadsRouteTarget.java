package us.zoom.proguard;

/**
 * The route name of the team chat's thread screens.
 */
public class ThreadsRouteTarget {
}
