/*
 * Plays one MIDI note number, fixed when the worker is constructed, after a half-second delay, at
 * velocity 64 for 1000 ms.
 */
package org.meldatra.HuliEarTrainer;

import javax.sound.midi.Sequence;
import javax.sound.midi.Track;

/**
 * plays an instance of a note
 *
 */

class PlayRandomNotesWorker extends SwingWorker {
  
  private Sequence sequence=null;
  private Track track;
  private int newNote;
  private int velocity=64;
  private int duration=1000;
  
  public PlayRandomNotesWorker(int newNote) {
    this.newNote = newNote;
  }
  
  public Object construct() {
    // Wait for .5 secs before playing
    try {
      // If this wait is interrupted, the exception is only printed and the note still plays.
      Thread.sleep(500);
    } catch (InterruptedException ex) {
      System.err.println(ex);
    }
    try {
      MidiUtils.playNote(newNote, velocity, duration);
    }
    catch (Exception e) {
      System.err.println(e);
    }
    return "";
  }
  
}
