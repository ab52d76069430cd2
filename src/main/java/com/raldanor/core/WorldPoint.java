/*
 * Tile coordinate with a plane, where ZERO is 0,0 on plane 0.
 */
package com.raldanor.core;

public record WorldPoint(int x, int y, int plane) {
    public static final WorldPoint ZERO = new WorldPoint(0, 0, 0);

    /**
     * Tiles apart, the larger of |dx| and |dy|. Another plane or no point is unreachable, so it
     * gives Integer.MAX_VALUE.
     */
    public int distanceTo(WorldPoint other) {
        if (other == null || other.plane != plane) {
            return Integer.MAX_VALUE;
        }
        // From 3200,3200 to 3197,3204, dx is 3 and dy is 4, so the distance is 4; diagonal steps
        // count the same as straight ones.
        return Math.max(Math.abs(other.x - x), Math.abs(other.y - y));
    }
}
