/*
 * Subclasses put their playing loop in construct(). start() runs that loop on a new thread,
 * interrupt() signals the thread, and setText lets the loop update labels safely from outside the
 * event thread.
 */
package org.meldatra.HuliEarTrainer;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Runs construct() on a background thread of its own; interrupt() interrupts that thread, which
 * ends the workers' loops.
 */
abstract class SwingWorker {

    /**
     * Set by start(), so start() must run before interrupt().
     */
    private Thread thread;

    /**
     * start() discards the returned value.
     */
    public abstract Object construct();

    public void start() {
        thread = new Thread(new Runnable() {
            public void run() {
                construct();
            }
        });
        thread.start();
    }

    public void interrupt() {
        thread.interrupt();
    }

    /** Sets a label's text on the Swing event thread, since construct() runs on another one */
    protected static void setText(final JLabel label, final String text) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                label.setText(text);
            }
        });
    }
}
