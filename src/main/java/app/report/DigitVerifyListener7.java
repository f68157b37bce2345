/*
 * Rejects a single inserted character unless it is one of 0-9; longer insertions such as pastes,
 * and deletions with empty text, pass through unchanged.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class DigitVerifyListener7
  implements VerifyListener
{
    DigitVerifyListener7(InvoiceRangeEditor dd4) { }

    public final void verifyText(VerifyEvent e)
    {
      if (e.text.length() == 1) {{
          if ("0123456789".indexOf(e.text) < 0) {
            e.doit = false;
            return;
          }
    }
      }
    }
  }
