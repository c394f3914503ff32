/*
 * Reads dependency declarations from annotations on plugin main classes and resolves them through
 * DependencyManagerService. The first plugin to call getInstance owns a one-time task scheduled on
 * the main thread; when it runs, it resolves the Reactant plugin, scans every loaded plugin, and
 * then fires DependenciesLoadedEvent so listeners know resolution has finished.
 */
package dev.reactant.xaku.manager.dependency;

import dev.reactant.xaku.manager.dependency.annotation.Dependencies;
import dev.reactant.xaku.manager.dependency.annotation.Dependency;
import dev.reactant.xaku.manager.dependency.event.DependenciesLoadedEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class PluginHook {

    private static PluginHook INSTANCE;
    private static Plugin FIRST_CALLER;

    private static void scheduleLoadDependencies(){
        // Runs on a later tick, after the caller's code has returned.
        Bukkit.getScheduler().scheduleSyncDelayedTask(FIRST_CALLER, () -> {
            DependencyManagerService.getInstance().resolveReactantDependency(FIRST_CALLER);
            // ReactantXaku is in this list too, so its annotations are read a second time;
            // artifacts that already resolved return early in resolve.
            Arrays.stream(Bukkit.getPluginManager().getPlugins()).forEach(PluginHook::loadDependenciesFromPlugin);
            Bukkit.getPluginManager().callEvent(new DependenciesLoadedEvent());
        });
    }

    protected static void loadDependenciesFromPlugin(Plugin p) {
        boolean isAnnotationLoadedDependencies = p.getClass().isAnnotationPresent(Dependency.class)
                || p.getClass().isAnnotationPresent(Dependencies.class);

        if (!isAnnotationLoadedDependencies) return;

        ArrayList<Dependency> pendingDependencies = new ArrayList<>();

        // Both annotations may be present; the container's entries are queued first, then the
        // single one.
        if (p.getClass().isAnnotationPresent(Dependencies.class)) {
            Dependencies dependencies = p.getClass().getAnnotation(Dependencies.class);
            pendingDependencies.addAll(Arrays.asList(dependencies.value()));
        }
        if (p.getClass().isAnnotationPresent(Dependency.class)) {
            Dependency dependency = p.getClass().getAnnotation(Dependency.class);
            pendingDependencies.add(dependency);
        }

        // A failing dependency is logged and the loop goes on with the rest.
        pendingDependencies.forEach(dependency -> {
            try {
                DependencyManagerService.getInstance().resolve(dependency.maven(), dependency.jarUrl(), dependency.isPlugin(), p);
            } catch (Exception e) {
                Bukkit.getLogger().warning("Encountered error while resolving dependency");
                e.printStackTrace();
            }
        });
    }

    public static PluginHook getInstance(Plugin caller){
        Objects.requireNonNull(caller, "Bukkit plugin caller cannot be null");
        // Only the first caller schedules the task, so it is never scheduled twice.
        if(FIRST_CALLER == null) {
            FIRST_CALLER = caller;
            scheduleLoadDependencies();
        }

        return (INSTANCE == null) ? (INSTANCE = new PluginHook()) : INSTANCE;
    }

}
