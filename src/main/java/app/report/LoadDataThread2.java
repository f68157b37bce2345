/*
 * Background thread that only hands a LoadDataTask2 to syncExec, so the load runs on the UI thread
 * while this thread blocks until it ends; the task reaches the window through the package-visible
 * owner field.
 */
package app.report;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class LoadDataThread2 extends Thread {
/*
 * load data thread
 */
TransactionReportWindow owner;
private final Display display;
private final ProgressBar progressBar;
private final Shell shell;

LoadDataThread2(TransactionReportWindow transactionReportWindow,Display display,ProgressBar progressBar,Shell shell) {
owner=transactionReportWindow;
this.display=display;
this.progressBar=progressBar;
this.shell=shell;
}

public void run() {
display.syncExec(new LoadDataTask2(this,progressBar,shell));
}
}
