package com.raldanor.core;

import java.util.List;
import java.util.Map;

/**
 * One snapshot of the game, as the game client hands it to the bot.
 */
public record GameState(WorldPoint location, int hitpoints, int maxHitpoints, Map<String, Integer> varps,
                        List<GameNpc> npcs, List<GamePlayer> players, List<GameGroundItem> groundItems,
                        List<GameItem> equipmentItems, List<GameItem> inventoryItems, List<GameWidget> widgets) {
}
