/*
 * Starts a range-settings dialog on a new thread. If the shared query results report a pending
 * range, it adopts that range, requeries the master rows and rebuilds the master, detail and
 * summary views from them.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RefreshAdapter extends SelectionAdapter {

	private EntryWindow editor;

	RefreshAdapter(EntryWindow editor) {
		this.editor = editor;
	}

	public final void widgetSelected(SelectionEvent e) {
		Thread rangeThread = new Thread(new RangeSettingsDialog2(editor.window, editor.tableName, editor.lookupColumns));
		rangeThread.start();
		if (Bootstrap.queryResults.pendingReady) {
			editor.lookupColumns = Bootstrap.queryResults.pendingLabels;
			editor.keyFields = DataUtil.buildRangeCondition(editor.tableName, editor.lookupColumns);
			editor.masterRows = DataUtil.queryWithProgress(editor.conn, editor.tableName, editor.columnDefs, editor.keyFields);
			// The keys come from row 0 of the freshly queried master rows, and both the detail
			// query and the summary query use these same keys.
			editor.selectedKeys = DataUtil.rowValuesAt(editor.columnDefs, editor.masterRows, 0);
			editor.detailRows = DataUtil.refreshRowValues(editor.conn, editor.tableName, editor.columnDefs, editor.selectedKeys);
			editor.fillMasterRows();
			editor.fillDetailRows();
			editor.summaryRows = DataUtil.queryRowsByKey(editor.conn, editor.lookupTableName, editor.lookupDefs, editor.columnDefs,
					editor.selectedKeys);
			editor.fillSummaryRows();
		}
	}
}
