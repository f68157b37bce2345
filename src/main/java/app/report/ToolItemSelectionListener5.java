/*
 * Dispatches toolbar clicks for the test-record window by comparing the clicked item's label with
 * fixed strings. Navigation branches move the selection in host.table, set host.currentShift from
 * column 0 of the target row and reload host.detailRecords. The add and delete branches change
 * stored records and then reload both tables. The remaining branches refresh, print or close the
 * shell. Each time currentShift changes, loadDetails is called before reloadDetails.
 */
package app.report;

import java.io.File;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

final class ToolItemSelectionListener5
extends SelectionAdapter {
    private TankTestFrame host;
    private final ToolItem toolItem;

    ToolItemSelectionListener5(TankTestFrame tankTestFrame, ToolItem toolItem) {
        this.host = tankTestFrame;
        this.toolItem = toolItem;
    }

    public final void widgetSelected(SelectionEvent selectionEvent) {
        // Refresh branch: reloads the shift and detail records and repacks both tables' columns
        // without calling reloadShifts or reloadDetails.
        if (this.toolItem.getText().equals("\u6574\u7406")) {
            this.host.shiftRecords = this.host.loadShiftsWithProgress();
            this.host.detailRecords = this.host.loadDetails();
            this.host.packColumns(this.host.table);
            this.host.packColumns(this.host.detailTable);
            return;
        }
        if (this.toolItem.getText().equals("\u4e0a\u9801")) {
            int top = this.host.table.getTopIndex();
            // Page back keeps one row of overlap: top 20 with 10 rows per page gives index 11. Any
            // result at or below zero clamps to 0.
            int index = top - this.host.rowsPerPage + 1;
            if (index <= 0) {
                index = 0;
            }
            // An empty table fails this check, so no shift is loaded, but the table is still
            // scrolled and selected at 0.
            if (index >= 0 && index < this.host.table.getItemCount()) {
                this.host.currentShift = this.host.table.getItems()[index].getText(0);
                this.host.detailRecords = this.host.loadDetails();
                this.host.reloadDetails();
            }
            this.host.table.setTopIndex(index);
            this.host.table.setSelection(index);
            return;
        }
        if (this.toolItem.getText().equals("\u4e0b\u9801")) {
            int top = this.host.table.getTopIndex();
            // Page forward: top 0 with 10 rows per page gives 9, clamped to the last row, so with
            // 5 rows the index is 4. An empty table yields -1 and skips the detail reload.
            int index = top + this.host.rowsPerPage - 1;
            if (index >= this.host.table.getItemCount()) {
                index = this.host.table.getItemCount() - 1;
            }
            if (index >= 0) {
                this.host.currentShift = this.host.table.getItems()[index].getText(0);
                this.host.detailRecords = this.host.loadDetails();
                this.host.reloadDetails();
            }
            this.host.table.setTopIndex(index);
            this.host.table.setSelection(index);
            return;
        }
        if (this.toolItem.getText().equals("\u6700\u524d\u7aef")) {
            // Jumps to the first row; the reload is skipped on an empty table.
            if (this.host.table.getItemCount() > 0) {
                this.host.currentShift = this.host.table.getItems()[0].getText(0);
                this.host.detailRecords = this.host.loadDetails();
                this.host.reloadDetails();
            }
            this.host.table.setTopIndex(0);
            this.host.table.setSelection(0);
            return;
        }
        if (this.toolItem.getText().equals("\u6700\u672b\u7aef")) {
            // Jumps to the last row; with no rows this branch does nothing.
            if (this.host.table.getItemCount() > 0) {
                this.host.currentShift = this.host.table.getItems()[this.host.table.getItemCount() - 1].getText(0);
                this.host.detailRecords = this.host.loadDetails();
                this.host.reloadDetails();
                this.host.table.setTopIndex(this.host.table.getItemCount() - 1);
                this.host.table.setSelection(this.host.table.getItemCount() - 1);
                return;
            }
        } else {
            if (this.toolItem.getText().equals("\u65b0\u589e\u8a66\u6876")) {
                this.host.shell.setEnabled(false);
                // Cleared first so a code left over from an earlier dialog cannot pass the
                // nine-character check below.
                Bootstrap.queryResults.code = "";
                new Thread(new ShiftInputDialog()).start();
                this.host.shell.setEnabled(true);
                String shift = Bootstrap.queryResults.code;
                // Only a nine-character code is treated as a shift; anything else ends the action
                // without a message.
                if (shift.length() == 9) {
                    String[] validation = TankTestFrame.validateNewShift(shift);
                    // validateNewShift returns a status in element 0 and a message in element 1; a
                    // status starting with "error" shows that message and stops.
                    if (validation[0].startsWith("error")) {
                        MessageBox messageBox = new MessageBox(this.host.shell, SWT.ICON_ERROR | SWT.OK);
                        messageBox.setText("\u932f\u8aa4\u8a0a\u606f");
                        messageBox.setMessage(validation[1]);
                        messageBox.open();
                        return;
                    }
                    String[] reasons = new String[]{"\u5b9a\u671f\u8a66\u6876", "\u4fee\u8b77\u7dad\u4fee\u8a66\u6876", "\u6a19\u6e96\u5c40\u8a66\u6876", "\u7ba1\u7406\u55ae\u4f4d\u8a66\u6876", "\u9867\u5ba2\u8981\u6c42\u8a66\u6876", "\u5176\u5b83"};
                    new Thread(new ChoiceWindow(this.host.shell, "\u8a66\u6876\u539f\u56e0", reasons)).start();
                    int choice = Bootstrap.queryResults.selectedIndex;
                    // Only a selected index above 0 continues. Index 2, for example, becomes shift
                    // type "1", the value passed to describeShiftType and insertTestRecords.
                    if (choice > 0) {
                        new Thread(new ClassSelectDialog(this.host.shell)).start();
                        Vector classes = Bootstrap.queryResults.pendingRows;
                        // The rows chosen in the class selection dialog are read from
                        // Bootstrap.queryResults.pendingRows; an empty list ends the action.
                        if (classes.size() > 0) {
                            String shiftType = new StringBuilder().append(Integer.valueOf(choice) - 1).toString();
                            MessageBox messageBox = new MessageBox(this.host.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                            messageBox.setText("\u63d0\u793a\u8a0a\u606f");
                            messageBox.setMessage(new StringBuilder("\u65b0\u589e\u73ed\u5225 : ").append(shift).append("\n\n\u8a66\u6876\u539f\u56e0 : ").append(TankTestFrame.describeShiftType(shiftType)).append("\n\n\u78ba\u5be6\u8981\u57f7\u884c\u55ce?\n").toString());
                            if (messageBox.open() == SWT.YES) {
                                // After a confirmed insert, the new shift becomes current and both
                                // tables reload from storage.
                                TankTestFrame.insertTestRecords(shift, shiftType, classes);
                                this.host.currentShift = shift;
                                this.host.shiftRecords = this.host.loadShiftsWithProgress();
                                this.host.detailRecords = this.host.loadDetails();
                                this.host.reloadShifts();
                                this.host.reloadDetails();
                            }
                        }
                    }
                }
            } else if (this.toolItem.getText().equals("\u522a\u9664") && this.host.table.getItemCount() > 0) {
                int checked = 0;
                String shift = "";
                // Counts the checked rows. shift keeps the column-0 text of the last checked row,
                // so when several are checked only that shift is named and deleted.
                for (int i = 0; i < this.host.table.getItemCount(); ++i) {
                    if (!this.host.table.getItems()[i].getChecked()) continue;
                    ++checked;
                    shift = this.host.table.getItems()[i].getText(0);
                }
                if (checked > 0) {
                    new Thread(new SyncTask(this.host.shell, true)).start();
                    // Deletion proceeds only when Bootstrap.settings.noteBuffer is non-empty after
                    // SyncTask is started; otherwise the action ends with no message.
                    if (Bootstrap.settings.noteBuffer.length() > 0) {
                        MessageBox messageBox = new MessageBox(this.host.shell, SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
                        messageBox.setText("");
                        messageBox.setMessage(new StringBuilder("\u662f\u5426\u522a\u9664\u6240\u52fe\u9078\u7684\u8cc7\u6599?\n\n \u73ed\u5225 = ").append(shift).append("\n").toString());
                        if (messageBox.open() == SWT.YES) {
                            boolean deleted = TankTestFrame.deleteShift(shift);
                            // A failed delete shows an error icon; the log entry and the reload
                            // below run whatever the outcome.
                            MessageBox result = new MessageBox(this.host.shell, deleted ? SWT.ICON_INFORMATION : (SWT.ICON_ERROR | SWT.OK));
                            result.setText("");
                            result.setMessage(new StringBuilder("\u522a\u9664\u73ed\u5225 = ").append(shift).append(" ").append(deleted ? "\u6210\u529f" : "\u5931\u6557").toString());
                            result.open();
                            DbUtil.logMessage(new StringBuilder("\u522a\u9664\u73ed\u5831 \u73ed\u5225=").append(shift).toString());
                            this.host.shiftRecords = this.host.loadShiftsWithProgress();
                            this.host.reloadShifts();
                            // After the delete, the last remaining shift becomes current. With
                            // none left, currentShift is cleared, which blocks cell editing and
                            // printing until a nine-character shift is set again.
                            if (this.host.table.getItemCount() > 0) {
                                this.host.currentShift = this.host.table.getItems()[this.host.table.getItemCount() - 1].getText(0);
                                this.host.detailRecords = this.host.loadDetails();
                                this.host.reloadDetails();
                                this.host.table.setTopIndex(this.host.table.getItemCount() - 1);
                                this.host.table.setSelection(this.host.table.getItemCount() - 1);
                            } else {
                                this.host.currentShift = "";
                                this.host.reloadShifts();
                                this.host.detailRecords = this.host.loadDetails();
                                this.host.reloadDetails();
                            }
                        }
                    }
                } else {
                    MessageBox messageBox = new MessageBox(this.host.shell, SWT.ICON_ERROR | SWT.OK);
                    messageBox.setText("");
                    messageBox.setMessage("\u6c92\u6709\u7b26\u5408\u52fe\u9078\u7684\u8cc7\u6599!!");
                    messageBox.open();
                }
                return;
            }
            if (this.toolItem.getText().equals("\u5217\u5370") && this.host.currentShift.length() == 9) {
                // The path is pdfDir directly followed by a fixed name, the shift code and ".pdf",
                // so pdfDir must carry its own trailing separator.
                String pdfPath = new StringBuilder(String.valueOf(Bootstrap.settings.pdfDir)).append("\u8a66\u6876\u5831\u544a\u55ae").append(this.host.currentShift).append(".pdf").toString();
                String[] reportArgs = new String[]{this.host.currentShift};
                new Thread(new ReportDialog3(this.host.shell, pdfPath, reportArgs)).start();
                // The file's existence decides between opening the progress window for it and
                // showing an error message.
                if (new File(pdfPath).getAbsoluteFile().exists()) {
                    PdfReportWriter.showProgressWindow(pdfPath);
                } else {
                    MessageBox messageBox = new MessageBox(this.host.shell, SWT.ICON_ERROR | SWT.OK);
                    messageBox.setText("\u63d0\u793a\u8a0a\u606f");
                    messageBox.setMessage("\u7121\u6cd5\u7522\u751f\u5831\u8868\n\n\u67e5\u7121\u8cc7\u6599");
                    messageBox.open();
                }
            } else if (this.toolItem.getText().equals("\u96e2\u958b")) {
                this.host.shell.close();
            }
        }
    }
}
