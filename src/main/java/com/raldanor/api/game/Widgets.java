/*
 * Turns the state's widgets into Widget views for querying, and reads the items shown inside a
 * widget group as Item views whose slot is the widget index.
 */
package com.raldanor.api.game;

import com.raldanor.api.ScriptContext;
import com.raldanor.api.queries.WidgetQuery;
import com.raldanor.api.wrappers.Item;
import com.raldanor.api.wrappers.Widget;
import com.raldanor.core.GameItem;

import java.util.List;

import x.ApiModule;

public final class Widgets extends ApiModule {
    public Widgets(ScriptContext context) {
        super(context);
    }

    public WidgetQuery query() {
        return new WidgetQuery(context.api().state().widgets().stream()
                .map(widget -> new Widget(context, widget))
                .toList());
    }

    /**
     * The items shown in the container's group, one for each widget holding an item. The slot is
     * the widget's index, which Shop.buy matches the widget by.
     */
    public List<Item> getItems(Widget container) {
        // Matches by group only, so an item widget anywhere in the container's group is returned,
        // the container included if it holds one. An itemId of zero or below, such as -1, counts
        // as no item and is skipped.
        return context.api().state().widgets().stream()
                .filter(widget -> widget.groupId() == container.getGroupId() && widget.itemId() > 0)
                .map(widget -> new Item(context, new GameItem(widget.itemId(), widget.name(),
                        widget.itemQuantity(), widget.index(), widget.actions())))
                .toList();
    }
}
