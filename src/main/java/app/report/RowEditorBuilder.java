/*
 * Builds the in-place editors for every cell of the record editor's detail table and wires their
 * listeners, all within the constructor. For each item and column it places a Text, plus a
 * read-only CCombo for pick-list fields, into view.detailTexts and view.detailCombos. Each cell is
 * configured from the field definition row that the seq counter points at. Listeners receive this
 * builder and reach the view through its view field. After the grid is built, focus goes to the
 * requested cell, or view.focusNext picks one when that cell cannot take focus.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class RowEditorBuilder extends Thread implements Runnable
{
	/**
	 * Package-visible so the cell listeners built here can reach the view and its widget grids.
	 */
	RecordEditor	view;

	public RowEditorBuilder(RecordEditor form, final int focus_row, final int focus_col)
	{
		super();
		view = form;
		// Sets the view's locked flag before any widget is made; this constructor never clears it.
		view.locked = true;
		// Both grids match the table's current item and column counts, so the table must be filled
		// before this builder is created. A cell without a pick list keeps a null combo.
		view.detailTexts = new Text[view.detailTable.getItemCount()][view.detailTable.getColumnCount()];
		view.detailCombos = new CCombo[view.detailTable.getItemCount()][view.detailTable.getColumnCount()];
		boolean focused = false;
		// index of the first editable field definition
		int seq_header = DataUtil.indexOfColumn(view.fieldDefs, "seq"), seq = seq_header;
		// The match below looks for each column number between commas, so this list needs a comma
		// before every number it holds.
		final String seq_suffix = DataUtil.buildSeqIndexList(view.fieldDefs);
		TableItem row;
		String text, lookup_type, column_name, column_type;
		int field_len = 0, decimals;
		String input_mask, lock_color, pick_list;
		String pick_call, code, copy_expression, split_expression;
		boolean reject_empty, required;
		int total_len;
		// Each row restarts at the first editable definition, so definitions map to columns by
		// position, not by name.
		for (int r = 0; r < view.detailTexts.length; r++)
		{
			seq = seq_header;
			final int row_index = r;
			row = view.detailTable.getItem(r);
			for (int col = 0; col < view.detailTexts[r].length; col++)
			{
				final int col_index = col;
				TableEditor editor = new TableEditor(view.detailTable);
				text = row.getText(col);
				// Values are read from the current definition for every column, including
				// display-only ones that do not advance seq, so a definition must exist at seq for
				// each column. Indexes 0, 1 and 3 hold the lookup type, column name and column
				// type.
				lookup_type = view.fieldDefs.get(seq)[0];
				column_name = view.fieldDefs.get(seq)[1];
				column_type = view.fieldDefs.get(seq)[3];
				// Width and decimals must be integer strings; otherwise Integer.valueOf throws
				// NumberFormatException and building stops at this cell.
				decimals = Integer.valueOf(view.fieldDefs.get(seq)[5]);
				field_len = Integer.valueOf(view.fieldDefs.get(seq)[4]);
				input_mask = view.fieldDefs.get(seq)[6];
				lock_color = view.fieldDefs.get(seq)[9];
				// The reject-empty and required flags are true only for "y" in either case; any
				// other value, including an empty one, gives false.
				reject_empty = view.fieldDefs.get(seq)[10].toLowerCase().equals("y") ? true : false;
				pick_list = view.fieldDefs.get(seq)[11]; // pick item list
				pick_call = view.fieldDefs.get(seq)[12];
				code = view.fieldDefs.get(seq)[13];
				copy_expression = view.fieldDefs.get(seq)[14];
				required = (view.fieldDefs.get(seq)[15]).toLowerCase().equals("y");
				split_expression = view.fieldDefs.get(seq)[16];
				total_len = 0;
				// A split expression of exactly three comma or @ separated parts adds its middle number
				// to the limit, e.g. "a,4,b" with width 10 gives a limit of 14.
				if (split_expression.length() > 0 && split_expression.replace(",", "@").split("@").length == 3) total_len = Integer.valueOf(split_expression.replace(",", "@").split("@")[1]);
				// Without a three-part split expression, the limit is just the field width.
				total_len += field_len;
				// The match is on whole column numbers, so column 1 does not match a suffix
				// holding only "12".
				if ((seq_suffix + ",").contains("," + col + ","))
				{
					// Display-only column: green background, blue text and not editable. It does
					// not advance seq, so the next editable column reuses the current definition.
					view.detailTexts[r][col] = new Text(view.detailTable, SWT.LEFT);
					view.detailTexts[r][col].setFont(Bootstrap.userSession.getFont(11));
					view.detailTexts[r][col].setText(row.getText(col)); // pick up saved value
					view.detailTexts[r][col].setBackground(new Color(view.display, new RGB(0, 255, 128)));
					view.detailTexts[r][col].setForeground(new Color(view.display, new RGB(0, 0, 255)));
					view.detailTexts[r][col].setEditable(false);
					editor.horizontalAlignment = SWT.LEFT;
					editor.grabHorizontal = true;
					editor.setEditor(view.detailTexts[r][col], row, col); // paint
				}
				else
				{
					// Types containing "var" are left-aligned as text; all other types are
					// right-aligned and reformatted below as numbers.
					view.detailTexts[r][col] = new Text(view.detailTable, SWT.BORDER | (column_type.contains("var") ? SWT.LEFT : SWT.RIGHT));
					view.detailTexts[r][col].setFont(Bootstrap.userSession.getFont(11));
					view.detailTexts[r][col].setText(row.getText(col)); // pick up saved value
					// A lock color of "x" in either case makes the field read-only and green, and
					// it suppresses every pick or lookup editor below. Otherwise the field is
					// yellow and limited to total_len characters.
					if (lock_color.toLowerCase().equals("x"))
					{
						view.detailTexts[r][col].setBackground(new Color(view.display, new RGB(0, 255, 128)));
						view.detailTexts[r][col].setEditable(false);
					}
					else
					{
						view.detailTexts[r][col].setTextLimit(total_len);
						view.detailTexts[r][col].setBackground(new Color(view.display, new RGB(255, 255, 0)));
					}
					// Numeric types replace the shown value with DataUtil.formatNumberString,
					// using the field's decimals.
					if (!column_type.contains("var")) view.detailTexts[r][col].setText(DataUtil.formatNumberString(text, decimals));
					// A pick list takes precedence over a pick call, which takes precedence over a
					// lookup type; locked fields ("x") get none of them.
					if (pick_list.length() > 0 && !lock_color.toLowerCase().equals("x"))
					{
						// The combo becomes the visible editor. The Text stays in the same cell,
						// hidden and not editable, and holds the code that ComboSelectionListener2
						// also writes.
						view.detailCombos[r][col] = new CCombo(view.detailTable, SWT.READ_ONLY);
						view.detailCombos[r][col].setText(text); // 放上原來的值，若存在的話
						view.detailCombos[r][col].setTextLimit(total_len);
						view.detailCombos[r][col].setFont(Bootstrap.userSession.getFont(12));
						String[] items = pick_list.replace(",", "@").split("@");
						view.detailCombos[r][col].setItems(items);
						view.detailCombos[r][col].setBackground(view.display.getSystemColor(SWT.COLOR_YELLOW));
						view.detailCombos[r][col].setForeground(view.display.getSystemColor(SWT.COLOR_DARK_MAGENTA));
						view.detailTexts[r][col].setEditable(false);
						view.detailTexts[r][col].setVisible(false);
						// The first item that begins with the saved value is selected. An empty
						// saved value matches item 0, and when nothing matches idx stays 0, so the
						// hidden Text takes item 0's code. For example, a saved "02" with items
						// "01=A,02=B" selects index 1 and the Text gets "02".
						int idx = 0;
						for (int i = 0; i < items.length; i++)
						{
							if (view.detailCombos[r][col].getItem(i).startsWith(text))
							{
								view.detailCombos[r][col].select(i);
								idx = i;
								break;
							}
						}
						// synchronize the display text
						String item = view.detailCombos[r][col].getItem(idx);
						if (item.contains("="))
						{
							String[] codes = item.split("=");
							if (codes.length > 0)
								view.detailTexts[row_index][col_index].setText(codes[0]); // set to real code
						}
						else
							view.detailTexts[row_index][col_index].setText(item);
						editor.horizontalAlignment = SWT.LEFT;
						editor.grabHorizontal = true;
						editor.setEditor(view.detailCombos[r][col], row, col); // paint
						view.detailCombos[r][col].addSelectionListener(new ComboSelectionListener2(this, row_index, col_index, column_name, column_type, decimals, reject_empty, code, copy_expression, required, split_expression));
					}
					else if (pick_call.length() >0  && !lock_color.toLowerCase().equals("x"))
					{
						// Pick-call fields stay editable text, and the mouse listener receives the
						// call value and the cell position.
						view.detailTexts[r][col].setEditable(true);
						view.detailTexts[r][col].setVisible(true);
						view.detailTexts[r][col].setToolTipText("呼叫複選單方法 :\n\n按F1\n點擊滑鼠兩次");
						editor.horizontalAlignment = SWT.LEFT;
						editor.grabHorizontal = true;
						editor.setEditor(view.detailTexts[r][col], row, col); // paint
						view.detailTexts[r][col].addMouseListener(new ListCallMouseListener(this, pick_call, row_index, col_index));
					}
					else if (lookup_type.length() > 0 && !lock_color.toLowerCase().equals("x"))
					{
						// Lookup-type fields get a mouse listener that carries the full set of
						// save parameters, as the combo listener does.
						view.detailTexts[r][col].setEditable(true);
						view.detailTexts[r][col].setVisible(true);
						view.detailTexts[r][col].setToolTipText("呼叫選單方法 :\n\n按F1\n點擊滑鼠兩次");
						editor.horizontalAlignment = SWT.LEFT;
						editor.grabHorizontal = true;
						editor.setEditor(view.detailTexts[r][col], row, col); // paint
						view.detailTexts[r][col].addMouseListener(new TextEditDoubleClickListener(this, lookup_type, row_index, col_index, column_name, column_type, decimals, reject_empty, code, copy_expression, required, split_expression));
					}
					else
					{
						// Column 0 and columns whose header begins with "|" are read-only, and the
						// check below then attaches no listeners to their Text.
						if (col == 0 || view.detailTable.getColumn(col).getText().startsWith("|")) view.detailTexts[r][col].setEditable(false);
						editor.horizontalAlignment = SWT.LEFT;
						editor.grabHorizontal = true;
						editor.setEditor(view.detailTexts[r][col], row, col); // paint
					}
					// Only non-display columns advance to the next field definition.
					seq++;
					// All four listeners are built for every such cell but attached only to an
					// editable Text or a combo, so a locked cell without a combo gets none.
					final ValidateEventListener validateListener = new ValidateEventListener(this, column_name, column_type, decimals, reject_empty, code, copy_expression, required, split_expression, row_index, col_index);
					final EditStatusModifyListener modifyListener = new EditStatusModifyListener(this, total_len, row_index, col_index);
					final VerifyTextListener verifyListener = new VerifyTextListener(this, input_mask);
					final KeyPressListener keyListener = new KeyPressListener(this, column_name, column_type, decimals, lookup_type, reject_empty, pick_call, code, copy_expression, required, split_expression, row_index, col_index);
					// A combo-backed Text is not editable, so it gets no listeners; the combo
					// receives the same set, sharing each listener instance.
					if (view.detailTexts[r][col] != null && view.detailTexts[r][col].getEditable())
					{
						view.detailTexts[r][col].addVerifyListener(verifyListener);
						view.detailTexts[r][col].addKeyListener(keyListener);
						view.detailTexts[r][col].addModifyListener(modifyListener);
						view.detailTexts[r][col].addListener(SWT.FocusIn, validateListener);
						view.detailTexts[r][col].addListener(SWT.FocusOut, validateListener);
						view.detailTexts[r][col].addListener(SWT.Traverse, validateListener);
					}
					if (view.detailCombos[r][col] != null)
					{
						view.detailCombos[r][col].addListener(SWT.FocusIn, validateListener);
						view.detailCombos[r][col].addListener(SWT.FocusOut, validateListener);
						view.detailCombos[r][col].addListener(SWT.Traverse, validateListener);
						view.detailCombos[r][col].addVerifyListener(verifyListener);
						view.detailCombos[r][col].addKeyListener(keyListener);
						view.detailCombos[r][col].addModifyListener(modifyListener);
					}
					// The requested cell takes focus through its editable Text, otherwise through
					// its combo. Display-only columns never reach this check.
					if (r == focus_row && col == focus_col)
					{
						if (view.detailTexts[r][col] != null && view.detailTexts[r][col].getEditable())
						{
							view.detailTexts[r][col].setFocus();
							focused = true;
						}
						else if (view.detailCombos[r][col] != null)
						{
							view.detailCombos[r][col].setFocus();
							focused = true;
						}
					}
				}
			}
		}
		// When the requested cell could not take focus, focusNext picks a cell starting from that
		// position. A negative row or column skips this step.
		if (focus_row >= 0 && focus_col >= 0 && !focused) view.focusNext(view.detailTexts, view.detailCombos, focus_row, focus_col);
	}
}
