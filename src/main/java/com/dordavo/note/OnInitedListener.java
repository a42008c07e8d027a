package com.dordavo.note;

/**
 * Implemented by the app and given to WeNoteView.setOnFinishListener before the first layout.
 */
public interface OnInitedListener {
    /** The first initNative has finished: the note is ready and native input is on. */
    void onInited();

    /** A later layout change has started a new page at the new size. */
    void onSizeChanged();
}
