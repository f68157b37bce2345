/*
 * When a row-editor cell is double-clicked, opens a multi-select dialog on a separate thread,
 * using the stored query and cell position.
 */
package app.report;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

final class ListCallMouseListener implements MouseListener {

    private RowEditorBuilder owner;

    private final String query;
    private final int row;
    private final int col;

    ListCallMouseListener(RowEditorBuilder parent, String statement, int i, int j) {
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
      // start() returns at once, so the refresh and the focus move below do not wait for the
      // dialog to finish.
      Thread t = new Thread(new MultiSelectDialog2(owner.view.window, query, owner.view.detailTexts,row, col));
      t.start();
      owner.view.refreshRowCell(owner.view.detailTable, row, col,owner.view.detailTexts);
      owner.view.focusNext(owner.view.detailTexts, owner.view.detailCombos, row, col);
    }
  }
