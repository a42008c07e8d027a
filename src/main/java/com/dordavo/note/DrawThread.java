/*
 * A polling consumer: the view appends to pointList and this thread walks it with pointCount as
 * the read cursor, so points are never removed and pointCount tells how far drawing has got.
 */
package com.dordavo.note;

import android.wetao.FlashPoint;

/**
 * Draws the points that addPoint stores: each point of pointList from pointCount on goes to
 * handleFlashPoint in order. It runs until exitView clears running.
 */
final class DrawThread extends Thread {
    private final WeNoteView view;
    volatile boolean running;

    DrawThread(WeNoteView view) {
        this.view = view;
        this.running = true;
    }

    @Override // java.lang.Thread
    public void run() {
        while (this.running) {
            // pointCount is raised before handleFlashPoint runs, so the next pass starts at the
            // following point.
            if (this.view.pointCount < this.view.pointList.size()) {
                FlashPoint point = this.view.pointList.get(this.view.pointCount);
                this.view.pointCount++;
                this.view.handleFlashPoint(point);
            } else {
                // Nothing new yet, so it sleeps 5 ms instead of spinning; the test's
                // waitForDrawThread waits for this timed wait.
                WeNoteView.sleepMillis(5L);
            }
        }
    }
}
