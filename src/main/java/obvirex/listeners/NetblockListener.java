package obvirex.listeners;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import obvirex.ObviRex;
import obvirex.NetMessages;
import obvirex.devices.NetInput;
import obvirex.devices.NetOutput;
import obvirex.devices.TorchLocation;
import obvirex.filesaver.SLAPI;
import obvirex.serialized.SerLocation;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockListener;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.block.SignChangeEvent;

/**
 * Class NetblockListener.
 * Handles everything on a Bukkit-Block-Level.
 */
public class NetblockListener extends BlockListener {

    public ObviRex plugin;
    public static ArrayList<NetInput> netInputDevices;
    /**
     * The static lists are shared with the other listeners, and init() replaces both with empty
     * lists.
     */
    public static ArrayList<NetOutput> netOutputDevices;
    public List<ArrayList> devices;
    private List<Material> deviceBlocks;
    
    public NetblockListener(ObviRex inst) {
        plugin = inst;
        // init() runs first, so building a new listener drops every device held so far.
        init();
        devices = new ArrayList();
        deviceBlocks = new ArrayList<Material>();
        deviceBlocks.add(Material.WALL_SIGN);
        deviceBlocks.add(Material.SIGN_POST);
        deviceBlocks.add(Material.REDSTONE_TORCH_OFF);
        deviceBlocks.add(Material.REDSTONE_TORCH_ON);
        deviceBlocks.add(Material.BEDROCK);
        // Only these block types lead to the device checks in onBlockBreak.
        deviceBlocks.add(Material.REDSTONE_WIRE);
    }

    /**
     * Method init
     * Initialises the device ArrayLists
     */
    public static void init() {
        netInputDevices = new ArrayList<NetInput>();
        netOutputDevices = new ArrayList<NetOutput>();
    }

    /**
     * Method onSignChange.
     * Identifies whether a new NetDevice is to be created and does so if right checks pass.
     * @param event SignChangeEvent
     */
    @Override
    public void onSignChange(SignChangeEvent event) {
        
        Player player = event.getPlayer();
        
        //Detect whether a sign is to be placed for this plugin
        if (!event.getLine(0).equals("[ObviRex]")) {
            // The first line must be exactly "[ObviRex]", and the check is case-sensitive.
            return;
        }
        //Check if player has perms and if he is OP
        if (!(player.hasPermission("obvirex.place") || player.isOp()) || !(player.isOp() || !ObviRex.getUsePerms())) {
            // Non-OPs need "obvirex.place", and when perms are on only OPs pass, so no player passes
            // unless they are OP or have the permission with perms off.
            player.sendMessage(NetMessages.ERROR_NOPERM);
            return;
        }
        
        //Check for valid format of lines
        if (event.getLine(1).isEmpty()) {
            player.sendMessage(NetMessages.ERROR_NOGRP);
            // A red tag marks a rejected sign, and an aqua tag marks an accepted one.
            event.setLine(0, ChatColor.RED + "[ObviRex]");
            return;
        }
        if (event.getLine(2).isEmpty()) {
            player.sendMessage(NetMessages.ERROR_NOID);
            event.setLine(0, ChatColor.RED + "[ObviRex]");
            return;
        }
        if (event.getLine(3).isEmpty()) {
            player.sendMessage(NetMessages.ERROR_NOTYPE);
            event.setLine(0, ChatColor.RED + "[ObviRex]");
            return;
        }
        
        // The group may hold only ASCII letters A-Z and a-z, so "Main" passes and "Main1" fails.
        for (int i = 0; i < event.getLine(1).length(); i++) {
            // The whole char is compared, so no non-ASCII char can pass as a letter.
            char tmpChar = event.getLine(1).charAt(i);
            if (!((tmpChar >= 65 && tmpChar <= 90) || (tmpChar >=97 && tmpChar <= 122))) {
                event.getPlayer().sendMessage(NetMessages.ERROR_FORMAT_GRP);
                event.setLine(0, ChatColor.RED + "[ObviRex]");
                return;
            }
        }
        String id = event.getLine(2);
        // The id may hold digits only, so a minus sign is rejected.
        for (int i = 0; i < id.length(); i++) {
            char tmpChar = id.charAt(i);
            if (!(tmpChar >= 48 && tmpChar <= 57)) {
                event.getPlayer().sendMessage(NetMessages.ERROR_FORMAT_ID);
                event.setLine(0, ChatColor.RED + "[ObviRex]");
                return;
            }
        }
        //Digit-only ids can still be out of int range; checked before any block is changed
        try {
            Integer.parseInt(id);
        } catch (NumberFormatException e) {
            event.getPlayer().sendMessage(NetMessages.ERROR_FORMAT_ID);
            event.setLine(0, ChatColor.RED + "[ObviRex]");
            return;
        }

        // The type is matched case-insensitively, so "IN" and "Out" both work.
        if (event.getLine(3).equalsIgnoreCase("in")) { //INPUT-Block detected
            initialiseInput(event, id);
        } else if (event.getLine(3).equalsIgnoreCase("out")) { //OUTPUT-Block detected
            initialiseOutput(event, id);
        } else {
            event.getPlayer().sendMessage(NetMessages.ERROR_NOVALIDTYPE);
            event.setLine(0, ChatColor.RED + "[ObviRex]");
        }
    }
    
