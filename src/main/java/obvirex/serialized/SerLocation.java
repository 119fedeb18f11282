/*
 * Holds a world name and whole-number coordinates in serializable form, and rebuilds a Bukkit
 * Location from them on request.
 */
package obvirex.serialized;

import java.io.Serializable;

import obvirex.ObviRex;

import org.bukkit.Location;

public class SerLocation implements Serializable{
	private int xCoord;
	private int yCoord;
	private int zCoord;
	private String world;
	
	public SerLocation(String world, int xcord, int ycord, int zcord){
		this.xCoord = xcord;
		this.yCoord = ycord;
		this.zCoord = zcord;
		this.world = world;
	}
	
	public Location toLocation(){
		// The world is looked up by name only at this call, so the result depends on which worlds
		// the server has loaded at that moment.
		return new Location(ObviRex.server.getWorld(world), xCoord, yCoord, zCoord);
	}
	
	public int getX(){
		return xCoord;
	}
	
	public int getY(){
		return yCoord;
	}
	
	public int getZ(){
		return zCoord;
	}
	
	public String getWorldName(){
		return world;
	}
}
