/*
 * Starts the whole application through Main.main and polls for a visible JFrame for up to 200
 * rounds of 50 ms, which is 10 seconds. It then checks that the tabbed pane holds six tabs with
 * the expected titles and panel types, in order, and disposes of the frame.
 */
package org.meldatra.HuliEarTrainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import org.junit.Test;

public class MainTest {

    @Test
    public void mainOpensAWindowWithTheSixTabsInOrder() {
        Main.main(new String[0]);
        JFrame frame = null;
        // The frame is not returned by main, so the loop searches every frame and stops polling as
        // soon as it finds a visible JFrame.
        for (int i = 0; i < 200 && frame == null; i++) {
            TestTools.pause(50);
            Frame[] frames = Frame.getFrames();
            for (int f = 0; f < frames.length; f++) {
                if (frames[f].isVisible() && frames[f] instanceof JFrame) {
                    frame = (JFrame) frames[f];
                }
            }
        }
        assertNotNull("no window opened", frame);
        JTabbedPane tabs = (JTabbedPane) TestTools.first(frame.getContentPane(), JTabbedPane.class);
        String[] titles = {"Random Intervals", "Biased Note", "Random Chord",
                           "Chord Sustain", "Interval Sustain", "Note Sustain"};
        Class[] panels = {RandomIntervals.class, PlayRandomNotes.class, Chords.class,
                          ChordSustain.class, IntervalSustain.class, NoteSustain.class};
        assertEquals(6, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTitleAt(i));
            // Each tab holds a container whose first child is the panel, so the type check looks
            // one level down.
            assertTrue(titles[i], panels[i].isInstance(((Container) tabs.getComponentAt(i)).getComponent(0)));
        }
        frame.dispose();
    }
}
