// Stand-in for the Bukkit API's plug-in type: the server start calls onEnable().
package org.bukkit.plugin;

public interface Plugin {

    /**
     * Empty default here; Bukkit's onEnable is abstract.
     */
    default void onEnable() {
    }

}
