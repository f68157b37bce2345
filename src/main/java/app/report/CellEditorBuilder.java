/*
 * Builds an in-place editor for each cell from column 2 onward of the owner's edit table, with one
 * table row per entry of owner.columnDefs. The constructor does all the work. It locks the owner
 * and replaces owner.editTexts and owner.editCombos with fresh arrays sized to the table. For each
 * cell it creates a Text, sometimes backed by a read-only CCombo, and attaches listener classes
 * that keep this builder and reach the shared arrays through it. Finally it gives focus to the
 * cell at (r, c), or asks the owner to move focus onward when that cell cannot take it.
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
 * 儲存格編輯器建構
 * 
 */
final class CellEditorBuilder extends Thread implements Runnable {
	/**
	 * Listeners reach the owner's table, editor arrays and save, focus and lookup handlers through
	 * this field.
	 */
	RecordEditor owner;

	public CellEditorBuilder(RecordEditor owner, int r, int c) {
		super();
		this.owner = owner;

		// Set before the arrays are rebuilt; nothing in this class clears it again.
		owner.locked = true;

		// Columns 0 and 1 are never filled, so their slots stay null; editCombos only gets an
		// entry where a choice list is shown.
		owner.editTexts = new Text[owner.editTable.getItemCount()][owner.editTable.getColumnCount()];
		owner.editCombos = new CCombo[owner.editTable.getItemCount()][owner.editTable.getColumnCount()];
		boolean f = false;
		for (int row = 0; row < owner.editTexts.length; row++) {
			final int m = row;
			// Each table row reads its settings from the columnDefs entry at the same index, which
			// must hold at least 17 strings; indexes 2, 7 and 8 are not read here.
			final String choices = ((String[]) owner.columnDefs.get(row))[0];
			final String fieldName = ((String[]) owner.columnDefs.get(row))[1];
			final String typeSpec = ((String[]) owner.columnDefs.get(row))[3];
			final int maxLengthOfType = Integer.valueOf(((String[]) owner.columnDefs.get(row))[5]);
			final String inputPattern = ((String[]) owner.columnDefs.get(row))[6];
			final String editMode = ((String[]) owner.columnDefs.get(row))[9];
			final boolean required = ((String[]) owner.columnDefs.get(row))[10].toLowerCase().equals("y");
			final String otherChoiceItems = ((String[]) owner.columnDefs.get(row))[11];
			final String omitRefresh1 = ((String[]) owner.columnDefs.get(row))[12];
			final String omitRefresh2 = ((String[]) owner.columnDefs.get(row))[13];
			final String downScope = ((String[]) owner.columnDefs.get(row))[14];
			final boolean byName = ((String[]) owner.columnDefs.get(row))[15].toLowerCase().equals("y");
			final String prefix = ((String[]) owner.columnDefs.get(row))[16];
			final int fillLengthOfPrefix;
			// A prefix that splits on commas or '@' into exactly three parts adds its middle part
			// as extra length. For "A,3,B" and a length of "10" at index 4, maxLength is 3 + 10 =
			// 13. Any other prefix adds 0.
			if (prefix.length() > 0 && prefix.replace(",", "@").split("@").length == 3)
				fillLengthOfPrefix = Integer.valueOf(prefix.replace(",", "@").split("@")[1]);
			else
				fillLengthOfPrefix = 0;
			final int maxLength = fillLengthOfPrefix + Integer.valueOf(((String[]) owner.columnDefs.get(row))[4]);
			TableItem ti = owner.editTable.getItem(row);
			for (int col = 2; col < owner.editTexts[row].length; col++) {
				String val = ti.getText(col);
				final int n = col;
				// Types containing "var" are left-aligned; all others are right-aligned.
				owner.editTexts[row][col] = new Text(owner.editTable, SWT.BORDER | (typeSpec.contains("var")
						? SWT.LEFT : SWT.RIGHT));
				owner.editTexts[row][col].setFont(Bootstrap.userSession.getFont(11));
				owner.editTexts[row][col].setText(ti.getText(col));
				// Edit mode "x", in any case, makes the cell read-only and green. Otherwise the
				// text limit includes the prefix length and the cell is yellow.
				if (editMode.toLowerCase().equals("x")) {
					owner.editTexts[row][col].setBackground(new Color(owner.display, new RGB(0, 255, 128)));
					owner.editTexts[row][col].setEditable(false);
				} else {
					owner.editTexts[row][col].setTextLimit(maxLength);
					owner.editTexts[row][col].setBackground(new Color(owner.display, new RGB(255, 255, 0)));
				}

				// Only column 2 of a non-"var" type is reformatted as a number, using the type
				// length from index 5 rather than the input limit.
				if (col == 2 && !typeSpec.contains("var")) {
					owner.editTexts[row][col].setText(DataUtil.formatNumberString(val, maxLengthOfType));
				}
				CellEventListener eventListener;
				CellModifyListener modifyListener;
				CellVerifyListener verifyListener;
				CellKeyListener keyListener;
				final TableEditor editor = new TableEditor(owner.editTable);
				// Column 2 gets one of four editors, checked in this order: a combo when index 11
				// lists items, a multi-choice text when index 12 is set, a lookup text when index
				// 0 is set, or a plain text. Edit mode "x" skips the first three.
				if (col == 2 && otherChoiceItems.length() > 0 && !editMode.toLowerCase().equals("x")) {
					owner.editCombos[row][col] = new CCombo(owner.editTable, SWT.READ_ONLY);
					owner.editCombos[row][col].setText(val);
					owner.editCombos[row][col].setTextLimit(maxLength);
					owner.editCombos[row][col].setFont(Bootstrap.userSession.getFont(12));
					String[] selItems = otherChoiceItems.replace(",", "@").split("@");
					owner.editCombos[row][col].setItems(selItems);
					owner.editCombos[row][col].setBackground(owner.display.getSystemColor(SWT.COLOR_YELLOW));
					owner.editCombos[row][col].setForeground(owner.display.getSystemColor(SWT.COLOR_DARK_MAGENTA));
					// The Text stays as a hidden, read-only holder of the chosen key. Because of
					// that, the focus, key and modify listeners below go on the combo only.
					owner.editTexts[row][col].setEditable(false);
					owner.editTexts[row][col].setVisible(false);
					int thn = 0;
					// Selects the first item that starts with the current value; an empty value
					// matches item 0. If no item matches, nothing is selected, but item 0 is still
					// used for the hidden text.
					for (int cmp = 0; cmp < selItems.length; cmp++) {
						if (owner.editCombos[row][col].getItem(cmp).startsWith((val))) {
							thn = cmp;
							owner.editCombos[row][col].select(thn);
							break;
						}
					}
					val = owner.editCombos[row][col].getItem(thn);
					// For an item such as "A=Apple", only "A" is stored in the hidden text.
					if (val.contains("=")) {
						String[] its = val.split("=");
						if (its.length > 0) {
							owner.editTexts[m][n].setText(its[0]);
						}
					} else {
						owner.editTexts[m][n].setText(val);
					}

					editor.horizontalAlignment = SWT.LEFT;
					editor.grabHorizontal = true;
					editor.setEditor(owner.editCombos[row][col], ti, col);
					// omitRefresh2, downScope, byName and prefix reach every listener as extraA,
					// extraB, flagB and ruleText.
					owner.editCombos[row][col].addSelectionListener(new ComboSelectionListener(this, m, n,
							fieldName, typeSpec, maxLengthOfType, required, omitRefresh2, downScope, byName, prefix));
				} else {
					if (col == 2 && omitRefresh1.length() > 0 && !editMode.toLowerCase().equals("x")) {
						owner.editTexts[row][col].setEditable(true);
						owner.editTexts[row][col].setVisible(true);
						owner.editTexts[row][col].setToolTipText("呼叫複選單方法 :\n\n按F1\n點擊滑鼠兩次");
						editor.horizontalAlignment = SWT.LEFT;
						editor.grabHorizontal = true;
						editor.setEditor(owner.editTexts[row][col], ti, col);
						owner.editTexts[row][col].addMouseListener(new ChoiceDoubleClickListener(this, omitRefresh1, m,
								n));
					} else {
						if (col == 2 && choices.length() > 0 && !editMode.toLowerCase().equals("x")) {
							owner.editTexts[row][col].setEditable(true);
							owner.editTexts[row][col].setVisible(true);
							owner.editTexts[row][col].setToolTipText("呼叫選單方法 :\n\n按F1\n點擊滑鼠兩次");
							editor.horizontalAlignment = SWT.LEFT;
							editor.grabHorizontal = true;
							editor.setEditor(owner.editTexts[row][col], ti, col);

							owner.editTexts[row][col].addMouseListener(new TextDoubleClickListener(this, choices, m, n,
									fieldName, typeSpec, maxLengthOfType, required, omitRefresh2, downScope, byName,
									prefix));
						} else {
							// Outside column 2 every cell is read-only, so only column 2 can
							// receive the editing listeners below.
							if (col != 2)
								owner.editTexts[row][col].setEditable(false);
							editor.horizontalAlignment = SWT.LEFT;
							editor.grabHorizontal = true;
							editor.setEditor(owner.editTexts[row][col], ti, col);
						}
					}
				}
				// Column 3 is recoloured after the branch, overriding any background set above.
				if (col == 3) {
					owner.editTexts[row][col].setBackground(new Color(owner.display, new RGB(0, 255, 128)));
					owner.editTexts[row][col].setForeground(new Color(owner.display, new RGB(0, 0, 255)));
				}

				eventListener = new CellEventListener(this, fieldName, typeSpec, maxLengthOfType, required,
						omitRefresh2, downScope, byName, prefix, row, col);
				modifyListener = new CellModifyListener(this, maxLength, row, col);
				verifyListener = new CellVerifyListener(this, inputPattern);
				keyListener = new CellKeyListener(this, fieldName, typeSpec, maxLengthOfType, choices,
						required, omitRefresh1, omitRefresh2, downScope, byName, prefix, row, col);
				// Only editable texts get listeners, so read-only cells and hidden combo holders
				// get none.
				if (owner.editTexts[row][col] != null
						&& owner.editTexts[row][col].getEditable()) {
					owner.editTexts[row][col].addVerifyListener(verifyListener);
					owner.editTexts[row][col].addKeyListener(keyListener);
					owner.editTexts[row][col].addModifyListener(modifyListener);
					owner.editTexts[row][col].addListener(SWT.FocusIn, eventListener);
					owner.editTexts[row][col].addListener(SWT.FocusOut, eventListener);
					owner.editTexts[row][col].addListener(SWT.Traverse, eventListener);
				}

				// A combo always gets the full set, since only column 2 outside mode "x" has one.
				if (owner.editCombos[row][col] != null) {
					owner.editCombos[row][col].addListener(SWT.FocusIn, eventListener);
					owner.editCombos[row][col].addListener(SWT.FocusOut, eventListener);
					owner.editCombos[row][col].addListener(SWT.Traverse, eventListener);
					owner.editCombos[row][col].addVerifyListener(verifyListener);
					owner.editCombos[row][col].addKeyListener(keyListener);
					owner.editCombos[row][col].addModifyListener(modifyListener);
				}
				// The requested cell's text takes focus if it is editable, otherwise its combo
				// does; f records whether either worked.
				if (row == r && col == c) {
					if (owner.editTexts[row][col] != null
							&& owner.editTexts[row][col].getEditable()) {
						owner.editTexts[row][col].setFocus();
						f = true;
					} else {
						if (owner.editCombos[row][col] != null) {
							owner.editCombos[row][col].setFocus();
							f = true;
						}
					}
				}
			}
		}
		// If (r, c) could not take focus, the owner picks the next cell. Negative coordinates
		// request no focus at all.
		if (r >= 0 && c >= 0 && !f) {
			owner.focusNext(owner.editTexts, owner.editCombos, r, c);
		}
	}
}
