/*
 * Stand-in for the tablet's native pen layer (android.wetao), which only the tablet has. It is
 * compiled with the library so that WeNoteView builds and runs under Robolectric, and is left out
 * of the library's jar.
 */
package android.wetao;

/**
 * One sample of the pen layer: where it is, how wide and of what type the pen is, how hard it is
 * pressed and whether it is a down (0), up (1) or move (2).
 */
public class FlashPoint {
    private final float x;
    private final float y;
    private final int penWidth;
    private final int penType;
    private final float press;
    private final int action;

    public FlashPoint(float x, float y, int penWidth, int penType, float press, int action) {
        this.x = x;
        this.y = y;
        this.penWidth = penWidth;
        this.penType = penType;
        this.press = press;
        this.action = action;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public int getPenWidth() {
        return this.penWidth;
    }

    public int getPenType() {
        return this.penType;
    }

    public float getPress() {
        return this.press;
    }

    public int getAction() {
        return this.action;
    }
}
