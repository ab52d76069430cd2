/*
 * Checks the shop API against a Game fixture that holds widgets and records the actions sent. Each
 * test seeds a title, a close button and two stock slots in group 300, then buys, sells, queries
 * or closes the shop and inspects the BotAction list it produced. Refused calls are expected to
 * add no action, so the size of game.actions shows which calls got through.
 */
package com.raldanor.api.game;

import com.raldanor.api.wrappers.Item;
import com.raldanor.core.ActionType;
import com.raldanor.core.BotAction;
import com.raldanor.core.GameItem;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.raldanor.api.game.Game.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ShopTest {
    private final Game game = new Game();
    /**
     * The shop reads through game.context, so it sees widgets added to game after it was built,
     * such as the ones setUp adds.
     */
    private final Shop shop = new Shop(game.context);

    @BeforeEach
    void openShop() {
        // The third widget argument becomes the slot index, so Bronze axe is expected at slot 1.
        game.widgets.add(widget(30001, 300, 0, "General Store Shop", -1));
        game.widgets.add(widget(30002, 300, 1, "Close", -1, "Close"));
        game.widgets.add(widget(30010, 300, 0, "Rune axe", 1359, "Buy 1", "Buy 5", "Buy 10", "Buy 50"));
        game.widgets.add(widget(30011, 300, 1, "Bronze axe", 1351, "Buy 1", "Buy 5", "Buy 10", "Buy 50"));
    }

    @Test
    void shopView() {
        assertTrue(shop.isOpen());
        Item axe = shop.query().first(item -> item.getId() == 1351);
        assertEquals("Bronze axe", axe.getName());
        assertEquals(1, axe.getSlot());
        assertNull(shop.query().first(item -> item.getId() == 526));

        assertTrue(shop.close().accepted());
        // Closing sends an action on the widget whose action is Close, 30002.
        assertEquals(30002, game.onlyAction().attributes().get("widgetId"));
        game.widgets.clear();
        assertFalse(shop.isOpen());
        // Once the widgets are gone the shop reports closed, and close is refused rather than
        // sent.
        assertFalse(shop.close().accepted());
    }

    @Test
    void buy() {
        // Name matching ignores case. Quantity 3 becomes option 3, which picks the slot's third
        // action, Buy 10.
        assertTrue(shop.buy("rune AXE", 3));
        BotAction buy = game.onlyAction();
        assertEquals(ActionType.INTERACT_WIDGET, buy.type());
        assertEquals("Rune axe", buy.description());
        // childId 10 and index 0 both appear, so the slot index is sent separately from the child
        // id.
        assertEquals(Map.of("widgetId", 30010, "groupId", 300, "childId", 10, "index", 0, "option", 3,
                "optionText", "Buy 10", "opcode", 867, "identifier", 1359, "itemId", 1359, "itemQuantity", 1),
                buy.attributes());
        assertTrue(shop.buy(1351, 1));
        assertTrue(shop.buy(item -> item.getName().startsWith("Bronze"), 2));
        assertTrue(shop.buy(shop.query().first(item -> item.getId() == 1351), 4));
        // Item 526 has no shop slot, so buy returns false and records nothing; four of the five
        // calls reach game.actions.
        assertFalse(shop.buy(526, 1));
        assertEquals(4, game.actions.size());
    }

    @Test
    void sellThroughTheShopInventory() {
        game.inventory.add(new GameItem(526, "Bones", 3, 4, List.of("Bury")));
        // The widget's index 4 matches the bag item's slot 4, and the sells below go through this
        // widget rather than through the item's own Bury action.
        game.widgets.add(widget(30101, 301, 4, "Bones", 526, "Value", "Sell 1", "Sell 5"));
        assertTrue(shop.sell("bones", 2));
        assertTrue(shop.sell(526, 1));
        assertTrue(shop.sell(item -> item.getSlot() == 4, 3));
        // Each quantity picks the widget action at that position: 2 gives Sell 1, 1 gives Value, 3
        // gives Sell 5.
        assertEquals(List.of("Sell 1", "Value", "Sell 5"), game.actions.stream()
                .map(action -> action.attributes().get("optionText")).toList());
        assertEquals(30101, game.actions.get(2).attributes().get("widgetId"));
        // Feather is in neither the inventory nor the shop inventory, so the sell is refused.
        assertFalse(shop.sell("Feather", 1));
    }

    @Test
    void sellWithoutAShopWidgetUsesTheItemsOwnOption() {
        game.inventory.add(new GameItem(526, "Bones", 3, 4, List.of("Sell 1", "Sell 10")));
        // Without a group 301 widget the sell falls back to an INTERACT_ITEM on the bag item:
        // quantity 3 resolves to its Sell 10 action, while quantity 2 finds no action and is
        // refused.
        assertTrue(shop.sell(526, 3));
        assertFalse(shop.sell(526, 2));
        BotAction sell = game.onlyAction();
        assertEquals(ActionType.INTERACT_ITEM, sell.type());
        assertEquals("Sell 10", sell.attributes().get("action"));
    }

    @Test
    void optionIsClampedToOneThroughFive() {
        // Quantity 0 is raised to option 1 and 7 is cut to option 5; option 5 sends Buy All
        // although the widget lists only four actions, so that text does not come from the widget.
        assertTrue(shop.buy(1359, 0));
        assertTrue(shop.buy(1359, 7));
        assertEquals(Map.of("option", 1, "optionText", "Buy 1", "opcode", 632),
                subset(game.actions.get(0)));
        assertEquals(Map.of("option", 5, "optionText", "Buy All", "opcode", 53),
                subset(game.actions.get(1)));
    }

    @Test
    void buyIgnoresTheSameItemInAnotherSlot() {
        // Removes the setUp slot for 1359, so the only shop slot for it is the one added below at
        // index 2.
        game.widgets.removeIf(widget -> widget.itemId() == 1359);
        // The same item id outside the shop group: at the shop slot's index 2, and at index 5.
        game.widgets.add(widget(14902, 149, 2, "Rune axe", 1359, "Use"));
        game.widgets.add(widget(30012, 300, 2, "Rune axe", 1359, "Buy 1"));
        game.widgets.add(widget(14900, 149, 5, "Rune axe", 1359, "Use"));
        Item axe = shop.query().first(item -> item.getId() == 1359);
        assertTrue(shop.buy(axe, 1));
        // The shop's own slot is used, not 14902, which has the same index in group 149.
        assertEquals(30012, game.onlyAction().attributes().get("widgetId"));
        game.widgets.removeIf(widget -> widget.id() == 30012);
        // With the shop slot gone, the group 149 widgets with the same item id, one even at the
        // same index, are not used, so the buy fails and adds no action.
        assertFalse(shop.buy(axe, 1));
        assertEquals(1, game.actions.size());
    }

    /**
     * Keeps only the three attributes that depend on the option and drops the widget and item
     * fields.
     */
    private static Map<String, Object> subset(BotAction action) {
        return Map.of("option", action.attributes().get("option"),
                "optionText", action.attributes().get("optionText"),
                "opcode", action.attributes().get("opcode"));
    }
}
