/*
 * Builds a tabbed Swing editor for item loadouts: every equipment loadout shares one tab of slot
 * grids, and each inventory loadout gets its own 28-slot tab. Slot contents are stored as one
 * comma-joined string per config key. applyValues parses these strings into the slot views, and
 * setItems fills slots from live items and hands the new string to the value listener through
 * save. SlotView paints each item's icon through iconFor, which loads icons on a background thread
 * and caches them. A generation counter under iconLock discards icon results that were started
 * before the last invalidateIcons call.
 */
package com.raldanor.ui;

import com.raldanor.api.ScriptLoadout;
import com.raldanor.core.GameItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import x.aw;

/**
 * Holds the loadout panels keyed by config key, plus the shared icon cache and worker used by
 * every SlotView it creates.
 */
final class EquipmentLoadoutPanel extends JPanel {
    /**
     * The order of this array is the order of entries in a stored equipment value: entry 0 is
     * HEAD, entry 3 is AMMO, and so on. Both applyValues and EquipmentPanel's slot map rely on
     * this same order.
     */
    static final Slot[] SLOTS = {
            Slot.HEAD, Slot.CAPE, Slot.AMULET, Slot.AMMO,
            Slot.WEAPON, Slot.BODY, Slot.SHIELD, Slot.LEGS,
            Slot.HANDS, Slot.FEET, Slot.RING
    };
    /**
     * An empty icon result is cached for this long before iconFor asks the loader again.
     */
    static final long ICON_RETRY_NANOS = TimeUnit.SECONDS.toNanos(10);

    private final JTabbedPane tabs = new JTabbedPane();
    /**
     * Keyed by configKey in creation order, and rebuilt by setLoadouts; applyValues walks these
     * maps to place stored values.
     */
    final Map<String, EquipmentPanel> equipmentPanels = new LinkedHashMap<>();
    final Map<String, InventoryPanel> inventoryPanels = new LinkedHashMap<>();
    /**
     * Receives (configKey, serialized value) whenever setItems saves a loadout.
     */
    private final BiConsumer<String, String> valueListener;
    private final Consumer<String> equipmentLoader;
    private final Consumer<String> inventoryLoader;
    /**
     * Takes (itemId, quantity) and is called only on the icon worker thread, never on the event
     * thread.
     */
    private final BiFunction<Integer, Integer, Optional<BufferedImage>> iconLoader;
    /**
     * Guards generation, stopped, the iconExecutor swap, and the check-then-put steps on the two
     * icon maps.
     */
    final Object iconLock = new Object();
    final Map<IconKey, CachedIcon> iconCache = new ConcurrentHashMap<>();
    /**
     * Maps each icon key that has a load queued to the generation it was queued under, so that a
     * load is never queued twice for one key.
     */
    final Map<IconKey, Long> pendingLoads = new ConcurrentHashMap<>();
    ExecutorService iconExecutor = createIconExecutor();
    /**
     * Bumped by invalidateIcons; a load whose captured generation no longer matches has its result
     * discarded.
     */
    long generation;
    boolean stopped;
    private List<ScriptLoadout> loadouts = List.of();
    /**
     * True only while applyValues runs; save does nothing during that time.
     */
    boolean applying;

    EquipmentLoadoutPanel(BiConsumer<String, String> valueListener,
                          Consumer<String> equipmentLoader,
                          Consumer<String> inventoryLoader,
                          BiFunction<Integer, Integer, Optional<BufferedImage>> iconLoader) {
        super(new BorderLayout());
        this.valueListener = valueListener;
        this.equipmentLoader = equipmentLoader;
        this.inventoryLoader = inventoryLoader;
        this.iconLoader = iconLoader;
        setOpaque(false);
        tabs.setOpaque(false);
        tabs.setBackground(aw.e);
        tabs.setForeground(aw.k);
        tabs.setFont(aw.a(Font.BOLD, 11));
        add(tabs, BorderLayout.CENTER);
    }

