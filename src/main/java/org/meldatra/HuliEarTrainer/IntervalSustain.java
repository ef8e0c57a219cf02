/*
 * Builds the interval panel: checkboxes for intervals, an instrument list, a Harmonic toggle, and
 * Start, Stop and New buttons that drive an IntervalSustainWorker. Each interval is stored in
 * chordMap as a two-entry array {0, semitones}, keyed by the name that serves as its checkbox's
 * action command, and ticked names collect in activeChords. Start hands the worker that list,
 * chordMap, the harmonic flag and both labels. New forwards to the running worker's newChord, and
 * Stop interrupts the worker and clears the field. Stop and New are enabled only while a worker is
 * held.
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

public class IntervalSustain extends JPanel implements ActionListener {
    private JButton startNoteButton;
    private JButton stopNoteButton;
    /**
     * Labelled New. It is enabled and disabled together with Stop.
     */
    private JButton newNoteButton;
    /**
     * Holds only the last interval checkbox built. Events reach each box through its action
     * command.
     */
    private JCheckBox xCheckBox;
    private JComboBox instrumentComboBox;
    private JLabel chordLabel;
    private JLabel noteLabel;
    private IntervalSustainWorker worker;

    /**
     * Ticked interval names, used as chordMap keys and passed as the same list object to the
     * worker.
     */
    private ArrayList activeChords;
    /**
     * Each click on the Harmonic box flips this flag, so the flag must start equal to the box's
     * state, which is pre-ticked here.
     */
    private boolean harmonicFlag;
    private HashMap chordMap;

    /**
     * Index-aligned with chordIntervalList. The constructor pairs them by position, so both arrays
     * must keep the same length and order.
     */
    private static final String[] chordNameList = {
        "m2",
        "M2",
        "m3",
        "M3",
        "P4",
        "d5",
        "P5",
        "m6",
        "M6",
        "m7",
        "M7",
        "P8",
        "m9",
        "M9",
        "m11",
        "M11"
    };

    /**
     * The second entry is the interval size in semitones above the root, so P5C gives 7, a G above
     * C.
     */
    private static final int m2C[] = new int[]{
        0,
        1
    };

    private static final int M2C[] = new int[]{
        0,
        2
    };

    private static final int m3C[] = new int[]{
        0,
        3
    };

    private static final int M3C[] = new int[]{
        0,
        4
    };

    private static final int P4C[] = new int[]{
        0,
        5
    };

    private static final int d5C[] = new int[]{
        0,
        6
    };

    private static final int P5C[] = new int[]{
        0,
        7
    };

    private static final int m6C[] = new int[]{
        0,
        8
    };

    private static final int M6C[] = new int[]{
        0,
        9
    };

    private static final int m7C[] = new int[]{
        0,
        10
    };

    private static final int M7C[] = new int[]{
        0,
        11
    };

    private static final int P8C[] = new int[]{
        0,
        12
    };

    /**
     * Compound intervals go past the octave: m9C is 13 semitones, one octave plus a minor second.
     */
    private static final int m9C[] = new int[]{
        0,
        13
    };

    private static final int M9C[] = new int[]{
        0,
        14
    };

    private static final int m11C[] = new int[]{
        0,
        17
    };
    
    private static final int M11C[] = new int[]{
        0,
        18
    };

    private static final int[][] chordIntervalList = new int[][]{
        m2C,
        M2C,
        m3C,
        M3C,
        P4C,
        d5C,
        P5C,
        m6C,
        M6C,
        m7C,
        M7C,
        P8C,
        m9C,
        M9C,
        m11C,
        M11C
    };

    /**
     * Chord tables in the stacked-step form used by Chords. They are not put into chordMap here,
     * so no checkbox offers them.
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

    public IntervalSustain() {
        activeChords = new ArrayList();
        worker = null;

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        JPanel buttonRow = new JPanel();
        buttonRow.setLayout(new BoxLayout(buttonRow, BoxLayout.X_AXIS));
        add(buttonRow);

        startNoteButton = new JButton("Start");
        startNoteButton.addActionListener(this);
        startNoteButton.setActionCommand("start");
        buttonRow.add(startNoteButton);

        stopNoteButton = new JButton("Stop");
        stopNoteButton.addActionListener(this);
        stopNoteButton.setActionCommand("stop");
        stopNoteButton.setEnabled(false);
        buttonRow.add(stopNoteButton);

        newNoteButton = new JButton("New");
        newNoteButton.addActionListener(this);
        newNoteButton.setActionCommand("new");
        newNoteButton.setEnabled(false);
        buttonRow.add(newNoteButton);

        JPanel chordPanel = new JPanel();
        chordPanel.setLayout(new BoxLayout(chordPanel, BoxLayout.X_AXIS));
        add(chordPanel);

        chordMap = new HashMap();
        for (int i = 0; i < chordNameList.length; i++) {
            chordMap.put(chordNameList[i], chordIntervalList[i]);
        }

        for (int i = 0; i < chordNameList.length; i++) {
            // Each checkbox's action command is its interval name, which actionPerformed finds in
            // chordMap to toggle that interval.
            xCheckBox = new JCheckBox(chordNameList[i]);
            xCheckBox.addActionListener(this);
            xCheckBox.setActionCommand(chordNameList[i]);
            chordPanel.add(xCheckBox);
        }

        JPanel comboBoxPanel = new JPanel();
        comboBoxPanel.setLayout(new BoxLayout(comboBoxPanel, BoxLayout.X_AXIS));
        add(comboBoxPanel);

        instrumentComboBox = new JComboBox();
        for (int i = 0; i < MidiUtils.instrumentNameList.length; i++) {
            instrumentComboBox.addItem(MidiUtils.instrumentNameList[i]);
        }
        instrumentComboBox.addActionListener(this);
        comboBoxPanel.add(instrumentComboBox);

        JCheckBox harmonicCheckBox = new JCheckBox("Harmonic");
        harmonicCheckBox.addActionListener(this);
        harmonicCheckBox.setActionCommand("changeHarmonic");
        comboBoxPanel.add(harmonicCheckBox);
        // setSelected does not send an action event, so harmonicFlag is set separately to the same
        // value to keep the two in step.
        harmonicCheckBox.setSelected(true);
        harmonicFlag = true;

        JPanel labelPanel = new JPanel();
        labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.X_AXIS));
        add(labelPanel);

        JPanel feedbackPanel = new JPanel();
        feedbackPanel.setLayout(new BoxLayout(feedbackPanel, BoxLayout.X_AXIS));
        add(feedbackPanel);

        chordLabel = new JLabel("?");
        noteLabel = new JLabel("?");

        labelPanel.add(chordLabel);
        feedbackPanel.add(noteLabel);

        SimpleMidiPlayer.startSequencer();
        // Selecting index 0 with the listener attached sends an action event, so the instrument
        // branch sets the first instrument once the sequencer has been started.
        instrumentComboBox.setSelectedIndex(0);
    }

    /**
     * Dispatches the same way as Chords, plus the new command. Any command found in chordMap is
     * treated as an interval checkbox.
     */
    public void actionPerformed(ActionEvent e) {
        if (activeChords.size() < 0) {
            return ;
        }

        if ("start".equals(e.getActionCommand())) {
            if (worker == null) {
                worker = new IntervalSustainWorker(activeChords, chordMap,
                        harmonicFlag, chordLabel, noteLabel);
                worker.start();

                startNoteButton.setEnabled(false);
                stopNoteButton.setEnabled(true);
                newNoteButton.setEnabled(true);
            } else {
                out("already palying...");
            }
        } else if ("stop".equals(e.getActionCommand())) {
            if (worker != null) {
                // Stop also disables New, because New only acts on a worker that is held.
                worker.interrupt();
                worker = null;
                startNoteButton.setEnabled(true);
                stopNoteButton.setEnabled(false);
                newNoteButton.setEnabled(false);
            } else {
                out("not palying...");
            }
        } else if ("new".equals(e.getActionCommand())) {
            // newChord is forwarded only while a worker exists. With no worker, the click is just
            // logged.
            if (worker != null) {
                worker.newChord();
            } else {
                out("not palying...");
            }
        } else if (e.getSource() == instrumentComboBox) {
            int selectedInstrument = MidiUtils.instrumentNumList[instrumentComboBox.getSelectedIndex()];
            MidiUtils.setInstrument(selectedInstrument);
        } else if ("changeHarmonic".equals(e.getActionCommand())) {
            harmonicFlag = !harmonicFlag;

            if (worker != null) {
                worker.setHarmonicFlag(harmonicFlag);
            }
        } else if (chordMap.get(e.getActionCommand()) != null) {
            toggleActiveChords(e.getActionCommand());
        } else {
            System.err.println("unknown action command: " + e.getActionCommand());
        }
    }

    /**
     * Flips membership on each checkbox click, so each name appears at most once and the list
     * follows the tick state.
     */
    public void toggleActiveChords(String chordName) {
        if (activeChords.contains(chordName)) {
            activeChords.remove(chordName);
        } else {
            activeChords.add(chordName);
        }
    }

    private static void out(Object s) {
        System.out.println(s);
    }

    private static void outn(Object s) {
        System.out.print(s);
    }

    /**
     * basically prints out all the chords. For debugging purposes only.
     *
     */
    private void testChordIntervals() {
        String n[] = new String[]{
            "C",
            "C#",
            "D",
            "D#",
            "E",
            "F",
            "F#",
            "G",
            "G#",
            "A",
            "A#",
            "B"
        };
        // Prints each interval from C. Because the running value starts at 0 and the largest step
        // is 18, a single subtraction of 12 is enough. For example, M11 gives 18 and prints F#.
        for (int ci = 0; ci < chordNameList.length; ci++) {
            int i = 0;
            outn(n[i] + chordNameList[ci] + ": ");
            for (int ni = 0; ni < chordIntervalList[ci].length; ni++) {
                i += chordIntervalList[ci][ni];
                if (i >= 12) {
                    i -= 12;
                }
                outn(n[i] + " ");
            }
            out("");
        }
    }
}
