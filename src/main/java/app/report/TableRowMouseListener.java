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
		// columns below are updated from owner.panel.textFields as it is right after start.
		Thread thread = new Thread(new MultiSelectDialog(owner.panel.shell, label, owner.panel.textFields, rowIndex));
		thread.start();
		/** 將選出的結果更新到表格中 */
		owner.panel.refreshCell(owner.panel.table, index, rowIndex, owner.panel.textFields);
		/** 修改columns */
		owner.panel.focusNextField(owner.panel.textFields, owner.panel.comboFields, rowIndex);
	}
}
