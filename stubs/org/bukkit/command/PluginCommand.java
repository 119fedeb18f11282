/* Stand-in for the game server's API (org.bukkit), written from the calls in ObviRex; not the real API. */
package org.bukkit.command;

import java.util.List;

/**
 * A command that a plug-in declares in its plugin.yml, run by the executor that the plug-in sets.
 */
public class PluginCommand extends Command {
    private final List<String> aliases;
    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String name, List<String> aliases, String usage) {
        super(name);
        this.aliases = aliases;
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** True if label is this command's name or one of its aliases. */
    public boolean isCalled(String label) {
        return getName().equalsIgnoreCase(label) || aliases.stream().anyMatch(label::equalsIgnoreCase);
    }

    /** Runs the command; when the executor returns false the sender gets the usage line. */
    public void execute(CommandSender sender, String label, String[] args) {
        // Unset, the executor throws here; the real one defaults to the plugin.
        if (!executor.onCommand(sender, this, label, args) && usage != null) {
            sender.sendMessage(usage.replace("<command>", label));
        }
    }
}
