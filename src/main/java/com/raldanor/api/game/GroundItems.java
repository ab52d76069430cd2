package com.raldanor.api.game;

import com.raldanor.api.ScriptContext;
import com.raldanor.api.queries.GroundItemQuery;
import com.raldanor.api.wrappers.GroundItem;

import java.util.LinkedHashSet;
import java.util.List;

import x.ApiModule;

public final class GroundItems extends ApiModule {
    /**
     * Always empty. LOOT_LIST() below reads the live ground items instead.
     */
    public static final List<String> LOOT_LIST = List.of();

    public GroundItems(ScriptContext context) {
        super(context);
    }

    public GroundItemQuery query() {
        // Snapshot taken at call time. A later state change needs a new query.
        List<GroundItem> items = context.api().state().groundItems().stream()
                .map(item -> new GroundItem(context, item))
                .toList();
        return new GroundItemQuery(items, context.api().state().location());
    }

    public List<String> LOOT_LIST() {
        // Keeps first-seen order and drops duplicate names. Names are trimmed and blank ones
        // skipped.
        LinkedHashSet<String> names = new LinkedHashSet<>();
        context.api().state().groundItems().stream()
                .map(item -> item.name().trim())
                .filter(name -> !name.isBlank())
                .forEach(names::add);
        return List.copyOf(names);
    }

    public GroundItem nearest(String... names) {
        return query().withName(names).nearestFirst();
    }
}
