/*
 * Runs the Random Intervals and Random Chord panels against the live synthesizer. Each test checks
 * one kind, presses Start, and compares the note names in the labels with the MIDI notes heard.
 * Timed checks count from the moment a label first changes and rely on the fixed gaps between
 * intervals or chords. Every test ends by clicking Stop and waiting for the worker thread to
 * finish.
 */
package org.meldatra.HuliEarTrainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JLabel;

import org.junit.Test;

/** The Random Intervals and Random Chord tabs */
public class RandomPlayTest {

    @Test
    public void randomIntervalsPlaysTheCheckedIntervalUntilStop() throws Exception {
        RandomIntervals panel = new RandomIntervals();
        ArrayList labels = TestTools.labels(panel);
        // The panel adds intervalLabel before noteLabel, so they are labels 0 and 1.
        JLabel noteLabel = (JLabel) labels.get(1);
        TestTools.start(panel, "M3");
        // The second and third words of the note label are the root and the upper note.
        String[] names = TestTools.waitForChange(noteLabel, "?").split(" ");
        HashSet heard = TestTools.listen(1200);
        assertEquals("interval: M3", ((JLabel) labels.get(0)).getText());
        int root = TestTools.pitchClass(names[1]);
        // M3 is 4 semitones. For example, with root A (9) and upper C# (1), (1 - 9 + 12) % 12 = 4.
        assertEquals(4, (TestTools.pitchClass(names[2]) - root + 12) % 12);
        // Finds the lowest heard note from 48 upward; within the 1200 ms window exactly that note
        // and the one 4 above may sound.
        int low = 48;
        while (!heard.contains(Integer.valueOf(low)) && low < 72) {
            low++;
        }
        HashSet interval = new HashSet();
        interval.add(Integer.valueOf(low));
        interval.add(Integer.valueOf(low + 4));
        assertEquals(interval, heard);
        // The interval ascends by default, so the lowest note heard is the root.
        assertEquals(root, low % 12);

        TestTools.stop(panel, PlayNotesWorker.class);
    }

    /** Descending and Harmonic reach the running worker on its next interval */
    @Test
    public void descendingAndHarmonicChangeTheRunningIntervals() throws Exception {
        RandomIntervals panel = new RandomIntervals();
        JLabel noteLabel = (JLabel) TestTools.labels(panel).get(1);
        TestTools.start(panel, "P5");
        TestTools.waitForChange(noteLabel, "?");
        long shown = System.currentTimeMillis();
        TestTools.button(panel, "Descending").doClick();
        TestTools.button(panel, "Harmonic").doClick();
        // the next interval comes after 500 + 500 ms of notes and a 1000 ms pause
        TestTools.pause(shown + 2300 - System.currentTimeMillis());
        String[] names = noteLabel.getText().split(" ");
        HashSet now = TestTools.sounding();
        // Now descending, the second note lies a fifth below the root: (root - lower + 12) % 12 =
        // 7.
        assertEquals(7, (TestTools.pitchClass(names[1]) - TestTools.pitchClass(names[2]) + 12) % 12);
        boolean together = false;
        // Looks for a root of the shown class sounding together with the note 7 below it, as the
        // Harmonic setting requires.
        for (int root = 48; root < 72; root++) {
            together |= root % 12 == TestTools.pitchClass(names[1])
                && now.contains(Integer.valueOf(root)) && now.contains(Integer.valueOf(root - 7));
        }
        assertTrue("not sounding together, down: " + now, together);
        TestTools.stop(panel, PlayNotesWorker.class);
    }

    @Test
    public void chordsPlayTheCheckedTypeUntilStop() throws Exception {
        Chords panel = new Chords();
        ArrayList labels = TestTools.labels(panel);
        JLabel chordLabel = (JLabel) labels.get(0);
        TestTools.start(panel, "M");
        String chord = TestTools.waitForChange(chordLabel, "?");
        long shown = System.currentTimeMillis();
        HashSet heard = TestTools.listen(1800);
        String[] names = ((JLabel) labels.get(1)).getText().trim().split(" ");
        // The chord label is the root name followed by "M". For example "F#M" gives F# (6), which
        // expects A# (10) and C# (13 % 12 = 1).
        int root = TestTools.pitchClass(chord.substring(0, chord.length() - 1));
        assertEquals(chord, names[0] + "M");
        assertEquals(3, names.length);
        assertEquals((root + 4) % 12, TestTools.pitchClass(names[1]));
        assertEquals((root + 7) % 12, TestTools.pitchClass(names[2]));
        // Exactly three distinct notes must be heard, with the same pitch classes as the names.
        assertEquals(TestTools.pitchClasses(names), TestTools.pitchClassesOf(heard));
        assertEquals(3, heard.size());

        // Harmonic sounds the next chord's notes together; it comes after 1500 ms of notes and a pause
        TestTools.button(panel, "Harmonic").doClick();
        // Waits until 2800 ms after the first chord showed, by which time the next chord, now
        // harmonic, sounds.
        TestTools.pause(shown + 2800 - System.currentTimeMillis());
        names = ((JLabel) labels.get(1)).getText().trim().split(" ");
        // containsAll allows for other notes still ringing at that moment.
        assertTrue(TestTools.pitchClassesOf(TestTools.sounding()).containsAll(TestTools.pitchClasses(names)));

        TestTools.stop(panel, ChordsPlayWorker.class);

        // with no type checked the worker ends at once, and Stop still resets the panel
        TestTools.button(panel, "M").doClick();
        TestTools.button(panel, "Start").doClick();
        // With no type checked the worker ends at once, yet Stop must still become enabled and
        // then reset the panel.
        assertTrue(TestTools.button(panel, "Stop").isEnabled());
        TestTools.button(panel, "Stop").doClick();
        assertTrue(TestTools.button(panel, "Start").isEnabled());
    }
}
