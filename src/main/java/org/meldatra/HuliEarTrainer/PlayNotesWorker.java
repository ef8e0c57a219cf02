package org.meldatra.HuliEarTrainer;

import java.util.ArrayList;
import java.util.Random;

import javax.sound.midi.Sequence;
import javax.sound.midi.Track;
import javax.swing.JLabel;

/**
 * plays an instance of an interval
 *
 */

class PlayNotesWorker extends SwingWorker {
  
  private boolean playing = true;
  private int randomNote;
  private int intervalNote;
  private volatile int intervalDirection;
  private volatile boolean harmonicFlag;
  private Random randomGenerator=new Random();
  private ArrayList activeIntervals;
  private JLabel intervalLabel;
  private JLabel noteLabel;
  
  private int velocity=64;
  private Sequence sequence=null;
  private Track track;
  
  private static final int START_OCTAVE = 3; //Start with c3
  private static final int NUM_OCTAVES = 2;  //Up to b4
  private static final int RANDOM_BIAS = 20;
  private static final String[] Notes = {"C","C#","D","D#","E","F","F#","G","G#","A","A#","B"};
  private static final String[] Intervals = {"U","m2","M2","m3","M3","P4","d5","P5","m6","M6","m7","M7","P8"};
  
  public PlayNotesWorker(ArrayList activeIntervals, int intervalDirection, boolean harmonicFlag, JLabel intervalLabel, JLabel noteLabel) {
    this.activeIntervals = activeIntervals;
    this.intervalDirection = intervalDirection;
    this.harmonicFlag = harmonicFlag;
    this.intervalLabel = intervalLabel;
    this.noteLabel = noteLabel;
  }
  
  /**
   * Each pass picks a fresh interval and plays it, until the thread is interrupted.
   */
  public Object construct() {
    try{
      while (playing) {
        // make a new random note
        chooseRandomNote();
        // create an array with the two notes of the interval
        int tmpNotes[]={randomNote,intervalNote};
        // play this chord
        if (harmonicFlag) {
          // In harmonic mode the two notes alternate between sounding together and sounding one
          // after the other, three times together and twice apart, with a 200 ms gap between
          // steps.
          MidiUtils.playNotesHarmonic(tmpNotes, velocity, 2000);
          Thread.sleep(200);
          MidiUtils.playNotes(tmpNotes, velocity, 1000);
          Thread.sleep(200);
          MidiUtils.playNotesHarmonic(tmpNotes, velocity, 2000);
          Thread.sleep(200);
          MidiUtils.playNotes(tmpNotes, velocity, 1000);
          Thread.sleep(200);
          MidiUtils.playNotesHarmonic(tmpNotes, velocity, 2000);

        }
        else {
          MidiUtils.playNotes(tmpNotes, velocity);
        }
        // Now a pause...
        if (Thread.interrupted()) {
          System.out.println("interrupted");
          throw new InterruptedException();
        }
        Thread.sleep(1000);
      }// while(playing)
    }
    catch (InterruptedException ex) {
      System.err.println ("killed thread!");
    }
    
    return null;
  }
  
  public int getIntervalDirection() {
    return intervalDirection;
  }
  
  /**
   * This takes effect on the next chooseRandomNote() call, because the direction is read there
   * each pass.
   */
  public void setIntervalDirection(int intervalDirection) {
    this.intervalDirection = intervalDirection;
  }
  
  public void setHarmonicFlag(boolean harmonicFlag) {
    this.harmonicFlag = harmonicFlag;
  }
  
  /**
   * activeIntervals must not be empty, since nextInt(0) throws IllegalArgumentException and ends
   * the worker.
   */
  private void chooseRandomNote() {
    String tmpNote="";
    int indexInterval;
    int tmpOctave;
    //choose one of the active intervals
    indexInterval=randomGenerator.nextInt(activeIntervals.size());//pick a random interval from those in the activeIntervals-list
    //choose one of the notes
    int indexNote=randomGenerator.nextInt(Notes.length);//pick a random note
    tmpNote = Notes[indexNote];  //Get the name of the selected note
    //get a random octave
    tmpOctave=randomGenerator.nextInt(NUM_OCTAVES)+START_OCTAVE;
    //get the notenumber from octave and note
    randomNote=translateNoteToNum(tmpNote, tmpOctave);
    // The direction is used as a multiplier, so +1 gives an interval above and -1 an interval
    // below; for example a root of 60 with "M3" and -1 gives 56.
    intervalNote=randomNote + translateIntervalToNum((String)activeIntervals.get(indexInterval))*intervalDirection;
    //Print the right interval to the interval label, on the event thread
    setText(intervalLabel, "interval: " + activeIntervals.get(indexInterval));
    // Only the pitch class of the second note is shown, with no octave.
    setText(noteLabel, "notes: " + tmpNote + " " + translateNumToNoteName(intervalNote));
  }
  
  private int translateIntervalToNum(String s) {
    // An unknown interval name gives 0, which plays both notes at the same pitch.
    int tmp=0; //Defaults to UNISON
    for (int i=0; i<Intervals.length;i++) {
      if (Intervals[i].equals(s))  //get correct interval number of this interval name
        tmp=i;
    }
    return tmp;
  }
  
  private String translateNumToIntervalName(int n) {
    return "" + Intervals[n];
  }
  
  private int translateNoteToNum(String n, int o) {
    int noteNum=0;
    noteNum=((o+1)*12);  //get the spacing for octaves
    int tmp=0;
    for (int i=0; i<Notes.length;i++) {
      if (Notes[i].equals(n))  //get correct note number of this note name
        tmp=i;
    }
    noteNum += tmp;  //add to octave spacing
    return noteNum;
  }
  
  private String translateNumToNote(int n) {
    String note="";
    note=translateNumToNoteName(n)+translateNumToOctave(n);
    return note;
  }
  
  private String translateNumToOctave(int n) {
    int tmp=n / 12 - 1;  //the octave number is the amount of full octaves since   c-1
    return tmp+"";
  }
  
  private String translateNumToNoteName(int n) {
    // intervalNote is at least 48 - 12 = 36, so the remainder here is never negative.
    int tmp=n % 12; //The name is the rest
    return "" + Notes[tmp];
  }
  
  /** println */
  private static void out(Object s) {
    System.out.println(s);
  }//out
  
  /** print */
  private static void outn(Object s) {
    System.out.print(s);
  }//outn
  
  private void testTranslations() {
    out("C5 translated: " + translateNoteToNum("C",5));
    out("C5 translated: " + translateNumToNote(72));
    out("A3 translated: " + translateNoteToNum("A",3));
    out("A3 translated: " + translateNumToNote(57));
  }
}
