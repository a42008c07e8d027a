/*
 * Provides a handwriting surface that shares pen input with a native layer reached through
 * WeNoteJni. Freehand and eraser points from that layer arrive in handleFlashPoint and are
 * mirrored into an offscreen noteBitmap. Line, triangle, circle and rectangle tools are drawn here
 * from touch events and previewed in onDraw. initNative registers the view's screen region, builds
 * the bitmaps and starts the draw thread; until it sets initialized, setEnable, setUIMode and
 * drawPoint do nothing. Each committed change pushes a bitmap into an UndoStack that unDo and reDo
 * step through, and points, clears and undo steps are posted as WePoint messages to an optional
 * handler, whose points drawPoint can replay.
 */
package com.dordavo.note;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.wetao.FlashPoint;
import android.wetao.WeNoteJni;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class WeNoteView extends View {
    private static final String TAG = "WeNoteView_jar";
    /**
     * Pen types are passed to the native layer through native_set_draw_type. Values 2 to 16 are
     * shape tools that this class draws itself from touch or replayed points. Curves, strokes and
     * erasers are left to the native layer and mirrored here from its points.
     */
    public static final int TYPE_DRAW_CURVE = 0;
    public static final int TYPE_DRAW_STROKES = 1;
    public static final int TYPE_DRAW_LINE = 2;
    public static final int TYPE_DRAW_TRIANGLE = 4;
    public static final int TYPE_DRAW_CIRCLE = 8;
    public static final int TYPE_DRAW_RECT = 16;
    public static final int TYPE_DRAW_ERASER = 4097;
    public static final int TYPE_DRAW_CIRCLE_ERASER = 4098;
    public static final int TYPE_DRAW_FORCE_ERASER = 4099;
    /**
     * setPenColor accepts only these three values and ignores any other colour.
     */
    public static final int COLOR_RED = -57312;
    public static final int COLOR_BLUE = -13618945;
    public static final int COLOR_BLACK = -16777216;
    /**
     * The what value of every message posted by sendTouchMessage; the message obj is a WePoint.
     */
    public static final int TOUCH_EVENT = 1001;
    /**
     * Modes handed to native_set_display_mode; most public methods that change the page switch to
     * DISPLAY_MODE_JAVA first.
     */
    public static final int DISPLAY_MODE_NDK = 0;
    public static final int DISPLAY_MODE_JAVA = 1;
    public static final int MSG_FLAG_UPDATE_BG = 20001;
    public static final int MSG_FLAG_LOAD_PAGE = 20002;
    WeNoteJni nativeBridge;
    /**
     * The page as Java sees it, sized to the view. onDraw shows it, pushUndoSnapshot snapshots it,
     * and it is handed to the native region whenever that region must be rebuilt from Java state.
     */
    Bitmap noteBitmap;
    /**
     * Page background stretched to the visible width and height, or a transparent bitmap when no
     * page file is used; prepareCanvas and restoreBaseBitmap paint it into noteBitmap.
     */
    private Bitmap baseBitmap;
    /**
     * Transparent bitmap of visible size that onDraw shows in place of noteBitmap while
     * drawingPreview is set.
     */
    private Bitmap tempBitmap;
    Canvas noteCanvas;
    Paint penPaint;
    Paint eraserPaint;
    private Paint shapePaint;
    /**
     * Previous point of the current native stroke. handleFlashPoint reads a zero in either
     * coordinate as "no previous point", and the up action resets both to zero.
     */
    float lastX;
    float lastY;
    private Context context;
    /**
     * The view's global visible rectangle. Its size gives viewWidth and viewHeight, and addPoint
     * subtracts its left and top offsets from native screen points.
     */
    Rect visibleRect;
    /**
     * Region id returned by native_enable_region; each per-view native call and the event handler
     * registration use it.
     */
    int viewId;
    int viewWidth;
    int viewHeight;
    private int rectPadding;
    /**
     * True from down to up of a shape gesture handled here; onDraw previews the shape only while
     * it is set.
     */
    private boolean drawing;
    int screenWidth;
    int screenHeight;
    private int penWidth;
    private int eraserWidth;
    private int penType;
    private int drawType;
    private float scaleX;
    private float scaleY;
    boolean initialized;
    boolean exited;
    /**
     * While set, setEnable ignores calls, so input stays off until setReDrawEnable(false).
     */
    private boolean redrawing;
    /**
     * clearing and undoing are re-entry guards: clear, unDo and reDo return at once while either
     * is set.
     */
    boolean clearing;
    private boolean undoing;
    boolean drawingPreview;
    /**
     * Set by the first move of a native stroke, so that only this move draws a single dot and the
     * later moves draw line segments.
     */
    boolean pointDown;
    boolean handwritingExists;
    private boolean showingPage;
    private boolean multiColourEnabled;
    String pagePath;
    private Handler uiHandler;
    DrawThread drawThread;
    IdleTimer idleTimer;
    UndoStack undoStack;
    /**
     * The shape tools and the circle eraser both use these three points, so a circle-eraser
     * gesture overwrites the points of a shape.
     */
    PointF startPoint;
    PointF midPoint;
    PointF endPoint;
    private RectF shapeRect;
    /**
     * Receives the remapped points from addPoint; it is cleared together with pointCount on clear,
     * page load and release.
     */
    ArrayList<FlashPoint> pointList;
    Handler redrawHandler;
    private Handler touchEventHandler;
    /**
     * True while a circle-eraser gesture is in progress; a move that arrives while it is false
     * starts a new gesture.
     */
    boolean eraserActive;
    /**
     * Set once noteBitmap has been handed to the native region for an eraser gesture, so later
     * eraser downs don't send it again; pen, shape and circle-eraser input reset it.
     */
    boolean eraserSnapshotTaken;
    /**
     * Last value actually sent to native_enable. savedNativeEnabled keeps it during a
     * stylus-button gesture in onTouchEvent so it can be restored on up.
     */
    private boolean nativeEnabled;
    private boolean savedNativeEnabled;
    int pointCount;
    /**
     * Static, so setDisplayTimer changes it for every instance of the view.
     */
    static int displayTimeout = 5000;
    /**
     * initNative calls this listener without a null check, so setOnFinishListener must be called
     * before initNative runs.
     */
    OnInitedListener finishListener;

    public WeNoteView(Context context) {
        super(context);
        this.noteBitmap = null;
        this.baseBitmap = null;
        this.tempBitmap = null;
        this.noteCanvas = null;
        this.lastX = 0.0f;
        this.lastY = 0.0f;
        this.viewId = 0;
        this.rectPadding = 5;
        this.drawing = false;
        this.penWidth = 3;
        this.eraserWidth = 15;
        this.penType = 0;
        this.drawType = 0;
        this.initialized = false;
        this.exited = false;
        this.redrawing = false;
        this.clearing = false;
        this.undoing = false;
        this.drawingPreview = false;
        this.pointDown = false;
        this.handwritingExists = false;
        this.showingPage = false;
        this.multiColourEnabled = false;
        this.pagePath = null;
        this.drawThread = null;
        this.startPoint = new PointF(0.0f, 0.0f);
        this.midPoint = new PointF(0.0f, 0.0f);
        this.endPoint = new PointF(0.0f, 0.0f);
        this.shapeRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        this.redrawHandler = new RedrawHandler(this);
        this.touchEventHandler = null;
        this.eraserActive = false;
        this.eraserSnapshotTaken = false;
        this.nativeEnabled = false;
        this.savedNativeEnabled = false;
        this.pointCount = 0;
        // The context must be stored before initPaints, which builds the main-looper Handler from
        // it.
        this.context = context;
        initPaints();
    }

    public WeNoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.noteBitmap = null;
        this.baseBitmap = null;
        this.tempBitmap = null;
        this.noteCanvas = null;
        this.lastX = 0.0f;
        this.lastY = 0.0f;
        this.viewId = 0;
        this.rectPadding = 5;
        this.drawing = false;
        this.penWidth = 3;
        this.eraserWidth = 15;
        this.penType = 0;
        this.drawType = 0;
        this.initialized = false;
        this.exited = false;
        this.redrawing = false;
        this.clearing = false;
        this.undoing = false;
        this.drawingPreview = false;
        this.pointDown = false;
        this.handwritingExists = false;
        this.showingPage = false;
        this.multiColourEnabled = false;
        this.pagePath = null;
        this.drawThread = null;
        this.startPoint = new PointF(0.0f, 0.0f);
        this.midPoint = new PointF(0.0f, 0.0f);
        this.endPoint = new PointF(0.0f, 0.0f);
        this.shapeRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        this.redrawHandler = new RedrawHandler(this);
        this.touchEventHandler = null;
        this.eraserActive = false;
        this.eraserSnapshotTaken = false;
        this.nativeEnabled = false;
        this.savedNativeEnabled = false;
        this.pointCount = 0;
        // The context must be stored before initPaints, which builds the main-looper Handler from
        // it.
        this.context = context;
        initPaints();
    }

    /**
     * Builds the three paints and, with them, the native bridge, the draw thread, the main-looper
     * handler, the idle timer and the undo stack (created with 11). Both constructors rely on this
     * one call for all of these objects.
     */
    private void initPaints() {
        this.penPaint = new Paint();
        this.penPaint.setStyle(Paint.Style.STROKE);
        this.penPaint.setStrokeWidth(this.penWidth);
        this.penPaint.setStrokeCap(Paint.Cap.ROUND);
        this.penPaint.setStrokeJoin(Paint.Join.ROUND);
        this.penPaint.setColor(COLOR_BLACK);
        this.eraserPaint = new Paint();
        // SRC_IN gives a result alpha equal to the source alpha times the destination alpha, so
        // with a source alpha of 0 every pixel this paint touches becomes fully transparent.
        // Drawing with it therefore erases noteBitmap.
        this.eraserPaint.setAlpha(0);
        this.eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.eraserPaint.setStyle(Paint.Style.STROKE);
        this.eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        this.eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        this.eraserPaint.setStrokeWidth(this.eraserWidth);
        this.shapePaint = new Paint();
        // Same clearing effect as eraserPaint but filled as well as stroked, so drawTriangle
        // clears the whole area of the triangle and not only its outline.
        this.shapePaint.setAlpha(0);
        this.shapePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.shapePaint.setAntiAlias(true);
        this.shapePaint.setDither(true);
        this.shapePaint.setStrokeJoin(Paint.Join.ROUND);
        this.shapePaint.setStrokeCap(Paint.Cap.ROUND);
        this.shapePaint.setStrokeWidth(5.0f);
        this.shapePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.pointList = new ArrayList<>();
        this.nativeBridge = new WeNoteJni();
        this.drawThread = new DrawThread(this);
        this.uiHandler = new Handler(this.context.getMainLooper());
        this.idleTimer = new IdleTimer(this);
        this.undoStack = new UndoStack(11);
        invalidate();
    }

    /**
     * Reuses the bitmap and canvas when they exist, and after releaseBitmaps it rebuilds them.
     * noteBitmap takes getWidth by getHeight, while the background fills only viewWidth by
     * viewHeight from the top-left corner. For a partly hidden view, that means the background
     * covers just the visible-size area.
     */
    final void prepareCanvas() {
        if (this.baseBitmap == null) {
            loadBackground(this.pagePath);
        }
        if (this.noteBitmap == null) {
            this.noteBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        if (this.noteCanvas == null) {
            this.noteCanvas = new Canvas(this.noteBitmap);
        }
        this.noteCanvas.drawBitmap(this.baseBitmap, null, new Rect(0, 0, this.viewWidth, this.viewHeight), this.penPaint);
        // The page with its background becomes the first undo entry, so unDo can always go back to
        // it.
        pushUndoSnapshot();
        this.tempBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(this.tempBitmap);
        tempCanvas.drawColor(Color.TRANSPARENT);
    }

    /**
     * With a null path the page is transparent and scale is 1. Otherwise the image is stretched
     * independently on each axis to the visible size. If an IOException occurs, baseBitmap keeps
     * its previous value.
     */
    private void loadBackground(String bgPath) {
        if (bgPath == null) {
            this.baseBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
            Canvas baseCanvas = new Canvas(this.baseBitmap);
            baseCanvas.drawColor(Color.TRANSPARENT);
            this.scaleX = 1.0f;
            this.scaleY = 1.0f;
            return;
        }
        try (FileInputStream fis = new FileInputStream(bgPath)) {
            Bitmap img = BitmapFactory.decodeStream(fis);
            int bgWidth = img.getWidth();
            int bgHeight = img.getHeight();
            // For example, a 600x800 image in a 1200x1200 view gives scaleX 2.0 and scaleY 1.5, so
            // the aspect ratio is not kept.
            this.scaleX = (float) this.viewWidth / bgWidth;
            this.scaleY = (float) this.viewHeight / bgHeight;
            Matrix matrix = new Matrix();
            matrix.postScale(this.scaleX, this.scaleY);
            this.baseBitmap = Bitmap.createBitmap(img, 0, 0, bgWidth, bgHeight, matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes a new canvas and paints the background over whatever noteBitmap holds without clearing
     * it. showExistPage erases the bitmap first through clearStrokes.
     */
    final void restoreBaseBitmap() {
        if (this.noteBitmap == null) {
            this.noteBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        this.noteCanvas = new Canvas(this.noteBitmap);
        this.noteCanvas.drawBitmap(this.baseBitmap, null, new Rect(0, 0, this.viewWidth, this.viewHeight), this.penPaint);
    }

    public Bitmap getCurrentNoteBitmap() {
        return this.noteBitmap;
    }

    public static ClassLoader getClassLoader() {
        return WeNoteView.class.getClassLoader();
    }

    /**
     * Does nothing before initialization and while redrawing, which is what lets setReDrawEnable
     * keep input off; nativeEnabled records only values that were actually sent.
     */
    public void setEnable(boolean enable) {
        if (!this.initialized || this.redrawing) {
            return;
        }
        this.nativeBridge.native_enable(enable ? 1 : 0);
        this.nativeEnabled = enable;
    }

    /**
     * Works like setEnable but skips the redrawing check, so the stylus-button override in
     * onTouchEvent also works during a redraw.
     */
    private void setNativeEnabled(boolean enable) {
        if (!this.initialized) {
            return;
        }
        this.nativeBridge.native_enable(enable ? 1 : 0);
        this.nativeEnabled = enable;
    }

    /**
     * Turns on or off only this view's region, chosen by viewId.
     */
    private void setRegionEnabled(boolean enable) {
        if (enable) {
            this.nativeBridge.native_enable_region_with_id(this.viewId);
        } else {
            this.nativeBridge.native_disable_region_with_id(this.viewId);
        }
    }

    public boolean isHandwritingExist() {
        return this.handwritingExists;
    }

    @Override // android.view.View
    public void setVisibility(int visibility) {
        // GONE leaves the native region state unchanged.
        if (visibility == INVISIBLE) {
            setRegionEnabled(false);
        } else if (visibility == VISIBLE) {
            setRegionEnabled(true);
        }
        super.setVisibility(visibility);
    }

    public void dump() {
        this.nativeBridge.native_set_strokes_enable(1);
    }

    /**
     * Ignored while a clear or page load is running. It wipes the native region, the bitmap, the
     * points and the undo history, and swaps in a transparent background. It then pushes the empty
     * page as the new base undo entry and re-evaluates native input. Finally it posts action 3,
     * which drawPoint maps back to clear.
     */
    public void clear() {
        if (this.clearing || this.showingPage) {
            return;
        }
        setUIMode(DISPLAY_MODE_JAVA);
        this.clearing = true;
        clearStrokes();
        loadBackground(null);
        pushUndoSnapshot();
        invalidate();
        updateEnableStatus();
        this.clearing = false;
        sendActionPoint(3);
        this.handwritingExists = true;
    }

    /**
     * Each member is null-checked, so this also works after releaseBitmaps has run.
     */
    private void clearStrokes() {
        this.nativeBridge.native_clear_with_id(this.viewId);
        if (this.noteBitmap != null) {
            this.noteBitmap.eraseColor(Color.TRANSPARENT);
        }
        if (this.pointList != null) {
            this.pointList.clear();
            this.pointCount = 0;
        }
        if (this.undoStack != null) {
            this.undoStack.clear();
        }
        this.handwritingExists = false;
    }

    /**
     * The native shutdown runs once, guarded by exited, while the bitmap release and handler
     * removal run on every call. initialized is cleared first, so later calls to setEnable,
     * setUIMode and drawPoint do nothing.
     */
    public void exitView() {
        setUIMode(DISPLAY_MODE_JAVA);
        if (!this.exited) {
            this.initialized = false;
            this.nativeBridge.native_clear_with_id(this.viewId);
            this.drawThread.running = false;
            this.nativeBridge.native_exit();
            this.exited = true;
        }
        releaseBitmaps();
        this.nativeBridge.removeEventHandler(this.viewId);
    }

    /**
     * Leaves the fields null, so prepareCanvas rebuilds the bitmaps and onDraw skips drawing until
     * then.
     */
    final void releaseBitmaps() {
        if (this.noteBitmap != null) {
            this.noteBitmap.recycle();
            this.noteBitmap = null;
        }
        if (this.baseBitmap != null) {
            this.baseBitmap.recycle();
            this.baseBitmap = null;
        }
        if (this.pointList != null) {
            this.pointList.clear();
            this.pointCount = 0;
        }
        if (this.undoStack != null) {
            this.undoStack.clear();
        }
        if (this.tempBitmap != null) {
            this.tempBitmap.recycle();
            this.tempBitmap = null;
        }
        this.noteCanvas = null;
    }

    /**
     * Switches to Java display mode, then broadcasts the force_epd_full action.
     */
    public void refreshScreen() {
        setUIMode(DISPLAY_MODE_JAVA);
        Intent intent = new Intent("com.flash.force_epd_full");
        this.context.sendBroadcast(intent);
    }

    private void sendEpdBroadcast(String action) {
        Intent intent = new Intent(action);
        this.context.sendBroadcast(intent);
    }

    public void setUIMode(int mode) {
        if (this.initialized) {
            this.nativeBridge.native_set_display_mode(mode);
        }
    }

    /**
     * Ignored during a redraw, clear or page load. It drops all strokes and history, loads the
     * page as background, and records it as the base undo entry. A null path or a path to a
     * missing file gives a blank transparent page.
     */
    public void showExistPage(String pagePath) {
        if (this.redrawing || this.clearing || this.showingPage) {
            return;
        }
        this.showingPage = true;
        clearStrokes();
        this.pagePath = null;
        if (pagePath != null && fileExists(pagePath)) {
            this.pagePath = pagePath;
        }
        loadBackground(this.pagePath);
        restoreBaseBitmap();
        pushUndoSnapshot();
        invalidate();
        this.clearing = false;
        this.showingPage = false;
        updateEnableStatus();
    }

    /**
     * Needs noteBitmap to be non-null. Each stroke up, shape commit, circle-eraser up, clear, page
     * load and prepareCanvas adds one entry through this method.
     */
    final void pushUndoSnapshot() {
        Bitmap snapshot = Bitmap.createBitmap(this.noteBitmap);
        this.undoStack.push(snapshot);
    }

    /**
     * Hands the snapshot to the native region and paints it into noteCanvas, scaling the full view
     * size to the visible size. It then ends the undo step and restores native input for the
     * current tool. A null or recycled image returns before any of this.
     */
    private void drawBitmapToNative(Bitmap image) {
        if (image == null || image.isRecycled()) {
            return;
        }
        int sourceWidth = getWidth();
        int sourceHeight = getHeight();
        this.nativeBridge.native_draw_bitmap_with_id(this.viewId, image);
        this.noteCanvas.drawBitmap(image, new Rect(0, 0, sourceWidth, sourceHeight), new Rect(0, 0, this.viewWidth, this.viewHeight), this.penPaint);
        invalidate();
        this.undoing = false;
        updateEnableStatus();
    }

    /**
     * Does nothing at index 0. Native input is turned off and noteBitmap is erased before the
     * previous snapshot is drawn, and action 4 is posted so drawPoint can replay it.
     */
    public void unDo() {
        if (this.clearing || this.undoing) {
            return;
        }
        setUIMode(DISPLAY_MODE_JAVA);
        int index = this.undoStack.getIndex();
        if (index > 0) {
            setEnable(false);
            this.undoing = true;
            this.noteBitmap.eraseColor(Color.TRANSPARENT);
            drawBitmapToNative(this.undoStack.previous());
            sendActionPoint(4);
        }
    }

    /**
     * Steps forward only when a later entry exists; for example, with size 3, index 1 moves to
     * entry 2 and index 2 does nothing. Action 5 is posted so drawPoint can replay it.
     */
    public void reDo() {
        if (this.clearing || this.undoing) {
            return;
        }
        setUIMode(DISPLAY_MODE_JAVA);
        int index = this.undoStack.getIndex();
        if (index < this.undoStack.size() - 1) {
            setEnable(false);
            this.undoing = true;
            this.noteBitmap.eraseColor(Color.TRANSPARENT);
            drawBitmapToNative(this.undoStack.next());
            sendActionPoint(5);
        }
    }

    public void setPenType(int penType) {
        setUIMode(DISPLAY_MODE_JAVA);
        this.penType = penType;
        // The eraser types TYPE_DRAW_ERASER and TYPE_DRAW_CIRCLE_ERASER change penType but keep
        // drawType, so isShapeType still reflects the last drawing tool.
        if (penType != TYPE_DRAW_CIRCLE_ERASER && penType != TYPE_DRAW_ERASER) {
            this.drawType = penType;
        }
        // Choosing the eraser hands noteBitmap to the native region unless an eraser gesture has
        // already done so. Choosing the circle eraser after such a gesture clears the native
        // region, because circle erasing is drawn here on noteBitmap.
        if (penType == TYPE_DRAW_ERASER) {
            if (!this.eraserSnapshotTaken) {
                this.nativeBridge.native_draw_bitmap_with_id(this.viewId, this.noteBitmap);
            }
        } else if (penType == TYPE_DRAW_CIRCLE_ERASER && this.eraserSnapshotTaken) {
            this.nativeBridge.native_clear_with_id(this.viewId);
        }
        this.nativeBridge.native_set_draw_type(penType);
    }

    public int getPenType() {
        return this.penType;
    }

    public int getDrawType() {
        return this.drawType;
    }

    /**
     * Reads drawType, not penType, so after switching from a shape to an eraser it still reports
     * the shape.
     */
    private boolean isShapeType() {
        return this.drawType == TYPE_DRAW_LINE || this.drawType == TYPE_DRAW_TRIANGLE || this.drawType == TYPE_DRAW_CIRCLE || this.drawType == TYPE_DRAW_RECT;
    }

    /**
     * Sets the type like setPenType but without the eraser bitmap handling; each width then goes
     * through its own range check.
     */
    public void setPenConfig(int penType, int penWidth, int eraserWidth) {
        this.penType = penType;
        if (penType != TYPE_DRAW_CIRCLE_ERASER && penType != TYPE_DRAW_ERASER) {
            this.drawType = penType;
        }
        this.nativeBridge.native_set_draw_type(penType);
        setEraserWidth(eraserWidth);
        setPenWidth(penWidth);
    }

    /**
     * Accepts only 1 to 20 inclusive; for example, 25 is ignored and the paint and native width
     * keep their previous value.
     */
    public void setPenWidth(int penWidth) {
        setUIMode(DISPLAY_MODE_JAVA);
        if (penWidth > 0 && penWidth <= 20) {
            Log.d(TAG, "Flash test : +++++ setPenWidth() mPenWidth = " + penWidth);
            this.penWidth = penWidth;
            this.penPaint.setStrokeWidth(penWidth);
            this.nativeBridge.native_set_pen_width(penWidth);
        }
    }

    /**
     * Any positive width is accepted; zero or a negative width is ignored.
     */
    public void setEraserWidth(int eraserWidth) {
        setUIMode(DISPLAY_MODE_JAVA);
        if (eraserWidth > 0) {
            this.eraserWidth = eraserWidth;
            this.eraserPaint.setStrokeWidth(eraserWidth);
            this.nativeBridge.native_set_eraser_width(eraserWidth);
        }
    }

    /**
     * Changes only the Java paint, so shapes drawn here use it; no native call is made.
     */
    public void setPenColor(int penColor) {
        if (penColor == COLOR_RED || penColor == COLOR_BLUE || penColor == COLOR_BLACK) {
            this.penPaint.setColor(penColor);
        }
    }

    public void setMultiColourEnable(boolean enable) {
        this.multiColourEnabled = enable;
    }

    public int getPenWidth() {
        return this.penWidth;
    }

    public int getEraserWidth() {
        return this.eraserWidth;
    }

    /**
     * Native input is on for both erasers and for non-shape tools. It is off for shapes, which are
     * drawn here from touch events. For example, with drawType LINE and penType LINE it is off,
     * and with penType ERASER after LINE it is on.
     */
    public void onResume() {
        setEnable(this.penType == TYPE_DRAW_ERASER || this.penType == TYPE_DRAW_CIRCLE_ERASER || !isShapeType());
    }

    public void onPause() {
        setEnable(false);
        setUIMode(DISPLAY_MODE_JAVA);
    }

    /**
     * Same rule as onResume, applied after clear, undo, redo and page load.
     */
    public void updateEnableStatus() {
        setEnable(this.penType == TYPE_DRAW_ERASER || this.penType == TYPE_DRAW_CIRCLE_ERASER || !isShapeType());
    }

    public void setTouchEventHander(Handler handler) {
        this.touchEventHandler = handler;
    }

    private void sendTouchMessage(WePoint pt) {
        if (this.touchEventHandler == null) {
            return;
        }
        Message msg = this.touchEventHandler.obtainMessage();
        msg.what = TOUCH_EVENT;
        msg.obj = pt;
        msg.sendToTarget();
    }

    /**
     * The coordinates, width 3 and curve type are placeholders. drawPoint tests actions 3, 4 and 5
     * before it looks at the pen type, so only the action matters.
     */
    private void sendActionPoint(int action) {
        sendTouchMessage(new WePoint(1.0f, 1.0f, 3, TYPE_DRAW_CURVE, 1.0f, action));
    }

    private void sendPoint(float x, float y, int width, int type, float press, int action) {
        sendTouchMessage(new WePoint(x, y, width, type, 1.0f, action));
    }

    /**
     * Always returns true, so every event is consumed. Events from a device whose name lacks the
     * checked substring are ignored. Curves, strokes and both erasers get nothing here because the
     * native layer takes them. Every other pen type, the shapes and TYPE_DRAW_FORCE_ERASER
     * included, goes through the shape path.
     */
    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        InputDevice device = event.getDevice();
        String name = device.getName();
        if (!name.contains("Wacom")) {
            return true;
        }
        if (!(this.penType == TYPE_DRAW_CURVE || this.penType == TYPE_DRAW_STROKES || this.penType == TYPE_DRAW_ERASER || this.penType == TYPE_DRAW_CIRCLE_ERASER)) {
            int btn = event.getButtonState();
            int toolType = event.getToolType(0);
            // The eraser end or the stylus button skips the shape and instead turns native input
            // on for the gesture.
            if (toolType != MotionEvent.TOOL_TYPE_ERASER && btn != MotionEvent.BUTTON_STYLUS_PRIMARY) {
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The force_epd_auto action is broadcast at the start of a shape, and
                        // force_epd_part after it is committed.
                        sendEpdBroadcast("com.flash.force_epd_auto");
                        this.drawing = true;
                        this.eraserSnapshotTaken = false;
                        this.penPaint.setStrokeWidth(getPenWidth());
                        if (this.penType == TYPE_DRAW_LINE) {
                            this.startPoint.x = x;
                            this.startPoint.y = y;
                        } else if (this.penType == TYPE_DRAW_TRIANGLE) {
                            this.startPoint.x = x;
                            this.startPoint.y = y;
                        } else if (this.penType == TYPE_DRAW_CIRCLE || this.penType == TYPE_DRAW_RECT) {
                            this.shapeRect.right += this.rectPadding;
                            this.shapeRect.bottom += this.rectPadding;
                            invalidate();
                            this.shapeRect.left = x;
                            this.shapeRect.top = y;
                            this.shapeRect.right = this.shapeRect.left;
                            this.shapeRect.bottom = this.shapeRect.top;
                        }
                        sendPoint(x, y, getPenWidth(), this.penType, 1.0f, MotionEvent.ACTION_DOWN);
                        // a down point is also handled as the first move
                    case MotionEvent.ACTION_MOVE:
                        if (this.penType == TYPE_DRAW_LINE) {
                            this.endPoint.x = x;
                            this.endPoint.y = y;
                        } else if (this.penType == TYPE_DRAW_TRIANGLE) {
                            this.endPoint.x = x;
                            this.endPoint.y = y;
                            this.midPoint.x = computeMidX();
                            this.midPoint.y = y;
                        } else if (this.penType == TYPE_DRAW_CIRCLE || this.penType == TYPE_DRAW_RECT) {
                            this.shapeRect.right = x;
                            this.shapeRect.bottom = y;
                        }
                        invalidate();
                        sendPoint(x, y, getPenWidth(), this.penType, 1.0f, MotionEvent.ACTION_MOVE);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (this.penType == TYPE_DRAW_LINE) {
                            this.endPoint.x = x;
                            this.endPoint.y = y;
                            // The shape goes into noteBitmap with penPaint. Unlike drawPoint, this
                            // path does not hand noteBitmap to the native region.
                            this.noteCanvas.drawLine(this.startPoint.x, this.startPoint.y, this.endPoint.x, this.endPoint.y, this.penPaint);
                        } else if (this.penType == TYPE_DRAW_TRIANGLE) {
                            this.endPoint.x = x;
                            this.endPoint.y = y;
                            this.midPoint.x = computeMidX();
                            this.midPoint.y = y;
                            this.noteCanvas.drawLine(this.startPoint.x, this.startPoint.y, this.midPoint.x, this.midPoint.y, this.penPaint);
                            this.noteCanvas.drawLine(this.midPoint.x, this.midPoint.y, this.endPoint.x, this.endPoint.y, this.penPaint);
                            this.noteCanvas.drawLine(this.endPoint.x, this.endPoint.y, this.startPoint.x, this.startPoint.y, this.penPaint);
                        } else if (this.penType == TYPE_DRAW_CIRCLE) {
                            this.shapeRect.right = x;
                            this.shapeRect.bottom = y;
                            this.noteCanvas.drawOval(this.shapeRect, this.penPaint);
                        } else if (this.penType == TYPE_DRAW_RECT) {
                            this.shapeRect.right = x;
                            this.shapeRect.bottom = y;
                            this.noteCanvas.drawRect(this.shapeRect, this.penPaint);
                        }
                        this.drawing = false;
                        pushUndoSnapshot();
                        sendEpdBroadcast("com.flash.force_epd_part");
                        invalidate();
                        sendPoint(x, y, getPenWidth(), this.penType, 1.0f, MotionEvent.ACTION_UP);
                        break;
                }
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Remembers the current native state so it can be restored on up.
                    this.savedNativeEnabled = this.nativeEnabled;
                    setNativeEnabled(true);
                    break;
                case MotionEvent.ACTION_UP:
                    setNativeEnabled(this.savedNativeEnabled);
                    this.penPaint.setStrokeWidth(getPenWidth());
                    break;
            }
            return true;
        }
        return true;
    }

    /**
     * Reflects the end x about the start x and caps the result at the view width. For example, a
     * start x of 100 and an end x of 160 give 40. A start x of 300 and an end x of 50 give 550,
     * which is capped to 500 in a view 500 wide.
     */
    private float computeMidX() {
        float x = Math.abs((2.0f * this.startPoint.x) - this.endPoint.x);
        if (x > getWidth()) {
            x = getWidth();
        }
        return x;
    }

    /**
     * Fills the start, mid and end triangle with shapePaint, which clears that area of noteBitmap.
     */
    final void drawTriangle() {
        Path triangle = new Path();
        triangle.setFillType(Path.FillType.EVEN_ODD);
        triangle.moveTo(this.startPoint.x, this.startPoint.y);
        triangle.lineTo(this.midPoint.x, this.midPoint.y);
        triangle.lineTo(this.endPoint.x, this.endPoint.y);
        triangle.lineTo(this.startPoint.x, this.startPoint.y);
        triangle.close();
        this.noteCanvas.drawPath(triangle, this.shapePaint);
    }

    /**
     * The shape preview is drawn first, and noteBitmap is painted over it. While drawingPreview is
     * set, tempBitmap replaces noteBitmap.
     */
    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.drawing) {
            if (this.penType == TYPE_DRAW_LINE) {
                canvas.drawLine(this.startPoint.x, this.startPoint.y, this.endPoint.x, this.endPoint.y, this.penPaint);
            } else if (this.penType == TYPE_DRAW_TRIANGLE) {
                canvas.drawLine(this.startPoint.x, this.startPoint.y, this.midPoint.x, this.midPoint.y, this.penPaint);
                canvas.drawLine(this.midPoint.x, this.midPoint.y, this.endPoint.x, this.endPoint.y, this.penPaint);
                canvas.drawLine(this.endPoint.x, this.endPoint.y, this.startPoint.x, this.startPoint.y, this.penPaint);
            } else if (this.penType == TYPE_DRAW_CIRCLE) {
                canvas.drawOval(this.shapeRect, this.penPaint);
            } else if (this.penType == TYPE_DRAW_RECT) {
                canvas.drawRect(this.shapeRect, this.penPaint);
            }
        }
        if (this.drawingPreview) {
            if (this.tempBitmap != null && !this.tempBitmap.isRecycled()) {
                canvas.drawBitmap(this.tempBitmap, 0.0f, 0.0f, null);
            }
            return;
        }
        if (this.noteBitmap != null && !this.noteBitmap.isRecycled()) {
            canvas.drawBitmap(this.noteBitmap, 0.0f, 0.0f, null);
        }
    }

    @Override // android.view.View
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Posts LayoutRunnable 300 ms after any layout that changed the bounds.
     */
    @Override // android.view.View
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.d(TAG, "Flash test : ++++++++++ onLayout() changed = " + changed + ", mViewId" + this.viewId);
        if (changed) {
            this.uiHandler.postDelayed(new LayoutRunnable(this), 300L);
        }
    }

    /**
     * Cancels the current idle timer and builds a new one with the shared timeout and 100.
     */
    public void setDisplayTimer(int timeMillis) {
        displayTimeout = timeMillis;
        if (this.idleTimer != null) {
            this.idleTimer.cancel();
            this.idleTimer = new IdleTimer(this, displayTimeout, 100L);
        }
    }

    /**
     * Any exception while checking the path counts as "does not exist".
     */
    private static boolean fileExists(String path) {
        boolean exists = false;
        try {
            File f = new File(path);
            if (f.exists()) {
                exists = true;
            }
        } catch (Exception e) {
        }
        return exists;
    }

    /**
     * The order matters because setEnable ignores calls while redrawing: input is turned off
     * before the flag is set, and the flag is cleared before input is turned back on.
     */
    public void setReDrawEnable(boolean enable) {
        if (enable) {
            setEnable(false);
            this.redrawing = true;
        } else {
            this.redrawing = false;
            setEnable(true);
        }
    }

    public boolean isReDrawDoing() {
        return this.redrawing;
    }

    /**
     * Actions 3, 4 and 5 map to clear, unDo and reDo, which are the values those methods post.
     * Shape points are redrawn here, and any other point goes to native_draw_point.
     */
    public void drawPoint(WePoint wePoint) {
        if (!this.initialized) {
            return;
        }
        if (wePoint.action == 3) {
            clear();
        } else if (wePoint.action == 4) {
            unDo();
        } else if (wePoint.action == 5) {
            reDo();
        } else if (wePoint.penType == TYPE_DRAW_LINE || wePoint.penType == TYPE_DRAW_TRIANGLE || wePoint.penType == TYPE_DRAW_CIRCLE || wePoint.penType == TYPE_DRAW_RECT) {
            float pointX = wePoint.x;
            float pointY = wePoint.y;
            switch (wePoint.action) {
                case 0:
                    sendEpdBroadcast("com.flash.force_epd_auto");
                    this.drawing = true;
                    this.penPaint.setStrokeWidth(wePoint.penWidth);
                    // Adopts the sender's pen type and width, so the local penType follows the
                    // replayed tool.
                    this.penType = wePoint.penType;
                    if (wePoint.penType == TYPE_DRAW_LINE) {
                        this.startPoint.x = pointX;
                        this.startPoint.y = pointY;
                    } else if (wePoint.penType == TYPE_DRAW_TRIANGLE) {
                        this.startPoint.x = pointX;
                        this.startPoint.y = pointY;
                    } else if (wePoint.penType == TYPE_DRAW_CIRCLE || wePoint.penType == TYPE_DRAW_RECT) {
                        this.shapeRect.right += this.rectPadding;
                        this.shapeRect.bottom += this.rectPadding;
                        invalidate();
                        this.shapeRect.left = pointX;
                        this.shapeRect.top = pointY;
                        this.shapeRect.right = this.shapeRect.left;
                        this.shapeRect.bottom = this.shapeRect.top;
                    }
                    // a down point is also handled as the first move
                case 2:
                    if (wePoint.penType == TYPE_DRAW_LINE) {
                        this.endPoint.x = pointX;
                        this.endPoint.y = pointY;
                    } else if (wePoint.penType == TYPE_DRAW_TRIANGLE) {
                        this.endPoint.x = pointX;
                        this.endPoint.y = pointY;
                        this.midPoint.x = computeMidX();
                        this.midPoint.y = pointY;
                    } else if (wePoint.penType == TYPE_DRAW_CIRCLE || wePoint.penType == TYPE_DRAW_RECT) {
                        this.shapeRect.right = pointX;
                        this.shapeRect.bottom = pointY;
                    }
                    invalidate();
                    return;
                case 1:
                    if (wePoint.penType == TYPE_DRAW_LINE) {
                        this.endPoint.x = pointX;
                        this.endPoint.y = pointY;
                        this.noteCanvas.drawLine(this.startPoint.x, this.startPoint.y, this.endPoint.x, this.endPoint.y, this.penPaint);
                    } else if (wePoint.penType == TYPE_DRAW_TRIANGLE) {
                        this.endPoint.x = pointX;
                        this.endPoint.y = pointY;
                        this.midPoint.x = computeMidX();
                        this.midPoint.y = pointY;
                        this.noteCanvas.drawLine(this.startPoint.x, this.startPoint.y, this.midPoint.x, this.midPoint.y, this.penPaint);
                        this.noteCanvas.drawLine(this.midPoint.x, this.midPoint.y, this.endPoint.x, this.endPoint.y, this.penPaint);
                        this.noteCanvas.drawLine(this.endPoint.x, this.endPoint.y, this.startPoint.x, this.startPoint.y, this.penPaint);
                    } else if (wePoint.penType == TYPE_DRAW_CIRCLE) {
                        this.shapeRect.right = pointX;
                        this.shapeRect.bottom = pointY;
                        this.noteCanvas.drawOval(this.shapeRect, this.penPaint);
                    } else if (wePoint.penType == TYPE_DRAW_RECT) {
                        this.shapeRect.right = pointX;
                        this.shapeRect.bottom = pointY;
                        this.noteCanvas.drawRect(this.shapeRect, this.penPaint);
                    }
                    this.drawing = false;
                    pushUndoSnapshot();
                    sendEpdBroadcast("com.flash.force_epd_part");
                    invalidate();
                    // The committed shape is handed to the native region so the native layer shows
                    // it as well.
                    this.nativeBridge.native_draw_bitmap_with_id(this.viewId, this.noteBitmap);
                    return;
                default:
                    return;
            }
        } else {
            this.nativeBridge.native_draw_point(wePoint.x, wePoint.y, wePoint.penWidth, wePoint.penType, wePoint.press, wePoint.action);
        }
    }

    /**
     * An interrupt is logged and ends the sleep early.
     */
    static void sleepMillis(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setOnFinishListener(OnInitedListener listener) {
        this.finishListener = listener;
    }

    // Maps a native point from screen coordinates into view coordinates (rotated by 90 degrees)
    void addPoint(FlashPoint point, boolean silent) {
        // For example, with screenWidth 1200 and a visible rect at left 100 and top 50, the native
        // point (400, 300) maps to (800, 350).
        float pointX = this.screenWidth - point.getY() - this.visibleRect.left;
        float pointY = point.getX() - this.visibleRect.top;
        FlashPoint mapped = new FlashPoint(pointX, pointY, point.getPenWidth(), point.getPenType(), point.getPress(),
                point.getAction());
        this.pointList.add(mapped);
        if (!silent) {
            sendTouchMessage(new WePoint(pointX, pointY, point.getPenWidth(), point.getPenType(), point.getPress(), point.getAction()));
        }
    }

    /**
     * Uses the root view's size as the screen size. The first call registers a new region and
     * starts the thread. A later call releases the bitmaps, clears and re-measures the region, and
     * keeps viewId. Both paths rebuild the canvas and then notify finishListener.
     */
    void initNative() {
        this.screenWidth = getRootView().getWidth();
        this.screenHeight = getRootView().getHeight();
        Log.d(TAG, "Flash test : ++++++++++++++ initNative() mScreenWidth = " + this.screenWidth
                + ", mScreenHeight = " + this.screenHeight);
        if (!this.initialized) {
            this.visibleRect = new Rect();
            getGlobalVisibleRect(this.visibleRect);
            this.viewWidth = this.visibleRect.right - this.visibleRect.left;
            this.viewHeight = this.visibleRect.bottom - this.visibleRect.top;
            Rect screenRect = new Rect(0, 0, this.screenWidth, this.screenHeight);
            this.nativeBridge.init(screenRect);
            this.viewId = this.nativeBridge.native_enable_region(this.visibleRect);
        } else {
            releaseBitmaps();
            this.nativeBridge.native_clear_with_id(this.viewId);
            this.visibleRect = new Rect();
            getGlobalVisibleRect(this.visibleRect);
            this.viewWidth = this.visibleRect.right - this.visibleRect.left;
            this.viewHeight = this.visibleRect.bottom - this.visibleRect.top;
            this.undoStack = new UndoStack(11);
            this.nativeBridge.native_update_region(this.viewId, this.visibleRect);
        }
        this.pagePath = null;
        prepareCanvas();
        if (!this.initialized) {
            this.initialized = true;
            this.exited = false;
            this.nativeBridge.addEventHandler(this.viewId, this.redrawHandler);
            this.drawThread.start();
            sleepMillis(20L);
            setEnable(true);
            this.finishListener.onInited();
        } else {
            this.finishListener.onSizeChanged();
        }
        invalidate();
    }

    /**
     * Mirrors a native point into noteBitmap. Action 0 is down, 2 is move and 1 is up, and -1 only
     * updates the last position.
     */
    void handleFlashPoint(FlashPoint point) {
        float x = point.getX();
        float y = point.getY();
        // A circle-eraser gesture keeps startPoint fixed at the down point. Each move shifts end
        // to mid and clears a fan slice from the start point.
        if (point.getPenType() == TYPE_DRAW_CIRCLE_ERASER) {
            // circle eraser: clears the triangle spanned by the last three points
            this.drawingPreview = false;
            this.eraserSnapshotTaken = false;
            switch (point.getAction()) {
                case 0:
                    this.idleTimer.cancel();
                    this.eraserActive = true;
                    this.startPoint.x = x;
                    this.startPoint.y = y;
                    this.midPoint.x = x;
                    this.midPoint.y = y;
                    this.endPoint.x = x;
                    this.endPoint.y = y;
                    return;
                // On up, the last slice is cleared, an undo entry is pushed, and the native region
                // is wiped, because the erased page now lives only in noteBitmap.
                case 1:
                    this.midPoint.x = this.endPoint.x;
                    this.midPoint.y = this.endPoint.y;
                    this.endPoint.x = x;
                    this.endPoint.y = y;
                    if (this.eraserActive) {
                        this.idleTimer.start();
                        drawTriangle();
                        this.handwritingExists = true;
                        pushUndoSnapshot();
                        sendEpdBroadcast("com.flash.force_epd_part");
                        invalidate();
                        this.nativeBridge.native_clear_with_id(this.viewId);
                        this.eraserActive = false;
                    }
                    return;
                // For example, after a down at (10,10), a move to (20,10) and then to (20,20)
                // clears the triangle (10,10), (20,10), (20,20).
                case 2:
                    if (!this.eraserActive) {
                        this.idleTimer.cancel();
                        this.eraserActive = true;
                        this.startPoint.x = x;
                        this.startPoint.y = y;
                        this.midPoint.x = x;
                        this.midPoint.y = y;
                        this.endPoint.x = x;
                        this.endPoint.y = y;
                        return;
                    }
                    this.midPoint.x = this.endPoint.x;
                    this.midPoint.y = this.endPoint.y;
                    this.endPoint.x = x;
                    this.endPoint.y = y;
                    drawTriangle();
                    return;
                default:
                    return;
            }
        }
        if (point.getAction() == 0) {
            this.lastX = x;
            this.lastY = y;
            this.idleTimer.cancel();
            this.drawingPreview = false;
            this.penPaint.setStrokeWidth(point.getPenWidth());
            // A pen down resets the eraser snapshot flag and draws nothing. An eraser down hands
            // noteBitmap to the native region once and then shows tempBitmap until up.
            if (point.getPenType() != TYPE_DRAW_ERASER && point.getPenType() != TYPE_DRAW_FORCE_ERASER) {
                this.eraserSnapshotTaken = false;
                return;
            }
            if (!this.eraserSnapshotTaken) {
                this.nativeBridge.native_draw_bitmap_with_id(this.viewId, this.noteBitmap);
                this.eraserSnapshotTaken = true;
            }
            this.drawingPreview = true;
            invalidate();
            return;
        }
        if (point.getAction() == 2) {
            // Rebuilds the canvas lazily if releaseBitmaps has run.
            if (this.noteBitmap == null) {
                prepareCanvas();
            }
            if (!this.pointDown) {
                if (point.getPenType() != TYPE_DRAW_ERASER && point.getPenType() != TYPE_DRAW_FORCE_ERASER) {
                    if (point.getPenType() == TYPE_DRAW_STROKES) {
                        this.penPaint.setStrokeWidth(point.getPress() * point.getAction());
                    }
                    this.noteCanvas.drawPoint(x, y, this.penPaint);
                } else {
                    this.noteCanvas.drawPoint(x, y, this.eraserPaint);
                }
                this.lastX = x;
                this.lastY = y;
                this.pointDown = true;
                return;
            }
            // Draws a segment only when both last coordinates are non-zero. Otherwise a point away
            // from the origin is drawn as a dot.
            if (this.lastX != 0.0f && this.lastY != 0.0f) {
                if (point.getPenType() != TYPE_DRAW_ERASER && point.getPenType() != TYPE_DRAW_FORCE_ERASER) {
                    if (point.getPenType() == TYPE_DRAW_STROKES) {
                        this.penPaint.setStrokeWidth(point.getPress() * point.getAction());
                    }
                    this.noteCanvas.drawLine(this.lastX, this.lastY, x, y, this.penPaint);
                } else {
                    this.noteCanvas.drawLine(this.lastX, this.lastY, x, y, this.eraserPaint);
                }
                this.handwritingExists = true;
            } else if (x != 0.0f || y != 0.0f) {
                if (point.getPenType() != TYPE_DRAW_ERASER && point.getPenType() != TYPE_DRAW_FORCE_ERASER) {
                    if (point.getPenType() == TYPE_DRAW_STROKES) {
                        this.penPaint.setStrokeWidth(point.getPress() * point.getAction());
                    }
                    this.noteCanvas.drawPoint(x, y, this.penPaint);
                } else {
                    this.noteCanvas.drawPoint(x, y, this.eraserPaint);
                }
                this.handwritingExists = true;
            }
            this.lastX = x;
            this.lastY = y;
            return;
        }
        // Resets the zero sentinel and pointDown so the next stroke starts with a dot. It also
        // ends the eraser preview, records an undo entry and restarts the idle timer.
        if (point.getAction() == 1) {
            this.lastX = 0.0f;
            this.lastY = 0.0f;
            this.drawingPreview = false;
            invalidate();
            this.pointDown = false;
            pushUndoSnapshot();
            this.idleTimer.start();
            return;
        }
        if (point.getAction() == -1) {
            this.lastX = x;
            this.lastY = y;
        }
    }
}
