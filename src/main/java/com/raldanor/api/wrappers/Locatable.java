/*
 * Gives anything with a world location a tile distance, measured by WorldPoint.distanceTo.
 */
package com.raldanor.api.wrappers;

import com.raldanor.core.WorldPoint;

public interface Locatable {
    WorldPoint getWorldLocation();

    default int distanceTo(WorldPoint point) {
        return getWorldLocation().distanceTo(point);
    }
}
