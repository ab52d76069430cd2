/*
 * Paints a ModernButton into an image and reads one pixel to check its fill as the mouse enters,
 * presses and leaves, when the button is disabled and after its kind changes, while counting
 * clicks. Events go straight through dispatchEvent, so no window is needed.
 */
package com.raldanor.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import x.aw;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ModernButtonTest {
    @Test
    void paintsItsKindAndStateAndClicks() {
        ModernButton button = new ModernButton("Load", ModernButton.Kind.PRIMARY);
        // Set by hand because there is no layout; fill paints at this size and samples (5, 5).
        button.setSize(60, 24);
        AtomicInteger clicks = new AtomicInteger();
        button.addActionListener(event -> clicks.incrementAndGet());
        assertEquals(aw.n, fill(button));

        button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_ENTERED, 0, 0, 5, 5, 0, false));
        assertEquals(aw.s, fill(button));
        // Pressing is expected to darken the hover fill through Color.darker.
        button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
        assertEquals(aw.s.darker(), fill(button));
        // x = 70 lies outside the 60-pixel width, and leaving brings the fill back to its idle
        // colour after both hover and press.
        button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_EXITED, 0, 0, 70, 5, 0, false));
        assertEquals(aw.n, fill(button));

        button.doClick();
        button.setEnabled(false);
        // A disabled button ignores doClick, so only the first click counts.
        button.doClick();
        assertEquals(aw.e, fill(button));
        assertEquals(1, clicks.get());

        // The kind changes while the button is disabled, and once re-enabled it paints the new
        // kind's fill.
        button.applyKind(ModernButton.Kind.DANGER);
        button.setEnabled(true);
        assertEquals(aw.w, fill(button));
    }

    /**
     * The colour a few pixels in from the top-left corner, clear of the border and the text.
     */
    private static Color fill(ModernButton button) {
        // ARGB keeps the alpha, which the sampled Color is built with.
        BufferedImage image = new BufferedImage(button.getWidth(), button.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        button.paint(graphics);
        graphics.dispose();
        return new Color(image.getRGB(5, 5), true);
    }
}
