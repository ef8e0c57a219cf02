/*
 * Builds a Swing panel with Start and Stop buttons, one check box per interval name, an instrument
 * combo box, Harmonic and Descending boxes, and two labels that the worker writes into. Every
 * control reports to the single actionPerformed. It tells the controls apart by action command,
 * and the combo box by its source. The panel keeps the checked interval names, the direction and
 * the harmonic flag. Start hands all three and both labels to a new PlayNotesWorker, and later
 * Harmonic or Descending clicks are pushed to the running worker as well. Stop interrupts the
 * worker and enables Start again.
 */
package org.meldatra.HuliEarTrainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel that keeps playing random intervals, of the checked kinds, on a background worker until
 * Stop is pressed.
 */
public class RandomIntervals extends JPanel implements ActionListener {

    private JButton newNoteButton;
    private JButton stopNoteButton;
    /**
     * Reassigned on each pass of the loop below, so after construction it holds only the last box
     * created, P8.
     */
    private JCheckBox xCheckBox;
    private JComboBox instrumentComboBox;
    private JLabel intervalLabel;
    private JLabel noteLabel;
    private PlayNotesWorker worker;

    /**
     * Names of the checked intervals, in the order they were checked; it starts empty because
     * every box starts unchecked, and toggleActiveIntervals keeps at most one copy of each name.
     */
    private ArrayList activeIntervals;
    /**
     * Starts at 1 to match the unchecked Descending box; each click negates it, so it is always 1
     * or -1.
     */
    private int intervalDirection;
    /**
     * Flipped on every click rather than read from the box, so it matches the box only because
     * both start off, false and unchecked.
     */
    private boolean harmonicFlag;

    /**
     * Each name is both a check box's text and its action command, 12 in all, from m2 to P8.
     */
    private static final String[] intervalNameList = {
        "m2", "M2", "m3", "M3", "P4", "d5", "P5", "m6", "M6", "m7", "M7", "P8"
    };

    public RandomIntervals() {
        activeIntervals = new ArrayList();
        worker = null;
        intervalDirection = 1;
        harmonicFlag = false;

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        JPanel buttonRow = new JPanel();
        buttonRow.setLayout(new BoxLayout(buttonRow, BoxLayout.X_AXIS));
        add(buttonRow);

        newNoteButton = new JButton("Start");
        newNoteButton.addActionListener(this);
        newNoteButton.setActionCommand("start");
        buttonRow.add(newNoteButton);

        stopNoteButton = new JButton("Stop");
        stopNoteButton.addActionListener(this);
        stopNoteButton.setActionCommand("stop");
        // Stop starts disabled, so the stop branch, which calls worker.interrupt(), can only run
        // after Start has set worker.
        stopNoteButton.setEnabled(false);
        buttonRow.add(stopNoteButton);

        JPanel intervalPanel = new JPanel();
        intervalPanel.setLayout(new BoxLayout(intervalPanel, BoxLayout.X_AXIS));
        add(intervalPanel);

        // The boxes are told apart by their action command, which is the interval name.
        for (int i = 0; i < intervalNameList.length; i++) {
            xCheckBox = new JCheckBox(intervalNameList[i]);
            xCheckBox.addActionListener(this);
            xCheckBox.setActionCommand(intervalNameList[i]);
            intervalPanel.add(xCheckBox);
        }

        JPanel comboBoxPanel = new JPanel();
        comboBoxPanel.setLayout(new BoxLayout(comboBoxPanel, BoxLayout.X_AXIS));
        add(comboBoxPanel);

        instrumentComboBox = new JComboBox();
        for (int i = 0; i < MidiUtils.instrumentNameList.length; i++) {
            instrumentComboBox.addItem(MidiUtils.instrumentNameList[i]);
        }
        // The listener is added only after the items, so filling the box fires nothing here; the
        // setSelectedIndex(0) call at the end of the constructor fires the action event that
        // applies the first instrument.
        instrumentComboBox.addActionListener(this);
        comboBoxPanel.add(instrumentComboBox);

        JCheckBox harmonicCheckBox = new JCheckBox("Harmonic");
        harmonicCheckBox.addActionListener(this);
        harmonicCheckBox.setActionCommand("changeHarmonic");
        comboBoxPanel.add(harmonicCheckBox);

        JCheckBox descendingCheckBox = new JCheckBox("Descending");
        descendingCheckBox.addActionListener(this);
        descendingCheckBox.setActionCommand("changeDirection");
        comboBoxPanel.add(descendingCheckBox);

        JPanel labelPanel = new JPanel();
        labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.X_AXIS));
        add(labelPanel);

        JPanel feedbackPanel = new JPanel();
        feedbackPanel.setLayout(new BoxLayout(feedbackPanel, BoxLayout.X_AXIS));
        add(feedbackPanel);

        intervalLabel = new JLabel("?");
        noteLabel = new JLabel("?");

        labelPanel.add(intervalLabel);
        feedbackPanel.add(noteLabel);

        // Opens the shared synthesizer before the selection below triggers setInstrument; if
        // another panel has already opened it, this call returns at once.
        SimpleMidiPlayer.startSequencer();
        instrumentComboBox.setSelectedIndex(0);
    }

    public void actionPerformed(ActionEvent e) {
        // Each Start builds a fresh worker; the list itself is passed, and this code makes no copy
        // of it.
        if ("start".equals(e.getActionCommand())) {
            worker = new PlayNotesWorker(activeIntervals, intervalDirection, harmonicFlag, intervalLabel, noteLabel);
            worker.start();
            newNoteButton.setEnabled(false);
            stopNoteButton.setEnabled(true);
        } else if ("stop".equals(e.getActionCommand())) {
            // Interrupting ends the worker's thread. Clearing the field makes later Harmonic or
            // Descending clicks change only the panel's own fields, which the next Start reads.
            worker.interrupt();
            worker = null;
            newNoteButton.setEnabled(true);
            stopNoteButton.setEnabled(false);
        } else if (e.getSource() == instrumentComboBox) {
            MidiUtils.setInstrument(MidiUtils.instrumentNumList[instrumentComboBox.getSelectedIndex()]);
        } else if ("changeHarmonic".equals(e.getActionCommand())) {
            harmonicFlag = !harmonicFlag;
            if (worker != null) {
                worker.setHarmonicFlag(harmonicFlag);
            }
        } else if ("changeDirection".equals(e.getActionCommand())) {
            // +1 plays the interval above the root, -1 below it.
            intervalDirection = -intervalDirection;
            if (worker != null) {
                worker.setIntervalDirection(intervalDirection);
            }
        } else {
            // Any other command is an interval box's name, for example "M3", so it toggles that
            // interval.
            toggleActiveIntervals(e.getActionCommand());
        }
    }

    /**
     * Adds the interval name if absent, removes it if present.
     */
    public void toggleActiveIntervals(String intervalName) {
        // remove(Object) drops the first equal element, and because toggling never adds a second
        // copy, the name is gone afterwards.
        if (activeIntervals.contains(intervalName)) {
            activeIntervals.remove(intervalName);
        } else {
            activeIntervals.add(intervalName);
        }
    }
}
