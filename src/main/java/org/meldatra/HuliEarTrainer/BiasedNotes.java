/*
 * Swing panel for an ear-training drill. It draws a hidden note with extra weight on the pitch
 * names whose boxes are checked, Start / Repeat plays it, and the user answers whether it is the
 * biased note while a running score is shown. The checkboxes edit activeNotes, and
 * chooseRandomNote reads that list to set randomNote. The answer buttons compare randomNote's
 * pitch name with the first entry of activeNotes, update the counters through printStats, then
 * draw the next note. Sound goes through SimpleMidiPlayer and the instrument choice through
 * MidiUtils.
 */
package org.meldatra.HuliEarTrainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Random;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.Sequence;
import javax.sound.midi.Track;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BiasedNotes extends JPanel implements ActionListener {
  private JButton newNoteButton;
  private JButton playNoteButton;
  private JButton stopNoteButton;
  private JCheckBox aCheckBox;
  private JCheckBox asCheckBox;
  private JCheckBox bCheckBox;
  private JCheckBox cCheckBox;
  private JCheckBox csCheckBox;
  private JCheckBox dCheckBox;
  private JCheckBox dsCheckBox;
  private JCheckBox eCheckBox;
  private JCheckBox fCheckBox;
  private JCheckBox fsCheckBox;
  private JCheckBox gCheckBox;
  private JCheckBox gsCheckBox;
  private JComboBox instrumentComboBox;
  private JLabel statsLabel;
  private JLabel answerLabel;
  /**
   * MIDI number of the current hidden note, from 36 to 83 (octaves 2 to 5); Start / Repeat replays
   * it, and only an answer replaces it.
   */
  private int randomNote;
  private int velocity;
  private int channelNumber;
  private long startTime;
  
  private Random randomGenerator = new Random();
  /**
   * Pitch names of the checked boxes, in the order they were checked; get(0), the earliest one
   * still checked, is the note both answer buttons test against.
   */
  private ArrayList activeNotes = new ArrayList();
  /**
   * Score counters that printStats turns into the stats label.
   */
  private int tryCount = 0;
  private int correctCount = 0;
  private Sequence sequence = null;
  private Track track;
  private SimpleMidiPlayer player;

  private static final int START_OCTAVE = 2;
  private static final int NUM_OCTAVES = 4;
  // to bias towards given toggled notes
  private static final int RANDOM_BIAS = 20;
  /**
   * Pitch names indexed by semitone above C; the note/number translations depend on this order and
   * on each name appearing once.
   */
  private static final String[] Notes = {"C", "C#", "D", "D#", "E", "F",
                                         "F#", "G", "G#", "A", "A#", "B"};
  
  public BiasedNotes() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));  
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    add(buttonPanel);

    newNoteButton = new JButton("Start / Repeat");
    newNoteButton.addActionListener(this);
    newNoteButton.setActionCommand("newNote");
    buttonPanel.add(newNoteButton);

    playNoteButton = new JButton("Biased Note");
    playNoteButton.addActionListener(this);
    playNoteButton.setActionCommand("biasedNote");
    buttonPanel.add(playNoteButton);
    
    stopNoteButton = new JButton("NON-Biased Note");
    stopNoteButton.addActionListener(this);
    stopNoteButton.setActionCommand("nonBiasedNote");
    buttonPanel.add(stopNoteButton);

    JPanel checkBoxPanel = new JPanel();
    checkBoxPanel.setLayout(new BoxLayout(checkBoxPanel, BoxLayout.X_AXIS));
    add(checkBoxPanel);
     
    aCheckBox = new JCheckBox("A");
    aCheckBox.addActionListener(this);
    aCheckBox.setActionCommand("toggleA");
    checkBoxPanel.add(aCheckBox);

    asCheckBox = new JCheckBox("A#");
    asCheckBox.addActionListener(this);
    asCheckBox.setActionCommand("toggleAs");
    checkBoxPanel.add(asCheckBox);

    bCheckBox = new JCheckBox("B");
    bCheckBox.addActionListener(this);
    bCheckBox.setActionCommand("toggleB");
    checkBoxPanel.add(bCheckBox);

    cCheckBox = new JCheckBox("C");
    cCheckBox.addActionListener(this);
    cCheckBox.setActionCommand("toggleC");
    checkBoxPanel.add(cCheckBox);

    csCheckBox = new JCheckBox("C#");
    csCheckBox.addActionListener(this);
    csCheckBox.setActionCommand("toggleCs");
    checkBoxPanel.add(csCheckBox);

    dCheckBox = new JCheckBox("D");
    dCheckBox.addActionListener(this);
    dCheckBox.setActionCommand("toggleD");
    checkBoxPanel.add(dCheckBox);

    dsCheckBox = new JCheckBox("D#");
    dsCheckBox.addActionListener(this);
    dsCheckBox.setActionCommand("toggleDs");
    checkBoxPanel.add(dsCheckBox);

    eCheckBox = new JCheckBox("E");
    eCheckBox.addActionListener(this);
    eCheckBox.setActionCommand("toggleE");
    checkBoxPanel.add(eCheckBox);

    fCheckBox = new JCheckBox("F");
    fCheckBox.addActionListener(this);
    fCheckBox.setActionCommand("toggleF");
    checkBoxPanel.add(fCheckBox);

    fsCheckBox = new JCheckBox("F#");
    fsCheckBox.addActionListener(this);
    fsCheckBox.setActionCommand("toggleFs");
    checkBoxPanel.add(fsCheckBox);

    gCheckBox = new JCheckBox("G");
    gCheckBox.addActionListener(this);
    gCheckBox.setActionCommand("toggleG");
    checkBoxPanel.add(gCheckBox);

    gsCheckBox = new JCheckBox("G#");
    gsCheckBox.addActionListener(this);
    gsCheckBox.setActionCommand("toggleGs");
    checkBoxPanel.add(gsCheckBox);

    // Putting A in the list and checking its box together keeps the list and the boxes in step,
    // and gives the first draw below a biased note.
    activeNotes.add("A");
    aCheckBox.setSelected(true);

    JPanel instrumentPanel = new JPanel();
    instrumentPanel.setLayout(new BoxLayout(instrumentPanel, BoxLayout.X_AXIS));
    add(instrumentPanel);
    
    instrumentComboBox = new JComboBox();
    for(int i = 0; i < MidiUtils.instrumentNameList.length; i++) {
      instrumentComboBox.addItem(MidiUtils.instrumentNameList[i]);
    }
    // The listener is attached only after the items are added, so filling the list runs no
    // handler.
    instrumentComboBox.addActionListener(this);
    instrumentPanel.add(instrumentComboBox);
   
    JPanel answerPanel = new JPanel();
    answerPanel.setLayout(new BoxLayout(answerPanel, BoxLayout.X_AXIS));
    add(answerPanel);

    JPanel statsPanel = new JPanel();
    statsPanel.setLayout(new BoxLayout(statsPanel, BoxLayout.X_AXIS));
    add(statsPanel);
    
    statsLabel = new JLabel();
    answerLabel = new JLabel();
    // With tryCount still 0 the ratio is 0f/0, which is NaN, and casting NaN to int gives 0, so
    // the label starts as "Stats: 0/0 0%".
    printStats("?");
    answerPanel.add(answerLabel);
    statsPanel.add(statsLabel);
    
    // init sequence 
    randomGenerator = new Random();
    startTime = System.currentTimeMillis();
    channelNumber = 1;
    velocity = 64;
    // Draws the first hidden note now, so Start / Repeat has something to play before any answer.
    chooseRandomNote();
    try {
      sequence = new Sequence(Sequence.PPQ, 4);
      track = sequence.createTrack();
    } catch (InvalidMidiDataException e) {
    }
      
    SimpleMidiPlayer.startSequencer();
    // JComboBox fires an action event on selection, so this runs the instrument branch of
    // actionPerformed once and applies the first instrument.
    instrumentComboBox.setSelectedIndex(0);
  }

  public void actionPerformed(ActionEvent e) {
    if (activeNotes.size() < 0) {
      return;
    }
    // Replays the current note without drawing a new one, and resets the answer label to "?".
    if ("newNote".equals(e.getActionCommand())) { 
      printStats("?");
      playRandomNote();
    } else if ("biasedNote".equals(e.getActionCommand())) {
      // The next note is drawn after the verdict whatever the result, so the following Start /
      // Repeat plays a fresh note.
      tryCount++;
      // Only the pitch class is compared, so the octave never affects the answer. If every box is
      // unchecked, there is no biased note and every note counts as non-biased.
      if (!activeNotes.isEmpty() && translateNumToNoteName(randomNote).equals(activeNotes.get(0))) {
        correctCount++;
        printStats("Correct");
      } else {
        printStats("Wrong");
      }
      chooseRandomNote();
    } else if ("nonBiasedNote".equals(e.getActionCommand())) {
      tryCount++;
      // Mirror of the biased case: the answer is right when there is no first active note or the
      // hidden pitch name differs from it.
      if (activeNotes.isEmpty() || !translateNumToNoteName(randomNote).equals(activeNotes.get(0))) {
        correctCount++;
        printStats("Correct");
      } else {
        printStats("Wrong");
      }
      chooseRandomNote();
    } else if (e.getSource() == instrumentComboBox) {
      // The combo position indexes instrumentNumList, so that array must line up entry for entry
      // with instrumentNameList, which filled the box.
      MidiUtils.setInstrument(MidiUtils.instrumentNumList[instrumentComboBox.getSelectedIndex()]);
    } else if ("toggleA".equals(e.getActionCommand())) {
      toggleActiveNotes("A");
    } else if ("toggleAs".equals(e.getActionCommand())) {
      toggleActiveNotes("A#");
    } else if ("toggleB".equals(e.getActionCommand())) {
      toggleActiveNotes("B");
    } else if ("toggleC".equals(e.getActionCommand())) {
      toggleActiveNotes("C");
    } else if ("toggleCs".equals(e.getActionCommand())) {
      toggleActiveNotes("C#");
    } else if ("toggleD".equals(e.getActionCommand())) {
      toggleActiveNotes("D");
    } else if ("toggleDs".equals(e.getActionCommand())) {
      toggleActiveNotes("D#");
    } else if ("toggleE".equals(e.getActionCommand())) {
      toggleActiveNotes("E");
    } else if ("toggleF".equals(e.getActionCommand())) {
      toggleActiveNotes("F");
    } else if ("toggleFs".equals(e.getActionCommand())) {
      toggleActiveNotes("F#");
    } else if ("toggleG".equals(e.getActionCommand())) {
      toggleActiveNotes("G");
    } else if ("toggleGs".equals(e.getActionCommand())) {
      toggleActiveNotes("G#");
    }
  }
 
  /**
   * Shows the verdict, plus the score as correct/tries with a truncated percentage; 2 of 3 gives
   * 0.6666 * 100 = 66.66, cast to 66, so "Stats: 2/3 66%".
   */
  private void printStats(String answer) {
    String statsText;
    float ratio = (float)correctCount / tryCount;
    statsText = "Stats: " +
                correctCount +
                "/" +
                (tryCount) +
                " " +
                (int)(ratio*100) +
                "%";
    answerLabel.setText(answer);
    statsLabel.setText(statsText);
  }
  
  /**
   * Flips a name to mirror a checkbox click, with new names going to the end: from [A], checking C
   * then unchecking A leaves [C], so C becomes the tested note. The list is then echoed to
   * standard output with no separators or newline.
   */
  private void toggleActiveNotes(String note) { 
    if (activeNotes.contains(note)) {
      activeNotes.remove(note);
    } else {
      activeNotes.add(note);
    }
    for (int i = 0; i < activeNotes.size(); i++) {
      outn(activeNotes.get(i));
    }
  }

  /**
   * Draws from n + 12 equally likely slots: the first n = activeNotes.size() * RANDOM_BIAS give
   * RANDOM_BIAS slots to each active name, and the last 12 give each pitch name one. With only A
   * active, nextInt(32) gives A on 0-19 and on its one slot among 20-31, so 21 times in 32. With
   * nothing active, n is 0 and all 12 names are equally likely.
   */
  private void chooseRandomNote() {
    String noteName = "";
    int n = activeNotes.size() * RANDOM_BIAS;
    int randomInt = randomGenerator.nextInt( n + Notes.length );
    if (randomInt < n) {
      noteName = (String)activeNotes.get(randomInt / RANDOM_BIAS);
    } else {
      noteName = Notes[randomInt - n];
    }
    // nextInt(NUM_OCTAVES) returns 0 to 3, so the octave is 2 to 5.
    int octave = START_OCTAVE + randomGenerator.nextInt(NUM_OCTAVES);
    randomNote = translateNoteToNum(noteName, octave);
  }
  
  /**
   * Holds the note for one second by sleeping on the calling thread, which from the button handler
   * is the Swing event thread, then sends note-off with the same number and velocity.
   */
  private void playRandomNote() {
    SimpleMidiPlayer.noteOn(randomNote, velocity);
    try {
      Thread.sleep(1000);
    } catch (Exception e) {
      out(e);
    }
    SimpleMidiPlayer.noteOff(randomNote, velocity);
  }
  
  private void stopRandomNote() {
    SimpleMidiPlayer.noteOff(randomNote, velocity);
  }
  
  private long getTicks() {
    long mSecElapsed = System.currentTimeMillis() - startTime;
    long ticks = mSecElapsed * sequence.getResolution()/500;
    out("ticks: " + ticks);
    return ticks;
  }

  /**
   * MIDI number = (octave + 1) * 12 + semitone index, so A in octave 3 is 4 * 12 + 9 = 57; a name
   * not found in Notes leaves inc at 0 and so yields C.
   */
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
  
  /**
   * Inverse of the octave term above: 57 / 12 - 1 = 3.
   */
  private String translateNumToOctave(int num) {
    int note = (num/12) - 1;
    return "" + note;
  }
  
  /**
   * Pitch name from the semitone within the octave: 57 % 12 = 9, which is A.
   */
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

  private void testTranslations() {
    out("C5 translated: " + translateNoteToNum("C",5));
    out("C5 translated: " + translateNumToNote(72));
    out("A3 translated: " + translateNoteToNum("A",3));
    out("A3 translated: " + translateNumToNote(57));
  }
}
