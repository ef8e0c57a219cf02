/*
 * Builds a Swing panel where the user ticks chord types, picks an instrument and toggles harmonic
 * mode, then starts or stops a ChordsPlayWorker that plays random chords. The constructor fills
 * chordMap from two index-aligned tables, which map chord names to stacked interval arrays, and
 * gives each chord checkbox its name as its action command. actionPerformed routes every button,
 * checkbox and combo box event by that command. The activeChords list and chordMap are passed by
 * reference to each new worker, so ticking boxes during play changes which chords the running
 * worker can pick. At most one worker is held at a time: Stop interrupts it and clears the field
 * so Start can build a fresh one.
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

public class Chords extends JPanel implements ActionListener {

    /**
     * Labelled Start. It is enabled only while no worker runs, the reverse of stopNoteButton.
     */
    private JButton newNoteButton;
    private JButton stopNoteButton;
    /**
     * Holds only the last chord checkbox built. Each box is reached afterwards through its action
     * command, not through this field.
     */
    private JCheckBox xCheckBox;
    private JComboBox instrumentComboBox;
    private JLabel chordLabel;
    private JLabel noteLabel;
    private ChordsPlayWorker worker;

    /**
     * Names of the ticked chord types, used as chordMap keys. The same list object is handed to
     * the worker.
     */
    private ArrayList activeChords;
    /**
     * Mirrors the Harmonic checkbox by flipping on every event from it, so it must start equal to
     * the box's initial unticked state.
     */
    private boolean harmonicFlag;
    private HashMap chordMap;

    /**
     * Index-aligned with chordIntervalList. The constructor pairs the i-th name with the i-th
     * interval array, so both arrays must keep the same length and order.
     */
    private static final String[] chordNameList = {
        "M",
        "-",
        "\u00f8",
        "+",
        "M7",
        "7",
        "-7",
        "-7b5",
        "dim7",
        "M9",
        "9",
        "-9",
        "-11",
        "M13",
        "-13"
    };

    /**
     * Each chord array lists steps in semitones from the previous note, with 0 for the root. From
     * C, {0, 4, 3} gives C, E, G.
     */
    static final int MajorChord[] = new int[]{
        0,
        4,
        3
    };

    static final int MinorChord[] = new int[]{
        0,
        3,
        4
    };

    static final int DiminishedChord[] = new int[]{
        0,
        3,
        3
    };

    static final int AugmentedChord[] = new int[]{
        0,
        4,
        4
    };

    static final int Major7Chord[] = new int[]{
        0,
        4,
        3,
        4
    };

    static final int Dominant7Chord[] = new int[]{
        0,
        4,
        3,
        3
    };

    static final int Minor7Chord[] = new int[]{
        0,
        3,
        4,
        3
    };

    static final int HalfDiminished7Chord[] = new int[]{
        0,
        3,
        3,
        4
    };

    static final int Diminished7Chord[] = new int[]{
        0,
        3,
        3,
        3
    };

    /**
     * The last six rows are extended chords in the same stacked-step form. For example, {0, 4, 3,
     * 4, 3} from C gives C E G B D.
     */
    private static final int[][] chordIntervalList = new int[][]{
        MajorChord,
        MinorChord,
        DiminishedChord,
        AugmentedChord,
        Major7Chord,
        Dominant7Chord,
        Minor7Chord,
        HalfDiminished7Chord,
        Diminished7Chord,
        new int[]{0, 4, 3, 4, 3},
        new int[]{0, 4, 3, 3, 4},
        new int[]{0, 3, 4, 3, 4},
        new int[]{0, 3, 4, 3, 4, 3},
        new int[]{0, 4, 3, 4, 3, 3, 4},
        new int[]{0, 3, 4, 3, 4, 3, 4}
    };

    public Chords() {
        activeChords = new ArrayList();
        worker = null;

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
        stopNoteButton.setEnabled(false);
        buttonRow.add(stopNoteButton);

        JPanel chordPanel = new JPanel();
        chordPanel.setLayout(new BoxLayout(chordPanel, BoxLayout.X_AXIS));
        add(chordPanel);

        chordMap = new HashMap();
        for (int i = 0; i < chordNameList.length; i++) {
            chordMap.put(chordNameList[i], chordIntervalList[i]);
        }

        for (int i = 0; i < chordNameList.length; i++) {
            // Each checkbox's action command is its chord name, which actionPerformed looks up in
            // chordMap to toggle that chord.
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
        harmonicFlag = false;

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
        // Selecting index 0 with the listener already attached sends an action event from the
        // combo box, so the instrument branch of actionPerformed sets the first instrument. This
        // happens after the sequencer has been started.
        instrumentComboBox.setSelectedIndex(0);
    }

    /**
     * Dispatches on the action command. The combo box is matched by its source instead, because
     * its command is none of the strings tested before it. Any command that is a chordMap key is
     * treated as a chord checkbox.
     */
    public void actionPerformed(ActionEvent e) {
        if (activeChords.size() < 0) {
            return ;
        }

        if ("start".equals(e.getActionCommand())) {
            if (worker == null) {
                // The worker gets the shared activeChords list and the current harmonic flag.
                // Later flag changes are pushed to it through setHarmonicFlag.
                worker = new ChordsPlayWorker(activeChords, chordMap, harmonicFlag, chordLabel, noteLabel);
                worker.start();

                newNoteButton.setEnabled(false);
                stopNoteButton.setEnabled(true);
            } else {
                out("already palying...");
            }
        } else if ("stop".equals(e.getActionCommand())) {
            if (worker != null) {
                // Interrupting ends the worker's play loop. The field is cleared at once so a
                // later Start builds a new worker instead of reusing this one.
                worker.interrupt();
                worker = null;
                newNoteButton.setEnabled(true);
                stopNoteButton.setEnabled(false);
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
     * Called for each click on a chord checkbox, so membership follows the tick state. The list
     * holds each name at most once, because an existing name is removed rather than added again.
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
        // Pitch-class names indexed by semitones above C.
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
        // Prints every chord built on C by adding each step and wrapping once past 11. Steps are
        // at most 4, so one subtraction keeps the index in 0..11. For example, -13 prints C D# G
        // A# D F A.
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
