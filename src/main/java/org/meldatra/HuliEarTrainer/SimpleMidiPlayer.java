/*
 * Keeps one synthesizer and its first channel in static fields that every panel shares.
 * startSequencer must run before noteOn, noteOff or changeInstrument, because channel stays null
 * until it does.
 */
package org.meldatra.HuliEarTrainer;

import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Synthesizer;

/**
 * Sounds notes on the first channel of the default synthesizer, which is opened once for the
 * whole program.
 */
public class SimpleMidiPlayer {

    /**
     * Package-private, so the tests can read its voice status and channel program directly.
     */
    static Synthesizer synthesizer = null;
    private static MidiChannel channel = null;

    /**
     * Every panel calls this; only the first call opens the synthesizer.
     */
    public static void startSequencer() {
        // Repeated calls return here, so the synthesizer is opened at most once.
        if (synthesizer != null) {
            return;
        }
        try {
            synthesizer = MidiSystem.getSynthesizer();
            synthesizer.open();
            // Channel 0 is the only channel the notes and program changes go to.
            channel = synthesizer.getChannels()[0];
        } catch (MidiUnavailableException e) {
            // A failure is only printed; the caller carries on and builds its panel regardless.
            e.printStackTrace();
        }
    }

    /** Program change to a zero-based General MIDI program number */
    public static void changeInstrument(int num) {
        channel.programChange(num);
    }

    public static void noteOn(int note, int velocity) {
        channel.noteOn(note, velocity);
    }

    public static void noteOff(int note, int velocity) {
        channel.noteOff(note, velocity);
    }
}
