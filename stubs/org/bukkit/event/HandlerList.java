// Stand-in for the Bukkit API's list of an event's handlers.
package org.bukkit.event;

public class HandlerList {

}
