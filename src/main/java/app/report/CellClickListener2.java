/*
 * Handles a click on the price table. It finds the cell under the pointer and, if that column may
 * be edited, either opens a picker dialog and saves the result or lays a yellow inline Text editor
 * over the cell. The column definition in view.columnDefs supplies the data type, the length limit
 * and the input filter code. The clicked row's key values are copied into view.keyFields first.
 * Saves go through view.updateRow: on success the rows are reloaded and the table refreshed, and
 * on failure the old text is restored and an error box shown.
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

final class CellClickListener2 implements Listener {

    CellClickListener2(PriceScheduleWindow priceScheduleWindow) {
        view = priceScheduleWindow;
    }

    /**
     * The owning window, reached by CellEditorListener6 through owner.view to save edits and show
     * error boxes.
     */
    final PriceScheduleWindow view;

    public final void handleEvent(final Event event) {
        TableItem item;
        TableEditor editor;
        Text control;
        Rectangle clientArea = view.table.getClientArea();
        Point pt = new Point(event.x, event.y);

        // The scan starts at the first visible row, so rows above the top index are never tested
        // against the click point.
        int index = view.table.getTopIndex();
        while (index < view.table.getItemCount()) {
            boolean visible = false;
            item = view.table.getItem(index);
            // For each column this tests whether the click lies in that cell. The same loop also
            // records whether any cell of the row overlaps the client area.
            for (int i = 0; i < view.table.getColumnCount(); i++) {
                Rectangle rect = item.getBounds(i);
                if (rect.contains(pt)) {
                    final int column = i;
                    // An empty highlightColumns string makes every column editable. Otherwise the
                    // column number must appear wrapped in @ signs: column 3 matches only if the
                    // string contains "@3@". A column that does not match breaks out of the column
                    // scan.
                    if (view.highlightColumns.length() == 0
                            || view.highlightColumns.contains("@" + column + "@")) {

                        // A definition entry is a String array: index 0 holds the data type, 4 the
                        // maximum text length and 6 the filter code. Integer.valueOf throws
                        // NumberFormatException if index 4 is not a number.
                        String[] columnDefinition = (String[]) view.columnDefs.get(column);
                        String dataType = columnDefinition[0];
                        int length = Integer.valueOf(columnDefinition[4]);
                        String textInputFilter = columnDefinition[6];
                        final String originalText = view.table.getItem(index).getText(column);
                        final int tableRow = index;
                        // Each key field entry keeps its column index at position 8. The clicked
                        // row's text in that column is stored at position 9 and position 10 is
                        // emptied, before either save path below runs.
                        for (int j = 0; j < view.keyFields.size(); j++) {
                            String[] keyFields = (String[]) view.keyFields.get(j);
                            int keyIndex = Integer.valueOf(((String[]) view.keyFields.get(j))[8]);
                            keyFields[9] = view.table.getItem(index).getText(keyIndex);
                            keyFields[10] = "";
                            view.keyFields.set(j, keyFields);
                        }
                        view.topIndex = index;
                        // A non-empty data type means the value comes from a dialog rather than
                        // inline typing. That path always returns without creating an editor.
                        if (dataType.length() > 0) {
                            item = view.table.getItem(tableRow);
                            // stays set unless the dialog returned an empty value
                            boolean replaced = true;
                            // The types date, date_time, time, shift, month and month_tw go to
                            // DateTimeDialog; every other non-empty type goes to QuickSelect.
                            if (!dataType.equals("date") && !dataType.equals("date_time") && !dataType.equals("time")
                                    && !dataType.equals("shift") && !dataType.equals("month")
                                    && !dataType.equals("month_tw")) {
                                new Thread(
                                        new QuickSelect(view.shell, view.tableName, dataType,
                                                originalText)).start();
                                // Only the first item counts. The literal "null" clears the cell,
                                // an empty string sets replaced to false so nothing is saved, and
                                // any other text is written into the cell. If items is empty,
                                // replaced stays true and the row is saved unchanged.
                                if (Bootstrap.queryResults.items.size() > 0) {
                                    String value = Bootstrap.queryResults.items.get(0);
                                    if (value.equals("null")) {
                                        item.setText(column, "");
                                    } else {
                                        if (value.length() > 0) {
                                            item.setText(column, value);
                                        } else {
                                            replaced = false;
                                        }
                                    }
                                }
                            } else {
                                new Thread(
                                        new DateTimeDialog(view.shell, pt.x + 250, pt.y, dataType, originalText)).start();
                                // selectedLabel follows the same rule: "null" clears the cell,
                                // empty skips the save, and other text is written.
                                String calendar = Bootstrap.queryResults.selectedLabel;
                                if (calendar.equals("null")) {
                                    item.setText(column, "");
                                } else {
                                    if (calendar.length() > 0) {
                                        item.setText(column, calendar);
                                    } else {
                                        replaced = false;
                                    }
                                }
                            }
                            if (replaced) {
                                // A result of 1 means saved. A result of -1 gives the database
                                // access error message, and any other value gives the duplicate
                                // unique key message.
                                int result = view.updateRow(tableRow);
                                if (result == 1) {
                                    view.rows = view.loadRows();
                                    view.refreshTable();
                                } else {
                                    // On a failed save the cell gets its original text back before
                                    // the error box opens.
                                    item = view.table.getItem(tableRow);
                                    item.setText(column, originalText);
                                    MessageBox box = new MessageBox(view.shell, SWT.ICON_ERROR | SWT.OK);
                                    box.setText("提示訊息");
                                    box.setMessage("存檔失敗\n\n"
                                            + (result == -1 ? "存取資料庫有誤" : "唯一鍵值重覆") + "\n");
                                    box.open();
                                }
                            }
                            return;
                        }

                        // For inline editing, a TableEditor stretched to the cell's width holds a
                        // bordered Text. The Text uses the session font at size 12, is capped at
                        // the column's length and has a yellow background.
                        editor = new TableEditor(view.table);
                        editor.horizontalAlignment = SWT.LEFT;
                        editor.grabHorizontal = true;

                        control = new Text(view.table, SWT.BORDER | SWT.LEFT);

                        control.setFont(Bootstrap.userSession.getFont(12));

                        control.setText(item.getText(column));
                        control.setTextLimit(length);

                        control.setBackground(new Color(view.display, new RGB(255, 255, 0)));

                        // One CellEditorListener6 handles FocusIn, FocusOut and Traverse. Enter
                        // saves the edit; Escape or losing focus discards it.
                        CellEditorListener6 textListener = new CellEditorListener6(this, control, item, column, tableRow, originalText);

                        control.addVerifyListener(new TextInputVerifier(this, textInputFilter));
                        control.addListener(SWT.FocusIn, textListener);
                        control.addListener(SWT.FocusOut, textListener);
                        control.addListener(SWT.Traverse, textListener);
                        editor.setEditor(control, item, column);
                        // Selecting all and then taking focus fires the FocusIn handler, which
                        // sends an End key to move the caret.
                        control.selectAll();
                        control.setFocus();
                    } else {
                        break;
                    }
                }
                // visible turns true once any cell of this row overlaps the table's client area.
                if (!visible && rect.intersects(clientArea)) {
                    visible = true;
                }
            }
            // The first row with no cell in the client area ends the search, because the rows
            // below it are off screen as well.
            if (!visible) {
                return;
            }
            index++;
        }
    }
}
