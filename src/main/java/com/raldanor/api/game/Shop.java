package com.raldanor.api.game;

import com.raldanor.api.ScriptContext;
import com.raldanor.api.queries.ItemQuery;
import com.raldanor.api.util.Text;
import com.raldanor.api.wrappers.Item;
import com.raldanor.api.wrappers.Widget;
import com.raldanor.core.ActionResult;
import com.raldanor.core.ActionType;
import com.raldanor.core.BotAction;

import java.util.List;
import java.util.function.Predicate;

import x.ApiModule;

public final class Shop extends ApiModule {
    /**
     * Indexed by option minus one. The array length fixes the valid option range at 1..5.
     */
    private static final int[] OPCODES = {632, 78, 867, 431, 53};

    public Shop(ScriptContext context) {
        super(context);
    }

    public boolean isOpen() {
        return findShopWidget() != null;
    }

    public ActionResult close() {
        Widget shop = findShopWidget();
        if (shop == null) {
            return ActionResult.rejected("Shop is not open");
        }
        // The close search is limited to the shop widget's group. Without a match, the shop widget
        // itself is clicked.
        Widget close = context.api().widgets().query()
                .withGroupId(shop.getGroupId())
                .containsText("Close")
                .usable()
                .first();
        if (close != null) {
            return close.interact(1);
        }
        return shop.interact(1);
    }

    public ItemQuery query() {
        Widget shop = findShopWidget();
        // With no shop found, the query is empty rather than null.
        List<Item> items = shop == null ? List.of() : context.api().widgets().getItems(shop);
        return new ItemQuery(items);
    }

    public boolean buy(int itemId, int amount) {
        return buy(item -> item.getId() == itemId, amount);
    }

    public boolean buy(String itemName, int amount) {
        return buy(item -> Text.equals(item.getName(), itemName), amount);
    }

    public boolean buy(Predicate<Item> predicate, int amount) {
        Item item = predicate == null ? null : query().first(predicate);
        return buy(item, amount);
    }

    public boolean buy(Item item, int amount) {
        Widget shop = findShopWidget();
        if (item == null || shop == null) {
            return false;
        }
        // Must match the shop's group, the item id and the slot as widget index, so neither the
        // same item in another slot nor an inventory widget at that index is used.
        Widget widget = context.api().widgets().query()
                .withGroupId(shop.getGroupId())
                .withItemId(item.getId())
                .filter(candidate -> candidate.getIndex() == item.getSlot())
                .first();
        if (widget == null) {
            return false;
        }
        return interactShop(widget, amount, "Buy").accepted();
    }

    public boolean sell(int itemId, int amount) {
        return sell(item -> item.getId() == itemId, amount);
    }

    public boolean sell(String itemName, int amount) {
        return sell(item -> Text.equals(item.getName(), itemName), amount);
    }

    public boolean sell(Predicate<Item> predicate, int amount) {
        Item item = predicate == null ? null : context.api().inventory().query().first(predicate);
        return sell(item, amount);
    }

    public boolean sell(Item item, int amount) {
        if (item == null) {
            return false;
        }
        Widget inventoryWidget = context.api().widgets().query()
                .withItemId(item.getId())
                .filter(candidate -> candidate.getIndex() == item.getSlot())
                .filter(candidate -> candidate.getActions().stream().anyMatch(action -> Text.normalize(action).startsWith("sell")))
                .usable()
                .first();
        if (inventoryWidget != null) {
            return interactShop(inventoryWidget, amount, "Sell").accepted();
        }
        // Here amount is an option slot, not a quantity. 1 or less gives "Sell 1", 2 gives "Sell
        // 5", 3 gives "Sell 10", and 4 or more gives "Sell All".
        String option = amount <= 1 ? "Sell 1" : amount == 2 ? "Sell 5" : amount == 3 ? "Sell 10" : "Sell All";
        return item.hasAction(option) && item.interact(option).accepted();
    }

    // The amount selects the option slot (1..5), each with its own opcode.
    private ActionResult interactShop(Widget widget, int amount, String fallbackVerb) {
        // Amount is clamped into 1..5: 0 gives option 1, 7 gives option 5, and 3 gives option 3
        // ("Buy 10" or "Sell 10").
        int option = Math.max(1, Math.min(OPCODES.length, amount));
        // Prefers the widget's own action text for that slot. A missing or blank entry falls back
        // to the generated label.
        String optionText = option <= widget.getActions().size() ? widget.getActions().get(option - 1) : "";
        if (optionText.isBlank()) {
            optionText = optionLabel(fallbackVerb, option);
        }
        return context.submit(BotAction.builder(ActionType.INTERACT_WIDGET, widget.getName())
                .attribute("widgetId", widget.getId())
                .attribute("groupId", widget.getGroupId())
                .attribute("childId", widget.getChildId())
                .attribute("index", widget.getIndex())
                .attribute("option", option)
                .attribute("optionText", optionText)
                .attribute("opcode", OPCODES[option - 1])
                .attribute("identifier", widget.getItemId())
                .attribute("itemId", widget.getItemId())
                .attribute("itemQuantity", widget.getItemQuantity())
                .build());
    }

    private static String optionLabel(String verb, int option) {
        // Option 2 gives "Buy 5", and options 5 and above give "Buy All".
        String suffix = switch (option) {
            case 1 -> " 1";
            case 2 -> " 5";
            case 3 -> " 10";
            case 4 -> " 50";
            default -> " All";
        };
        return verb + suffix;
    }

    private Widget findShopWidget() {
        // A usable widget containing "Shop" wins. Otherwise, any usable item widget offering a buy
        // action is taken as the shop.
        Widget shop = context.api().widgets().query().containsText("Shop").usable().first();
        if (shop != null) {
            return shop;
        }
        return context.api().widgets().query()
                .filter(widget -> widget.getItemId() > 0)
                .filter(widget -> widget.getActions().stream().anyMatch(action -> Text.normalize(action).startsWith("buy")))
                .usable()
                .first();
    }
}
