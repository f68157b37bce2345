/*
 * Shows a modal checklist of shift slots numbered 1 to Bootstrap.settings.shiftSlots and collects
 * the checked ones into Bootstrap.queryResults.pendingRows. The constructor builds the rows, the
 * window, a virtual check table and five buttons, then blocks in the event loop until the shell is
 * disposed. The adapters share the package-private shell, table, rows and pageSize fields. The
 * SetData listener fills items a page at a time from rows, and refresh rebuilds the items.
 * Select-all and deselect-all toggle the checks, confirm copies the checked first-column text, and
 * cancel closes without adding any.
 */
package app.report;

import java.util.Vector;

import app.graphics.SwtImageBuffer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public final class ClassSelectDialog extends Thread implements Runnable {

	private Display display;
	Shell shell;
	SwtImageBuffer painter = new SwtImageBuffer();
	private Group tableGroup;
	private Group buttonGroup;
	Table table;
	private Cursor cursor;
	int pageSize;
	Vector rows;

	/**
	 * All work happens inside the constructor, so creating the object shows the dialog. The
	 * constructor returns only after the shell is gone, and run is not overridden.
	 */
	public ClassSelectDialog(Shell parent) {
		// This provisional page size is used by the SetData listener until packColumns measures
		// the real one after the shell opens.
		pageSize = Bootstrap.settings.shiftSlots + 2;
		rows = new Vector<Object>();
		// The vector is reset for every dialog, so confirm appends only this session's choices and
		// cancelling leaves it empty.
		Bootstrap.queryResults.pendingRows = new Vector();
		rows = buildRows();
		// Disabling the parent makes the dialog modal. The parent is enabled again after the loop,
		// on both the normal path and the failure path.
		parent.setEnabled(false);
		try {
			display = Display.getDefault();
			shell = new Shell(parent, SWT.CLOSE);
			cursor = new Cursor(display, SWT.CURSOR_HAND);
			Monitor[] monitors = display.getMonitors();
			shell.setLayout(new GridLayout(1, false));
			shell.setSize(300, 400);
			// centre the dialog on the first monitor
			int posX = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 300) / 2);
			int posY = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 400) / 2);
			shell.setBounds(posX, posY, 300, 400);
			shell.setBackground(new Color(display, new RGB(255, 128, 64)));
			shell.setText("泵島選擇視窗");
			Composite composite3;
			composite3 = new Composite(shell, SWT.NONE);
			composite3.setLayoutData(new GridData(GridData.FILL_BOTH));
			GridLayout layout;
			composite3.setLayout(layout = new GridLayout(1, false));
			(layout = new GridLayout()).numColumns = 1;
			composite3.setLayout(layout);
			tableGroup = new Group(composite3, SWT.NONE);
			tableGroup.setLayout(new GridLayout(1, false));
			tableGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			// The group behind the table is painted with a gradient through the shared painter
			// buffer.
			tableGroup.addPaintListener(new GradientPaintListener2(this));
			GridData gridData;
			(table = new Table(tableGroup,
					SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER | SWT.CHECK | SWT.SINGLE))
					.setLayoutData(gridData = new GridData(GridData.FILL_BOTH));
			table.setBackground(new Color(display, new RGB(255, 255, 208)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			table.setCursor(cursor);
			String[] headers;
			// A single column holds the padded slot number, and its starting width of 60 is
			// replaced when packColumns packs it.
			TableColumn[] weightPromptLabel = new TableColumn[(headers = new String[] { "島別" }).length];
			for (int i = 0; i <= headers.length - 1; i++) {
				(weightPromptLabel[i] = new TableColumn(table, SWT.LEFT)).setResizable(true);
				weightPromptLabel[i].setWidth(60);
				weightPromptLabel[i].setText(headers[i]);
			}
			table.setFont(Bootstrap.userSession.getFont(12));
			table.setHeaderVisible(true);
			table.setLinesVisible(true);
			// SWT.VIRTUAL makes the table request item text through SetData, and MeasureItem keeps
			// rows tall enough for the set font.
			table.addListener(SWT.SetData, new TableSetDataListener(this));
			table.addListener(SWT.MeasureItem, new TableMeasureListener(this));
			// There is one item per row, so every index the SetData listener receives has a
			// matching entry in rows.
			table.setItemCount(rows.size());
			(buttonGroup = new Group(shell, SWT.NONE)).setLayout(new GridLayout(5, false));
			buttonGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
			buttonGroup.setBackground(new Color(display, new RGB(0, 116, 168)));
			// The five buttons sit in one row of the five-column grid, in the order refresh,
			// select all, deselect all, cancel, confirm.
			Button refreshButton;
			(refreshButton = new Button(buttonGroup, SWT.PUSH)).setFont(Bootstrap.userSession.getFont(11));
			refreshButton.setText("整理");
			refreshButton.setCursor(cursor);
			refreshButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			refreshButton.addSelectionListener(new RefreshSelectionAdapter(this));
			Button selectAll;
			(selectAll = new Button(buttonGroup, SWT.PUSH)).setFont(Bootstrap.userSession.getFont(11));
			selectAll.setText("全選");
			selectAll.setCursor(cursor);
			selectAll.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			selectAll.addSelectionListener(new SelectAllAdapter(this));
			Button unSelectAll;
			(unSelectAll = new Button(buttonGroup, SWT.PUSH)).setFont(Bootstrap.userSession.getFont(11));
			unSelectAll.setText("全不選");
			unSelectAll.setCursor(cursor);
			unSelectAll.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			unSelectAll.addSelectionListener(new DeselectAllAdapter(this));
			Button cancel;
			(cancel = new Button(buttonGroup, SWT.PUSH)).setFont(Bootstrap.userSession.getFont(11));
			cancel.setText("取消");
			cancel.setCursor(cursor);
			cancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			cancel.addSelectionListener(new CancelSelectionAdapter(this));
			Button okButton;
			(okButton = new Button(buttonGroup, SWT.PUSH)).setFont(Bootstrap.userSession.getFont(11));
			okButton.setText("確認");
			okButton.setCursor(cursor);
			okButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			okButton.addSelectionListener(new ConfirmSelectionAdapter(this));
			shell.setActive();
			shell.open();
			// This is called after the shell is opened and laid out, because packColumns derives
			// pageSize from the table's current height.
			refreshRows();
			// The loop keeps the constructor blocked until cancel, confirm or the window's close
			// button disposes the shell.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception e) {
			// A failure while building closes the shell. The nested catch covers a shell that was
			// never created.
			try {
				shell.close();
			} catch (Exception ex) {
			}
		}
		parent.setEnabled(true);
	}

	/**
	 * Packs each column to its content, then recomputes pageSize as the number of rows that fit
	 * below the header, rounding a partial row up. For a 300-pixel table with a 25-pixel header,
	 * 20-pixel items and 1-pixel grid lines it gives (300 - 25 + 19) / 21 = 14.
	 */
	private void packColumns(Table table) {
		TableColumn[] columns;
		int length = (columns = table.getColumns()).length;
		for (int i = 0; i < length; i++) {
			TableColumn tableColumn = columns[i];
			tableColumn.pack();
		}
		// number of rows visible in the table area
		pageSize = (table.getBounds().height - table.getHeaderHeight() + table.getItemHeight() - 1)
				/ (table.getItemHeight() + table.getGridLineWidth());
	}

	/**
	 * Rebuilds every item directly from rows, which also drops all check marks. Redraw is
	 * suspended during the loop so the table paints once.
	 */
	final void refreshRows() {
		table.removeAll();
		table.setRedraw(false);
		for (int i = 0; i < rows.size(); i++) {
			(new TableItem(table, SWT.NONE)).setText((String[]) rows.get(i));
		}
		table.setRedraw(true);
		packColumns(table);
	}

	/**
	 * Each row is a one-element array holding DataUtil.padInt(i, 2) for i from 1 to shiftSlots. A
	 * count of zero or less gives an empty vector and an empty table.
	 */
	private static Vector buildRows() {
		Vector rows = new Vector();
		for (int i = 1; i <= Bootstrap.settings.shiftSlots; i++) {
			rows.addElement(new String[] { DataUtil.padInt(i, 2) });
		}
		return rows;
	}
}
