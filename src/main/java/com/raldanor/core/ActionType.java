/*
 * Tells the client which kind of action a BotAction carries.
 */
package com.raldanor.core;

public enum ActionType {
    MOVE_TO,
    INTERACT_ITEM,
    INTERACT_WIDGET,
    ITEM_ON_NPC
}
