/*
 * Runs on a background thread and loops until interrupted. Each pass picks a random root and one
 * of the currently ticked chord types, turns the chord into MIDI note numbers, shows its name and
 * pitch classes in the two labels, and plays it through MidiUtils. The activeChords list and
 * chordMap belong to the Chords panel and are read on every pass, so changes there take effect on
 * the next chord. harmonicFlag is volatile because the panel writes it from the event thread while
 * construct reads it.
 */
package org.meldatra.HuliEarTrainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import javax.sound.midi.Sequence;
import javax.sound.midi.Track;
import javax.swing.JLabel;

/**
 * Plays random chords wrt currently selected chord types
 */
class ChordsPlayWorker extends SwingWorker {

    private boolean playing;
    private volatile boolean harmonicFlag;
    private Random randomGenerator;
    private ArrayList activeChords;
    private HashMap chordMap;
    private JLabel chordLabel;
    private JLabel noteLabel;
    private int velocity;

    private Sequence sequence;
    private Track track;

    /**
     * Roots come from octaves START_OCTAVE through START_OCTAVE + NUM_OCTAVES - 1, that is 2 to 4.
     * translateNoteToNum turns these into note numbers 36 to 71.
     */
    private static final int START_OCTAVE = 2;
    private static final int NUM_OCTAVES = 3;
    private static final int RANDOM_BIAS = 20;

    private static final String[] Notes = new String[]{
        "C", "C#", "D", "D#",
        "E", "F", "F#", "G",
        "G#", "A", "A#", "B"
    };

    /**
     * Each index equals the interval size in semitones, 0 to 12.
     */
    private static final String[] Intervals = new String[]{
        "U", "m2", "M2", "m3",
        "M3", "P4", "d5", "P5",
        "m6", "M6", "m7", "M7",
        "P8"
    };

    public ChordsPlayWorker(ArrayList activeChords, HashMap chordMap, boolean harmonicFlag, JLabel chordLabel, JLabel noteLabel) {
        playing = true;

        randomGenerator = new Random();

        velocity = 64;
        sequence = null;

        this.activeChords = activeChords;
        this.chordMap = chordMap;
        this.harmonicFlag = harmonicFlag;
        
        this.chordLabel = chordLabel;
        this.noteLabel = noteLabel;
    }

    public Object construct() {

        try {
            // Stopping works through interruption of the thread; nothing sets playing to false.
            while (playing) {
                int[] nArray = this.chooseRandomNote();

                // In harmonic mode the chord is played three times with half-second sleeps between
                // the plays; otherwise it is played once.
                if (harmonicFlag) {
                    MidiUtils.playNotesHarmonic(nArray, velocity, 3500);
                    Thread.sleep(500);
                    MidiUtils.playNotes(nArray, velocity, 1500);
                    Thread.sleep(500);
                    MidiUtils.playNotesHarmonic(nArray, velocity, 3500);
                } else {
                    MidiUtils.playNotes(nArray, velocity);
                }

                // Thread.interrupted clears the flag, so it is turned into an exception here to
                // leave the loop through the catch. An interrupt during any sleep reaches the same
                // catch.
                if (Thread.interrupted()) {
                    System.out.println("interrupted");
                    throw new InterruptedException();
                }
                
                // pause before the next chord
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            System.err.println("killed thread!");
        }

        return null;
    }
    
    public void setHarmonicFlag(boolean f) {
        harmonicFlag = f;
    }

    /**
     * For example, root A (index 9) in octave 3 gives 57. With Major {0, 4, 3} the running sum
     * yields 57, 61, 64, and the labels show "AM" and "A C# E ".
     */
    private int[] chooseRandomNote() {
        int[] nArray = null;

        // choose root note
        int startNote = randomGenerator.nextInt(Notes.length);

        // select chord
        int activeChordIndex = randomGenerator.nextInt(activeChords.size());

        // grab notes from chord and return nArray
        String startNoteName = Notes[startNote];
        int startNoteNum = this.translateNoteToNum(startNoteName, randomGenerator.nextInt(NUM_OCTAVES) + START_OCTAVE);
        int[] intervalArray = (int[]) chordMap.get(activeChords.get(activeChordIndex));
        // The labels are set on the Swing event thread, not from the worker thread.
        setText(chordLabel, startNoteName + activeChords.get(activeChordIndex));
        
        int noteNum = startNoteNum;
        nArray = new int[intervalArray.length];
        // Steps accumulate, so each note is the previous note plus its step, not the root plus the
        // step.
        for (int ni = 0; ni < intervalArray.length; ni++) {
            noteNum += intervalArray[ni];
            nArray[ni] = noteNum;
        }
        
        // update gui with names of notes in chord
        setText(noteLabel, getChordNotes(startNote, intervalArray));
        
        return nArray;
    }

    /**
     * Returns the index of the matching name, so "P5" gives 7. It returns 0 when nothing matches.
     */
    private int translateIntervalToNum(String i) {
        int n = 0;
        for (int in = 0; in < Intervals.length; in++) {
            if (Intervals[in].equals(i)) {
                n = in;
            }
        }
        return n;
    }

    private String translateNumToIntervalName(int i) {
        return "" + Intervals[i];
    }

    /**
     * Converts a note name to a number.
     *
     * @param  note   the name of the note we want to convert
     * @param  octave the octave number we want to add to the note
     * @return        the note number
     */
    private int translateNoteToNum(String note, int octave) {
        int n = 0;
        int offset = 0;
        // Octave -1 starts at 0, so C5 gives 72 and A3 gives 57.
        n = (octave + 1) * 12;
        for (int in = 0; in < Notes.length; in++) {
            if (Notes[in].equals(note)) {
                offset = in;
            }
        }
        return n + offset;
    }

    private String translateNumToNote(int num) {
        return translateNumToNoteName(num) + translateNumToOctave(num);
    }

    /**
     * Reverses the octave term of translateNoteToNum: 57 / 12 - 1 gives 3.
     */
    private String translateNumToOctave(int num) {
        int x = (num / 12) - 1;
        return "" + x;
    }

    private String translateNumToNoteName(int num) {
        int x = num % 12;
        return "" + Notes[x];
    }

    private static void out(Object s) {
        System.out.println(s);
    }

    private static void outn(Object s) {
        System.out.print(s);
    }
    
    /**
     * Works on pitch classes 0 to 11 rather than note numbers. One subtraction per step is enough
     * because the value stays below 12 and each chord step is at most 4.
     */
    private String getChordNotes(int startNote, int[] intervalArray) {
        String s="";
        
        int noteNum = startNote;
        for (int ni = 0; ni < intervalArray.length; ni++) {
            noteNum += intervalArray[ni];
            if (noteNum >= 12) {
                noteNum -= 12;
            }
            s = s + Notes[noteNum] + " ";
        }
        
        return s;
    }

    private void testTranslations() {
        out("C5 translated: " + translateNoteToNum("C", 5));
        out("C5 translated: " + translateNumToNote(72));
        out("A3 translated: " + translateNoteToNum("A", 3));
        out("A3 translated: " + translateNumToNote(57));
    }

}
