/*
 * Background player for ChordSustain: it holds one chord as MIDI note numbers and replays it in a
 * loop, pausing half a second between passes, until its thread is interrupted. chooseRandomNote
 * picks a root and one of the active chord types and builds the notes from the chord's stepwise
 * intervals. It also writes the chord name and its pitch names to the two labels. newChord and
 * setHarmonicFlag let the event thread change what the loop plays on its next pass.
 */
package org.meldatra.HuliEarTrainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import javax.sound.midi.Sequence;
import javax.sound.midi.Track;
import javax.swing.JLabel;

class ChordSustainWorker extends SwingWorker {
  private boolean playing = true;
  /**
   * volatile, so a value written by the event thread through setHarmonicFlag is seen by the loop
   * on its next pass.
   */
  private volatile boolean harmonicFlag;
  private Random randomGenerator = new Random();
  private ArrayList activeChords;
  private HashMap chordMap;
  private JLabel chordLabel;
  private JLabel noteLabel;
  private int velocity = 64;
  /**
   * newChord only ever replaces the whole array and never edits it in place, so the loop always
   * plays one complete chord.
   */
  volatile int[] chordNotes = null;
  private Sequence sequence = null;
  private Track track;
  
  private static final int START_OCTAVE = 2;
  /**
   * Roots fall in octaves 2 to 4, that is MIDI 36 to 71.
   */
  private static final int NUM_OCTAVES = 3;
  // to bias towards given toggled notes
  private static final int RANDOM_BIAS = 20;
  private static final String[] Notes = {"C", "C#", "D", "D#", "E", "F",
                                         "F#", "G", "G#", "A", "A#", "B"};
  private static final String[] Intervals = {"U", "m2", "M2", "m3", "M3", "P4",
                                             "d5","P5", "m6", "M6", "m7", "M7", "P8"};

  public ChordSustainWorker(ArrayList activeChords, HashMap chordMap, boolean harmonicFlag, JLabel chordLabel, JLabel noteLabel) {
    this.activeChords = activeChords;
    this.chordMap = chordMap;
    this.harmonicFlag = harmonicFlag;
    this.chordLabel = chordLabel;
    this.noteLabel = noteLabel;
    chordNotes = chooseRandomNote();
  }

  public Object construct() { 
    try {
      // Nothing here sets playing to false, so the loop ends only through InterruptedException,
      // thrown either by the check below or by sleep if the interrupt lands during the pause.
      while (playing) {
        if (harmonicFlag) {
          MidiUtils.playNotesHarmonic(chordNotes, velocity, 3000);
        } else {
          MidiUtils.playNotes(chordNotes, velocity);
        }
        if (Thread.interrupted()) { 
          System.out.println("interrupted");
          throw new InterruptedException(); 
        }
        Thread.sleep(500);
      }
    } catch (InterruptedException e) {
      System.err.println("killed thread!");
    }
    return null; 
  }

  public void newChord() {
    chordNotes = chooseRandomNote();
  }

  public void setHarmonicFlag(boolean flag) {
    harmonicFlag = flag;
  }
  
  /**
   * Example: root C (noteNum 0) in octave 3 is 48, and with M {0, 4, 3} the running sum gives 48,
   * 52, 55. activeChords must hold at least one name, since nextInt(0) throws.
   */
  private int[] chooseRandomNote() {
    String noteName = "";
    int[] intervals = null;
    int midiNote;
    int noteNum = randomGenerator.nextInt(Notes.length);
    int chordIndex = randomGenerator.nextInt(activeChords.size());
    // chord root note (between START_OCTAVE and START_OCTAVE+NUM_OCTAVES)
    noteName = Notes[noteNum];
    int octave = START_OCTAVE + randomGenerator.nextInt(NUM_OCTAVES);
    midiNote = translateNoteToNum(noteName, octave);

    intervals = (int[]) chordMap.get(activeChords.get(chordIndex));
    // This runs from the constructor and newChord, both called from ChordSustain.actionPerformed,
    // so setText is called on the Swing event thread.
    chordLabel.setText(noteName + activeChords.get(chordIndex));
    int[] notes = new int[intervals.length];
    for (int i = 0; i < intervals.length; i++) {
      midiNote += intervals[i];
      notes[i] = midiNote;
    }
    noteLabel.setText(getChordNotes(noteNum, intervals));
    return notes;
  }  

  private int translateIntervalToNum(String interval) {
    int note = 0;
    for (int i = 0; i < Intervals.length; i++) {
      if (Intervals[i].equals(interval)) {
        note = i;
      }
    }
    return note;
  }

  private String translateNumToIntervalName(int num) {
    return "" + Intervals[num];
  }

  private int translateNoteToNum(String noteName, int octave) {
    int note = (octave+1) * 12;
    int inc = 0;
    for (int i = 0; i < Notes.length; i++) {
      if (Notes[i].equals(noteName)) {
        inc = i;
      }
    }
    note = note + inc;
    return note;
  }
  
  private String translateNumToNote(int num) {
    return (translateNumToNoteName(num) + translateNumToOctave(num));
  }
  
  private String translateNumToOctave(int num) {
    int note = (num/12) - 1;
    return "" + note;
  }
  
  private String translateNumToNoteName(int num) {
    int octNum = num % 12;
    return "" + Notes[octNum];
  }
  
  private static void out(Object o) {
    System.out.println(o);
  }

  private static void outn(Object o) {
    System.out.print(o);
  }

  /**
   * One subtraction of 12 is enough to wrap, because index stays below 12 and no step exceeds 4;
   * root A (9) with M gives 9, then 13 - 12 = 1, then 4, which is "A C# E ".
   */
  private String getChordNotes(int noteNum, int[] intervals) {
    String chord = "";
    int index = noteNum;
    for (int k = 0; k < intervals.length; k++) {
      index += intervals[k];
      if (index >= 12) { index -= 12; }
      chord = chord + Notes[index] + " ";
    }
    return chord;
  }
  
  private void testTranslations() {
    out("C5 translated: " + translateNoteToNum("C",5));
    out("C5 translated: " + translateNumToNote(72));
    out("A3 translated: " + translateNoteToNum("A",3));
    out("A3 translated: " + translateNumToNote(57));
  }
}
