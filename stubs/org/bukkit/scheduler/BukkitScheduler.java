// Stand-in for the Bukkit server's scheduler: tick() is the server's next tick.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final List<Runnable> tasks = new ArrayList<>();

    /**
     * Plugin ignored; Bukkit rejects null.
     */
    public void scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
        tasks.add(task);
    }

    public void tick() {
        List<Runnable> due = new ArrayList<>(tasks);
        tasks.clear();
        due.forEach(Runnable::run);
    }

}
