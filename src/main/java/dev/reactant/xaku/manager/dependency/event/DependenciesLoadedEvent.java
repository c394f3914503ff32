/*
 * A Bukkit event with no payload; the static getHandlerList and the instance getHandlers return
 * one shared HandlerList, as Bukkit's event registration expects.
 */
package dev.reactant.xaku.manager.dependency.event;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class DependenciesLoadedEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

}
