/*
 * Gives the tests their ScriptContext. The supplier builds a new GameState from the fields each
 * time it is called, not once when the context is made, so a test changes what the modules read
 * simply by assigning hitpoints or location, or by editing the lists between calls.
 */
package com.raldanor.api.game;

import com.raldanor.api.ScriptContext;
import com.raldanor.core.ActionResult;
import com.raldanor.core.BotAction;
import com.raldanor.core.GameGroundItem;
import com.raldanor.core.GameItem;
import com.raldanor.core.GameNpc;
import com.raldanor.core.GamePlayer;
import com.raldanor.core.GameState;
import com.raldanor.core.GameWidget;
import com.raldanor.core.WorldPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The game client's part in the tests: a state the test fills in, and a sink that records each
 * action and accepts it.
 */
final class Game {
    WorldPoint location = new WorldPoint(3200, 3200, 0);
    int hitpoints = 99;
    int maxHitpoints = 99;
    final Map<String, Integer> varps = new HashMap<>();
    final List<GameNpc> npcs = new ArrayList<>();
    final List<GamePlayer> players = new ArrayList<>();
    final List<GameGroundItem> groundItems = new ArrayList<>();
    final List<GameItem> equipment = new ArrayList<>();
    final List<GameItem> inventory = new ArrayList<>();
    final List<GameWidget> widgets = new ArrayList<>();
    final List<BotAction> actions = new ArrayList<>();
    /**
     * The lists and map go into GameState as they are, not copied, so an edit made after one read
     * shows up in the next.
     */
    final ScriptContext context = new ScriptContext(
            () -> new GameState(location, hitpoints, maxHitpoints, varps, npcs, players, groundItems,
                    equipment, inventory, widgets),
            action -> {
                actions.add(action);
                // Every action is accepted, with its own description as the message.
                return ActionResult.accepted(action.description());
            });

    static WorldPoint at(int x, int y) {
        return new WorldPoint(x, y, 0);
    }

    static GameWidget widget(int id, int groupId, int index, String text, int itemId, String... actions) {
        // Name and text both take text, childId is id % 100 (59301 gives 1), quantity is 1, and
        // the widget is always visible.
        return new GameWidget(id, groupId, id % 100, index, text, text, List.of(actions), itemId, 1, true);
    }

    /**
     * The one action recorded so far, checked to be the only one.
     */
    BotAction onlyAction() {
        assertEquals(1, actions.size(), () -> "actions: " + actions);
        return actions.get(0);
    }
}
