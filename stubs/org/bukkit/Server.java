/* Stand-in for the game server's API (org.bukkit), written from the calls in ObviRex; not the real API. */
package org.bukkit;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.plugin.PluginManager;

/**
 * The game server as a plug-in sees it: its worlds, its plug-in manager and its log.
 */
public class Server {
    private final Logger logger;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, World> worlds = new HashMap<String, World>();

    public Server(Logger logger, World... worlds) {
        this.logger = logger;
        for (World world : worlds) {
            this.worlds.put(world.getName(), world);
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Logger getLogger() {
        return logger;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }
}
