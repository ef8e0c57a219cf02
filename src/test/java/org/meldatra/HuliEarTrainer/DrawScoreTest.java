/*
 * Checks that DrawScore paints visible text at its preferred size, both with the font file present
 * and with it moved away. darkPixels paints the component onto an image and counts the pixels
 * whose low byte, the blue channel, is under 100.
 */
package org.meldatra.HuliEarTrainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Test;

public class DrawScoreTest {

    /** Paints a DrawScore on white, and counts its dark pixels */
    private static int darkPixels() {
        DrawScore score = new DrawScore();
        Dimension size = score.getPreferredSize();
        score.setSize(size);
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        score.paint(g);
        g.dispose();
        // The mask drops alpha, and a white top-left pixel shows that the background was painted
        // white.
        assertEquals(0xffffff, image.getRGB(0, 0) & 0xffffff);
        int dark = 0;
        for (int x = 0; x < size.width; x++) {
            for (int y = 0; y < size.height; y++) {
                // Dark text on white has a low blue byte, so this counts text pixels.
                if ((image.getRGB(x, y) & 0xff) < 100) {
                    dark++;
                }
            }
        }
        return dark;
    }

    /** Run from the project root, where data/MusiQwik.ttf lies */
    @Test
    public void paintsItsTextInTheFontOnWhite() {
        assertTrue("no text painted", darkPixels() > 100);
    }

    /** Without the font file the line is still painted, in another font */
    @Test
    public void paintsItsTextWithoutTheFontFile() {
        File font = new File("data/MusiQwik.ttf");
        File aside = new File("target/MusiQwik.ttf");
        // Moves the font file into target and fails at once if it is missing; the finally block
        // moves it back even when the assertion fails.
        assertTrue(font.renameTo(aside));
        try {
            assertTrue("no text painted", darkPixels() > 100);
        } finally {
            aside.renameTo(font);
        }
    }
}
