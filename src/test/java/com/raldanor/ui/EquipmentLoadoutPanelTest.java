/*
 * Drives the loadout panel through its four callbacks: a saver that records key=value strings, two
 * capture callbacks that fill an equipment or inventory panel with fixed items, and an icon loader
 * that counts its calls and blocks on a latch. The tests press the panels' load buttons, feed
 * stored strings back through applyValues and read the resulting slot views. They also check that
 * an icon is loaded once per key and that a load started before invalidateIcons never reaches the
 * cache.
 */
package com.raldanor.ui;

import com.raldanor.api.ScriptLoadout;
import com.raldanor.core.GameItem;
import com.raldanor.ui.EquipmentLoadoutPanel.ItemRef;
import com.raldanor.ui.EquipmentLoadoutPanel.Slot;
import com.raldanor.ui.EquipmentLoadoutPanel.SlotView;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JTabbedPane;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EquipmentLoadoutPanelTest {
    private final List<String> saved = new ArrayList<>();
    private final AtomicInteger iconLoads = new AtomicInteger();
    /**
     * Kept closed until the icon test counts it down, so every icon load blocks inside the loader.
     */
    private final CountDownLatch iconGate = new CountDownLatch(1);
    private final BufferedImage icon = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
    /**
     * Game slots 3 and 0; the saved string is expected to put slot 3 at the fifth token (WEAPON)
     * and slot 0 at the first (HEAD).
     */
    private final List<GameItem> worn = List.of(
            new GameItem(4151, "Abyssal whip", 1, 3, List.of()),
            new GameItem(1163, "Rune full helm", 1, 0, List.of()));
    /**
     * Slots 0 and 2, with a quantity above one for Coins so that the id:quantity form shows up in
     * the saved string.
     */
    private final List<GameItem> carried = List.of(
            new GameItem(995, "Coins", 100, 0, List.of()),
            new GameItem(379, "Lobster", 1, 2, List.of()));
    private EquipmentLoadoutPanel panel;

    @BeforeEach
    void setUp() {
        // The capture lambdas read the panel field itself; this works because they run only after
        // the constructor has returned and the field is assigned.
        panel = new EquipmentLoadoutPanel((key, value) -> saved.add(key + "=" + value),
                key -> panel.equipmentPanels.get(key).setItems(worn),
                key -> panel.inventoryPanels.get(key).setItems(carried),
                (itemId, quantity) -> {
                    iconLoads.incrementAndGet();
                    try {
                        // Blocks until the gate opens or the task is interrupted; on interrupt it
                        // restores the flag and still returns the icon, so a later empty cache
                        // proves the panel dropped that result.
                        iconGate.await();
                    } catch (InterruptedException stale) {
                        Thread.currentThread().interrupt();
                    }
                    return Optional.of(icon);
                });
        panel.setLoadouts(List.of(
                new ScriptLoadout(ScriptLoadout.Type.EQUIPMENT, "Melee", "melee"),
                new ScriptLoadout(ScriptLoadout.Type.EQUIPMENT, "Range", "range"),
                new ScriptLoadout(ScriptLoadout.Type.INVENTORY, "Supplies", "supplies")));
    }

    @Test
    void loadSavesTheCapturedSlotsAndApplyValuesPutsThemBack() {
        JTabbedPane tabs = (JTabbedPane) panel.getComponent(0);
        // The first two tabs are expected to be Equipment, for the equipment loadouts, and
        // Supplies, the inventory loadout's label.
        assertEquals(List.of("Equipment", "Supplies"), List.of(tabs.getTitleAt(0), tabs.getTitleAt(1)));

        loadButton(panel.equipmentPanels.get("melee")).doClick();
        loadButton(panel.inventoryPanels.get("supplies")).doClick();
        // Empty positions stay as empty tokens, and a quantity of one is written without a colon,
        // so only Coins carries :100.
        assertEquals(List.of("melee=1163,,,,4151", "supplies=995:100,,379"), saved);

        // applyValues fills range from a string without calling the saver, which is why saved
        // still holds two entries.
        panel.applyValues(Map.of("range", "1163,,,,4151", "supplies", "995:100,,379"));
        Map<Slot, SlotView> range = panel.equipmentPanels.get("range").slotViews;
        assertEquals(1163, range.get(Slot.HEAD).ref.itemId());
        assertEquals(4151, range.get(Slot.WEAPON).ref.itemId());
        // CAPE receives the second, empty token, so it stays empty.
        assertTrue(range.get(Slot.CAPE).ref.isEmpty());
        assertEquals(100, panel.inventoryPanels.get("supplies").slotViews.get(0).ref.quantity());
        assertEquals(379, panel.inventoryPanels.get("supplies").slotViews.get(2).ref.itemId());
        assertEquals(2, saved.size());
    }

    @Test
    void storedTokensParseIntoItemRefsByPosition() {
        // Tokens are trimmed, and id:quantity splits at the colon.
        assertEquals(new ItemRef("4151:3", 4151, 3, ""), ItemRef.parse(" 4151:3 "));
        // A token whose id does not parse gets id -1 and quantity 1 and keeps the raw text in its
        // last field.
        assertEquals(new ItemRef(":5", -1, 1, ":5"), ItemRef.parse(":5"));
        // An unreadable quantity falls back to 1 while the id is kept.
        assertEquals(new ItemRef("12:abc", 12, 1, ""), ItemRef.parse("12:abc"));
        assertTrue(ItemRef.parse(" ").isEmpty());

        // The bar separates positions as a comma does, so 1704 lands in AMULET (third) and 9 in
        // AMMO (fourth); CAPE's empty token gives id -1.
        panel.applyValues(Map.of("melee", "1163,,1704|9"));
        Map<Slot, SlotView> melee = panel.equipmentPanels.get("melee").slotViews;
        assertEquals(List.of(1163, -1, 1704, 9), List.of(melee.get(Slot.HEAD).ref.itemId(),
                melee.get(Slot.CAPE).ref.itemId(), melee.get(Slot.AMULET).ref.itemId(),
                melee.get(Slot.AMMO).ref.itemId()));
        // Keys missing from the map leave their loadouts untouched.
        assertTrue(panel.equipmentPanels.get("range").slotViews.get(Slot.HEAD).ref.isEmpty());
    }

    @Test
    void iconsLoadOncePerKeyAndStaleLoadsAreDropped() throws InterruptedException {
        SlotView view = panel.equipmentPanels.get("melee").slotViews.get(Slot.HEAD);
        ExecutorService firstExecutor = panel.iconExecutor;
        // The first request starts a background load and returns empty at once; the same item with
        // quantity 0 joins that load instead of starting another.
        assertTrue(panel.iconFor(4151, 1, view).isEmpty());
        assertTrue(panel.iconFor(4151, 0, view).isEmpty());
        // Invalidation clears the cache and retires the old executor, which must terminate while
        // its task is still blocked on the gate, so the blocked load has to be interrupted.
        panel.invalidateIcons();
        assertTrue(firstExecutor.awaitTermination(5, TimeUnit.SECONDS));
        assertTrue(panel.iconCache.isEmpty());
        assertEquals(1, iconLoads.get());

        // With the gate open, a new request loads again, the loader's second call; the loop then
        // polls for up to five seconds for the cache to fill.
        iconGate.countDown();
        assertTrue(panel.iconFor(4151, 1, view).isEmpty());
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (panel.iconCache.isEmpty() && System.nanoTime() < deadline) Thread.sleep(5);
        // The cached icon comes back as the same instance, with no third load.
        assertSame(icon, panel.iconFor(4151, 1, view).orElseThrow());
        assertEquals(2, iconLoads.get());
    }

    /**
     * Depth-first search that returns the first ModernButton in component order, or null; the
     * first button of each loadout panel is taken to be its load button.
     */
    private static ModernButton loadButton(Container container) {
        for (Component child : container.getComponents()) {
            if (child instanceof ModernButton button) return button;
            ModernButton inner = child instanceof Container nested ? loadButton(nested) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
