import app.report.DataUtil;
import app.report.InvoiceRangeWindow;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * <p>行動功能清單監聽器</p>
 * <p>Listens to row action menu</p>
 */
final class RowActionListener extends SelectionAdapter {

    private StationStatusPanel panel;
    //列編號
    //Row index
    private final int rowIndex;

    /**
     * 建構行動功能清單監聽器(Constructs the row action menu listener)
     *
     * @param owner 站別作業面板(Fuel station panel)
     * @param index 列編號(Row index)
     */
    RowActionListener(StationStatusPanel owner, int index) {
        super();
        this.panel = owner;
        this.rowIndex = index;
    }

    /**
     * 監聽事件(Listens to event)<br>
     * <p>監聽事件(Listens to event)</p>
     */
    public final void widgetSelected(SelectionEvent event) {
        // The month is computed from the current date, and the even-month end derived from it is
        // what the window receives.
        final String yearMonth = DataUtil.getCurrentYearMonth();
        final String yyyymm = DataUtil.roundToBimonth(yearMonth);
        // The first two characters of each label in this row are taken; a label shorter than 2
        // characters throws StringIndexOutOfBoundsException.
        final String tankA = panel.fuelLabels[rowIndex][0].getText().substring(0, 2);
        final String tankB = panel.fuelLabels[rowIndex][1].getText().substring(0, 2);
        (new Thread(new InvoiceRangeWindow(MainFrame.shell,
                yyyymm, tankA, tankB))).start();
    }
    
}
