package com.raldanor.api.game;

import com.raldanor.api.ScriptContext;
import com.raldanor.api.queries.NpcQuery;
import com.raldanor.api.wrappers.Item;
import com.raldanor.api.wrappers.Npc;
import com.raldanor.core.ActionResult;
import com.raldanor.core.ActionType;
import com.raldanor.core.BotAction;
import com.raldanor.core.WorldPoint;

import java.util.List;

import x.ApiModule;

public final class NPCs extends ApiModule {
    public NPCs(ScriptContext context) {
        super(context);
    }

    public NpcQuery query() {
        List<Npc> npcs = context.api().state().npcs().stream()
                .map(npc -> new Npc(context, npc))
                .toList();
        return new NpcQuery(npcs, context.api().state().location());
    }

    public Npc nearest(String... names) {
        return query().withName(names).nearestFirst();
    }

    public boolean hasLOS(Npc npc) {
        // True whenever the distance is below Integer.MAX_VALUE. No other tile check is made.
        return npc != null && npc.distanceTo(context.api().state().location()) < Integer.MAX_VALUE;
    }

    public long getNearbyPlayerCount(Npc npc) {
        // WorldPoint.ZERO is treated as no location: an NPC there gives 0, and players there are
        // skipped.
        if (npc == null || npc.getWorldLocation().equals(WorldPoint.ZERO)) {
            return 0;
        }
        return context.api().state().players().stream()
                .filter(player -> !player.location().equals(WorldPoint.ZERO))
                .filter(player -> player.location().distanceTo(npc.getWorldLocation()) <= 10)
                .count();
    }

    public ActionResult itemOnNpc(Npc npc, Item item) {
        if (npc == null || item == null) {
            return ActionResult.rejected("NPC and item are required");
        }
        // Sends slot, id and name for both sides. The description reads as "item -> npc".
        return context.submit(BotAction.builder(ActionType.ITEM_ON_NPC, item.getName() + " -> " + npc.getName())
                .attribute("itemSlot", item.getSlot())
                .attribute("itemId", item.getId())
                .attribute("itemName", item.getName())
                .attribute("npcIndex", npc.getIndex())
                .attribute("npcId", npc.getId())
                .attribute("npcName", npc.getName())
                .build());
    }
}
