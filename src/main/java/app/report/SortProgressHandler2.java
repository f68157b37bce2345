/*
 * Runs a column sort behind a progress window. The handler disables the parent shell and builds a
 * centred, bordered shell holding a progress bar and two painters. It then starts a SortThread18
 * that moves the sort onto the UI thread with syncExec. A nested event loop runs until SortTask4
 * closes the shell, after which the parent is re-enabled and the main table redrawn.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class SortProgressHandler2 implements Listener
{
	/**
	 * Package-private, so SortStatusPainter and SortTask4 reach the window through the handler.
	 */
	PosForm window ; 

	private final int sortIndex ; 

	SortProgressHandler2( PosForm window , int sortIndex  ) 
	{ 
          this.window = window ; 
          this.sortIndex = sortIndex ; 
        }
        
	public final void handleEvent (Event event)
	{
		    window.shell.setEnabled(false); // Lock the parent shell ... 
    
		    Display display=Display.getDefault ();
		    
		    final Shell shell = new  Shell ( window.shell , SWT.BORDER ) ;  
    
        Monitor [] monitors = display.getMonitors () ;  
    
        final int progressWindowWidth= 500  ; 
        final int progressWindowHeight= 60  ; 
			    
        shell.setSize(progressWindowWidth ,progressWindowHeight);
      		  
        // Centres the 500 by 60 shell on the first monitor: on a 1920 by 1080 monitor at 0,0 that
        // places it at 710, 510. Math.max keeps the offset at 0 when the monitor is smaller than
        // the shell.
        shell.setBounds
        (
            monitors[0].getBounds ().x + Math.max(0, (monitors[0].getBounds ().width  - progressWindowWidth ) / 2 ),                     
            monitors[0].getBounds ().y + Math.max(0, (monitors[0].getBounds ().height - progressWindowHeight ) / 2 ),                   
            progressWindowWidth ,
            progressWindowHeight 
        );    
        
        
					                      		
        shell.setBackground(new Color( display , new RGB(0x40, 0x80, 0x80)));              
        shell.addPaintListener(new ShellBorderPainter9(this,shell, display ));
        
        final ProgressBar progressBar = new ProgressBar(shell ,SWT.HORIZONTAL );
        progressBar.setMinimum (0);
        progressBar.setMaximum (100);
        progressBar.setSelection(0);
        final int progressBarWidth= 488  ; 
        final int progressBarHeight=48   ; 			    
        // The offsets are (500-488)/2 = 6 and (60-48)/2 = 6, which centres the bar in the shell.
        progressBar.setBounds ((progressWindowWidth-progressBarWidth)/2,
                                    (progressWindowHeight-progressBarHeight)/2,
                                    progressBarWidth,
                                    progressBarHeight
                                    );
        progressBar.addPaintListener(new SortStatusPainter(this,progressBar, display) );
        (new SortThread18(this, display, progressBar, shell, event, sortIndex)).start();        
        // The sort thread is already started, but its syncExec task only runs when this UI thread
        // dispatches events, which happens in the loop below.
        shell.setActive();
        shell.open() ;
        while (!shell.isDisposed ())
        {
          if (!display.readAndDispatch ()) display.sleep ();
        }
        // Reached only after the progress shell has been disposed.
        window.shell.setEnabled(true);

        window.refreshMainTable();
	}	
}
