/*
 * Builds an in-place editor over one table row of the record picker, entirely in the constructor,
 * and records the row's values before editing. For every column it places a Text, and for columns
 * with an option list a read-only CCombo over it, each configured from the matching rowData entry.
 * Editable controls get the focus, verify, key, modify and traverse listeners that act on the row.
 * The requested column then receives focus, or focusNextField picks one. Finally it disables every
 * group after the first and snapshots all field texts into pendingRows.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class RowEditorThread extends Thread implements Runnable {

	RecordPickerDialog panel;

	public RowEditorThread(RecordPickerDialog recordPickerDialog, int tableRowIndex, int tableColumnIndex) {
		super();
		this.panel = recordPickerDialog;
		panel.closed = true;
		// Both arrays are sized to the column count; textFields gets an entry for every column,
		// while comboFields is filled only for columns with an option list and stays null
		// elsewhere.
		panel.textFields = new Text[panel.table.getColumnCount()];
		panel.comboFields = new CCombo[panel.table.getColumnCount()];
		boolean wasKeyApplied = false;
		panel.editing = false;
		// Columns listed here get a read-only Text and no listeners. The test is on whole
		// numbers, so with only index 12 listed, columns 1 and 2 do not match.
		String checkBoxColumns = DataUtil.buildSeqIndexList(panel.rowData);
		// fieldIdx advances only for columns not in the listed set, so rowData entries map onto
		// the remaining columns in order; with column 0 listed, column 1 reads rowData entry 0.
		int fieldIdx = 0;
		String sandard = "";

		// 產生表格編輯器
		TableItem currentItem = panel.table.getItem(tableRowIndex);
		for (int col = 0; col < panel.textFields.length; col++) {
			TableEditor tableColumnEditior = new TableEditor(panel.table);
			int columnIndex = col;
			// new table item
			panel.textFields[col] = new Text(panel.table, SWT.LEFT | SWT.BORDER);
			panel.textFields[col].setFont(Bootstrap.userSession.getFont(12));
			panel.textFields[col].setText(currentItem.getText(col));
			// The original cell text is kept to preselect the matching option below.
			sandard = currentItem.getText(col);

			if ((checkBoxColumns + ",").contains("," + col + ",")) {
				panel.textFields[col].setEditable(false);
				tableColumnEditior.horizontalAlignment = SWT.LEFT;
				tableColumnEditior.grabHorizontal = true;
				tableColumnEditior.setEditor(panel.textFields[col], currentItem, col);
			} else {
				// Each rowData entry is a String array read by position; positions 4 and 5 must
				// hold integers or Integer.valueOf throws.
				String lookupMethod = ((String[]) panel.rowData.get(fieldIdx))[0];
				String columnName = ((String[]) panel.rowData.get(fieldIdx))[1];
				String fieldType = ((String[]) panel.rowData.get(fieldIdx))[3];
				int fieldDigits = Integer.valueOf(((String[]) panel.rowData.get(fieldIdx))[5]);
				String inputMask = ((String[]) panel.rowData.get(fieldIdx))[6];
				String fieldStatus = ((String[]) panel.rowData.get(fieldIdx))[9];
				boolean rejectEmpty = ((String[]) panel.rowData.get(fieldIdx))[10].toLowerCase().equals("y");
				String optionList = ((String[]) panel.rowData.get(fieldIdx))[11];
				String invokeEvent = ((String[]) panel.rowData.get(fieldIdx))[12];
				String phraseLookup = ((String[]) panel.rowData.get(fieldIdx))[13];
				String copyExpression = ((String[]) panel.rowData.get(fieldIdx))[14];
				boolean required = ((String[]) panel.rowData.get(fieldIdx))[15].toLowerCase().equals("y");
				String splitExpression = ((String[]) panel.rowData.get(fieldIdx))[16];

				int addend = 0;
				// A split expression of exactly three comma- or @-separated parts adds its middle
				// number to the length limit; e.g. "a,2,b" with a stored length of 10 gives a
				// limit of 12.
				if (splitExpression.length() > 0) {
					String filterItems[] = splitExpression.replace(",", "@").split("@");
					if (filterItems.length == 3) {
						addend = Integer.valueOf(filterItems[1]);
					}
				}

				int fliedTextLimit = addend + Integer.valueOf(((String[]) panel.rowData.get(fieldIdx))[4]);
				// Status "x" makes the field read-only with a green tint and no length limit; such
				// fields get no combo, no mouse listener and no input listeners.
				if (fieldStatus.toLowerCase().equals("x")) {
					panel.textFields[col].setBackground(new Color(panel.display, new RGB(0, 255, 128)));
					panel.textFields[col].setEditable(false);
				} else {
					panel.textFields[col].setTextLimit(fliedTextLimit);
					panel.textFields[col].setBackground(new Color(panel.display, new RGB(255, 255, 0)));
				}

				// 小數位數應該要與清單設定對上,沒有設定則保持原值
				if (!fieldType.contains("var")) {
					// Any type without "var" in its name is reformatted to the configured number
					// of decimal digits.
					panel.textFields[col].setText(DataUtil.formatNumberString(currentItem.getText(col), fieldDigits));
				}

				// Only the first matching choice applies: option list first, then invoke event,
				// then lookup method, then a plain text editor.
				if (optionList.length() > 0 && !fieldStatus.toLowerCase().equals("x")) {
					panel.comboFields[col] = new CCombo(panel.table, SWT.READ_ONLY);
					panel.comboFields[col].setFont(Bootstrap.userSession.getUiBoldFont(12));
					panel.comboFields[col].setText(currentItem.getText(col));
					panel.comboFields[col].setTextLimit(fliedTextLimit);
					// Options may be separated by commas or @ signs.
					String options[] = optionList.replace(",", "@").split("@");
					panel.comboFields[col].setItems(options);
					panel.comboFields[col].setEnabled(true);
					panel.comboFields[col].setBackground(panel.display.getSystemColor(SWT.COLOR_YELLOW));
					panel.comboFields[col].setForeground(panel.display.getSystemColor(SWT.COLOR_DARK_MAGENTA));
					// The hidden Text fails the editable check below, so only the combo receives
					// the input listeners.
					panel.textFields[col].setEditable(false);
					panel.textFields[col].setVisible(false);

					for (int j = 0; j < panel.comboFields[col].getItemCount(); j++) {
						// Picks the first option that starts with the original cell text; an empty
						// cell matches the first option, since every string starts with "".
						if (panel.comboFields[col].getItem(j).startsWith(sandard)) {
							panel.comboFields[col].select(j);
							break;
						}
					}

					// 只取等號前的值
					String text = panel.comboFields[col].getText();
					// E.g. an option "A=Apple" leaves "A" in both the combo and the hidden text
					// field.
					if (text.contains("=")) {
						String token[] = text.split("=");
						if (token.length > 0) {
							panel.textFields[col].setText(token[0]);
							panel.comboFields[col].setText(token[0]);
						}
					} else {
						panel.textFields[col].setText(text);
					}

					tableColumnEditior.horizontalAlignment = SWT.LEFT;
					tableColumnEditior.grabHorizontal = true;
					tableColumnEditior.setEditor(panel.comboFields[col], currentItem, col);
					panel.comboFields[col].addSelectionListener(new CellLookupListener(this, columnIndex, phraseLookup));
				} else {
					if (invokeEvent.length() > 0 && !fieldStatus.toLowerCase().equals("x")) {
						panel.textFields[col].setEditable(true);
						panel.textFields[col].setVisible(true);
						panel.textFields[col].setToolTipText("呼叫選單方法 :\n\n按F1\n點擊滑鼠兩次");

						tableColumnEditior.horizontalAlignment = SWT.LEFT;
						tableColumnEditior.grabHorizontal = true;
						tableColumnEditior.setEditor(panel.textFields[col], currentItem, col);
						// Invoke-event fields are handled by TableRowMouseListener, which gets the
						// event name plus the column and row indexes.
						panel.textFields[col]
								.addMouseListener(new TableRowMouseListener(this, invokeEvent, columnIndex, tableRowIndex));
					} else {
						if (lookupMethod.length() > 0 && !fieldStatus.toLowerCase().equals("x")) {
							panel.textFields[col].setEditable(true);
							panel.textFields[col].setVisible(true);
							panel.textFields[col].setToolTipText("呼叫選單方法 :\n\n按F1\n點擊滑鼠兩次");

							tableColumnEditior.horizontalAlignment = SWT.LEFT;
							tableColumnEditior.grabHorizontal = true;
							tableColumnEditior.setEditor(panel.textFields[col], currentItem, col);
							// Lookup fields pass the full column configuration and row index to
							// CellDoubleClickListener.
							panel.textFields[col].addMouseListener(new CellDoubleClickListener(this, lookupMethod,
									columnIndex, columnName, fieldType, fieldDigits, rejectEmpty, phraseLookup,
									copyExpression, required, splitExpression, tableRowIndex));
						} else {
							tableColumnEditior.horizontalAlignment = SWT.LEFT;
							tableColumnEditior.grabHorizontal = true;
							tableColumnEditior.setEditor(panel.textFields[col], currentItem, col);
						}
					}
				}
				fieldIdx++;
				// These listeners are built for each column not in the listed set, but attached
				// only to an editable Text or an existing combo.
				CellFocusListener cellFocusReplacement = new CellFocusListener(this, columnName, fieldType,
						fieldDigits, rejectEmpty, phraseLookup, copyExpression, required, splitExpression,
						tableRowIndex, columnIndex);
				ModifyHintListener hintDriver = new ModifyHintListener(this, fliedTextLimit, columnIndex);
				FieldVerifyListener verificationReplacement = new FieldVerifyListener(this, inputMask);
				CardKeyListener cardReaderListener = new CardKeyListener(this, columnName, fieldType, fieldDigits,
						lookupMethod, rejectEmpty, invokeEvent, phraseLookup, copyExpression, required,
						splitExpression, tableRowIndex, columnIndex);

				if (panel.textFields[col] != null && panel.textFields[col].getEditable()) {
					panel.textFields[col].addVerifyListener(verificationReplacement);
					panel.textFields[col].addKeyListener(cardReaderListener);
					panel.textFields[col].addModifyListener(hintDriver);
					panel.textFields[col].addListener(SWT.FocusIn, cellFocusReplacement);
					panel.textFields[col].addListener(SWT.FocusOut, cellFocusReplacement);
					panel.textFields[col].addListener(SWT.Traverse, cellFocusReplacement);
				}

				if (panel.comboFields[col] != null) {
					panel.comboFields[col].addListener(SWT.FocusIn, cellFocusReplacement);
					panel.comboFields[col].addListener(SWT.FocusOut, cellFocusReplacement);
					panel.comboFields[col].addListener(SWT.Traverse, cellFocusReplacement);
					panel.comboFields[col].addVerifyListener(verificationReplacement);
					panel.comboFields[col].addKeyListener(cardReaderListener);
					panel.comboFields[col].addModifyListener(hintDriver);
				}

				// 當編輯器開啟後,焦點要放在指定的欄位,此時的wasKeyApplied=true
				if (col == tableColumnIndex) {
					// Focus goes to the requested column's editable Text, or else its combo; a
					// listed or "x" column leaves wasKeyApplied false.
					if (panel.textFields[col] != null && panel.textFields[col].getEditable()) {
						panel.textFields[col].setFocus();
						wasKeyApplied = true;
					} else {
						if (panel.comboFields[col] != null) {
							panel.comboFields[col].setFocus();
							wasKeyApplied = true;
						}
					}
				}
			}

		}

		if (wasKeyApplied == false) {
			// When the requested column cannot take focus, focusNextField gets both arrays and the
			// requested index to choose another field.
			panel.focusNextField(panel.textFields, panel.comboFields, tableColumnIndex);
		}

		// The loop starts at 1, so the first group keeps its current enabled state.
		for (int x = 1; x < panel.groups.length; x++) {
			if (panel.groups[x] != null) {
				panel.groups[x].setEnabled(false);
			}
		}

		/**
		 * 變更前資料
		 */
		panel.pendingRows = new Vector();
		// The snapshot holds each Text's final text, so for option columns it is the part before
		// "=", and listed columns are included too.
		for (int x = 0; x < panel.textFields.length; x++) {
			panel.pendingRows.addElement(panel.textFields[x].getText());
		}
	}

}
