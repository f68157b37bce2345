package app.report;

import gnu.io.CommPortIdentifier;

import java.util.Enumeration;

/**
 * Collects the names of serial ports that start with "COM" (on Linux "/dev/tty") as a
 * ";"-separated list, e.g. "COM1;COM3;", into settings.portNames, where InvoiceUploader looks.
 */
public final class PortScanner extends Thread implements Runnable {
	
	private Enumeration portEnumeration;
	
	private CommPortIdentifier currentPort;

	@Override
	public final void run() {
		try {
			String dataA = "";
			
			portEnumeration = CommPortIdentifier.getPortIdentifiers();
			while (portEnumeration.hasMoreElements()) {
				currentPort = ((CommPortIdentifier)portEnumeration.nextElement());
				if (currentPort.getPortType()==CommPortIdentifier.PORT_SERIAL) {
					if (currentPort.getName().startsWith(DataUtil.getOsName().equals("linux") ? "/dev/tty" : "COM")) {
						dataA += currentPort.getName() + ";";
					}
				}
			}
			// Assigned only after the whole scan succeeds; on an exception the old value stays.
			Bootstrap.settings.portNames = dataA;
		}
		catch (Exception e) {
			System.err.println(e);
		}
	}
}
