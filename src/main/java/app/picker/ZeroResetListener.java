/*
 * Stores a zero for one picker type when its button is pressed, then closes the picker dialog. The
 * type given at construction selects which AppContext.dateValues field is set to "0". The title
 * becomes the text null, which the range dialog's search listeners treat as no choice, so they
 * clear the row's field.
 */
package app.picker;

import app.export.AppContext;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ZeroResetListener extends SelectionAdapter {

    private DateTimePickerDialog owner;
    private final String type;

    //-------------------------------------------------------------------------
    ZeroResetListener (DateTimePickerDialog owner, final String type) {
        this.owner = owner;
        this.type = type;
    }

    //-------------------------------------------------------------------------
    public final void widgetSelected (SelectionEvent e) {
      // date
      if (type.equals("date") || type.equals("Date")) {
        // The lower-case and capitalised forms share a field. An unknown type sets nothing, but
        // the title is still marked and the dialog still closes.
        AppContext.dateValues.date = "0";
      // time
      } else if (type.equals("time") || type.equals("Time")) {
        AppContext.dateValues.time = "0";
      // date time
      } else if (type.equals("date_time")) {
        AppContext.dateValues.dateTime = "0";
      // month, 202107
      } else if (type.equals("month")) {
        AppContext.dateValues.month = "0";
      // cht date, 1100715
      } else if (type.equals("date_tw")) {
        AppContext.dateValues.dateTw = "0";
      // cht month, 11007
      } else if (type.equals("month_tw")) {
        AppContext.dateValues.monthTw = "0";
      // cht year, 110
      } else if (type.equals("year_tw")) {
        AppContext.dateValues.yearTw = "0";
      // shift, 1100715_1
      } else if (type.equals("shift")) {
        AppContext.dateValues.shift = "0";
      }
      // mark as no value chosen
      AppContext.sessionState.title = "null";
      // close
      owner.dialogShell.close();
    }

}
