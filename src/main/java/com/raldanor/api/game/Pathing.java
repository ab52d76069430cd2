package com.raldanor.api.game;

import com.raldanor.api.ScriptContext;
import com.raldanor.api.wrappers.Locatable;
import com.raldanor.api.wrappers.Widget;
import com.raldanor.core.ActionResult;
import com.raldanor.core.ActionType;
import com.raldanor.core.BotAction;
import com.raldanor.core.WorldPoint;

import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import x.ApiModule;

public final class Pathing extends ApiModule {
    private static final Pattern RUN_WORD = Pattern.compile("(?<![a-z])run(?![a-z])");

    public Pathing(ScriptContext context) {
        super(context);
    }

    public WorldPoint getLocation() {
        return context.api().state().location();
    }

    public int distanceTo(WorldPoint point) {
        return getLocation().distanceTo(point);
    }

    public int distanceTo(Locatable locatable) {
        return distanceTo(locatable.getWorldLocation());
    }

    public boolean isMoving() {
        return context.api().state().varps().getOrDefault("MOVING", 0) > 0;
    }

    public int getRunEnergy() {
        // Clamped to 0..100. -1 means neither the varp nor a readable widget was found, which
        // keeps it distinct from an empty 0.
        Integer energy = context.api().state().varps().get("RUN_ENERGY");
        if (energy != null) {
            return Math.max(0, Math.min(100, energy));
        }
        Widget run = findRunWidget();
        if (run == null) {
            return -1;
        }
        String text = run.getText() + " " + run.getName();
        // "Run 42%" gives 42, capped at 100. No percent match gives -1.
        Matcher matcher = Pattern.compile("(\\d{1,3})\\s*%").matcher(text);
        if (matcher.find()) {
            return Math.min(100, Integer.parseInt(matcher.group(1)));
        }
        return -1;
    }

    public boolean isRunEnabled() {
        Map<String, Integer> varps = context.api().state().varps();
        Integer run = varps.get("RUN_ENABLED");
        if (run != null) {
            return run > 0;
        }
        Integer vanillaRun = varps.get("VARP_173");
        if (vanillaRun != null) {
            // Only raw values 1 and 3 count as run enabled.
            return vanillaRun == 1 || vanillaRun == 3;
        }
        Widget runWidget = findRunWidget();
        return runWidget != null && containsNormalized(runWidget.getText() + " " + runWidget.getName(), "on");
    }

    public ActionResult toggleRun(boolean enabled) {
        // The widget toggles, so clicking when already in the requested state would flip it the
        // wrong way.
        if (isRunEnabled() == enabled) {
            return ActionResult.accepted("Run already " + (enabled ? "enabled" : "disabled"));
        }
        Widget run = findRunWidget();
        if (run == null) {
            return ActionResult.rejected("Run widget not found");
        }
        return run.interact(1);
    }

    public boolean walkable(WorldPoint point) {
        // Compares only the plane. Every tile on the player's plane counts as walkable.
        return point != null && point.plane() == getLocation().plane();
    }

    public ActionResult walkToTile(WorldPoint point) {
        if (point == null) {
            return ActionResult.rejected("Point is required");
        }
        // The description is the target as "x,y,plane".
        return context.submit(BotAction.builder(ActionType.MOVE_TO, point.x() + "," + point.y() + "," + point.plane())
                .attribute("x", point.x())
                .attribute("y", point.y())
                .attribute("plane", point.plane())
                .build());
    }

    public ActionResult walkPoint(WorldPoint point) {
        return walkToTile(point);
    }

    /**
     * Submits the same MOVE_TO action as walkToTile.
     */
    public ActionResult walkMiniMap(WorldPoint point) {
        return walkToTile(point);
    }

    private Widget findRunWidget() {
        // Any usable widget whose text or name holds "run" with no letter on either side matches,
        // so "Rune axe" does not, and the first one wins.
        return context.api().widgets().query()
                .filter(widget -> RUN_WORD.matcher(normalize(widget.getText())).find()
                        || RUN_WORD.matcher(normalize(widget.getName())).find())
                .usable()
                .first();
    }

    private static boolean containsNormalized(String value, String needle) {
        return normalize(value).contains(normalize(needle));
    }

    private static String normalize(String value) {
        if (value == null) {
            return "";
        }
        // Unlike the normalize in Combat, underscores are kept.
        return value.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
    }

    public enum Direction {
        NORTH,
        NORTH_EAST,
        EAST,
        SOUTH_EAST,
        SOUTH,
        SOUTH_WEST,
        WEST,
        NORTH_WEST
    }
}
