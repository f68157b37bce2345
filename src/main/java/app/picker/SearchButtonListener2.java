/*
 * Fills the start field of one range row when its search button is pressed. Date, time, month and
 * shift types open a DateTimePickerDialog on a new thread, placed 250 pixels right of the button
 * and seeded with the current text. Other types open a QuickViewWindow for the dialog code. Either
 * way, the field is then set from shared session state: the title for pickers, or the first
 * element of items for lookups. The field and shell are then re-packed.
 */
package app.picker;

import app.export.AppContext;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;

final class SearchButtonListener2 extends SelectionAdapter {

    private RangeSettingsDialog dialog;
    private final String type;
    private final Button button;
    private final int index;
    private final String code;

    //-------------------------------------------------------------------------
    SearchButtonListener2 (RangeSettingsDialog dialog, final String type, Button button,int index,String code) {
        this.dialog = dialog;
        this.type = type;
        this.button = button;
        this.index = index;
        this.code = code;
    }

    //-------------------------------------------------------------------------
    public final void widgetSelected (SelectionEvent e) {
      // date, date_tw, time, date & time, month
      if (type.equals("date") || type.equals("Date")
          || type.equals("time") || type.equals("Time")
          || type.equals("date_tw")
          || type.equals("date_time") || type.equals("shift")
          || type.equals("month") || type.equals("month_tw") ) {
        // Only the listed types take this branch; year_tw and any other value open the lookup
        // window instead.
        Point mp = new Point(this.button.getBounds().x, this.button.getBounds().y);
        // launch date picker window
        Thread t = new Thread(
          new DateTimePickerDialog(dialog.shell, mp.x + 250, mp.y, type, dialog.startTexts[index].getText())
        );
        t.start();
        // check if no chosen
        String dateTime = AppContext.sessionState.title;
        // For capitalised Date and Time, slashes and colons are stripped from the title. A title
        // of null, as set by ZeroResetListener, clears the field.
        if (type.equals("Date") || type.equals("Time")) {
          dateTime = dateTime.replace("/", "").replace(":", "");
        }

        if (dateTime.equals("null")) {
          dialog.startTexts[index].setText("");
        } else {
          dialog.startTexts[index].setText(dateTime);
        }

      // open lookup window
      } else {
        Thread t = new Thread(
          new QuickViewWindow(dialog.shell, code, type, dialog.startTexts[index].getText())
        );
        t.start();
        // check if no chosen
        FormState s = AppContext.sessionState;
        Vector v = s.items;
        // An empty items vector, or an empty first element, leaves the field unchanged.
        if (v.size()>0) {
          String str = (String) v.get(0);
          if (str.equals("null")) {
            dialog.startTexts[index].setText("");
          } else if (str.length()>0){
            dialog.startTexts[index].setText(str);
          }
        }
      }

      //
      dialog.startTexts[index].pack();
      dialog.shell.pack();
    }
}
