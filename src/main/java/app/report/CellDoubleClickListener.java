package app.report;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Text;

/**
 * 表格左鍵雙擊編輯
 */
final class CellDoubleClickListener implements MouseListener {
	
	private RowEditorThread owner;
	private final String key;
	private final int row;
	private final String title;
	private final String field;
	private final int width;
	private final boolean rejectEmpty;
	private final String label;
	private final String hint;
	private final boolean required;
	private final String value;
	private final int index;

	CellDoubleClickListener(RowEditorThread owner, String key, int row, String title, String field, int width, boolean rejectEmpty, 
				String label, String hint, boolean required, String value, int index){
		this.owner=owner;
		this.key=key;
		this.row=row;
		this.title=title;
		this.field=field;
		this.width=width;
		this.rejectEmpty=rejectEmpty;
		this.label=label;
		this.hint=hint;
		this.required=required;
		this.value=value;
		this.index=index;
	}

	public final void mouseDown(MouseEvent event){
		;
		// do nothing
	}
	public final void mouseUp(MouseEvent event){
		;
		// do nothing
	}
	/**
	 * Saves the typed text, then rebuilds this row's editor and refreshes the others.
	 */
	public final void mouseDoubleClick(MouseEvent event){
		// 保留以前資料而取得目前文字輸入資料
		Text cell=(Text)event.widget;
		String text=cell.getText();
		// Must run before createEditor replaces the widget, or the typed text would be lost.
		owner.panel.fillDefaultValue(owner.panel.textFields, key, text, row);

		// 儲存資料而照新字串顯示欲輸入資料列
		String textValue=owner.panel.textFields[row].getText();
		// Writes the stored text back to the cell for display.
		owner.panel.textFields[row].setText(textValue);

		// 刪除舊資料而重新設置新編輯區元件
		owner.panel.validateField("Text", owner.panel.table, title, field, width, rejectEmpty, label, hint, required, value, index, row, owner.panel.textFields, owner.panel.comboFields);
		// 更新其他編輯區的狀態
		owner.panel.focusNextField(owner.panel.textFields, owner.panel.comboFields, row);
	}

}
