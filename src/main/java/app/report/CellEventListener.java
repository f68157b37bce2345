/*
 * Forwards the focus-in, focus-out and traverse events that CellEditorBuilder registers to the
 * owner's onFocusEvent, together with one cell's fixed settings and its row and column.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class CellEventListener implements Listener {
	private CellEditorBuilder builder;
	private final String fieldName;
	private final String typeSpec;
	private final int maxLength;
	private final boolean required;
	private final String extraA;
	private final String extraB;
	private final boolean flagB;
	private final String ruleText;
	private final int row;
	private final int column;

	CellEventListener(CellEditorBuilder builder, String fieldName, String typeSpec, int maxLength, boolean required,
			String extraA, String extraB, boolean flagB, String ruleText, int row, int column) {
		this.builder = builder;
		this.fieldName = fieldName;
		this.typeSpec = typeSpec;
		this.maxLength = maxLength;
		this.required = required;
		this.extraA = extraA;
		this.extraB = extraB;
		this.flagB = flagB;
		this.ruleText = ruleText;
		this.row = row;
		this.column = column;
	}

	@Override
	public void handleEvent(Event event) {
		// The table and both editor arrays are read from the owner when each event arrives, not
		// when the listener is built.
		builder.owner.onFocusEvent(
				event,
				builder.owner.editTable,
				fieldName, typeSpec, maxLength,
				required, extraA, extraB,
				flagB, ruleText, row,
				column,
				builder.owner.editTexts,
				builder.owner.editCombos);
	}
}
