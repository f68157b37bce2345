/*
 * Builds a live editor over every cell of the owner window's detail table. The constructor
 * replaces owner.detailTextFields and owner.detailComboFields with fresh rows-by-columns arrays.
 * For each cell it then reads that column's settings row from owner.lookupRows and places a
 * TableEditor over the cell holding a locked Text, a read-only Text, a free Text, a Text with a
 * double-click chooser, or a CCombo. Each listener keeps this builder and reaches the window
 * through owner, so the window's fields are the shared state. Finally the requested cell, or the
 * next one after it, takes focus.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class TableEditorBuilder2 extends Thread implements Runnable{

	DataEntryWindow owner;

	public TableEditorBuilder2(final DataEntryWindow aOwner, int aRow, int aCol){
		super();
		owner = aOwner;

		// Set first, so the window counts as modified even if no cell is changed later.
		owner.modified = true;

		// Arrays from any earlier build are dropped here. Listeners that read through owner then
		// see these new arrays.
		owner.detailTextFields = new Text[owner.detailTable.getItemCount()][owner.detailTable.getColumnCount()];
		owner.detailComboFields = new CCombo[owner.detailTable.getItemCount()][owner.detailTable.getColumnCount()];

		boolean detected = false;

		int startPosition = FormDataAccess.findColumnIndex(owner.lookupRows, "seq");

		// Cells listed here become locked display fields; the match is on whole numbers, so column
		// 1 does not match a list holding only 10 or 11.
		String cells = FormDataAccess.buildIndexList(owner.lookupRows);

		for ( int row = 0; row < owner.detailTextFields.length; row++ ){

			// settingRow restarts for each table row and only moves forward past editable columns, so
			// locked columns consume no settings row.
			int settingRow = startPosition;

			int rowCounter = row;

			TableItem item = owner.detailTable.getItem(row);

			for ( int col = 0; col < owner.detailTextFields[row].length; col++){

				int columnCounter = col;

				TableEditor editor = new TableEditor(owner.detailTable);

				String result = item.getText(col);

				// All these reads use settingRow even for locked columns, so the settings list must hold
				// a row at settingRow for every column read, including the one after the last editable
				// column.
				final String format = owner.lookupRows.get(settingRow)[0];

				final String title = owner.lookupRows.get(settingRow)[1];

				final String tableName = owner.lookupRows.get(settingRow)[3];

				// maxLength, from index 5, is the width given to formatNumberString and to the
				// listeners; the Text limit is computed separately from index 4.
				final int maxLength = Integer.valueOf(owner.lookupRows.get(settingRow)[5]);

				final String pattern = owner.lookupRows.get(settingRow)[6];

				final String status = owner.lookupRows.get(settingRow)[9];

				// Flags compare with "y" ignoring case; any other value, empty included, means
				// false.
				final boolean required = owner.lookupRows.get(settingRow)[10].toLowerCase().equals("y");

				final String values = owner.lookupRows.get(settingRow)[11];

				final String label = owner.lookupRows.get(settingRow)[12];

				final String hint = owner.lookupRows.get(settingRow)[13];

				final String defaultValue = owner.lookupRows.get(settingRow)[14];

				final boolean readOnly = owner.lookupRows.get(settingRow)[15].toLowerCase().equals("y");

				final String specialMax = owner.lookupRows.get(settingRow)[16];

				int extra = 0;

				// a three-part spec widens the text limit by its middle value
				if ( specialMax.length() > 0 ){

					String[] checked = specialMax.replace(",","@").split("@");

					if ( checked.length == 3 ){
						extra = Integer.valueOf(checked[1]);
					}
				}

				// With "10" at index 4 and a spec of "a,3,b", tmpMax is 13; a spec with any other
				// number of parts adds nothing. A non-numeric value makes Integer.valueOf throw
				// NumberFormatException.
				int tmpMax = Integer.valueOf(owner.lookupRows.get(settingRow)[4]).intValue() + extra;

				// A locked cell gets a borderless, green, non-editable Text with no listeners. The
				// focus check below sits in the else branch, so a requested locked cell falls
				// through to focusNext.
				if ( (cells + ",").contains("," + col + ",")){

					owner.detailTextFields[row][col] = new Text(owner.detailTable,SWT.LEFT);

					owner.detailTextFields[row][col].setFont(Bootstrap.userSession.getFont(11));

					owner.detailTextFields[row][col].setText(item.getText(col));

					owner.detailTextFields[row][col].setBackground(new Color( owner.display,new RGB(0,255,128)));

					owner.detailTextFields[row][col].setForeground(new Color( owner.display,new RGB(0,0,255)));

					owner.detailTextFields[row][col].setEditable(false);

					editor.horizontalAlignment = SWT.LEFT;

					editor.grabHorizontal = true;

					editor.setEditor(owner.detailTextFields[row][col], item, col);
				}
				else {
					// Column types whose name contains "var" are left-aligned and keep their text
					// as is; all others are right-aligned and reformatted by formatNumberString.
					owner.detailTextFields[row][col] = new Text(owner.detailTable,SWT.BORDER | (tableName.contains("var") ? SWT.LEFT : SWT.RIGHT) );

					owner.detailTextFields[row][col].setFont(Bootstrap.userSession.getFont(11));

					owner.detailTextFields[row][col].setText(item.getText(col));

					// Status "x" in any case makes the cell display-only: no text limit, and no
					// CCombo even when values exist. Because the Text is not editable, none of the
					// listeners below are attached.
					if ( status.toLowerCase().equals("x")){
						owner.detailTextFields[row][col].setBackground(new Color( owner.display,new RGB(0,255,128)));
						owner.detailTextFields[row][col].setEditable(false);
					}
					else {
						owner.detailTextFields[row][col].setTextLimit(tmpMax);
						owner.detailTextFields[row][col].setBackground(new Color( owner.display,new RGB(255,255,0)));
					}

					if ( !tableName.contains("var")){
						owner.detailTextFields[row][col].setText(DataUtil.formatNumberString(result,maxLength));
					}

					// Values take precedence over label, and label over format.
					if ( values.length() > 0 && !status.toLowerCase().equals("x")){

						owner.detailComboFields[row][col]  = new CCombo(owner.detailTable,SWT.READ_ONLY);

						owner.detailComboFields[row][col].setText(result);

						owner.detailComboFields[row][col].setTextLimit(tmpMax);

						owner.detailComboFields[row][col].setFont(Bootstrap.userSession.getFont(12));

						// The choice list is the values string split on commas. Because of the
						// replace, any "@" also acts as a separator.
						String[] lookUp = values.replace(",","@").split("@");

						owner.detailComboFields[row][col].setItems(lookUp);

						owner.detailComboFields[row][col].setBackground( owner.display.getSystemColor(SWT.COLOR_YELLOW));

						owner.detailComboFields[row][col].setForeground( owner.display.getSystemColor(SWT.COLOR_DARK_MAGENTA));

						// The Text stays in the array, hidden and uneditable, and holds the code
						// part of the choice. It therefore gets none of the text listeners; the
						// CCombo takes them.
						owner.detailTextFields[row][col].setEditable(false);

						owner.detailTextFields[row][col].setVisible(false);

						// The first item that starts with the cell text is selected, and an empty
						// cell text matches the first item. With values "A=Apple,B=Banana" and
						// text "B", item 1 is chosen and "B" goes into the Text. With no match
						// nothing is selected, but item 0's code is still written into the Text.
						int index = 0;

						for ( int i = 0; i < lookUp.length; i++ ){

							if ( owner.detailComboFields[row][col].getItem(i).startsWith(result)){
								owner.detailComboFields[row][col].select(i);
								index = i;
								break;
							}
						}

						result = owner.detailComboFields[row][col].getItem(index);

						if ( result.contains("=")){

							String[] sliced = result.split("=");

							if ( sliced.length > 0 ){
								owner.detailTextFields[rowCounter][columnCounter].setText(sliced[0]);
							} //End If
						}//End If
						else {
							owner.detailTextFields[rowCounter][columnCounter].setText(result);
						}

						editor.horizontalAlignment = SWT.LEFT;

						editor.grabHorizontal = true;

						editor.setEditor(owner.detailComboFields[row][col], item, col);

						owner.detailComboFields[row][col].addSelectionListener(new ComboSelectionListener6(this,rowCounter,columnCounter,title,tableName,maxLength,required,hint,defaultValue,readOnly,specialMax));
					}
					else if ( label.length() > 0 && !status.toLowerCase().equals("x")){
						// A non-empty label gives an editable Text whose double click opens the
						// multi-select dialog for that cell.
						owner.detailTextFields[row][col].setEditable(true);
						owner.detailTextFields[row][col].setVisible(true);
						owner.detailTextFields[row][col].setToolTipText("呼叫複選單方法 :\n\n按F1\n點擊滑鼠兩次");
						editor.horizontalAlignment = SWT.LEFT;
						editor.grabHorizontal = true;
						editor.setEditor(owner.detailTextFields[row][col], item, col);
						owner.detailTextFields[row][col].addMouseListener(new MouseDoubleClickListener(this,label,rowCounter,columnCounter));
					}
					else if ( format.length() > 0 && !status.toLowerCase().equals("x")){
						// A non-empty format gives an editable Text whose double click calls
						// fillRelatedField with that format and then commits the cell.
						owner.detailTextFields[row][col].setEditable(true);
						owner.detailTextFields[row][col].setVisible(true);
						owner.detailTextFields[row][col].setToolTipText("呼叫選單方法 :\n\n按F1\n點擊滑鼠兩次");
						editor.horizontalAlignment = SWT.LEFT;
						editor.grabHorizontal = true;
						editor.setEditor(owner.detailTextFields[row][col], item, col);
						owner.detailTextFields[row][col].addMouseListener(new TextDoubleClickListener4(this,format,rowCounter,columnCounter,title,tableName,maxLength,required,hint,defaultValue,readOnly,specialMax));
					}
					else {

						// Column 0 and columns whose header starts with "|" stay read-only and so
						// receive no listeners.
						if ( col == 0 || owner.detailTable.getColumn(col).getText().startsWith("|")){
							owner.detailTextFields[row][col].setEditable(false);
						}

						editor.horizontalAlignment = SWT.LEFT;
						editor.grabHorizontal = true;
						editor.setEditor(owner.detailTextFields[row][col], item, col);
					}

					settingRow++;

					// The cell's Text and CCombo share one instance of each listener. rowCounter
					// becomes the edit and key handlers' sortOrder, and tmpMax becomes the modify
					// handler's seq, so the prompt shows the widened limit. specialMax is passed
					// as options.
					CellEventListener2 textHandler = new CellEventListener2(this,title,tableName,maxLength,required,hint,defaultValue,readOnly,specialMax,rowCounter,columnCounter);

					CellModifyListener2 modifyHandler = new CellModifyListener2(this, tmpMax, rowCounter, columnCounter);

					CellVerifyListener2 verifyHandler = new CellVerifyListener2(this,pattern);

					CellKeyListener2 keyHandler = new CellKeyListener2(this,title,tableName,maxLength,format,required,label,hint,defaultValue,readOnly,specialMax,rowCounter,columnCounter);

					// Listeners are added after the initial setText calls, so filling the cells
					// neither triggers the modify handler nor sets editing.
					if ( owner.detailTextFields[row][col] != null && owner.detailTextFields[row][col].getEditable()){
						owner.detailTextFields[row][col].addVerifyListener(verifyHandler);
						owner.detailTextFields[row][col].addKeyListener(keyHandler);
						owner.detailTextFields[row][col].addModifyListener(modifyHandler);
						owner.detailTextFields[row][col].addListener(SWT.FocusIn, textHandler);			
						owner.detailTextFields[row][col].addListener(SWT.FocusOut, textHandler);
						owner.detailTextFields[row][col].addListener(SWT.Traverse, textHandler);
					}

					if ( owner.detailComboFields[row][col] != null ){
						owner.detailComboFields[row][col].addListener(SWT.FocusIn, textHandler);			
						owner.detailComboFields[row][col].addListener(SWT.FocusOut, textHandler);
						owner.detailComboFields[row][col].addListener(SWT.Traverse, textHandler);			
						owner.detailComboFields[row][col].addVerifyListener(verifyHandler);
						owner.detailComboFields[row][col].addKeyListener(keyHandler);
						owner.detailComboFields[row][col].addModifyListener(modifyHandler);
					}

					// The requested cell takes focus through its editable Text, or failing that
					// through its CCombo.
					if ( row == aRow && col == aCol && ( owner.detailTextFields[row][col] != null && owner.detailTextFields[row][col].getEditable())){
						owner.detailTextFields[row][col].setFocus();
						detected = true;
					}
					else if ( row == aRow && col == aCol && owner.detailComboFields[row][col] != null ){
						owner.detailComboFields[row][col].setFocus();
						detected = true;
					}
				} //end if
			} //end col
		} //end row

		// Negative coordinates request no focus. Otherwise, when the requested cell could not take
		// focus, focusNext starts from it.
		if ( aRow >= 0 && aCol >= 0 && !detected ){
			owner.focusNext(owner.detailTextFields,owner.detailComboFields,aRow,aCol);
		}//end if
	}
}
