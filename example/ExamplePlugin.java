/*
 * Declares one Maven dependency fetched from a local jar file and, when enabled, registers itself
 * with PluginHook.
 */
import dev.reactant.xaku.manager.dependency.PluginHook;
import dev.reactant.xaku.manager.dependency.annotation.Dependency;

import org.bukkit.plugin.Plugin;

@Dependency(maven = "example:greeting:1.0", jarUrl = "file:target/example-greeting.jar")
public class ExamplePlugin implements Plugin {

    @Override
    public void onEnable() {
        PluginHook.getInstance(this);
    }

}
