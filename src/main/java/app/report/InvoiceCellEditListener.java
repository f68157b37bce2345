/*
 * Commits or discards an inline Text editor opened on the payment table by TableClickListener3.
 * Escape or losing focus disposes the editor and drops the typed text. Return validates the text,
 * and for a valid 10-character invoice checks it against the purchased invoice range and fills
 * payment rows 12 and 13. It then writes the cell, saves the transaction, rebuilds the detail
 * rows, refreshes the table, and logs the change if the text differs from the original.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class InvoiceCellEditListener
implements Listener {
    private TableClickListener3 listener;
    private final Text editor;
    private final String fieldKey;
    /**
     * The amount copied into payment row 12, column 5 once an invoice number is accepted.
     */
    private final String valueText;
    private final TableItem row;
    private final int column;
    private final String originalText;
    private final String fieldLabel;

    InvoiceCellEditListener(TableClickListener3 listener, Text editor, String fieldKey, String valueText, TableItem row, int column, String originalText, String fieldLabel) {
        this.listener = listener;
        this.editor = editor;
        this.fieldKey = fieldKey;
        this.valueText = valueText;
        this.row = row;
        this.column = column;
        this.originalText = originalText;
        this.fieldLabel = fieldLabel;
    }

    @Override
    public final void handleEvent(Event event) {
        String text;
        // Losing focus behaves like Escape, so the edit is dropped unless Return was pressed
        // first.
        if (event.type == SWT.FocusOut || event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_ESCAPE) {
            this.editor.dispose();
            event.doit = false;
            return;
        }
        if (event.type == SWT.Traverse && event.detail == SWT.TRAVERSE_RETURN) {
            text = this.editor.getText();
            this.editor.dispose();
            // An invalid invoice number or unified ID is not refused but replaced by empty text,
            // so committing it clears the cell.
            if (this.fieldKey.equals("invoice") && !DataUtil.isInvoiceNumber(text) || this.fieldKey.equals("invoice_uid") && !DataUtil.isValidUnifiedId(text)) {
                text = "";
            }
            if (this.fieldKey.equals("invoice") && text.length() == 10) {
                // A well-formed invoice outside the purchased range is cleared, and an error box
                // is shown.
                if (!PosForm.isInInventoryRange(text, this.listener.form.tranTime)) {
                    text = "";
                    MessageBox warning = new MessageBox(this.listener.form.shell, SWT.ICON_ERROR | SWT.OK);
                    warning.setText("提示訊息");
                    warning.setMessage("發票號碼不在購買發票區間內!!\n\n");
                    warning.open();
                } else {
                    this.listener.form.paymentTable.getItem(12).setText(5, this.valueText);
                    String amountText = this.listener.form.paymentTable.getItem(12).getText(5);
                    // An empty amount counts as 0; any other non-integer text makes
                    // Integer.valueOf throw.
                    int totalAmt = amountText.length() > 0 ? Integer.valueOf(amountText) : 0;
                    // tax portion of a tax-inclusive total
                    int taxAmt = (int)DataUtil.multiplyRound((double)totalAmt / (1.0 + Bootstrap.settings.getTaxRate()), Bootstrap.settings.getTaxRate(), 0);
                    this.listener.form.paymentTable.getItem(13).setText(5, String.valueOf(taxAmt));
                }
            }
            this.row.setText(this.column, text);
            // Resizes the column to fit the new text.
            this.listener.form.paymentTable.getColumn(this.column).pack();
            // The transaction is saved before paymentRows is rebuilt and the table refreshed, so
            // the rebuilt rows reflect the saved data.
            this.listener.form.saveTransaction();
            this.listener.form.paymentRows = this.listener.form.buildDetailRows();
            this.listener.form.refreshPaymentTable();
            if (!this.originalText.equals(text)) {
                DbUtil.saveShiftRecord("\u4ea4\u6613\u4e3b\u6a94", "\u4fee\u6539", this.listener.form.shift, this.listener.form.island, this.listener.form.gunNo, this.listener.form.tranTime, this.fieldLabel, this.originalText, text);
            }
        } else if (event.type == SWT.FocusIn) {
            text = this.editor.getText();
            this.editor.setSelection(text.length());
        }
    }
}
