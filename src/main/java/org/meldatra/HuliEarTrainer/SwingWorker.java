package org.meldatra.HuliEarTrainer;

/**
 * Runs construct() on a background thread of its own; interrupt() interrupts that thread, which
 * ends the workers' loops.
 */
abstract class SwingWorker {

    private Thread thread;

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
}
