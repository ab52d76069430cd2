/*
 * Raw player from the client, which carries only a location.
 */
package com.raldanor.core;

public record GamePlayer(WorldPoint location) {
}
