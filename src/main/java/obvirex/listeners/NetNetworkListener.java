package obvirex.listeners;

import java.util.logging.Level;
import java.util.logging.Logger;

import obvirex.ObviRex;
import obvirex.commands.NetGeneralCommands;
import obvirex.devices.NetOutput;
import obvirex.network.NetworkEvent;
import obvirex.network.NetworkListener;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Class NetNetworkListener.
 * Listens for network events and executes appropriate actions.
 */
public class NetNetworkListener implements NetworkListener {

   /**
    * Method stateChanged.
    * Sets the torch of every output matching the event's group and id, pausing for the configured timeout after each.
    * @param event NetworkEvent
    */
    @Override
    public void stateChanged(NetworkEvent event) {
        // Every output sharing the event's group and id is switched, so several outputs may answer
        // one input.
        for (NetOutput output : NetblockListener.netOutputDevices) {
            // The id is compared with ==, so it is a primitive; the group is compared with equals
            // and must not be null on the event.
            if (event.getGroup().equals(output.getGroup()) && (event.getID() == output.getId())) {
                if (event.getStateChanged()) {
                    // Swapping the block type to the powered torch id is what drives the redstone
                    // line next to the output.
                    output.getTorchLocation().getSerLocation().toLocation().getBlock().setTypeId(NetTypeIds.REDSTONETORCH_POWERED);
                } else {
                    output.getTorchLocation().getSerLocation().toLocation().getBlock().setTypeId(NetTypeIds.AIR);
                }
                try {
                    // This sleep blocks the calling thread once per matching output, so n matches
                    // cost n times the timeout.
                    Thread.sleep(ObviRex.getTimeout());
                } catch (InterruptedException ex) {
                    // An interrupt is logged and swallowed, and the loop carries on with the
                    // remaining outputs.
                    Logger.getLogger(NetNetworkListener.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }
    
    /**
     * Method messageReceived.
     * Sends a received message to all players in the global chat.
     * @param event NetworkEvent
     */
    @Override
    public void messageReceived(NetworkEvent event) {
        // Only players in the inChat list receive the message; with an empty list nothing is
        // shown.
        for (Player player : NetGeneralCommands.inChat) {
            player.sendMessage(ChatColor.GREEN + "[Global] " + event.getPlayername() + ": " + ChatColor.WHITE + event.getMessage());
        } 
    }
}