    /**
     * Rebuilds every tab from the given list, which is copied and null-tolerant. The rebuilt slot
     * panels start out empty.
     */
    void setLoadouts(List<ScriptLoadout> loadouts) {
        List<ScriptLoadout> nextLoadouts = loadouts == null ? List.of() : List.copyOf(loadouts);
        // An equal list leaves the existing panels and their slot contents untouched.
        if (this.loadouts.equals(nextLoadouts)) return;
        this.loadouts = nextLoadouts;
        equipmentPanels.clear();
        inventoryPanels.clear();
        tabs.removeAll();

        // All equipment loadouts go side by side in a single "Equipment" tab, one grid column
        // each.
        List<ScriptLoadout> equipment = this.loadouts.stream()
                .filter(entry -> entry.type() == ScriptLoadout.Type.EQUIPMENT)
                .toList();
        if (!equipment.isEmpty()) {
            JPanel grid = new JPanel(new GridBagLayout());
            grid.setOpaque(false);
            for (int index = 0; index < equipment.size(); index++) {
                ScriptLoadout entry = equipment.get(index);
                EquipmentPanel panel = new EquipmentPanel(entry.title(), entry.configKey(),
                        valueListener, equipmentLoader);
                equipmentPanels.put(entry.configKey(), panel);
                GridBagConstraints constraints = new GridBagConstraints();
                constraints.gridx = index;
                constraints.gridy = 0;
                constraints.weightx = 1;
                constraints.weighty = 1;
                constraints.fill = GridBagConstraints.BOTH;
                // Neighbouring panels get 5 px on each facing side, which makes a 10 px gap
                // between them, and the outer edges get none.
                constraints.insets = new Insets(0, index == 0 ? 0 : 5, 0, index == equipment.size() - 1 ? 0 : 5);
                grid.add(panel, constraints);
            }
            tabs.addTab("Equipment", grid);
        }
        // Each inventory loadout gets its own tab, titled by the loadout; its loader is bound to
        // that loadout's configKey.
        this.loadouts.stream()
                .filter(entry -> entry.type() == ScriptLoadout.Type.INVENTORY)
                .forEach(entry -> {
                    InventoryPanel panel = new InventoryPanel(entry.title(), entry.configKey(),
                            valueListener, () -> inventoryLoader.accept(entry.configKey()));
                    inventoryPanels.put(entry.configKey(), panel);
                    tabs.addTab(entry.title(), panel);
                });
        revalidate();
        repaint();
    }

    boolean hasLoadouts() {
        return !loadouts.isEmpty();
    }

    /**
     * Drops every cached and pending icon and starts a new generation. Loads still running finish,
     * but their results are dropped, and slots are repainted so they request icons again.
     */
    void invalidateIcons() {
        ExecutorService oldExecutor;
        synchronized (iconLock) {
            generation++;
            iconCache.clear();
            pendingLoads.clear();
            oldExecutor = iconExecutor;
            if (!stopped) iconExecutor = createIconExecutor();
        }
        // Shut down outside the lock; shutdownNow interrupts the running load without waiting for
        // it.
        oldExecutor.shutdownNow();
        repaint();
    }

