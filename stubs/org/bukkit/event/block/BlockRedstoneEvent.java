/* Stand-in for the game server's API (org.bukkit), written from the calls in ObviRex; not the real API. */
package org.bukkit.event.block;

import org.bukkit.block.Block;

/**
 * The redstone power of a block changed.
 */
public class BlockRedstoneEvent extends BlockEvent {

    /**
     * Carries no old or new current, unlike the real event.
     */
    public BlockRedstoneEvent(Block block) {
        super(Type.REDSTONE_CHANGE, block);
    }
}
