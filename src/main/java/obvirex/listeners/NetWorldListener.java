package obvirex.listeners;

import obvirex.ObviRex;
import obvirex.devices.NetInput;
import obvirex.devices.NetOutput;

import org.bukkit.Chunk;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.event.world.WorldListener;

/**
 * Class NetWorldListener.
 * Keeps chunks containing NetDevices loaded.
 */
public class NetWorldListener extends WorldListener {

    public ObviRex plugin;
    
    public NetWorldListener (ObviRex inst) {
        plugin = inst;
    }
    
    /**
     * An unload is cancelled if any device lies in the chunk, so devices stay loaded and keep
     * reacting.
     */
    @Override
    public void onChunkUnload(ChunkUnloadEvent event) {
        Chunk tmpChunk = event.getChunk();
        for (NetOutput output : NetblockListener.netOutputDevices) {
            // Outputs are matched by their world's name and by Chunk equality in the event's world.
            if (output.getSerLocation().getWorldName().equals(event.getWorld().getName()) && event.getWorld().getChunkAt(output.getSerLocation().toLocation()).equals(event.getChunk())) {
                System.out.println("Chunkunload prevented");
                event.setCancelled(true);
            }
        }
        for (NetInput input : NetblockListener.netInputDevices) {
            Chunk inChunk = event.getWorld().getChunkAt(input.getSerLocation().toLocation());
            // Inputs are matched by their world's name and by chunk X and Z.
            if(input.getSerLocation().getWorldName().equals(event.getWorld().getName()) && tmpChunk.getX() == inChunk.getX() && tmpChunk.getZ() == inChunk.getZ()){
                System.out.println("Chunkunload prevented");
                event.setCancelled(true);
            }
        }
    }
}
