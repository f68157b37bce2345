/*
 * Builds and runs a modal pick list entirely inside the constructor. The choices are split on
 * commas, and each non-blank item becomes one table row. Items matching the target field's current
 * text start selected or ticked. The table and the OK button get listener objects that receive
 * this dialog, the mode and the target field. The parent is disabled for the whole run and enabled
 * again on return, on the failing path too.
 */
package app.db2;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import app.export.AppContext;
import app.report.Bootstrap;

/**
 * 欄位值快選對話窗 (combo / mcombo). The choices are the field's combo source, items separated by
 * ",", each "code=label" or plain text. A single pick writes the code into the field; a multi pick
 * writes the checked items joined by "|". The constructor runs the dialog's own event loop and
 * returns after the shell is disposed.
 */
public final class ColumnPickerDialog extends Thread implements Runnable
{
	Shell	shell;
	Table	table;
	private Display	display;
	private Cursor	cursor;

	public ColumnPickerDialog(Shell parent, String choices, Text target, boolean single)
	{
		// split drops trailing empty items but keeps inner ones such as in "a,,b"; the loop skips
		// those blanks.
		String[] items = choices.split(",");
		// 複選時, 欄位中已有之項目預先勾選
		String current = "|" + target.getText() + "|";
		parent.setEnabled(false);
		try
		{
			display = Display.getDefault();
			shell = new Shell(parent, SWT.BORDER | SWT.CLOSE | SWT.APPLICATION_MODAL);
			cursor = new Cursor(display, SWT.CURSOR_HAND);
			shell.setLayout(new GridLayout(1, false));
			// Centres the 360x480 dialog on the parent, never offsetting left or up: a parent at
			// x=100 with width 800 gives 100 + (800-360)/2 = 320.
			int x = parent.getBounds().x + Math.max(0, (parent.getBounds().width - 360) / 2);
			int y = parent.getBounds().y + Math.max(0, (parent.getBounds().height - 480) / 2);
			shell.setBounds(x, y, 360, 480);
			shell.setBackground(new Color(display, new RGB(255, 128, 64)));
			shell.setText(single ? "單選" : "複選");

			// In single mode the row selection carries the pick; in multi mode check boxes are
			// added, so the ticks carry it.
			table = new Table(shell, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | (single ? SWT.SINGLE : SWT.CHECK | SWT.MULTI));
			table.setLayoutData(new GridData(GridData.FILL_BOTH));
			table.setFont(Bootstrap.userSession.getFont(12));
			table.setBackground(new Color(display, new RGB(255, 255, 208)));
			table.setCursor(cursor);
			table.setLinesVisible(true);
			TableColumn column = new TableColumn(table, SWT.LEFT);
			column.setText("選項");
			for (int i = 0; i < items.length; i++)
			{
				if (items[i].trim().length() == 0)
					continue;
				TableItem item = new TableItem(table, SWT.NONE);
				item.setText(0, items[i].trim());
				// The code is the text before the first "=", or the whole item when there is none:
				// "A=Apple" gives "A", "Pear" gives "Pear".
				String code = items[i].trim().split("=")[0];
				// Only an exact match with the whole field text selects a row; with duplicate
				// codes the last match wins, since each setSelection replaces the earlier one.
				if (single && code.equals(target.getText()))
					table.setSelection(table.getItemCount() - 1);
				// An item is ticked when its code or its full text is a "|"-bounded piece of the
				// field: field "A|Pear" makes "|A|Pear|", ticking "A=Apple" and "Pear".
				if (!single && (current.contains("|" + code + "|") || current.contains("|" + items[i].trim() + "|")))
					item.setChecked(true);
			}
			// Packed after all rows exist, so the one column fits the widest item.
			column.pack();
			table.addListener(SWT.MouseDown, new TableClickPicker(this, single, target));

			Composite buttons = new Composite(shell, SWT.NONE);
			buttons.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			buttons.setLayout(new GridLayout(2, true));
			Button okButton = new Button(buttons, SWT.PUSH);
			okButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			okButton.setFont(Bootstrap.userSession.getFont(12));
			okButton.setImage(AppContext.imageProvider.getImage("M_ok"));
			okButton.setText("確定");
			okButton.setCursor(cursor);
			okButton.addSelectionListener(new TableSelectionHandler(this, single, target));
			// 單選未選取任何項目時, 確定鈕不作用
			okButton.setEnabled(!single || table.getSelectionIndex() >= 0);
			// Any selection change enables OK again, undoing the disabled state of a single list
			// that opened with nothing selected.
			table.addListener(SWT.Selection, e -> okButton.setEnabled(true));
			Button cancelButton = new Button(buttons, SWT.PUSH);
			cancelButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			cancelButton.setFont(Bootstrap.userSession.getFont(12));
			cancelButton.setImage(AppContext.imageProvider.getImage("M_x"));
			cancelButton.setText("取消");
			cancelButton.setCursor(cursor);
			// Cancel only closes the shell, so the target field keeps its text.
			cancelButton.addListener(SWT.Selection, e -> shell.close());

			shell.open();
			while (!shell.isDisposed())
			{
				if (!display.readAndDispatch())
					display.sleep();
			}
			// The hand cursor is shared by the table and both buttons, so it is freed only after
			// the shell is gone.
			cursor.dispose();
		}
		catch (Exception e)
		{
			System.err.println(getClass().getName() + " : " + e);
			// shell is still null if creation failed first; the inner catch absorbs that.
			try { shell.close(); } catch (Exception e0) {}
		}
		parent.setEnabled(true);
	}
}
