/*
 * Passes each key press in one cell editor to the owner's onKeyPressed along with that cell's
 * settings. Unlike CellEventListener, it also carries the choices string and one more string.
 */
package app.report;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

final class CellKeyListener implements KeyListener {
	private CellEditorBuilder builder;
	private final String fieldName;
	private final String typeSpec;
	private final int maxLength;
	private final String choices;
	private final boolean required;
	/**
	 * From CellEditorBuilder, extraA, extraB, extraC and flagC receive omitRefresh1, omitRefresh2,
	 * downScope and byName, and ruleText receives the prefix.
	 */
	private final String extraA;
	private final String extraB;
	private final String extraC;
	private final boolean flagC;
	private final String ruleText;
	private final int row;
	private final int column;

	CellKeyListener(CellEditorBuilder builder, String fieldName, String typeSpec, int maxLength, String choices,
			boolean required, String extraA, String extraB, String extraC,
			boolean flagC, String ruleText, int row, int column) {
		this.builder = builder;
		this.fieldName = fieldName;
		this.typeSpec = typeSpec;
		this.maxLength = maxLength;
		this.choices = choices;
		this.required = required;
		this.extraA = extraA;
		this.extraB = extraB;
		this.extraC = extraC;
		this.flagC = flagC;
		this.ruleText = ruleText;
		this.row = row;
		this.column = column;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		builder.owner.onKeyPressed(
				e,
				builder.owner.editTable,
				fieldName, typeSpec, maxLength,
				choices, required, extraA,
				extraB, extraC, flagC,
				ruleText,
				row,
				column,
				builder.owner.editTexts,
				builder.owner.editCombos);
	}

	/**
	 * Key releases are ignored; all handling happens on press.
	 */
	@Override
	public void keyReleased(KeyEvent e) {
	}

}
