/*
 * Wraps one GameItem for scripts, with getters that read straight from the record. interact builds
 * an INTERACT_ITEM action carrying the slot, id, name and action, then submits it through the
 * context and returns the client's result.
 */
package com.raldanor.api.wrappers;

import com.raldanor.api.ScriptContext;
import com.raldanor.api.util.Text;
import com.raldanor.core.ActionResult;
import com.raldanor.core.ActionType;
import com.raldanor.core.BotAction;
import com.raldanor.core.GameItem;

import java.util.List;

public final class Item {
    private final ScriptContext context;
    private final GameItem item;

    public Item(ScriptContext context, GameItem item) {
        this.context = context;
        this.item = item;
    }

    public int getId() {
        return item.id();
    }

    public String getName() {
        return item.name();
    }

    public int getSlot() {
        return item.slot();
    }

    public List<String> getActions() {
        return item.actions();
    }

    /**
     * Matches after normalising, so hasAction("wear") is true for an item offering "Wear"; an item
     * with no actions gives false.
     */
    public boolean hasAction(String action) {
        return item.actions().stream().anyMatch(candidate -> Text.equals(candidate, action));
    }

    /**
     * Submits without checking hasAction and sends the action text as given. The description joins
     * action and name with a space, as in "Wield Abyssal whip".
     */
    public ActionResult interact(String action) {
        // Named as NPCs.itemOnNpc names the item's side.
        return context.submit(BotAction.builder(ActionType.INTERACT_ITEM, action + " " + getName())
                .attribute("itemSlot", getSlot())
                .attribute("itemId", getId())
                .attribute("itemName", getName())
                .attribute("action", action)
                .build());
    }
}
