/*
 * Loads the owner form's rows for its current category on the UI thread, then closes the progress
 * shell. The task picks a loader from the category text and fills any blank island, gun or time
 * key from the first loaded row. It then stores the rows on the form, sets the bar to 100,
 * disposes the bar and closes the shell.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

final class ReportLoadTask implements Runnable {
    private ProgressThread6 worker;
    private final ProgressBar progressBar;
    private final Shell shell;

    ReportLoadTask(ProgressThread6 progressThread, ProgressBar bar, Shell shell) {
        this.worker = progressThread;
        this.progressBar = bar;
        this.shell = shell;
    }

    public final void run() {
        // A disposed bar means the progress window is already gone. The shell is closed and
        // nothing is loaded, so the form's rows stay as they were.
        if (this.progressBar.isDisposed()) {
            shell.close();
            return;
        }
        this.progressBar.setSelection(0);
        PosForm posForm = worker.owner;
        PosForm posForm2 = worker.owner;
        String category = worker.owner.category;
        ProgressBar bar = this.progressBar;
        String cat = category;
        PosForm pf = posForm2;

        // A category that matches no branch leaves this vector empty, and the form's rows are
        // replaced with it.
        Vector vector = new Vector();
        if (cat.equals("商品金額")) {
            vector = pf.loadOilRows(bar);
        } else if (cat.equals("其它收入")) {
            vector = pf.loadGoodsRows(bar);
        } else if (cat.equals("銷售折讓")) {
            vector = pf.loadDiscount131Rows(bar);
        } else if (cat.equals("其它折抵")) {
            vector = pf.loadDiscountRows(bar);
        } else if (cat.equals("油票") || cat.equals("油票|抵扣券")) {
            vector = pf.loadTicketRows(bar);
        } else if (cat.equals("信用卡")) {
            vector = pf.loadVoidPaymentRows(bar);
        } else if (cat.equals("其它卡片")) {
            vector = pf.loadLaterPaymentRows(bar);
        } else if (cat.equals("簽帳")) {
            vector = pf.loadCashSales(bar);
        } else if (cat.equals("主油品免稅額")) {
            vector = pf.loadNoTaxSales(bar);
        } else if (cat.equals("試桶")) {
            vector = pf.loadTran801Rows(bar);
        } else if (cat.equals("走字")) {
            vector = pf.loadTran802Rows(bar);
        } else if (cat.equals("全部")) {
            vector = pf.loadAllSales(bar);
        }
        if (vector.size() > 0) {
            // Each key part is kept if already set and otherwise taken from columns 0 to 2 of the
            // first row, so an existing current transaction survives a reload.
            pf.island = pf.island.length() > 0 ? pf.island : ((String[]) vector.get(0))[0];
            pf.gunNo = pf.gunNo.length() > 0 ? pf.gunNo : ((String[]) vector.get(0))[1];
            pf.tranTime = pf.tranTime.length() > 0 ? pf.tranTime : ((String[]) vector.get(0))[2];
        }
        posForm.rows = vector;
        this.progressBar.setSelection(100);
        this.progressBar.dispose();
        shell.close();
    }
}
