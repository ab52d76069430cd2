/*
 * Holds a fixed list of Item views and returns the first one, in list order, that satisfies a
 * predicate. Unlike the other queries it never narrows or replaces its list.
 */
package com.raldanor.api.queries;

import com.raldanor.api.wrappers.Item;

import java.util.List;
import java.util.function.Predicate;

public final class ItemQuery {
    private final List<Item> items;

    public ItemQuery(List<Item> items) {
        this.items = items;
    }

    /**
     * Null when no item matches.
     */
    public Item first(Predicate<Item> predicate) {
        return items.stream().filter(predicate).findFirst().orElse(null);
    }
}
