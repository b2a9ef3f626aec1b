/*
 * Callback interface for listeners that are given the maximum number of song steps and each note
 * event as an int.
 */
package com.calretro.mapleviolin;

public interface Observer {
    void setMaxSongSteps(int maxSongSteps);
    void onNoteEvent(int note);
}
