/*
 * Shows a checkbox list built from a delimited value string and writes the checked choices back
 * into one cell of a text grid. The constructor parses the values and disables the parent shell.
 * It builds the table and the cancel and confirm buttons, pre-checks entries already present in
 * the cell's "|"-separated text, then runs its own event loop until the shell is disposed. After
 * the loop it re-enables the parent. The shell, table, items and pageSize fields are
 * package-visible so the listeners can read and change them. Either button closes the shell, which
 * ends the loop.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public final class MultiSelectDialog4 extends Thread implements Runnable {
	Shell shell;
	private Display display;
	private Cursor cursor;
	Table table;
	private Group listGroup;
	private Group buttonGroup;
	Vector items;
	/**
	 * Number of rows SetDataListener fills per request. It starts at 10 and is recomputed from the
	 * table height after the rows are added.
	 */
	int pageSize = 10;

	public MultiSelectDialog4(Shell parent, String values, Text[][] cells, int row, int column) {
		String text = cells[row][column].getText();
		// Commas become "@@" before splitting on "@@", so either separator splits entries:
		// "a,b@@c" gives three. Each entry is wrapped as a one-element array, matching the table's
		// single column.
		String[] parts = values.replace(",", "@@").split("@@");
		items = new Vector<>();
		for (int i = 0; i < parts.length; i++) {
			items.addElement(new String[] { parts[i] });
		}
		// split drops trailing empty parts, so a string of only separators, such as ",,", yields
		// no items. The dialog then returns before disabling the parent or creating a shell.
		if (items.size() == 0) {
			return;
		}
		parent.setEnabled(false);
		try {
			display = Display.getDefault();
			shell = new Shell(parent, SWT.CLOSE);
			cursor = new Cursor(display, SWT.CURSOR_HAND);
			Monitor[] monitors = display.getMonitors();
			shell.setLayout(new GridLayout(1, false));
			shell.setSize(300, 588);
			// Centers the 300x588 window on the first monitor. Math.max pins it to the monitor's
			// left or top edge when the monitor is smaller than the window. For a 1920x1080
			// monitor at the origin, x = 810 and y = 246.
			int x = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 300) / 2);
			int y = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 588) / 2);
			shell.setBounds(x, y, 300, 588);
			shell.setBackground(new Color(display, new RGB(255, 128, 64)));
			shell.setText("多重選擇視窗");
			Composite composite = new Composite(shell, SWT.NONE);
			composite.setLayoutData(new GridData(GridData.FILL_BOTH));
			composite.setLayout(new GridLayout(1, false));
			GridLayout gridLayout = new GridLayout();
			gridLayout.numColumns = 1;
			composite.setLayout(gridLayout);
			listGroup = new Group(composite, SWT.NONE);
			listGroup.setLayout(new GridLayout(1, false));
			listGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			listGroup.setText("");
			listGroup.setBackgroundImage(Bootstrap.displayState.imageByName("Tree3"));
			// CHECK gives each row a checkbox. VIRTUAL with the SetData listener allows lazy
			// filling, though populate creates and fills every item up front.
			table = new Table(listGroup, SWT.SINGLE | SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
			GridData gridData = new GridData(GridData.FILL_BOTH);
			table.setLayoutData(gridData);
			table.setBackground(new Color(display, new RGB(255, 255, 208)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			table.setCursor(cursor);
			TableColumn[] columns = new TableColumn[1];
			for (int i = 0; i <= 0; i++) {
				columns[0] = new TableColumn(table, SWT.LEFT);
				columns[0].setResizable(true);
				columns[0].setWidth(300);
				columns[0].setText("內容");
			}
			table.setFont(Bootstrap.userSession.getFont(13));
			table.setHeaderVisible(false);
			table.setLinesVisible(true);
			table.addListener(SWT.SetData, new SetDataListener(this));
			table.addListener(SWT.MouseDown, new ToggleCheckListener2(this));
			table.addListener(SWT.MeasureItem, new MeasureItemListener2(this));
			buttonGroup = new Group(composite, SWT.NONE);
			buttonGroup.setLayout(new GridLayout(2, false));
			buttonGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
			buttonGroup.setBackgroundImage(Bootstrap.displayState.imageByName("Tree8"));
			Button cancelButton;
			(cancelButton = new Button(buttonGroup, SWT.PUSH)).setFont(Bootstrap.userSession.getFont(11));
			cancelButton.setText("取消");
			cancelButton.setCursor(cursor);
			cancelButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			cancelButton.addSelectionListener(new CancelListener9(this));
			Button confirmButton;
			(confirmButton = new Button(buttonGroup, SWT.PUSH)).setFont(Bootstrap.userSession.getFont(11));
			confirmButton.setText("確認");
			confirmButton.setCursor(cursor);
			confirmButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			confirmButton.addSelectionListener(new ConfirmListener10(this, cells, row, column));
			// The Traverse listener cancels Escape, so Escape does not close the dialog.
			shell.addListener(SWT.Traverse, new CloseListener2(this));
			shell.open();
			// Rows are added after open, so the table has its real size when packColumns computes
			// pageSize.
			populate(text);
			confirmButton.setFocus();
			// Local event loop. The constructor returns only once the shell is disposed by a
			// button, the close box or the exception handler.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception ex) {
			try {
				shell.close();
			} catch (Exception ignored) {
			}
		}
		parent.setEnabled(true);
	}

	/**
	 * Packs each column to its content, then sets pageSize to the number of rows that fit,
	 * counting a partial row as a whole one. For a 300-pixel table with no header, 20-pixel items
	 * and 1-pixel grid lines, the result is (300 - 0 + 19) / 21 = 15.
	 */
	private void packColumns(Table table) {
		TableColumn[] columns;
		int length = (columns = table.getColumns()).length;
		for (int i = 0; i < length; i++) {
			TableColumn column = columns[i];
			TableColumn column1 = column;
			TableColumn column2 = column;
			column.pack();
		}
		// Number of rows that fit into the visible table area
		pageSize = (table.getBounds().height - table.getHeaderHeight() + table.getItemHeight() - 1)
				/ (table.getItemHeight() + table.getGridLineWidth());
	}

	/**
	 * Rebuilds every row from items and colors its first column, with the color disposed along
	 * with the table. A row is checked when its text appears as a whole token in checked. Wrapping
	 * both strings in "|" keeps "A" from matching inside "AB".
	 */
	private void populate(String checked) {
		table.removeAll();
		table.setRedraw(false);
		final Color rowColor = new Color(display, new RGB(25, 128, 255));
		table.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				rowColor.dispose();
			}
		});
		for (int i = 0; i < items.size(); i++) {
			TableItem item;
			(item = new TableItem(table, SWT.NONE)).setText((String[]) items.get(i));
			item.setForeground(0, rowColor);
			if (("|" + checked + "|").contains("|" + item.getText() + "|")) {
				item.setChecked(true);
			}
		}
		table.setRedraw(true);
		packColumns(table);
	}
}
