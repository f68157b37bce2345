/*
 * Sends raw bytes to a network printer over a new TCP connection to port 9100 of the given host on
 * each call, reports the outcome through Bootstrap.fileStore, and closes the connection before
 * returning. The socket, streams and reply buffer are static and shared by both send methods.
 */
package app.report;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public final class SocketPrinterConnection extends Thread implements Runnable {
 
    private static Socket socket = null;
    private static OutputStream outputStream;
    private static InputStream inputStream;
 
    private static StringBuffer result = new StringBuffer();
    
    private static boolean connected;
    
	public SocketPrinterConnection() {
	}
	
    /**
     * Sets loaded to whether the connection opened, writing -4 (unknown host) or -2 (other I/O
     * error) to index on failure. It then sends the message, gives the printer 300 ms to answer
     * and stores the reply as upper-case hex in extraText, or "fail" when nothing was read or the
     * connection failed. A write error leaves extraText empty.
     */
    public static void sendToPrinter(String p_ip, int p_port, byte[] p_msg) {

    	connected = false;
    	
        try {
        	socket = new Socket(p_ip,9100);
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            connected = true;
        }
        catch (UnknownHostException e) { Bootstrap.fileStore.index = -1*4; }
        catch (IOException e2) { Bootstrap.fileStore.index = -1*2; }
        
    	Bootstrap.fileStore.loaded = connected;
       
        if (connected) {
        	try {
    			Bootstrap.fileStore.extraText = "";
				result.setLength(0);
	            outputStream.flush();
	            outputStream.write(p_msg); 
	            outputStream.flush();
	
	            try { Thread.sleep(300); } catch (Exception e1) { }

	            byte[] buffer = new byte[20];
	            int len = 0;
	            // Reads only bytes already buffered, so nothing is waited for beyond the 300 ms
	            // pause.
	            while ((inputStream.available() > 0)) { len = inputStream.read(buffer); }
	        	
	            for (int i = 0; i < len; i++) {
	        		String value = Integer.toString(buffer[i] & 0xff, 16).toUpperCase();
	        		// Pads single hex digits so each byte becomes two characters, e.g. 0x5 gives
	        		// "05".
	        		if (value.length() <= 1) {
	        			result.append("0" + value);
	        		}
	        		else {
	        			result.append(value);
	        		}
	            }
	            
	            if (result.toString().length()>0){
	                Bootstrap.fileStore.extraText = result.toString();
	            }
	            else{
	                Bootstrap.fileStore.extraText = "fail";
	            }
        	}
        	catch (IOException e) { }
        }
        else {
        	Bootstrap.fileStore.extraText = "fail";
        }

        closeConnections();
    }
    
    /**
     * Writes six messages in one flush without reading any reply; extraText becomes "succ" after
     * the 300 ms pause, "fail" when the connection did not open, and stays empty on a write error.
     */
    public static void sendToPrinterMulti(String p_ip, int p_port, 
			byte[] p_msg, byte[] p_msg2, byte[] p_msg3, byte[] p_msg4, byte[] p_msg5, byte[] p_msg6) {

    	connected = false;
    	
        try {
        	socket = new Socket(p_ip,9100);
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            connected = true;
        }
        catch (UnknownHostException e) { Bootstrap.fileStore.index = -1*4; }
        catch (IOException e2) { Bootstrap.fileStore.index = -1*2; }
        
    	Bootstrap.fileStore.loaded = connected;
       
        if (connected) {
        	try {
    			Bootstrap.fileStore.extraText = "";
				result.setLength(0);
	            outputStream.flush();
	            outputStream.write(p_msg); 
	            outputStream.write(p_msg2); 
	            outputStream.write(p_msg3); 
	            outputStream.write(p_msg4); 
	            outputStream.write(p_msg5); 
	            outputStream.write(p_msg6); 
	            outputStream.flush();
	
	            try { Thread.sleep(300); } catch (Exception e1) { }
	            
	            Bootstrap.fileStore.extraText = "succ";
        	}
        	catch (IOException e) { }
        }
        else {
        	Bootstrap.fileStore.extraText = "fail";
        }

        closeConnections();
    }

    /**
     * Runs at the end of both send paths, even when connecting failed, closing the socket and then
     * each stream with errors ignored.
     */
    private static void closeConnections() {
    	
    	 if (socket != null) {
    		 try { socket.close(); } catch (Exception e) { }
    	 }
    	 
         if (outputStream != null) {
        	 try { outputStream.close(); } catch (Exception e) { }
         }
         
         if (inputStream != null) {
        	 try { inputStream.close(); } catch (Exception e) { }
         }
    }
}
