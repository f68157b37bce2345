/*
 * Handles the query button of RecordPickerDialog. It launches SearchDialog on its own thread, then
 * reads the shared Bootstrap.queryResults state. When resultFlag is set, it reloads the rows using
 * the returned labels as columns.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

/**
 * 查詢按鈕
 */
final class QueryListener extends SelectionAdapter {

	/**
	 * 顯示視窗
	 */
	private RecordPickerDialog form;

	/**
	 * 顯示視窗初始化
	 */
	QueryListener(RecordPickerDialog d) {
		super();
		this.form = d;
	}

	/**
	 * 按下查詢按鈕
	 * 
	 * @param event
	 *            選取事件
	 */
	public final void widgetSelected(SelectionEvent event) {
		new Thread(new SearchDialog(form.shell, form.tableName,
				form.columnWidths)).start();
		if (!Bootstrap.queryResults.resultFlag) {
			return;
		}
		QueryState q = Bootstrap.queryResults;
		form.columnWidths = q.resultLabels;
		// An empty result keeps the previous selectedRows and table contents and only shows an
		// error box.
		Vector tab = DataUtil.refreshRowValues(form.conn, form.tableName,
				form.rowData, form.columnWidths);
		if (tab.size() > 0) {
			form.selectedRows = tab;
			form.fillTable();

		} else {
			MessageBox msg = new MessageBox(form.shell, SWT.ICON_ERROR | SWT.OK);
			msg.setText("提示訊息");
			msg.setMessage("查無符合資料!!\n");
			msg.open();
		}
	}
}
