package obvirex.network;

/*
 * Listener für Stateänderungen und empfangene Nachrichten aus dem Netzwerk.
 * Bekommen als Parameter NetworkEvent
 */

public interface NetworkListener {
	
	/**
	 * Mode values for NetworkDevice.notifyListener. Any other value is ignored there.
	 */
	public static final int NETWORKLISTENER_STATECHANGED = 0;
	
	public static final int NETWORKLISTENER_MESSAGERECEIVED = 1;
	
	public void stateChanged(NetworkEvent e);
	
	public void messageReceived(NetworkEvent e);
}
