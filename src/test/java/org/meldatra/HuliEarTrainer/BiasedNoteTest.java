/*
 * Tests the Biased Note tab (PlayRandomNotes) and the BiasedNotes panel against the live
 * synthesizer. The tests click buttons, type keys and catch the MIDI note that sounds. They then
 * compare the answer and stats labels with the scoring expected for that note.
 */
package org.meldatra.HuliEarTrainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;

/** The Biased Note tab and the earlier BiasedNotes panel */
public class BiasedNoteTest {

    /**
     * A correct answer means the button pressed agrees with whether the note's pitch class is the
     * biased one. For example, note 62 is D (62 % 12 = 2); with C (0) biased, pressing Biased
     * gives true == false, which yields "Wrong - D".
     */
    private static String answer(boolean biased, int note, int biasedNote) {
        boolean correct = biased == (note % 12 == biasedNote);
        return (correct ? "Correct - " : "Wrong - ") + TestTools.NOTES[note % 12];
    }

    @Test
    public void answersScoreTheNoteThatSounded() {
        // In depth-first order, label 1 is the answer and label 2 the stats.
        PlayRandomNotes panel = new PlayRandomNotes();
        JLabel answerLabel = (JLabel) TestTools.labels(panel).get(1);
        JLabel statsLabel = (JLabel) TestTools.labels(panel).get(2);
        // Checking C makes pitch class 0 the biased note. Nothing has been answered yet, so the
        // labels still read "?" and 0/0.
        TestTools.button(panel, "C").doClick();
        assertEquals("?", answerLabel.getText());
        assertTrue(statsLabel.getText().startsWith("Stats: 0/0"));

        // Waiting for silence first makes nextNote catch the repeated note rather than one that is
        // still ringing.
        TestTools.waitForSilence();
        TestTools.button(panel, "Repeat").doClick();
        int note = TestTools.nextNote();
        TestTools.waitForSilence();
        TestTools.button(panel, "Biased Note").doClick();
        assertEquals(answer(true, note, 0), answerLabel.getText());
        assertTrue(statsLabel.getText().startsWith("Stats: " + (note % 12 == 0 ? 1 : 0) + "/1 "));

        // The key listener sits on the Repeat button, and type() hands it keys without focus: 'b'
        // answers biased, 'n' answers non-biased and 'r' repeats.
        AbstractButton focused = TestTools.button(panel, "Repeat");
        note = TestTools.nextNote();
        TestTools.waitForSilence();
        TestTools.type(focused, 'b');
        assertEquals(answer(true, note, 0), answerLabel.getText());
        note = TestTools.nextNote();
        TestTools.waitForSilence();
        TestTools.type(focused, 'n');
        assertEquals(answer(false, note, 0), answerLabel.getText());
        // One click and two keys make three answers.
        assertTrue(statsLabel.getText().contains("/3 "));

        note = TestTools.nextNote();
        TestTools.waitForSilence();
        TestTools.type(focused, 'r');
        // After 'r', the same MIDI note must sound again.
        assertEquals(note, TestTools.nextNote());
    }

    @Test
    public void biasTextThatIsNoNumberLeavesTheBias() {
        PlayRandomNotes panel = new PlayRandomNotes();
        JLabel statsLabel = (JLabel) TestTools.labels(panel).get(2);
        JTextField bias = (JTextField) TestTools.first(panel, JTextField.class);
        TestTools.button(panel, "C").doClick();
        // First a huge bias is set, then text that is no number; the second must leave the huge
        // bias in force.
        bias.setText("10000000");
        bias.postActionEvent();
        bias.setText("many");
        bias.postActionEvent();
        // the first answer scores the note drawn before; all the later ones are drawn with the bias
        for (int i = 0; i < 11; i++) {
            TestTools.button(panel, "NON-Biased Note").doClick();
        }
        // With so large a bias every note after the first should be the biased C, so at least 10
        // of the 11 counted answers must be biased.
        Matcher m = Pattern.compile("BiasedNote: (\\d+)/11 ").matcher(statsLabel.getText());
        assertTrue(statsLabel.getText(), m.find());
        assertTrue(statsLabel.getText(), Integer.parseInt(m.group(1)) >= 10);
    }

    @Test
    public void biasedNotesPanelPlaysTheDrawnNoteAndScoresIt() throws Exception {
        BiasedNotes panel = new BiasedNotes();
        JLabel answerLabel = (JLabel) TestTools.labels(panel).get(0);
        JLabel statsLabel = (JLabel) TestTools.labels(panel).get(1);
        final AbstractButton repeat = TestTools.button(panel, "Start / Repeat");
        TestTools.waitForSilence();
        // the panel plays on the calling thread for a second
        Thread click = new Thread(new Runnable() {
            public void run() {
                repeat.doClick();
            }
        });
        click.start();
        int note = TestTools.nextNote();
        click.join();
        TestTools.button(panel, "Biased Note").doClick();
        // This panel's biased note is A until the A box is clicked off below.
        boolean correct = note % 12 == TestTools.pitchClass("A");
        assertEquals(correct ? "Correct" : "Wrong", answerLabel.getText());
        assertTrue(statsLabel.getText().startsWith("Stats: " + (correct ? 1 : 0) + "/1 "));

        // with every box unchecked there is no biased note, so any note is non-biased
        TestTools.button(panel, "A").doClick();
        TestTools.button(panel, "Biased Note").doClick();
        assertEquals("Wrong", answerLabel.getText());
        TestTools.button(panel, "NON-Biased Note").doClick();
        assertEquals("Correct", answerLabel.getText());
        // The first answer scored 1 or 0, then one Wrong and one Correct, so the totals are 2/3 or
        // 1/3.
        assertTrue(statsLabel.getText().startsWith("Stats: " + (correct ? 2 : 1) + "/3 "));
    }
}
