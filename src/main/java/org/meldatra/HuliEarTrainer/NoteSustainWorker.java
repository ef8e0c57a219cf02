package org.meldatra.HuliEarTrainer;

import java.util.ArrayList;
import java.util.Random;

import javax.sound.midi.Sequence;
import javax.sound.midi.Track;

/**
 * plays an instance of a note
 *
 */

class NoteSustainWorker extends SwingWorker {
  
  /**
   * The loop keeps running while this is true; nothing ever sets it to false, so playback ends
   * only by interrupting the thread.
   */
  private boolean playing = true;
  private Random randomGenerator=new Random();
  private Sequence sequence=null;
  private Track track;
  private volatile int randomNote;
  private int velocity=64;
  private ArrayList activeNotes;
  
  private static final int START_OCTAVE=2; //Start with c2
  private static final int NUM_OCTAVES=4; //Up to b5
  private static final String[] Notes = {"C","C#","D","D#","E","F","F#","G","G#","A","A#","B"};
  
  /**
   * The first note is picked here, so construct() always has a valid note even if newNote() is
   * never called.
   */
  public NoteSustainWorker(ArrayList activeNotes) {
    this.activeNotes = activeNotes;
    chooseRandomNote();
  }
  
  public Object construct() {
    try{
      while (playing) {
        // Blocks for the 2000 ms note length before the interrupt check, so a stop request takes
        // effect only after the note has finished.
        MidiUtils.playNote(randomNote, velocity, 2000);
        // Now a pause...
        if (Thread.interrupted()) {
          System.out.println("interrupted");
          throw new InterruptedException();
        }
        Thread.sleep(500);
      }// while(playing)
    }
    catch (InterruptedException ex) {
      System.err.println ("killed thread!");
    }
    
    return null;
  }
  
  /**
   * Only changes randomNote; the running loop picks it up on its next pass, so the current note
   * finishes unchanged.
   */
  public void newNote() {
    //choose a new random note
    chooseRandomNote();
  }
  
  private void chooseRandomNote() {
    String tmpNote="";
    int tmpOctave;
    //choose one of the notes
    int indexNote=randomGenerator.nextInt(activeNotes.size());//pick a random active note
    tmpNote = (String) activeNotes.get(indexNote);  //Get the name of the selected note
    //get a random octave
    tmpOctave=randomGenerator.nextInt(NUM_OCTAVES)+START_OCTAVE;
    //get the notenumber from octave and note
    randomNote=translateNoteToNum(tmpNote, tmpOctave);
  }
  
  private int translateNoteToNum(String n, int o) {
    int noteNum=0;
    // The octave is counted from C-1 = 0, so for example C5 -> 6*12 = 72 and A3 -> 4*12 + 9 = 57.
    noteNum=((o+1)*12);  //get the spacing for octaves
    int tmp=0;
    for (int i=0; i<Notes.length;i++) {
      // A name that is not in Notes leaves tmp at 0, so the result falls back to the C of that
      // octave.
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
    // This is the inverse of translateNoteToNum, for example 57 / 12 - 1 = 3.
    int tmp=n / 12 - 1;  //the octave number is the amount of full octaves since   c-1
    return tmp+"";
  }
  
  private String translateNumToNoteName(int n) {
    // This assumes n >= 0; a negative n gives a negative remainder and a negative array index.
    int tmp=n % 12; //The name is the rest
    return "" + Notes[tmp];
  }
  
  private void testTranslations() {
    out("C5 translated: " + translateNoteToNum("C",5));
    out("C5 translated: " + translateNumToNote(72));
    out("A3 translated: " + translateNoteToNum("A",3));
    out("A3 translated: " + translateNumToNote(57));
  }
  
  /** println */
  private static void out(Object s) {
    System.out.println(s);
  }//out
  
  /** print */
  private static void outn(Object s) {
    System.out.print(s);
  }//outn
}
