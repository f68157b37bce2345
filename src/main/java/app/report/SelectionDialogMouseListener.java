/*
 * Opens a multi-select dialog for one summary-table cell on double-click, then refreshes that cell
 * and moves focus on. The dialog task gets the window and the text grid and runs on a new thread.
 * start does not wait for it, so refreshCell and focusNext follow right away. Single presses and
 * releases do nothing.
 */
package app.report;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

final class SelectionDialogMouseListener implements MouseListener {

  private EditorHost builder;
  private final String selectionMethod;
  private final int row;
  private final int column;

  SelectionDialogMouseListener(
      EditorHost builder, String selectionMethod, int row, int column) {
    this.builder = builder;
    this.selectionMethod = selectionMethod;
    this.row = row;
    this.column = column;
  }

  @Override
  public final void mouseDown(MouseEvent e) {}

  @Override
  public final void mouseUp(MouseEvent e) {}

  @Override
  public final void mouseDoubleClick(MouseEvent event) {
    Runnable task =
        new MultiSelectDialog3(
            builder.editor.window,
            this.selectionMethod,
            builder.editor.secondaryTextFields,
            row,
            column);
    Thread provider = new Thread(task);
    provider.start();
    builder.editor.refreshCell(
        builder.editor.summaryTable, row, column, builder.editor.secondaryTextFields);
    builder.editor.focusNext(
        builder.editor.secondaryTextFields, builder.editor.secondaryComboFields, row, column);
  }
}
