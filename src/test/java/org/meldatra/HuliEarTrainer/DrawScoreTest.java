package org.meldatra.HuliEarTrainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class DrawScoreTest {

    /** Run from the project root, where data/MusiQwik.ttf lies */
    @Test
    public void paintsItsTextInTheFontOnWhite() {
        DrawScore score = new DrawScore();
        Dimension size = score.getPreferredSize();
        score.setSize(size);
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        score.paint(g);
        g.dispose();
        assertEquals(0xffffff, image.getRGB(0, 0) & 0xffffff);
        int dark = 0;
        for (int x = 0; x < size.width; x++) {
            for (int y = 0; y < size.height; y++) {
                if ((image.getRGB(x, y) & 0xff) < 100) {
                    dark++;
                }
            }
        }
        assertTrue("no text painted", dark > 100);
    }
}
