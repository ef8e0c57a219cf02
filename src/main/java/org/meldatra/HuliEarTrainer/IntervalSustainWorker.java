/*
 * Repeatedly plays one randomly built chord until interrupted, and lets the UI swap the chord or
 * the playing style while it loops. The constructor and newChord both go through chooseRandomNote.
 * That method picks a root, an octave and a chord name from activeChords, looks up that name's
 * steps in chordMap, fills both labels, and returns MIDI note numbers. The loop in construct
 * rereads the volatile chordNotes and harmonicFlag on every pass, so a change takes effect at the
 * next repetition. The translate helpers convert between note names, octaves and MIDI numbers.
 */
package org.meldatra.HuliEarTrainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import javax.sound.midi.Sequence;
import javax.sound.midi.Track;
import javax.swing.JLabel;

class IntervalSustainWorker extends SwingWorker{
    private Random randomGenerator = new Random();

    private boolean playing = true;
    /**
     * Volatile so that a value written through setHarmonicFlag on another thread is seen by the
     * loop in construct on its next pass.
     */
    private volatile boolean harmonicFlag;

    private ArrayList activeChords;
    private HashMap chordMap;
    private JLabel chordLabel;
    private JLabel noteLabel;

    private int velocity = 64;

    /**
     * Replaced as a whole array by newChord; being volatile, the new reference is picked up at the
     * next pass of the loop.
     */
    volatile int[] chordNotes = null;
    private Sequence sequence = null;

    private Track track;

    /**
     * Roots fall in octaves 2 to 4, that is MIDI 36 (C2) up to 71 (B4), before any steps are
     * added.
     */
    private static final int START_OCTAVE = 2;
    private static final int NUM_OCTAVES = 3;
    private static final int RANDOM_BIAS = 20;

    /**
     * The index in this array equals a MIDI number mod 12, which the translate helpers and
     * getChordNotes rely on.
     */
    private static final String[] Notes = {"C","C#","D","D#","E","F","F#","G","G#","A","A#","B"};
    private static final String[] Intervals =
        {"U","m2","M2","m3","M3","P4","d5","P5","m6","M6","m7","M7","P8"};

    /**
     * Picks the first chord at once, so activeChords must be non-empty and hold only keys of
     * chordMap before construction; both labels are set as a side effect.
     */
    public IntervalSustainWorker(
            ArrayList activeChords,
            HashMap chordMap,
            boolean harmonicFlag,
            JLabel chordLabel,
            JLabel noteLabel)
    {
        this.activeChords = activeChords;
        this.chordMap = chordMap;
        this.harmonicFlag = harmonicFlag;
        this.chordLabel = chordLabel;
        this.noteLabel = noteLabel;
        chordNotes = chooseRandomNote();
    }

    /**
     * Each pass plays chordNotes either held together for 3000 ms or one after another for 500 ms
     * each, then rests 500 ms. The loop ends through an InterruptedException, from a sleep or from
     * the check below, which is caught and makes the method return null.
     */
    public Object construct(){
        try{
            while(playing){
                if(harmonicFlag){
                    MidiUtils.playNotesHarmonic(chordNotes,velocity,3000);
                }else{
                    MidiUtils.playNotes(chordNotes,velocity);
                }
                // Thread.interrupted also clears the flag; turning it into an exception sends it
                // through the same catch as an interrupted sleep.
                if(Thread.interrupted()){
                    out("interrupted");
                    throw new InterruptedException();
                }
                Thread.sleep(500);
            }
        } catch (InterruptedException e){
            System.err.println("killed thread!");
        } 
        return null;
    }
    public void newChord(){
        chordNotes = chooseRandomNote();
    }
    public void setHarmonicFlag(boolean harmonicFlag){
        this.harmonicFlag = harmonicFlag;
    }
    /**
     * Each interval is added to the previous note, not to the root. Octave 3 and root C give 48,
     * and steps {0, 4, 3} then give notes 48, 52 and 55 with label text "C E G ". An empty
     * activeChords makes nextInt throw.
     */
    private int[] chooseRandomNote(){
        int octave = 0;
        int rootNoteIndex = randomGenerator.nextInt(Notes.length);
        int chordIndex = randomGenerator.nextInt(activeChords.size());
        octave = START_OCTAVE + randomGenerator.nextInt(NUM_OCTAVES);
        int midiNote = translateNoteToNum(Notes[rootNoteIndex],octave);
        // The selected name must be a key in chordMap, or intervals is null and its length
        // throws.
        int[] intervals = (int[])chordMap.get(activeChords.get(chordIndex));
        chordLabel.setText(""+activeChords.get(chordIndex));
        int[] notes = new int[intervals.length];
        for (int i = 0; i < intervals.length; i++) {
            midiNote += intervals[i];
            notes[i] = midiNote;
        }
        noteLabel.setText(getChordNotes(rootNoteIndex, intervals));
        return notes;
    }

