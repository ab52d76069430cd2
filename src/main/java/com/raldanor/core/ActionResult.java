/*
 * Pairs an accepted flag with a message, with accepted and rejected as the two shortcuts; the
 * tests' sink answers every action with accepted(description).
 */
package com.raldanor.core;

/**
 * The game client's answer to a submitted action, or a module's own refusal before submitting.
 */
public record ActionResult(boolean accepted, String message) {
    public static ActionResult accepted(String message) {
        return new ActionResult(true, message);
    }

    public static ActionResult rejected(String message) {
        return new ActionResult(false, message);
    }
}
