/*
 * Commits or cancels an in-place edit of one table cell made through a Text editor. Escape or a
 * loss of focus disposes the editor without writing anything. Return writes the typed value into
 * the cell, with an empty entry becoming "0", then has the owning panel recalculate the shift
 * totals and logs a change record when the text differs from the value captured when editing
 * began. On column 8, while the panel's static limit flag is set, a value above 2 is rejected with
 * an error box and the cell keeps its original text.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class CellEditorListener10 implements Listener {
    private TableCellClickListener5 owner;
    private final Text text;
    private final int column;
    private final String originalValue;
    private final TableItem item;
    private final String shiftName;
    private final String period;

    CellEditorListener10(TableCellClickListener5 owner, Text text, int column, String originalValue, TableItem item, String shiftName, String period) {
        this.owner = owner; this.text = text; this.column = column; this.originalValue = originalValue; this.item = item; this.shiftName = shiftName; this.period = period;
    }

    public final void handleEvent(Event event) {
        // A FocusOut, or a Traverse whose detail is Escape, goes to the else branch; every other
        // event falls through to the checks below.
        if(event.type != SWT.FocusOut && (event.type != SWT.Traverse || event.detail != SWT.TRAVERSE_ESCAPE)) {
            if(event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_RETURN) {
                String value;
                if((value = this.text.getText()).length() == 0) {
                    value = "0";
                }
                // The editor is disposed before the limit check, so a rejected value leaves no
                // editor open and the user must click the cell again.
                this.text.dispose();
                MessageBox messageBox;
                if(this.column == 8 && SummaryPanel.limitAmountCorrection && exceedsLimit(value)) {
                    this.item.setText(this.column, this.originalValue);
                    messageBox = new MessageBox(this.owner.form.window, SWT.ICON_ERROR | SWT.OK);
                    messageBox.setText("東峰");
                    messageBox.setMessage("金額補正值不得超過2元");
                    messageBox.open();
                    return;
                }

                this.item.setText(this.column, value);
                // The recalculation runs before the log write and sees the cell text that was just
                // set.
                this.owner.form.recalcWithProgress(this.owner.form.table, this.shiftName, this.period);
                // Columns outside the list below keep an empty field name in the log record.
                String fieldName = "";
                if(this.column == 2) {
                    fieldName = "前班金額累計值";
                } else if(this.column == 3) {
                    fieldName = "本班金額累計值";
                } else if(this.column == 5) {
                    fieldName = "前班數值累計值";
                } else if(this.column == 6) {
                    fieldName = "本班數值累計值";
                } else if(this.column == 8) {
                    fieldName = "金額補正值";
                } else if(this.column == 9) {
                    fieldName = "數量補正值";
                }

                // The comparison is on text, so "5" against "5.0" counts as a change and is
                // logged.
                if(!this.originalValue.equals(value)) {
                    DbUtil.saveShiftRecord("油槍檔", "修改", this.shiftName, SummaryPanel.island, this.period, "", fieldName, this.originalValue, value);
                }
            } else if(event.type == SWT.FocusIn) {
                // On FocusIn the caret moves to the end of the current text.
                this.text.setSelection(this.text.getText().length());
            }
        } else {
            this.text.dispose();
            // Clearing doit on Escape stops the platform from going on with the traversal.
            event.doit = false;
        }

    }

    // compares numerically; text that is no number falls back to the plain string order
    private static boolean exceedsLimit(String value) {
        try {
            return Double.parseDouble(value) > 2.0D;
        } catch (NumberFormatException e) {
            // Only text that parseDouble rejects reaches this branch. For example, "-" sorts below
            // "2" and gives false, while "abc" sorts above it and gives true.
            return value.compareTo("2") > 0;
        }
    }
}
