/*
 * Handles clicks on the editor's bottom buttons by comparing the clicked item's text with
 * labels[0] to labels[3], so the label order fixes each action. Clearing and assigning both wipe
 * owner.rollInputs and rangeLabels and then call checkTotals to recompute. Assigning saves through
 * saveRanges, reports the result and reloads the assigned counts.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

/**
 * 底部工具按鈕點擊處理（清空鍵入資料 / 檢查總數 / 執行發票配號 / 離開）。
 */
final class ToolButtonAction extends SelectionAdapter {
    private InvoiceRangeEditor owner;
    private final ToolItem item;
    private final String[] labels;
    private final String dateCode;
    private final String panelCode;

    ToolButtonAction(InvoiceRangeEditor editor, ToolItem toolItem, String[] buttonLabels, String date, String panel) {
        super();
        owner = editor;
        item = toolItem;
        labels = buttonLabels;
        dateCode = date;
        panelCode = panel;
    }

    public final void widgetSelected(SelectionEvent event) {
        if (item.getText().equals(labels[0])) {
            MessageBox mb = new MessageBox(owner.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
            mb.setText("");
            mb.setMessage("是否確定要清空鍵入資料?");
            if (mb.open() == SWT.YES) {
                for (int k = 0; k < owner.rollInputs.length; k++) {
                    owner.rollInputs[k].setText("");
                    owner.rangeLabels[k].setText("");
                }
                // checkTotals is rerun so the totals reflect the now-empty inputs; its result is
                // ignored here.
                owner.checkTotals();
            }
        } else if (item.getText().equals(labels[1])) {
            // Only a false result from checkTotals raises the mismatch error; a match shows
            // nothing.
            if (!owner.checkTotals()) {
                MessageBox mb = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
                mb.setText("");
                mb.setMessage("修改總數合≠原來總數合");
                mb.open();
            }
        } else if (item.getText().equals(labels[2])) {
            // The same totals check guards the save, so ranges are written only when the edited
            // sum equals the original.
            if (!owner.checkTotals()) {
                MessageBox mb = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
                mb.setText("");
                mb.setMessage("修改總數合≠原來總數合");
                mb.open();
            } else {
                MessageBox mb = new MessageBox(owner.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                mb.setText("");
                mb.setMessage("是否確定要執行發票配號?");
                if (mb.open() == SWT.YES) {
                    boolean saved = owner.saveRanges(dateCode, panelCode);
                    // Both the icon style and the message text depend on whether saveRanges
                    // succeeded.
                    MessageBox mb1 = new MessageBox(owner.shell, (saved ? 2 : 1) | 32);
                    mb1.setText("");
                    mb1.setMessage("執行發票配號 : " + (saved ? "成功" : "失敗"));
                    mb1.open();
                    // Counts are reloaded after every confirmed save, even a failed one, and are
                    // read by roll index, so counts needs at least rollInputs.length entries.
                    int counts[] = owner.loadRollCounts(dateCode, panelCode);
                    for (int i1 = 0; i1 < owner.rollInputs.length; i1++) {
                        owner.assignedLabels[i1].setText((new StringBuilder()).append(counts[i1]).toString());
                        owner.rollInputs[i1].setText("");
                        owner.rangeLabels[i1].setText("");
                    }

                    owner.checkTotals();
                }
            }
        } else if (item.getText().equals(labels[3])) {
            owner.shell.close();
        }
    }
}
