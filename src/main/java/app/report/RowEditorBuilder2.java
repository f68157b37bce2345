/*
 * Turns every cell of the field table into a live editor, reading each field-table row with the
 * form.columnInfo entry of the same index. For each row it builds a Text for every column from
 * index 2 onward. For column 2 of an editable row it chooses, in that order, a drop-down, a
 * multi-select lookup, a menu lookup or a plain text cell. It then attaches the shared validate,
 * modify, verify and key listeners and focuses the requested cell, falling back to form.focusNext.
 * All of this happens in the constructor; the listeners and SaveRunnable later read the grids it
 * fills.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class RowEditorBuilder2 extends Thread implements Runnable {

    /**
     * Package-visible so the listeners built here can reach the grids through owner.form.
     */
    DataEntryWindow form;

    public RowEditorBuilder2(DataEntryWindow form, int selectedRow, int selectedColumn) {
        super();
        // form.modified is set next, before any widget exists; SaveRunnable clears it again.
        this.form = form;

        // 編輯旗標
        form.modified = true;

        // 建立編輯文字欄位
        form.textFields = new Text[form.fieldTable.getItemCount()][form.fieldTable.getColumnCount()];
        // Both grids match the field table's row and column counts. Columns 0 and 1 are never
        // filled, and comboFields is only filled where a drop-down is made, so later code must
        // null-check cells.
        form.comboFields = new CCombo[form.fieldTable.getItemCount()][form.fieldTable.getColumnCount()];
        String mode, colName, colDataType;
        int colLength;
        String colFormat, colWork, colView, mandatory;
        String colRefer, colRelate, colType, colQuote;
        boolean flagPrimary;
        // Records whether the requested cell took focus; the fallback after the loops runs only
        // when it stays false.
        boolean behave = false;
        for (int i = 0; i < form.textFields.length; i++) {

            final int r = i;

            mode = form.columnInfo.get(i)[0];
            colName = form.columnInfo.get(i)[1];
            colDataType = form.columnInfo.get(i)[3];
            // Entries 4 and 5, and the middle part of entry 16, go through Integer.valueOf, which
            // throws NumberFormatException on non-numeric text; nothing here catches it.
            colLength = Integer.valueOf(form.columnInfo.get(i)[5]);
            colFormat = form.columnInfo.get(i)[6];
            colWork = form.columnInfo.get(i)[9];
            // Only "y", in any case, counts as mandatory; any other text, including an empty
            // string, becomes "n". flagPrimary below follows the same rule.
            mandatory = form.columnInfo.get(i)[10].toLowerCase().equals("y")
                    ? "y"                    // 必填
                    : "n";                    // 非必填
            colType = form.columnInfo.get(i)[11];                        // 下拉選單
            colRefer = form.columnInfo.get(i)[12];                        // 複選視窗
            colView = form.columnInfo.get(i)[13];                        // 讀取唯一值
            colRelate = form.columnInfo.get(i)[14];                    // 對應欄位
            flagPrimary = form.columnInfo.get(i)[15].toLowerCase().equals("y")
                    ? true                    // 唯一鍵值
                    : false;            // 非唯一鍵值
            colQuote = form.columnInfo.get(i)[16];
            int extraLength = 0;
            // Entry 16 is split on commas (and "@"). Only exactly three parts add the middle one
            // to the length. For "x,2,y" with entry 4 of "10", extraLength is 2 and textLength is
            // 12. A trailing empty part is dropped by split, so "x,2," adds nothing.
            if (colQuote.length() > 0) {
                String[] colses = colQuote.replace(",", "@").split("@");
                if (colses.length == 3) {
                    extraLength = Integer.valueOf(colses[1]);
                }
            }

            // textLength is the character limit for the editable Text and for the combo.
            int textLength = extraLength + Integer.valueOf(form.columnInfo.get(i)[4]).intValue();

            TableItem item = form.fieldTable.getItem(i);

            // Columns 0 and 1 get no editor and stay plain table text.
            for (int j = 2; j < form.textFields[i].length; j++) {

                final int c1 = j;

                String orgItem = item.getText(j);

                // 文字欄位
                form.textFields[i][j] = new Text(form.fieldTable,
                        SWT.BORDER | (colDataType.contains("var") ? SWT.LEFT : SWT.RIGHT));
                // The Text created above is left-aligned when the data type contains "var" and
                // right-aligned otherwise.
                form.textFields[i][j].setFont(Bootstrap.userSession.getFont(11));
                form.textFields[i][j].setText(item.getText(j));

                // 設定編輯狀態及顏色
                if (colWork.toLowerCase().equals("x")) {
                    // 不可編輯
                    form.textFields[i][j].setBackground(new Color(form.display, new RGB(0, 255, 128)));
                    // An "x" in entry 9, in any case, makes the row read-only and green, with no
                    // text limit. Other rows get yellow and the textLength limit.
                    form.textFields[i][j].setEditable(false);
                } else {
                    // 可編輯
                    form.textFields[i][j].setTextLimit(textLength);
                    form.textFields[i][j].setBackground(new Color(form.display, new RGB(255, 255, 0)));
                }

                // Only column 2 of a type without "var" is reformatted through
                // DataUtil.formatNumberString with entry 5 as the length; other columns keep the
                // table text.
                if (j == 2) {
                    if (!colDataType.contains("var")) {
                        // 數字欄位編輯預設數值
                        form.textFields[i][j].setText(DataUtil.formatNumberString(orgItem, colLength));
                    }
                }

                // 設定編輯器
                TableEditor editor = new TableEditor(form.fieldTable);

                // For column 2 of an editable row, a list in entry 11 wins over a lookup in entry
                // 12, which wins over a method name in entry 0. The TableEditor made above
                // attaches whichever widget its branch picks to this item and column.
                if (j == 2 && colType.length() > 0 && !colWork.toLowerCase().equals("x")) {
                    // 下拉式選單
                    form.comboFields[i][j] = new CCombo(form.fieldTable, SWT.READ_ONLY);
                    form.comboFields[i][j].setText(orgItem);
                    form.comboFields[i][j].setTextLimit(textLength);
                    form.comboFields[i][j].setFont(Bootstrap.userSession.getFont(12));
                    // Entry 11 holds the items separated by commas, so "A=Alpha,B=Beta" gives two
                    // items.
                    String[] items = colType.replace(",", "@").split("@");
                    form.comboFields[i][j].setItems(items);
                    form.comboFields[i][j].setBackground(form.display.getSystemColor(SWT.COLOR_YELLOW));
                    form.comboFields[i][j].setForeground(form.display.getSystemColor(SWT.COLOR_DARK_MAGENTA));
                    // The Text stays in the grid as the value holder, but it is hidden and
                    // read-only. Because it is not editable, the listener block below attaches
                    // nothing to it.
                    form.textFields[i][j].setEditable(false);
                    form.textFields[i][j].setVisible(false);
                    // Picks the first item that starts with the cell text. For cell "B" with items
                    // "A=Alpha" and "B=Beta", index 1 is selected and the Text gets "B". With no
                    // match, found stays 0 and the Text takes the first item's code, although no
                    // item was selected. An empty cell matches item 0.
                    int found = 0;
                    for (int k = 0; k < items.length; k++) {
                        if (form.comboFields[i][j].getItem(k).startsWith(orgItem)) {
                            found = k;
                            form.comboFields[i][j].select(k);
                            break;
                        }
                    }
                    String item_value = form.comboFields[i][j].getItem(found);
                    // Same rule as ComboSelectionListener5: only the part before "=" goes into the
                    // Text.
                    if (item_value.contains("=")) {
                        String[] itemses = item_value.split("=");
                        if (itemses.length > 0) {
                            form.textFields[r][c1].setText(itemses[0]);
                        }
                    } else {
                        form.textFields[r][c1].setText(item_value);
                    }
                    editor.horizontalAlignment = SWT.LEFT;
                    editor.grabHorizontal = true;
                    // ComboSelectionListener5, attached next, gets entry 13 as options, entry 14
                    // as extra and entry 16 as rangeSpec, the same values the shared listeners
                    // receive.
                    editor.setEditor(form.comboFields[i][j], item, j);

                    // 監聽
                    form.comboFields[i][j].addSelectionListener(new ComboSelectionListener5(
                            this, i, j, colName, colDataType, colLength,
                            mandatory.equals("y"), colView, colRelate, flagPrimary, colQuote));
                } else if (j == 2 && colRefer.length() > 0 && !colWork.toLowerCase().equals("x")) {
                    // 複選視窗
                    form.textFields[i][j].setEditable(true);
                    // The lookup cell stays visible and editable; LookupDoubleClickListener
                    // receives entry 12 as its method name.
                    form.textFields[i][j].setVisible(true);
                    form.textFields[i][j].setToolTipText("呼叫複選單方法 :" + "\n\n" + "按F1" + "\n" + "點擊滑鼠兩次");
                    // 設定編輯器
                    editor.horizontalAlignment = SWT.LEFT;
                    editor.grabHorizontal = true;
                    editor.setEditor(form.textFields[i][j], item, j);
                    // 監聽
                    form.textFields[i][j].addMouseListener(new LookupDoubleClickListener(
                            this, colRefer, i, j));
                } else if (j == 2 && mode.length() > 0 && !colWork.toLowerCase().equals("x")) {
                    // 選單視窗
                    form.textFields[i][j].setEditable(true);
                    // The menu lookup hands entry 0 (mode) to TextDoubleClickListener3 as its
                    // method name.
                    form.textFields[i][j].setVisible(true);
                    form.textFields[i][j].setToolTipText("呼叫選單方法 :" + "\n\n" + "按F1" + "\n" + "點擊滑鼠兩次");
                    // 設定編輯器
                    editor.horizontalAlignment = SWT.LEFT;
                    editor.grabHorizontal = true;
                    editor.setEditor(form.textFields[i][j], item, j);
                    // 監聽
                    form.textFields[i][j].addMouseListener(new TextDoubleClickListener3(
                            this, mode, i, j, colName, colDataType, colLength,
                            mandatory.equals("y"), colView, colRelate, flagPrimary, colQuote));
                } else {
                    // Columns after 2 become read-only here; column 2 without a special editor
                    // keeps the editability set earlier.
                    if (j != 2) {
                        form.textFields[i][j].setEditable(false);
                    }
                    // 設定編輯器
                    editor.horizontalAlignment = SWT.LEFT;
                    editor.grabHorizontal = true;
                    editor.setEditor(form.textFields[i][j], item, j);
                }

                // Column 3 is recolored green with blue text, replacing the yellow given to
                // editable rows; it was already made read-only above.
                if (j == 3) {
                    // 第3欄設定顏色
                    form.textFields[i][j].setBackground(new Color(form.display, new RGB(0, 255, 128)));
                    form.textFields[i][j].setForeground(new Color(form.display, new RGB(0, 0, 255)));
                }

                // 監聽
                ValidateListener validating = new ValidateListener(
                        this, colName, colDataType, colLength,
                        mandatory.equals("y"), colView, colRelate, flagPrimary, colQuote, i, j);
                // One instance of each listener is shared by this cell's Text and its combo, so
                // both report the same row and column.
                StatusModifyListener2 statusing = new StatusModifyListener2(
                        this, textLength, i, j);
                VerifyInputListener verifying = new VerifyInputListener(this, colFormat);
                // 鍵盤按鍵
                KeyPressHandler keyPressing = new KeyPressHandler(
                        this, colName, colDataType, colLength, mode,
                        mandatory.equals("y"), colRefer, colView, colRelate, flagPrimary, colQuote,
                        i, j);
                // Only editable Texts get listeners, so read-only cells and the hidden Text behind
                // a drop-down receive none. A combo, when present, gets the same set.
                if (form.textFields[i][j] != null && form.textFields[i][j].getEditable()) {
                    form.textFields[i][j].addVerifyListener(verifying);
                    form.textFields[i][j].addKeyListener(keyPressing);
                    form.textFields[i][j].addModifyListener(statusing);
                    form.textFields[i][j].addListener(SWT.FocusIn, validating);
                    form.textFields[i][j].addListener(SWT.FocusOut, validating);
                    form.textFields[i][j].addListener(SWT.Traverse, validating);
                }
                if (form.comboFields[i][j] != null) {
                    form.comboFields[i][j].addListener(SWT.FocusIn, validating);
                    form.comboFields[i][j].addListener(SWT.FocusOut, validating);
                    form.comboFields[i][j].addListener(SWT.Traverse, validating);
                    form.comboFields[i][j].addVerifyListener(verifying);
                    form.comboFields[i][j].addKeyListener(keyPressing);
                    form.comboFields[i][j].addModifyListener(statusing);
                }

                // 目前行列
                if (i == selectedRow && j == selectedColumn) {
                    // The requested cell's Text takes focus if it is editable; otherwise its combo
                    // does. behave is set only when one of the two took focus.
                    if (form.textFields[i][j] != null && form.textFields[i][j].getEditable()) {
                        // 顯示游標位置
                        form.textFields[i][j].setFocus();
                        behave = true;
                    } else {
                        if (form.comboFields[i][j] != null) {
                            // 顯示游標位置
                            form.comboFields[i][j].setFocus();
                            behave = true;
                        }
                    }
                }
            }
        }

        // If the requested cell could not take focus, focusNext starts from that position. A
        // negative row or column skips this.
        if (selectedRow >= 0 && selectedColumn >= 0 && !behave) {
            // 顯示游標位置
            form.focusNext(form.textFields, form.comboFields, selectedRow, selectedColumn);
        }
    }
}