    /**
     * Called from paintComponent. It returns a cached icon right away, or returns empty after
     * queuing at most one load per key. When that load succeeds, it repaints repaintTarget, whose
     * next paint finds the icon in the cache. A quantity of 0 or less is keyed as 1.
     */
    Optional<BufferedImage> iconFor(int itemId, int quantity, SlotView repaintTarget) {
        if (itemId <= 0) return Optional.empty();
        IconKey key = new IconKey(itemId, Math.max(1, quantity));
        CachedIcon cached = iconCache.get(key);
        // Lock-free fast path. A non-empty icon never expires, so it is returned here on every
        // later paint.
        if (cached != null && !cached.expired()) return cached.image();
        // remove(key, cached) deletes only this expired entry, never one another thread has just
        // replaced.
        if (cached != null) iconCache.remove(key, cached);

        long currentGeneration;
        ExecutorService currentExecutor;
        // Checks again under the lock, because another thread may have stored or queued this key
        // since the unlocked read.
        synchronized (iconLock) {
            cached = iconCache.get(key);
            if (cached != null && !cached.expired()) return cached.image();
            if (cached != null) iconCache.remove(key, cached);
            if (stopped) return Optional.empty();
            currentGeneration = generation;
            // A key already pending returns empty now; the queued load will repaint its own target
            // when it finishes.
            if (pendingLoads.putIfAbsent(key, currentGeneration) != null) return Optional.empty();
            currentExecutor = iconExecutor;
        }
        try {
            currentExecutor.execute(() -> {
                Optional<BufferedImage> image;
                try {
                    image = iconLoader.apply(key.itemId(), key.quantity());
                    // A loader that returns null is treated like one that found no image, so an
                    // empty result is still cached for the retry period.
                    if (image == null) image = Optional.empty();
                } catch (RuntimeException | LinkageError ignore) {
                    image = Optional.empty();
                }
                boolean current;
                synchronized (iconLock) {
                    // Removes the marker only if it still holds this load's generation, so a newer
                    // pending load of the same key keeps its marker.
                    pendingLoads.remove(key, currentGeneration);
                    // Results loaded for an older generation are dropped.
                    current = !stopped && currentGeneration == generation;
                    if (current) iconCache.put(key, CachedIcon.of(image));
                }
                // Repaints on the event thread, checking the generation again in case
                // invalidateIcons ran after the result was cached.
                if (current) SwingUtilities.invokeLater(() -> {
                    synchronized (iconLock) {
                        if (stopped || currentGeneration != generation) return;
                    }
                    repaintTarget.repaint();
                });
            });
        } catch (RejectedExecutionException ignore) {
            pendingLoads.remove(key, currentGeneration);
        }
        // A queued load always returns empty here; the icon appears on the repaint that follows.
        return Optional.empty();
    }

    /**
     * A single daemon worker runs loads one at a time, in order, and does not keep the JVM alive.
     */
    private static ExecutorService createIconExecutor() {
        return Executors.newSingleThreadExecutor(task -> {
            Thread worker = new Thread(task, "raldanor-loadout-icons");
            worker.setDaemon(true);
            return worker;
        });
    }

    /**
     * Writes stored values into the slot views without saving them back. A config key missing from
     * the map clears that loadout.
     */
    void applyValues(Map<String, String> values) {
        applying = true;
        try {
            equipmentPanels.forEach((configKey, loadoutPanel) -> {
                String value = values.getOrDefault(configKey, "");
                loadoutPanel.clearSlots();
                List<ItemRef> refs = parseRefs(value);
                // Entry i goes to SLOTS[i]; entries past the eleventh are ignored.
                for (int index = 0; index < refs.size() && index < SLOTS.length; index++) {
                    loadoutPanel.slotViews.get(SLOTS[index]).setItem(refs.get(index));
                }
            });
            inventoryPanels.forEach((configKey, loadoutPanel) -> {
                String value = values.getOrDefault(configKey, "");
                loadoutPanel.clearSlots();
                List<ItemRef> refs = parseRefs(value);
                // Entry i goes to inventory slot i; entries past the 28th are ignored.
                for (int index = 0; index < refs.size() && index < loadoutPanel.slotViews.size(); index++) {
                    loadoutPanel.slotViews.get(index).setItem(refs.get(index));
                }
            });
        } finally {
            applying = false;
        }
    }

    /**
     * Turns one stored value into slot-ordered refs. A null or blank value gives an empty list.
     */
    private static List<ItemRef> parseRefs(String value) {
        if (value == null || value.isBlank()) return List.of();
        List<ItemRef> refs = new ArrayList<>();
        // The limit -1 keeps empty tokens, so positions survive: "4151,,1333" gives three refs
        // with an empty one in the middle.
        for (String token : value.split("[,;|\\n]", -1)) {
            refs.add(ItemRef.parse(token.trim()));
        }
        return refs;
    }

