/*
 * Builds the modules a script reaches through context.api() and hands back the same instances
 * every time; only the game state is fetched through the supplier, on each state() call.
 */
package com.raldanor.api;

import com.raldanor.api.game.Inventory;
import com.raldanor.api.game.NPCs;
import com.raldanor.api.game.Widgets;
import com.raldanor.core.GameState;

import java.util.function.Supplier;

/**
 * The modules the others build on, made once per context.
 */
public final class ScriptApi {
    private final Supplier<GameState> state;
    private final NPCs npcs;
    private final Widgets widgets;
    private final Inventory inventory;

    /**
     * This runs inside ScriptContext's constructor before that context's api field is set, so a
     * module built here may store the context but would get null if it called context.api() now.
     */
    ScriptApi(ScriptContext context, Supplier<GameState> state) {
        this.state = state;
        this.npcs = new NPCs(context);
        this.widgets = new Widgets(context);
        this.inventory = new Inventory(context);
    }

    /**
     * Read anew on every call, so each check sees the game as it is now.
     */
    public GameState state() {
        return state.get();
    }

    public NPCs npcs() {
        return npcs;
    }

    public Widgets widgets() {
        return widgets;
    }

    public Inventory inventory() {
        return inventory;
    }
}
