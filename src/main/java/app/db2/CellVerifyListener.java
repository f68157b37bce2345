package app.db2;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * Filters what is typed into a detail cell by the column's format code.
 */
final class CellVerifyListener
implements VerifyListener
{
	private final String format;

	CellVerifyListener(TableEditorBuilder builder, String format)
	{
		this.format = format;
	}

	@Override
	public final void verifyText(VerifyEvent event)
	{
		filterInput(event, format);
	}

	// 統一輸入方式的字元規範; only single characters are filtered, pasted text passes
	static void filterInput(VerifyEvent event, String code)
	{
		// Text that is not a single character, such as pasted text or a deletion, passes
		// unchanged; an empty code filters nothing.
		if (event.text.length() != 1 || code.length() == 0)
		{
			return;
		}
		if (code.equals("u"))
		{
			event.text = event.text.toUpperCase();
			return;
		}
		if (code.equals("l"))
		{
			event.text = event.text.toLowerCase();
			return;
		}
		// For example, under "i" a typed "a" is refused and "5" passes; unknown codes give null,
		// so any character passes.
		String allowed = code.equals("i") ? "0123456789" : code.equals("d") ? "0123456789." : code.equals("I") ? "-0123456789"
				: code.equals("D") ? "-0123456789." : code.equals("t") ? "0123456789:" : code.equals("T") ? "0123456789:/ "
				: code.equals("s") ? "0123456789_" : code.equals("c") ? "0123456789/" : null;
		if (allowed != null && allowed.indexOf(event.text) < 0)
		{
			event.doit = false; // 取消輸入
		}
	}
}
