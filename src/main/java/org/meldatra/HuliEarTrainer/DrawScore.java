/*
 * Paints a white component and draws a fixed line of black text in a TrueType music font read from
 * data/MusiQwik.ttf. If loading fails, it falls back to the Dialog font. The font file is read
 * again on every paint.
 */
package org.meldatra.HuliEarTrainer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.FileInputStream;

import javax.swing.JComponent;

public class DrawScore extends JComponent {
    
    protected void paintComponent(Graphics graphics) {
        Graphics2D g2 = (Graphics2D) graphics;

        // paint background
        graphics.setColor(new Color(255, 255, 255));
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        
        graphics.setColor(new Color(0, 0, 0));
        
        g2.setRenderingHint(
          RenderingHints.KEY_TEXT_ANTIALIASING,
          RenderingHints.VALUE_TEXT_ANTIALIAS_ON
         );
        Font scale = this.getMusicFont("data/MusiQwik.ttf");
        g2.setFont(scale);
        g2.drawString("=&=4=a=d=a=c=!=a=d=a=c=!=d=. a !@#$%^&*() abcdefghijklmnop robin", 5, 100);
    }
    
    public Dimension getPreferredSize() {
        return new Dimension(200, 200);
    }

    public Dimension getMinimumSize() {
        return new Dimension(100, 100);
    }
    
    private Font getMusicFont(String filename) {
        Font scale = null;
        try (FileInputStream in = new FileInputStream(filename)) {
            scale = Font.createFont(Font.TRUETYPE_FONT, in);
        } catch(Exception e) {
            e.printStackTrace();
            // If the font cannot be loaded, the text is painted in the Dialog font instead.
            scale = new Font(Font.DIALOG, Font.PLAIN, 100);
        }
        // Font.createFont yields a font of size 1, so the result is resized to 100 points. The
        // fallback font is resized the same way.
        return scale.deriveFont(100f);
    }
}
