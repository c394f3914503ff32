// Stand-in for the Bukkit server's plug-in manager: loads a jar's main class named in its plugin.yml, and logs called events.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;

public class PluginManager {

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    public Plugin loadPlugin(File file) throws Exception {
        URLClassLoader classLoader = new URLClassLoader(new URL[]{file.toURI().toURL()}, PluginManager.class.getClassLoader());
        Properties description = new Properties();
        try(InputStream in = classLoader.findResource("plugin.yml").openStream()) {
            description.load(in);
        }
        Plugin plugin = (Plugin) classLoader.loadClass(description.getProperty("main")).newInstance();
        plugins.put(description.getProperty("name"), plugin);
        return plugin;
    }

    public void enablePlugin(Plugin plugin) {
        plugin.onEnable();
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    /**
     * Unlike Bukkit, which passes the event to its registered listeners, this stub only logs the
     * event's class name.
     */
    public void callEvent(Event event) {
        Bukkit.getLogger().info("Event called: " + event.getClass().getName());
    }

}
