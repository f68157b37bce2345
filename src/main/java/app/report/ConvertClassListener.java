/*
 * Moves the rows checked in the owner's table to another shift. The handler refuses to run when
 * the owner's current shift is locked. It collects island, gun number and time from columns 0 to 2
 * of every checked row, and asks for a target shift only when the settings note buffer is
 * non-empty. After confirmation it either rewrites the shift or moves the transactions, reloads
 * the owner's tables and records one audit entry per moved row. It reads and writes the owner's
 * fields directly on the selection event's thread.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

final class ConvertClassListener extends SelectionAdapter {
    private PosForm owner;

    ConvertClassListener(PosForm posForm) {
        this.owner = posForm;
    }

    public final void widgetSelected(SelectionEvent event) {
        // The lock check comes before anything else, so a locked shift shows an error and leaves
        // the table's check marks untouched.
        if (DbUtil.checkShiftLock(owner.shift)) {
            MessageBox msgBox = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
            msgBox.setText("");
            msgBox.setMessage("班別 : " + owner.shift + " 已被鎖定\n\n不得編輯!!");
            msgBox.open();
            return;
        }

        // Each entry is a three-string key {island, gunNo, time}. The same keys go to the move
        // methods and later into the audit log.
        Vector vector = new Vector();
        for (int i = 0; i < owner.table.getItemCount(); i++) {
            if (owner.table.getItems()[i].getChecked()) {
                String island = owner.table.getItems()[i].getText(0);
                String gunNo = owner.table.getItems()[i].getText(1);
                String time = owner.table.getItems()[i].getText(2);
                vector.addElement(new String[]{island, gunNo, time});
            }
        }

        // With nothing checked only an error is shown, and neither the sync thread nor the target
        // dialog is started.
        if (vector.size() <= 0) {
            MessageBox msgBox2 = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
            msgBox2.setText("");
            msgBox2.setMessage("沒有勾選的資料!!");
            msgBox2.open();
        } else {
            // A SyncTask is started on its own thread as soon as at least one row is checked,
            // before the target shift is asked for.
            new Thread(new SyncTask(owner.shell, true)).start();
            if (Bootstrap.settings.noteBuffer.length() != 0) {
                Vector vector2 = new Vector();
                // The dialog gets one field definition whose last entry is the current shift. The
                // shared label list is cleared first so a leftover answer from an earlier dialog
                // is not taken as this one's.
                vector2.addElement(new String[]{"目地班別", "9", "0123456789_", "shift", owner.shift});
                Bootstrap.queryResults.clearLabels();

                new Thread(new ConditionInputDialog(owner.shell, owner.mainTable, vector2)).start();
                // The target shift comes back through the shared query results, and labelsSelected
                // decides whether any answer is used at all.
                if (Bootstrap.queryResults.labelsSelected) {
                    Vector vector3 = Bootstrap.queryResults.labels;
                    String str = "";
                    // Any answer count other than one leaves str empty, which fails the length
                    // check below and ends the handler without a message.
                    if (vector3.size() == 1) {
                        str = (String) vector3.get(0);
                    }

                    // A target is accepted only if it has 9 characters, passes the date check and
                    // differs from the current shift, so rows are never moved to their own shift.
                    if (str.length() == 9 && DataUtil.isValidDate(str) && !str.equals(owner.shift)) {
                        MessageBox msgBox3 = new MessageBox(owner.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                        msgBox3.setText("");
                        msgBox3.setMessage("班別 : " + owner.shift + " => " + str + "\n\n更改明細共 " + vector.size() + " 筆" + "\n");
                        if (msgBox3.open() == SWT.YES) {
                            int moveResult;
                            // Same date prefix: change the shift in place, otherwise move to the other shift
                            if (str.substring(0, 5).equals(owner.shift.substring(0, 5))) {
                                moveResult = owner.changeShift(str, vector);
                            } else {
                                moveResult = owner.moveTransactions(owner.shift, str, vector);
                            }
                            // Only a positive result counts as success. Zero or a negative code
                            // goes to the error branch, where -9 gets its own message saying the
                            // target shift already has the same detail.
                            if (moveResult > 0) {
                                // The reload returns only the rows still in the current shift, so
                                // the moved rows drop out of the table.
                                owner.rows = owner.loadWithProgress();
                                owner.refreshMainTable();

                                // The last remaining row becomes the new current transaction and
                                // is scrolled into view and selected, and the payment and item
                                // tables are rebuilt for it.
                                if (owner.table.getItemCount() > 0) {
                                    owner.island = owner.table.getItems()[owner.table.getItemCount() - 1].getText(0);
                                    owner.gunNo = owner.table.getItems()[owner.table.getItemCount() - 1].getText(1);
                                    owner.tranTime = owner.table.getItems()[owner.table.getItemCount() - 1].getText(2);
                                    owner.paymentRows = owner.buildDetailRows();
                                    owner.refreshPaymentTable();
                                    owner.amountRows = owner.loadItemRows();
                                    owner.refreshItemTable();
                                    owner.table.setTopIndex(owner.table.getItemCount() - 1);
                                    owner.table.setSelection(owner.table.getItemCount() - 1);
                                } else {
                                    // With no rows left the current key is blanked, so the detail
                                    // tables are rebuilt for no transaction.
                                    owner.island = "";
                                    owner.gunNo = "";
                                    owner.tranTime = "";
                                    owner.refreshMainTable();
                                    owner.paymentRows = owner.buildDetailRows();
                                    owner.refreshPaymentTable();
                                    owner.amountRows = owner.loadItemRows();
                                    owner.refreshItemTable();
                                }

                                String mainTable = "交易主檔&明細檔";
                                String queryType = "轉換班別";
                                // One audit record is written per moved key, with the owner's
                                // shift as the old value and the chosen target as the new one.
                                // owner.shift itself is never changed by this handler.
                                for (int j = 0; j < vector.size(); j++) {
                                    String island = ((String[]) vector.get(j))[0];
                                    String gunNo = ((String[]) vector.get(j))[1];
                                    String time = ((String[]) vector.get(j))[2];
                                    String fieldName = "班別";
                                    String oldValue = owner.shift;
                                    String newValue = str;
                                    DbUtil.saveShiftRecord(mainTable, queryType, owner.shift, island, gunNo, time, fieldName, oldValue, newValue);
                                }
                            } else {
                                MessageBox msgBox4 = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
                                msgBox4.setText("");
                                if (moveResult == -9) {
                                    msgBox4.setMessage("目地班別" + str + "已有相同明細資料");
                                } else {
                                    msgBox4.setMessage("執行有誤");
                                }
                                msgBox4.open();
                            }
                        }
                    }
                }
            }
        }
    }
}
