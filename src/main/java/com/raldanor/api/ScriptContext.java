/*
 * Joins the two halves a caller supplies. Reads go through the state supplier, which ScriptApi
 * calls on every state() request. Writes go through submit, which passes each BotAction straight
 * to the action function and returns its ActionResult unchanged.
 */
package com.raldanor.api;

import com.raldanor.core.ActionResult;
import com.raldanor.core.BotAction;
import com.raldanor.core.GameState;

import java.util.function.Function;
import java.util.function.Supplier;

/**
 * What a script runs against. The game client is not part of this library: its caller hands in
 * the state it reads and the sink that carries out each action.
 */
public final class ScriptContext {
    private final Function<BotAction, ActionResult> actions;
    private final ScriptApi api;

    public ScriptContext(Supplier<GameState> state, Function<BotAction, ActionResult> actions) {
        this.actions = actions;
        this.api = new ScriptApi(this, state);
    }

    public ScriptApi api() {
        return api;
    }

    public ActionResult submit(BotAction action) {
        return actions.apply(action);
    }
}