    /**
     * Passes what setItems captured to the listener, in slot order, as applyValues reads it back.
     * Slots filled from stored values are not saved again.
     */
    private void save(BiConsumer<String, String> listener, String configKey, Collection<SlotView> views) {
        // Covers any save that happens while stored values are being applied.
        if (applying) return;
        List<String> values = new ArrayList<>();
        for (SlotView view : views) values.add(view.ref.configValue());
        // Trailing empty slots are dropped, so a loadout with only HEAD and CAPE saves as
        // "id1,id2", not a string padded with commas.
        trimTrailingBlank(values);
        listener.accept(configKey, String.join(",", values));
    }

    /**
     * Removes empty strings from the end only: ["a","","b","",""] becomes ["a","","b"].
     */
    static void trimTrailingBlank(List<String> values) {
        for (int index = values.size() - 1; index >= 0 && values.get(index).isEmpty(); index--) {
            values.remove(index);
        }
    }

    /**
     * Accepts only positive integers: "25" gives 25, while "0", "-3" and "x" all give the
     * fallback.
     */
    static int parseIntOr(String value, int fallback) {
        try {
            int parsed = Integer.parseInt(value);
            return parsed > 0 ? parsed : fallback;
        } catch (NumberFormatException ignore) {
            return fallback;
        }
    }

    /**
     * Truncates rather than rounds: 1_500_000 gives "1m", 25_999 gives "25k", and 9_999 stays
     * "9999".
     */
    static String formatCount(int value) {
        if (value >= 1_000_000) return (value / 1_000_000) + "m";
        if (value >= 10_000) return (value / 1_000) + "k";
        return Integer.toString(value);
    }

    /**
     * Each slot's equipment index, its cell in a 3-wide by 5-tall grid, its tooltip text and the
     * label shown when it has no icon.
     */
    enum Slot {
        HEAD(0, 1, 0, "Head", "HEAD"),
        CAPE(1, 0, 1, "Cape", "CAPE"),
        AMULET(2, 1, 1, "Amulet", "AMMY"),
        WEAPON(3, 0, 2, "Weapon", "WEP"),
        BODY(4, 1, 2, "Body", "BODY"),
        SHIELD(5, 2, 2, "Shield", "SHLD"),
        LEGS(7, 1, 3, "Legs", "LEGS"),
        HANDS(9, 0, 4, "Hands", "HAND"),
        FEET(10, 1, 4, "Feet", "FEET"),
        RING(12, 2, 4, "Ring", "RING"),
        AMMO(13, 2, 1, "Ammo", "AMMO");

        /**
         * The slot number carried by GameItem.slot(); numbers with no constant here (for example
         * 6, 8 or 11) match nothing.
         */
        private final int equipmentSlot;
        final int gridX;
        final int gridY;
        final String display;
        final String shortName;

        Slot(int equipmentSlot, int gridX, int gridY, String display, String shortName) {
            this.equipmentSlot = equipmentSlot;
            this.gridX = gridX;
            this.gridY = gridY;
            this.display = display;
            this.shortName = shortName;
        }

        /**
         * A linear scan that returns null for an unmatched number; setItems skips those items.
         */
        static Slot byEquipmentSlot(int slot) {
            for (Slot candidate : values()) {
                if (candidate.equipmentSlot == slot) return candidate;
            }
            return null;
        }
    }

    /**
     * One equipment loadout: a header with a Load button above a paper-doll grid, with a SlotView
     * for each Slot in SLOTS order.
     */
    final class EquipmentPanel extends JPanel {
        final String configKey;
        final BiConsumer<String, String> listener;
        final Map<Slot, SlotView> slotViews = new LinkedHashMap<>();

