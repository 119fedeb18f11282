/* Stand-in for the game server's API (org.bukkit), written from the calls in ObviRex; not the real API. */
package org.bukkit.event.block;

import org.bukkit.event.Listener;

/**
 * Hears block events; a plug-in overrides the ones it wants.
 */
public class BlockListener implements Listener {

    public void onSignChange(SignChangeEvent event) {
    }

    public void onBlockBreak(BlockBreakEvent event) {
    }

    public void onBlockRedstoneChange(BlockRedstoneEvent event) {
    }
}
