package com.raldanor.api.game;

import com.raldanor.api.ScriptContext;
import com.raldanor.api.wrappers.Npc;
import com.raldanor.api.wrappers.Widget;
import com.raldanor.core.ActionResult;

import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import x.ApiModule;

/**
 * Reads combat state from the game-state varps first and falls back to matching widget text or
 * name when a varp key is absent.
 */
public final class Combat extends ApiModule {
    public Combat(ScriptContext context) {
        super(context);
    }

    public int getCurrentHealth() {
        return context.api().state().hitpoints();
    }

    public int getMaxHealth() {
        return context.api().state().maxHitpoints();
    }

    public int getMissingHealth() {
        // Clamped at zero, so a current value above the max (105 of 99) gives 0 rather than -6.
        return Math.max(0, getMaxHealth() - getCurrentHealth());
    }

    public int getHealthPercent() {
        int max = getMaxHealth();
        // A max of zero or less returns 0 instead of dividing by zero.
        if (max <= 0) {
            return 0;
        }
        // Rounds to the nearest percent. 33 of 99 is 33.33, giving 33. 1 of 200 is 0.5, which
        // rounds up to 1.
        return (int) Math.round(getCurrentHealth() * 100.0 / max);
    }

    public boolean inCombat() {
        int target = context.api().state().varps().getOrDefault("LOCAL_INTERACTING_NPC_INDEX", -1);
        // True if the player targets any NPC (a missing key counts as -1) or if any NPC is
        // interacting with the player.
        return target >= 0 || context.api().state().npcs().stream().anyMatch(npc -> npc.interactingWithLocalPlayer());
    }

    public boolean isAttacking(Npc npc) {
        if (npc == null) {
            return false;
        }
        int target = context.api().state().varps().getOrDefault("LOCAL_INTERACTING_NPC_INDEX", -1);
        // The target >= 0 check stops an NPC whose index is -1 from matching the missing-key
        // default.
        return target >= 0 && target == npc.getIndex();
    }

    public Npc getAttackableNPC(String... names) {
        return context.api().npcs().query().withName(names).withOption("Attack").alive().nearestFirst();
    }

    public Npc getAttackableNPC(int... ids) {
        return context.api().npcs().query().withId(ids).withOption("Attack").alive().nearestFirst();
    }

    public boolean isSpecEnabled() {
        // The named key wins over the raw varp. Widget text is read only when neither key is
        // present.
        Integer enabled = readVarp("SPECIAL_ATTACK_ENABLED", "VARP_301");
        if (enabled != null) {
            return enabled > 0;
        }
        Widget special = findWidget("Special");
        // Plain substring test after normalizing, so any text containing "on" counts as enabled.
        return special != null && containsNormalized(special.getText() + " " + special.getName(), "on");
    }

    public boolean specialEnabled() {
        return isSpecEnabled();
    }

    public int getSpecEnergy() {
        Integer energy = readVarp("SPECIAL_ATTACK_ENERGY", "VARP_300");
        if (energy != null) {
            // Clamped to 0..100.
            return Math.max(0, Math.min(100, energy));
        }
        Widget special = findWidget("Special");
        if (special != null) {
            String text = special.getText() + " " + special.getName();
            // Takes the first one- to three-digit number followed by a percent sign, so "Special
            // 75 %" gives 75. The value is capped at 100, and no match gives 0.
            Matcher matcher = Pattern.compile("(\\d{1,3})\\s*%").matcher(text);
            if (matcher.find()) {
                return Math.min(100, Integer.parseInt(matcher.group(1)));
            }
        }
        return 0;
    }

    public ActionResult special(boolean enabled) {
        // The widget toggles, so clicking while already in the requested state would flip it the
        // wrong way.
        if (isSpecEnabled() == enabled) {
            return ActionResult.accepted("Special attack already " + (enabled ? "enabled" : "disabled"));
        }
        Widget special = findWidget("Special");
        if (special == null) {
            return ActionResult.rejected("Special attack widget not found");
        }
        // Returns the result of the click, not the state after it.
        return special.interact(1);
    }

    public ActionResult enableSpecial() {
        return special(true);
    }

