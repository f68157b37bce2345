/*
 * Sort header listener for TableEditorThread. The window is disabled and a 500×60 progress shell
 * with border and text painters opens, centred on the first monitor. ColumnSortThread carries the
 * event and column index to the sort. This handler waits in a nested event loop until that shell
 * is disposed, then re-enables the window, selects the first row and redraws.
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

final class SortProgressListener3 implements Listener {
   TableEditorThread owner;
   private final int columnIndex;

   SortProgressListener3(TableEditorThread o, int c) {
      this.owner= o;
      this.columnIndex= c;
   }

   public void handleEvent(Event event) {
      owner.shell.setEnabled(false);
      Display d= Display.getDefault();
      final Shell shell= new Shell(owner.shell, SWT.BORDER);
      Monitor monitors[]= d.getMonitors();
      int w= 500, h= 60;
      shell.setSize(w, h);
      shell.setBounds(monitors[0].getBounds().x+ Math.max(0, (monitors[0].getBounds().width - w)/2),
            monitors[0].getBounds().y+ Math.max(0, (monitors[0].getBounds().height - h)/2), w, h);
      shell.setBackground(new Color(d, new RGB(64,128,128)));
      shell.addPaintListener(new SortShellBorderPainter(this, shell, d));
      final ProgressBar bar= new ProgressBar(shell, SWT.HORIZONTAL);
      bar.setMinimum(0);
      bar.setMaximum(100);
      bar.setSelection(0);
      // The bar leaves a 6-pixel margin on each side, which gives 488×48 inside the 500×60 shell.
      bar.setBounds(6, 6, w-12, h-12);
      bar.addPaintListener(new SortProgressTextPainter(this, bar, d));
      ColumnSortThread t= new ColumnSortThread(this, d, bar, shell, event, columnIndex);
      t.start();
      shell.setActive();
      shell.open();
      // This loop ends only when something disposes the progress shell; nothing in this method
      // closes it.
      while (!shell.isDisposed()) {
         if (!d.readAndDispatch()) d.sleep();
      }

      owner.shell.setEnabled(true);
      owner.selectedIndex = 0;
      owner.refreshTable();
   }
}
