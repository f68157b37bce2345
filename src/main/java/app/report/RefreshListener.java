/*
 * Refreshes a RecordPickerDialog. It starts a RangeSettingsDialog2 thread for the page's table.
 * Then, if the shared Bootstrap.queryResults reports pendingReady, it turns pendingLabels into a
 * new condition, clears the selection list, queries the rows again with progress and refills the
 * table.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RefreshListener extends SelectionAdapter {
	private RecordPickerDialog page;

	RefreshListener(RecordPickerDialog page) {
	    this.page = page;
	}

	public final void widgetSelected(SelectionEvent e) {
	    new Thread(new RangeSettingsDialog2(page.shell,page.tableName,page.columnDefs)).start();
	    if (!Bootstrap.queryResults.pendingReady)
	       return;
	    Vector labels;

	    labels=Bootstrap.queryResults.pendingLabels;
	    page.sortKey = DataUtil.buildRangeCondition(page.tableName,labels);
	    page.selectedRows=new Vector();
	    page.rows = DataUtil.queryWithProgress(page.conn,page.tableName,page.rowData,page.sortKey);
	    page.fillTable();
	}

}
