/*
 * Test helpers that walk a panel's component tree depth first to find buttons, labels or the first
 * component of a type. They also hand typed keys straight to key listeners and read the shared
 * synthesizer's voice status to see which MIDI notes sound. The waiting helpers poll every 10 ms
 * for a bounded number of rounds and then return instead of failing, so the caller's assertion
 * reports the problem. start and stop wrap the check-then-Start and Stop-then-join steps that
 * every worker test uses.
 */
package org.meldatra.HuliEarTrainer;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.sound.midi.VoiceStatus;
import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.Assert;

/**
 * Finds the parts of a panel, types keys to its listeners, and reads what the synthesizer sounds.
 */
class TestTools {

    /**
     * The index is the pitch class, so "C" is 0 and "A" is 9; only sharps are listed, so a flat
     * name makes pitchClass throw.
     */
    static final String[] NOTES = {"C","C#","D","D#","E","F","F#","G","G#","A","A#","B"};

    /** The first component of the given type, depth first */
    static Component first(Container c, Class type) {
        // Each child is tested before its own children are searched, and null comes back when
        // nothing matches.
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i])) {
                return children[i];
            }
            if (children[i] instanceof Container) {
                Component found = first((Container) children[i], type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The button, check box or radio button with this text */
    static AbstractButton button(Container c, String text) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            // The text must match exactly, and the first match in depth-first order wins. Callers
            // chain doClick onto the result, so text that is not found throws
            // NullPointerException.
            if (children[i] instanceof AbstractButton && text.equals(((AbstractButton) children[i]).getText())) {
                return (AbstractButton) children[i];
            }
            if (children[i] instanceof Container) {
                AbstractButton found = button((Container) children[i], text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The labels, in the order they stand in the panel */
    static ArrayList labels(Container c) {
        ArrayList labels = new ArrayList();
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            // A JLabel's own children are not searched. In RandomIntervals this order puts
            // intervalLabel at 0 and noteLabel at 1.
            if (children[i] instanceof JLabel) {
                labels.add(children[i]);
            } else if (children[i] instanceof Container) {
                labels.addAll(labels((Container) children[i]));
            }
        }
        return labels;
    }

    /** Hands a typed key to the component's key listeners, as AWT does for the focus owner */
    static void type(Component c, char key) {
        // The listeners run on the calling thread, not the event thread, and no focus is needed.
        KeyEvent e = new KeyEvent(c, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, key);
        KeyListener[] listeners = c.getKeyListeners();
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].keyTyped(e);
        }
    }

    static int pitchClass(String name) {
        for (int i = 0; i < NOTES.length; i++) {
            if (NOTES[i].equals(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException("no note name: " + name);
    }

    /** The pitch classes of the names in a label such as "D F# A " */
    static HashSet pitchClasses(String[] names) {
        // Duplicate names collapse, so "C E C" gives {0, 4}.
        HashSet classes = new HashSet();
        for (int i = 0; i < names.length; i++) {
            classes.add(Integer.valueOf(pitchClass(names[i])));
        }
        return classes;
    }

    /** The MIDI numbers of the notes that sound now */
    static HashSet sounding() {
        HashSet notes = new HashSet();
        // Needs startSequencer to have run. Several voices on one note count once.
        VoiceStatus[] voices = SimpleMidiPlayer.synthesizer.getVoiceStatus();
        for (int i = 0; i < voices.length; i++) {
            if (voices[i].active) {
                notes.add(Integer.valueOf(voices[i].note));
            }
        }
        return notes;
    }

    static HashSet pitchClassesOf(HashSet notes) {
        HashSet classes = new HashSet();
        for (Iterator it = notes.iterator(); it.hasNext();) {
            // A MIDI number modulo 12 is its pitch class, so 61 gives 1 (C#).
            classes.add(Integer.valueOf(((Integer) it.next()).intValue() % 12));
        }
        return classes;
    }

    /** The MIDI numbers of all notes that sound during the given time */
    static HashSet listen(long millis) {
        HashSet heard = new HashSet();
        long end = System.currentTimeMillis() + millis;
        // Sampled every 10 ms, so a note shorter than that can be missed.
        while (System.currentTimeMillis() < end) {
            heard.addAll(sounding());
            pause(10);
        }
        return heard;
    }

    static void waitForSilence() {
        // Gives up after 500 rounds of 10 ms, 5 seconds, and returns even if notes still sound.
        for (int i = 0; i < 500 && !sounding().isEmpty(); i++) {
            pause(10);
        }
    }

    /** Waits, from silence, for the next note to sound, and gives its MIDI number */
    static int nextNote() {
        // Waits up to 5 seconds for any note to sound.
        for (int i = 0; i < 500 && sounding().isEmpty(); i++) {
            pause(10);
        }
        // If nothing sounds, next() throws NoSuchElementException; if several notes sound, the
        // set's iteration order decides which one is returned.
        return ((Integer) sounding().iterator().next()).intValue();
    }

    static String waitForChange(JLabel label, String old) {
        // Returns the current text, which still equals old if 5 seconds pass unchanged.
        for (int i = 0; i < 500 && old.equals(label.getText()); i++) {
            pause(10);
        }
        return label.getText();
    }

    /** The thread that runs the given worker's construct() */
    static Thread workerThread(Class worker) {
        // Matches any thread with a stack frame in the worker class, so it finds the worker only
        // while that class's code is on the stack, and otherwise returns null.
        Map traces = Thread.getAllStackTraces();
        for (Iterator it = traces.keySet().iterator(); it.hasNext();) {
            Thread thread = (Thread) it.next();
            StackTraceElement[] trace = (StackTraceElement[]) traces.get(thread);
            for (int i = 0; i < trace.length; i++) {
                if (trace[i].getClassName().equals(worker.getName())) {
                    return thread;
                }
            }
        }
        return null;
    }

    /** From silence, checks the given kind and clicks Start */
    static void start(Container panel, String kind) {
        // Starting from silence keeps notes from an earlier test out of later listening.
        waitForSilence();
        button(panel, kind).doClick();
        button(panel, "Start").doClick();
    }

    /** Clicks Stop, and waits for the worker's thread to end */
    static void stop(Container panel, Class worker) throws InterruptedException {
        // The thread is looked up before Stop is clicked, since after Stop it may end and leave no
        // frame to find.
        Thread thread = workerThread(worker);
        button(panel, "Stop").doClick();
        // Waits at most 4 seconds, then fails if the thread still runs.
        thread.join(4000);
        Assert.assertFalse(worker.getName() + " still runs", thread.isAlive());
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt becomes an unchecked exception, so the helpers need no throws clause.
            throw new RuntimeException(e);
        }
    }
}
