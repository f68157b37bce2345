/*
 * After each edit to a cell's Text or CCombo, shows the length limit and current content in the
 * owner's group title, and marks the owner as modified.
 */
package app.report;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class CellModifyListener implements ModifyListener {
	private CellEditorBuilder builder;
	private final int limit;
	private final int row;
	private final int column;

	CellModifyListener(CellEditorBuilder builder, int limit, int row, int column) {
		this.builder = builder;
		this.limit = limit;
		this.row = row;
		this.column = column;
	}

	@Override
	public void modifyText(ModifyEvent e) {
		String widget = e.widget.toString();
		// The widget kind is told apart by its string form, and the combo variant uses doubled
		// separators. Any other widget leaves the title alone but still sets the modified flag.
		if (widget.contains("Text")) {
			builder.owner.editGroup
					.setText("按<Esc>存檔並結束編輯|字串長度限制"
							+ limit + "|"
							+ builder.owner.editTexts[row][column].getText());
		} else {
			if (widget.contains("CCombo")) {
				builder.owner.editGroup
						.setText("按<Esc>存檔並結束編輯||字串長度限制"
								+ limit + "||"
								+ builder.owner.editCombos[row][column].getText());
			}
		}
		builder.owner.modified = true;
	}
}
