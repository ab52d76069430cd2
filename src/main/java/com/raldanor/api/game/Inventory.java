/*
 * Wraps the current inventory items as Item views and finds one by id or by name.
 */
package com.raldanor.api.game;

import com.raldanor.api.ScriptContext;
import com.raldanor.api.queries.ItemQuery;
import com.raldanor.api.util.Text;
import com.raldanor.api.wrappers.Item;

import x.ApiModule;

public final class Inventory extends ApiModule {
    public Inventory(ScriptContext context) {
        super(context);
    }

    /**
     * Reads the state anew and wraps every item again, so build a fresh query each time rather
     * than keeping one.
     */
    public ItemQuery query() {
        return new ItemQuery(context.api().state().inventoryItems().stream()
                .map(item -> new Item(context, item))
                .toList());
    }

    public Item getItem(int id) {
        return query().first(item -> item.getId() == id);
    }

    /**
     * Names match after Text.normalize, so "abyssal  WHIP" finds "Abyssal whip"; null when nothing
     * matches.
     */
    public Item getItem(String name) {
        return query().first(item -> Text.equals(item.getName(), name));
    }
}
