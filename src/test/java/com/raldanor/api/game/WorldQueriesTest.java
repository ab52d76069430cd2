/*
 * Exercises the ground item and NPC lookups over lists held by the Game fixture. Each test builds
 * its own GroundItems or NPCs on game.context and fills the fixture's lists before it queries.
 * Nearest lookups rank by distance, so each matching candidate below is placed to be clearly
 * nearer or farther. The item-on-NPC test also checks the action recorded in game.actions.
 */
package com.raldanor.api.game;

import com.raldanor.api.wrappers.Item;
import com.raldanor.api.wrappers.Npc;
import com.raldanor.core.ActionType;
import com.raldanor.core.BotAction;
import com.raldanor.core.GameGroundItem;
import com.raldanor.core.GameItem;
import com.raldanor.core.GameNpc;
import com.raldanor.core.GamePlayer;
import com.raldanor.core.WorldPoint;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static com.raldanor.api.game.Game.at;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * GroundItems and NPCs: what lies and stands around the player.
 */
class WorldQueriesTest {
    private final Game game = new Game();

    @Test
    void groundItems() {
        GroundItems groundItems = new GroundItems(game.context);
        game.groundItems.add(new GameGroundItem(" Bones", at(3206, 3200)));
        game.groundItems.add(new GameGroundItem("Coins", at(3204, 3204)));
        game.groundItems.add(new GameGroundItem("bones", at(3202, 3199)));
        game.groundItems.add(new GameGroundItem(" ", at(3200, 3200)));

        // LOOT_LIST trims names, drops the blank one, keeps first-seen order and keeps Bones and
        // bones apart, so it does not fold case.
        assertEquals(List.of("Bones", "Coins", "bones"), groundItems.LOOT_LIST());
        // BONES matches without regard to case, and the lower-case pile at (3202, 3199) is
        // expected to be nearer than the one at (3206, 3200).
        assertEquals(at(3202, 3199), groundItems.nearest("BONES").getWorldLocation());
        assertEquals("Coins", groundItems.query().withName("coins").nearestFirst().getName());
        // No match gives null rather than an exception.
        assertNull(groundItems.nearest("Feather"));
    }

    @Test
    void npcLookup() {
        NPCs npcs = new NPCs(game.context);
        game.npcs.add(new GameNpc(1, 2790, "Cow", at(3210, 3200), List.of("Attack"), false, false));
        game.npcs.add(new GameNpc(2, 2790, "Cow", at(3203, 3197), List.of("Attack"), false, false));
        // Cow 3 is on plane 1 and is expected to lose to cow 2 in every nearest lookup below.
        game.npcs.add(new GameNpc(3, 2791, "Cow", new WorldPoint(3200, 3200, 1), List.of(), false, false));
        game.players.add(new GamePlayer(at(3210, 3205)));
        game.players.add(new GamePlayer(at(3221, 3200)));
        game.players.add(new GamePlayer(WorldPoint.ZERO));

        Npc nearest = npcs.nearest("cow");
        assertEquals(2, nearest.getIndex());
        assertEquals(2, npcs.query().withId(2790, 2791).withName("Cow").nearestFirst().getIndex());
        // Cow 2 has line of sight, and the plane 1 cow does not.
        assertTrue(npcs.hasLOS(nearest));
        assertFalse(npcs.hasLOS(npcs.query().withId(2791).nearestFirst()));
        // Around cow 1 at (3210, 3200), the player at (3210, 3205) counts and the one at (3221,
        // 3200) does not, so the cut-off lies between 5 and 11 tiles.
        assertEquals(1, npcs.getNearbyPlayerCount(npcs.query().withId(2790).withOption("Attack")
                .nearestFirst()));
        // An Npc built straight on the context, outside game.npcs, at WorldPoint.ZERO counts no
        // players, even though one player stands on that point.
        assertEquals(0, npcs.getNearbyPlayerCount(
                new Npc(game.context, new GameNpc(4, 1, "Ghost", WorldPoint.ZERO, List.of(), false, false))));
    }

    @Test
    void itemOnNpc() {
        NPCs npcs = new NPCs(game.context);
        game.npcs.add(new GameNpc(7, 2790, "Cow", at(3201, 3200), List.of(), false, false));
        game.inventory.add(new GameItem(1925, "Bucket", 1, 4, List.of("Use")));
        // The item comes from the inventory API by a lower-case name, as a script would get it.
        Item bucket = game.context.api().inventory().getItem("bucket");

        assertTrue(npcs.itemOnNpc(npcs.nearest("Cow"), bucket).accepted());
        BotAction use = game.onlyAction();
        assertEquals(ActionType.ITEM_ON_NPC, use.type());
        assertEquals("Bucket -> Cow", use.description());
        // The key order is asserted, so the attributes keep item fields before NPC fields.
        assertEquals(List.of("itemSlot", "itemId", "itemName", "npcIndex", "npcId", "npcName"),
                List.copyOf(use.attributes().keySet()));
        assertEquals(Map.of("itemSlot", 4, "itemId", 1925, "itemName", "Bucket",
                "npcIndex", 7, "npcId", 2790, "npcName", "Cow"), use.attributes());
        // A null NPC is refused and adds nothing to game.actions.
        assertFalse(npcs.itemOnNpc(null, bucket).accepted());
        assertEquals(1, game.actions.size());
    }
}
