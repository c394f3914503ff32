/*
 * Writes core, library and plug-in jars, loads a test plug-in through the stub server, and checks
 * that dependency loading waits for the next scheduler tick. That tick must register the core and
 * TestDependency, expose the library through the plug-in's class loader, leave no file for the
 * unreadable jar and fire DependenciesLoadedEvent once.
 */
package dev.reactant.xaku.manager.dependency;

import static org.junit.Assert.*;

import dev.reactant.xaku.manager.dependency.annotation.Dependency;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.junit.Test;

public class PluginHookTest {

    /**
     * These cover an unreadable source, a plain library, and a jar loaded as a plug-in.
     */
    @Dependency(maven = "test:unreadable:1", jarUrl = "file:/proc/self/mem")
    @Dependency(maven = "test:library:1", jarUrl = "file:target/test-library.jar")
    @Dependency(maven = "test:plugin:1", jarUrl = "file:target/test-plugin.jar", isPlugin = true)
    public static class TestPlugin implements Plugin {

        /**
         * Test and TestDependency both use TestPlugin as their main class, and parent-first class
         * loading gives them this one shared counter.
         */
        static int enabled;

        @Override
        public void onEnable() {
            enabled++;
            PluginHook.getInstance(this);
        }

    }

    private static void writeJar(String path, String entry, String content) throws Exception {
        try(ZipOutputStream out = new ZipOutputStream(new FileOutputStream(path))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(content.getBytes("UTF-8"));
        }
    }

    @Test
    public void loadsDeclaredDependenciesOnTheNextTick() throws Exception {
        new File("libs").mkdir();
        // Cached jars are removed so the tick must fetch them again into libs/.
        new File("libs/test:library:1.jar").delete();
        new File("libs/test:plugin:1.jar").delete();
        String core = "libs/dev.reactant:reactant:0.2.0-Xaku.jar";
        writeJar(core, "empty", "");
        // Without plugin.yml, the core jar must fail with this message.
        assertEquals("ReactantXaku is not loaded!", assertThrows(NullPointerException.class,
                () -> DependencyManagerService.getInstance().resolveReactantDependency(null)).getMessage());
        writeJar(core, "plugin.yml", "name: ReactantXaku\nmain: dev.reactant.reactant.ReactantXaku");
        writeJar("target/test-library.jar", "test-library.txt", "library");
        writeJar("target/test-plugin.jar", "plugin.yml", "name: TestDependency\nmain: " + TestPlugin.class.getName());
        writeJar("target/test.jar", "plugin.yml", "name: Test\nmain: " + TestPlugin.class.getName());
        List<String> messages = new ArrayList<>();
        Bukkit.getLogger().setFilter(record -> messages.add(record.getMessage()));
        PluginManager manager = Bukkit.getPluginManager();

        Plugin plugin = manager.loadPlugin(new File("target/test.jar"));
        assertThrows(NullPointerException.class, () -> PluginHook.getInstance(null));
        plugin.onEnable();
        ClassLoader classLoader = plugin.getClass().getClassLoader();
        // The library is not reachable until the tick.
        assertNull(classLoader.getResource("test-library.txt"));
        PluginHook.getInstance(new Plugin() {});
        Bukkit.getScheduler().tick();

        assertNotNull(manager.getPlugin("ReactantXaku"));
        Plugin dependency = manager.getPlugin("TestDependency");
        assertNotNull(dependency);
        // One enable comes from the direct call and one from TestDependency; the anonymous plugin
        // keeps the empty default onEnable.
        assertEquals(2, TestPlugin.enabled);
        assertFalse(new File("libs/test:unreadable:1.jar").exists());
        assertNotNull(classLoader.getResource("test-library.txt"));
        // The stub logs each called event, so this counts one call despite getInstance being
        // called for two plugins.
        assertEquals(1, messages.stream().filter(message -> message.contains("DependenciesLoadedEvent")).count());
        // Resolving the loaded plug-in coordinate again must keep the registered instance.
        DependencyManagerService.getInstance().resolve("test:plugin:1", "", true, null);
        assertSame(dependency, manager.getPlugin("TestDependency"));
    }

}
