/*
 * Wraps a deferred call to initNative on one view and holds no state besides that view.
 */
package com.dordavo.note;

/**
 * Posted by onLayout 300 ms after a changed layout; sets the view up for its new bounds.
 */
final class LayoutRunnable implements Runnable {
    private final WeNoteView view;

    LayoutRunnable(WeNoteView view) {
        this.view = view;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.view.initNative();
    }
}
