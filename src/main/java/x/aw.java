/*
 * Static palette and font helper with no state. Callers read the Color constants directly and call
 * a for fonts, so changing a colour here changes every control that uses it.
 */
package x;

import java.awt.Color;
import java.awt.Font;

/**
 * The UI theme: one dark palette shared by the Swing controls.
 */
public final class aw {
    /** Dark background: tabs and disabled buttons. */
    public static final Color e = new Color(0x1B1E24);
    /** Slot and secondary fill. */
    public static final Color f = new Color(0x2A2F38);
    /** Secondary hover. */
    public static final Color g = new Color(0x363C47);
    /** Panel background, and dark text on the primary button. */
    public static final Color h = new Color(0x22262D);
    /** Slot and secondary border. */
    public static final Color i = new Color(0x444B57);
    /** Panel border. */
    public static final Color j = new Color(0x3A404B);
    /** Light text. */
    public static final Color k = new Color(0xE6E8EC);
    /** Muted text. */
    public static final Color m = new Color(0x8A919E);
    /** Primary accent. */
    public static final Color n = new Color(0x4C8DFF);
    /** Title text. */
    public static final Color q = new Color(0xF2C94C);
    /** Quantity text, and the success hover. */
    public static final Color r = new Color(0x6FD08C);
    /** Primary hover. */
    public static final Color s = new Color(0x6AA2FF);
    /** Danger hover. */
    public static final Color t = new Color(0xE5646B);
    /** Success fill. */
    public static final Color u = new Color(0x2F8F4E);
    /** Danger fill. */
    public static final Color w = new Color(0xB83A42);

    /**
     * Private and empty, so the class is only used through its static members.
     */
    private aw() {
    }

    /**
     * Makes a new Font on each call, in the logical sans-serif family, so the actual face depends
     * on the platform. style takes Font.PLAIN, Font.BOLD, Font.ITALIC or BOLD|ITALIC, and size is
     * in points.
     */
    public static Font a(int style, int size) {
        return new Font(Font.SANS_SERIF, style, size);
    }
}
