/*
 * Drives WeNoteView under Robolectric through NoteActivity: pen samples go into the view's
 * WeNoteJni, and the tests read back what the view drew, what its undo stack holds and what it
 * sent to the app. Each test builds a fresh Activity, and most first idle the main looper 300 ms
 * so that the deferred initNative runs. Pen input crosses two threads: touch posts a FlashPoint to
 * the main looper, idle(0) hands it to addPoint, and DrawThread draws it, so canvas checks must
 * wait for that thread. The two shadows make the canvas record points, rectangles and bitmaps, and
 * make whole-bitmap copies distinct objects, so undo states can be told apart.
 */
package com.dordavo.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.wetao.WeNoteJni;

import com.dordavo.note.example.NoteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/** What an app does with WeNoteView, each through the example Activity that joins the view. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WeNoteViewTest.RecordingCanvas.class, WeNoteViewTest.CopyingBitmap.class})
public class WeNoteViewTest {
    /**
     * Robolectric's canvas shadow records lines, paths and some shapes; this one records points,
     * RectF rectangles and the bitmaps drawn into a rectangle too.
     */
    @Implements(Canvas.class)
    public static class RecordingCanvas extends ShadowLegacyCanvas {
        /**
         * DrawThread draws while the test thread reads, hence the synchronized list; both lists
         * are static and shared by every canvas, so startActivity empties them.
         */
        static final List<PointF> points = Collections.synchronizedList(new ArrayList<>());
        static final List<Bitmap> bitmaps = new ArrayList<>();

        @Implementation
        protected void drawPoint(float x, float y, Paint paint) {
            points.add(new PointF(x, y));
        }

        @Implementation
        protected void drawRect(RectF rect, Paint paint) {
            // Passes to the float overload, which the parent shadow records, so RectF rectangles
            // count in getRectPaintHistoryCount.
            drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
        }

        @Implementation
        @Override
        protected void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
            bitmaps.add(bitmap);
            // The parent is still called so its own record of drawn bitmaps is kept as well.
            super.drawBitmap(bitmap, src, dst, paint);
        }
    }

    /** On a device a copy of a mutable bitmap is a new bitmap; Robolectric's shadow hands back the same one. */
    @Implements(Bitmap.class)
    public static class CopyingBitmap extends ShadowLegacyBitmap {
        @Implementation
        protected static Bitmap createBitmap(Bitmap src, int x, int y, int width, int height, Matrix matrix, boolean filter) {
            // Only a whole-bitmap copy without a matrix becomes a new bitmap; crops and transforms
            // go to the legacy shadow unchanged.
            if (matrix == null && width == src.getWidth() && height == src.getHeight()) {
                return src.copy(src.getConfig(), true);
            }
            return ShadowLegacyBitmap.createBitmap(src, x, y, width, height, matrix, filter);
        }
    }

    private ActivityController<NoteActivity> controller;
    private NoteActivity activity;
    private WeNoteView view;
    private WeNoteJni jni;

    @Before
    public void startActivity() {
        RecordingCanvas.points.clear();
        RecordingCanvas.bitmaps.clear();
        // setup() runs create, start, resume and visible, so the view is attached and laid out,
        // but onInited has not run until the looper idles.
        this.controller = Robolectric.buildActivity(NoteActivity.class).setup();
        this.activity = this.controller.get();
        this.view = this.activity.noteView;
        // The view's native bridge; its public fields keep each value the view hands it.
        this.jni = this.view.nativeBridge;
    }

    @After
    public void finishActivity() {
        // destroy runs NoteActivity.onDestroy and so exitView, which stops each test's DrawThread.
        this.controller.pause().stop().destroy();
    }

    private static void idle(long millis) {
        // In paused looper mode this moves the clock on and runs the tasks due; idle(0) runs only
        // those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private ShadowCanvas note() {
        return shadowOf(this.view.noteCanvas);
    }

    private List<Integer> actions() {
        return this.activity.points.stream().map(point -> point.action).collect(Collectors.toList());
    }

    /** A pen sample at view point (x, y): the pen layer's screen is the view's turned by 90 degrees. */
    private void pen(float x, float y, float press, int action) {
        Rect visible = this.view.visibleRect;
        // For view point (50, 60) the pen layer gets x = 60 + visible.top and y = screenWidth - 50
        // - visible.left; the view must turn that back.
        this.jni.touch(this.view.viewId, y + visible.top, this.view.screenWidth - x - visible.left, press, action);
        // Delivers the Message that touch posted, so addPoint has stored this sample before the
        // next one is sent.
        idle(0);
    }

    private void stroke(float x, float y) throws InterruptedException {
        // Down, then moves and an up at three places, so one stroke with a start and an end.
        pen(x, y, 1.0f, 0);
        pen(x, y, 1.0f, 2);
        pen(x + 20, y + 20, 1.0f, 2);
        pen(x + 40, y + 10, 1.0f, 1);
        waitForDrawThread();
    }

    private void waitForDrawThread() throws InterruptedException {
        // Polls up to 500 times 10 ms, until the draw cursor has reached the end of pointList and
        // DrawThread sits in its 5 ms sleep, not in the middle of a point; then idle(0) delivers
        // what was queued on the main looper meanwhile.
        for (int i = 0; i < 500 && (this.view.pointCount < this.view.pointList.size()
                || this.view.drawThread.getState() != Thread.State.TIMED_WAITING); i++) {
            Thread.sleep(10);
        }
        idle(0);
    }

    private void stylus(String device, int toolType, int action, float x, float y) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = toolType;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        coords.y = y;
        // A one-pointer event at (x, y); the tool type and the named input device are the two
        // things the tests vary between stylus and finger.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[] {properties},
                new MotionEvent.PointerCoords[] {coords}, 0, 0, 1, 1, 0, 0, 0, 0);
        shadowOf(event).setDevice(ShadowInputDevice.makeInputDeviceNamed(device));
        this.view.onTouchEvent(event);
    }

    private void replayLine(float x1, float y1, float x2, float y2) {
        // A down and an up in TYPE_DRAW_LINE with width 3; once set up, each such pair adds one
        // undo state, which the undo tests count on.
        this.view.drawPoint(new WePoint(x1, y1, 3, WeNoteView.TYPE_DRAW_LINE, 1.0f, 0));
        this.view.drawPoint(new WePoint(x2, y2, 3, WeNoteView.TYPE_DRAW_LINE, 1.0f, 1));
    }

    /** Lines, ovals and rectangles drawn on a canvas so far. */
    private static List<Integer> shapes(ShadowCanvas canvas) {
        // Always in the order lines, ovals, rectangles, which the expected lists in
        // stylusShapesArePreviewedAndCommitted follow.
        return List.of(canvas.getLinePaintHistoryCount(), canvas.getOvalPaintHistoryCount(),
                canvas.getRectPaintHistoryCount());
    }

    private List<String> broadcasts() {
        // Actions of every broadcast sent so far through the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().map(Intent::getAction)
                .collect(Collectors.toList());
    }

    @Test
    public void startRegistersTheRegionAndCallsOnInited() {
        assertFalse(this.activity.inited);
        // 300 ms covers the delay before initNative runs; only after it has onInited been called.
        idle(300);
        assertTrue(this.activity.inited);
        assertTrue(this.jni.regionEnabled.get(this.view.viewId));
        assertTrue(this.jni.inputEnabled);
        assertSame(this.view.redrawHandler, this.jni.handlers.get(this.view.viewId));
        assertEquals(this.view.getWidth(), this.view.getCurrentNoteBitmap().getWidth());
        assertEquals(this.view.getHeight(), this.view.getCurrentNoteBitmap().getHeight());

        // A second layout is a size change, not a second onInited: the region gets the new width
        // and the new page starts over with one undo state.
        this.view.layout(0, 0, 200, 300);
        idle(300);
        assertEquals(1, this.activity.sizeChanges);
        assertEquals(200, this.jni.regions.get(this.view.viewId).width());
        assertEquals(200, this.view.getCurrentNoteBitmap().getWidth());
        assertEquals(1, this.view.undoStack.size());
    }

    @Test
    public void freehandStrokeIsEchoedAndDrawn() throws Exception {
        idle(300);
        pen(50, 60, 1.5f, 0);
        pen(50, 60, 1.5f, 2);
        pen(70, 80, 1.5f, 2);
        pen(90, 85, 1.5f, 2);
        pen(90, 85, 1.5f, 1);
        waitForDrawThread();
        // Every sample reaches the app as a WePoint, in the order sent and with view coordinates
        // restored.
        assertEquals(List.of(0, 2, 2, 2, 1), actions());
        assertEquals(70f, this.activity.points.get(2).x, 0f);
        assertEquals(80f, this.activity.points.get(2).y, 0f);
        // Only the down sample is drawn as a dot; the moves draw two segments, 50,60 to 70,80 and
        // 70,80 to 90,85, and the repeated points draw none.
        assertEquals(List.of(new PointF(50, 60)), RecordingCanvas.points);
        assertEquals(2, note().getLinePaintHistoryCount());
        ShadowCanvas.LinePaintHistoryEvent line = note().getDrawnLine(0);
        assertEquals(List.of(50f, 60f, 70f, 80f), List.of(line.startX, line.startY, line.stopX, line.stopY));
        // Width 3 comes from the pen width that onInited sets, not from the pressure of 1.5.
        assertEquals(3f, line.paint.getStrokeWidth(), 0f);
        assertTrue(this.view.isHandwritingExist());
        // The end of the stroke pushed one state on top of the initial one.
        assertEquals(2, this.view.undoStack.size());

        this.view.setPenType(WeNoteView.TYPE_DRAW_STROKES);
        pen(100, 100, 2.5f, 0);
        pen(100, 100, 2.5f, 2);
        pen(120, 110, 2.5f, 2);
        pen(120, 110, 2.5f, 1);
        waitForDrawThread();
        // With TYPE_DRAW_STROKES the width follows the pressure: 2.5 gives 5, where the curve pen
        // kept 3 at 1.5.
        assertEquals(5f, note().getDrawnLine(2).paint.getStrokeWidth(), 0f);
        assertEquals(3, this.view.undoStack.size());
    }

    @Test
    public void erasersClearAlongTheStroke() throws Exception {
        idle(300);
        this.view.setPenType(WeNoteView.TYPE_DRAW_ERASER);
        // Picking an eraser hands the note bitmap to the native layer at once.
        assertSame(this.view.noteBitmap, this.jni.bitmap);
        pen(50, 60, 1.0f, 0);
        pen(50, 60, 1.0f, 2);
        pen(70, 80, 1.0f, 2);
        waitForDrawThread();
        assertTrue(this.view.drawingPreview);
        Paint eraser = note().getDrawnLine(0).paint;
        // The eraser paints with alpha 0 at the eraser width of 15 that onInited set.
        assertEquals(List.of(0, 15f), List.of(eraser.getAlpha(), eraser.getStrokeWidth()));
        pen(70, 80, 1.0f, 1);
        waitForDrawThread();
        // The up ends the preview and commits one more state.
        assertFalse(this.view.drawingPreview);
        assertEquals(2, this.view.undoStack.size());

        this.view.setPenType(WeNoteView.TYPE_DRAW_CIRCLE_ERASER);
        // Set again here so that the check below shows the circle eraser leaves the bitmap in
        // place mid-stroke, while its up clears the region.
        this.jni.bitmap = this.view.noteBitmap;
        pen(100, 100, 1.0f, 0);
        pen(140, 100, 1.0f, 2);
        pen(140, 140, 1.0f, 2);
        waitForDrawThread();
        // Each move draws the erased area as a path, so two moves give two paths and the up adds
        // the third.
        assertEquals(2, note().getPathPaintHistoryCount());
        assertEquals(0, note().getDrawnPathPaint(0).getAlpha());
        assertSame(this.jni.bitmap, this.view.noteBitmap);
        pen(100, 140, 1.0f, 1);
        waitForDrawThread();
        assertEquals(3, note().getPathPaintHistoryCount());
        assertEquals(3, this.view.undoStack.size());
        assertNull(this.jni.bitmap);
    }

    @Test
    public void idleTimerHandsTheDisplayBackUnlessANewStrokeStarts() throws Exception {
        idle(300);
        // A 1000 ms timer: 500 ms after the up the mode is still NDK, and by 1100 ms it has gone
        // back to JAVA.
        this.view.setDisplayTimer(1000);
        this.jni.displayMode = WeNoteView.DISPLAY_MODE_NDK;
        stroke(50, 60);
        idle(500);
        assertEquals(WeNoteView.DISPLAY_MODE_NDK, this.jni.displayMode);
        idle(600);
        assertEquals(WeNoteView.DISPLAY_MODE_JAVA, this.jni.displayMode);

        this.jni.displayMode = WeNoteView.DISPLAY_MODE_NDK;
        stroke(50, 60);
        idle(500);
        // A down within the 1000 ms cancels the timer; this stroke has no up, so no new timer
        // starts and the mode stays NDK even after 2000 ms.
        pen(80, 80, 1.0f, 0);
        waitForDrawThread();
        idle(2000);
        assertEquals(WeNoteView.DISPLAY_MODE_NDK, this.jni.displayMode);
    }

    @Test
    public void stylusShapesArePreviewedAndCommitted() {
        idle(300);
        int[] types = {WeNoteView.TYPE_DRAW_LINE, WeNoteView.TYPE_DRAW_TRIANGLE, WeNoteView.TYPE_DRAW_CIRCLE,
                WeNoteView.TYPE_DRAW_RECT};
        // Expected lines, ovals and rectangles for each type: a line is one line, a triangle three
        // lines, a circle one oval, a rectangle one rectangle.
        List<List<Integer>> drawn = List.of(List.of(1, 0, 0), List.of(3, 0, 0), List.of(0, 1, 0), List.of(0, 0, 1));
        for (int i = 0; i < types.length; i++) {
            this.view.setPenType(types[i]);
            List<Integer> before = shapes(note());
            stylus("Wacom pen", MotionEvent.TOOL_TYPE_STYLUS, MotionEvent.ACTION_DOWN, 100, 100);
            stylus("Wacom pen", MotionEvent.TOOL_TYPE_STYLUS, MotionEvent.ACTION_MOVE, 130, 150);
            Canvas screen = new Canvas(Bitmap.createBitmap(320, 414, Bitmap.Config.ARGB_8888));
            // Drawn mid-stroke, the shape appears on the screen canvas as a preview before
            // anything reaches the note.
            this.view.onDraw(screen);
            assertEquals(drawn.get(i), shapes(shadowOf(screen)));
            stylus("Wacom pen", MotionEvent.TOOL_TYPE_STYLUS, MotionEvent.ACTION_UP, 150, 200);
            List<Integer> after = shapes(note());
            for (int k = 0; k < 3; k++) {
                // The up commits the same shape once to the note canvas and pushes one state; i +
                // 2 counts the initial state too.
                assertEquals((int) drawn.get(i).get(k), after.get(k) - before.get(k));
            }
            assertEquals(i + 2, this.view.undoStack.size());
        }
        ShadowCanvas.LinePaintHistoryEvent toMid = note().getDrawnLine(1);
        assertEquals(List.of(100f, 100f, 50f, 200f), List.of(toMid.startX, toMid.startY, toMid.stopX, toMid.stopY));
        // The circle's oval reaches the up x of 150, and the rectangle reaches the up y of 200.
        assertEquals(150f, note().getDrawnOval(0).oval.right, 0f);
        assertEquals(200f, note().getLastDrawnRect().rect.bottom, 0f);
        idle(0);
        // Four WePoints per shape reach the app, in the order down, move, move, up.
        assertEquals(16, this.activity.points.size());
        assertEquals(List.of(0, 2, 2, 1), actions().subList(0, 4));
        assertTrue(broadcasts().contains("com.flash.force_epd_part"));

        stylus("Touchscreen", MotionEvent.TOOL_TYPE_FINGER, MotionEvent.ACTION_DOWN, 10, 10);
        stylus("Touchscreen", MotionEvent.TOOL_TYPE_FINGER, MotionEvent.ACTION_UP, 60, 60);
        // A finger on the touchscreen commits no shape, so the stack stays at 5.
        assertEquals(5, this.view.undoStack.size());

        // With a shape type chosen native input is off; an eraser tool on the stylus turns it on
        // for its stroke and off at the up, without adding a state.
        this.view.updateEnableStatus();
        assertFalse(this.jni.inputEnabled);
        stylus("Wacom pen", MotionEvent.TOOL_TYPE_ERASER, MotionEvent.ACTION_DOWN, 10, 10);
        assertTrue(this.jni.inputEnabled);
        stylus("Wacom pen", MotionEvent.TOOL_TYPE_ERASER, MotionEvent.ACTION_UP, 60, 60);
        assertFalse(this.jni.inputEnabled);
        assertEquals(5, this.view.undoStack.size());
    }

    @Test
    public void drawPointReplaysShapesActionsAndPoints() {
        WePoint freehand = new WePoint(5, 6, 3, WeNoteView.TYPE_DRAW_CURVE, 1.0f, 2);
        this.view.drawPoint(freehand);
        // Before set-up a replayed point reaches nothing native.
        assertTrue(this.jni.drawnPoints.isEmpty());
        idle(300);
        replayLine(10, 20, 30, 40);
        ShadowCanvas.LinePaintHistoryEvent line = note().getDrawnLine(0);
        assertEquals(List.of(10f, 20f, 30f, 40f), List.of(line.startX, line.startY, line.stopX, line.stopY));
        assertSame(this.view.noteBitmap, this.jni.bitmap);
        // Actions 4, 5 and 3 replay unDo, reDo and clear: the index goes 1 to 0 to 1, and clear
        // leaves a single state.
        this.view.drawPoint(new WePoint(1, 1, 3, 0, 1.0f, 4));
        assertEquals(0, this.view.undoStack.getIndex());
        this.view.drawPoint(new WePoint(1, 1, 3, 0, 1.0f, 5));
        assertEquals(1, this.view.undoStack.getIndex());
        this.view.drawPoint(new WePoint(1, 1, 3, 0, 1.0f, 3));
        assertEquals(1, this.view.undoStack.size());
        this.view.drawPoint(freehand);
        // After set-up a replayed freehand point goes to native_draw_point with its coordinates
        // and action unchanged.
        assertEquals(5f, this.jni.drawnPoints.get(0).getX(), 0f);
        assertEquals(2, this.jni.drawnPoints.get(0).getAction());
    }

    @Test
    public void undoAndRedoStepThroughTheStates() {
        idle(300);
        replayLine(10, 20, 30, 40);
        replayLine(50, 60, 70, 80);
        this.view.unDo();
        // Three states, the initial one and two lines: unDo from 2 gives the first line's state
        // and from 1 the start; at 0 another unDo changes nothing, as does reDo at the top.
        Bitmap first = this.jni.bitmap;
        this.view.unDo();
        assertNotSame(first, this.jni.bitmap);
        Bitmap start = this.jni.bitmap;
        this.view.unDo();
        assertSame(start, this.jni.bitmap);
        this.view.reDo();
        assertSame(first, this.jni.bitmap);
        this.view.reDo();
        Bitmap last = this.jni.bitmap;
        this.view.reDo();
        assertSame(last, this.jni.bitmap);
        assertTrue(this.jni.inputEnabled);
        idle(0);
        // Only the four steps that moved are echoed to the app: two unDo (4) and two reDo (5).
        assertEquals(List.of(4, 4, 5, 5), actions());

        for (int i = 0; i < 12; i++) {
            // Twelve more lines would make 15 states, but the size stays at 11, so the oldest were
            // dropped at the cap and eleven unDo reach index 0.
            replayLine(i, i, i + 10, i + 10);
        }
        for (int i = 0; i < 11; i++) {
            this.view.unDo();
        }
        assertEquals(0, this.view.undoStack.getIndex());
        assertEquals(11, this.view.undoStack.size());
    }

    @Test
    public void clearLeavesOneStateAndTellsTheApp() throws Exception {
        idle(300);
        stroke(50, 60);
        // Marked directly, so the test can see clear wipe the bitmap and not only the undo stack.
        this.view.noteBitmap.setPixel(60, 70, WeNoteView.COLOR_BLACK);
        this.activity.points.clear();
        this.view.clear();
        idle(0);
        assertEquals(1, this.view.undoStack.size());
        assertEquals(0, this.view.noteBitmap.getPixel(60, 70));
        assertTrue(this.view.pointList.isEmpty());
        // The app sees one WePoint, action 3.
        assertEquals(List.of(3), actions());
        this.view.setPenType(WeNoteView.TYPE_DRAW_LINE);
        this.view.updateEnableStatus();
        this.view.clear();
        // Clearing with a shape type chosen leaves native input off.
        assertFalse(this.jni.inputEnabled);
    }

    @Test
    public void showExistPageScalesThePageToTheView() throws Exception {
        idle(300);
        File page = File.createTempFile("page", ".png");
        page.deleteOnExit();
        // A 600 × 400 image, unlike the 320 × 414 view, so any scaling shows.
        ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "png", page);
        replayLine(10, 20, 30, 40);
        this.view.showExistPage(page.getPath());
        Bitmap background = RecordingCanvas.bitmaps.get(RecordingCanvas.bitmaps.size() - 1);
        // The last bitmap drawn is the image scaled to the view, made from the 600-wide original;
        // the handwriting is gone and the stack starts over with one state.
        assertEquals(List.of(320, 414), List.of(background.getWidth(), background.getHeight()));
        assertEquals(600, shadowOf(background).getCreatedFromBitmap().getWidth());
        assertFalse(this.view.isHandwritingExist());
        assertEquals(1, this.view.undoStack.size());
        this.view.showExistPage(new File(page.getParent(), "missing.png").getPath());
        background = RecordingCanvas.bitmaps.get(RecordingCanvas.bitmaps.size() - 1);
        // A missing file still draws a background, one not made from any bitmap, and a null path
        // leaves the single state too.
        assertNull(shadowOf(background).getCreatedFromBitmap());
        assertEquals(1, this.view.undoStack.size());
        this.view.showExistPage(null);
        assertEquals(1, this.view.undoStack.size());
    }

    @Test
    public void penSettingsKeepOnlyAcceptedValues() {
        idle(300);
        this.view.setPenWidth(0);
        // 0 and 21 are refused and width 3 stays; 20 is accepted and reaches both the paint and
        // the native layer.
        this.view.setPenWidth(21);
        assertEquals(3, this.view.getPenWidth());
        this.view.setPenWidth(20);
        assertEquals(20f, this.view.penPaint.getStrokeWidth(), 0f);
        assertEquals(20, this.jni.penWidth);
        this.view.setEraserWidth(0);
        // An eraser width of 0 is refused as well, keeping 15.
        assertEquals(15, this.view.getEraserWidth());
        this.view.setEraserWidth(30);
        assertEquals(30f, this.view.eraserPaint.getStrokeWidth(), 0f);
        assertEquals(30, this.jni.eraserWidth);
        // A colour the view does not accept is ignored, so black stays.
        this.view.setPenColor(0xff00ff00);
        assertEquals(WeNoteView.COLOR_BLACK, this.view.penPaint.getColor());
        this.view.setPenColor(WeNoteView.COLOR_RED);
        assertEquals(WeNoteView.COLOR_RED, this.view.penPaint.getColor());

        this.view.setPenType(WeNoteView.TYPE_DRAW_RECT);
        this.view.setPenType(WeNoteView.TYPE_DRAW_ERASER);
        // getDrawType keeps the last non-eraser type, while getPenType and the native draw type
        // follow setPenConfig's eraser, with its pen width 5.
        assertEquals(WeNoteView.TYPE_DRAW_RECT, this.view.getDrawType());
        this.view.setPenConfig(WeNoteView.TYPE_DRAW_CIRCLE_ERASER, 5, 25);
        assertEquals(WeNoteView.TYPE_DRAW_RECT, this.view.getDrawType());
        assertEquals(WeNoteView.TYPE_DRAW_CIRCLE_ERASER, this.view.getPenType());
        assertEquals(WeNoteView.TYPE_DRAW_CIRCLE_ERASER, this.jni.drawType);
        assertEquals(5, this.jni.penWidth);
    }

    @Test
    public void inputFollowsTheToolPauseRedrawAndVisibility() {
        idle(300);
        // Input follows the lifecycle: off on pause, on again on resume.
        this.controller.pause();
        assertFalse(this.jni.inputEnabled);
        this.controller.resume();
        assertTrue(this.jni.inputEnabled);
        this.view.setPenType(WeNoteView.TYPE_DRAW_CIRCLE);
        this.view.updateEnableStatus();
        assertFalse(this.jni.inputEnabled);
        this.view.setPenType(WeNoteView.TYPE_DRAW_ERASER);
        this.view.updateEnableStatus();
        assertTrue(this.jni.inputEnabled);

        // Redraw mode keeps input off, even against setEnable(true), until it ends.
        this.view.setReDrawEnable(true);
        assertTrue(this.view.isReDrawDoing());
        assertFalse(this.jni.inputEnabled);
        this.view.setEnable(true);
        assertFalse(this.jni.inputEnabled);
        this.view.setReDrawEnable(false);
        assertTrue(this.jni.inputEnabled);

        // Visibility switches the view's native region off and on.
        this.view.setVisibility(View.INVISIBLE);
        assertFalse(this.jni.regionEnabled.get(this.view.viewId));
        this.view.setVisibility(View.VISIBLE);
        assertTrue(this.jni.regionEnabled.get(this.view.viewId));
    }

    @Test
    public void displayModeRefreshAndDump() {
        this.view.setUIMode(WeNoteView.DISPLAY_MODE_JAVA);
        // Before set-up, asking for JAVA leaves the native mode at NDK.
        assertEquals(WeNoteView.DISPLAY_MODE_NDK, this.jni.displayMode);
        idle(300);
        this.view.setUIMode(WeNoteView.DISPLAY_MODE_NDK);
        this.view.refreshScreen();
        // refreshScreen puts the display back to JAVA and sends the full refresh broadcast.
        assertEquals(WeNoteView.DISPLAY_MODE_JAVA, this.jni.displayMode);
        assertTrue(broadcasts().contains("com.flash.force_epd_full"));
        this.view.dump();
        // dump switches native strokes on, as 1.
        assertEquals(1, this.jni.strokesEnabled);
    }

    @Test
    public void exitViewShutsTheNativeLayerOnce() throws Exception {
        idle(300);
        this.view.setPenType(WeNoteView.TYPE_DRAW_ERASER);
        // A second exitView does nothing more: native_exit runs once, the thread ends, and the
        // bitmap and the handler are released.
        this.view.exitView();
        this.view.exitView();
        this.view.drawThread.join(2000);
        assertFalse(this.view.drawThread.isAlive());
        assertNull(this.jni.bitmap);
        assertEquals(1, this.jni.exitCount);
        assertNull(this.view.getCurrentNoteBitmap());
        assertTrue(this.jni.handlers.isEmpty());
    }
}
