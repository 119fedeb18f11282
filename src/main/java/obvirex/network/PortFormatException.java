/*
 * Marks a parsed port outside 1 to 65535 as invalid.
 */
package obvirex.network;

public class PortFormatException extends Exception{
	
	public PortFormatException(){
		super();
	}
	
	@Override
	public void printStackTrace(){
		System.out.println("Port has not the right format");
	}
}
