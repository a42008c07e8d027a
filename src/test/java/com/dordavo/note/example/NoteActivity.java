/*
 * Builds a WeNoteView in onCreate, registers itself for the set-up callbacks and a main-looper
 * Handler for the points, and passes lifecycle events on to the view. The tests read inited,
 * sizeChanges and points directly.
 */
package com.dordavo.note.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dordavo.note.OnInitedListener;
import com.dordavo.note.WeNoteView;
import com.dordavo.note.WePoint;

import java.util.ArrayList;
import java.util.List;

/**
 * How an app uses WeNoteView: it puts the view on screen, listens for the end of its set-up, and
 * gets every point, clear, unDo and reDo as a WePoint, which another view could replay with
 * drawPoint.
 */
public class NoteActivity extends Activity implements OnInitedListener {
    private static final String TAG = "NoteActivity";
    public WeNoteView noteView;
    public boolean inited;
    public int sizeChanges;
    public final List<WePoint> points = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.noteView = new WeNoteView(this);
        this.noteView.setOnFinishListener(this);
        this.noteView.setTouchEventHander(new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only TOUCH_EVENT messages are taken, and obj is cast without a check, so that
                // code must always carry a WePoint.
                if (msg.what == WeNoteView.TOUCH_EVENT) {
                    WePoint point = (WePoint) msg.obj;
                    Log.d(TAG, "point " + point.x + "," + point.y + " action " + point.action);
                    NoteActivity.this.points.add(point);
                }
            }
        });
        setContentView(this.noteView);
    }

    @Override
    public void onInited() {
        // Curve pen, pen width 3 and eraser width 15 are set once set-up ends; the tests' expected
        // widths of 3 and 15 come from here.
        this.noteView.setPenConfig(WeNoteView.TYPE_DRAW_CURVE, 3, 15);
        this.inited = true;
    }

    @Override
    public void onSizeChanged() {
        this.sizeChanges++;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.noteView.onResume();
    }

    @Override
    protected void onPause() {
        // The view pauses before the Activity's own onPause, the reverse of onResume's order, so
        // native input is off before the Activity stops.
        this.noteView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // exitView runs before super.onDestroy; the test's finishActivity reaches it through
        // controller.destroy().
        this.noteView.exitView();
        super.onDestroy();
    }
}
