/*
 * Opens an inline editor over a clicked table cell. It scans rows from the top visible index to
 * find the cell under the click, then checks that the column is editable and the row is a detail
 * row. It refuses when the shift is locked and sets the static amount-correction limit flag.
 * Finally it places a yellow Text with a per-column input filter and a CellEditorListener10 that
 * commits or cancels the edit. The scan ends at the first row with no cell inside the client area.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class TableCellClickListener5 implements Listener {
    final SummaryPanel form;
    private final String shiftName;

    TableCellClickListener5(SummaryPanel panel, String shiftName) {
        this.form = panel;
        this.shiftName = shiftName;
    }

    public final void handleEvent(Event event) {
        // The client area is used only to tell when the scan has moved past the visible rows.
        Rectangle clientArea = this.form.table.getClientArea();
        Point point = new Point(event.x, event.y);

        for(int row = this.form.table.getTopIndex(); row < this.form.table.getItemCount(); ++row) {
            // Becomes true once any checked cell of this row overlaps the client area.
            boolean visible = false;
            TableItem item = this.form.table.getItem(row);

            for(int column = 0; column < this.form.table.getColumnCount(); ++column) {
                Rectangle bounds = item.getBounds(column);
                if(bounds.contains(point)) {
                    // only the numeric columns of detail rows can be edited
                    if(column != 1 && column != 2 && column != 3 && column != 5 && column != 6 && column != 8 && column != 9
                            || column == 1 && !Bootstrap.settings.exportFieldB.contains("阿福")
                            || !item.getText(0).startsWith("0") || item.getText(0).length() <= 5) {
                        // The break skips this column's visibility update. A click on column 0,
                        // for example, leaves visible false, and the row check below then ends the
                        // handler. A detail row needs a first cell that starts with "0" and has at
                        // least six characters.
                        break;
                    }

                    // The lock is checked on every click, before any editor exists. A locked shift
                    // produces only the error box.
                    if(DbUtil.checkShiftLock(this.shiftName)) {
                        MessageBox messageBox = new MessageBox(this.form.window, SWT.ICON_ERROR | SWT.OK);
                        messageBox.setText("");
                        messageBox.setMessage("班別 : " + this.shiftName + " 已被鎖定\n\n不得編輯!!");
                        messageBox.open();
                        return;
                    }

                    // the amount correction is limited for everyone but these users
                    SummaryPanel.limitAmountCorrection = false;
                    if(Bootstrap.settings.networkFlag
                            && !Bootstrap.settings.exportFieldB.contains("阿福")
                            && !Bootstrap.settings.exportFieldB.contains("林志成")
                            && !Bootstrap.settings.exportFieldB.contains("吳建宏")
                            && !Bootstrap.settings.exportFieldB.contains("鄭家豪")
                            && !Bootstrap.settings.exportFieldB.contains("蔡雅婷")
                            && column == 8) {
                        // The flag is static and is read later by CellEditorListener10 when the
                        // user presses Return in column 8.
                        SummaryPanel.limitAmountCorrection = true;
                    }

                    (new Thread(new SyncTask(this.form.window, true))).start();
                    // An empty noteBuffer stops the column scan without opening an editor, and the
                    // row loop goes on.
                    if(Bootstrap.settings.noteBuffer.length() == 0) {
                        break;
                    }

                    // Characters 3 and 4 of the row key become the period: "0AB12X" gives "12".
                    // The six-character minimum checked above keeps this substring in range.
                    String period = item.getText(0).substring(3, 5);
                    String previousValue = item.getText(column - 1);
                    String currentValue = item.getText(column);
                    // In columns 3 and 6, a zero value is replaced by the previous column's text
                    // before editing. For example, column 3 showing "0" with column 2 at "150"
                    // opens the editor with "150". Non-numeric text here makes Double.valueOf
                    // throw.
                    if((column == 3 || column == 6) && currentValue.length() > 0 && Double.valueOf(currentValue).doubleValue() == 0.0D) {
                        item.setText(column, previousValue);
                    }

                    // The original is captured after that substitution, so the substituted text is
                    // what a rejected edit restores and what change logging compares against.
                    String originalValue = item.getText(column);
                    TableEditor editor;
                    (editor = new TableEditor(this.form.table)).horizontalAlignment = 16384;
                    editor.grabHorizontal = true;
                    Text text;
                    (text = new Text(this.form.table, SWT.LEFT | SWT.BORDER)).setFont(Bootstrap.userSession.getFont(10));
                    text.setText(item.getText(column));
                    // Input is capped at 11 characters.
                    text.setTextLimit(11);
                    text.setBackground(new Color(this.form.display, new RGB(255, 255, 0)));
                    // One listener instance serves FocusIn, FocusOut and Traverse, so all three
                    // share the same item, column and original value.
                    CellEditorListener10 editorListener = new CellEditorListener10(this, text, column, originalValue, item, this.shiftName, period);
                    text.addVerifyListener(new NumericVerifyListener2(this, column));
                    text.addListener(SWT.FocusIn, editorListener);
                    text.addListener(SWT.FocusOut, editorListener);
                    text.addListener(SWT.Traverse, editorListener);
                    editor.setEditor(text, item, column);
                    // The whole text is selected and focus is moved into the editor, so typing can
                    // start at once.
                    text.selectAll();
                    text.setFocus();
                }

                // After an editor is placed, the column loop keeps running over the remaining
                // cells of the row.
                if(!visible && bounds.intersects(clientArea)) {
                    visible = true;
                }
            }

            // A row with no cell overlapping the client area ends the scan, because every later
            // row lies below the visible part of the table.
            if(!visible) {
                return;
            }
        }
    }
}
