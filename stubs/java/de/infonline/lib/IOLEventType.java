// Stand-in for the INFOnline measurement library: the event type the app logs.
package de.infonline.lib;

public enum IOLEventType {
    ViewAppeared
}