    /**
     * Method onBlockBreak.
     * Prevents breaking of NetDevices and allows it with destroy permission
     * @param event BlockBreakEvent
     */
    @Override
    public void onBlockBreak(BlockBreakEvent event) {
        //Check if the broken block is of interest to the plugin
        if (!deviceBlocks.contains(event.getBlock().getType())) {
            return;
        }
        
        Player player = event.getPlayer();
        //If the block belongs to an output's structure, deny breaking it
        for (NetOutput output : netOutputDevices) {
            Location eventloc = event.getBlock().getLocation();
            // The sign base, torch, torch base and the block above the torch are always protected,
            // even from players who hold destroy permission.
            if (eventloc.equals(output.getOutputBaseLocation().toLocation())
            || eventloc.equals(output.getTorchLocation().getSerLocation().toLocation())
            || eventloc.equals(output.getTorchBaseLocation().toLocation())
            || eventloc.equals(output.getTorchLocation().getSerLocation().toLocation().add(0, 1, 0))) {
                player.sendMessage(NetMessages.ERROR_DEVICEPROTECTION);
                event.setCancelled(true);
                return;
            }
        }
        
        //If the block is an input base, deny breaking it
        for (NetInput input : netInputDevices) {
            Location eventloc = event.getBlock().getLocation();
            if (eventloc.equals(input.getInputBaseLocation().toLocation())) {
                player.sendMessage(NetMessages.ERROR_DEVICEPROTECTION);
                event.setCancelled(true);
                return;
            }
        }
        
        //Search through output-devices and remove them if they have been destroyed
        for (NetOutput output : netOutputDevices) {
            // Since the sign base is guarded above, a sign is usually broken directly rather than
            // by removing what holds it up.
            if (event.getBlock().getLocation().equals(output.getSerLocation().toLocation())) {
                //Check if player has perms and if he is OP
                if (!(player.hasPermission("obvirex.destroy") || player.isOp()) || !(player.isOp() || !ObviRex.getUsePerms())) {
                    player.sendMessage(NetMessages.ERROR_NOPERM);
                    event.setCancelled(true);
                    return;
                }
                //Remove and announce it on console
                output.getOutputBaseLocation().toLocation().getBlock().setTypeId(NetTypeIds.AIR);
                output.getTorchLocation().getSerLocation().toLocation().getBlock().setTypeId(NetTypeIds.AIR);
                output.getTorchBaseLocation().toLocation().getBlock().setTypeId(NetTypeIds.AIR);
                output.getTorchLocation().getSerLocation().toLocation().add(0, 1, 0).getBlock().setTypeId(NetTypeIds.AIR);
                // Removing an element inside a for-each is fine only because break follows at
                // once.
                netOutputDevices.remove(output);
                System.out.println(NetMessages.OUTPUT_REMOVE);
                saveInputsOutputs(netInputDevices, netOutputDevices);
                break;
            }
        }
        
        //Search through input-devices and remove them if they have been destroyed
        for (NetInput input : netInputDevices) {
            // Inputs are matched by block, while outputs above are matched by location.
            if (event.getBlock().equals(input.getSerLocation().toLocation().getBlock())) {
                //Check if player has perms and if he is OP
                if (!(player.hasPermission("obvirex.destroy") || player.isOp()) || !(player.isOp() || !ObviRex.getUsePerms())) {
                    player.sendMessage(NetMessages.ERROR_NOPERM);
                    event.setCancelled(true);
                    return;
                }
                //Remove and announce it on console
                input.getInputBaseLocation().toLocation().getBlock().setTypeId(NetTypeIds.AIR);
                netInputDevices.remove(input);
                System.out.println(NetMessages.INPUT_REMOVE);
                saveInputsOutputs(netInputDevices, netOutputDevices);
                break;
            }
        }
    }
    
