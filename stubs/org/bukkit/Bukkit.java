// Stand-in for the Bukkit API's server access: the logger, plug-in manager and scheduler of the stand-in server.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Bukkit {

    private static final Logger LOGGER = Logger.getLogger("Minecraft");
    private static final PluginManager PLUGIN_MANAGER = new PluginManager();
    private static final BukkitScheduler SCHEDULER = new BukkitScheduler();

    public static Logger getLogger() {
        return LOGGER;
    }

    public static PluginManager getPluginManager() {
        return PLUGIN_MANAGER;
    }

    public static BukkitScheduler getScheduler() {
        return SCHEDULER;
    }

}
