/*
 * Raw ground item from the client, giving its name and the tile it lies on.
 */
package com.raldanor.core;

public record GameGroundItem(String name, WorldPoint location) {
}
