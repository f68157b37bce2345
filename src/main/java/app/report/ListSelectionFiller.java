/*
 * Copies the first selected list item into the target text field when the list's selection
 * changes. With nothing selected, the field is left as it was.
 */
package app.report;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

final class ListSelectionFiller extends SelectionAdapter
{
    private final List selectionList;
    private final Text targetText;

    ListSelectionFiller(EmailSendDialog dialog, List selectionList, Text targetText) {
        this.selectionList=selectionList; this.targetText=targetText;
    }

    public final void widgetSelected(SelectionEvent e)
    {
        String[] s;
        if ((s = selectionList.getSelection()).length > 0)
        {
            this.targetText.setText(s[0]);
        }
    }
}
