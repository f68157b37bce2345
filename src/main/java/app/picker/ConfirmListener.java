package app.picker;

import app.export.AppContext;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Writes each row's checkbox and two texts back into the row arrays and marks the result
 * confirmed.
 */
final class ConfirmListener extends SelectionAdapter {

    private RangeSettingsDialog dialog;

    //-------------------------------------------------------------------------
    ConfirmListener (RangeSettingsDialog dialog) {
        this.dialog = dialog;
    }

    //-------------------------------------------------------------------------
    public final void widgetSelected (SelectionEvent e) {
      FormState sessionState = AppContext.sessionState;
      // A new vector each time, so selections from an earlier confirm are not kept.
      sessionState.selections = new Vector();

      // return selections
      for (int i=0; i<dialog.rows.size(); i++) {

        String[] r = (String[])dialog.rows.get(i);

        String boo = "N";
        boolean b = dialog.checkboxes[i].getSelection();
        boo = b ? "Y" : "N";
        String t1 = dialog.startTexts[i].getText();
        String t2 = dialog.endTexts[i].getText();

        // new
        r[7] = boo;
        r[8] = t1;
        r[9] = t2;
        // original
        r[10] = boo;
        r[11] = t1;
        r[12] = t2;

        // add
        AppContext.sessionState.selections.addElement(r);

      }


      AppContext.sessionState.confirmed = true;
      dialog.shell.close();
    }

}
