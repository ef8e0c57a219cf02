/*
 * Builds the Note Sustain tab: Start, Stop and New buttons, twelve note checkboxes, an instrument
 * combo box and two labels, and drives a NoteSustainWorker from them. The checkboxes add or remove
 * note names in activeNotes, which starts with A selected and is handed to each new worker on
 * Start. Start and Stop create and interrupt the worker and switch which buttons are enabled. New,
 * or any typed key, asks the running worker for a new note, and the combo box sets the MIDI
 * instrument. Key and container listeners are attached recursively, so typing works whichever
 * child holds focus.
 */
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

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NoteSustain 
    extends JPanel 
    implements ActionListener, KeyListener, ContainerListener
{
    /** JButton for starting the note*/
    private JButton startNoteButton;
    /** JButton for stopping the note*/
    private JButton stopNoteButton;
    /** JButton for changing the note*/
    private JButton newNoteButton;
    /** JCheckBox for isolating the A note*/
    private JCheckBox aCheckBox;
    /** JCheckBox for isolating the A# note*/
    private JCheckBox asCheckBox;
    /** JCheckBox for isolating the B note*/
    private JCheckBox bCheckBox;
    /** JCheckBox for isolating the C note*/
    private JCheckBox cCheckBox;
    /** JCheckBox for isolating the C# note*/
    private JCheckBox csCheckBox;
    /** JCheckBox for isolating the D note*/
    private JCheckBox dCheckBox;
    /** JCheckBox for isolating the D# note*/
    private JCheckBox dsCheckBox;
    /** JCheckBox for isolating the E note*/
    private JCheckBox eCheckBox;
    /** JCheckBox for isolating the F note*/
    private JCheckBox fCheckBox;
    /** JCheckBox for isolating the F# note*/
    private JCheckBox fsCheckBox;
    /** JCheckBox for isolating the G note*/
    private JCheckBox gCheckBox;
    /** JCheckBox for isolating the G# note*/
    private JCheckBox gsCheckBox;
    /** ComboBox to display the instruments*/
    private JComboBox instrumentComboBox;
    private JTextField biasTextField;
    private JLabel statsLabel;
    private JLabel answerLabel;
    /** worker thread playing the notes*/
    private NoteSustainWorker worker = null;
    /** Active Notes to play*/
    private ArrayList activeNotes = new ArrayList();

    /** Constructor for the note sustain swing widget set
     */
    public NoteSustain(){
        //set the Layout as vertical
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        //set the keyListener for key control of buttons
        addKeyListener(this);
        //listen for keys on all child components
        addKeyAndContainerListenerRecursively(this);

        // The recursive registration above ran while this panel was still empty, but it made the
        // panel a container listener. Each panel added from here on, and every button later added
        // to it, therefore gets the key listener through componentAdded.
        JPanel mainControlPanel = new JPanel();
        mainControlPanel
            .setLayout(new BoxLayout(mainControlPanel, BoxLayout.X_AXIS));
        this.add(mainControlPanel);

        //instantiate the start button
        startNoteButton = new JButton("Start");
        startNoteButton.addActionListener(this);
        // Action commands set here must match the strings compared in actionPerformed.
        startNoteButton.setActionCommand("start");
        mainControlPanel.add(startNoteButton);

        //instantiate the stop button
        stopNoteButton = new JButton("Stop");
        stopNoteButton.addActionListener(this);
        stopNoteButton.setActionCommand("stop");
        // Stop and New stay disabled until a worker exists.
        stopNoteButton.setEnabled(false);
        mainControlPanel.add(stopNoteButton);

        //instantiate the new button
        newNoteButton = new JButton("New");
        newNoteButton.addActionListener(this);
        newNoteButton.setActionCommand("new");
        newNoteButton.setEnabled(false);
        mainControlPanel.add(newNoteButton);

        JPanel noteControlPanel 
            = new JPanel();
        noteControlPanel
            .setLayout(new BoxLayout(noteControlPanel, BoxLayout.X_AXIS));
        this.add(noteControlPanel);

        //instantiate checkboxes
        aCheckBox = new JCheckBox("A");
        aCheckBox.addActionListener(this);
        // The list and each box's checked state stay in agreement only because every click flips
        // membership once, starting from a matching state.
        aCheckBox.setActionCommand("toggleA");
        noteControlPanel.add(aCheckBox);

        asCheckBox = new JCheckBox("A#");
        asCheckBox.addActionListener(this);
        asCheckBox.setActionCommand("toggleAs");
        noteControlPanel.add(asCheckBox);

        bCheckBox = new JCheckBox("B");
        bCheckBox.addActionListener(this);
        bCheckBox.setActionCommand("toggleB");
        noteControlPanel.add(bCheckBox);

        cCheckBox = new JCheckBox("C");
        cCheckBox.addActionListener(this);
        cCheckBox.setActionCommand("toggleC");
        noteControlPanel.add(cCheckBox);

        csCheckBox = new JCheckBox("C#");
        csCheckBox.addActionListener(this);
        csCheckBox.setActionCommand("toggleCs");
        noteControlPanel.add(csCheckBox);

        dCheckBox = new JCheckBox("D");
        dCheckBox.addActionListener(this);
        dCheckBox.setActionCommand("toggleD");
        noteControlPanel.add(dCheckBox);

        dsCheckBox = new JCheckBox("D#");
        dsCheckBox.addActionListener(this);
        dsCheckBox.setActionCommand("toggleDs");
        noteControlPanel.add(dsCheckBox);

        eCheckBox = new JCheckBox("E");
        eCheckBox.addActionListener(this);
        eCheckBox.setActionCommand("toggleE");
        noteControlPanel.add(eCheckBox);

        fCheckBox = new JCheckBox("F");
        fCheckBox.addActionListener(this);
        fCheckBox.setActionCommand("toggleF");
        noteControlPanel.add(fCheckBox);

        fsCheckBox = new JCheckBox("F#");
        fsCheckBox.addActionListener(this);
        fsCheckBox.setActionCommand("toggleFs");
        noteControlPanel.add(fsCheckBox);

        gCheckBox = new JCheckBox("G");
        gCheckBox.addActionListener(this);
        gCheckBox.setActionCommand("toggleG");
        noteControlPanel.add(gCheckBox);

        gsCheckBox = new JCheckBox("G#");
        gsCheckBox.addActionListener(this);
        gsCheckBox.setActionCommand("toggleGs");
        noteControlPanel.add(gsCheckBox);

        // A is marked in both the list and its checkbox, so they start in agreement and the first
        // Start has a note to choose from.
        activeNotes.add("A");
        aCheckBox.setSelected(true);

        JPanel instrument_panel = new JPanel();
        instrument_panel
            .setLayout(new BoxLayout(instrument_panel, BoxLayout.X_AXIS));
        this.add(instrument_panel);
        
        instrumentComboBox = new JComboBox();
        // Items are added in table order, so the combo index equals the index into
        // MidiUtils.instrumentNumList.
        for (int i = 0; i < MidiUtils.instrumentNameList.length; i++){ 
            instrumentComboBox.addItem(MidiUtils.instrumentNameList[i]);
        }
        // Attached after the items are added, so the selection made while filling the box reaches
        // no listener.
        instrumentComboBox.addActionListener(this);
        instrument_panel.add(instrumentComboBox);

        //answer label panel
        JPanel label_panel = new JPanel();
        label_panel
            .setLayout(new BoxLayout(label_panel, BoxLayout.X_AXIS));
        this.add(label_panel);

        JPanel stats_panel 
            = new JPanel();
        stats_panel.setLayout(new BoxLayout(stats_panel, BoxLayout.X_AXIS));
        this.add(stats_panel);

        statsLabel = new JLabel();
        answerLabel = new JLabel();
        label_panel.add(answerLabel);
        stats_panel.add(statsLabel);

        SimpleMidiPlayer.startSequencer();
        // Selecting index 0 after the listener is attached fires an action event, which applies
        // the first program number through MidiUtils.setInstrument.
        instrumentComboBox.setSelectedIndex(0);
    }

    /**
     * Keeps the recursive key listening current when children are added after construction.
     */
    public void componentAdded(ContainerEvent e) {
        addKeyAndContainerListenerRecursively(e.getChild());
    }

    public void componentRemoved(ContainerEvent e) {
        removeKeyAndContainerListenerRecursively(e.getChild());
    }

    /**
     * Makes this panel the key listener of c and, for containers, the container listener of c and
     * all its descendants, so later additions anywhere in the tree reach componentAdded.
     */
    private void addKeyAndContainerListenerRecursively(Component c) {
        c.addKeyListener(this);
        if (c instanceof Container) {
            Container cont = (Container)c;
            cont.addContainerListener(this);
            Component[] children = cont.getComponents();
            for (int i = 0; i < children.length; i++) {
                addKeyAndContainerListenerRecursively(children[i]);
            }
        }
    }

    /**
     * Mirrors the add method, removing both listeners over the whole removed subtree.
     */
    private void removeKeyAndContainerListenerRecursively(Component c) {
        //Make sure we aren't listening to the keyEvents.
        c.removeKeyListener(this);
        if (c instanceof Container) {
            Container cont = (Container)c;
            cont.removeContainerListener(this);
            Component[] children = cont.getComponents();
            for (int i = 0; i < children.length; i++) {
                removeKeyAndContainerListenerRecursively(children[i]);
            }
        }
    }

    /**
     * Acts only while a worker exists; whichever key is typed, the worker is asked for a new note.
     */
    public void keyTyped(KeyEvent e) {
        char keyChar = e.getKeyChar();
        if(worker == null){return;}
        if(keyChar == 'r'){
            worker.newNote();
        }else{
            worker.newNote();
        }
    }
    public void keyPressed(KeyEvent e) {}
    public void keyReleased(KeyEvent e) {}

    public void actionPerformed(ActionEvent evt){
        if(activeNotes.size() < 0){return;}
        if("start".equals(evt.getActionCommand())){
            // A worker is created only when none exists, so repeated Start events cannot start
            // two.
            if(worker == null)
            {
                worker = 
                    new NoteSustainWorker(
                            activeNotes);
                worker.start();
                startNoteButton.setEnabled(false);
                stopNoteButton.setEnabled(true);
                newNoteButton.setEnabled(true);
            }else{
                //already palying
                out("already palying...");
            }
        }else if("stop".equals(evt.getActionCommand())){
            if(worker != null){
                // Interrupts the worker and drops it, so the next Start builds a fresh one with
                // the current activeNotes.
                worker.interrupt();
                worker = null;
                startNoteButton.setEnabled(true);
                stopNoteButton.setEnabled(false);
                newNoteButton.setEnabled(false);
            }else{
                //not palying
                out("not palying...");
            }
        }else if("new".equals(evt.getActionCommand())){
            if(worker != null){
                worker.newNote();
            }else{
                //not palying
                out("not palying...");
            }
        }else if(evt.getSource() == instrumentComboBox){
            MidiUtils.setInstrument(MidiUtils.instrumentNumList[instrumentComboBox.getSelectedIndex()]);
        }else if("toggleA".equals(evt.getActionCommand())){
            toggleActiveNotes("A");
        }else if("toggleAs".equals(evt.getActionCommand())){
            toggleActiveNotes("A#");
        }else if("toggleB".equals(evt.getActionCommand())){
            toggleActiveNotes("B");
        }else if("toggleC".equals(evt.getActionCommand())){
            toggleActiveNotes("C");
        }else if("toggleCs".equals(evt.getActionCommand())){
            toggleActiveNotes("C#");
        }else if("toggleD".equals(evt.getActionCommand())){
            toggleActiveNotes("D");
        }else if("toggleDs".equals(evt.getActionCommand())){
            toggleActiveNotes("D#");
        }else if("toggleE".equals(evt.getActionCommand())){
            toggleActiveNotes("E");
        }else if("toggleF".equals(evt.getActionCommand())){
            toggleActiveNotes("F");
        }else if("toggleFs".equals(evt.getActionCommand())){
            toggleActiveNotes("F#");
        }else if("toggleG".equals(evt.getActionCommand())){
            toggleActiveNotes("G");
        }else if("toggleGs".equals(evt.getActionCommand())){
            toggleActiveNotes("G#");
        }
    }

    /**
     * Flips membership: a present name is removed and an absent one added, so each click undoes
     * the one before it.
     */
    private void toggleActiveNotes(String toggle){
        if(activeNotes.contains(toggle)){
            activeNotes.remove(toggle);
        }else{
            activeNotes.add(toggle);
        }
    }

    private static void out(Object o){
        System.out.println(o);
    }
    private static void outn(Object o){
        System.out.print(o);
    }
}
