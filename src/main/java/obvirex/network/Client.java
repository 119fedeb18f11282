/*
 * Opens and keeps one outgoing link to a peer's server. connect opens the socket, waits at most
 * the configured timeout for the port request, answers with this node's own listening port, then
 * starts a thread running run, which reads lines until the socket is closed. Only end of stream
 * and disconnect lines are acted on. The send methods write protocol lines from the caller's
 * thread through the same writer. Each failure or disconnect removes the client from its
 * NetworkDevice and closes the streams and the socket.
 */
package obvirex.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.UnknownHostException;

import obvirex.ObviRex;

public class Client implements Runnable{
	
	private String ip;
	private int port;
	
	/**
	 * Null until connect runs, so run and isConnected need a prior connect.
	 */
	private Socket srv;
	private BufferedReader input;
	private PrintWriter output;
	private NetworkDevice networkDevice;
	
	public Client(String ip, int port, NetworkDevice networkDevice){
		this.ip = ip;
		this.port = port;
		this.networkDevice = networkDevice;
	}
	
	@Override
	public void run(){
		
		//Warten auf Nachrichten des Servers
		String inputMessage;

		while(!srv.isClosed()){//Solange client verbunden ist		

			try{
				System.out.println("Client is working!");
				// Blocks with no timeout because connect reset it to 0; null means the server
				// ended the stream.
				inputMessage = input.readLine();
				
				processMessage(inputMessage);
				
			}catch(IOException e){
				// If closeConnection on another thread already closed the socket, the exception is
				// the normal way out of a blocked read. Otherwise this cleanup closes the socket,
				// which also ends the loop.
				if(!srv.isClosed()){
					System.out.println(ip + "I/O error while reading a message.");
					System.out.println(ip + " closing connection");
					removeClient();
					closeConnection();
				}else{
					System.out.println("Successfully disconnected.");
				}
			}
		}	
	}
	
	private void processMessage(String inputMessage){
		
		if(inputMessage == null){//Wenn servercon eine null nachricht sendet
			System.out.println(ip + " connection closed by server.");
			removeClient();
			closeConnection();
			return;
		}else if(inputMessage.contains(Protocol.DISCONNECT)){//Verbindung wird durch server geschlossen
			// The marker may appear anywhere in the line; processDisconnect decides by its
			// position.
			processDisconnect(inputMessage);
		}
	}
	
	private void processDisconnect(String inputMessage){
		
		if(inputMessage.equals(Protocol.DISCONNECT)){
			removeClient();
			closeConnection();
			return;
		}else if(inputMessage.indexOf(Protocol.DISCONNECT) == 0){//Verbindungsabbau wird richtig durchgeführt
			// The text after the marker is the reason, e.g. "__DISCONNECT__ protocol error."
			// prints " protocol error.".
			String message = inputMessage.substring(Protocol.DISCONNECT.length());
			System.out.println(ip + ":" + port + " server disconnected: " + message);
			removeClient();
			closeConnection();
			return;
		}else{//Server hat anderes Protocoll
			// The marker sits later in the line. Unlike the other branches, this one sends its own
			// disconnect line to the server before closing.
			System.out.println(ip + ":" + port + " server is working with another protocol.");
			System.out.println(ip + ":" + port + " disconnecting from server.");
			removeClient();
			disconnectClient();
			return;
		}
	}
	
	public void sendStateChanged(boolean state, String group, int id){
		// Example: true, "lamps", 7 gives "__STATECHANGED__1__GROUP__lamps__ID__7", which
		// Server.stateChanged parses back.
		char result = (state) ? '1' : '0';
		output.println(Protocol.STATECHANGED + result + Protocol.GROUP + group + Protocol.ID + id);
		output.flush();
	}
	
	public void sendMessage(String playername, String message){
		output.println(Protocol.MESSAGERECEIVED + Protocol.PLAYERNAME + playername + Protocol.MESSAGE + message);
		output.flush();
	}
	
	public void connect(){
		try{
			srv = new Socket(ip, port);
			input = new BufferedReader(new InputStreamReader(srv.getInputStream()));
			output = new PrintWriter(srv.getOutputStream());
			
			
			//Warten auf Port Request, höchstens timeout Sekunden
			srv.setSoTimeout((int) ObviRex.getTimeout() * 1000);
			// Anything but exactly the request token counts as a protocol mismatch, including null
			// at end of stream. A read past the timeout throws SocketTimeoutException, which is an
			// IOException.
			if(!Protocol.SRVPORTREQUEST.equals(input.readLine())){
				throw new ProtocolException();
			}
			// With the timeout cleared, the reader thread waits without limit. The reply carries
			// this node's listening port, not the remote one, so the peer can match it against its
			// configured list.
			srv.setSoTimeout(0);
						
			//Port senden
			output.println(Protocol.SRVPORT + ObviRex.getPort());
			output.flush();
			
			// Started only after the handshake, so run sees srv and input set.
			Thread cThread = new Thread(this);
			cThread.setName("ClientThread: " + ip + ":" + port);
			cThread.start();
				
			System.out.println("Connection established: " + ip + ":" + port);
		}catch(UnknownHostException e){
			// NetworkDevice.connect listed this client before calling connect, so every failure
			// branch removes it again.
			System.out.println("Can not connect to: " + ip + ":" + port);
			removeClient();
			closeConnection();
		}catch(ProtocolException e){
			System.out.println(ip + ":" + port + " uses different protocols.");
			System.out.println(ip + ":" + port + " closing connection.");
			removeClient();
			closeConnection();
		}catch(IOException e){
			System.out.println("I/O error while connecting to: " + ip + ":" + port);
			System.out.println("The socket could have been closed.");
			removeClient();
			closeConnection();
		}
	}
	
	/**
	 * Needs output, so connect must have got past creating the writer.
	 */
	public void disconnectClient(){//Soll verbindungsabbau erwirken ohne eine antwort vom client zu erwarten
		output.println(Protocol.DISCONNECT);
		output.flush();
		closeConnection();
	}
	
	/**
	 * The null checks allow this after a failed connect. Closing the socket makes a blocked
	 * readLine in run throw.
	 */
	public void closeConnection(){
		try{
			if (input != null) {input.close();}
			if (output != null) {output.close();}
			if (srv != null) {srv.close();}
		}catch(IOException e){
			System.out.println(ip + " I/O error while closing connection.");
		}
	}
	
	private void removeClient(){
		this.networkDevice.removeClient(this);//Entfernen des aktuellen Clients
	}
	
	public boolean isConnected(){
		// Socket.isConnected stays true after close, so this reports whether connect ever
		// succeeded.
		return srv.isConnected();
	}
	
	public String getIP(){
		return ip;
	}
	
	public int getPort(){
		return port;
	}
}
