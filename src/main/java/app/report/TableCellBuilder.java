/*
 * Builds an editor widget over each cell of the host's detail table and wires listeners to it, one
 * row per entry in host.columnDefs. Each row's settings come from fixed positions in that row's
 * string array. Column 2 becomes a combo, a multi-select text, a lookup text or a plain text,
 * depending on which of fields 11, 12 and 0 is non-empty; other columns get read-only text.
 * Listeners receive this builder and reach the host's shared textFields and comboFields arrays
 * through it.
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
 * All the work happens in the constructor, on the calling thread; run is not overridden.
 */
final class TableCellBuilder extends Thread implements Runnable {

  /**
   * The window whose table, arrays and flags the constructor fills and the listeners later read.
   */
  EntryWindow host;

  public TableCellBuilder(EntryWindow owner, int unusedStart, int ignored) {
    host = owner;

    // Set before any widget is built, so the host counts as modified as soon as editors are
    // created.
    host.modified = true;

    // Both arrays are rows by columns of the table. Columns 0 and 1 are never filled and stay
    // null, as does every combo slot without choices.
    host.textFields =
      new Text[host.detailTable.getItemCount()][host.detailTable.getColumnCount()];
    host.comboFields =
      new CCombo[host.detailTable.getItemCount()][host.detailTable.getColumnCount()];

    for (int rowIdx = 0; rowIdx < host.textFields.length; rowIdx++) {

      int i = rowIdx;

      // Row rowIdx of the table uses entry rowIdx of columnDefs. That list therefore needs at
      // least as many entries as the table has rows, and each entry needs at least 17 fields.
      String query = ((String[]) host.columnDefs.get(rowIdx))[0];
      String key = ((String[]) host.columnDefs.get(rowIdx))[1];
      
      String fieldNature = ((String[]) host.columnDefs.get(rowIdx))[3];
      
      // Fields 4 and 5 must hold integers; otherwise Integer.valueOf throws NumberFormatException
      // and building stops at this row.
      int decimalPlaces = Integer.valueOf(((String[]) host.columnDefs.get(rowIdx))[5]);
      String type = ((String[]) host.columnDefs.get(rowIdx))[6];
      String status = ((String[]) host.columnDefs.get(rowIdx))[9];
      // Flags compare case-insensitively, so "Y" and "y" both count as true and anything else as
      // false.
      boolean rejectEmpty = ((String[]) host.columnDefs.get(rowIdx))[10].toLowerCase()
        .equals("y");
      String choices = ((String[]) host.columnDefs.get(rowIdx))[11];
      String listCall = ((String[]) host.columnDefs.get(rowIdx))[12];
      String phraseLookup = ((String[]) host.columnDefs.get(rowIdx))[13];
      String copyExpression = ((String[]) host.columnDefs.get(rowIdx))[14];
      boolean required = ((String[]) host.columnDefs.get(rowIdx))[15]
        .toLowerCase().equals("y");
      String splitExpression = ((String[]) host.columnDefs.get(rowIdx))[16];
      
      int splitLen = 0;
      
      if (splitExpression.length() > 0) {
        // Commas and "@" both act as separators; only an exactly three-part split adds its middle
        // number to the limit, e.g. "a,2,b" adds 2.
        String[] splitFields = splitExpression.replace(",","@").split("@");
        if (splitFields.length == 3) {
          splitLen = Integer.valueOf(splitFields[1]);
        }
      }
      
      // Text limit is field 4 plus the split length, e.g. 10 + 2 = 12.
      int textLimit = splitLen + Integer.valueOf(((String[]) host.columnDefs
        .get(rowIdx))[4]);      

      TableItem item = host.detailTable.getItem(i);

      // Editing starts at column 2; the first two columns keep the table's own text.
      for (int j = 2; j < host.textFields[i].length; j++) {

        String value = item.getText(j);
        int m = j;
        int k = i;

        // Column types containing "var" are left-aligned; others are right-aligned.
        host.textFields[i][j] =
          new Text(host.detailTable, SWT.BORDER
            | (fieldNature.contains("var") ? SWT.LEFT : SWT.RIGHT));
        host.textFields[i][j]
          .setFont(Bootstrap.userSession.getFont(11));
        host.textFields[i][j].setText(item.getText(j));
        
        // Status "x", in either case, locks every cell of the row including column 2, so none of
        // the column-2 branches below apply.
        if (status.toLowerCase().equals("x")) {
          host.textFields[i][j].setBackground(new Color(host.display,
            new RGB(0, 255, 128)));
          host.textFields[i][j].setEditable(false);
        } else {
          host.textFields[i][j].setTextLimit(textLimit);
          host.textFields[i][j].setBackground(new Color(host.display,
            new RGB(255, 255, 0)));
        }
        // Column 2 of rows whose column type lacks "var" is redisplayed through
        // DateUtil.formatNumberString with field 5 as the length.
        if (j == 2 && !fieldNature.contains("var")) {
          host.textFields[i][j].setText(DataUtil.formatNumberString(
            value, decimalPlaces));
        }

        TableEditor editor = new TableEditor(host.detailTable);
        // The checks run in the order choices, list call, query, so a row with both choices and a
        // query gets only the combo.
        if (j == 2 && choices.length() > 0 && !status.toLowerCase().equals("x")) {
          host.comboFields[i][j] =
            new CCombo(host.detailTable, SWT.READ_ONLY);
          host.comboFields[i][j].setText(value);
          host.comboFields[i][j].setTextLimit(textLimit);
          host.comboFields[i][j].setFont(Bootstrap.userSession
            .getFont(12));
          // Commas and "@" both separate items; for example, "A=Apple,B=Banana" gives two items.
          choices = choices.replace(",", "@");
          String[] data = choices.split("@");
          host.comboFields[i][j].setItems(data);
          host.comboFields[i][j].setBackground(host.display
            .getSystemColor(SWT.COLOR_YELLOW));
          host.comboFields[i][j].setForeground(host.display
            .getSystemColor(SWT.COLOR_DARK_MAGENTA));

          host.textFields[i][j].setEditable(false);
          host.textFields[i][j].setVisible(false);

          // The first item that starts with the cell value is selected, and an empty value matches
          // item 0. If nothing matches, z stays 0, so item 0's text is still copied into the
          // hidden field even though nothing is selected.
          int z = 0;
          for (int k1 = 0; k1 < data.length; k1++) {
            if (host.comboFields[i][j].getItem(k1).startsWith(value)) {
              host.comboFields[i][j].select(k1);
              z = k1;
              break;
            }
          }
          String valStr = host.comboFields[i][j].getItem(z);

          // Only the part before "=" is kept; for example, "A=Apple" stores "A" in the hidden text
          // field.
          if (valStr.contains("=")) {

            String[] elements = valStr.split("=");

            if (elements.length > 0) {
              host.textFields[k][m].setText(elements[0]);
            }

          } else {
            host.textFields[k][m].setText(valStr);
          }

          editor.horizontalAlignment = SWT.LEFT;
          editor.grabHorizontal = true;
          editor.setEditor(host.comboFields[i][j], item, j);

          host.comboFields[i][j]
            .addSelectionListener(new ComboSelectionListener3(this,k,m,key,fieldNature,decimalPlaces,rejectEmpty,phraseLookup,copyExpression,required,splitExpression));

        } else if (j == 2 && listCall.length() > 0 && !status.toLowerCase().equals("x")) {

          // A list call gives an editable text cell whose double-click opens the multi-select
          // dialog.
          host.textFields[i][j].setEditable(true);
          host.textFields[i][j].setVisible(true);
          host.textFields[i][j]
            .setToolTipText("\u547c\u53eb\u8907\u9078\u55ae\u65b9\u6cd5 :\n\n\u6309F1\n\u9ede\u64ca\u6ed1\u9f20\u5169\u6b21");
          editor.horizontalAlignment = SWT.LEFT;
          editor.grabHorizontal = true;
          editor.setEditor(host.textFields[i][j], item, j);

          host.textFields[i][j]
            .addMouseListener(new MultiChoiceMouseListener(this, listCall,k,m));

        } else if (j == 2 && query.length() > 0 && !status.toLowerCase().equals("x")) {

          // A query gives an editable text cell whose double-click runs the lookup and validation
          // through ChoiceTextListener.
          host.textFields[i][j].setEditable(true);
          host.textFields[i][j].setVisible(true);
          host.textFields[i][j]
            .setToolTipText("\u547c\u53eb\u9078\u55ae\u65b9\u6cd5 :\n\n\u6309F1\n\u9ede\u64ca\u6ed1\u9f20\u5169\u6b21");
          editor.horizontalAlignment = SWT.LEFT;
          editor.grabHorizontal = true;
          editor.setEditor(host.textFields[i][j], item, j);

          host.textFields[i][j]
            .addMouseListener(new ChoiceTextListener(this,query,k,m,key,fieldNature,decimalPlaces,rejectEmpty,phraseLookup,copyExpression,required,splitExpression));

        } else {

          // Column 2 without choices, a list call or a query keeps the editability set by the
          // status check; other columns are read-only.
          if (j != 2)
            host.textFields[i][j].setEditable(false);
          editor.horizontalAlignment = SWT.LEFT;
          editor.grabHorizontal = true;
          editor.setEditor(host.textFields[i][j], item, j);
        }

        // Column 3 is always read-only and gets a fixed green background and blue text, overriding
        // the status colours.
        if (j == 3) {
          host.textFields[i][j].setBackground(new Color(host.display,
            new RGB(0, 255, 128)));
          host.textFields[i][j].setForeground(new Color(host.display,
            new RGB(0, 0, 255)));
        }

        // The text and the combo of one cell share the same listener instances.
        ForwardingEventListener focusListener =
          new ForwardingEventListener(this, key, fieldNature, decimalPlaces, rejectEmpty, phraseLookup,
            copyExpression, required, splitExpression,
          
          k, m);
        
        StatusModifyListener statusListener = new StatusModifyListener(this, textLimit, k, m);
        TextVerifyListener textVerifyListener = new TextVerifyListener(this, type);
        ForwardingKeyListener keyListener = new ForwardingKeyListener(this,key,fieldNature,decimalPlaces,query,rejectEmpty,listCall,phraseLookup,copyExpression,required,splitExpression,k,m);
        
        // Only column 2 can be editable, so text listeners attach only there, and not to a text
        // hidden behind a combo.
        if (host.textFields[i][j] != null && host.textFields[i][j].getEditable()) {
          host.textFields[i][j].addVerifyListener(textVerifyListener);
          host.textFields[i][j].addKeyListener(keyListener);

          host.textFields[i][j].addModifyListener(statusListener);

          host.textFields[i][j].addListener(SWT.FocusIn, focusListener);
          host.textFields[i][j].addListener(SWT.FocusOut, focusListener);
          host.textFields[i][j].addListener(SWT.Traverse, focusListener);
        }
        // Combos receive the same focus, traverse, verify, key and modify listeners as text cells.
        if (host.comboFields[i][j] != null) {
          host.comboFields[i][j].addListener(SWT.FocusIn,focusListener);
          host.comboFields[i][j].addListener(SWT.FocusOut, focusListener);
          host.comboFields[i][j].addListener(SWT.Traverse, focusListener);
          host.comboFields[i][j].addVerifyListener(textVerifyListener);
          host.comboFields[i][j].addKeyListener(keyListener);
          host.comboFields[i][j].addModifyListener(statusListener);
        }
        if (i == -1 && j == -1) {
          if (host.textFields[i][j] != null && host.textFields[i][j].getEditable()) {
            host.textFields[i][j].setFocus();
          } else {
            if (host.comboFields[i][j] != null) {
              host.comboFields[i][j].setFocus();
            }
          }
        }
      }
    }
  }

}
