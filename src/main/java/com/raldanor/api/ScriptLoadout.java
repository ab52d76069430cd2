/*
 * Record for one loadout capture request, where Type says whether equipment or the inventory is
 * captured.
 */
package com.raldanor.api;

/**
 * A loadout a script asks the user to capture, saved under configKey.
 */
public record ScriptLoadout(Type type, String title, String configKey) {
    public enum Type {
        EQUIPMENT,
        INVENTORY
    }
}
