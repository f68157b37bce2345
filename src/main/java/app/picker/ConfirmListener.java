/*
 * Copies the range dialog's on-screen state back into its rows and publishes them when confirm is
 * pressed. Each row array gets the checkbox flag and the start and end texts. The same rows are
 * placed in a fresh selections vector on the shared session, and only then is confirmed set and
 * the shell closed.
 */
package app.picker;

import app.export.AppContext;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ConfirmListener extends SelectionAdapter {

    private RangeSettingsDialog dialog;

    //-------------------------------------------------------------------------
    ConfirmListener (RangeSettingsDialog dialog) {
        this.dialog = dialog;
    }

    //-------------------------------------------------------------------------
    public final void widgetSelected (SelectionEvent e) {
      FormState sessionState = AppContext.sessionState;
      sessionState.selections = new Vector();

      // return selections
      for (int i=0; i<dialog.rows.size(); i++) {

        // Rows are updated in place, so the vector passed to the dialog sees the edits too. Each
        // row needs at least 13 slots, and row i must match checkboxes[i], startTexts[i] and
        // endTexts[i].
        String[] r = (String[])dialog.rows.get(i);

        String checkMark = dialog.checkboxes[i].getSelection() ? "Y" : "N";
        String startText = dialog.startTexts[i].getText();
        String endText = dialog.endTexts[i].getText();

        // new
        r[7] = checkMark;
        r[8] = startText;
        r[9] = endText;
        // original
        r[10] = checkMark;
        r[11] = startText;
        r[12] = endText;

        // add
        AppContext.sessionState.selections.addElement(r);

      }


      AppContext.sessionState.confirmed = true;
      dialog.shell.close();
    }

}