    /**
     * Method onBlockRedstoneChange.
     * Checks whether a block-event occured for interesting signs and submits event if necessary.
     * @param event BlockRedstoneEvent
     */
    @Override
    public void onBlockRedstoneChange(BlockRedstoneEvent event) {
        // Only sign blocks can be inputs, so other redstone changes return early.
        if (!(event.getBlock().getType().equals(Material.SIGN_POST)) && !(event.getBlock().getType().equals(Material.WALL_SIGN))) {
            return;
        }
        for (NetInput input : netInputDevices) {
            if (event.getBlock().getLocation().equals(input.getSerLocation().toLocation())) {
                // An event is sent only when the powered state really changes, so repeated updates
                // at the same level send nothing.
                if (event.getBlock().isBlockPowered() != input.isPowered()) {
                    // The network is told first and the cached state is updated after it.
                    ObviRex.networkDevice.sendStateChanged(event.getBlock().isBlockPowered(), input.getGroup(), input.getId());
                    input.setPower(event.getBlock().isBlockPowered());
                    break;
                }
            }
        }
    }

    /**
     * Method initialiseInput.
     * Carries tasks for creating and saving a NetInput-device.
     * @param event SignChangeEvent
     */
    private void initialiseInput(SignChangeEvent event, String id) {
        //Input will be at the location of the sign
        Location inloc = event.getBlock().getLocation();
        //Set the block below it to BEDROCK
        inloc.clone().subtract(0, 1, 0).getBlock().setTypeId(NetTypeIds.BEDROCK);
        String grp = event.getLine(1);
        establishInputDevice(inloc, grp, Integer.parseInt(id));
        //Save it to disk
        saveInputsOutputs(netInputDevices, netOutputDevices);

        event.getPlayer().sendMessage(NetMessages.INPUT_SAVED);
        event.setLine(0, ChatColor.AQUA + "[ObviRex]");
    }

    /**
     * Method initialiseOutput.
     * Carries tasks for creating and saving a NetOutput-device.
     * @param event SignChangeEvent
     */
    private void initialiseOutput(SignChangeEvent event, String id) {
        //Output will be at the location of the sign
        Location outloc = event.getBlock().getLocation();
        String grp = event.getLine(1);
        //Check whether the output is connected to a redstone-line        
        SerLocation tmpTorchLocation = setUp(outloc);
        if (tmpTorchLocation == null) {
            event.getPlayer().sendMessage(NetMessages.ERROR_NOREDSTONE);
            event.setLine(0, ChatColor.RED + "[ObviRex]");
            return;
        } else { //Make the two blocks below the sign solid
            // These two blocks are the output base and the torch base that onBlockBreak protects.
            outloc.clone().subtract(0, 1, 0).getBlock().setTypeId(NetTypeIds.BEDROCK);
            outloc.clone().subtract(0, 2, 0).getBlock().setTypeId(NetTypeIds.BEDROCK);
        }
        establishOutputDevice(event.getBlock().getLocation(), grp, Integer.parseInt(id), tmpTorchLocation);
        //Save it to disk
        saveInputsOutputs(netInputDevices, netOutputDevices);
        event.getPlayer().sendMessage(NetMessages.OUTPUT_SAVED);
        event.setLine(0, ChatColor.AQUA + "[ObviRex]");
    }
    
