/*
 * Checks Combat against a Game whose state each test fills in and whose sink records every
 * submitted action. Each test changes varps, NPCs or widgets and then asserts what Combat reads or
 * which actions it submits. Several reads follow one order: a named varp wins over a raw VARP_
 * number, which wins over widget text.
 */
package com.raldanor.api.game;

import com.raldanor.api.game.Combat.AttackStyle;
import com.raldanor.api.wrappers.Npc;
import com.raldanor.core.ActionType;
import com.raldanor.core.BotAction;
import com.raldanor.core.GameNpc;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static com.raldanor.api.game.Game.at;
import static com.raldanor.api.game.Game.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CombatTest {
    private final Game game = new Game();
    private final Combat combat = new Combat(game.context);

    @Test
    void health() {
        // With a maximum of 99 and a current of 33, missing is 66; 33 of 99 is 33.3 percent, so
        // the check expects 33.
        game.hitpoints = 33;
        assertEquals(33, combat.getCurrentHealth());
        assertEquals(99, combat.getMaxHealth());
        assertEquals(66, combat.getMissingHealth());
        assertEquals(33, combat.getHealthPercent());
    }

    @Test
    void engagement() {
        GameNpc goblin = new GameNpc(5, 3029, "Goblin", at(3201, 3200), List.of("Attack"), false, false);
        game.npcs.add(goblin);
        assertFalse(combat.inCombat());

        // Setting the interacting-NPC varp to the goblin's index puts the player in combat and
        // makes isAttacking true for that goblin; index 6 makes it false.
        game.varps.put("LOCAL_INTERACTING_NPC_INDEX", 5);
        assertTrue(combat.inCombat());
        assertTrue(combat.isAttacking(new Npc(game.context, goblin)));
        game.varps.put("LOCAL_INTERACTING_NPC_INDEX", 6);
        assertFalse(combat.isAttacking(new Npc(game.context, goblin)));

        // With the varps cleared, an NPC whose last flag is true, meaning it is interacting with
        // the local player, is enough for inCombat.
        game.varps.clear();
        game.npcs.add(new GameNpc(6, 3029, "Goblin", at(3202, 3200), List.of("Attack"), false, true));
        assertTrue(combat.inCombat());
    }

    @Test
    void attackableTargetIsTheNearestLivingOneOfferingAttack() {
        // Index 1 is dead and index 2 lacks Attack. Index 3 is 5 tiles away. Index 4 is 3 tiles
        // away, with id 3030, a lower-case name and action, and a trailing space.
        game.npcs.add(new GameNpc(1, 3029, "Goblin", at(3201, 3200), List.of("Attack"), true, false));
        game.npcs.add(new GameNpc(2, 3029, "Goblin", at(3200, 3202), List.of("Talk-to"), false, false));
        game.npcs.add(new GameNpc(3, 3029, "Goblin", at(3205, 3200), List.of("Attack"), false, false));
        game.npcs.add(new GameNpc(4, 3030, "goblin ", at(3203, 3203), List.of("attack"), false, false));

        // Names match loosely, so "GOBLIN" reaches "goblin " and the nearer index 4 wins. By id
        // 3029, only index 3 is both alive and offers Attack.
        assertEquals(4, combat.getAttackableNPC("Cow", "GOBLIN").getIndex());
        assertEquals(3, combat.getAttackableNPC(3029).getIndex());
        assertNull(combat.getAttackableNPC("Cow"));
    }

    @Test
    void specialAttack() {
        game.varps.put("SPECIAL_ATTACK_ENABLED", 0);
        game.varps.put("SPECIAL_ATTACK_ENERGY", 75);
        game.widgets.add(widget(59301, 593, 0, "Special attack", -1, "Use"));

        assertFalse(combat.isSpecEnabled());
        assertFalse(combat.specialEnabled());
        assertEquals(75, combat.getSpecEnergy());
        // Asking for special off while it is already off is accepted without submitting anything.
        assertTrue(combat.special(false).accepted());
        assertTrue(game.actions.isEmpty());

        // enableSpecial clicks the button with option 1. childId 1 comes from Game.widget taking
        // id % 100, so 59301 gives 1.
        assertTrue(combat.enableSpecial().accepted());
        BotAction click = game.onlyAction();
        assertEquals(ActionType.INTERACT_WIDGET, click.type());
        assertEquals(Map.of("widgetId", 59301, "groupId", 593, "childId", 1, "index", 0,
                "option", 1, "optionText", "Use"), click.attributes());
    }

    @Test
    void attackStyle() {
        // Varp value 1 is expected to read as AGGRESSIVE even though a Defensive button is shown,
        // so the varp decides.
        game.varps.put("ATTACK_STYLE", 1);
        game.widgets.add(widget(59302, 593, 0, "Defensive", -1));
        assertEquals(AttackStyle.AGGRESSIVE, combat.getAttackStyle());

        assertTrue(combat.setAttackStyle(AttackStyle.DEFENSIVE).accepted());
        assertEquals(59302, game.onlyAction().attributes().get("widgetId"));
        assertFalse(combat.setAttackStyle(AttackStyle.RAPID).accepted());

        game.varps.clear();
        assertEquals(AttackStyle.DEFENSIVE, combat.getAttackStyle());
        // With several style buttons shown, the widgets cannot tell which one is selected.
        game.widgets.add(widget(59304, 593, 1, "Accurate", -1));
        assertEquals(AttackStyle.UNKNOWN, combat.getAttackStyle());
    }

    @Test
    void autoRetaliate() {
        game.varps.put("AUTO_RETALIATE", 0);
        game.widgets.add(widget(59303, 593, 0, "Auto Retaliate", -1, "Toggle"));
        assertFalse(combat.isRetaliating());

        assertTrue(combat.setRetaliate(true).accepted());
        assertEquals("Toggle", game.onlyAction().attributes().get("optionText"));
        // Asking for the state just set submits nothing, so the action count stays at one.
        assertTrue(combat.setRetaliate(false).accepted());
        assertEquals(1, game.actions.size());
    }

    @Test
    void statusEffects() {
        assertFalse(combat.isPoisoned());
        // POISON_STATUS 2 counts as both poisoned and venomed; later, 1 is expected not to count
        // as venomed.
        game.varps.put("POISON_STATUS", 2);
        game.varps.put("ANTIFIRE_ACTIVE", 1);
        game.varps.put("SUPER_ANTIFIRE_ACTIVE", 0);
        assertTrue(combat.isPoisoned());
        assertTrue(combat.isVenomed());
        assertTrue(combat.isAntifired());
        assertFalse(combat.isSuperAntifired());
        game.varps.put("POISON_STATUS", 1);
        assertFalse(combat.isVenomed());
    }

    @Test
    void namedVarpWinsOverRawVarpWhichWinsOverWidget() {
        // With no varps, the widget texts decide: "Special: ON" reads as on and "Auto retaliate:
        // off" as off.
        game.widgets.add(widget(59301, 593, 0, "Special: ON", -1));
        game.widgets.add(widget(59303, 593, 1, "Auto retaliate: off", -1));
        assertTrue(combat.isSpecEnabled());
        assertFalse(combat.isRetaliating());

        // A raw varp then overrides the widget text, so VARP_301 at 0 turns the special reading
        // off.
        game.varps.put("VARP_301", 0);
        // VARP_172 has the opposite sense: zero means auto-retaliate is on.
        game.varps.put("VARP_172", 0);
        assertFalse(combat.isSpecEnabled());
        assertTrue(combat.isRetaliating());

        // The named SPECIAL_ATTACK_ENABLED overrides VARP_301. VARP_172 at 1 turns retaliate off
        // until the named AUTO_RETALIATE at 1 turns it back on.
        game.varps.put("SPECIAL_ATTACK_ENABLED", 1);
        game.varps.put("VARP_172", 1);
        assertTrue(combat.isSpecEnabled());
        assertFalse(combat.isRetaliating());
        game.varps.put("AUTO_RETALIATE", 1);
        assertTrue(combat.isRetaliating());
    }

    @Test
    void specEnergyIsClampedToAPercent() {
        // A raw energy of 150 reads as 100 and -5 as 0; the widget's "250 %" is also capped at
        // 100.
        game.varps.put("VARP_300", 150);
        assertEquals(100, combat.getSpecEnergy());
        game.varps.put("VARP_300", -5);
        assertEquals(0, combat.getSpecEnergy());

        game.varps.clear();
        game.widgets.add(widget(59301, 593, 0, "Special 250 %", -1));
        assertEquals(100, combat.getSpecEnergy());
    }

    @Test
    void unknownAttackStyleIsRejectedWithoutAnAction() {
        game.widgets.add(widget(59302, 593, 0, "Accurate", -1));
        assertFalse(combat.setAttackStyle(AttackStyle.UNKNOWN).accepted());
        assertFalse(combat.setAttackStyle(null).accepted());
        assertTrue(game.actions.isEmpty());
    }
}
