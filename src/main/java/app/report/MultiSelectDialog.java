/*
 * Shows a checkbox list that lets the user pick several values from a comma- or "@@"-separated
 * string, and writes the choice back into a text field. The constructor builds the shell, a
 * one-column virtual check table and two buttons wired to CancelListener7 and ConfirmListener8. It
 * then pre-checks the rows named in the field's current "|"-joined text and runs the event loop
 * itself, so it returns only after the shell is disposed. The companion listeners reach back into
 * the package-visible shell, table, items and visibleRows fields.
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

public final class MultiSelectDialog extends Thread implements Runnable {
	Shell shell;// 宣告對話框
	private Display display;// 顯示器
	private Cursor cursor;// 滑鼠游標
	Table table;// 宣告標格
	private Group listGroup;// 清單組合元件
	private Group buttonGroup;// 按鈕組合元件
	Vector items;	// 項目列表
	/**
	 * Rows per screen page, used by VirtualTextListener. It starts at 10 and is recomputed by
	 * packColumns once the table is filled.
	 */
	int visibleRows;	// 可見列

	public MultiSelectDialog(final Shell shell, final String checked, final Text[] fields, final int selectedIndex) {
		visibleRows = 10;
		final String selected = fields[selectedIndex].getText();
		// Turning "," into "@@" before splitting accepts either separator, so "A,B@@C" yields A, B
		// and C.
		final String properties[] = checked.replace(",", "@@").split("@@");
		items = new Vector();
		for (int i = 0; i < properties.length; i++)
			items.addElement(new String[] { properties[i] });

		if (items.size() == 0)
			return;
		// The parent stays disabled until the event loop ends. The final setEnabled(true) runs
		// both after a normal close and after a caught exception.
		shell.setEnabled(false);

		try {
			display = Display.getDefault();
			this.shell = new Shell(shell, SWT.CLOSE);
			cursor = new Cursor(display, SWT.CURSOR_HAND);
			final Monitor[] monitor = display.getMonitors();
			this.shell.setLayout(new GridLayout(1, false));
			this.shell.setSize(300, 588);
			// Centers the 300x588 window on the first monitor. On a 1920-wide monitor at x 0 the
			// left edge lands at 810, and a monitor narrower than the window clamps the offset to
			// 0.
			final int x = monitor[0].getBounds().x
					+ Math.max(0, (monitor[0].getBounds().width - 300) / 2);
			final int y = monitor[0].getBounds().y
					+ Math.max(0, (monitor[0].getBounds().height - 588) / 2);
			this.shell.setBounds(x, y, 300, 588);
			this.shell.setBackground(new Color(display, new RGB(255, 128, 64)));
			this.shell.setText("多重選擇視窗");
			final Composite container = new Composite(this.shell, SWT.NONE);
			container.setLayoutData(new GridData(GridData.FILL_BOTH));
			container.setLayout(new GridLayout(1, false));
			final GridLayout myContainer = new GridLayout();
			myContainer.numColumns = 1;
			container.setLayout(myContainer);
			listGroup = new Group(container, SWT.NONE);
			listGroup.setLayout(new GridLayout(1, false));
			listGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			listGroup.setText("");
			listGroup.setBackgroundImage(Bootstrap.displayState.imageByName("Tree3"));
			table = new Table(listGroup, SWT.SINGLE | SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
			GridData data = new GridData(GridData.FILL_BOTH);
			table.setLayoutData(data);
			table.setBackground(new Color(display, new RGB(255, 255, 208)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			table.setCursor(cursor);
			final TableColumn columns[] = new TableColumn[1];
			for (int i = 0; i <= 0; i++) {
				columns[i] = new TableColumn(table, SWT.LEFT);
				columns[i].setResizable(true);
				columns[i].setWidth(300);
				columns[i].setText("內容");
			}

			table.setFont(Bootstrap.userSession.getFont(13));
			table.setHeaderVisible(false);
			table.setLinesVisible(true);
			table.addListener(SWT.SetData, new VirtualTextListener(this));
			table.addListener(SWT.MouseDown, new ToggleCheckListener(this));
			table.addListener(SWT.MeasureItem, new MeasureItemListener(this));
			buttonGroup = new Group(container, SWT.NONE);
			buttonGroup.setLayout(new GridLayout(2, false));
			data = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
			buttonGroup.setLayoutData(data);
			buttonGroup.setBackgroundImage(Bootstrap.displayState.imageByName("Tree8"));
			Button button = new Button(buttonGroup, SWT.PUSH);
			button.setFont(Bootstrap.userSession.getFont(11));
			button.setText("取消");
			button.setCursor(cursor);
			button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			button.addSelectionListener(new CancelListener7(this));
			button = new Button(buttonGroup, SWT.PUSH);
			button.setFont(Bootstrap.userSession.getFont(11));
			button.setText("確認");
			button.setCursor(cursor);
			button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			button.addSelectionListener(new ConfirmListener8(this, fields, selectedIndex));
			this.shell.addListener(SWT.Traverse, new EscapeBlockListener(this));
			this.shell.open();
			// The table is filled only after the shell is open, using the field text that was read
			// before any widget was built.
			fillTable(selected);
			button.setFocus();
			// Blocks here, dispatching events, until a button listener or the window close
			// disposes the shell.
			while (!this.shell.isDisposed())
				if (!display.readAndDispatch())
					display.sleep();
		} catch (final Exception e) {
			try {
				this.shell.close();
			} catch (final Exception e2) {
			}
		}
		shell.setEnabled(true);
	}

	private void packColumns(final Table table) {
		TableColumn columns[];
		final int count = (columns = table.getColumns()).length;
		for (int i = 0; i < count; i++) {
			final TableColumn column = columns[i];
			column.pack();
		}

		visibleRows = (table.getBounds().height - table.getHeaderHeight() + table.getItemHeight() - 1)
				/ (table.getItemHeight() + table.getGridLineWidth());
	}

	private void fillTable(final String checked) {
		table.removeAll();
		table.setRedraw(false);
		// the selection is joined with "|" and has no trailing separator, so bound both ends
		final String bounded = "|" + checked + "|";
		// One color is shared by every row and freed when the table is disposed.
		final Color rowColor = new Color(display, new RGB(25, 128, 255));
		table.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				rowColor.dispose();
			}
		});
		for (int i = 0; i < items.size(); i++) {
			final TableItem item = new TableItem(table, SWT.NONE);
			item.setText((String[]) items.get(i));
			item.setForeground(0, rowColor);
			// Wrapping the item text in "|" matches whole entries only. With checked text "A|BC",
			// item "B" looks for "|B|" in "|A|BC|" and stays unchecked.
			if (bounded.contains((new StringBuilder("|")).append(item.getText()).append("|").toString()))
				item.setChecked(true);
		}

		table.setRedraw(true);
		packColumns(table);
	}
}
