/*
 * A mutable holder with public fields and no checks; the constructor takes its six values in field
 * order, so penWidth comes before penType.
 */
package com.dordavo.note;

/**
 * A point that WeNoteView sends to the app (what = TOUCH_EVENT) and that drawPoint replays. The
 * action is 0 for down, 1 for up and 2 for move; actions 3, 4 and 5 stand for clear, unDo and reDo.
 */
public class WePoint {
    public float x;
    public float y;
    public int penWidth;
    public int penType;
    public float press;
    public int action;

    public WePoint(float x, float y, int penWidth, int penType, float press, int action) {
        this.x = x;
        this.y = y;
        this.penWidth = penWidth;
        this.penType = penType;
        this.press = press;
        this.action = action;
    }
}
