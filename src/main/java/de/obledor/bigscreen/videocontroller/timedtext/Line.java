/*
 * Holds one timed text entry: its text plus from and to values, all public mutable fields.
 */
package de.obledor.bigscreen.videocontroller.timedtext;

public class Line {
    public long mFrom;

    public long mTo;

    public String mText;

    public Line(long from, long to, String text) {
        mFrom = from;
        mTo = to;
        mText = text;
    }
}
