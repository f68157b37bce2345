/*
 * Builds and runs a window where the user checks names taken from the shared import state's
 * employee list, spread over five tables. The constructor does all the work on the calling thread:
 * it splits the names into five row vectors, disables the parent, builds the tables and four
 * buttons whose listener classes reach back into the tables and window fields, opens the window,
 * fills the tables, and then runs the display's event loop. Because it blocks in that loop, the
 * constructor returns only after the window is disposed, and then re-enables the parent.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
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

public final class EmployeeSelectionWindow extends Thread implements Runnable {
	
	/**
	 * Package-visible so listeners can close it; disposal ends the event loop in the constructor.
	 */
	Shell window;
	
	private Cursor cursor;
	
	/**
	 * Always five check tables, shared with the select-all, invert, color and confirm listeners,
	 * which walk every entry.
	 */
	Table[] tables;
	/**
	 * Rows for tables 0 to 4, each a one-element String array holding a name, filled once by
	 * distributeRows before any table exists.
	 */
	private Vector group1Rows = new Vector();
	private Vector group2Rows = new Vector();
	private Vector group3Rows = new Vector();
	private Vector group4Rows = new Vector();
	private Vector group5Rows = new Vector();
	
	private Group tableGroup;
	private Group buttonGroup;
	
	/**
	 * constructor
	 * @param disp
	 * @param parentWindow
	 */
	public EmployeeSelectionWindow (final Display disp, final Shell parentWindow) {
		
		// Font face picked from the OS name: one face for Windows 7, 8 or 10 and the other for
		// every other system; both fonts below use it.
		String fontName;
		final String os = System.getProperty("os.name").toLowerCase();
		if (os.contains("windows 7") || os.contains("windows 8") || os.contains("windows 10")) {
			fontName = "微軟正黑體";
		} else {
			fontName = "新細明體";
		}

		Bootstrap.importState.message = "";
		
		distributeRows();
		
		// The parent stays disabled while this window runs; the catch below does not rethrow, so
		// the re-enable at the end is reached even when setup fails.
		parentWindow.setEnabled(false);

		try {
			
			window = new Shell(parentWindow, SWT.CLOSE | SWT.MIN | SWT.BORDER);
			cursor = new Cursor(disp, SWT.CURSOR_HAND);
			
			final Monitor[] listMonitor = disp.getMonitors();

			final Font font = new Font(disp, fontName, 13, SWT.BOLD);
			final Font bigFont = new Font(disp, fontName, 14, SWT.BOLD);
						
			final GridLayout gl_main = new GridLayout(1, false);
			window.setLayout(gl_main);
			
			window.setSize(698, 768);
			// Centers the 698 by 768 window on the first monitor, clamping at its left and top
			// edge: a 1366 by 768 monitor at 0,0 gives x = 334 and y = 0.
			int x = listMonitor[0].getBounds().x + Math.max(0, (listMonitor[0].getBounds().width - 698) / 2);
			int y = listMonitor[0].getBounds().y + Math.max(0, (listMonitor[0].getBounds().height - 768) / 2);
			window.setBounds(x, y, 698, 768);
			
			window.setBackground(new Color(disp, new RGB(255, 128, 64)));			
			window.setText("推薦員工選擇視窗(可複選)");
		
			final Composite holder = new Composite(window, SWT.NONE);
			holder.setLayout(new FillLayout(SWT.VERTICAL));
			holder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
						
			final GridLayout LayoutHolder = new GridLayout();
			LayoutHolder.numColumns = 1;
			holder.setLayout(LayoutHolder);
						
			tableGroup = new Group(holder, SWT.NONE);
			tableGroup.setLayout(new GridLayout(5, false));
			tableGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			tableGroup.setBackground(new Color(disp, new RGB(0, 255, 128)));

			// Five tables match the five grid columns of the group and the five row vectors used
			// by populateTables.
			tables = new Table[5];
			for (int i = 0; i < tables.length; i++) {
				final int tableIndex = i;
				// CHECK gives each row a check box; the button and color listeners read and set
				// those states.
				tables[i] = new Table(tableGroup, SWT.BORDER | SWT.CHECK | SWT.FULL_SELECTION | SWT.VIRTUAL);
				GridData rowLayoutData = new GridData(GridData.FILL_BOTH);		
				tables[i].setLayoutData(rowLayoutData);
				tables[i].setCursor(cursor);
				tables[i].setBackground(new Color(disp, new RGB(255, 255, 208)));
				tables[i].setForeground(disp.getSystemColor(SWT.COLOR_BLACK));
				final String[] tableColumnTitles = { "員工" };
				final TableColumn[] column = new TableColumn[tableColumnTitles.length];
				for (int j = 0; j <= 0; j++) {
					column[j] = new TableColumn(tables[i], SWT.LEFT);
					column[j].setResizable(true);
					column[j].setText(tableColumnTitles[j]);
					// Each single column starts at 698 / 5 = 139 pixels, but packColumns resizes
					// it to its content once rows are added.
					column[j].setWidth(698 / tables.length);
				}
				
				tables[i].setFont(font);
				tables[i].setHeaderVisible(true);
				
				tables[i].setLinesVisible(true);		
				// Every row is measured at 32 pixels high.
				tables[i].addListener(SWT.MeasureItem, new RowHeightListener8(this));		
				// The loop index is copied into a final per table so each color listener knows
				// which table it belongs to.
				tables[i].addListener(SWT.Selection, new CheckedColorListener(this, tableIndex, disp));				
			}
						
			// button group
			buttonGroup = new Group(holder, SWT.NONE);
			buttonGroup.setLayout(new GridLayout(4, false));
			buttonGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			buttonGroup.setText("");
			buttonGroup.setBackground(new Color(disp, new RGB(255, 128, 64)));
			
			// select all button
			final Button selectAllButton = new Button(buttonGroup, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
			selectAllButton.setLayoutData(data);
			selectAllButton.setFont(font);
			selectAllButton.setText("全選");
			selectAllButton.setCursor(cursor);
			selectAllButton.addSelectionListener(new SelectAllListener(this, disp));
			
			// invert button
			final Button invertButton = new Button(buttonGroup, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			final GridData radioData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
			invertButton.setLayoutData(radioData);
			invertButton.setFont(font);
			invertButton.setText("反向選");
			invertButton.setCursor(cursor);
			invertButton.addSelectionListener(new InvertSelectionListener(this, disp));
						
			// clear and exit button
			final Button clearAndExitButton = new Button(buttonGroup, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			final GridData clearData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
			clearAndExitButton.setLayoutData(clearData);
			clearAndExitButton.setFont(bigFont);
			clearAndExitButton.setText("清除並離開");
			clearAndExitButton.setCursor(cursor);
			// Clear-and-leave empties the shared message and closes the window.
			clearAndExitButton.addSelectionListener(new ClearAndCloseListener2(this));
			
			// confirm button
			final Button confirmButton = new Button(buttonGroup, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			final GridData submitData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
			confirmButton.setLayoutData(submitData);
			confirmButton.setFont(bigFont);
			confirmButton.setText("確認");
			confirmButton.setCursor(cursor);
			// Confirm passes this window to CheckedItemsCollector, which can read the check states
			// from the tables field.
			confirmButton.addSelectionListener(new CheckedItemsCollector(this));
       
			// traverse listener
			window.addListener(SWT.Traverse, new EditVetoListener(this));
						
			// open
			window.open();

			// Tables are filled only after the window is open, from the vectors distributeRows
			// built earlier.
			populateTables();
			
			// run until disposed
			while (!window.isDisposed()) {
				// Dispatches pending events and sleeps when there are none, blocking the
				// constructor until the window is disposed.
				if (!disp.readAndDispatch()) {
					disp.sleep();
				}
			}
									
		} catch (Exception e1) {
			// Setup failures are printed with class and method name and the window is closed; an
			// error while closing is swallowed so the parent is still re-enabled.
			try {
				System.err.println(DbUtil.getClassName() + "."
						+ Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e1); 
				window.close();
			} catch (Exception e) {
			}
		}

		parentWindow.setEnabled(true);
		
	}
	
	/**
	 * pack all columns
	 * @param table
	 */
	private void packColumns (final Table table) {
		// Each column is resized to fit its widest cell or header.
		final TableColumn[] cols = table.getColumns(); 
		for (TableColumn col : cols) {
			col.pack();
		}
	}
	
	/**
	 * populate tables
	 */
	private void populateTables () {
		
		for (int i = 0; i < tables.length; i++) {
			// Cleared first so a repeated call does not duplicate rows; redraw is off while rows
			// are added so the table repaints once at setRedraw(true).
			tables[i].removeAll();
			tables[i].setRedraw(false);

			// Table i is filled from the vector for group i + 1; the final else covers index 4.
			if (i == 0) {			
				for (int j = 0; j < group1Rows.size(); j++) {
					final TableItem row = new TableItem(tables[i], SWT.NONE);
					final String[] strValues = (String[]) group1Rows.get(j);
					row.setText(strValues);
				}
			} else if (i == 1) {
				for (int j = 0; j < group2Rows.size(); j++) {
					final TableItem row = new TableItem(tables[i], SWT.NONE);
					final String[] strValues = (String[]) group2Rows.get(j);
					row.setText(strValues);
				}
			} else if (i == 2) {
				for (int j = 0; j < group3Rows.size(); j++) {
					final TableItem row = new TableItem(tables[i], SWT.NONE);
					final String[] strValues = (String[]) group3Rows.get(j);
					row.setText(strValues);
				}
			} else if (i == 3) {
				for (int j = 0; j < group4Rows.size(); j++) {
					final TableItem row = new TableItem(tables[i], SWT.NONE);
					final String[] strValues = (String[]) group4Rows.get(j);
					row.setText(strValues);
				}
			} else {
				for (int j = 0; j < group5Rows.size(); j++) {
					final TableItem row = new TableItem(tables[i], SWT.NONE);
					final String[] strValues = (String[]) group5Rows.get(j);
					row.setText(strValues);
				}
			}
			
			tables[i].setRedraw(true);
			packColumns(tables[i]);
		}
		
	}

	/**
	 * distribute all rows to 5 sublists, which are to be assigned to five tables
	 */
	private void distributeRows() {
		
		// Keeps only names that are not empty, each wrapped as a one-element array to become one
		// row's text; ids are not carried into the tables.
		final Vector personnelLoad = new Vector();
		for (int i = 0; i < Bootstrap.importState.employees.size(); i++) {
			final String[] pair = (String[]) Bootstrap.importState.employees.get(i);
			if (pair[1].length() > 0) {
				personnelLoad.addElement(new String[]{ pair[1] });
			}
		}					
		for (int i = 0; i < personnelLoad.size(); i++) {
			// Assigns names in blocks of 14: entries 0 to 13 go to the first table, 14 to 27 the
			// second, and so on, while everything from index 56 on goes to the fifth, so 70 names
			// give the fifth table 14 rows but 90 names give it 34.
			if (i < 14) {
				group1Rows.addElement((String[]) personnelLoad.get(i));							
			} else if (i < 28) {
				group2Rows.addElement((String[]) personnelLoad.get(i));							
			} else if (i < 42) {
				group3Rows.addElement((String[]) personnelLoad.get(i));
			} else if (i < 56) {
				group4Rows.addElement((String[]) personnelLoad.get(i));
			} else {
				group5Rows.addElement((String[]) personnelLoad.get(i));
			}			
		}		
			
	}
	
}
