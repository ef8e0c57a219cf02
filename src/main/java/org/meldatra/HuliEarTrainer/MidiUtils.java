/*
 * Provides static helpers that sound MIDI notes through SimpleMidiPlayer: each sends note-on,
 * sleeps for the note's length, then sends note-off. It also holds the parallel instrument name
 * and number tables that the UI uses. Every timed helper sends its note-offs in a finally block,
 * so a note interrupted mid-sleep is still released before the InterruptedException is rethrown to
 * the caller. The instance constructor also sets up a one-track Sequence and starts the sequencer.
 */
package org.meldatra.HuliEarTrainer;

import java.util.ArrayList;
import java.util.Random;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.Sequence;
import javax.sound.midi.Track;

public class MidiUtils{

    private int randomNote;
    private int intervalNote;
    private int intervalDirection;
    private int velocity;
    private int channelNumber;
    private long startTime;
    private Random randomGenerator = new Random();
    private ArrayList activeIntervals = new ArrayList();
    private int tryCount = 0;
    private int correctCount = 0;

    private Sequence sequence = null;

    private Track track;

    private SimpleMidiPlayer player;

    private static final int START_OCTAVE = 2;
    private static final int NUM_OCTAVES = 4;
    private static final int RANDOM_BIAS = 20;


    public MidiUtils(){
        startTime = System.currentTimeMillis();
        channelNumber = 1;
        velocity = 64;
        intervalDirection = 1;
        try {
            // PPQ with resolution 4 means four ticks per quarter note; if creation fails the
            // exception is swallowed and sequence and track stay null.
            sequence = new Sequence(Sequence.PPQ,4);
            track = sequence.createTrack();
        } catch (InvalidMidiDataException e) {}
        SimpleMidiPlayer.startSequencer();
    }
    public static void setInstrument(int num){
        if (num < 0){return;} // ignore negative instrument numbers
        SimpleMidiPlayer.changeInstrument(num);
    }

    /**
     * All notes start before the single sleep, so they sound together for millis; the finally
     * block releases each of them even when the sleep is interrupted.
     */
    public static void playNotesHarmonic( //play all notes together
            int[] notes, int velocity, int millis)throws InterruptedException
    {
        int i;
        for (i=0;i<notes.length;i++){
            SimpleMidiPlayer.noteOn(notes[i], velocity);
        }            
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            throw ex;
        } finally {
            for (i=0;i<notes.length;i++){
                SimpleMidiPlayer.noteOff(notes[i], velocity);
            }            
        }
    }
    /**
     * The finally block sends note-off both on normal return and on interruption; the catch only
     * rethrows.
     */
    public static void playNote( //play a single note for the given time
            int note, int velocity, int millis)throws InterruptedException
    {
        SimpleMidiPlayer.noteOn(note, velocity);
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            throw ex;
        } finally {
            SimpleMidiPlayer.noteOff(note, velocity);
        }
    }
    /**
     * Same as the three-argument form with a fixed length of 500 ms.
     */
    public static void playNote(int note, int velocity)throws InterruptedException{
        SimpleMidiPlayer.noteOn(note, velocity);
        try {
            Thread.sleep(500);
        } catch (InterruptedException ex) {
            throw ex;
        } finally {
            SimpleMidiPlayer.noteOff(note, velocity);
        }
    }
    /**
     * Plays the notes one after another, each for millis, so the call takes notes.length * millis.
     * An interrupt releases the current note and skips the rest.
     */
    public static void playNotes(int[] notes, int velocity, int millis)throws InterruptedException{
        int i;
        for (i=0;i<notes.length;i++){
            playNote(notes[i],velocity,millis);
        }
    }
    public static void playNotes(int[] notes, int velocity)throws InterruptedException{
        int i;
        for (i=0;i<notes.length;i++){
            playNote(notes[i],velocity);
        }
    }

    public static void stopNote(int note, int velocity){
        SimpleMidiPlayer.noteOff(note, velocity);
    }

    /**
     * Converts elapsed milliseconds to ticks at 500 ms per quarter note: 1000 ms at resolution 4
     * gives 1000 * 4 / 500 = 8.
     */
    private long getTicks(){
        long currentTime = System.currentTimeMillis() - startTime;
        long tick = (currentTime * sequence.getResolution())/500;
        out("ticks: "+tick);
        return tick;
    }
    private static void out(Object o){
        System.out.println(o);
    }
    private static void outn(Object o){
        System.out.print(o);
    }

    /**
     * Entry i names the program number at index i of instrumentNumList. Both arrays must keep the
     * same length and order, because NoteSustain looks up the number by the combo box position.
     */
    public static final String[] instrumentNameList = { 
        "Acoustic Nylon Guitar",
        "Acoustic Steel Guitar",
        "Electric Jazz Guitar",
        "Electric Clean Guitar",
        "Electric Muted Guitar",
        "Overdriven Guitar",
        "Distorted Guitar",
        "Organ",
        "Piano",
        "Harpsichord",
        "Music Box",
        "Violin",
        "Harp",
        "Trumpet",
        "French Horn",
        "Oboe",
        "Clarinet",
        "Flute",
        "Goblins",
        "Echo Drops",
        "Wood Block",
        "Soprano Sax",
        "Alto Sax",
        "Tenor Sax",
        "Baritone Sax"
    };

    /**
     * Program numbers handed to setInstrument, paired by index with instrumentNameList.
     */
    public static final int[] instrumentNumList = {  
        24,
        25,
        26,
        27,
        28,
        29,
        30,
        16,
        0  ,
        6,
        10 ,
        40 ,
        46 ,
        56 ,
        60 ,
        68 ,
        71 ,
        73 ,
        101,
        102,
        115,
        64,
        65 ,
        66 ,
        67
    }; 

    private static final String[] Notes = 
    {"C","C#","D","D#","E","F","F#","G","G#","A","A#","B"};
    private static final String[] Intervals =
        {"U","m2","M2","m3","M3","P4","d5","P5","m6","M6","m7","M7","P8"};
}
