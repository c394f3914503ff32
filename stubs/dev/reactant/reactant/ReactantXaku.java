// Stand-in for the core plug-in ReactantXaku, which cannot be had here: a plug-in that does nothing.
package dev.reactant.reactant;

import org.bukkit.plugin.Plugin;

public class ReactantXaku implements Plugin {

}