    /**
     * Returns the index of the last matching name, or 0 (the "U" entry) when no name matches.
     */
    private int translateIntervalToNum(String intervalName){
        int iNum = 0;
        for (int i = 0; i < Intervals.length; i++) {
            if(Intervals[i].equals(intervalName)){iNum = i;}
        }
        return iNum;
    }

    /**
     * Valid for 0 to 12 only; any other value throws ArrayIndexOutOfBoundsException.
     */
    private String translateNumToIntervalName(int intervalNum){
        return ""+Intervals[intervalNum];
    }

    /**
     * Octave n starts at 12*(n+1), so A3 gives 48 + 9 = 57; an unknown name counts as C.
     */
    private int translateNoteToNum(String noteName, int octaveNumber){
        int noteIndex = 0;
        int octave = 12 * (octaveNumber+1);
        for (int i = 0; i < Notes.length; i++) {
            if(Notes[i].equals(noteName)){noteIndex = i;}
        }
        return octave + noteIndex;
    }

    private String translateNumToNote(int midiNum){
        String noteString = "";
        noteString = translateNumToNoteName(midiNum);
        String octaveString = translateNumToOctave(midiNum);
        return noteString + octaveString;
    }

    /**
     * Inverse of the octave part of translateNoteToNum: 57 / 12 - 1 = 3.
     */
    private String translateNumToOctave(int midiNum){
        String octaveString = "";
        int octave = (midiNum/12) - 1;
        octaveString += octave;
        return octaveString;
    }

    private String translateNumToNoteName(int midiNum){
        String noteName = "";
        // The pitch class indexes Notes directly: 57 % 12 = 9 selects A.
        int noteIndex = midiNum % 12;
        noteName += Notes[noteIndex];
        return noteName;
    }
    private static void out(Object o){
        System.out.println(o);
    }
    private static void outn(Object o){
        System.out.print(o);
    }
    /**
     * Follows the same cumulative steps as chooseRandomNote but in pitch classes, so octaves drop
     * out; every name, the last included, is followed by a space.
     */
    private String getChordNotes(int rootNoteIndex, int[] intervals){
        String noteNames = "";
        int noteNum = rootNoteIndex;
        for (int i = 0; i < intervals.length; i++) {
            noteNum = noteNum + intervals[i];
            // Subtracting 12 until the index is below 12 wraps any step, such as 18 for M11.
            while(noteNum >= Notes.length ){
                noteNum = noteNum - Notes.length;
            }
            noteNames += (Notes[noteNum] + " ");
        }    
        return noteNames;
    }

    /**
     * Prints both directions for C5 (72) and A3 (57), so the two conversions can be checked
     * against each other.
     */
    private void testTranslations(){
        out("C5 translated: " + translateNoteToNum("C",5));
        out("C5 translated: " + translateNumToNote(72));
        out("A3 translated: " + translateNoteToNum("A",3));
        out("A3 translated: " + translateNumToNote(57));
    }

}
