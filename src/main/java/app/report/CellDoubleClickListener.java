/*
 * Double-click handler for a Text cell of a row editor. Each instance carries one column's fixed
 * settings. On a double-click it runs the cell's text through the owner panel's fillDefaultValue,
 * validateField and focusNextField calls, in that order. Mouse down and mouse up are ignored.
 */
package app.report;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Text;

/**
 * 表格左鍵雙擊編輯
 */
final class CellDoubleClickListener implements MouseListener {
	
	private RowEditorThread owner;
	private final String lookupMethod;
	private final int columnIndex;
	private final String columnName;
	private final String fieldType;
	private final int fieldDigits;
	private final boolean rejectEmpty;
	private final String phraseLookup;
	private final String copyExpression;
	private final boolean required;
	private final String splitExpression;
	private final int tableRowIndex;

	/**
	 * Captures one column's editing settings once. They are passed unchanged to validateField on
	 * every double-click, and since every field is final, different settings need a new listener
	 * instance.
	 */
	CellDoubleClickListener(RowEditorThread owner, String lookupMethod, int columnIndex, String columnName, String fieldType, int fieldDigits, boolean rejectEmpty, 
				String phraseLookup, String copyExpression, boolean required, String splitExpression, int tableRowIndex){
		this.owner=owner;
		this.lookupMethod=lookupMethod;
		this.columnIndex=columnIndex;
		this.columnName=columnName;
		this.fieldType=fieldType;
		this.fieldDigits=fieldDigits;
		this.rejectEmpty=rejectEmpty;
		this.phraseLookup=phraseLookup;
		this.copyExpression=copyExpression;
		this.required=required;
		this.splitExpression=splitExpression;
		this.tableRowIndex=tableRowIndex;
	}

	public final void mouseDown(MouseEvent event){
		;
		// do nothing
	}
	public final void mouseUp(MouseEvent event){
		;
		// do nothing
	}
	public final void mouseDoubleClick(MouseEvent event){
		// 保留以前資料而取得目前文字輸入資料
		Text cell=(Text)event.widget;
		String text=cell.getText();
		// The text is read before fillDefaultValue runs, so the value the user already typed is
		// what gets passed in.
		owner.panel.fillDefaultValue(owner.panel.textFields, lookupMethod, text, columnIndex);

		// 儲存資料而照新字串顯示欲輸入資料列
		String textValue=owner.panel.textFields[columnIndex].getText();
		owner.panel.textFields[columnIndex].setText(textValue);

		// 刪除舊資料而重新設置新編輯區元件
		owner.panel.validateField("Text", owner.panel.table, columnName, fieldType, fieldDigits, rejectEmpty, phraseLookup, copyExpression, required, splitExpression, tableRowIndex, columnIndex, owner.panel.textFields, owner.panel.comboFields);
		// 更新其他編輯區的狀態
		owner.panel.focusNextField(owner.panel.textFields, owner.panel.comboFields, columnIndex);
	}

}
