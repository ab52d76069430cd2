/*
 * Wraps one GameWidget. Getters read the record, and interact turns a 1-based option into an
 * INTERACT_WIDGET action that names the widget by id, group, child and index, then submits it
 * through the context.
 */
package com.raldanor.api.wrappers;

import com.raldanor.api.ScriptContext;
import com.raldanor.core.ActionResult;
import com.raldanor.core.ActionType;
import com.raldanor.core.BotAction;
import com.raldanor.core.GameWidget;

import java.util.List;

public final class Widget {
    private final ScriptContext context;
    private final GameWidget widget;

    public Widget(ScriptContext context, GameWidget widget) {
        this.context = context;
        this.widget = widget;
    }

    public int getId() {
        return widget.id();
    }

    public int getGroupId() {
        return widget.groupId();
    }

    public int getChildId() {
        return widget.childId();
    }

    public int getIndex() {
        return widget.index();
    }

    public String getName() {
        return widget.name();
    }

    public String getText() {
        return widget.text();
    }

    public List<String> getActions() {
        return widget.actions();
    }

    public int getItemId() {
        return widget.itemId();
    }

    public int getItemQuantity() {
        return widget.itemQuantity();
    }

    public boolean isVisible() {
        return widget.visible();
    }

    /**
     * Option counts from 1, as in Shop: option 1 is the first action.
     */
    public ActionResult interact(int option) {
        List<String> actions = getActions();
        // An option outside 1 to actions.size() still submits, just with no option text. For
        // example, on actions ["Use"], option 1 gives "Use" and option 2 gives none.
        String optionText = option >= 1 && option <= actions.size() ? actions.get(option - 1) : "";
        // The description is the widget's name. The attributes go in the order widgetId, groupId,
        // childId, index, option, optionText, which CombatTest compares as a map.
        return context.submit(BotAction.builder(ActionType.INTERACT_WIDGET, getName())
                .attribute("widgetId", getId())
                .attribute("groupId", getGroupId())
                .attribute("childId", getChildId())
                .attribute("index", getIndex())
                .attribute("option", option)
                .attribute("optionText", optionText)
                .build());
    }
}
