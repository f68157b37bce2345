/*
 * Thread whose only work is a blocking syncExec, so the file is opened on the display thread while
 * this thread waits. The bar is reset, passed to PdfReport.openFile, then set to 100 and disposed.
 */
package app.export;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * 背景執行緒: 把開啟檔案交給 UI 執行緒 (syncExec), 完成後關閉進度視窗
 */
final class RandomDrawListener extends Thread
{
  private final Display display;
  private final ProgressBar progressBar;
  private final Shell shell;
  private final String filePath;

  RandomDrawListener(Display display, ProgressBar progressBar, Shell shell, String filePath)
  {
    this.display = display;
    this.progressBar = progressBar;
    this.shell = shell;
    this.filePath = filePath;
  }

  @Override
  public final void run()
  {
    display.syncExec(new Runnable()
    {
      public void run()
      {
        // If the bar is already disposed, the file is not opened, but the shell is still closed.
        if (!progressBar.isDisposed())
        {
          progressBar.setSelection(0);
          PdfReport.openFile(filePath, progressBar);
          progressBar.setSelection(100);
          progressBar.dispose();
        }
        shell.close();
      }
    });
  }
}
