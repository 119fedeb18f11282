/* Stand-in for the game server's API (org.bukkit), written from the calls in ObviRex; not the real API. */
package org.bukkit.event.world;

import org.bukkit.event.Listener;

/**
 * Hears world events; a plug-in overrides the ones it wants.
 */
public class WorldListener implements Listener {

    public void onChunkUnload(ChunkUnloadEvent event) {
    }
}
