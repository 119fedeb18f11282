/* Stand-in for the game server's API (org.bukkit), written from the calls in ObviRex; not the real API. */
package org.bukkit.plugin.java;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Base of a plug-in's main class. The server creates it, hands it its server, description and
 * data folder, then calls onEnable; onDisable when it stops.
 */
public abstract class JavaPlugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<String, PluginCommand>();

    /** Called by the server before onEnable; builds the commands that plugin.yml declares. */
    @SuppressWarnings("unchecked")
    public final void initialize(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
            Map<String, Object> settings = entry.getValue() == null ? new LinkedHashMap<String, Object>() : entry.getValue();
            Object aliases = settings.get("aliases");
            List<String> aliasList = aliases instanceof List ? (List<String>) aliases : new ArrayList<String>();
            Object usage = settings.get("usage");
            commands.put(entry.getKey(), new PluginCommand(entry.getKey(), aliasList, usage == null ? null : usage.toString()));
        }
    }

    public Server getServer() {
        return server;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    /** The command of this name that plugin.yml declares, or null. */
    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /** Every command that plugin.yml declares. */
    public List<PluginCommand> getCommands() {
        return new ArrayList<PluginCommand>(commands.values());
    }

    public abstract void onEnable();

    public abstract void onDisable();
}
