/*
 * Turns each cell of the summary table into an inline editor and stores it in the window's text
 * and combo grids, one slot per row and column. Column settings come from the lookup definition
 * rows, read in order from the entry named "seq", one row per non-seq column. Each editable cell
 * gets one of four editor kinds (drop-down, multi-select dialog, lookup dialog or plain text) plus
 * shared focus, key, verify and modify listeners. Focus is then placed on the requested cell, or
 * handed to focusNext when that cell cannot take it.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * The whole build runs in the constructor and creates SWT widgets, so the constructor has to be
 * called on the display thread.
 */
final class EditorHost extends Thread implements Runnable {

  EntryWindow editor;

  /**
   * focusRow and focusCol name the cell to focus, and a negative value in either skips focusing
   * altogether. The window is marked modified before any widget is built.
   */
  public EditorHost(EntryWindow editor, int focusRow, int focusCol) {
    this.editor = editor;
    editor.modified = true;
    // Both grids take the table's current item and column counts. A combo slot stays null unless
    // its cell gets a drop-down.
    editor.secondaryTextFields =
        new Text[editor.summaryTable.getItemCount()][editor.summaryTable.getColumnCount()];
    editor.secondaryComboFields =
        new CCombo[editor.summaryTable.getItemCount()][editor.summaryTable.getColumnCount()];
    boolean focusApplied = false;
    int seqColumnIndex = DataUtil.indexOfColumn(editor.lookupDefs, "seq");
    String seqIndexes = DataUtil.buildSeqIndexList(editor.lookupDefs);
    for (int row = 0; row < editor.secondaryTextFields.length; row++) {
      int rowIndex = row;
      // srcIndex restarts at the "seq" definition on every row, so each row reads the same run of
      // definitions.
      int srcIndex = seqColumnIndex;
      TableItem item = editor.summaryTable.getItem(row);
      for (int col = 0; col < editor.secondaryTextFields[row].length; col++) {
        int colIndex = col;
        TableEditor cellEditor = new TableEditor(editor.summaryTable);
        String fieldValue = item.getText(col);
        // Every column, seq ones included, reads the definition at srcIndex, so that entry must
        // exist. Position 5 here and position 4 below throw NumberFormatException when they are
        // not whole numbers.
        String laborCode = ((String[]) editor.lookupDefs.get(srcIndex))[0];
        String subSheetName = ((String[]) editor.lookupDefs.get(srcIndex))[1];
        String fieldNature = ((String[]) editor.lookupDefs.get(srcIndex))[3];
        int digits = Integer.valueOf(((String[]) editor.lookupDefs.get(srcIndex))[5]);
        String pattern = ((String[]) editor.lookupDefs.get(srcIndex))[6];
        String updatable = ((String[]) editor.lookupDefs.get(srcIndex))[9];
        boolean rejectEmpty = ((String[]) editor.lookupDefs.get(srcIndex))[10].toLowerCase().equals("y");
        String multiLine = ((String[]) editor.lookupDefs.get(srcIndex))[11];
        String align = ((String[]) editor.lookupDefs.get(srcIndex))[12];
        String formatType = ((String[]) editor.lookupDefs.get(srcIndex))[13];
        String workload = ((String[]) editor.lookupDefs.get(srcIndex))[14];
        boolean required = ((String[]) editor.lookupDefs.get(srcIndex))[15].toLowerCase().equals("y");
        String defaultValue = ((String[]) editor.lookupDefs.get(srcIndex))[16];
        // A default of three comma-separated parts adds its middle part to the text limit: "a,5,b"
        // with a base length of 10 gives 15. Any other part count adds nothing.
        int defaultLength = 0;
        if (defaultValue.length() > 0) {
          String defaultStr = defaultValue.replace(",", "@");
          String[] codes = defaultStr.split("@");
          if (codes.length == 3) {
            defaultLength = Integer.valueOf(codes[1]);
          }
        }
        int length =
            defaultLength + Integer.valueOf(((String[]) editor.lookupDefs.get(srcIndex))[4]);
        // The seq check matches whole numbers in the index list, so with a list like ",12" the
        // columns 1 and 2 do not match.
        if ((seqIndexes + ",").contains("," + col + ",")) {
          // Seq columns get a read-only display field with no listeners and do not advance
          // srcIndex. They are never focused here, so a focus request on one falls through to
          // focusNext.
          editor.secondaryTextFields[row][col] = new Text(editor.summaryTable, SWT.LEFT);
          editor.secondaryTextFields[row][col].setFont(Bootstrap.userSession.getFont(11));
          editor.secondaryTextFields[row][col].setText(item.getText(col));
          editor
              .secondaryTextFields[row][col]
              .setBackground(new Color(editor.display, new RGB(0, 255, 128)));
          editor
              .secondaryTextFields[row][col]
              .setForeground(new Color(editor.display, new RGB(0, 0, 255)));
          editor.secondaryTextFields[row][col].setEditable(false);
          // 16384 is the value of SWT.LEFT, and grabHorizontal makes the editor fill the cell's
          // width.
          cellEditor.horizontalAlignment = 16384;
          cellEditor.grabHorizontal = true;
          cellEditor.setEditor(editor.secondaryTextFields[row][col], item, col);
        } else {
          // Columns whose type contains "var" are left-aligned and keep their raw text. All other
          // columns are right-aligned and shown through formatNumberString.
          int alignStyle = fieldNature.contains("var") ? 16384 : 131072;
          // 2048 is SWT.BORDER, combined with the alignment chosen above.
          editor.secondaryTextFields[row][col] =
              new Text(editor.summaryTable, 2048 | alignStyle);
          editor.secondaryTextFields[row][col].setFont(Bootstrap.userSession.getFont(11));
          editor.secondaryTextFields[row][col].setText(item.getText(col));
          // An "x" at position 9 makes the cell read-only with a green background. Any other value
          // leaves it editable with a yellow background and a limit of length characters.
          if (updatable.toLowerCase().equals("x")) {
            editor
                .secondaryTextFields[row][col]
                .setBackground(new Color(editor.display, new RGB(0, 255, 128)));
            editor.secondaryTextFields[row][col].setEditable(false);
          } else {
            editor.secondaryTextFields[row][col].setTextLimit(length);
            editor
                .secondaryTextFields[row][col]
                .setBackground(new Color(editor.display, new RGB(255, 255, 0)));
          }
          // Numeric columns replace the raw text set just above with fieldValue reformatted by
          // formatNumberString using the definition's digit count.
          if (!fieldNature.contains("var")) {
            editor.secondaryTextFields[row][col].setText(
                DataUtil.formatNumberString(fieldValue, digits));
          }
          // A non-empty list at position 11 turns an editable cell into a read-only drop-down
          // whose items are the comma-separated entries. The Text stays in its grid slot, hidden
          // and read-only, and holds the code of the chosen entry.
          if (multiLine.length() > 0 && !updatable.toLowerCase().equals("x")) {
            editor.secondaryComboFields[row][col] = new CCombo(editor.summaryTable, SWT.READ_ONLY);
            editor.secondaryComboFields[row][col].setText(fieldValue);
            editor.secondaryComboFields[row][col].setTextLimit(length);
            editor.secondaryComboFields[row][col].setFont(Bootstrap.userSession.getFont(12));
            String multiLines = multiLine.replace(",", "@");
            String[] codes = multiLines.split("@");
            editor.secondaryComboFields[row][col].setItems(codes);
            editor
                .secondaryComboFields[row][col]
                .setBackground(editor.display.getSystemColor(SWT.COLOR_YELLOW));
            editor
                .secondaryComboFields[row][col]
                .setForeground(editor.display.getSystemColor(SWT.COLOR_DARK_MAGENTA));
            editor.secondaryTextFields[row][col].setEditable(false);
            editor.secondaryTextFields[row][col].setVisible(false);
            // Selects the first item that starts with the cell value and falls back to index 0.
            // With items "A=Active,I=Inactive" and value "I", index 1 is chosen and the hidden
            // Text gets "I". An empty value matches the first item.
            int selectedIndex = 0;
            for (int index = 0; index < codes.length; index++) {
              String codeText = editor.secondaryComboFields[row][col].getItem(index);
              if (codeText.startsWith(fieldValue)) {
                editor.secondaryComboFields[row][col].select(index);
                selectedIndex = index;
                break;
              }
            }
            String selectedVal = editor.secondaryComboFields[row][col].getItem(selectedIndex);
            if (selectedVal.contains("=")) {
              String[] words = selectedVal.split("=");
              if (words.length > 0) {
                editor.secondaryTextFields[rowIndex][colIndex].setText(words[0]);
              }
            } else {
              editor.secondaryTextFields[rowIndex][colIndex].setText(selectedVal);
            }
            cellEditor.horizontalAlignment = 16384;
            cellEditor.grabHorizontal = true;
            cellEditor.setEditor(editor.secondaryComboFields[row][col], item, col);
            // Later picks go through ComboSelectionListener4, which copies the code into both
            // widgets and validates the cell.
            editor.secondaryComboFields[row][col].addSelectionListener(
                new ComboSelectionListener4(
                    this,
                    rowIndex,
                    colIndex,
                    subSheetName,
                    fieldNature,
                    digits,
                    rejectEmpty,
                    formatType,
                    workload,
                    required,
                    defaultValue));
          } else if (align.length() > 0 && !updatable.toLowerCase().equals("x")) {
            // A non-empty entry at position 12 gives an editable field that opens a multi-select
            // dialog on double-click, through SelectionDialogMouseListener.
            editor.secondaryTextFields[row][col].setEditable(true);
            editor.secondaryTextFields[row][col].setVisible(true);
            editor.secondaryTextFields[row][col].setToolTipText(
                "呼叫複選單方法 :\n\n按F1\n點擊滑鼠兩次");
            cellEditor.horizontalAlignment = 16384;
            cellEditor.grabHorizontal = true;
            cellEditor.setEditor(editor.secondaryTextFields[row][col], item, col);
            editor.secondaryTextFields[row][col].addMouseListener(
                new SelectionDialogMouseListener(this, align, rowIndex, colIndex));
          } else if (laborCode.length() > 0 && !updatable.toLowerCase().equals("x")) {
            // Otherwise, a non-empty entry at position 0 gives an editable field whose
            // double-click runs a value lookup through TextDoubleClickListener2.
            editor.secondaryTextFields[row][col].setEditable(true);
            editor.secondaryTextFields[row][col].setVisible(true);
            editor.secondaryTextFields[row][col].setToolTipText(
                "呼叫選單方法 :\n\n按F1\n點擊滑鼠兩次");
            cellEditor.horizontalAlignment = 16384;
            cellEditor.grabHorizontal = true;
            cellEditor.setEditor(editor.secondaryTextFields[row][col], item, col);
            editor.secondaryTextFields[row][col].addMouseListener(
                new TextDoubleClickListener2(
                    this,
                    laborCode,
                    rowIndex,
                    colIndex,
                    subSheetName,
                    fieldNature,
                    digits,
                    rejectEmpty,
                    formatType,
                    workload,
                    required,
                    defaultValue));
          } else {
            // For plain fields, column 0 and any column whose header starts with "|" are
            // read-only, as is every field flagged "x".
            if (col == 0 || editor.summaryTable.getColumn(col).getText().startsWith("|")) {
              editor.secondaryTextFields[row][col].setEditable(false);
            }
            cellEditor.horizontalAlignment = 16384;
            cellEditor.grabHorizontal = true;
            cellEditor.setEditor(editor.secondaryTextFields[row][col], item, col);
          }
          // Only non-seq columns advance srcIndex, so the next non-seq column reads the next
          // definition.
          srcIndex++;
          // One set of listener objects serves both widgets of the cell. Each carries the cell's
          // position and definition values into the window's handlers.
          EventForwarder eventForwarder =
              new EventForwarder(
                  this,
                  subSheetName,
                  fieldNature,
                  digits,
                  rejectEmpty,
                  formatType,
                  workload,
                  required,
                  defaultValue,
                  rowIndex,
                  colIndex);
          TextModifyListener statusUpdater =
              new TextModifyListener(this, length, rowIndex, colIndex);
          TextVerifyListener2 textInputListener = new TextVerifyListener2(this, pattern);
          KeyForwarder keyEventForwarder =
              new KeyForwarder(
                  this,
                  subSheetName,
                  fieldNature,
                  digits,
                  laborCode,
                  rejectEmpty,
                  align,
                  formatType,
                  workload,
                  required,
                  defaultValue,
                  rowIndex,
                  colIndex);
          // Listeners go only on an editable Text, so read-only cells and the hidden Text behind a
          // drop-down get none. A drop-down always gets the full set.
          if (editor.secondaryTextFields[row][col] != null
              && editor.secondaryTextFields[row][col].getEditable()) {
            editor.secondaryTextFields[row][col].addVerifyListener(textInputListener);
            editor.secondaryTextFields[row][col].addKeyListener(keyEventForwarder);
            editor.secondaryTextFields[row][col].addModifyListener(statusUpdater);
            editor.secondaryTextFields[row][col].addListener(SWT.FocusIn, eventForwarder);
            editor.secondaryTextFields[row][col].addListener(SWT.FocusOut, eventForwarder);
            editor.secondaryTextFields[row][col].addListener(SWT.Traverse, eventForwarder);
          }
          if (editor.secondaryComboFields[row][col] != null) {
            editor.secondaryComboFields[row][col].addListener(SWT.FocusIn, eventForwarder);
            editor.secondaryComboFields[row][col].addListener(SWT.FocusOut, eventForwarder);
            editor.secondaryComboFields[row][col].addListener(SWT.Traverse, eventForwarder);
            editor.secondaryComboFields[row][col].addVerifyListener(textInputListener);
            editor.secondaryComboFields[row][col].addKeyListener(keyEventForwarder);
            editor.secondaryComboFields[row][col].addModifyListener(statusUpdater);
          }
          // Focus goes to the editable Text if there is one, otherwise to the drop-down. A
          // read-only cell leaves focusApplied false.
          if (row == focusRow && col == focusCol) {
            if (editor.secondaryTextFields[row][col] != null
                && editor.secondaryTextFields[row][col].getEditable()) {
              editor.secondaryTextFields[row][col].setFocus();
              focusApplied = true;
            } else if (editor.secondaryComboFields[row][col] != null) {
              editor.secondaryComboFields[row][col].setFocus();
              focusApplied = true;
            }
          }
        }
      }
    }
    // When the requested cell could not take focus, focusNext is called with that position
    // instead.
    if (focusRow >= 0 && focusCol >= 0 && !focusApplied) {
      editor.focusNext(editor.secondaryTextFields, editor.secondaryComboFields, focusRow, focusCol);
    }
  }
}
