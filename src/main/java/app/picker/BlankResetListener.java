/*
 * Clears the stored value for one picker type when its button is pressed, then closes the picker
 * dialog. The type string given at construction selects which field of the shared
 * AppContext.dateValues is emptied. The title in AppContext.sessionState is also emptied, so the
 * range dialog's search listeners later read an empty string and set the row's field to it.
 */
package app.picker;

import app.export.AppContext;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class BlankResetListener extends SelectionAdapter {

    private DateTimePickerDialog owner;
    private final String type;

    //-------------------------------------------------------------------------
    BlankResetListener (DateTimePickerDialog owner, final String type) {
        this.owner = owner;
        this.type = type;
    }

    //-------------------------------------------------------------------------
    public final void widgetSelected (SelectionEvent e) {
      // date
      if (type.equals("date") || type.equals("Date")) {
        // Both the lower-case and capitalised forms share one field. An unknown type clears
        // nothing, but the title is still reset and the dialog still closes.
        AppContext.dateValues.date = "";
      // time
      } else if (type.equals("time") || type.equals("Time")) {
        AppContext.dateValues.time = "";
      // date time
      } else if (type.equals("date_time")) {
        AppContext.dateValues.dateTime = "";
      // month, 202107
      } else if (type.equals("month")) {
        AppContext.dateValues.month = "";
      // cht date, 1100715
      } else if (type.equals("date_tw")) {
        AppContext.dateValues.dateTw = "";
      // cht month, 11007
      } else if (type.equals("month_tw")) {
        AppContext.dateValues.monthTw = "";
      // cht year, 110
      } else if (type.equals("year_tw")) {
        AppContext.dateValues.yearTw = "";
      // shift, 1100715_1
      } else if (type.equals("shift")) {
        AppContext.dateValues.shift = "";
      }
      // set
      AppContext.sessionState.title = "";
      // close
      owner.dialogShell.close();
    }

}
