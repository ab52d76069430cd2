/*
 * Checks Pathing's position, run and walking reads and actions against a Game that starts at
 * 3200,3200 on plane 0. Each test sets varps or widgets and then inspects what Pathing reads or
 * the recorded actions.
 */
package com.raldanor.api.game;

import com.raldanor.core.ActionType;
import com.raldanor.core.BotAction;
import com.raldanor.core.WorldPoint;

import java.util.Map;

import org.junit.jupiter.api.Test;

import static com.raldanor.api.game.Game.at;
import static com.raldanor.api.game.Game.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PathingTest {
    private final Game game = new Game();
    private final Pathing pathing = new Pathing(game.context);

    @Test
    void position() {
        assertEquals(at(3200, 3200), pathing.getLocation());
        // dx is 3 and dy is 4, so the larger, 4, is the distance; the same x,y on another plane
        // gives Integer.MAX_VALUE.
        assertEquals(4, pathing.distanceTo(at(3197, 3204)));
        assertEquals(Integer.MAX_VALUE, pathing.distanceTo(new WorldPoint(3200, 3200, 1)));
        // 0,0 on the player's plane is expected to be walkable while the player's own x,y on plane
        // 2 is not, so the plane decides here.
        assertTrue(pathing.walkable(at(0, 0)));
        assertFalse(pathing.walkable(new WorldPoint(3200, 3200, 2)));
        assertFalse(pathing.isMoving());
        game.varps.put("MOVING", 1);
        assertTrue(pathing.isMoving());
    }

    @Test
    void run() {
        game.varps.put("RUN_ENERGY", 42);
        game.varps.put("RUN_ENABLED", 0);
        game.widgets.add(widget(14901, 149, 0, "Rune axe", 1359, "Use"));
        // The first widget holds an item, so toggleRun must pick the run orb, whose option text is
        // Toggle Run.
        game.widgets.add(widget(16001, 160, 0, "Run orb", -1, "Toggle Run"));
        assertEquals(42, pathing.getRunEnergy());
        assertFalse(pathing.isRunEnabled());

        assertTrue(pathing.toggleRun(true).accepted());
        assertEquals("Toggle Run", game.onlyAction().attributes().get("optionText"));
        // Turning run off while it is already off submits nothing.
        assertTrue(pathing.toggleRun(false).accepted());
        assertEquals(1, game.actions.size());
    }

    @Test
    void walk() {
        // Each of the three walk calls submits one MOVE_TO, whose description is x,y,plane and
        // whose attributes are x, y and plane.
        assertTrue(pathing.walkToTile(new WorldPoint(3210, 3220, 1)).accepted());
        pathing.walkPoint(at(1, 2));
        pathing.walkMiniMap(at(3, 4));
        BotAction first = game.actions.get(0);
        assertEquals(ActionType.MOVE_TO, first.type());
        assertEquals("3210,3220,1", first.description());
        assertEquals(Map.of("x", 3210, "y", 3220, "plane", 1), first.attributes());
        assertEquals(Map.of("x", 3, "y", 4, "plane", 0), game.actions.get(2).attributes());
        // A null target is rejected and adds no action.
        assertFalse(pathing.walkToTile(null).accepted());
        assertEquals(3, game.actions.size());
    }

    @Test
    void rawRunVarpCountsOnlyOneAndThreeAsRunning() {
        // The widget says on, then VARP_173 overrides it, counting 3 as on and 2 as off; the named
        // RUN_ENABLED overrides both.
        game.widgets.add(widget(16001, 160, 0, "Run: on", -1));
        assertTrue(pathing.isRunEnabled());
        game.varps.put("VARP_173", 2);
        assertFalse(pathing.isRunEnabled());
        game.varps.put("VARP_173", 3);
        assertTrue(pathing.isRunEnabled());
        game.varps.put("RUN_ENABLED", 0);
        assertFalse(pathing.isRunEnabled());
    }

    @Test
    void runEnergyIsClampedAndMinusOneWhenUnknown() {
        // With neither a varp nor a run widget, energy reads as -1. The widget's 250% and
        // out-of-range varp values are capped to 0 to 100.
        assertEquals(-1, pathing.getRunEnergy());
        game.widgets.add(widget(16001, 160, 0, "Run 250%", -1));
        assertEquals(100, pathing.getRunEnergy());
        game.varps.put("RUN_ENERGY", -3);
        assertEquals(0, pathing.getRunEnergy());
        game.varps.put("RUN_ENERGY", 130);
        assertEquals(100, pathing.getRunEnergy());
    }
}
