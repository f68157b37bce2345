/*
 * Shows a modal checklist built from a comma-separated string, prechecks values already stored
 * "|"-separated in a text cell, and on confirm writes the checked values back to that cell. The
 * constructor does all of the work. It builds the shell, table and buttons, and wires listeners
 * that share the shell, table, items and visibleRowCount fields. It then runs its own event loop
 * until the shell is disposed, keeping the parent disabled meanwhile.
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

public final class MultiSelectDialog2 extends Thread implements Runnable {
	Shell shell;
	private Display display;
	private Cursor cursor;
	Table table;
	private Group listGroup, buttonGroup;
	/**
	 * Each element is a one-element String[] holding one choice, read by ItemRefreshListener.
	 */
	Vector items;
	/**
	 * Starts at 10 and is recomputed by packColumns after filling; ItemRefreshListener uses it to
	 * bound each SetData refill.
	 */
	int visibleRowCount = 10;

	public MultiSelectDialog2(Shell parent, String columnName, Text[][] tableText, int row, int col) {
		String text = tableText[row][col].getText();
		// Commas become "@@" before splitting, so "A,B,C" gives three items; input of only ","
		// splits to nothing and the constructor returns before disabling the parent.
		String[] val = columnName.replace(",", "@@").split("@@");
		items = new Vector<String[]>();
		for (int j=0; j<val.length; j++) {
			items.addElement(new String[]{val[j]});
		}
		if (items.size() == 0) return;
		// The parent stays disabled until after the event loop or a failure, which makes the
		// dialog modal.
		parent.setEnabled(false);
		try {
			display = Display.getDefault();
			shell = new Shell(parent, SWT.CLOSE);
			cursor = new Cursor(display, SWT.CURSOR_HAND);
			Monitor monitors[] = display.getMonitors();
			shell.setLayout(new GridLayout(1, false));
			shell.setSize(300, 588);
			// Centers the 300x588 window on the first monitor, clamped to its origin; a 1920x1080
			// monitor at 0,0 gives left 810 and top 246.
			int left = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 300) / 2);
			int top = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 588) / 2);
			shell.setBounds(left, top, 300, 588);
			shell.setBackground(new Color(display, new RGB(255, 128, 64)));
			shell.setText("多重選擇視窗");
			Composite composite = new Composite(shell, SWT.NONE);
			composite.setLayoutData(new GridData(GridData.FILL_BOTH));
			composite.setLayout(new GridLayout(1, false));
			GridLayout gridLayout = new GridLayout();
			gridLayout.numColumns = 1;
			composite.setLayout(gridLayout);
			// Main table
			listGroup = new Group(composite, SWT.NONE);
			listGroup.setLayout(new GridLayout(1, false));
			listGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			listGroup.setText("");
			listGroup.setBackgroundImage(Bootstrap.displayState.imageByName("Tree3"));
			table = new Table(listGroup, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER | SWT.CHECK | SWT.SINGLE);
			GridData gridData = new GridData(GridData.FILL_BOTH);
			table.setLayoutData(gridData);
			table.setBackground(new Color(display, new RGB(255, 255, 208)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			table.setCursor(cursor);
			// Simulate list item
			TableColumn columns[] = new TableColumn[1];
			for (int i=0; i<=0; i++) {
				columns[i] = new TableColumn(table, SWT.LEFT);
				if (i == 0) columns[i].setResizable(true);
				else columns[i].setResizable(false);
				columns[i].setWidth(300);
				columns[i].setText("內容");
			}
			table.setFont(Bootstrap.userSession.getFont(13));
			table.setHeaderVisible(false);
			table.setLinesVisible(true);
			// Listener
			table.addListener(SWT.SetData, new ItemRefreshListener(this));
			table.addListener(SWT.MouseDown, new CheckToggleListener(this));
			table.addListener(SWT.MeasureItem, new ItemHeightListener(this));
			// Button group
			buttonGroup = new Group(composite, SWT.NONE);
			buttonGroup.setLayout(new GridLayout(2, false));
			buttonGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
			buttonGroup.setBackgroundImage(Bootstrap.displayState.imageByName("Tree8"));
			Button cancelButton;
			(cancelButton = new Button(buttonGroup, SWT.PUSH)).setFont(Bootstrap.userSession.getFont(11));
			cancelButton.setText("取消");
			cancelButton.setCursor(cursor);
			cancelButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			cancelButton.addSelectionListener(new CancelListener8(this));
			Button qryButton;
			(qryButton = new Button(buttonGroup, SWT.PUSH)).setFont(Bootstrap.userSession.getFont(11));
			qryButton.setText("確認");
			qryButton.setCursor(cursor);
			qryButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			qryButton.addSelectionListener(new ConfirmListener9(this, tableText, row, col));
			// With Escape suppressed, the dialog closes only through its buttons or the close box.
			shell.addListener(SWT.Traverse, new DetailSuppressListener2(this));
			shell.open();
			// Filling happens after open, so packColumns measures the table's laid-out bounds.
			fillItems(text);
			qryButton.setFocus();
			// The constructor blocks here until Cancel, Confirm or the close box disposes the
			// shell.
			while(!shell.isDisposed()) {
			    if(!display.readAndDispatch()) display.sleep();
			}
		}
		catch (Exception e) {
			try {
				shell.close();
			}
			catch (Exception ignore) {}
		}
		parent.setEnabled(true);
	}

    private void packColumns(Table table) {
        for (TableColumn col : table.getColumns()) col.pack();
		visibleRowCount = (table.getBounds().height - table.getHeaderHeight() + table.getItemHeight() - 1) / (table.getItemHeight() + table.getGridLineWidth());
    }

	private void fillItems(String text) {
		table.removeAll();
		table.setRedraw(false);
		// Populate the list object; previously chosen values are stored separated by "|"
		String selected = "|" + text + "|";
		final Color rowColor = new Color(display, new RGB(25, 128, 255));
		// The color holds a system resource, so it is disposed together with the table.
		table.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				rowColor.dispose();
			}
		});
		for (int i=0; i<items.size(); i++) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText((String[])items.get(i));
			item.setForeground(0, rowColor);
			if (selected.contains("|"+item.getText()+"|")) item.setChecked(true);
		}
		table.setRedraw(true);
		packColumns(table);
	}
}
