/* Stand-in for the game server's API (org.bukkit), written from the calls in ObviRex; not the real API. */
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

/**
 * A player on the server.
 */
public interface Player extends CommandSender {
    String getDisplayName();
}
