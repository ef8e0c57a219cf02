/*
 * Builds the application window: a tab pane holding six trainer panels, each wrapped in its own
 * vertically laid-out panel with a 10-pixel empty border. main hands createAndShowGUI to the event
 * dispatch thread. That method constructs every panel, adds the tabs in display order, then packs
 * and shows the frame. The Biased Note panel is also registered as a key listener on the tab pane
 * itself.
 */
package org.meldatra.HuliEarTrainer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Main class to create the Main window
 */
public class Main {
    /**
     * Create the GUI and show it.  For thread safety,
     * this method should be invoked from the
     * event dispatch thread.
     */
    private static void createAndShowGUI() {
        //Create and set up the window.
        JFrame frame = new JFrame("JavaGuiApp");

        // The tab pane sits inside a vertical BoxLayout panel that becomes the frame's content;
        // tab order follows the order of the addTab calls below.
        JTabbedPane main_tab_pane =  new JTabbedPane();
        JPanel pane = new JPanel();
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
        pane.add(main_tab_pane);

        JPanel random_interval_pane = new JPanel();
        random_interval_pane.setLayout(new BoxLayout(random_interval_pane, BoxLayout.Y_AXIS));
        random_interval_pane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        RandomIntervals random_intervals = new RandomIntervals();
        random_interval_pane.add(random_intervals);
        main_tab_pane.addTab("Random Intervals", random_interval_pane);

        JPanel random_notes_pane = new JPanel();
        random_notes_pane.setLayout(new BoxLayout(random_notes_pane, BoxLayout.Y_AXIS));
        random_notes_pane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        PlayRandomNotes random_notes = new PlayRandomNotes();
        random_notes_pane.add(random_notes);
        main_tab_pane.addTab("Biased Note", random_notes_pane);
        // Registers the PlayRandomNotes panel for key events on the tab pane as well, so keys
        // typed while the tab strip has focus also reach that panel.
        main_tab_pane.addKeyListener(random_notes);

        JPanel chords_pane = new JPanel();
        chords_pane.setLayout(new BoxLayout(chords_pane, BoxLayout.Y_AXIS));
        chords_pane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        Chords chords = new Chords();
        chords_pane.add(chords);
        main_tab_pane.addTab("Random Chord", chords_pane);

        JPanel chord_sustain_pane = new JPanel();
        chord_sustain_pane.setLayout(new BoxLayout(chord_sustain_pane, BoxLayout.Y_AXIS));
        chord_sustain_pane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        ChordSustain chord_sustain = new ChordSustain();
        chord_sustain_pane.add(chord_sustain);
        main_tab_pane.addTab("Chord Sustain", chord_sustain_pane);

        JPanel interval_sustain_pane = new JPanel();
        interval_sustain_pane.setLayout(new BoxLayout(interval_sustain_pane, BoxLayout.Y_AXIS));
        interval_sustain_pane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        IntervalSustain interval_sustain = new IntervalSustain();
        interval_sustain_pane.add(interval_sustain);
        main_tab_pane.addTab("Interval Sustain", interval_sustain_pane);

        JPanel note_sustain_pane = new JPanel();
        note_sustain_pane.setLayout(new BoxLayout(note_sustain_pane, BoxLayout.Y_AXIS));
        note_sustain_pane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        NoteSustain note_sustain = new NoteSustain();
        note_sustain_pane.add(note_sustain);
        main_tab_pane.addTab("Note Sustain", note_sustain_pane);


frame.getContentPane().add(pane);

//Display the window.
frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
// pack sizes the frame from the preferred sizes of the tabs before it is shown; closing the window
// exits the JVM.
frame.pack();
frame.setVisible(true);
}

public static void main(String[] args) {
    //Schedule a job for the event dispatch thread:
    //creating and showing this application's GUI.
    SwingUtilities.invokeLater(new Runnable() {
           // Runs on the event dispatch thread, so every Swing component above is created there.
           public void run() {
               createAndShowGUI();
           }
       });
}
}
