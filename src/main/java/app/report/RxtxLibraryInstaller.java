/*
 * Copies the serial and parallel RXTX native libraries from the classpath folder /rxtx/ into the
 * bin folder of the running Java installation, overwriting files of the same name.
 */
package app.report;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class RxtxLibraryInstaller
{
	public RxtxLibraryInstaller()
	{
	    String libraryDir = System.getProperty("user.dir") + "/rxtx/".replace("/", File.separator);
	}

	public static void installNativeLibraries()
	{
	    String[] libraryNames = { "rxtxSerial.dll", "rxtxParallel.dll" };
		String librarySrc = "";
		File libraryTarget;
		try
		{
			// Libraries are copied in order through a 1024-byte buffer; an exception ends the
			// loop, so later libraries are skipped, and nothing is reported.
			for (int i = 0; i < libraryNames.length; i++)
			{
			    librarySrc = libraryNames[i];
			    libraryTarget = new File((System.getProperty("java.home") + "/bin/" + 
			    		librarySrc).replace("/", File.separator));
			    InputStream in = RxtxLibraryInstaller.class
			    		.getResourceAsStream("/rxtx/" + librarySrc);
			    FileOutputStream out = new FileOutputStream(libraryTarget);
			    byte[] buf = new byte[1024];
			    int len;
			    while ((len = in.read(buf)) != -1)
			    {
			    	out.write(buf, 0, len);
			    }
			    in.close();
			    out.close();
			}
		}
		catch (Exception e) {}
	}
}
