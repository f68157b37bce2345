/*
 * Turns a mouse event on the detail table into a cell edit. It finds the cell under the pointer
 * and reads that row's field definition. A non-empty first entry opens a picker (a date dialog or
 * a QuickSelect lookup); its result is read from Bootstrap.queryResults and saved at once. An
 * empty entry places a yellow Text editor over the cell, filtered by CellInputFilter and committed
 * by CellEditorKeyListener. Every save goes through the view's saveDetail, which reloads both
 * tables on success and otherwise restores the old text with an error box.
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
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class TableCellClickListener4 implements Listener {
    final BankDetailWindow view;

    TableCellClickListener4(final BankDetailWindow argView) {
        this.view = argView;
    }

    @Override
	public final void handleEvent(final Event e) {
        final Rectangle area = this.view.detailTable.getClientArea();
        final Point pt = new Point(e.x, e.y);
        // The scan starts at the top visible row, so rows scrolled out above are never tested.
        int index = this.view.detailTable.getTopIndex();
        while (index < this.view.detailTable.getItemCount()) {
            boolean visible = false;
            final TableItem item = this.view.detailTable.getItem(index);
            int i = 0;
            while (i < this.view.detailTable.getColumnCount()) {
                // The cell rectangle and the event point are both in table coordinates, so
                // contains gives a direct hit test.
                Rectangle rect = item.getBounds(i);
                if (rect.contains(pt)) {
                    // the first column and the first three rows are not editable
                    if (i == 0 || index <= 2) {
                    	// Leaving the column loop skips editing. For a hit in column 0, visible is
                    	// still false, so the handler returns right after.
                    	break;
                    }
                    // fieldDefs is indexed by table row. Entry 0 picks the editor kind, entry 4
                    // the text limit and entry 6 the mask letter. If entry 4 is not numeric,
                    // Integer.valueOf throws before anything changes.
                    final String message = ((String[]) this.view.fieldDefs.get(index))[0];
                    final String maxLength = ((String[]) this.view.fieldDefs.get(index))[4];
                    final int len = Integer.valueOf(maxLength);
                    final String mask = ((String[]) this.view.fieldDefs.get(index))[6];
                    // The current text is kept so that a failed save can put it back.
                    final String oldValue = this.view.detailTable.getItem(index).getText(i);
                    if (message.length() > 0) {
                    	boolean updated = true;
                        if (message.equals("date")) {
                            final Thread thread = new Thread(new DateTimeDialog(this.view.shell, pt.x+250, pt.y, message, oldValue));
                            thread.start();
                            // The label is read right after start(). The value "null" clears the
                            // cell, any other non-empty label is written, and an empty label
                            // leaves the cell alone and skips the save.
                            final String label = Bootstrap.queryResults.selectedLabel;
                            if (label.equals("null")) {
                            	this.view.detailTable.getItem(index).setText(i, "");
                            }
                            else if (label.length() > 0) {
                            	this.view.detailTable.getItem(index).setText(i, label);
                            }else{
                            	updated = false;
                            }
                        }
                        else {
                        	final Thread thread = new Thread(new QuickSelect(this.view.shell, this.view.tableName, message, oldValue));
                            thread.start();
                            // Only the first item is used, with the same rules as the date label.
                            // An empty vector leaves updated true, so the unchanged row is still
                            // saved.
                            final Vector items = Bootstrap.queryResults.items;
                            if (items.size() > 0) {
                            	final String first = (String) items.get(0);
                            	if (first.equals("null")) {
                            		this.view.detailTable.getItem(index).setText(i, "");
                            	}
                            	else if (first.length() > 0) {
                            		this.view.detailTable.getItem(index).setText(i, first);
                            	}else{
                                	updated = false;
                                }
                			}
                        }
                        if (updated) {
                        	final int ret = this.view.saveDetail();
                            if (ret == 1) {
                            	this.view.records = this.view.loadRecords();
                                this.view.refreshTable();
                                this.view.details = this.view.queryDetail();
                                this.view.refreshDetailTable();
                            }
                            else {
                            	this.view.detailTable.getItem(index).setText(i, oldValue);
                                final MessageBox box = new MessageBox(this.view.shell, SWT.ICON_ERROR | SWT.OK);
                                box.setText("提示訊息");
                                box.setMessage(String.valueOf(new StringBuilder("存檔失敗\n\n").append((ret == -1) ? "存取資料庫有誤" : "唯一鍵值重覆").append("\n").toString()));
                                box.open();   
                            }
                        }
                        // A picker cell ends the handler after one attempt, so no further rows are
                        // scanned.
                        return;
						
                    }else {
                        final TableEditor editor = new TableEditor(this.view.detailTable);
                        // 16384 is the value of SWT.LEFT, aligning the editor to the cell's left
                        // edge.
                        editor.horizontalAlignment = 16384;
                        editor.grabHorizontal = true;
                        final Text text = new Text(this.view.detailTable, SWT.LEFT | SWT.BORDER);
                        text.setFont(Bootstrap.userSession.getFont(12));
                        text.setText(item.getText(i));
                        // The limit comes from the field definition; with a limit of 10, an
                        // eleventh character is refused.
                        text.setTextLimit(len);
                        text.setBackground(new Color(this.view.display, new RGB(255, 255, 0)));
                        // The listener gets the row and column so that a failed save can restore
                        // oldValue in that same cell.
                        final Listener textListener = new CellEditorKeyListener(this, text, item, i, index, oldValue);
                        text.addVerifyListener(new CellInputFilter(this, mask));
                        text.addListener(SWT.FocusIn, textListener);
                        text.addListener(SWT.FocusOut, textListener);
                        text.addListener(SWT.Traverse, textListener);
                        editor.setEditor(text, item, i);
                        text.selectAll();
                        // setFocus fires FocusIn, where CellEditorKeyListener moves the caret to
                        // the end of the text.
                        text.setFocus();
                    }
                }
                // A row counts as visible once any of its cells overlaps the client area.
                if (!visible && rect.intersects(area)) {
                    visible = true;
                }
                ++i;
            }
            // The first row with no cell in the client area ends the scan, which bounds the loop
            // to on-screen rows.
            if (!visible) {
                return;
            }
            ++index;
        }
    }
}
