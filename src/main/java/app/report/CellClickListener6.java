/*
 * Handles a click on the screen's item table by walking the rows from the top visible one and
 * finding the cell under the pointer. It then runs a chain of guards: a live shift report, a
 * locked shift, an older shift, and staff or edit permission. Column 0 offers to clear the row.
 * The tax, class and product-id columns start a QuickSelect picker and read its choice from
 * Bootstrap.queryResults.items. Any other editable column gets an in-place Text editor, whose
 * keystrokes QtyPriceInputFilter filters and whose commit ItemCellEditListener handles. Changes
 * are stored through screen.saveItem, and a value that differs from the original is also logged
 * through DbUtil.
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

final class CellClickListener6
implements Listener {
    /**
     * Package-visible because ItemCellEditListener reaches the form through owner.screen.
     */
    final PosForm screen;
    /**
     * A non-empty value marks the screen as a live shift report; any click on a cell is then
     * refused with an error box.
     */
    private final String shiftReportText;

    CellClickListener6(PosForm screen, String shiftReportText) {
        this.screen = screen;
        this.shiftReportText = shiftReportText;
    }

    public final void handleEvent(Event event) {
        Rectangle clientArea = this.screen.itemTable.getClientArea();
        Point pt = new Point(event.x, event.y);
        // Rows above getTopIndex() are scrolled out of view, so the hit test starts at the first
        // shown row.
        int index = this.screen.itemTable.getTopIndex();
        while (index < this.screen.itemTable.getItemCount()) {
            boolean visible = false;
            TableItem item = this.screen.itemTable.getItem(index);
            for (int i = 0; i < this.screen.itemTable.getColumnCount(); ++i) {
                Rectangle rect = item.getBounds(i);
                if (rect.contains(pt)) {
                    // Clicks do nothing when no island is selected or when the row's first column
                    // is empty.
                    if (this.screen.island.length() == 0 || this.screen.itemTable.getItem(index).getText(0).length() == 0) break;
                    MessageBox mb = null;
                    if (this.shiftReportText.length() > 0) {
                        mb = new MessageBox(this.screen.shell, SWT.ICON_ERROR | SWT.OK);
                        mb.setText("");
                        mb.setMessage(new StringBuilder("班別 : ").append(this.screen.shift).append(" 即時班報\n\n不得編輯!!").toString());
                        mb.open();
                        return;
                    }
                    if (DbUtil.checkShiftLock(this.screen.shift)) {
                        mb = new MessageBox(this.screen.shell, SWT.ICON_ERROR | SWT.OK);
                        mb.setText("");
                        mb.setMessage(new StringBuilder("班別 : ").append(this.screen.shift).append(" 已被鎖定\n\n不得編輯!!").toString());
                        mb.open();
                        return;
                    }
                    // Shift strings are compared lexically. For a shift that sorts before the
                    // latest one, a SyncTask is started on a new thread, and editing goes on only
                    // if Bootstrap.settings.noteBuffer is non-empty.
                    if (this.screen.shift.compareTo(ShiftReportWindow2.latestShift()) < 0) {
                        new Thread(new SyncTask(this.screen.shell, true)).start();
                        if (Bootstrap.settings.noteBuffer.length() == 0) break;
                    }
                    // The staff code is read from row 9, column 2 of the payment table.
                    String staffCode = this.screen.paymentTable.getItem(9).getText(2);
                    // Without the global editable flag, only staff code "118" passes this check
                    // directly. Everyone else needs at least one station and one of five fixed
                    // strings in exportFieldB, or gets an error box.
                    if (!Bootstrap.settings.editable && (staffCode.length() == 0 || !staffCode.equals("118"))) {
                        // With no station configured, the click is dropped without any message.
                        if (!Bootstrap.settings.hasAnyStation()) return;
                        if (!Bootstrap.settings.exportFieldB.contains("阿明") && !Bootstrap.settings.exportFieldB.contains("陳大文") && !Bootstrap.settings.exportFieldB.contains("林志強") && !Bootstrap.settings.exportFieldB.contains("張美玲") && !Bootstrap.settings.exportFieldB.contains("劉家豪")) {
                            mb = new MessageBox(this.screen.shell, SWT.ICON_ERROR | SWT.OK);
                            mb.setText(new StringBuilder("提示訊息 ").append(staffCode).toString());
                            mb.setMessage("原始交易明細不得修改!!\n\n");
                            mb.open();
                            return;
                        }
                    }
                    // Clicking column 0 asks whether to clear the row. Columns 2 and up are
                    // blanked, which keeps column 0 and the tax code in column 1, and the row is
                    // saved. Nothing is written to the shift log here.
                    if (i == 0) {
                        mb = new MessageBox(this.screen.shell, SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
                        mb.setText("提示訊息");
                        mb.setMessage("是否清除本行資料 ?\n");
                        if (mb.open() == SWT.YES) {
                            for (int j = 2; j < this.screen.itemTable.getColumnCount(); ++j) {
                                this.screen.itemTable.getItem(index).setText(j, "");
                            }
                            this.screen.saveItem(index);
                        }
                        break;
                    }
                    // Rows must be filled in order, so the previous row needs both a tax code
                    // (column 1) and a class (column 2). The number shown is index, which is the
                    // previous row counted from 1. For example, a click on index 3 with index 2
                    // incomplete reports 3.
                    if (index > 0 && (this.screen.itemTable.getItem(index - 1).getText(1).length() == 0 || this.screen.itemTable.getItem(index - 1).getText(2).length() == 0)) {
                        mb = new MessageBox(this.screen.shell, SWT.ICON_ERROR | SWT.OK);
                        mb.setText("提示訊息");
                        mb.setMessage(new StringBuilder("請先選前一行 ").append(index).append(" 來修改\n").toString());
                        mb.open();
                        break;
                    }
                    String taxCode = this.screen.itemTable.getItem(index).getText(1);
                    String classCode = this.screen.itemTable.getItem(index).getText(2);
                    String productId2 = this.screen.itemTable.getItem(index).getText(3);
                    String productName = this.screen.itemTable.getItem(index).getText(4);
                    // Cells must be filled left to right: tax before column 2 or later, class
                    // before column 3 or later, and product id before column 4 or later.
                    if (taxCode.length() == 0 && i >= 2) {
                        mb = new MessageBox(this.screen.shell, SWT.ICON_ERROR | SWT.OK);
                        mb.setText("提示訊息");
                        mb.setMessage("請先設定稅別\n");
                        mb.open();
                        break;
                    }
                    if (classCode.length() == 0 && i >= 3) {
                        mb = new MessageBox(this.screen.shell, SWT.ICON_ERROR | SWT.OK);
                        mb.setText("提示訊息");
                        mb.setMessage("請先設定類別\n");
                        mb.open();
                        break;
                    }
                    if (productId2.length() == 0 && i >= 4) {
                        mb = new MessageBox(this.screen.shell, SWT.ICON_ERROR | SWT.OK);
                        mb.setText("提示訊息");
                        mb.setMessage("請先設定商品編號\n");
                        mb.open();
                        break;
                    }
                    // Both originalText2 and originalText snapshot the cell before editing. The
                    // editor falls back to originalText2 when its input is emptied, and uses
                    // originalText to decide whether to log a change.
                    String originalText2 = item.getText(i);
                    // Column definitions are offset by 4, so column i is described by entry i + 4;
                    // column 1, for example, reads entry 5. In each entry, [1] is the field key,
                    // [2] is the label written to the log, and [4] is the maximum text length.
                    String[] col = (String[])this.screen.detailColumns.get(i + 4);
                    String field = col[1];
                    String label = col[2];
                    String originalText = item.getText(i);
                    String updatedText = item.getText(i);
                    // Integer.valueOf throws NumberFormatException if the stored length is not an
                    // integer.
                    int maxLen = Integer.valueOf(col[4]);
                    // Amount and product-name cells are not editable from here.
                    if (field.equals("amt")) break;
                    if (field.equals("product_name")) break;
                    // The first entry of the picker's results is the chosen tax code. An empty
                    // string means nothing was chosen, so no save happens. Empty results leave
                    // updated true, so the row is saved unchanged.
                    if (field.equals("tax_type")) {
                        Thread t = new Thread(new QuickSelect(this.screen.shell, "", "tax_type", item.getText(i)));
                        boolean updated = true;
                        t.start();
                        Vector results = Bootstrap.queryResults.items;
                        if (results.size() > 0) {
                            String tax = (String)results.get(0);
                            if (tax.length() > 0) {
                                this.screen.itemTable.getItem(index).setText(i, tax);
                                updatedText = tax;
                            } else {
                                updated = false;
                            }
                        }
                        if (updated) {
                            if (!originalText.equals(updatedText)) {
                                DbUtil.saveShiftRecord("交易明細檔", "修改", this.screen.shift, this.screen.island, this.screen.gunNo, this.screen.tranTime, label, originalText, updatedText);
                            }
                            this.screen.saveItem(index);
                        }
                        break;
                    }
                    // The literal "null" from the picker clears the class together with the
                    // product id and name in the next two columns. A non-empty value becomes the
                    // new class.
                    if (field.equals("class")) {
                        Thread t = new Thread(new QuickSelect(this.screen.shell, "", "cd_data@1", item.getText(i)));
                        boolean updated = true;
                        t.start();
                        Vector results = Bootstrap.queryResults.items;
                        if (results.size() > 0) {
                            String value = (String)results.get(0);
                            boolean result = false;
                            if (value.equals("null")) {
                                updatedText = "";
                                this.screen.itemTable.getItem(index).setText(i, "");
                                this.screen.itemTable.getItem(index).setText(i + 1, "");
                                this.screen.itemTable.getItem(index).setText(i + 2, "");
                            } else if (value.length() > 0) {
                                updatedText = value;
                                this.screen.itemTable.getItem(index).setText(i, value);
                                result = true;
                            } else {
                                updated = false;
                            }
                            // When a product id is already set, its stored class is compared with
                            // the new one. The user may then clear the product id and name so they
                            // do not conflict.
                            if (result && productId2.length() > 0) {
                                String productClass = PosForm.lookupProductClass(productId2);
                                if (!productClass.equals(value)) {
                                    MessageBox mb2 = new MessageBox(this.screen.shell, SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
                                    mb2.setText("提示訊息");
                                    mb2.setMessage(new StringBuilder("商品編號 ").append(productId2).append(" 類別為 ").append(productClass).append(" 與 ").append(value).append(" 不同").append("\n\n是否要更改類別(將清除商品編號及名稱) ?\n").toString());
                                    if (mb2.open() == SWT.YES) {
                                        this.screen.itemTable.getItem(index).setText(i + 1, "");
                                        this.screen.itemTable.getItem(index).setText(i + 2, "");
                                    }
                                }
                            }
                        }
                        // The log receives three fields. The pre-edit values captured before the
                        // picker (classCode, productId2, productName) go in one array, and the
                        // cells as they now stand go in the other, in the order saveShiftRecords
                        // expects.
                        if (updated) {
                            if (!originalText.equals(updatedText)) {
                                String table = "交易明細檔";
                                String action = "修改";
                                String field1 = "類別";
                                String newValue = classCode;
                                String field2 = "商品編號";
                                String newValue1 = productId2;
                                String field3 = "商品名稱";
                                String newValue2 = productName;
                                String currentValue = this.screen.itemTable.getItem(index).getText(i);
                                String currentValue1 = this.screen.itemTable.getItem(index).getText(i + 1);
                                String currentValue2 = this.screen.itemTable.getItem(index).getText(i + 2);
                                String[] fields = new String[]{field1, field2, field3};
                                String[] newValues = new String[]{newValue, newValue1, newValue2};
                                String[] currentValues = new String[]{currentValue, currentValue1, currentValue2};
                                DbUtil.saveShiftRecords(table, action, this.screen.shift, this.screen.island, this.screen.gunNo, this.screen.tranTime, fields, newValues, currentValues);
                            }
                            this.screen.saveItem(index);
                        }
                        break;
                    }
                    // The picker list is scoped to the row's class through the "product@" prefix.
                    // A usable result needs at least three entries: id, name and unit price, in
                    // that order.
                    if (field.equals("product_id")) {
                        Thread t = new Thread(new QuickSelect(this.screen.shell, "", "product@" + classCode, item.getText(i)));
                        boolean updated = true;
                        t.start();
                        Vector results = Bootstrap.queryResults.items;
                        if (results.size() >= 3) {
                            String value = (String)results.get(0);
                            // "null" clears the product id and name but leaves the unit price.
                            if (value.equals("null")) {
                                updatedText = "";
                                this.screen.itemTable.getItem(index).setText(i, "");
                                this.screen.itemTable.getItem(index).setText(i + 1, "");
                            } else if (value.length() > 0) {
                                for (int j = 0; j < results.size(); ++j) {
                                    String pname = (String)results.get(j);
                                    if (j == 0) {
                                        updatedText = pname;
                                        this.screen.itemTable.getItem(index).setText(i, pname);
                                        continue;
                                    }
                                    if (j == 1) {
                                        this.screen.itemTable.getItem(index).setText(i + 1, pname);
                                        continue;
                                    }
                                    // Only the third entry, the unit price, is handled past this
                                    // point. It goes three columns right of the product id.
                                    if (j != 2) continue;
                                    // only fill in the unit price when none is set yet
                                    String currentUprice = this.screen.itemTable.getItem(index).getText(i + 3);
                                    // A blank price counts as 0. So "0" or "" is replaced by the
                                    // picked price, while "35" is kept. Double.valueOf throws on
                                    // non-numeric text.
                                    double price = currentUprice.length() == 0 ? 0.0 : Double.valueOf(currentUprice);
                                    if (price != 0.0) continue;
                                    this.screen.itemTable.getItem(index).setText(i + 3, pname);
                                }
                            } else {
                                updated = false;
                            }
                        }
                        if (updated) {
                            // Logs the product id and name, pairing the values captured before the
                            // picker with the cells' current text.
                            if (!originalText.equals(updatedText)) {
                                String table = "交易明細檔";
                                String action = "修改";
                                String field1 = "商品編號";
                                String newValue = productId2;
                                String field2 = "商品名稱";
                                String newValue1 = productName;
                                String currentValue = this.screen.itemTable.getItem(index).getText(i);
                                String currentValue1 = this.screen.itemTable.getItem(index).getText(i + 1);
                                String[] fields = new String[]{field1, field2};
                                String[] newValues = new String[]{newValue, newValue1};
                                String[] currentValues = new String[]{currentValue, currentValue1};
                                DbUtil.saveShiftRecords(table, action, this.screen.shift, this.screen.island, this.screen.gunNo, this.screen.tranTime, fields, newValues, currentValues);
                            }
                            this.screen.saveItem(index);
                        }
                        break;
                    }
                    // All remaining fields are edited in place. 16384 is SWT.LEFT, and
                    // grabHorizontal makes the editor as wide as the cell.
                    final TableEditor editor = new TableEditor(this.screen.itemTable);
                    editor.horizontalAlignment = 16384;
                    editor.grabHorizontal = true;
                    final Text text = new Text(this.screen.itemTable, SWT.LEFT | SWT.BORDER);
                    text.setFont(Bootstrap.userSession.getFont(12));
                    text.setText(item.getText(i));
                    // The input length is capped by the column definition's limit.
                    text.setTextLimit(maxLen);
                    // A yellow background marks the active editor.
                    text.setBackground(new Color(this.screen.display, new RGB(255, 255, 0)));
                    // Receives the snapshots taken above so that the commit can restore or log
                    // them.
                    ItemCellEditListener finishListener = new ItemCellEditListener(this, text, originalText2, item, i, index, originalText, label);
                    // Filters keystrokes for quantity and price. The class code decides whether a
                    // price may be negative.
                    text.addVerifyListener(new QtyPriceInputFilter(this, field, classCode));
                    text.addListener(SWT.FocusIn, finishListener);
                    text.addListener(SWT.FocusOut, finishListener);
                    text.addListener(SWT.Traverse, finishListener);
                    // The editor is attached to this cell before focus is requested, so the
                    // FocusIn handler works on the visible editor.
                    editor.setEditor(text, item, i);
                    text.selectAll();
                    text.setFocus();
                }
                // a row counts as visible once one of its cells lies in the client area
                if (visible || !rect.intersects(clientArea)) continue;
                visible = true;
            }
            // The scan stops at the first row with no cell in the client area, which is past the
            // last shown row.
            if (!visible) return;
            ++index;
        }
    }
}
