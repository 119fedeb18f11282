/* Stand-in for the game server's API (org.bukkit), written from the calls in ObviRex; not the real API. */
package org.bukkit.event.player;

import org.bukkit.event.Listener;

/**
 * Hears player events; a plug-in overrides the ones it wants.
 */
public class PlayerListener implements Listener {

    public void onPlayerChat(PlayerChatEvent event) {
    }
}
