/*
 * Stand-in for the tablet's native pen layer (android.wetao), a device that these machines lack.
 * It draws nothing: each member keeps what it is given, in public fields, so that a caller can see
 * it, and touch() plays the pen digitizer. It is compiled with the library so that WeNoteView
 * builds and runs under Robolectric, and is left out of the library's jar.
 */
package android.wetao;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeNoteJni {
    public Rect screenRect;
    public final Map<Integer, Rect> regions = new HashMap<>();
    public final Map<Integer, Boolean> regionEnabled = new HashMap<>();
    public final Map<Integer, Handler> handlers = new HashMap<>();
    public boolean inputEnabled;
    public int drawType;
    public int penWidth;
    public int eraserWidth;
    public int displayMode;
    public int strokesEnabled;
    /** The bitmap handed in last; a clear of the region drops it. */
    public Bitmap bitmap;
    /** The points handed to native_draw_point since the last clear. */
    public final List<FlashPoint> drawnPoints = new ArrayList<>();
    public int exitCount;

    public void init(Rect screenRect) {
        this.screenRect = new Rect(screenRect);
    }

    public int native_enable_region(Rect rect) {
        int id = this.regions.size() + 1;
        this.regions.put(id, new Rect(rect));
        this.regionEnabled.put(id, true);
        return id;
    }

    public void native_update_region(int id, Rect rect) {
        this.regions.put(id, new Rect(rect));
    }

    public void native_enable_region_with_id(int id) {
        this.regionEnabled.put(id, true);
    }

    public void native_disable_region_with_id(int id) {
        this.regionEnabled.put(id, false);
    }

    public void native_enable(int enable) {
        this.inputEnabled = enable != 0;
    }

    public void native_clear_with_id(int id) {
        this.bitmap = null;
        this.drawnPoints.clear();
    }

    public void native_draw_bitmap_with_id(int id, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void native_draw_point(float x, float y, int penWidth, int penType, float press, int action) {
        this.drawnPoints.add(new FlashPoint(x, y, penWidth, penType, press, action));
    }

    public void native_set_draw_type(int drawType) {
        this.drawType = drawType;
    }

    public void native_set_pen_width(int penWidth) {
        this.penWidth = penWidth;
    }

    public void native_set_eraser_width(int eraserWidth) {
        this.eraserWidth = eraserWidth;
    }

    public void native_set_display_mode(int mode) {
        this.displayMode = mode;
    }

    public void native_set_strokes_enable(int enable) {
        this.strokesEnabled = enable;
    }

    public void addEventHandler(int id, Handler handler) {
        this.handlers.put(id, handler);
    }

    public void removeEventHandler(int id) {
        this.handlers.remove(id);
    }

    public void native_exit() {
        this.inputEnabled = false;
        this.exitCount++;
    }

    /**
     * The pen digitizer: a raw sample in screen coordinates for a region. While input is on and
     * the region is enabled, the region's Handler gets a FlashPoint of the current draw type, with
     * the eraser width for the eraser types and the pen width otherwise.
     */
    public void touch(int id, float x, float y, float press, int action) {
        Handler handler = this.handlers.get(id);
        if (!this.inputEnabled || !Boolean.TRUE.equals(this.regionEnabled.get(id)) || handler == null) {
            return;
        }
        boolean eraser = this.drawType == 4097 || this.drawType == 4098 || this.drawType == 4099;
        FlashPoint point = new FlashPoint(x, y, eraser ? this.eraserWidth : this.penWidth, this.drawType, press, action);
        Message.obtain(handler, 0, point).sendToTarget();
    }
}
