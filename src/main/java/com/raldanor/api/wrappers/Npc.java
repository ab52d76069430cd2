/*
 * Exposes one GameNpc record to scripts and queries. Every getter reads the record as given, and
 * the location feeds nearest-first sorting through Locatable.
 */
package com.raldanor.api.wrappers;

import com.raldanor.api.ScriptContext;
import com.raldanor.core.GameNpc;
import com.raldanor.core.WorldPoint;

import java.util.List;

/**
 * Read-only view of one NPC. Actions on it go through the modules, such as NPCs.itemOnNpc.
 */
public final class Npc implements Locatable {
    private final GameNpc npc;

    public Npc(ScriptContext context, GameNpc npc) {
        this.npc = npc;
    }

    /**
     * The index tells NPCs apart, while the id can be shared: several goblins in the tests have id
     * 3029 but different indexes.
     */
    public int getIndex() {
        return npc.index();
    }

    public int getId() {
        return npc.id();
    }

    public String getName() {
        return npc.name();
    }

    public List<String> getActions() {
        return npc.actions();
    }

    public boolean isDead() {
        return npc.dead();
    }

    @Override
    public WorldPoint getWorldLocation() {
        return npc.location();
    }
}
