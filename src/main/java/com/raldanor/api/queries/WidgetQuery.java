/*
 * Narrows a list of Widget views by visibility, group, item id or text, then hands back the first
 * one left. Filters can chain in any order, since each only keeps matches.
 */
package com.raldanor.api.queries;

import com.raldanor.api.util.Text;
import com.raldanor.api.wrappers.Widget;

import java.util.List;
import java.util.function.Predicate;

/**
 * Each filter narrows this query in place and returns it.
 */
public final class WidgetQuery {
    private List<Widget> widgets;

    public WidgetQuery(List<Widget> widgets) {
        this.widgets = widgets;
    }

    /**
     * Replaces the list with a filtered copy, so the list given to the constructor stays as it
     * was.
     */
    public WidgetQuery filter(Predicate<Widget> predicate) {
        widgets = widgets.stream().filter(predicate).toList();
        return this;
    }

    public WidgetQuery usable() {
        return filter(Widget::isVisible);
    }

    public WidgetQuery withGroupId(int groupId) {
        return filter(widget -> widget.getGroupId() == groupId);
    }

    public WidgetQuery withItemId(int itemId) {
        return filter(widget -> widget.getItemId() == itemId);
    }

    public WidgetQuery containsText(String text) {
        // Both sides are normalised, so "Special:  ON" contains "special: on", and an empty search
        // text matches every widget.
        return filter(widget -> Text.normalize(widget.getText()).contains(Text.normalize(text)));
    }

    /**
     * Null when no widget is left.
     */
    public Widget first() {
        return widgets.isEmpty() ? null : widgets.get(0);
    }
}
