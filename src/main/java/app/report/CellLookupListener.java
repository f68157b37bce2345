/*
 * Handles a selection in one row's combo box. It copies the chosen key into the text field at the
 * same index and may fill the next field from a database lookup before moving focus on. Combo and
 * text arrays share indexes, so index + 1 must exist whenever lookupKey is non-empty.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CellLookupListener extends SelectionAdapter {
	private RowEditorThread owner;
	private final int index;
	private final String lookupKey;

	CellLookupListener(RowEditorThread thread, int rowIndex, String tableName) {
		super();
		owner = thread;
		index = rowIndex;
		lookupKey = tableName;
	}

	public final void widgetSelected(SelectionEvent event) {
		String value;
		// An entry like A01=Premium is cut to A01 in both widgets. A lone = splits into an empty
		// array and leaves both unchanged.
		if ((value = owner.panel.comboFields[index].getText()).contains("=")) {
			String[] parts;
			if ((parts = value.split("=")).length > 0) {
				owner.panel.textFields[index].setText(parts[0]);
				owner.panel.comboFields[index].setText(parts[0]);
			}
		} else {
			owner.panel.textFields[index].setText(value);
		}
		String result;
		// The looked-up value is written only when queryScalar returns non-null.
		if (lookupKey.length() > 0 && (result = DataUtil.queryScalar(owner.panel.conn,
				lookupKey, owner.panel.textFields[index].getText())) != null) {
			owner.panel.textFields[index + 1].setText(result);
		}
		owner.panel.focusNextField(owner.panel.textFields, owner.panel.comboFields, index);
	}
}
