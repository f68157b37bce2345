/*
 * Does for the end field of one range row what SearchButtonListener2 does for the start field. The
 * type chooses between two windows: a DateTimePickerDialog on its own thread, seeded with the
 * current end text and offset 250 pixels right of the button, or a QuickViewWindow for the dialog
 * code. The chosen text is then read back from AppContext.sessionState and written into endTexts
 * at this row's index. The field and shell are re-packed afterwards.
 */
package app.picker;

import app.export.AppContext;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;

final class SecondSearchButtonListener extends SelectionAdapter {

    private RangeSettingsDialog dialog;
    private final String type;
    private final Button button;
    private final int index;
    private final String code;

    //-------------------------------------------------------------------------
    SecondSearchButtonListener (RangeSettingsDialog dialog, final String type, Button button,int index,String code) {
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
        // Only the listed types reach the picker; year_tw and unknown types fall through to the
        // lookup branch.
        Point mp = new Point(this.button.getBounds().x, this.button.getBounds().y);
        // launch date picker window
        Thread t = new Thread(
          new DateTimePickerDialog(dialog.shell, mp.x + 250, mp.y, type, dialog.endTexts[index].getText())
        );
        t.start();
        // check if no chosen
        String dateTime = AppContext.sessionState.title;
        // Capitalised Date and Time lose their slashes and colons. A title of null clears the
        // field, and an empty title, as left by BlankResetListener, also ends up as empty text.
        if (type.equals("Date") || type.equals("Time")) {
          dateTime = dateTime.replace("/", "").replace(":", "");
        }
        if (dateTime.equals("null")) {
          dialog.endTexts[index].setText("");
        } else {
          dialog.endTexts[index].setText(dateTime);
        }

       // open lookup window
      } else {
        Thread t = new Thread(
          new QuickViewWindow(dialog.shell, code, type, dialog.endTexts[index].getText())
        );
        t.start();
        // check if no chosen
        FormState s = AppContext.sessionState;
        Vector v = s.items;
        // Nothing changes if items is empty or its first element is empty.
        if (v.size()>0) {
          String str = (String) v.get(0);
          if (str.equals("null")) {
            dialog.endTexts[index].setText("");
          } else if (str.length()>0){
            dialog.endTexts[index].setText(str);
          }
        }
      }

      //

      dialog.endTexts[index].pack();
      dialog.shell.pack();
    }
}
