/*
 * Forwards each verify event of one row editor field to the owner's panel, read at event time,
 * which applies the input mask for the field name fixed at construction.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class FieldVerifyListener implements VerifyListener {
	private RowEditorThread owner;
	private final String fieldName;

	FieldVerifyListener(RowEditorThread owner, String fieldName) {
		this.owner = owner;
		this.fieldName = fieldName;
	}

	public final void verifyText(VerifyEvent event) {
		RecordPickerDialog dialog = owner.panel;
		dialog.applyInputMask(event, fieldName);
	}
}
