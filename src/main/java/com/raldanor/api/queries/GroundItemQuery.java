/*
 * Query over ground items: withName compares against each item's name, and nearestFirst measures
 * from the origin passed in.
 */
package com.raldanor.api.queries;

import com.raldanor.api.wrappers.GroundItem;
import com.raldanor.core.WorldPoint;

import java.util.List;

public final class GroundItemQuery extends LocatableQuery<GroundItem, GroundItemQuery> {
    public GroundItemQuery(List<GroundItem> items, WorldPoint origin) {
        super(items, origin, GroundItem::getName);
    }
}