    public AttackStyle getAttackStyle() {
        // Values 0..3 map to styles. Any other present value gives UNKNOWN without trying the
        // widgets.
        Integer style = readVarp("ATTACK_STYLE", "VARP_43");
        if (style != null) {
            return switch (style) {
                case 0 -> AttackStyle.ACCURATE;
                case 1 -> AttackStyle.AGGRESSIVE;
                case 2 -> AttackStyle.CONTROLLED;
                case 3 -> AttackStyle.DEFENSIVE;
                default -> AttackStyle.UNKNOWN;
            };
        }
        // Returns the one style with any usable widget matching one of its labels. Styles with no
        // labels never match. When several styles match, as on a combat tab showing every style
        // button, the widgets cannot tell which is selected, so the result is UNKNOWN.
        AttackStyle shown = AttackStyle.UNKNOWN;
        for (AttackStyle attackStyle : AttackStyle.values()) {
            if (attackStyle == AttackStyle.UNKNOWN) {
                continue;
            }
            for (String label : attackStyle.labels()) {
                if (findWidget(label) != null) {
                    if (shown != AttackStyle.UNKNOWN && shown != attackStyle) {
                        return AttackStyle.UNKNOWN;
                    }
                    shown = attackStyle;
                }
            }
        }
        return shown;
    }

    public ActionResult setAttackStyle(AttackStyle style) {
        if (style == null || style == AttackStyle.UNKNOWN) {
            return ActionResult.rejected("Attack style is required");
        }
        Widget widget = null;
        for (String label : style.labels()) {
            widget = findWidget(label);
            if (widget != null) {
                break;
            }
        }
        if (widget == null) {
            return ActionResult.rejected("Attack style widget not found: " + style);
        }
        return widget.interact(1);
    }

    public boolean isRetaliating() {
        // Checked in order: the named key, then the raw varp with the opposite sense, then the
        // widget.
        Integer auto = readVarp("AUTO_RETALIATE");
        if (auto != null) {
            return auto > 0;
        }
        // The raw varp is zero while auto-retaliate is on.
        Integer dontRetaliate = readVarp("VARP_172");
        if (dontRetaliate != null) {
            return dontRetaliate == 0;
        }
        Widget retaliate = findWidget("Auto retaliate");
        return retaliate != null && containsNormalized(retaliate.getText() + " " + retaliate.getName(), "on");
    }

    public ActionResult setRetaliate(boolean enabled) {
        if (isRetaliating() == enabled) {
            return ActionResult.accepted("Auto-retaliate already " + (enabled ? "enabled" : "disabled"));
        }
        Widget retaliate = findWidget("Auto retaliate");
        if (retaliate == null) {
            return ActionResult.rejected("Auto-retaliate widget not found");
        }
        return retaliate.interact(1);
    }

    public boolean isPoisoned() {
        int status = context.api().state().varps().getOrDefault("POISON_STATUS", 0);
        // A missing key reads as 0. Status 2 (venom) also counts as poisoned.
        return status == 1 || status == 2;
    }

    public boolean isVenomed() {
        return context.api().state().varps().getOrDefault("POISON_STATUS", 0) == 2;
    }

    public boolean isAntifired() {
        return context.api().state().varps().getOrDefault("ANTIFIRE_ACTIVE", 0) > 0;
    }

    public boolean isSuperAntifired() {
        return context.api().state().varps().getOrDefault("SUPER_ANTIFIRE_ACTIVE", 0) > 0;
    }

    /**
     * Case- and whitespace-insensitive substring match against text or name. The first usable
     * widget wins.
     */
    private Widget findWidget(String label) {
        String normalized = normalize(label);
        return context.api().widgets().query()
                .filter(widget -> containsNormalized(widget.getText(), normalized)
                        || containsNormalized(widget.getName(), normalized))
                .usable()
                .first();
    }

    // Returns the first of the given varps that is present.
    private Integer readVarp(String... names) {
        Map<String, Integer> varps = context.api().state().varps();
        for (String name : names) {
            Integer value = varps.get(name);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    private static boolean containsNormalized(String value, String needle) {
        return normalize(value).contains(normalize(needle));
    }

    private static String normalize(String value) {
        if (value == null) {
            return "";
        }
        // "Auto_Retaliate   ON " becomes "auto retaliate on".
        return value.replace('_', ' ').trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
    }

    /**
     * UNKNOWN, RANGED and MAGIC have no labels, so they can never be found or set through widgets.
     */
    public enum AttackStyle {
        UNKNOWN,
        ACCURATE("Accurate"),
        AGGRESSIVE("Aggressive"),
        CONTROLLED("Controlled"),
        DEFENSIVE("Defensive"),
        RAPID("Rapid"),
        LONGRANGE("Longrange", "Long range"),
        RANGED,
        MAGIC;

        private final String[] labels;

        AttackStyle(String... labels) {
            this.labels = labels;
        }

        /**
         * Returns the enum's own array, not a copy.
         */
        final String[] labels() {
            return labels;
        }
    }
}
