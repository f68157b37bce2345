package app.db2;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * Filters what is typed into a master field by the field's format code.
 */
final class CellVerifyListener2
implements VerifyListener
{
	private final String format;

	CellVerifyListener2(RecordEditorThread form, String format)
	{
		this.format = format;
	}

	@Override
	public final void verifyText(VerifyEvent event)
	{
		// Delegates so master fields are filtered by the same CellVerifyListener rules as every
		// other field.
		CellVerifyListener.filterInput(event, format);
	}
}
