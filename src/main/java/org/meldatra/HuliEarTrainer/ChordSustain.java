/*
 * Swing panel for a chord-recognition drill. The user checks chord types, and Start launches a
 * ChordSustainWorker that keeps playing a random chord of a checked type until Stop, while New
 * swaps in another chord. chordMap maps chord names to interval lists and the checkboxes edit
 * activeChords. The worker gets these same list and map objects, so toggles made later reach a
 * running worker. MidiUtils takes the instrument choice, and the Harmonic box switches the worker
 * between its two ways of playing.
 */
package org.meldatra.HuliEarTrainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ChordSustain extends JPanel implements ActionListener {
  private JButton startNoteButton;
  private JButton stopNoteButton;
  private JButton newNoteButton;
  private JCheckBox xCheckBox;
  private JComboBox instrumentComboBox;
  private JLabel chordLabel;
  private JLabel noteLabel;
 
  /**
   * The running worker, or null when stopped; whether it is null decides which of Start, Stop and
   * New are enabled.
   */
  private ChordSustainWorker w = null;
  /**
   * Names of the checked chords, shared by reference with the worker, which picks one of them at
   * random for each chord.
   */
  private ArrayList activeChords = new ArrayList();
  private boolean harmonicFlag;
  private HashMap chordMap = new HashMap();

  /**
   * Parallel to chordIntervalList: entry i here names the chord whose intervals are entry i there.
   */
  private static final String[] chordNameList = {"M", "-", "\u00f8", "+",
                                                 "M7", "7", "-7", "-7b5", "dim7", "M9",
                                                 "9", "-9", "-11", "M13", "-13"};
  /**
   * Each interval is a step from the previous note, not from the root, and the leading 0 is the
   * root itself, so M7 {0, 4, 3, 4} on C gives C, E, G, B.
   */
  private static final int[][] chordIntervalList = {{0, 4, 3}, {0, 3, 4}, {0, 3, 3}, {0, 4, 4},
                                                    {0, 4, 3, 4}, {0, 4, 3, 3}, {0, 3, 4, 3}, {0, 3, 3, 4}, {0, 3, 3, 3}, {0, 4, 3, 4, 3},
                                                    {0, 4, 3, 3, 4}, {0, 3, 4, 3, 4}, {0, 3, 4, 3, 4, 3}, {0, 4, 3, 4, 3, 3, 4}, {0, 3, 4, 3, 4, 3, 4}};
  
  /*
Major        0 4 3      C E G
Augmented    0 4 4      C E G#
Dominant 7   0 4 3 3    C E G Bb
Major 7      0 4 3 4    C E G B
Minor        0 3 4      C Eb G
Minor 7      0 3 4 3    C Eb G Bb
Diminished   0 3 3      C Eb Gb
Diminished 7 0 3 3 3    C Eb Gb Bbb     
Half Dim 7   0 3 3 4    C Eb Gb Bb
   */
  static final int[] MajorChord = {0, 4, 3};
  static final int[] MinorChord = {0, 3, 4};
  static final int[] DiminishedChord = {0, 3, 3};
  static final int[] AugmentedChord = {0, 4, 4};
  static final int[] Major7Chord = {0, 4, 3, 4};
  static final int[] Dominant7Chord = {0, 4, 3, 3};
  static final int[] Minor7Chord = {0, 3, 4, 3};
  static final int[] Diminished7Chord = {0, 3, 3, 3};
  static final int[] HalfDiminished7Chord = {0, 3, 3, 4};

  public ChordSustain() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));  
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    add(buttonPanel);

    startNoteButton = new JButton("Start");
    startNoteButton.addActionListener(this);
    startNoteButton.setActionCommand("start");
    buttonPanel.add(startNoteButton);

    stopNoteButton = new JButton("Stop");
    stopNoteButton.addActionListener(this);
    stopNoteButton.setActionCommand("stop");
    stopNoteButton.setEnabled(false);
    buttonPanel.add(stopNoteButton);
    
    newNoteButton = new JButton("New");
    newNoteButton.addActionListener(this);
    newNoteButton.setActionCommand("new");
    newNoteButton.setEnabled(false);
    buttonPanel.add(newNoteButton);
    
    JPanel checkBoxPanel = new JPanel();
    checkBoxPanel.setLayout(new BoxLayout(checkBoxPanel, BoxLayout.X_AXIS));
    add(checkBoxPanel);
     
    // The map is filled before the boxes exist, so the fallback branch of actionPerformed can look
    // each box's command up in it.
    for (int i = 0; i < chordNameList.length; i++) {
      chordMap.put(chordNameList[i], chordIntervalList[i]);
    }

    // Each box uses its chord name as its action command; xCheckBox ends up holding only the last
    // box made.
    for (int i = 0; i < chordNameList.length; i++) {
      xCheckBox = new JCheckBox(chordNameList[i]);
      xCheckBox.addActionListener(this);
      xCheckBox.setActionCommand(chordNameList[i]);
      checkBoxPanel.add(xCheckBox);
    }

    JPanel instrumentPanel = new JPanel();
    instrumentPanel.setLayout(new BoxLayout(instrumentPanel, BoxLayout.X_AXIS));
    add(instrumentPanel);
    
    instrumentComboBox = new JComboBox();
    for(int i = 0; i < MidiUtils.instrumentNameList.length; i++) {
      instrumentComboBox.addItem(MidiUtils.instrumentNameList[i]);
    }
    instrumentComboBox.addActionListener(this);
    instrumentPanel.add(instrumentComboBox);
    
    JCheckBox harmonicCheckBox = new JCheckBox("Harmonic");
    harmonicCheckBox.addActionListener(this);
    harmonicCheckBox.setActionCommand("changeHarmonic");
    instrumentPanel.add(harmonicCheckBox);
    // setSelected fires no action event, so harmonicFlag is set by hand to match.
    harmonicCheckBox.setSelected(true);
    harmonicFlag = true;
    
    JPanel chordPanel = new JPanel();
    chordPanel.setLayout(new BoxLayout(chordPanel, BoxLayout.X_AXIS));
    add(chordPanel);

    JPanel notePanel = new JPanel();
    notePanel.setLayout(new BoxLayout(notePanel, BoxLayout.X_AXIS));
    add(notePanel);
    
    chordLabel = new JLabel("?");
    noteLabel = new JLabel("?");
    chordPanel.add(chordLabel);
    notePanel.add(noteLabel);

    SimpleMidiPlayer.startSequencer();
    instrumentComboBox.setSelectedIndex(0);
  }

  public void actionPerformed(ActionEvent e) {
    if (activeChords.size() < 0) {
      return;
    }
    if ("start".equals(e.getActionCommand())) { 
      if (w == null) {
        // At least one chord box must be checked first: the worker's constructor calls
        // nextInt(activeChords.size()), which throws IllegalArgumentException for 0.
        w = new ChordSustainWorker(activeChords, chordMap, harmonicFlag, chordLabel, noteLabel);
        w.start();
        startNoteButton.setEnabled(false);
        stopNoteButton.setEnabled(true);
        newNoteButton.setEnabled(true);
      } else {
        out("already palying...");
      }
    } else if ("stop".equals(e.getActionCommand())) {
      if (w != null) {
        // Interrupting ends the worker's loop through InterruptedException, and clearing the
        // reference lets the next Start build a fresh worker.
        w.interrupt();
        w = null;
        startNoteButton.setEnabled(true);
        stopNoteButton.setEnabled(false);
        newNoteButton.setEnabled(false);
      } else {
        out("not palying...");
      }
    } else if ("new".equals(e.getActionCommand())) {
      if (w != null) {
        w.newChord();
      } else {
        out("not palying...");
      }
    } else if (e.getSource() == instrumentComboBox) {
      MidiUtils.setInstrument(MidiUtils.instrumentNumList[instrumentComboBox.getSelectedIndex()]);
    } else if ("changeHarmonic".equals(e.getActionCommand())) {
      // The flag is also kept here so that a worker made by a later Start starts with the current
      // setting.
      harmonicFlag = !harmonicFlag;
      if (w != null) { w.setHarmonicFlag(harmonicFlag); }
    } else { // otherwise a chord name, if known
      // Only names present in chordMap are toggled; any other command is reported on standard
      // error.
      if (chordMap.get(e.getActionCommand()) != null) {
        toggleActiveChords(e.getActionCommand());
      } else {
        System.err.println("unknown action command: " + e.getActionCommand());
      }
    }
  }
  
  /**
   * Adds the name if absent and removes it if present, so each click flips membership and
   * duplicates never build up.
   */
  public void toggleActiveChords(String chord) { 
    if (activeChords.contains(chord)) {
      activeChords.remove(chord);
    } else {
      activeChords.add(chord);
    }
  }
  
  private static void out(Object o) {
    System.out.println(o);
  }
  
  private static void outn(Object o) {
    System.out.print(o);
  }

  private void testChordIntervals() {
    String[] noteNames = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};
    int index = 0;
    for (int i = 0; i < chordNameList.length; i++) {
      index = 0;
      outn(noteNames[index] + chordNameList[i] + ": ");
      for (int k = 0; k < chordIntervalList[i].length; k++) {
        index += chordIntervalList[i][k];
        if (index >= 12) { index -= 12; }
        outn(noteNames[index] + " ");
      }
      out("");
    }
  }
}
