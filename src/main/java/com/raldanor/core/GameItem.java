/*
 * Raw item from the client; Item.interact sends its slot along with its id and name.
 */
package com.raldanor.core;

import java.util.List;

public record GameItem(int id, String name, int quantity, int slot, List<String> actions) {
}
