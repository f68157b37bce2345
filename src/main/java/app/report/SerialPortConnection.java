/*
 * Drives a serial device: the constructor parses a comma-separated setting string, opens the named
 * port and registers itself as its event listener. The static send methods then write request
 * bytes and wait until serialEvent has turned the reply into upper-case hex in
 * Bootstrap.fileStore.extraText. Port, streams, reply buffer and flags are static, so all
 * instances share one port and each new instance closes the previous one first.
 */
package app.report;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SerialPortConnection implements SerialPortEventListener {
	
	private static OutputStream outputStream;
	private static InputStream inputStream;

	private String portName;
	private int baudRate;
	private int dataBits;
	private int stopBits;
	private int parity;
	
	private static SerialPort serialPort;
	private static CommPortIdentifier portIdentifier;
	/**
	 * Cleared by the send methods before they wait and set by serialEvent after any port event,
	 * which ends their polling loop.
	 */
	private static boolean dataReceived;

	private static boolean connected;
	
	public SerialPortConnection() {
	}
	
	/**
	 * Expects exactly five fields, port,baud,parity,databits,stopbits; any other count keeps the
	 * defaults, whose port name is empty. For "COM1,19200,E,7,1.5" this yields baudRate 19200,
	 * parity 2, dataBits 7 and stopBits 3. A non-numeric baud rate throws NumberFormatException
	 * before any port is touched.
	 */
	public SerialPortConnection(String p_cfg) {
		
		String[] options = { "", "9600", "N", "8", "1" };// port, bitrate, parity, databits, stopbits
		
		if (p_cfg.indexOf(",") >= 0) {
			if (p_cfg.split(",").length == 5) {
				options = p_cfg.split(",");
			}
		}
		
		portName = options[0];
		baudRate = Integer.valueOf(options[1]);
		// Unrecognised parity, data-bit or stop-bit text leaves the value at 0, which is passed to
		// setSerialPortParams as is.
		parity = 0;	// NONE
		dataBits = 0;
		stopBits = 0;
		
		if (options[2].toUpperCase().equals("N")) {
				parity = 0;
		}
		else if (options[2].toUpperCase().equals("O")) {
				parity = 1; // ODD
		}
		else if (options[2].toUpperCase().equals("E")) {
				parity = 2; // EVEN
		}
		else if (options[2].toUpperCase().equals("M")) {
				parity = 3; // MARK
		}
		else if (options[2].toUpperCase().equals("S")) {
				parity = 4; // SPACE
		}
		
		if (options[3].equals("8")) {
			dataBits = 8;
		}
		else if (options[3].equals("7")) {
			dataBits = 7;
		}
		else if (options[3].equals("6")) {
			dataBits = 6;
		}
		else if (options[3].equals("5")) {
			dataBits = 5;
		}
		
		if (options[4].equals("1")) {
			stopBits = 1;
		}
		else if (options[4].equals("2")) {
			stopBits = 2;
		}	
		else if (options[4].equals("3") || options[4].equals("1.5")) {
			stopBits = 3;
		}
		
		connected = false;
		
		// Each failure kind writes its own code to Bootstrap.fileStore.index: -4 unknown port, -3
		// port in use, -2 I/O error, -1 anything else.
		try {
			// Releases the port held by an earlier instance, since the shared static field holds
			// only one.
			if (serialPort != null) {
				try { serialPort.removeEventListener(); serialPort.close(); } catch (Exception e0) { }
				serialPort = null;
			}
			portIdentifier = CommPortIdentifier.getPortIdentifier(portName);
			// Opens with owner name "com3", waiting up to 2000 ms for the port to become free.
			serialPort = (SerialPort) portIdentifier.open("com3", 2000);
			inputStream = serialPort.getInputStream();
			serialPort.addEventListener(this);
			serialPort.notifyOnDataAvailable(true);
			serialPort.setSerialPortParams(baudRate, dataBits, stopBits, parity);
	
			outputStream = serialPort.getOutputStream();
			connected = true;
		}
		catch (NoSuchPortException e) { Bootstrap.fileStore.index = -1*4; }
		catch (PortInUseException e) { Bootstrap.fileStore.index = -1*3; }
		catch (IOException e) { Bootstrap.fileStore.index = -1*2; }
		catch (Exception e) { Bootstrap.fileStore.index = -1*1; }
		
		Bootstrap.fileStore.loaded = connected;

		// Closes a port that opened but failed a later step.
		if (!connected) {
			if (serialPort != null) { 
				try { serialPort.close(); } catch (Exception e2) { }
			}
		}
	}
	
	private static StringBuffer result = new StringBuffer();
	
    /**
     * Does nothing unless the last constructor connected. Otherwise it empties the reply, writes
     * the message and polls every 10 ms until dataReceived is set or more than 2000 ms pass; the
     * caller then reads extraText, which is still empty if no event arrived in time. Write errors
     * are ignored.
     */
    public static void sendCommand(byte[] p_msg) {
    	
        try {
        	if (connected) {
	        	Bootstrap.fileStore.extraText = "";
				result.setLength(0);
	            outputStream.flush();
	            outputStream.write(p_msg);
	            outputStream.flush();
	
	            dataReceived = false;
	            
	            // wait up to two seconds for the reply
	            long lastStamp = System.currentTimeMillis();
	            long currStamp = System.currentTimeMillis();
	            while (!dataReceived) {
	            	if (currStamp-lastStamp > 2000L) {
	            		break;
	            	}
	            	try { Thread.sleep(10L); } catch (Exception e) { }
	            	currStamp = System.currentTimeMillis();
	            }
        	}
        }
        catch (IOException e) { }
    }
    
    /**
     * Like sendCommand, but the six messages go out back to back in one flush with a single shared
     * reply wait.
     */
    public static void sendCommandMulti(byte[] p_msg, byte[] p_msg2, byte[] p_msg3, 
    									byte[] p_msg4, byte[] p_msg5, byte[] p_msg6) {
    	
        try {
        	if (connected) {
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
	
	            dataReceived = false;
	            
	            // wait up to two seconds for the reply
	            long lastStamp = System.currentTimeMillis();
	            long currStamp = System.currentTimeMillis();
	            while (!dataReceived) {
	            	if (currStamp-lastStamp > 2000L) {
	            		break;
	            	}
	            	try { Thread.sleep(10L); } catch (Exception e) { }
	            	currStamp = System.currentTimeMillis();
	            }
        	}
        }
        catch (IOException e) { }
    }
		
	/**
	 * On DATA_AVAILABLE, waits 300 ms so the rest of the reply can arrive, then drains the input
	 * in 20-byte reads and publishes the hex, e.g. bytes 0x06 and 0xAB give "06AB".
	 */
	@Override
	public final void serialEvent(SerialPortEvent event) {

		switch (event.getEventType())
	     {
	    	case SerialPortEvent.DATA_AVAILABLE: {
			        	int i;
			        	byte[] buffer = new byte[20];
			        	try {
			        		int len = 0;
			        		
			        		try { Thread.sleep(300); } catch (Exception e1) { }
			        		
			        		// Each 20-byte chunk read is appended as hex, two upper-case digits
			        		// per byte, e.g. 0x0A gives "0A".
			        		while ((inputStream.available() > 0)) { len = inputStream.read(buffer);
			        		
				        	for (i = 0; i < len; i++) {
				        		String value = Integer.toString(buffer[i] & 0xff, 16).toUpperCase();
				        		
				        		if (value.length() <= 1) {
				        			result.append("0" + value);
				        		}
				        		else {
				        			result.append(value);
				        		}
				        	}
			        		}
				        	Bootstrap.fileStore.extraText = result.toString();
			        	}
			        	catch (Exception e) {
			        		System.err.println(e);
			        	}
	    			}
	    			break;
	     }

		 // Set for every event type, not only incoming data.
		 dataReceived = true;
	}
}
