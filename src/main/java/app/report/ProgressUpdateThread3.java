/*
 * A background thread that hands a ProgressCloseRunnable to display.syncExec. The query-and-close
 * work therefore runs on the UI thread, and this thread waits until that work finishes.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/** 貴器件負責刷新使用者介面資訊 **/
final class ProgressUpdateThread3 extends Thread {

	/**
	 * The report window whose rows the runnable reads and writes; it is package-visible so that
	 * ProgressCloseRunnable can reach it.
	 */
	ReportWindow owner;

	/** 使用者介面元件所屬顯示幕物件 **/
	private final Display display;

	/** 利用顯示幕物件做的進度元件物件 **/
	private final ProgressBar bar;

	/** 母體使用者介面元件 **/
	private final Shell shell;

	/**
	 * 建構物件並且設定好傳遞的相關物件
	 * 
	 * @param display 使用者介面元件所屬顯示幕物件
	 * @param bar 利用顯示幕物件做的進度元件物件
	 * @param shell 母體視窗元件
	 */
	ProgressUpdateThread3(ReportWindow report, Display display, ProgressBar bar, Shell shell) {
		this.owner = report;
		this.display = display;
		this.bar = bar;
		this.shell = shell;
	}

	/** 執行刷新動作 **/
	@Override public final void run() {
		display.syncExec(new ProgressCloseRunnable(this, bar, shell));
	}
}
