/*
 * Exposes a ground item's name and location so that GroundItemQuery can filter by name and sort by
 * distance. It holds only the GameGroundItem record, and each getter reads straight from it.
 */
package com.raldanor.api.wrappers;

import com.raldanor.api.ScriptContext;
import com.raldanor.core.GameGroundItem;
import com.raldanor.core.WorldPoint;

/**
 * Read-only view of one item lying on the ground.
 */
public final class GroundItem implements Locatable {
    private final GameGroundItem item;

    public GroundItem(ScriptContext context, GameGroundItem item) {
        this.item = item;
    }

    public String getName() {
        return item.name();
    }

    @Override
    public WorldPoint getWorldLocation() {
        return item.location();
    }
}
