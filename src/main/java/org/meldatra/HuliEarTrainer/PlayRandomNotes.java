package org.meldatra.HuliEarTrainer;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Plays random notes, biased towards the note selected with the radio-buttons,
 * and counts whether the user recognizes the biased note.
 */
public class PlayRandomNotes extends JPanel
implements ActionListener, KeyListener, ContainerListener {
  
  private JButton newNoteButton;
  private JButton playNoteButton;
  private JButton stopNoteButton;
  
  private JRadioButton aRadioButton;
  private JRadioButton asRadioButton;
  private JRadioButton bRadioButton;
  private JRadioButton cRadioButton;
  private JRadioButton csRadioButton;
  private JRadioButton dRadioButton;
  private JRadioButton dsRadioButton;
  private JRadioButton eRadioButton;
  private JRadioButton fRadioButton;
  private JRadioButton fsRadioButton;
  private JRadioButton gRadioButton;
  private JRadioButton gsRadioButton;
  
  private JComboBox instrumentComboBox;
  private JTextField biasTextField;
  
  private JLabel statsLabel;
  private JLabel answerLabel;
  
  private PlayRandomNotesWorker w=null;
  
  private int tryCount=0; //Attempts without reset
  private int correctCount=0; //Number of right answers
  private int biasedNoteCount=0;
  
  private Random randomGenerator=new Random();
  
  private ArrayList activeNotes=new ArrayList();
  private int randomNote;
  
  private boolean newNote;
  
  private static final int START_OCTAVE=2; //Start with c2
  private static final int NUM_OCTAVES=4; //Up to b5
  private static final int DEFAULT_BIAS=20;
  private int randomBias=DEFAULT_BIAS;
  private static final String[] Notes = {"C","C#","D","D#","E","F","F#","G","G#","A","A#","B"};
  
  public PlayRandomNotes() {
    setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
    // Add listeners to this panel - must register for all children so they are seen
    // Even if focus is set there (that's why all children are added)
    addKeyListener(this);
    // Listeners are registered on every child, and later on any added child, so the 'r', 'b' and
    // 'n' keys still work whichever component has focus.
    addKeyAndContainerListenerRecursively(this);
    
    //first panel with control - buttons
    JPanel buttonPanel= new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.X_AXIS));
    add(buttonPanel);
    newNoteButton=new JButton("Repeat");
    newNoteButton.addActionListener(this);
    newNoteButton.setActionCommand("repeatNote");
    buttonPanel.add(newNoteButton);
    playNoteButton=new JButton("Biased Note");
    playNoteButton.addActionListener(this);
    playNoteButton.setActionCommand("biasedNote");
    buttonPanel.add(playNoteButton);
    stopNoteButton=new JButton("NON-Biased Note");
    stopNoteButton.addActionListener(this);
    stopNoteButton.setActionCommand("nonBiasedNote");
    buttonPanel.add(stopNoteButton);
    
    JPanel notePanel=new JPanel();
    notePanel.setLayout(new BoxLayout(notePanel,BoxLayout.X_AXIS));
    add(notePanel);
    
    aRadioButton= new JRadioButton("A");
    aRadioButton.addActionListener(this);
    aRadioButton.setActionCommand("toggleA");
    notePanel.add(aRadioButton);
    
    asRadioButton= new JRadioButton("A#");
    asRadioButton.addActionListener(this);
    asRadioButton.setActionCommand("toggleAs");
    notePanel.add(asRadioButton);
    
    bRadioButton= new JRadioButton("B");
    bRadioButton.addActionListener(this);
    bRadioButton.setActionCommand("toggleB");
    notePanel.add(bRadioButton);
    
    cRadioButton= new JRadioButton("C");
    cRadioButton.addActionListener(this);
    cRadioButton.setActionCommand("toggleC");
    notePanel.add(cRadioButton);
    
    csRadioButton= new JRadioButton("C#");
    csRadioButton.addActionListener(this);
    csRadioButton.setActionCommand("toggleCs");
    notePanel.add(csRadioButton);
    
    dRadioButton= new JRadioButton("D");
    dRadioButton.addActionListener(this);
    dRadioButton.setActionCommand("toggleD");
    notePanel.add(dRadioButton);
    
    dsRadioButton= new JRadioButton("D#");
    dsRadioButton.addActionListener(this);
    dsRadioButton.setActionCommand("toggleDs");
    notePanel.add(dsRadioButton);
    
    eRadioButton= new JRadioButton("E");
    eRadioButton.addActionListener(this);
    eRadioButton.setActionCommand("toggleE");
    notePanel.add(eRadioButton);
    
    fRadioButton= new JRadioButton("F");
    fRadioButton.addActionListener(this);
    fRadioButton.setActionCommand("toggleF");
    notePanel.add(fRadioButton);
    
    fsRadioButton= new JRadioButton("F#");
    fsRadioButton.addActionListener(this);
    fsRadioButton.setActionCommand("toggleFs");
    notePanel.add(fsRadioButton);
    
    gRadioButton= new JRadioButton("G");
    gRadioButton.addActionListener(this);
    gRadioButton.setActionCommand("toggleG");
    notePanel.add(gRadioButton);
    
    gsRadioButton= new JRadioButton("G#");
    gsRadioButton.addActionListener(this);
    gsRadioButton.setActionCommand("toggleGs");
    notePanel.add(gsRadioButton);
    
    ButtonGroup noteGroup= new ButtonGroup();
    noteGroup.add(aRadioButton);
    noteGroup.add(asRadioButton);
    noteGroup.add(bRadioButton);
    noteGroup.add(cRadioButton);
    noteGroup.add(csRadioButton);
    noteGroup.add(dRadioButton);
    noteGroup.add(dsRadioButton);
    noteGroup.add(eRadioButton);
    noteGroup.add(fRadioButton);
    noteGroup.add(fsRadioButton);
    noteGroup.add(gRadioButton);
    noteGroup.add(gsRadioButton);
    
    // This matches the preselected radio button; selecting it with setSelected does not fire an
    // action event, so the list has to be set here.
    activeNotes.add("A");
    aRadioButton.setSelected(true);
    
    //third panel with control - instrument select
    JPanel instrumentPanel= new JPanel();
    instrumentPanel.setLayout(new BoxLayout(instrumentPanel,BoxLayout.X_AXIS));
    add(instrumentPanel);
    
    instrumentComboBox= new JComboBox();
    for (int i=0; i<MidiUtils.instrumentNameList.length;i++) {
      instrumentComboBox.addItem(MidiUtils.instrumentNameList[i]);
    }
    instrumentComboBox.addActionListener(this);
    instrumentPanel.add(instrumentComboBox);
    instrumentPanel.add(new JLabel("   Bias: "));
    biasTextField=new JTextField();
    biasTextField.setText("" + DEFAULT_BIAS);
    biasTextField.setColumns(5);
    biasTextField.setActionCommand("changeBias");
    biasTextField.addActionListener(this);
    instrumentPanel.add(biasTextField);
    //fourth panel with the answer label
    JPanel playPanel= new JPanel();
    playPanel.setLayout(new BoxLayout(playPanel,BoxLayout.X_AXIS));
    add(playPanel);
    
    //fifth panel with the stats label
    JPanel printPanel= new JPanel();
    printPanel.setLayout(new BoxLayout(printPanel,BoxLayout.X_AXIS));
    add(printPanel);
    
    statsLabel= new JLabel();
    answerLabel= new JLabel();
    
    // This runs before any tries, so both counts are 0 and each ratio is 0/0.
    printStats("?");
    // Print a ? as the "correct/wrong" information
    
    playPanel.add(answerLabel);
    printPanel.add(statsLabel);
    
    // The sequencer is started before the instrument is set; setSelectedIndex(0) fires
    // actionPerformed, which applies instrument 0.
    SimpleMidiPlayer.startSequencer();
    instrumentComboBox.setSelectedIndex(0);
    
    // This makes sure randomNote holds a real note before the first repeat or answer.
    chooseRandomNote();
  }
  
  /** Add Key - and ContainerListeners to all new components */
  public void componentAdded(ContainerEvent ev) {
    addKeyAndContainerListenerRecursively(ev.getChild());
  }//method
  
  /** Remove Key - and ContainerListeners to all removed components */
  public void componentRemoved(ContainerEvent ev) {
    removeKeyAndContainerListenerRecursively(ev.getChild());
  }//method
  
  /**
   *  Register a component for key and container listening. Recurse if container.
   */
  private void addKeyAndContainerListenerRecursively(Component c) {
    //Register component for KeyListening
    c.addKeyListener(this);
    //If this component is a container, set up all subcomponents
    if (c instanceof Container) {
      Container cont=(Container)c;
      //Registers this component to listen to added/removed children
      //in case of an later added new container aswell
      cont.addContainerListener(this);
      //Recurse to children
      Component[] children=cont.getComponents();
      for (int i=0; i<children.length;i++) {
        addKeyAndContainerListenerRecursively(children[i]);
      }//for children
    }//if container
  }//method
  
  /** Unregister a component for key and container listening.
   *  Recurse if it's a container.
   */
  private void removeKeyAndContainerListenerRecursively(Component c) {
    //Unregister component for KeyListening
    c.removeKeyListener(this);
    //If this component is a container, remove all subcomponents
    if (c instanceof Container) {
      Container cont=(Container)c;
      //UnRegisters this component to listen to added/removed children
      cont.removeContainerListener(this);
      Component[] children=cont.getComponents();
      for (int i=0; i<children.length;i++) {
        //Recurse to children
        removeKeyAndContainerListenerRecursively(children[i]);
      }//for children
    }//if container
  }//method
  
  /** KeyTyped event: Do whatever is bound to the key pressed. */
  public void keyTyped(KeyEvent e) {
    // keyTyped is used because it gives the typed character; the pressed and released events are
    // ignored.
    char key=e.getKeyChar();
    if (key=='r') {
      playRandomNote();
    }
    else if (key=='b') {
      // The order matters: the answer is checked against the note already played, and only then is
      // a new note picked and played.
      checkAnswer(true);
      chooseRandomNote();
      playRandomNote();
    }
    else if (key=='n') {
      checkAnswer(false);
      chooseRandomNote();
      playRandomNote();
    }
  }//method
  
  public void keyPressed(KeyEvent e) {
  }//method
  
  public void keyReleased(KeyEvent e) {
  }//method
  
  /** Handles the buttons, the bias field and the instrument selection */
  public void actionPerformed(ActionEvent e) {
    // size() is never negative, so this guard never returns.
    if (activeNotes.size()<0)   return;
    if ("repeatNote".equals(e.getActionCommand())) {
      playRandomNote();
    }
    else if ("biasedNote".equals(e.getActionCommand())) {
      //the previous note is answered as biased
      checkAnswer(true);
      //make new note
      chooseRandomNote();
      // Play it
      playRandomNote();
    }
    else if ("nonBiasedNote".equals(e.getActionCommand())) {
      checkAnswer(false);
      chooseRandomNote();
      playRandomNote();
    }
    else if ("changeBias".equals(e.getActionCommand())) {
      out("new bias: " + biasTextField.getText());
      try {
        // Text that cannot be parsed, or a negative bias, leaves the previous bias in place.
        int bias=new Integer(biasTextField.getText()).intValue();
        if (bias>=0) randomBias=bias;
      } catch (Exception ex) {
        //Do Nothing in case the value could not be parsed
      }
    }
    else if (e.getSource()==instrumentComboBox) {
      // This relies on instrumentNumList being in the same order as instrumentNameList, which
      // filled the combo box.
      MidiUtils.setInstrument(MidiUtils.instrumentNumList[instrumentComboBox.getSelectedIndex()]);
    }
      else if ("toggleA".equals(e.getActionCommand())) {
        toggleActiveNotes("A");
      }
        else if ("toggleAs".equals(e.getActionCommand())) {
          toggleActiveNotes("A#");
        }
          else if ("toggleB".equals(e.getActionCommand())) {
            toggleActiveNotes("B");
          }
            else if ("toggleC".equals(e.getActionCommand())) {
              toggleActiveNotes("C");
            }
              else if ("toggleCs".equals(e.getActionCommand())) {
                toggleActiveNotes("C#");
              }
                else if ("toggleD".equals(e.getActionCommand())) {
                  toggleActiveNotes("D");
                }
                  else if ("toggleDs".equals(e.getActionCommand())) {
                    toggleActiveNotes("D#");
                  }
                    else if ("toggleE".equals(e.getActionCommand())) {
                      toggleActiveNotes("E");
                    }
                      else if ("toggleF".equals(e.getActionCommand())) {
                        toggleActiveNotes("F");
                      }
                        else if ("toggleFs".equals(e.getActionCommand())) {
                          toggleActiveNotes("F#");
                        }
                          else if ("toggleG".equals(e.getActionCommand())) {
                            toggleActiveNotes("G");
                          }
                            else if ("toggleGs".equals(e.getActionCommand())) {
                              toggleActiveNotes("G#");
                            }
  }//method
  
  /** Checks if the prev note was biased or not */
  private void checkAnswer(boolean biased) {
    // Only the pitch class is compared, so every octave of the biased note counts as the biased
    // note.
    String tmpNote=translateNumToNoteName(randomNote);
    tryCount++;
    if (biased) {
      if (tmpNote.equals(activeNotes.get(0))) {
        correctCount++;
        biasedNoteCount++;
        printStats("Correct - "+ tmpNote);
      }
      else {
        printStats("Wrong - "+ tmpNote);
      }
    }
    else { //non-biased
      // A biased note that is answered as non-biased is still counted in biasedNoteCount, so that
      // count tracks how often the biased note actually came up.
      if (tmpNote.equals(activeNotes.get(0))) {
        biasedNoteCount++;
        printStats("Wrong - "+ tmpNote);
      }
      else {
        correctCount++;
        printStats("Correct - "+ tmpNote);
      }
    }
  }//method
  
  
  private void resetCounts() {
    tryCount = 0;
    correctCount = 0;
    biasedNoteCount = 0;
    printStats("?");
  }
  
  private void playRandomNote() {
    // Every play starts a new worker, so pressing quickly can make notes overlap; the old
    // reference is simply overwritten.
    w = new PlayRandomNotesWorker(randomNote);
    w.start();
  }
  
  private void printStats(String answer) {
    // Float division by zero gives NaN when tryCount is 0, and the cast to int turns it into 0%,
    // so no exception is thrown.
    float ratio = (float)correctCount/tryCount;
    String stats = "Stats: ";
    stats += correctCount + "/" + tryCount;
    stats += " " + (int)(ratio*100) + "%";
    // stats for biased stuff
    ratio = (float) biasedNoteCount/tryCount;
    stats += "   BiasedNote: " + biasedNoteCount + "/" + tryCount;
    stats +=" " + (int)(ratio*100) + "%";
    answerLabel.setText(answer);
    statsLabel.setText(stats);
  }
  
  private void toggleActiveNotes(String note) {
    // Changing the biased note makes the old statistics meaningless, so they are reset first.
    resetCounts();
    // remove the old stuff
    activeNotes.clear();
    // add this note
    activeNotes.add(note);
  }
  
  private void chooseRandomNote() {
    String tmpNote="";
    //each active note gets randomBias extra chances
    int indexBase=activeNotes.size()*randomBias;
    // randomBias is never negative, so the bound is at least 12; a bias of 0 sends the division
    // below toward a divide-by-zero, except that indexNote is then never below indexBase.
    int indexNote=randomGenerator.nextInt(indexBase+Notes.length);
    // if its one of the active notes
    if (indexNote<indexBase)
      tmpNote = (String) activeNotes.get(indexNote / randomBias);
    else
      tmpNote = Notes[indexNote-indexBase];  //Get the name of the selected note
    //get a random octave
    int tmpOctave=randomGenerator.nextInt(NUM_OCTAVES)+START_OCTAVE;
    //get the notenumber from octave and note
    randomNote=translateNoteToNum(tmpNote, tmpOctave);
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
    return "" + tmp;
  }
  
  private String translateNumToNoteName(int n) {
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
  
}//class
