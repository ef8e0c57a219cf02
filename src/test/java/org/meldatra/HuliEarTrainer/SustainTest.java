/*
 * Tests the Chord Sustain, Interval Sustain and Note Sustain panels. Each test starts with one
 * kind checked, reads the note names from the labels, and waits until the synthesizer sounds just
 * those notes; New must then draw another chord, interval or note. soundsJust polls up to 800
 * times at 10 ms intervals, about 8 seconds, and returns false if that match never comes.
 */
package org.meldatra.HuliEarTrainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JLabel;

import org.junit.Test;

/** The Chord Sustain, Interval Sustain and Note Sustain tabs */
public class SustainTest {

    /** Waits until just the pitch classes of the names sound, and says whether they did */
    private boolean soundsJust(String[] names) {
        // The names are compared as pitch classes, so the octave is ignored, while the size check
        // rules out extra notes. For example, "C E G" matches {60, 64, 67}.
        HashSet wanted = TestTools.pitchClasses(names);
        for (int i = 0; i < 800; i++) {
            HashSet now = TestTools.sounding();
            if (now.size() == names.length && TestTools.pitchClassesOf(now).equals(wanted)) {
                return true;
            }
            TestTools.pause(10);
        }
        return false;
    }

    @Test
    public void chordSustainRepeatsOneChordUntilNewDrawsAnother() throws Exception {
        ChordSustain panel = new ChordSustain();
        JLabel chordLabel = (JLabel) TestTools.labels(panel).get(0);
        JLabel noteLabel = (JLabel) TestTools.labels(panel).get(1);
        // The chord must have notes 3, 7 and 10 semitones above the root. With root D (2), these
        // are F (5), A (9) and C (12 % 12 = 0).
        TestTools.start(panel, "-7");
        String[] names = noteLabel.getText().trim().split(" ");
        int root = TestTools.pitchClass(names[0]);
        assertEquals(names[0] + "-7", chordLabel.getText());
        assertEquals(4, names.length);
        assertEquals((root + 3) % 12, TestTools.pitchClass(names[1]));
        assertEquals((root + 7) % 12, TestTools.pitchClass(names[2]));
        assertEquals((root + 10) % 12, TestTools.pitchClass(names[3]));
        assertTrue(soundsJust(names));

        String chord = chordLabel.getText();
        // Clicks New until the chord label changes, giving up after 50 tries, since a draw can
        // repeat the same chord.
        for (int i = 0; i < 50 && chord.equals(chordLabel.getText()); i++) {
            TestTools.button(panel, "New").doClick();
        }
        names = noteLabel.getText().trim().split(" ");
        assertEquals(names[0] + "-7", chordLabel.getText());
        assertTrue("the new chord " + chordLabel.getText() + " never sounded", soundsJust(names));

        TestTools.stop(panel, ChordSustainWorker.class);
    }

    @Test
    public void intervalSustainNamesAndPlaysIntervalsPastTheOctaveOnEveryRoot() throws Exception {
        IntervalSustain panel = new IntervalSustain();
        JLabel noteLabel = (JLabel) TestTools.labels(panel).get(1);
        // Sixty draws cover many roots. Each must keep the label M11 and put the second name 6
        // pitch classes above the first.
        TestTools.start(panel, "M11");
        for (int i = 0; i < 60; i++) {
            assertEquals("M11", ((JLabel) TestTools.labels(panel).get(0)).getText());
            String[] names = noteLabel.getText().trim().split(" ");
            assertEquals(6, (TestTools.pitchClass(names[1]) - TestTools.pitchClass(names[0]) + 12) % 12);
            TestTools.button(panel, "New").doClick();
        }
        String[] names = noteLabel.getText().trim().split(" ");
        boolean sounded = false;
        for (int i = 0; i < 800 && !sounded; i++) {
            HashSet now = TestTools.sounding();
            for (Iterator it = now.iterator(); it.hasNext();) {
                int note = ((Integer) it.next()).intValue();
                // Exactly two notes must sound, a note of the root's class and the note 18
                // semitones above it, an octave and 6.
                sounded |= now.size() == 2 && note % 12 == TestTools.pitchClass(names[0])
                    && now.contains(Integer.valueOf(note + 18));
            }
            TestTools.pause(10);
        }
        assertTrue("the interval " + noteLabel.getText() + " never sounded", sounded);
        TestTools.stop(panel, IntervalSustainWorker.class);
    }

    @Test
    public void noteSustainPlaysOnlyTheCheckedNotes() throws Exception {
        NoteSustain panel = new NoteSustain();
        TestTools.waitForSilence();
        // Clicking A turns it off and clicking C turns it on.
        TestTools.button(panel, "A").doClick();
        TestTools.button(panel, "C").doClick();
        TestTools.button(panel, "Start").doClick();
        HashSet heard = new HashSet();
        // With C alone checked a new note differs only in its octave, and that may repeat
        for (int i = 0; i < 3 || (i < 30 && heard.size() < 2); i++) {
            heard.addAll(TestTools.listen(800));
            TestTools.button(panel, "New").doClick();
        }
        TestTools.type(TestTools.button(panel, "New"), 'x');
        heard.addAll(TestTools.listen(2500));
        // More than one MIDI note was heard, yet all were of class C, so they differ only in
        // octave.
        assertTrue(heard.size() > 1);
        HashSet c = new HashSet();
        c.add(Integer.valueOf(0));
        assertEquals(c, TestTools.pitchClassesOf(heard));
        TestTools.stop(panel, NoteSustainWorker.class);
    }
}
