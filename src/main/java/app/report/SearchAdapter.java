/*
 * Runs a key search: it starts SearchDialog on a new thread, then, when the shared
 * Bootstrap.queryResults has resultFlag set, takes its resultLabels as keyIndexes and fetches the
 * first matching row. A match becomes keyValues and drives a refill of the main, edit and detail
 * tables; no match shows an error box.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

final class SearchAdapter extends SelectionAdapter {
	private RecordEditor host;

	SearchAdapter(RecordEditor editor) {
		this.host = editor;
	}

	public final void widgetSelected(SelectionEvent event) {
		(new Thread(new SearchDialog(this.host.window, this.host.tableName,
				this.host.keyIndexes))).start();
		QueryState state;
		if ((state = Bootstrap.queryResults).resultFlag) {
			QueryState results;
			this.host.keyIndexes = (results = Bootstrap.queryResults).resultLabels;
			Vector found;
			// host.rows is left as it was; only keyValues change before the tables are refilled.
			if ((found = DataUtil.queryFirstRow(this.host.conn,
					this.host.tableName, this.host.columnDefs, this.host.keyIndexes)).size() > 0) {
				this.host.keyValues = found;
				this.host.fillMainTable();
				this.host.editRows = DataUtil.refreshRowValues(this.host.conn, this.host.tableName,
						this.host.columnDefs, this.host.keyValues);
				this.host.fillEditTable();
				this.host.detailRows = DataUtil.queryRowsByKey(this.host.conn, this.host.detailName,
						this.host.fieldDefs, this.host.columnDefs, this.host.keyValues);
				this.host.fillDetailTable();
			} else {
				MessageBox box;
				(box = new MessageBox(this.host.window, SWT.ICON_ERROR | SWT.OK)).setText("提示訊息");
				box.setMessage("查無符合資料!!\n");
				box.open();
			}
		}

	}
}
