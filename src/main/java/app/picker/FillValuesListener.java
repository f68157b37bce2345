/*
 * Turns the picker dialog's date, time and shift controls into the text format for one type,
 * stores it, then closes the dialog. Every candidate string is built first from the date picker,
 * time picker and shift spinner. The type string then picks one, writes it to the matching
 * AppContext.dateValues field and mirrors it into sessionState.title, which the range dialog's
 * search listeners read back. An unknown type stores nothing, but the dialog still closes.
 */
package app.picker;

import app.export.AppContext;
import app.report.DataUtil;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class FillValuesListener extends SelectionAdapter {

    private DateTimePickerDialog owner;
    private final String type;

    //-------------------------------------------------------------------------
    FillValuesListener (DateTimePickerDialog owner, final String type) {
        this.owner = owner;
        this.type = type;
    }

    //-------------------------------------------------------------------------
    public final void widgetSelected (SelectionEvent e) {
      // The picker month is zero-based, hence the plus one. For 15 July 2021 this gives
      // 2021/07/15, and month below gives 202107.
      String date = String.valueOf(owner.datePicker.getYear()) + "/" + DataUtil.padInt((owner.datePicker.getMonth() + 1), 2) + "/" + DataUtil.padInt(owner.datePicker.getDay(), 2);
      String month = String.valueOf(owner.datePicker.getYear()) + DataUtil.padInt((owner.datePicker.getMonth() + 1), 2);
      String time = DataUtil.padInt(owner.timePicker.getHours(), 2) + ":" + DataUtil.padInt(owner.timePicker.getMinutes(), 2) + ":" + DataUtil.padInt(owner.timePicker.getSeconds(), 2);
      // The ROC year is the western year minus 1911, padded to three digits: 2021 gives 110, so
      // the same day yields 1100715.
      String date_tw = DataUtil.padInt((owner.datePicker.getYear() - 1911), 3) + DataUtil.padInt((owner.datePicker.getMonth() + 1), 2) + DataUtil.padInt(owner.datePicker.getDay(), 2);
      // The spinner value follows an underscore, for example 1100715_1.
      String shift = date_tw+"_"+owner.shiftSpinner.getSelection();

      // date
      if (type.equals("date")) {
        AppContext.dateValues.date = date;
        AppContext.sessionState.title = date;
      } else if (type.equals("Date")) {
        // Capitalised Date drops the slashes, giving 20210715; capitalised Time likewise drops the
        // colons, giving 111111.
        date = date.replace("/", "");
        AppContext.dateValues.date = date;
        AppContext.sessionState.title = date;
      // time
      } else if (type.equals("time")) {
        AppContext.dateValues.time = time;
        AppContext.sessionState.title = time;
      // time
      } else if (type.equals("Time")) {
        time = time.replace(":", "");
        AppContext.dateValues.time = time;
        AppContext.sessionState.title = time;
      // date time
      } else if (type.equals("date_time")) {
        AppContext.dateValues.dateTime = date + " " + time;
        AppContext.sessionState.title = date + " " + time;
      // month, 202107
      } else if (type.equals("month")) {
        AppContext.dateValues.month = month;
        AppContext.sessionState.title = month;
      // cht date, 1100715
      } else if (type.equals("date_tw")) {
        AppContext.dateValues.dateTw = date_tw;
        AppContext.sessionState.title = date_tw;
      // cht month, 11007
      } else if (type.equals("month_tw")) {
        // The first five characters of the ROC date are the year and month, 11007. The first
        // three, used for year_tw, are the year alone, 110.
        AppContext.dateValues.monthTw = date_tw.substring(0, 5);
        AppContext.sessionState.title = date_tw.substring(0, 5);
      // cht year, 110
      } else if (type.equals("year_tw")) {
        AppContext.dateValues.yearTw = date_tw.substring(0, 3);
        AppContext.sessionState.title = date_tw.substring(0, 3);
      // shift, 1100715_1
      } else if (type.equals("shift")) {
        AppContext.dateValues.shift = shift;
        AppContext.sessionState.title = shift;
      }

      // close
      owner.dialogShell.close();
    }

}
