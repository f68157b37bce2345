/*
 * Opens a search dialog on a new thread. When the shared results raise their flag, it fetches the
 * first matching row and uses its key values to redraw the master, detail and summary views, or it
 * shows an error box when nothing matches.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

final class SearchAdapter2 extends SelectionAdapter {

	private EntryWindow editor;

	SearchAdapter2(EntryWindow editor) {
		this.editor = editor;
	}

	public final void widgetSelected(SelectionEvent selectionevent) {
		Thread searchThread = new Thread(new SearchDialog(editor.window, editor.tableName, editor.numericColumns));
		searchThread.start();
		if (Bootstrap.queryResults.resultFlag) {
			// The new criteria replace numericColumns, so the next search dialog is built with
			// them.
			editor.numericColumns = Bootstrap.queryResults.resultLabels;
			Vector firstResult = DataUtil.queryFirstRow(editor.conn, editor.tableName, editor.columnDefs, editor.numericColumns);
			// An empty vector means no row matched, and in that case selectedKeys and all three
			// views are left as they were.
			if (firstResult.size() > 0) {
				editor.selectedKeys = firstResult;
				editor.fillMasterRows();
				editor.detailRows = DataUtil.refreshRowValues(editor.conn, editor.tableName, editor.columnDefs, editor.selectedKeys);
				editor.fillDetailRows();
				editor.summaryRows = DataUtil.queryRowsByKey(editor.conn, editor.lookupTableName, editor.lookupDefs, editor.columnDefs,
						editor.selectedKeys);
				editor.fillSummaryRows();
			} else {
				MessageBox msgBox = new MessageBox(editor.window, SWT.ICON_ERROR | SWT.OK);
				msgBox.setText("\u63D0\u793A\u8A0A\u606F");
				msgBox.setMessage((new StringBuilder(String.valueOf("\u67E5\u7121\u7B26\u5408\u8CC7\u6599!!"))).append("\n").toString());
				msgBox.open();
			}
		}
	}
}
