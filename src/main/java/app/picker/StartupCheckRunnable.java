/*
 * Verify listener for a range row's text field that tests each one-character insert against that
 * row's allowed-character string.
 */
package app.picker;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * verify: 只接受這一列允許的字元; 空白表示不限
 */
final class StartupCheckRunnable implements VerifyListener {

    /** allowed chars; empty means no limit */
    private final String allowedChars;

    //-------------------------------------------------------------------------
    StartupCheckRunnable (RangeSettingsDialog owner, final String allowedChars) {
        this.allowedChars = allowedChars;
    }

    //-------------------------------------------------------------------------
    public final void verifyText (VerifyEvent e) {
      // Only single-character inserts are checked, so pasted text and deletions (empty text)
      // always pass.
      if (e.text.length()==1 && allowedChars.length()>0 && allowedChars.indexOf(e.text) < 0) {
        e.doit = false;
      }
    }

}
