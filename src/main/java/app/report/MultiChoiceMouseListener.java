/*
 * Double-clicking a column-2 text cell that has a list call starts a MultiSelectDialog3 thread for
 * that query and cell, then moves focus to the next field.
 */
package app.report;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

final class MultiChoiceMouseListener implements MouseListener {

    private TableCellBuilder owner;

    private final String query;
    private final int row;
    private final int col;

    MultiChoiceMouseListener(TableCellBuilder parent, String statement, int i, int j) {
      owner = parent;
      query = statement;
      row = i;
      col = j;
    }

     public final void mouseDown(MouseEvent e) {
    }

     public final void mouseUp(MouseEvent e) {
    }

     public final void mouseDoubleClick(MouseEvent e) {
      Thread t = new Thread(new MultiSelectDialog3(owner.host.window, query, owner.host.textFields,row, col));
      // The thread is not joined, so focusNext runs while the dialog may still be open.
      t.start();
      owner.host.focusNext(owner.host.textFields, owner.host.comboFields, row, col);
    }
  }
