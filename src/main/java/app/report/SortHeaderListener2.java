/*
 * Sorts the table when a column header is selected and shows a progress window while it runs. It
 * disables the main shell, opens a bordered 500×60 shell with a progress bar centred on the first
 * monitor, and starts SortThread12, which hands SortTask3 to the UI thread. A local event loop
 * dispatches events until SortTask3 closes that shell. The handler then re-enables the main shell,
 * resets topIndex to 0 and refreshes.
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

final class SortHeaderListener2 implements Listener {
  /**
   * Package-visible so that SortTask3 and SortProgressPainter5 can reach the window through
   * owner.owner.
   */
  BankAccountWindow owner;
  private final int column;

  SortHeaderListener2(BankAccountWindow owner, int column) {
    this.owner = owner;

    this.column = column;
  }

  public final void handleEvent(Event event) {
    // 停用主視窗
    this.owner.shell.setEnabled(false);

    // 顯示執行進度訊息
    Display display = Display.getDefault();

    Shell shell = new Shell(owner.shell, SWT.BORDER);

    // Example: on a 1920×1080 monitor at 0,0 the window is placed at x=710, y=510. Math.max keeps
    // it at the monitor's edge when the monitor is smaller than the window.
    Monitor[] monitors = display.getMonitors();

    // 設定進度顯示視窗的寬度與高度
    shell.setSize(500, 60);

    // 設定顯示位置
    shell.setBounds(monitors[0].getBounds().x + Math.max(0,
        (monitors[0].getBounds().width - 500) / 2),
        monitors[0].getBounds().y + Math.max(0,
            (monitors[0].getBounds().height - 60) / 2), 500, 60);

    // 改變顯示視窗背景顏色
    Color color;

    color = new Color(display, new RGB(64, 128, 128));
    shell.setBackground(color);

    // 改變視窗框線
    shell.addPaintListener(new BorderPainter19(this, shell, display));

    // 產生進度長條圖
    ProgressBar bar;
    bar = new ProgressBar(shell, SWT.HORIZONTAL);
    bar.setMinimum(0);
    bar.setMaximum(100);
    bar.setSelection(0);

    bar.setBounds(6, 6, 488, 48);

    // 加入進度訊息文字顯示
    bar.addPaintListener(new SortProgressPainter5(this, bar, display));

    // 指定進度列執行緒去完成排序工作
    SortThread12 thread = new SortThread12(this, display, bar, shell, event,
        column);

    thread.start();

    // 顯示進度視窗
    shell.setActive();
    shell.open();

    // 等待進度視窗關閉
    while (!shell.isDisposed()) {
      // The handler stays in this loop until the shell is disposed. The SortTask3 passed through
      // syncExec runs inside readAndDispatch.
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }

    // 執行完成後，關閉進度說明視窗並回到主資料表視窗頁面
    owner.shell.setEnabled(true);

    owner.topIndex = 0;
    owner.refresh();
  }
}
