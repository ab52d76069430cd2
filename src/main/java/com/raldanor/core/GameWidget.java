/*
 * Raw widget from the client; Widgets.getItems treats an itemId of zero or below as no item.
 */
package com.raldanor.core;

import java.util.List;

public record GameWidget(int id, int groupId, int childId, int index, String name, String text, List<String> actions,
                         int itemId, int itemQuantity, boolean visible) {
}
