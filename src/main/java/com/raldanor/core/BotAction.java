/*
 * Builds action requests that cannot change once built. The builder collects attributes in a
 * LinkedHashMap, and build copies them into an unmodifiable map, so later builder calls never
 * alter an action already built.
 */
package com.raldanor.core;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One action for the game client to carry out. Attributes keep the order they were added in.
 */
public record BotAction(ActionType type, String description, Map<String, Object> attributes) {
    public static Builder builder(ActionType type, String description) {
        return new Builder(type, description);
    }

    public static final class Builder {
        private final ActionType type;
        private final String description;
        private final Map<String, Object> attributes = new LinkedHashMap<>();

        private Builder(ActionType type, String description) {
            this.type = type;
            this.description = description;
        }

        public Builder attribute(String name, Object value) {
            // A repeated name overwrites the earlier value but keeps that name's first position in
            // the order.
            attributes.put(name, value);
            return this;
        }

        public BotAction build() {
            return new BotAction(type, description, Collections.unmodifiableMap(new LinkedHashMap<>(attributes)));
        }
    }
}
