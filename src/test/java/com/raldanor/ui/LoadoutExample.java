/*
 * Runs a script's API calls against one fixed GameState and then shows the loadout panel in a
 * window. The ScriptContext gets a supplier that always returns the same state and an action sink
 * that prints every action and accepts it, so the combat, pathing, equipment and shop calls print
 * what they would send. The saved map is the store behind the panel: the script part equips from
 * its melee string, the panel is filled from it when shown, and a load button press overwrites its
 * entries.
 */
package com.raldanor.ui;

import com.raldanor.api.ScriptContext;
import com.raldanor.api.ScriptLoadout;
import com.raldanor.api.game.Combat;
import com.raldanor.api.game.Equipment;
import com.raldanor.api.game.Pathing;
import com.raldanor.api.game.Shop;
import com.raldanor.api.wrappers.Npc;
import com.raldanor.core.ActionResult;
import com.raldanor.core.GameGroundItem;
import com.raldanor.core.GameItem;
import com.raldanor.core.GameNpc;
import com.raldanor.core.GamePlayer;
import com.raldanor.core.GameState;
import com.raldanor.core.GameWidget;
import com.raldanor.core.WorldPoint;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import x.aw;

/**
 * The README example. It stands in for the game client, which is not part of this project: it
 * hands a script one fixed game state and prints each action instead of carrying it out. Then it
 * opens the loadout panel as the bot's settings screen would.
 */
public final class LoadoutExample {
    /**
     * Static so the capture lambdas in show can reach the panel; a local variable cannot be read
     * inside a lambda that is part of its own initialiser.
     */
    private static EquipmentLoadoutPanel panel;

    public static void main(String[] args) {
        // Equipment items carry game slots 0, 3 and 4 and inventory items slots 0, 1, 2 and 5; the
        // capture callbacks in show hand these lists to the panel.
        GameState state = new GameState(new WorldPoint(3222, 3218, 0), 72, 99,
                Map.of("SPECIAL_ATTACK_ENERGY", 100, "RUN_ENERGY", 64, "ATTACK_STYLE", 0),
                List.of(new GameNpc(11, 3029, "Goblin", new WorldPoint(3226, 3220, 0), List.of("Attack"), false, false),
                        new GameNpc(12, 3029, "Goblin", new WorldPoint(3223, 3219, 0), List.of("Attack"), true, false),
                        new GameNpc(13, 2790, "Cow", new WorldPoint(3221, 3215, 0), List.of("Attack"), false, false)),
                List.of(new GamePlayer(new WorldPoint(3224, 3216, 0))),
                List.of(new GameGroundItem("Bones", new WorldPoint(3223, 3219, 0))),
                List.of(new GameItem(1163, "Rune full helm", 1, 0, List.of()),
                        new GameItem(1333, "Rune scimitar", 1, 3, List.of()),
                        new GameItem(1127, "Rune platebody", 1, 4, List.of())),
                List.of(new GameItem(4151, "Abyssal whip", 1, 0, List.of("Wield", "Drop")),
                        new GameItem(1201, "Rune kiteshield", 1, 1, List.of("Wear", "Drop")),
                        new GameItem(379, "Lobster", 1, 2, List.of("Eat", "Drop")),
                        new GameItem(995, "Coins", 5000, 5, List.of("Drop"))),
                List.of(new GameWidget(30001, 300, 1, 0, "Shop", "General Store Shop", List.of(), -1, 0, true),
                        new GameWidget(30010, 300, 10, 0, "Rune axe", "", List.of("Buy 1", "Buy 5"), 1359, 8, true),
                        new GameWidget(30011, 300, 11, 1, "Bucket", "", List.of("Buy 1", "Buy 5"), 1925, 30, true)));
        // Every action is accepted, so the printed results report success whatever the state
        // holds.
        ScriptContext context = new ScriptContext(() -> state, action -> {
            System.out.println("  -> " + action.type() + " " + action.description() + " " + action.attributes());
            return ActionResult.accepted(action.description());
        });
        // A mutable map in insertion order, because the saver writes captured values back into it.
        Map<String, String> saved = new LinkedHashMap<>();
        // Positional tokens in the layout the panel saves, with empty tokens for empty slots.
        saved.put("melee", "1163,,,,4151,,1201");
        saved.put("supplies", "379,379,379,,995:5000");

        // What a script does with the API.
        Combat combat = new Combat(context);
        Pathing pathing = new Pathing(context);
        System.out.println("health: " + combat.getHealthPercent() + "%");
        Npc target = combat.getAttackableNPC("Goblin");
        System.out.println("target: " + target.getName() + " #" + target.getIndex() + ", "
                + pathing.distanceTo(target) + " tiles away");
        Equipment equipment = new Equipment(context);
        // Empty tokens split out of the melee string are skipped, and each id token goes to equip
        // as text.
        for (String token : saved.get("melee").split(",")) {
            if (!token.isEmpty()) System.out.println("equip " + token + ": " + equipment.equip(token));
        }
        // Walks to the target's tile; the result is only printed.
        System.out.println("walk: " + pathing.walkToTile(target.getWorldLocation()));
        System.out.println("buy: " + new Shop(context).buy("Rune axe", 2));

        // Swing components are built on the event dispatch thread, and main returns while that
        // thread keeps the window alive.
        SwingUtilities.invokeLater(() -> show(state, saved));
    }

    private static void show(GameState state, Map<String, String> saved) {
        // The saver prints and then writes back into saved, so a later applyValues would see the
        // captured values.
        panel = new EquipmentLoadoutPanel((key, value) -> {
            System.out.println("saved " + key + " = " + value);
            saved.put(key, value);
        },
                key -> panel.equipmentPanels.get(key).setItems(state.equipmentItems()),
                key -> panel.inventoryPanels.get(key).setItems(state.inventoryItems()),
                LoadoutExample::placeholder);
        panel.setLoadouts(List.of(
                new ScriptLoadout(ScriptLoadout.Type.EQUIPMENT, "Melee", "melee"),
                new ScriptLoadout(ScriptLoadout.Type.EQUIPMENT, "Range", "range"),
                new ScriptLoadout(ScriptLoadout.Type.INVENTORY, "Supplies", "supplies")));
        // Called after setLoadouts, whose keys name the panels that applyValues fills.
        panel.applyValues(saved);
        JFrame frame = new JFrame("Loadouts");
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.getContentPane().setBackground(aw.h);
        frame.add(panel);
        frame.pack();
        frame.setVisible(true);
    }

    // The game's item art is not here: every item shows the same blank square.
    private static Optional<BufferedImage> placeholder(int itemId, int quantity) {
        // Each call builds a new 28 by 28 image in one flat colour and ignores the item id and
        // quantity.
        BufferedImage image = new BufferedImage(28, 28, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(aw.m);
        graphics.fillRect(0, 0, 28, 28);
        // Disposing frees the Graphics2D, and the image keeps what was drawn.
        graphics.dispose();
        return Optional.of(image);
    }
}
