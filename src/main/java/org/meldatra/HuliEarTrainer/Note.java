/*
 * Holds a pitch, a duration and links to the notes tied before and after it.
 */
package org.meldatra.HuliEarTrainer;

public class Note{
    private int pitch;
    private int duration;
    private Note tieBackward;
    private Note tieForward;
}
