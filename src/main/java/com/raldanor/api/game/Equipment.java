package com.raldanor.api.game;

import com.raldanor.api.ScriptContext;
import com.raldanor.api.wrappers.Item;
import com.raldanor.core.ActionResult;
import com.raldanor.core.GameItem;

import java.util.List;

import x.ApiModule;

public final class Equipment extends ApiModule {
    private static final List<String> EQUIP_ACTIONS = List.of("Wield", "Wear", "Equip");

    public Equipment(ScriptContext context) {
        super(context);
    }

    /**
     * Tries names in order and skips those not in the inventory. Returns the first accepted
     * result, otherwise the last rejection. If no item was found at all, it returns the not-found
     * rejection.
     */
    public ActionResult equip(String... itemNames) {
        ActionResult last = ActionResult.rejected("Inventory item not found for equipment loadout");
        for (String itemName : itemNames) {
            Item item = findItem(itemName);
            if (item == null) {
                continue;
            }
            last = equip(item);
            if (last.accepted()) {
                return last;
            }
        }
        return last;
    }

    public ActionResult equip(Item item) {
        if (item == null) {
            return ActionResult.rejected("Equipment item is required");
        }
        // An item with no listed actions gets "Wear" without any check. An item with actions must
        // offer one from EQUIP_ACTIONS, tried in list order.
        String action = "Wear";
        if (!item.getActions().isEmpty()) {
            action = null;
            for (String candidate : EQUIP_ACTIONS) {
                if (item.hasAction(candidate)) {
                    action = candidate;
                    break;
                }
            }
        }
        if (action == null) {
            return ActionResult.rejected("No equipment action found for " + item.getName());
        }
        return item.interact(action);
    }

    public boolean hasLoadoutItem(String... itemNames) {
        for (String itemName : itemNames) {
            if (findItem(itemName) != null) {
                return true;
            }
        }
        return false;
    }

    public int getPlayerWeaponType() {
        // Id of the item in equipment slot 3, or -1 if that slot is empty.
        return context.api().state().equipmentItems().stream()
                .filter(item -> item.slot() == 3)
                .mapToInt(GameItem::id)
                .findFirst()
                .orElse(-1);
    }

    // Numeric text is looked up as an item id, anything else as a name.
    private Item findItem(String itemName) {
        if (itemName == null || itemName.isBlank()) {
            return null;
        }
        // " 4151 " is trimmed and looked up as id 4151. "Bronze sword" fails to parse and is
        // looked up by name.
        String normalized = itemName.trim();
        try {
            return context.api().inventory().getItem(Integer.parseInt(normalized));
        } catch (NumberFormatException ignored) {
            return context.api().inventory().getItem(normalized);
        }
    }
}
