/*
 * Shared filtering for queries over things with a location. A subclass passes its list, the point
 * that distances are measured from, and how to read each item's name. Filters then chain, each one
 * replacing the list with a narrowed copy before nearestFirst picks from what is left.
 */
package com.raldanor.api.queries;

import com.raldanor.api.util.Text;
import com.raldanor.api.wrappers.Locatable;
import com.raldanor.core.WorldPoint;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * What NpcQuery and GroundItemQuery share: each filter narrows this query in place and returns it.
 */
public abstract class LocatableQuery<T extends Locatable, Q extends LocatableQuery<T, Q>> {
    private final WorldPoint origin;
    private final Function<T, String> name;
    private List<T> items;

    LocatableQuery(List<T> items, WorldPoint origin, Function<T, String> name) {
        this.items = items;
        this.origin = origin;
        this.name = name;
    }

    /**
     * Builds a new list instead of removing from the old one, so the list passed to the
     * constructor is never changed. The cast holds because each subclass names itself as Q.
     */
    @SuppressWarnings("unchecked")
    final Q keep(Predicate<T> predicate) {
        items = items.stream().filter(predicate).toList();
        return (Q) this;
    }

    public Q withName(String... names) {
        // Keeps an item whose normalised name equals any of the normalised names; calling it with
        // no names keeps nothing.
        return keep(item -> Arrays.stream(names).anyMatch(candidate -> Text.equals(name.apply(item), candidate)));
    }

    /**
     * The one nearest to the origin, the first of equals; null when none is left.
     */
    public T nearestFirst() {
        // An item on a different plane from the origin, or any item when the origin is null,
        // measures Integer.MAX_VALUE, so it is picked only when nothing nearer is left.
        return items.stream().min(Comparator.comparingInt(item -> item.distanceTo(origin))).orElse(null);
    }
}
