/*
 * Filters or case-converts single typed characters in a cell editor according to the column's
 * input type; pastes of several characters and deletions pass unchecked.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class InputVerifyListener implements VerifyListener
{
	private final String inputType;

	InputVerifyListener(TableClickListener2 listener,String type)
	{
		inputType=type;
	}

	public final void verifyText(VerifyEvent event)
	{
		if (event.text.length()==1)
		{
			if (inputType.equals("u"))
			{
				event.text=event.text.toUpperCase();
			}
			else if (inputType.equals("l"))
			{
				event.text=event.text.toLowerCase();
			}
			else if (inputType.equals("i") && "0123456789".indexOf(event.text)<0)
			{
				event.doit=false;
			}
			else if (inputType.equals("d") && "0123456789.".indexOf(event.text)<0)
			{
				event.doit=false;
			}
			else if (inputType.equals("I") && "-0123456789".indexOf(event.text)<0)
			{
				event.doit=false;
			}
			else if (inputType.equals("D") && "-0123456789.".indexOf(event.text)<0)
			{
				event.doit=false;
			}
			else if (inputType.equals("t") && "0123456789:".indexOf(event.text)<0)
			{
				event.doit=false;
			}
		}
	}
}
