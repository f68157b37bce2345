/*
 * Remembers the first selected row of the monthly report table by copying its columns 0 to 3 into
 * the form's selection fields. Events raised by checkbox toggles are ignored.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

// TableSelectionListener
final class TableSelectionSaver implements Listener {
  private MonthlyReportWindow form;

  TableSelectionSaver(MonthlyReportWindow form) {
    this.form = form;
  }

  public final void handleEvent(Event event) {
    // if not SWT.CHECK
    if (event.detail != SWT.CHECK) {
      TableItem[] items = form.table.getSelection();
      // With an empty selection the previously stored values are kept.
      if (items.length > 0) {
        form.selectedShift = items[0].getText(0);
        form.selectedIsland = items[0].getText(1);
        form.selectedGunNo = items[0].getText(2);
        form.selectedTranTime = items[0].getText(3);
      }
    }
  }
};