    /**
     * Method setUp
     * Helper for initialiseOutput, looks for adjacent redstone_wire and prepares the torch location if found.
     * @param loc Location
     * @return the torch location, or null if no adjacent redstone was found
     */
    private SerLocation setUp(Location loc) {
        // The neighbours are checked in the order +X, -X, +Z, -Z, and the first redstone found
        // wins.
        SerLocation tmpserloc;
        Location tmp = loc.clone();
        //Check field at +X of the block
        if (tmp.add(1, 0, 0).getBlock().getTypeId() == NetTypeIds.REDSTONE) {
            //The torch goes two blocks below the redstone
            tmp.subtract(0, 2, 0);
            // For redstone at (x+1, y, z), the torch goes at (x+1, y-2, z) and bedrock at (x+1,
            // y-1, z).
            tmpserloc = new SerLocation(tmp.getWorld().getName(), (int) tmp.getX(), (int) tmp.getY(), (int) tmp.getZ());
            tmp.add(0, 1, 0); //Now referring to the block above the torch
            tmp.getBlock().setTypeId(NetTypeIds.BEDROCK);
            return tmpserloc;
        }
        tmp = loc.clone();
        //Check field at -X of the block
        if (tmp.subtract(1, 0, 0).getBlock().getTypeId() == NetTypeIds.REDSTONE) {
            //The torch goes two blocks below the redstone
            tmp.subtract(0, 2, 0);
            tmpserloc = new SerLocation(tmp.getWorld().getName(), (int) tmp.getX(), (int) tmp.getY(), (int) tmp.getZ());
            tmp.add(0, 1, 0); //Now referring to the block above the torch
            tmp.getBlock().setTypeId(NetTypeIds.BEDROCK);
            return tmpserloc;
        }
        tmp = loc.clone();
        //Check field at +Z of the block
        if (tmp.add(0, 0, 1).getBlock().getTypeId() == NetTypeIds.REDSTONE) {
            //The torch goes two blocks below the redstone
            tmp.subtract(0, 2, 0);
            tmpserloc = new SerLocation(tmp.getWorld().getName(), (int) tmp.getX(), (int) tmp.getY(), (int) tmp.getZ());
            tmp.add(0, 1, 0); //Now referring to the block above the torch
            tmp.getBlock().setTypeId(NetTypeIds.BEDROCK);
            return tmpserloc;
        }
        tmp = loc.clone();
        //Check field at -Z of the block
        if (tmp.subtract(0, 0, 1).getBlock().getTypeId() == NetTypeIds.REDSTONE) {
            //The torch goes two blocks below the redstone
            tmp.subtract(0, 2, 0);
            tmpserloc = new SerLocation(tmp.getWorld().getName(), (int) tmp.getX(), (int) tmp.getY(), (int) tmp.getZ());
            tmp.add(0, 1, 0); //Now referring to the block above the torch
            tmp.getBlock().setTypeId(NetTypeIds.BEDROCK);
            return tmpserloc;
        }
        return null;
    }

    /**
     * Method establishInputDevice.
     * Creates an NetInput device into the internal system
     * @param loc Location
     * @param grp String
     * @param id int
     * @return NetInput
     */
    private NetInput establishInputDevice(Location loc, String grp, int id) {
        // The input base is the block just below the sign, the same one set to bedrock in
        // initialiseInput.
        SerLocation baseloc = extractCoords(loc.clone().subtract(0, 1, 0));
        // The first powered state comes from the sign block, so a later change is compared against
        // it.
        NetInput netinput = new NetInput(extractCoords(loc), baseloc, grp, id, loc.getBlock().isBlockPowered());
        netInputDevices.add(netinput);
        return netinput;
    }

    /**
     * Method establishOutputDevice.
     * Creates an NetOutput device into the internal system
     * @param loc Location
     * @param grp String
     * @param id int
     * @param tmpTorchLocation SerLocation
     * @return NetOutput
     */
    private NetOutput establishOutputDevice(Location loc, String grp, int id, SerLocation tmpTorchLocation) {
        SerLocation serloc = extractCoords(loc);
        SerLocation bserloc = extractCoords(loc.clone().subtract(0, 1, 0));
        SerLocation tbserloc = extractCoords(loc.clone().subtract(0, 2, 0));
        TorchLocation torchLocation = new TorchLocation(tmpTorchLocation);
        NetOutput netoutput = new NetOutput(serloc, grp, id, torchLocation, bserloc, tbserloc);
        netOutputDevices.add(netoutput);
        return netoutput;
    }

    /**
     * Method extractCoords.
     * Converts a Bukkit-location into a custom location-serializable
     * @param loc Location
     * @return SerLocation
     */
    private SerLocation extractCoords(Location loc) {
        // Casting to int truncates toward zero, so a negative fractional coordinate moves up to
        // the next block; block locations are whole numbers, so this has no effect here.
        int x = (int) loc.getX();
        int y = (int) loc.getY();
        int z = (int) loc.getZ();
        String world = loc.getWorld().getName();
        return new SerLocation(world, x, y, z);
    }

     /**
     * Method saveInputsOutputs
     * saves all NetInputs and NetOutputs to disk using SLAPI
     * @param netInputs ArrayList
     * @param netOutputs ArrayList
     */
    public void saveInputsOutputs(ArrayList<NetInput> netInputs, ArrayList<NetOutput> netOutputs) {
        //Only the current lists are saved, not those of earlier saves
        devices.clear();
        devices.add(netInputs);
        devices.add(netOutputs);
        try {
            SLAPI.save(devices, plugin.getDataFolder().getPath() + "/Devices/devices.bin");
        } catch (Exception ex) {
            Logger.getLogger(NetblockListener.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
