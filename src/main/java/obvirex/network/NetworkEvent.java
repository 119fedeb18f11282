/*
 * One event type for both kinds. The three-argument constructor fills state, group and id; the
 * two-string one fills player name and message. The other kind's fields keep their defaults:
 * false, 0 or null.
 */
package obvirex.network;

public class NetworkEvent {
	
	private boolean stateChanged;
	private int id;
	private String group;
	private String playername;
	private String message;
	
	public NetworkEvent(boolean stateChanged, String group, int id){
		this.stateChanged = stateChanged;
		this.group = group;
		this.id = id;
	}
	
	public NetworkEvent(String playername, String message){
		this.playername = playername;
		this.message = message;
	}
	
	public boolean getStateChanged(){
		return stateChanged;
	}
	
	public int getID(){
		return id;
	}
	
	public String getGroup(){
		return group;
	}
	
	public String getPlayername(){
		return playername;
	}
	
	public String getMessage(){
		return message;
	}
}