        EquipmentPanel(String title, String configKey,
                       BiConsumer<String, String> listener, Consumer<String> loader) {
            super(new BorderLayout(0, 6));
            this.configKey = configKey;
            this.listener = listener;
            setOpaque(true);
            setBackground(aw.h);
            setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createLineBorder(aw.j),
                    BorderFactory.createEmptyBorder(6, 6, 6, 6)));

            JPanel header = new JPanel(new BorderLayout(6, 0));
            header.setOpaque(false);
            JLabel label = new JLabel(title);
            label.setForeground(aw.q);
            label.setFont(aw.a(Font.BOLD, 10));
            JButton load = new ModernButton("Load", ModernButton.Kind.SECONDARY);
            load.setPreferredSize(new Dimension(52, 24));
            // The loader only receives the config key; any items it produces come back through
            // setItems.
            load.addActionListener(event -> loader.accept(configKey));
            header.add(label, BorderLayout.WEST);
            header.add(load, BorderLayout.EAST);
            add(header, BorderLayout.NORTH);

            JPanel grid = new JPanel(new GridBagLayout());
            grid.setOpaque(false);
            // Filling slotViews in SLOTS order is what lets save write values in the order
            // applyValues reads them.
            for (Slot slot : SLOTS) {
                SlotView view = new SlotView(slot.display, slot.shortName);
                slotViews.put(slot, view);
                GridBagConstraints constraints = new GridBagConstraints();
                constraints.gridx = slot.gridX;
                constraints.gridy = slot.gridY;
                constraints.insets = new Insets(2, 2, 2, 2);
                constraints.fill = GridBagConstraints.BOTH;
                grid.add(view, constraints);
            }
            add(grid, BorderLayout.CENTER);
        }

        /**
         * Replaces every slot with the given items and saves the result. Items with an id of 0 or
         * less, or a slot number with no Slot, are dropped.
         */
        void setItems(List<GameItem> items) {
            clearSlots();
            items.stream()
                    .filter(item -> item.id() > 0)
                    .sorted(Comparator.comparingInt(GameItem::slot))
                    .forEach(item -> {
                        Slot slot = Slot.byEquipmentSlot(item.slot());
                        // Equipment refs are built with the quantity forced to 1, so stored
                        // equipment entries never carry ":qty".
                        if (slot != null) slotViews.get(slot).setItem(ItemRef.fromItem(item, false));
                    });
            // Passes the value map's views, which keep SLOTS order because the map is a
            // LinkedHashMap.
            save(listener, configKey, slotViews.values());
        }

        void clearSlots() {
            for (SlotView view : slotViews.values()) view.setItem(ItemRef.empty());
        }
    }

    /**
     * One inventory loadout: a header with a Load button above a grid of 28 slots, indexed 0 to
     * 27.
     */
    final class InventoryPanel extends JPanel {
        final String configKey;
        final BiConsumer<String, String> listener;
        final List<SlotView> slotViews = new ArrayList<>();

        InventoryPanel(String title, String configKey,
                       BiConsumer<String, String> listener, Runnable loader) {
            super(new BorderLayout(0, 6));
            this.configKey = configKey;
            this.listener = listener;
            setOpaque(true);
            setBackground(aw.h);
            setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createLineBorder(aw.j),
                    BorderFactory.createEmptyBorder(6, 6, 6, 6)));

            JPanel header = new JPanel(new BorderLayout(6, 0));
            header.setOpaque(false);
            JLabel label = new JLabel(title);
            label.setForeground(aw.q);
            label.setFont(aw.a(Font.BOLD, 10));
            JButton load = new ModernButton("Load", ModernButton.Kind.SECONDARY);
            load.setPreferredSize(new Dimension(52, 24));
            load.addActionListener(event -> loader.run());
            header.add(label, BorderLayout.WEST);
            header.add(load, BorderLayout.EAST);
            add(header, BorderLayout.NORTH);

            // 7 rows of 4; GridLayout fills row by row, so index 4 starts the second row.
            JPanel grid = new JPanel(new GridLayout(7, 4, 4, 4));
            grid.setOpaque(false);
            for (int index = 0; index < 28; index++) {
                // The tooltip label is zero-based ("Inventory 0"), while the placeholder text is
                // one-based ("1").
                SlotView view = new SlotView("Inventory " + index, Integer.toString(index + 1));
                slotViews.add(view);
                grid.add(view);
            }
            add(grid, BorderLayout.CENTER);
        }

        /**
         * Items whose slot is outside 0..27 or whose id is 0 or less are dropped; quantities are
         * kept.
         */
        void setItems(List<GameItem> items) {
            clearSlots();
            items.stream()
                    .filter(item -> item.slot() >= 0 && item.slot() < 28 && item.id() > 0)
                    .forEach(item -> slotViews.get(item.slot()).setItem(ItemRef.fromItem(item, true)));
            save(listener, configKey, slotViews);
        }

        void clearSlots() {
            for (SlotView view : slotViews) view.setItem(ItemRef.empty());
        }
    }

    /**
     * One slot cell that paints its item's icon, or the slot's short name while no icon is
     * available.
     */
    final class SlotView extends JPanel {
        private final String displayName;
        private final String shortName;
        /**
         * Read by save through configValue, so it holds exactly what gets stored for this slot.
         */
        ItemRef ref = ItemRef.empty();

        SlotView(String displayName, String shortName) {
            super(new BorderLayout());
            this.displayName = displayName;
            this.shortName = shortName;
            setPreferredSize(new Dimension(42, 36));
            setMinimumSize(new Dimension(42, 36));
            setToolTipText(displayName);
            setBackground(aw.f);
            setBorder(BorderFactory.createLineBorder(aw.i));
        }

        /**
         * A null ref becomes the empty ref; the tooltip and painting follow the new value.
         */
        void setItem(ItemRef ref) {
            this.ref = ref == null ? ItemRef.empty() : ref;
            setToolTipText(this.ref.tooltip(displayName));
            repaint();
        }

        @Override
        protected void paintComponent(Graphics graphics) {
            super.paintComponent(graphics);
            Graphics2D g = (Graphics2D) graphics.create();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.setRenderingHint(RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_QUALITY);

            // May queue an icon load and return empty; the load's callback repaints this view.
            Optional<BufferedImage> icon = ref.itemId() > 0
                    ? iconFor(ref.itemId(), ref.quantity(), this)
                    : Optional.empty();
            if (icon.isPresent()) {
                BufferedImage image = icon.get();
                // Images are only shrunk, never enlarged. For example, a 36x32 image in a 42x36
                // cell has 34x28 available, so the scale is min(0.944, 0.875) = 0.875, giving
                // 32x28 drawn at (5, 4).
                int availableWidth = Math.max(1, getWidth() - 8);
                int availableHeight = Math.max(1, getHeight() - 8);
                double scale = Math.min((double) availableWidth / image.getWidth(),
                        (double) availableHeight / image.getHeight());
                int width = Math.max(1, (int) Math.round(image.getWidth() * Math.min(1.0, scale)));
                int height = Math.max(1, (int) Math.round(image.getHeight() * Math.min(1.0, scale)));
                g.drawImage(image, (getWidth() - width) / 2, (getHeight() - height) / 2, width, height, null);
                // Quantities above 1 get a translucent rounded badge in the bottom-right corner
                // with formatCount text, so 25000 shows as "25k".
                if (ref.quantity() > 1) {
                    String quantity = formatCount(ref.quantity());
                    g.setFont(aw.a(Font.BOLD, 9));
                    FontMetrics metrics = g.getFontMetrics();
                    int x = getWidth() - metrics.stringWidth(quantity) - 3;
                    int y = getHeight() - 4;
                    g.setColor(new Color(0, 0, 0, 170));
                    g.fillRoundRect(x - 2, y - metrics.getAscent(),
                            metrics.stringWidth(quantity) + 4, metrics.getHeight() - 1, 4, 4);
                    g.setColor(aw.r);
                    g.drawString(quantity, x, y);
                }
            } else {
                // Until an icon arrives, or when the slot is empty, the short name is drawn
                // centred in a faded colour.
                g.setColor(new Color(aw.m.getRed(), aw.m.getGreen(), aw.m.getBlue(), 150));
                g.setFont(aw.a(Font.BOLD, 8));
                FontMetrics metrics = g.getFontMetrics();
                int x = (getWidth() - metrics.stringWidth(shortName)) / 2;
                int y = (getHeight() + metrics.getAscent()) / 2 - 2;
                g.drawString(shortName, Math.max(2, x), y);
            }
            g.dispose();
        }
    }

    /**
     * One slot's content. rawValue is the stored text, itemId is -1 when the text is not a
     * positive id, and name is set for named entries or live items.
     */
    record ItemRef(String rawValue, int itemId, int quantity, String name) {
        static ItemRef empty() {
            return new ItemRef("", -1, 1, "");
        }

        /**
         * The raw value is "id:qty" only when the quantity is above 1, for example 995 with 1000
         * gives "995:1000". An item without a positive id is stored by its name.
         */
        static ItemRef fromItem(GameItem item, boolean inventory) {
            int quantity = inventory ? Math.max(1, item.quantity()) : 1;
            String raw = item.id() > 0
                    ? quantity > 1 ? item.id() + ":" + quantity : Integer.toString(item.id())
                    : item.name();
            return new ItemRef(raw, item.id(), quantity, item.name());
        }

        /**
         * "4151:25" parses to id 4151, quantity 25 and no name. "Rune axe" parses to id -1 with
         * the name "Rune axe". A missing or bad quantity becomes 1.
         */
        static ItemRef parse(String value) {
            if (value == null || value.isBlank()) return empty();
            String trimmed = value.trim();
            int quantity = 1;
            String idPart = trimmed;
            int colon = trimmed.indexOf(':');
            // colon > 0 means a leading colon does not split, so ":5" is kept whole as a name with
            // id -1.
            if (colon > 0) {
                idPart = trimmed.substring(0, colon).trim();
                quantity = parseIntOr(trimmed.substring(colon + 1).trim(), 1);
            }
            int itemId = parseIntOr(idPart, -1);
            // The trimmed text is kept as rawValue, so a re-save writes back the same token.
            return new ItemRef(trimmed, itemId, quantity, itemId > 0 ? "" : idPart);
        }

        boolean isEmpty() {
            return rawValue.isBlank();
        }

        String configValue() {
            return rawValue;
        }

        String tooltip(String label) {
            if (isEmpty()) return label;
            // Falls back to the raw text when there is no name, as with stored numeric ids.
            String displayName = name.isBlank() ? rawValue : name;
            if (quantity > 1) return label + ": " + displayName + " x" + quantity;
            return label + ": " + displayName;
        }
    }

    /**
     * Icons are cached per item id and quantity, so one item can have several cached icons for
     * different quantities.
     */
    record IconKey(int itemId, int quantity) {
    }

    /**
     * retryAtNanos is a System.nanoTime() deadline after which an empty result may be loaded
     * again.
     */
    record CachedIcon(Optional<BufferedImage> image, long retryAtNanos) {
        static CachedIcon of(Optional<BufferedImage> image) {
            Optional<BufferedImage> result = image == null ? Optional.empty() : image;
            // A found image is kept forever; a missing one is retried after ICON_RETRY_NANOS.
            long retryAt = result.isPresent()
                    ? Long.MAX_VALUE
                    : System.nanoTime() + ICON_RETRY_NANOS;
            return new CachedIcon(result, retryAt);
        }

        boolean expired() {
            // Compares by subtraction, as nanoTime values require. Only empty results can expire.
            return image.isEmpty() && System.nanoTime() - retryAtNanos >= 0;
        }
    }
}
