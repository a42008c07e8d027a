/*
 * Bitmaps sit in an ArrayList with index as a cursor; -1 means empty, which both the constructor
 * and clear restore.
 */
package com.dordavo.note;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * The note's states, oldest first, with the current one at getIndex(). A push drops the states
 * after the current one; over capacity the oldest is dropped. The callers check getIndex() before
 * they step with previous() or next().
 */
final class UndoStack {
    private final int capacity;
    private final ArrayList<Bitmap> states;
    private int index;

    UndoStack(int capacity) {
        this.capacity = capacity;
        this.states = new ArrayList<>();
        this.index = -1;
    }

    void push(Bitmap state) {
        // Drops the redo branch: with states A, B, C and index 0, subList(1, 3) clears B and C, so
        // a push after an undo discards what was undone.
        this.states.subList(this.index + 1, this.states.size()).clear();
        this.states.add(state);
        // With capacity n and n states held, the push makes n + 1, index 0 is removed, and index
        // ends at n - 1.
        if (this.states.size() > this.capacity) {
            this.states.remove(0);
        }
        this.index = this.states.size() - 1;
    }

    int getIndex() {
        return this.index;
    }

    int size() {
        return this.states.size();
    }

    /**
     * Steps first, then reads: from index 0 it would read -1, which ArrayList rejects with
     * IndexOutOfBoundsException.
     */
    Bitmap previous() {
        this.index--;
        return this.states.get(this.index);
    }

    Bitmap next() {
        this.index++;
        return this.states.get(this.index);
    }

    void clear() {
        this.states.clear();
        this.index = -1;
    }
}
