/*
 * Adds NPC filters to LocatableQuery: by any of several ids, by an offered action compared after
 * normalising, and by not being dead. Each one narrows the same query and returns it for chaining.
 */
package com.raldanor.api.queries;

import com.raldanor.api.util.Text;
import com.raldanor.api.wrappers.Npc;
import com.raldanor.core.WorldPoint;

import java.util.Arrays;
import java.util.List;

public final class NpcQuery extends LocatableQuery<Npc, NpcQuery> {
    public NpcQuery(List<Npc> npcs, WorldPoint origin) {
        super(npcs, origin, Npc::getName);
    }

    public NpcQuery withId(int... ids) {
        return keep(npc -> Arrays.stream(ids).anyMatch(id -> id == npc.getId()));
    }

    public NpcQuery withOption(String option) {
        return keep(npc -> npc.getActions().stream().anyMatch(action -> Text.equals(action, option)));
    }

    public NpcQuery alive() {
        return keep(npc -> !npc.isDead());
    }
}
