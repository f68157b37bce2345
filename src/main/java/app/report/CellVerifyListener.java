/*
 * Checks each pending insertion in a cell editor against the column's input pattern by delegating
 * to RecordEditor.filterInput, which decides the VerifyEvent.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class CellVerifyListener implements VerifyListener {
	private CellEditorBuilder builder;
	private final String inputPattern;

	CellVerifyListener(CellEditorBuilder builder, String inputPattern) {
		this.builder = builder;
		this.inputPattern = inputPattern;
	}

	@Override
	public void verifyText(VerifyEvent e) {
		RecordEditor.filterInput(e, inputPattern);
	}
}
