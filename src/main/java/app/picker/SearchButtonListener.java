package app.picker;

import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 查詢按鈕: 選到商品碼 (第 4 欄) 以輸入值開頭的第一列
 */
final class SearchButtonListener extends SelectionAdapter {

    private QuickViewWindow owner;
    private final Text text;

    SearchButtonListener(QuickViewWindow owner, Text text) {
        this.owner = owner;
        this.text = text;
    }

    public final void widgetSelected(SelectionEvent e) {
        // fillTable selects the first row whose barcode starts with the text.
        owner.fillTable(text.getText(), 3);
        // Scrolls to the row fillTable selected; 3 is the zero-based barcode column.
        owner.table.showSelection();
    }
}
