/* Stand-in for the game server's API (org.bukkit), written from the calls in ObviRex; not the real API. */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * A player breaks a block; cancelled, the block stays.
 */
public class BlockBreakEvent extends BlockEvent {
    private final Player player;

    public BlockBreakEvent(Block block, Player player) {
        super(Type.BLOCK_BREAK, block);
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
