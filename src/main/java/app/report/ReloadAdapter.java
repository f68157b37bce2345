/*
 * Reloads the editor after a range-settings dialog: it starts RangeSettingsDialog2 on a new
 * thread, then, if the shared Bootstrap.queryResults has pendingReady set, adopts its
 * pendingLabels as key fields and refreshes all three tables from the database.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ReloadAdapter extends SelectionAdapter {
	private RecordEditor host;

	ReloadAdapter(RecordEditor editor) {
		this.host = editor;
	}

	public final void widgetSelected(SelectionEvent event) {
		(new Thread(new RangeSettingsDialog2(this.host.window, this.host.tableName,
				this.host.keyFields))).start();
		QueryState state;
		if ((state = Bootstrap.queryResults).pendingReady) {
			QueryState results;
			this.host.keyFields = (results = Bootstrap.queryResults).pendingLabels;
			// The order matters: the range condition is built from the new keyFields, rows are
			// queried with it, and row 0 of those rows supplies keyValues for the edit and detail
			// queries.
			this.host.keyColumns = DataUtil.buildRangeCondition(this.host.tableName,
					this.host.keyFields);
			this.host.rows = DataUtil.queryWithProgress(this.host.conn, this.host.tableName,
					this.host.columnDefs, this.host.keyColumns);
			this.host.keyValues = DataUtil.rowValuesAt(this.host.columnDefs,
					this.host.rows, 0);
			this.host.editRows = DataUtil.refreshRowValues(this.host.conn, this.host.tableName,
					this.host.columnDefs, this.host.keyValues);
			this.host.fillMainTable();
			this.host.fillEditTable();
			this.host.detailRows = DataUtil.queryRowsByKey(this.host.conn, this.host.detailName,
					this.host.fieldDefs, this.host.columnDefs, this.host.keyValues);
			this.host.fillDetailTable();
		}

	}
}
