/*
 * Raw NPC from the client, with its dead and interacting-with-local-player flags.
 */
package com.raldanor.core;

import java.util.List;

public record GameNpc(int index, int id, String name, WorldPoint location, List<String> actions, boolean dead,
                      boolean interactingWithLocalPlayer) {
}
