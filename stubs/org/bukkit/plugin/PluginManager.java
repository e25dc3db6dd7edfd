// Stand-in for Bukkit's PluginManager: disables a plugin.
package org.bukkit.plugin;

import org.bukkit.plugin.java.JavaPlugin;

public interface PluginManager {
    void disablePlugin(JavaPlugin plugin);
}
