/*
 * Checks MidiUtils against the real synthesizer. Choosing an instrument in a Chords panel must set
 * channel 0 to its zero-based program. playNotesHarmonic must start its notes together, while
 * playNotes must start them one after another. onsets() runs the playing on its own thread and
 * polls every 5 ms for when each note first sounds.
 */
package org.meldatra.HuliEarTrainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.sound.midi.MidiChannel;
import javax.swing.JComboBox;

import org.junit.Test;

public class MidiUtilsTest {

    @Test
    public void theChosenInstrumentPlaysItsZeroBasedProgram() {
        // The test relies on building the panel to open the shared synthesizer, which the next
        // line reads.
        Chords panel = new Chords();
        JComboBox box = (JComboBox) TestTools.first(panel, JComboBox.class);
        MidiChannel channel = SimpleMidiPlayer.synthesizer.getChannels()[0];
        // Piano is General MIDI program 1 and Baritone Sax is program 68, so the zero-based values
        // are 0 and 67.
        box.setSelectedItem("Piano");
        assertEquals(0, channel.getProgram());
        box.setSelectedItem("Baritone Sax");
        assertEquals(67, channel.getProgram());
    }

    @Test
    public void harmonicNotesSoundTogetherAndPlayedNotesOneAfterAnother() throws Exception {
        SimpleMidiPlayer.startSequencer();
        final int[] notes = {60, 64, 67};
        long[] onsets = onsets(new Runnable() {
            public void run() {
                try {
                    MidiUtils.playNotesHarmonic(notes, 64, 600);
                } catch (InterruptedException e) {
                }
            }
        }, notes);
        // The third and second notes must both first sound within 150 ms of the first.
        assertTrue("apart: " + (onsets[2] - onsets[0]), onsets[2] - onsets[0] < 150 && onsets[1] - onsets[0] < 150);
        onsets = onsets(new Runnable() {
            public void run() {
                try {
                    MidiUtils.playNotes(notes, 64, 400);
                } catch (InterruptedException e) {
                }
            }
        }, notes);
        // Each note must start more than 300 ms after the one before it, a margin below the 400
        // passed to playNotes.
        assertTrue("together: " + (onsets[1] - onsets[0]), onsets[1] - onsets[0] > 300);
        assertTrue("together: " + (onsets[2] - onsets[1]), onsets[2] - onsets[1] > 300);
    }

    /** Plays from silence, and gives the time at which each note first sounds */
    private long[] onsets(Runnable play, int[] notes) throws InterruptedException {
        TestTools.waitForSilence();
        long[] onsets = new long[notes.length];
        // -1 marks a note not yet heard.
        Arrays.fill(onsets, -1);
        Thread player = new Thread(play);
        long start = System.currentTimeMillis();
        player.start();
        // Polling stops when the player thread ends, so a note must be caught sounding during one
        // of the 5 ms polls.
        while (player.isAlive()) {
            for (int i = 0; i < notes.length; i++) {
                if (onsets[i] < 0 && TestTools.sounding().contains(Integer.valueOf(notes[i]))) {
                    onsets[i] = System.currentTimeMillis() - start;
                }
            }
            Thread.sleep(5);
        }
        for (int i = 0; i < notes.length; i++) {
            // Every note must have sounded at least once while the player ran.
            assertTrue("note " + notes[i] + " never sounded", onsets[i] >= 0);
        }
        return onsets;
    }
}
