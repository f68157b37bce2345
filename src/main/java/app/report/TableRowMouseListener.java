package app.report;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/** 滑鼠雙擊時開啟選擇對話框 */
final class TableRowMouseListener implements MouseListener {
	private RowEditorThread owner;
	private final String label;
	private final int rowIndex;
	private final int index;

	TableRowMouseListener(RowEditorThread owner, String label, int rowIndex, int index) {
		this.owner = owner;
		this.label = label;
		this.rowIndex = rowIndex;
		this.index = index;
	}

	public final void mouseUp(MouseEvent e) {
	}

	public final void mouseDown(MouseEvent e) {
	}
	
	public final void mouseDoubleClick(MouseEvent e) {
		// The dialog runs on its own thread and this method does not wait for it. The table and
		// columns below are updated from owner.form.selected as it is right after start.
		Thread thread = new Thread(new MultiSelectDialog(owner.form.shell, label, owner.form.selected, rowIndex));
		thread.start();
		/** 將選出的結果更新到表格中 */
		owner.form.updateTable(owner.form.table, index, rowIndex, owner.form.selected);
		/** 修改columns */
		owner.form.updateColumns(owner.form.selected, owner.form.columns, rowIndex);
	}
}
