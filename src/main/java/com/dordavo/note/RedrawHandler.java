/*
 * The Handler is bound to the main Looper, so addPoint always runs on the main thread, whichever
 * thread sends the message.
 */
package com.dordavo.note;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.wetao.FlashPoint;

/**
 * Registered with the native layer by initNative. Each FlashPoint that the pen layer sends is
 * stored by addPoint on the main looper, and echoed to the app.
 */
final class RedrawHandler extends Handler {
    private final WeNoteView view;

    RedrawHandler(WeNoteView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        // Only obj is checked: the what code is ignored, and a message whose obj is null or not a
        // FlashPoint is dropped.
        if (msg.obj instanceof FlashPoint) {
            this.view.addPoint((FlashPoint) msg.obj, false);
        }
    }
}
