/*
 * Turns a mouse event on the window's table into an edit of the clicked cell. It scans rows from
 * the top visible one and hit-tests each cell against the event point. For an editable column it
 * either opens a DateTimeDialog (column 11) or places a yellow Text editor over the cell, and
 * CellEditorListener11 then saves the result. Columns 0, 1, 4 to 7 and 9 are never edited.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class TableClickListener4 implements Listener
{
    final CustomerStrdWindow window;
    
    @Override
    public final void handleEvent(final Event event) {
        final Rectangle bounds_table = this.window.table.getClientArea();
        final Point point = new Point(event.x, event.y);
        // Scanning starts at the first visible row and ends after the first row with no cell
        // overlapping the client area, so rows below the view are not tested.
        for (int top_row = this.window.table.getTopIndex(); top_row < this.window.table.getItemCount(); ++top_row) {
            boolean visible = false;
            final TableItem tableItem = this.window.table.getItem(top_row);
            for (int coloumn_index = 0; coloumn_index < this.window.table.getColumnCount(); ++coloumn_index) {
                final Rectangle bounds_cell = tableItem.getBounds(coloumn_index);
                if (bounds_cell.contains(point)) {
                    // A click on a read-only column leaves the column loop without any editing.
                    if (coloumn_index <= 1 || (coloumn_index >= 4 && coloumn_index <= 7) || coloumn_index == 9) {
                        break;
                    }
                    // DbUtil.checkAuth is called with the shell before any dialog or editor opens.
                    DbUtil.checkAuth(this.window.shell);
                    // Text editors get a limit of 5 characters, except column 10, which gets 24.
                    int max_string_length = 5;
                    if (coloumn_index == 10) {
                        max_string_length = 24;
                    }
                    final String cell_value = tableItem.getText(coloumn_index);
                    final int selected_row = top_row;
                    // Columns 0, 2 and 3 are read before any change and passed to updateRow as the
                    // row's keys.
                    final String cust_no = tableItem.getText(0);;
                    final String date_from = tableItem.getText(2);                    
                    final String date_to = tableItem.getText(3);                    
                    if (coloumn_index == 9992 || coloumn_index == 99993) {
                            new Thread(new DateTimeDialog(this.window.shell, point.x + 250, point.y, "month_tw", cell_value)).start();   
                            boolean updated = false;
                            final String labelSelected = Bootstrap.queryResults.selectedLabel;
                            if (labelSelected.equals("null")) {
                                this.window.table.getItem(top_row).setText(coloumn_index, "");
                                updated = true;
                            } else if (labelSelected.length() > 0) {
                                this.window.table.getItem(top_row).setText(coloumn_index, labelSelected);
                                updated = true;
                            }
                            if(updated){
                              this.window.updateRow(top_row, cust_no,date_from,date_to);}                           
                        break;
                    }
                    if (coloumn_index == 11) {
                        boolean updated = false;
                        new Thread(new DateTimeDialog(this.window.shell, point.x + 250, point.y, "date_time", cell_value)).start();
                        // The dialog answers through Bootstrap.queryResults.selectedLabel. The
                        // literal "null" clears the cell, and any other non-empty value replaces
                        // it. Anything else leaves both the cell and the stored row untouched.
                        final String labelSelected = Bootstrap.queryResults.selectedLabel;
                        if (labelSelected.equals("null")) {
                            this.window.table.getItem(top_row).setText(coloumn_index, "");
                            updated = true;
                        } else if (labelSelected.length() > 0) {
                            this.window.table.getItem(top_row).setText(coloumn_index, labelSelected);
                            updated = true;
                        }
                        if(updated){
                          // updateRow is called only when the cell changed. Unlike the Return path
                          // in CellEditorListener11, the rows are not reloaded afterwards.
                          this.window.updateRow(top_row, cust_no,date_from,date_to);}                        
                        break;
                                            }
                    final TableEditor editor = new TableEditor(this.window.table);
                    editor.horizontalAlignment = 16384;
                    editor.grabHorizontal = true;
                    final Text text = new Text(this.window.table, SWT.LEFT | SWT.BORDER);
                    text.setFont(Bootstrap.userSession.getFont(12));
                    text.setText(tableItem.getText(coloumn_index));
                    text.setTextLimit(max_string_length);
                    text.setBackground(new Color(this.window.display, new RGB(255, 255, 0)));
                    final CellEditorListener11 listener = new CellEditorListener11(this, text, tableItem, coloumn_index, selected_row, cust_no, date_from, date_to);
                    // The digit filter is attached to every editor, but it only acts on column 8.
                    final VerifyListener digitListener = new DigitVerifyListener5(this, coloumn_index);
                    text.addVerifyListener(digitListener);
                    // One listener instance receives FocusIn, FocusOut and Traverse, so its
                    // constructor arguments apply to all three.
                    text.addListener(SWT.FocusIn, listener);
                    text.addListener(SWT.FocusOut, listener);
                    text.addListener(SWT.Traverse, listener);
                    editor.setEditor(text, tableItem, coloumn_index);
                    text.selectAll();
                    // Focus is set last, so the FocusIn handling in CellEditorListener11 acts on
                    // an editor that is already fully set up and placed.
                    text.setFocus();
                }
                // A row counts as visible once any of its cells overlaps the client area. A row
                // with no overlapping cell ends the whole scan at the check below.
                if (!visible && bounds_cell.intersects(bounds_table)) {
                    visible = true;
                }
            }
            if (!visible) {
                return;
            }
        }
    }
    
    TableClickListener4(final CustomerStrdWindow customerStrdWindow) {
        this.window = customerStrdWindow;
    }
}
