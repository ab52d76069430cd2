/*
 * Checks Equipment's loadout lookup, equipping and weapon reading against a Game whose inventory
 * and equipment lists each test fills in and whose sink records actions.
 */
package com.raldanor.api.game;

import com.raldanor.core.ActionType;
import com.raldanor.core.BotAction;
import com.raldanor.core.GameItem;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EquipmentTest {
    private final Game game = new Game();
    private final Equipment equipment = new Equipment(game.context);

    @Test
    void equipsTheFirstLoadoutItemFoundInTheInventory() {
        game.inventory.add(new GameItem(4151, "Abyssal whip", 1, 2, List.of("Wield", "Drop")));
        game.inventory.add(new GameItem(1127, "Rune platebody", 1, 5, List.of("Drop", "wear")));
        // Loadout entries may be names or id strings: " 4151 " is expected to match the whip's id
        // despite the spaces, and a name missing from the inventory gives false.
        assertTrue(equipment.hasLoadoutItem("Dragon dagger", " 4151 "));
        assertFalse(equipment.hasLoadoutItem("Dragon dagger"));

        // The first entry found in the inventory wins, so the whip is wielded and the platebody is
        // not; its name matches despite the case and the double space.
        assertTrue(equipment.equip("Dragon dagger", "abyssal  WHIP", "Rune platebody").accepted());
        BotAction wield = game.onlyAction();
        assertEquals(ActionType.INTERACT_ITEM, wield.type());
        assertEquals(Map.of("itemSlot", 2, "itemId", 4151, "itemName", "Abyssal whip", "action", "Wield"),
                wield.attributes());

        assertTrue(equipment.equip(game.context.api().inventory().getItem(1127)).accepted());
        // The item offers a lower-case "wear", but the action sent is expected to be "Wear".
        assertEquals("Wear", game.actions.get(1).attributes().get("action"));
    }

    @Test
    void weaponIsTheItemInSlotThree() {
        // With nothing equipped, the weapon type is -1.
        assertEquals(-1, equipment.getPlayerWeaponType());
        game.equipment.add(new GameItem(1163, "Rune full helm", 1, 0, List.of()));
        game.equipment.add(new GameItem(4151, "Abyssal whip", 1, 3, List.of()));
        assertEquals(4151, equipment.getPlayerWeaponType());
    }

    @Test
    void itemsThatCannotBeEquippedAreRejectedWithoutAnAction() {
        game.inventory.add(new GameItem(526, "Bones", 1, 0, List.of("Bury", "Drop")));
        assertFalse(equipment.equip("Dragon dagger").accepted());
        assertFalse(equipment.equip("Bones").accepted());
        assertFalse(equipment.equip((com.raldanor.api.wrappers.Item) null).accepted());
        assertTrue(game.actions.isEmpty());
    }
}
