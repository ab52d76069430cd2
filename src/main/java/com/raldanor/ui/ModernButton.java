/*
 * A JButton that paints itself as a flat rounded rectangle, with its fill, text and border colours
 * taken from a Kind. A mouse listener tracks hover and press state, and paintComponent uses these
 * to switch to the hover colour or a darker fill. Disabled buttons use fixed colours.
 */
package com.raldanor.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.SwingConstants;

import x.aw;

public final class ModernButton extends JButton {
    /**
     * Colour sets in the order background, hover fill, text colour and border.
     */
    public enum Kind {
        PRIMARY(aw.n, aw.s, aw.h, aw.s),
        SUCCESS(aw.u, aw.r, aw.k, aw.r),
        SECONDARY(aw.f, aw.g, aw.k, aw.i),
        DANGER(aw.w, aw.t, aw.k, aw.t);

        final Color background;
        final Color hover;
        final Color foreground;
        final Color border;

        Kind(Color background, Color hover, Color foreground, Color border) {
            this.background = background;
            this.hover = hover;
            this.foreground = foreground;
            this.border = border;
        }
    }

    /**
     * Set by the mouse listener and read only by paintComponent.
     */
    boolean hovered;
    boolean pressed;
    private Color background;
    private Color hover;
    private Color foreground;
    private Color border;

    public ModernButton(String text, Kind kind) {
        super(text);
        applyKind(kind);
        setBorderPainted(false);
        setContentAreaFilled(false);
        setFocusPainted(false);
        setOpaque(false);
        setForeground(foreground);
        setFont(aw.a(Font.BOLD, 12));
        setMargin(new Insets(0, 4, 0, 4));
        setHorizontalAlignment(SwingConstants.CENTER);
        setVerticalAlignment(SwingConstants.CENTER);
        setHorizontalTextPosition(SwingConstants.CENTER);
        setVerticalTextPosition(SwingConstants.CENTER);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        // Each change repaints the button so the fill follows the pointer right away.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent event) {
                hovered = true;
                repaint();
            }

            @Override
            public void mouseExited(MouseEvent event) {
                // Clearing pressed on exit stops the darker fill from staying when the pointer
                // leaves while held.
                hovered = false;
                pressed = false;
                repaint();
            }

            @Override
            public void mousePressed(MouseEvent event) {
                pressed = true;
                repaint();
            }

            @Override
            public void mouseReleased(MouseEvent event) {
                pressed = false;
                repaint();
            }
        });
    }

    /**
     * Copies all four colours, so it can restyle a live button at any time.
     */
    void applyKind(Kind kind) {
        background = kind.background;
        hover = kind.hover;
        foreground = kind.foreground;
        border = kind.border;
        setForeground(foreground);
        repaint();
    }

    /**
     * The whole button is drawn here; only the text is painted, so an icon set on the button would
     * not appear.
     */
    @Override
    protected void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        Color fill = isEnabled() ? (hovered ? hover : background) : aw.e;
        // Color.darker() is applied on top of the hover or base fill, so a pressed button is
        // always darker than its resting state.
        if (pressed && isEnabled()) fill = fill.darker();
        Color textColor = isEnabled() ? foreground : aw.m;

        g.setColor(fill);
        g.fillRoundRect(0, 0, getWidth(), getHeight(), 7, 7);
        g.setColor(isEnabled() ? border : aw.j);
        g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 7, 7);

        g.setFont(getFont());
        g.setColor(textColor);
        FontMetrics metrics = g.getFontMetrics();
        String text = getText();
        // Text wider than the button starts at x = 0 and is cut off on the right.
        int x = Math.max(0, (getWidth() - metrics.stringWidth(text)) / 2);
        int y = (getHeight() - metrics.getHeight()) / 2 + metrics.getAscent();
        g.drawString(text, x, y);
        g.dispose();
    }
}
