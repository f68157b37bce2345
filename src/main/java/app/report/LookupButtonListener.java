/*
 * Handles a field's lookup button. It disables the dialog shell and starts a new thread: a
 * DateTimeDialog for the "month_tw" rule, or a QuickSelect for any other rule, each given the
 * field's current text. It then reads the shared Bootstrap.queryResults into textFields[index] and
 * re-enables the shell. In both branches the string "null" clears the field.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;

final class LookupButtonListener extends SelectionAdapter
{
    private DateRangeDialog5 form;
    private final String[] allowedChars;
    private final int index;
    private final Button button;

    LookupButtonListener(DateRangeDialog5 form, String[] strings, int i, Button button)
    {
        this.form = form;
        this.allowedChars = strings;
        this.index = i;
        this.button = button;
    }

    public final void widgetSelected(SelectionEvent event)
    {
        // The shell stays disabled until the end of the method so the form takes no other input
        // during the lookup.
        this.form.dialogShell.setEnabled(false);

        // Month fields open a calendar picker; all other fields open a lookup query
        if (this.allowedChars[this.index].equals("month_tw"))
        {
            // The picker is given the button's position within its parent, shifted 250 to the
            // right.
            Point location = new Point(this.button.getBounds().x, this.button.getBounds().y);
            new Thread(
            new DateTimeDialog(this.form.dialogShell, location.x + 250, location.y, this.allowedChars[this.index], this.form.textFields[this.index].getText())).start();
            QueryState sseq = Bootstrap.queryResults;
            String selectedLabel;

            // Any label other than "null", including an empty one, is copied into the field as it
            // is.
            if ((selectedLabel = sseq.selectedLabel).equals("null"))
                this.form.textFields[this.index].setText("");
            else
                this.form.textFields[this.index].setText(selectedLabel);

        }
        else
        {
            new Thread(new QuickSelect(this.form.dialogShell, "", this.allowedChars[this.index], this.form.textFields[this.index].getText())).start();
            QueryState sseq = Bootstrap.queryResults;
            Vector vResult;

            // Only the first result item is used, and an empty vector leaves the field unchanged.
            if ((vResult = sseq.items).size() > 0)
            {
                String value;

                // "null" clears the field, while an empty string leaves the current text in place.
                if ((value = (String) vResult.get(0)).equals("null"))
                    this.form.textFields[this.index].setText("");
                else if (value.length() > 0)
                    this.form.textFields[this.index].setText(value);
            }
        }

        this.form.dialogShell.setEnabled(true);
    }
}
