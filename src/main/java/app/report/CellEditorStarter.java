/*
 * Opens an editor for the detail-table cell under a mouse event. It scans rows starting from the
 * top visible one and hit-tests each cell. For an editable cell it either runs a subject pick (sid
 * fields) or places a yellow Text over the cell. That Text gets a NumericInputVerifier for
 * keystroke checks and a CellEditorListener8 that commits or discards the edit. Both paths end by
 * saving the row through the window, requerying detailRows and reloading the details.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditorStarter implements Listener {
    /**
     * Package-visible so CellEditorListener8 can reach the window through this listener.
     */
    final SummonsWindow window;

    CellEditorStarter(final SummonsWindow summonsWindow) {
        this.window = summonsWindow;
    }

    public final void handleEvent(final Event event) {
        final Rectangle clientArea = this.window.detailTable.getClientArea();
        final Point point = new Point(event.x, event.y);
        // The scan starts at the top visible index. It stops at the first row none of whose cells
        // intersect the client area, so rows below the view are never hit-tested.
        for (int topIndex = this.window.detailTable.getTopIndex(); topIndex < this.window.detailTable.getItemCount(); ++topIndex) {
            boolean visible = false;
            final TableItem item = this.window.detailTable.getItem(topIndex);
            for (int i = 0; i < this.window.detailTable.getColumnCount(); ++i) {
                final Rectangle bounds;
                // bounds is reassigned on each column pass, so the visibility check below sees the
                // cell just tested.
                if ((bounds = item.getBounds(i)).contains(point)) {
                    final int column = i;
                    final int row = topIndex;
                    // Column 0 is never edited, and no cell is editable while currentDate is
                    // empty. The break also skips the visibility flag for that row, which then
                    // ends the scan.
                    if (column == 0 || this.window.currentDate.length() == 0) {
                        break;
                    }
                    final String[] spec;
                    // columnSpec is offset by one from the table columns, so table column 2 reads
                    // columnSpec entry 3. Index 1 holds the field name and index 4 the text limit,
                    // which Integer.valueOf must be able to parse or a NumberFormatException is
                    // thrown.
                    final String fieldName = (spec = (String[]) this.window.columnSpec.get(column + 1))[1];
                    final int textLimit = Integer.valueOf(spec[4]);
                    if (fieldName.equals("seq") || fieldName.equals("sname")) {
                        break;
                    }
                    // Subject cells are picked from bank_subject instead of typed in
                    if (fieldName.equals("sid")) {
                        new Thread(new QuickSelect(this.window.shell, "", "bank_subject", item.getText(column))).start();
                        final Vector items = Bootstrap.queryResults.items;
                        boolean refresh = true;
                        // A result is applied only when it has exactly two entries. A first entry
                        // of "null" clears the id cell and the name cell to its right. An empty
                        // first entry leaves the row untouched and skips saving. Any other value
                        // writes the id and name into column and column+1. A result of any other
                        // size still saves and reloads.
                        if (items.size() == 2) {
                            final String picked;
                            if ((picked = (String) items.get(0)).equals("null")) {
                                this.window.detailTable.getItem(row).setText(column, "");
                                this.window.detailTable.getItem(row).setText(column + 1, "");
                            }
                            else if (picked.equals("")) {
                                refresh = false;
                            }
                            else if (picked.length() > 0) {
                                this.window.detailTable.getItem(row).setText(column, (String) items.get(0));
                                this.window.detailTable.getItem(row).setText(column + 1, (String) items.get(1));
                            }
                        }
                        if (refresh) {
                            this.window.saveDetailRow(row);
                            this.window.detailRows = this.window.queryDetailRows();
                            this.window.loadDetails();
                        }
                        break;
                    }
                    // 16384 is SWT.LEFT, and grabHorizontal makes the editor fill the cell's
                    // width.
                    final TableEditor tableEditor;
                    (tableEditor = new TableEditor(this.window.detailTable)).horizontalAlignment = 16384;
                    tableEditor.grabHorizontal = true;
                    // The Text starts with the cell's text, capped at the spec's length, then is
                    // fully selected and focused so typing replaces the old value.
                    final Text text;
                    (text = new Text(this.window.detailTable, SWT.LEFT | SWT.BORDER)).setFont(Bootstrap.userSession.getFont(12));
                    text.setText(item.getText(column));
                    text.setTextLimit(textLimit);
                    text.setBackground(new Color(this.window.display, new RGB(255, 255, 0)));
                    final CellEditorListener8 cellEditorListener8 = new CellEditorListener8(this, text, item, column, row);
                    // The verifier filters keystrokes by field name. The shared listener handles
                    // focus and traversal and closes the editor on FocusOut.
                    text.addVerifyListener(new NumericInputVerifier(this, fieldName));
                    text.addListener(SWT.FocusIn, cellEditorListener8);
                    text.addListener(SWT.FocusOut, cellEditorListener8);
                    text.addListener(SWT.Traverse, cellEditorListener8);
                    tableEditor.setEditor(text, item, column);
                    text.selectAll();
                    text.setFocus();
                }
                // A row counts as visible once any of its cells overlaps the client area.
                if (!visible && bounds.intersects(clientArea)) {
                    visible = true;
                }
            }
            if (!visible) {
                return;
            }
        }
    }
}
