// Stand-in for the Bukkit server's start: loads and enables plugins/*.jar, then runs one tick.
package server;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class Main {

    public static void main(String[] args) throws Exception {
        File pluginFolder = new File("plugins");
        pluginFolder.mkdir();
        for(File jar : pluginFolder.listFiles((folder, name) -> name.endsWith(".jar")))
            Bukkit.getPluginManager().loadPlugin(jar);
        for(Plugin plugin : Bukkit.getPluginManager().getPlugins())
            Bukkit.getPluginManager().enablePlugin(plugin);
        Bukkit.getScheduler().tick();
    }

}
