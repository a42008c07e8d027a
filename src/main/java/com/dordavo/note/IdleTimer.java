/*
 * A CountDownTimer whose only effect comes at the end: onTick does nothing, so the 100 ms interval
 * changes no state, and onFinish hands the display back.
 */
package com.dordavo.note;

import android.os.CountDownTimer;

/**
 * Started when a stroke ends and cancelled when the next one starts. When it runs out, the display
 * goes back to the view (DISPLAY_MODE_JAVA).
 */
final class IdleTimer extends CountDownTimer {
    private final WeNoteView view;

    IdleTimer(WeNoteView view) {
        // displayTimeout is read when the timer is built, so a later change to it applies only to
        // timers built afterwards.
        this(view, WeNoteView.displayTimeout, 100L);
    }

    IdleTimer(WeNoteView view, long millis, long interval) {
        super(millis, interval);
        this.view = view;
    }

    @Override // android.os.CountDownTimer
    public void onTick(long millisUntilFinished) {
    }

    @Override // android.os.CountDownTimer
    public void onFinish() {
        this.view.setUIMode(WeNoteView.DISPLAY_MODE_JAVA);
    }
}
