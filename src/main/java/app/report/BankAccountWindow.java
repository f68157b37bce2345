/*
 * Shows the rows of the d_bank table in an SWT window and writes inserts, key-checked updates and
 * deletes back through the report connection. The constructor works in a fixed order: it reads the
 * column definitions, copies the key columns into columnDefs with three extra slots, loads rows
 * behind a progress shell, builds the table, filter button and nine-button toolbar, then runs the
 * event loop until the window closes. The listener objects receive this instance and work on its
 * package-visible fields, such as table, rows, columnDefs, whereClause and topIndex. refresh
 * rebuilds the table items from rows, and the write methods build their SQL from the key columns
 * in columnDefs.
 */
package app.report;

import app.graphics.SwtImageBuffer;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Everything, the SWT event loop included, runs inside the constructor on the thread that creates
 * the instance.
 */
public final class BankAccountWindow extends Thread implements Runnable {
	Display display;
	Shell shell;
	private Cursor cursor;
	SwtImageBuffer lastState = new SwtImageBuffer();
	private Group group;
	Table table;
	/**
	 * One String[] per database row, in column order, as queryRows builds them.
	 */
	Vector rows;
	Vector columns;
	private Connection conn;
	/**
	 * Recomputed by fitColumns from the table's current height.
	 */
	int pageSize = 20;
	/**
	 * Key-column definitions: slot 8 holds the column index as text, slot 9 the value to compare
	 * against and slot 10 the current cell value.
	 */
	Vector columnDefs = new Vector();
	private String updateSql;
	/**
	 * Empty means no filter; otherwise queryRows appends it after " where ".
	 */
	String whereClause = "";
	int dir;
	/**
	 * refresh scrolls to this row and selects it.
	 */
	int topIndex;
	String tableName;
	/**
	 * Column indexes wrapped in "@" marks, whose cells refresh tints green; an empty string tints
	 * every column.
	 */
	String highlightColumns = "";
	private String encoding;

	/**
	 * Create the application window
	 */
	public BankAccountWindow(Shell parentWindow, String title) {
		conn = Bootstrap.getReportConnection();
		dir = SWT.UP;
		topIndex = 0;
		
		tableName = "d_bank";
		// With this value columns 0, 1, 2, 3, 4 and 6 are tinted and column 5 is not.
		highlightColumns = "@0@1@2@3@4@6@";
		encoding = DbUtil.getServerEncoding(conn);
		// Each definition is a String[]; the code reads slot 1 as the SQL column name, 2 as header
		// text, 3 as type name, 5 as scale, and a non-empty slot 7 marks a key column.
		columns = DbUtil.getColumnDefinitions(conn, tableName, new String[]{
			"\u9280\u884c\u4ee3\u78bc(u)",
	 		"\u9280\u884c\u5e33\u6236\u540d\u7a31",
	 		"\u5e33\u865f",
	 		"\u555f\u7528\u65e5\u671f#date",
	 		"\u671f\u521d\u9918\u984d(i)",
	 		"\u5373\u6642\u9918\u984d(i)",
	 		"\u8a3b\u8a18"
		});
	 	
		// Key columns, each with three extra slots for the column index and two values to compare
		for(int i=0; i<columns.size(); i++) {
			if(((String[])columns.get(i))[7].length() > 0) {
				// The copy is three entries longer; later code reads the extras as slots 8, 9 and
				// 10, which lines up only when a definition has eight entries.
				String[] row = new String[((String[])columns.get(i)).length + 3];
				for(int m=0; m<((String[])columns.get(i)).length; m++)
					row[m] = ((String[])columns.get(i))[m];
				
				// Storing column index in the columns table definition
				row[((String[])columns.get(i)).length] = String.valueOf(i);
				
				// Slot 9 is what saveRow compares against and binds as the old key; slot 10
				// receives the current cell text in saveRow.
				row[((String[])columns.get(i)).length+1] = "";
				row[((String[])columns.get(i)).length+2] = "";
				columnDefs.addElement(row);
			}
		}
	 	
		// Load rows
		updateSql = DbUtil.buildUpdateSqlPlain(conn, tableName);
		// loadRows blocks on its own progress shell until loading ends, so rows is filled before
		// the table is built.
		rows = loadRows();
	 	
		// Range filters
		Vector rangeFilters = new Vector();
		// Each filter entry pairs the column index text from slot 8 with the SQL column name.
		for(int i=0; i<columnDefs.size(); i++)
			rangeFilters.addElement(new String[]{((String[])columnDefs.get(i))[8], ((String[])columnDefs.get(i))[0]});
		
		Bootstrap.queryResults.clearLabels();
		Bootstrap.queryResults.clearRows();
		
		SystemSettings systemSettings = Bootstrap.settings;
		systemSettings.noteBuffer = "";
		
		try {
			display = Display.getDefault();
			shell = new Shell(parentWindow, SWT.BORDER | SWT.CLOSE | SWT.MIN | SWT.MAX);
			cursor = new Cursor(display, SWT.CURSOR_HAND);
	 		
			Monitor[] monitors = display.getMonitors();
			shell.setLayout(new GridLayout(1, false));		
			shell.setSize(1023, 738);
			// Centres the fixed 1023x738 window on the first monitor; on a 1920-pixel-wide screen
			// x is 0 + (1920-1023)/2 = 448, and max keeps it at the edge when the screen is
			// smaller.
			int x = monitors[0].getBounds().x+Math.max(0, (monitors[0].getBounds().width-1023)/2);
			int y = monitors[0].getBounds().y+Math.max(0, (monitors[0].getBounds().height-738)/2);
			shell.setBounds(x, y, 1023, 738);
			shell.setBackground(new Color(display, new RGB(255, 128, 64)));
			shell.setText(title);
			
			Composite contentComposite = new Composite(shell, SWT.NULL);
			{
				contentComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
				contentComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));
				
				GridLayout gridLayout = new GridLayout();
				gridLayout.numColumns = 1;
				contentComposite.setLayout(gridLayout);
			
				group = new Group(contentComposite, SWT.NULL);
				{
					group.setLayout(new GridLayout(1, false));
					group.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
					group.setText("");
				}
				
				table = new Table(group, SWT.SINGLE | SWT.CHECK | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
				{
					GridData tableLayoutData = new GridData(GridData.FILL_BOTH);
					table.setLayoutData(tableLayoutData);
					table.setBackground(new Color(display, new RGB(255, 255, 208)));
					table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
					
					TableColumn[] tableColumns = new TableColumn[columns.size()];
					for(int i=0; i<tableColumns.length; i++) {
						final int index = i;
						// Types starting with "int" or "num" are right-aligned, everything else
						// left-aligned.
						tableColumns[i] = new TableColumn(table, (((String[])columns.get(i))[3].startsWith("int") || ((String[])columns.get(i))[3].startsWith("num") ? SWT.RIGHT : SWT.LEFT));
						tableColumns[i].setResizable(true);
						tableColumns[i].setText(((String[])columns.get(i))[2]);
						// Starting width only: with seven columns each gets 963/7 = 137 pixels,
						// and fitColumns later packs every column to its content.
						tableColumns[i].setWidth(963/tableColumns.length);
						// The tooltip text depends on dir, which is SWT.UP at this point.
						tableColumns[i].setToolTipText((dir==SWT.UP ? "\u9806\u5411" : "\u9006\u5411")+"\u6392\u5e8f");
						SortHeaderListener2 sortListener = new SortHeaderListener2(this, index);
						tableColumns[i].addListener(SWT.Selection, sortListener);
					}
			
					// The sort indicator starts on the first column, ascending, to match dir.
					table.setSortColumn(tableColumns[0]);
					table.setSortDirection(SWT.UP);
					table.setFont(Bootstrap.userSession.getFont(12));
					table.setHeaderVisible(true);
					table.setLinesVisible(true);
					table.addListener(SWT.SetData, new TableDataListener2(this));
					table.addListener(SWT.MouseDown, new CellClickListener4(this));
					table.addListener(SWT.MeasureItem, new RowHeightListener17(this));
			 
					// The range button appears only when at least one key column exists.
					if(rangeFilters.size() > 0) {
			 			Button rangeFilterButton = new Button(group, SWT.PUSH | SWT.BORDER | SWT.LEFT);
						rangeFilterButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
						rangeFilterButton.setFont(Bootstrap.userSession.getFont(10));
						rangeFilterButton.setImage(Bootstrap.displayState.imageByName("Range"));
						rangeFilterButton.setText("\u986f\u793a\u7bc4\u570d\u8a2d\u5b9a");
						rangeFilterButton.setCursor(cursor);
						rangeFilterButton.addSelectionListener(new FilterSelectionListener2(this, rangeFilters));
					}
				}
			}
		
			// Images and labels are parallel arrays indexed like the toolbars; all three have nine
			// entries, matching the nine-column grid, so their order must stay in step.
			final Image[] toolbarImages = new Image[] {
				Bootstrap.displayState.imageByName("Reflush"),
				Bootstrap.displayState.imageByName("Page_up"),
				Bootstrap.displayState.imageByName("Page_down"),
				Bootstrap.displayState.imageByName("Page_top"),
				Bootstrap.displayState.imageByName("Page_bott"),
				Bootstrap.displayState.imageByName("Plus"),
				Bootstrap.displayState.imageByName("Delete24"),
				Bootstrap.displayState.imageByName("Excel"),
				Bootstrap.displayState.imageByName("Quit"),
			};
			
			final String[] toolbarLabels = new String[] {"\u6574\u7406", "\u4e0a\u9801", "\u4e0b\u9801", "\u6700\u524d\u7aef", "\u6700\u672b\u7aef", "\u65b0\u589e", "\u522a\u9664", "\u8f49\u6a94", "\u96e2\u958b"};
			
			Composite toolbarComposite = new Composite(shell, SWT.NULL);
			{
				toolbarComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				toolbarComposite.setLayout(new GridLayout(9, true));
				toolbarComposite.addPaintListener(new GradientPainter5(this));
			}
			
			final ToolBar[] toolbars = new ToolBar[9];
			for(int i=0; i<toolbars.length; i++) {
				toolbars[i] = new ToolBar(toolbarComposite, SWT.FLAT);
				toolbars[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
				toolbars[i].setFont(Bootstrap.userSession.getFont(12));
				toolbars[i].setBackground(new Color(display, new RGB(255, 128, 0)));
				toolbars[i].setCursor(cursor);
				ToolItem refreshItem = new ToolItem(toolbars[i], SWT.PUSH);
				refreshItem.setText(toolbarLabels[i]);
				refreshItem.setImage(toolbarImages[i]);
				// Each item gets its own listener carrying the shared arrays and that item,
				// although the variable is named refreshItem for all nine.
				refreshItem.addSelectionListener(new ToolbarActionListener6(this, toolbars, toolbarLabels, refreshItem, title));
			}
		
			shell.addListener(SWT.Traverse, new TraverseEscapeFilter(this));
			shell.open();
			
			// The table is filled after the shell opens; the loop below then dispatches events
			// until the shell is disposed.
			refresh();

			while(!shell.isDisposed()) {
				if(!display.readAndDispatch())
					display.sleep();
			}
		} catch(Exception e) {
			// Logs the class name and the enclosing method's name from the stack trace; the
			// closing steps below still run.
			System.err.println("" + DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
		}

		// Runs after both a normal close and a failure, re-enabling the parent and flagging the
		// child window as closed.
		parentWindow.setEnabled(true);
		
		SystemSettings systemSettings2 = Bootstrap.settings;
		systemSettings2.childWindowClosed = true;
	}

	/**
	 * Fitting column width
	 */
	final void fitColumns(Table table) {
		for(TableColumn c : table.getColumns()) {
			TableColumn column = c;
			c.pack();
		}
		
		pageSize = (table.getBounds().height-table.getHeaderHeight()+table.getItemHeight()-1)/(table.getItemHeight()+table.getGridLineWidth());
	}
	
	/**
	 * Refresh GUI
	 */
	final void refresh() {
		// Rebuilds every item from rows; redraw stays off while items are added, so the table
		// repaints once.
		table.removeAll();
		table.setRedraw(false);
		for(int i=0; i<rows.size(); i++) {
			TableItem item = new TableItem(table, SWT.NULL);
			item.setText(((String[])rows.get(i)));
			
			for(int col=0; col<table.getColumnCount(); col++) {
				if(highlightColumns.length() == 0 ||
					(highlightColumns.length() > 0 && highlightColumns.contains("@" +col+ "@"))) {
					// Each tinted cell gets a new Color.
					item.setBackground(col, new Color(display, new RGB(187, 255, 187)));
				}
			}
		}
		
		table.setRedraw(true);
		// Restores the scroll position and selection kept in topIndex after the rebuild.
		table.setTopIndex(topIndex);
		table.setSelection(topIndex);
		
		fitColumns(table);
		// The group caption shows the item count after a fixed label.
		group.setText("\u7e3d\u7b46\u6578 "+table.getItemCount());
	}
	
	/**
	 * Load rows
	 */
	final Vector loadRows() {
		// The result is this field, so loadRows returns whatever rows holds once the progress
		// shell is disposed.
		rows = new Vector();
		
		try {
			Display loadDisplay = Display.getDefault();
			// A separate 500x60 shell, centred the same way as the main window, shows progress
			// during loading.
			Shell loadShell = new Shell(SWT.BORDER);
			Monitor[] loadMonitors = loadDisplay.getMonitors();
			
			loadShell.setSize(500, 60);
			int loadX = loadMonitors[0].getBounds().x+Math.max(0, (loadMonitors[0].getBounds().width-500)/2);
			int loadY = loadMonitors[0].getBounds().y+Math.max(0, (loadMonitors[0].getBounds().height-60)/2);
			loadShell.setBounds(loadX, loadY, 500, 60);
			loadShell.setBackground(new Color(display, new RGB(64, 128, 128)));
			loadShell.addPaintListener(new BorderPainter20(this, loadShell, loadDisplay));
			
			ProgressBar loadBar = new ProgressBar(loadShell, SWT.HORIZONTAL);
			loadBar.setMinimum(0);
			loadBar.setMaximum(100);
			loadBar.setSelection(0);
			loadBar.setBounds(6, 6, 488, 48);
			loadBar.addPaintListener(new ProgressPainter2(this, loadBar, loadDisplay));
			// The loader thread starts before the shell opens; the loop below keeps dispatching
			// until the shell is disposed, and any exception is swallowed, leaving rows as it
			// stands.
			new LoadThread6(this, loadDisplay, loadBar, loadShell).start();

			loadShell.setActive();
			loadShell.open();
			
			while(!loadShell.isDisposed()) {
				if(!loadDisplay.readAndDispatch())
					loadDisplay.sleep();
			}
		}
		catch(Exception e) {}
		
		return rows;
	}
	
	/**
	 * Database query
	 */
	final Vector queryRows(ProgressBar bar) {
		Vector result = new Vector();
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		// Only the date-time format gets the GMT+8 zone; the date-only format uses the default
		// zone.
		dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		
		Statement stmt = null;
		
		try {
			stmt = conn.createStatement();
			String where = (whereClause.length() == 0 ? " " : (" where "+whereClause));
			
			// Query total rows
			ResultSet rsCount;
			int count = 0;
			// The count is used only to scale the progress bar.
			if((rsCount = stmt.executeQuery("SELECT count(*) FROM " + tableName + where)).next())
				count = rsCount.getInt(1);
			rsCount.close();
			
			// Query rows
			ResultSet rs;
			int i = 0;
			String orderby = " order by ";
			// Rows are ordered by the key columns; keys a and b give " order by a,b" once the
			// trailing comma is cut.
			for(int j=0; j<columnDefs.size(); j++) {
				String[] cd = (String[])columnDefs.get(j);
				orderby += cd[1] + ",";
			}
			if(orderby.endsWith(","))
				orderby = orderby.substring(0, orderby.length()-1);
			
			rs = stmt.executeQuery("select * from " +tableName+ where + orderby);
			
			while(rs.next()) {
				// Progress is a percentage of the count: the 10th of 40 rows sets 25; a zero count
				// skips this step and so avoids dividing by zero.
				if(count > 0)
					bar.setSelection(100*(++i)/count);
				
				String[] row = new String[columns.size()];
				for(int j=0; j<columns.size(); j++) {
					// An empty scale counts as 0 decimal places.
					int scale = (((String[])columns.get(j))[5].length() > 0 ? Integer.valueOf(((String[])columns.get(j))[5]) : 0);
					if(((String[])columns.get(j))[3].startsWith("numeric"))
						row[j] = DataUtil.formatDecimal(rs.getDouble(j+1), scale);
					else if(((String[])columns.get(j))[3].startsWith("timestamp")) {
						try {
							String value = dateTimeFormat.format(rs.getTimestamp(j+1));
							// Nineteen characters is the full length of the "yyyy/MM/dd HH:mm:ss"
							// output.
							if(value.length() >= 19)
								row[j] = value.substring(0, 19);
							else
								row[j] = value;
						} catch(Exception e) {
							// Any failure here, such as a null value, leaves the cell empty.
							row[j] = "";
						}
					} else if(((String[])columns.get(j))[3].equals("date")) {
						try {
							String value = dateFormat.format(rs.getDate(j+1));
							if(value.length() >= 10)
								row[j] = value.substring(0, 10);
							else
								row[j] = value;
						} catch(Exception e) {
							row[j] = "";
						}
					}
					else
						row[j] = DbUtil.getStringByIndex(rs, j+1, encoding);
				}
				
				result.addElement(row);
			}
			
			rs.close();
		} catch(Exception e) {
			System.err.println("" + DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
		} finally {
			// stmt is null if createStatement failed, and the empty catch absorbs that case.
			try {stmt.close();} catch(Exception e) {}
		}
		
		return result;
	}
	
	/**
	 * Update a single row unless its changed key already exists
	 */
	final int saveRow(int index) {
		// Returns 1 when the row was updated, 0 when its changed key already exists in the table,
		// and -1 when an exception occurred.
		PreparedStatement pstm = null;
		Statement stmt = null;
		int result = 0;
		
		try {
			stmt = conn.createStatement();
			boolean changed = false;
			// Copies the row's current key cells into slot 10 and flags a change when any of them
			// differs from slot 9.
			for(int i=0; i<columnDefs.size(); i++) {
				String[] row = (String[])columnDefs.get(i); 
				int fieldIndex = Integer.valueOf(((String[])columnDefs.get(i))[8]);
				row[10] = table.getItem(index).getText(fieldIndex);
				columnDefs.set(i, row);
				if(!row[9].equals(row[10]))
					changed = true;
			}
			
			boolean dup = false;
			// The duplicate check runs only when a key changed, since an unchanged key would
			// always match the row itself.
			if(changed) {
				String where = " where ";
				for(int i=0; i<columnDefs.size(); i++) {
					String[] row = (String[])columnDefs.get(i); 
					where += row[1]+ "=? and ";
				}

				// Cuts the trailing "and ", so " where a=? and b=? and " becomes " where a=? and
				// b=? ".
				if(where.endsWith("and "))
					where = where.substring(0, where.length()-4);
				
				PreparedStatement check = conn.prepareStatement("SELECT * FROM " +tableName+ " " +where);
				try {
					for(int i=0; i<columnDefs.size(); i++) {
						String[] row = (String[])columnDefs.get(i);
						bindKeyValue(check, i+1, row, row[10]);
					}
					ResultSet rs;
					dup = ((rs = check.executeQuery()).next());
					rs.close();
				} finally {
					check.close();
				}
			}
			
			if(dup == false) {
				// updateSql takes every table column in order first, then the old key values.
				pstm = conn.prepareStatement(updateSql);
				for(int i=0; i<table.getColumnCount(); i++) {
					String value = table.getItems()[index].getText(i);
					
					String type = ((String[])columns.get(i))[3];
					int scale = Integer.valueOf(((String[])columns.get(i))[5]);
					// These types are bound with setInt; an empty cell binds as 0, as it does for
					// numeric.
					if(type.startsWith("int") ||
						type.startsWith("smallint") ||
						type.startsWith("double"))
						pstm.setInt(i+1, Integer.valueOf(value.length() == 0 ? "0" : value));
					else if(type.startsWith("numeric"))
						pstm.setDouble(i+1, DataUtil.roundTo(Double.valueOf(value.length() == 0 ? "0" : value), scale));
					else if(type.startsWith("timestamp")) {
						// A full date-time value has its "/" turned into "-" for
						// Timestamp.valueOf; a shorter value is replaced by the current time.
						if(value.length() >= 19)
							pstm.setTimestamp(i+1, Timestamp.valueOf(value.substring(0, 19).substring(0, 19).replace("/", "-")));
						else {
							String now = DataUtil.getDateTime().replace("/", "-");
							pstm.setTimestamp(i+1, Timestamp.valueOf(now));
						}
					} else if(((String[])columns.get(i))[3].startsWith("date")) {
						// A date must be exactly 10 characters such as 2020/01/31, otherwise
						// today's date is bound.
						if(value.length() == 10)
							pstm.setDate(i+1, Date.valueOf(value.replace("/", "-")));
						else {
							String today = DataUtil.getDate().replace("/", "-");
							pstm.setDate(i+1, Date.valueOf(today));
						}
					}
					else
						pstm.setString(i+1, value);
				}
				
				// Old key values follow the data columns, so with 7 columns the first key binds at
				// position 8 and the second at 9.
				for(int i=0; i<columnDefs.size(); i++) {
					String[] row = (String[])columnDefs.get(i); 
					String type = ((String[])columnDefs.get(i))[3];
					int scale = Integer.valueOf(((String[])columnDefs.get(i))[5]);
					if(type.startsWith("int"))
						pstm.setInt(table.getColumnCount()+i+1, Integer.valueOf(row[9]));
					else if(type.startsWith("numeric"))
						pstm.setDouble(table.getColumnCount()+i+1, DataUtil.roundTo(Double.valueOf(row[9]), scale));
					else if(type.startsWith("timestamp")) {
						pstm.setTimestamp(table.getColumnCount()+i+1, Timestamp.valueOf(row[9].replace("/", "-")));
					} else if(((String[])columnDefs.get(i))[3].startsWith("date")) {
						pstm.setDate(table.getColumnCount()+i+1, Date.valueOf(row[9].replace("/", "-")));
					} else {
						pstm.setString(table.getColumnCount()+i+1, row[9]);
					}
				}
				
				// A single-entry batch, run with autocommit off and switched back on afterwards.
				pstm.addBatch();
				conn.setAutoCommit(false);
				DbUtil.executeBatches(conn, pstm);
				conn.setAutoCommit(true);
				pstm.close();
				result = 1;
			}
		} catch(Exception e) {
			result = -1;
			System.err.println("" + DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
			try {stmt.close();} catch(Exception e) {}
		}
		
		return result;
	}
	
	/**
	 * Create a new row in the database
	 */
	final boolean insertRow(Vector colVals) {
		// colVals holds one value per key column, in columnDefs order; returns false for an
		// existing key and also after any exception.
		PreparedStatement pstm = null;
		boolean added = false;
		Statement stmt = null;
		
		try {
			stmt = conn.createStatement();
			
			String where = " where ";			
			// The WHERE clause covers as many key columns as colVals has values, so colVals must
			// not be longer than columnDefs.
			for(int i=0; i<colVals.size(); i++) {
				String[] row = (String[])columnDefs.get(i); 
				where += row[1]+ "=? and ";
			}
			
			if(where.endsWith("and "))
				where = where.substring(0, where.length()-4);
			
			boolean dup;
			PreparedStatement check = conn.prepareStatement("SELECT * FROM " +tableName+ " " +where);
			try {
				for(int i=0; i<colVals.size(); i++)
					bindKeyValue(check, i+1, (String[])columnDefs.get(i), String.valueOf(colVals.get(i)));
				ResultSet rs;
				dup = (rs = check.executeQuery()).next();
				rs.close();
			} finally {
				check.close();
			}
			
			if(dup == false) {					
				String part1 = "insert into " +tableName+ " (";
				String part2 = " values (";
				// The insert names only the key columns; every other column gets its database
				// default.
				for(int i=0; i<columnDefs.size(); i++) {
					String[] row = (String[])columnDefs.get(i); 
					part1 += row[1]+ ",";
					part2 += "?,";
				}

				if(part1.endsWith(","))
					part1 = part1.substring(0, part1.length()-1) + ")";
				
				if(part2.endsWith(","))
					part2 = part2.substring(0, part2.length()-1) + ")";
				
				String sql = part1+part2;
				pstm = conn.prepareStatement(sql);
				for(int i=0; i<colVals.size(); i++) {
					String type = ((String[])columnDefs.get(i))[3];
					int scale = Integer.valueOf(((String[])columnDefs.get(i))[5]);
					if(type.startsWith("int"))
						pstm.setInt(i+1, Integer.valueOf(((String)colVals.get(i))));
					else if(type.startsWith("numeric"))
						pstm.setDouble(i+1, DataUtil.roundTo(Double.valueOf(((String)colVals.get(i))), scale));
					else if(type.startsWith("timestamp"))
						pstm.setTimestamp(i+1, Timestamp.valueOf(((String)colVals.get(i)).replace("/", "-")));
					else if(type.startsWith("date"))
						pstm.setDate(i+1, Date.valueOf(((String)colVals.get(i)).replace("/", "-")));
					else
						pstm.setString(i+1, ((String)colVals.get(i)));
				}
				
				pstm.addBatch();
				conn.setAutoCommit(false);
				DbUtil.executeBatches(conn, pstm);
				conn.setAutoCommit(true);
				pstm.close();
				added = true;
			}
		} catch(Exception e) {
			System.err.println("" + DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
			try {stmt.close();} catch(Exception e) {}
		}
		
		return added;
	}
	
	/**
	 * Bind a key column value according to the column type
	 */
	private void bindKeyValue(PreparedStatement pstm, int parameterIndex, String[] columnDef, String value) throws Exception {
		// Binds by the type in slot 3: numbers are parsed and numeric values rounded to the scale
		// in slot 5, and dates and timestamps get "/" replaced by "-" so valueOf accepts them.
		String type = columnDef[3];
		int scale = Integer.valueOf(columnDef[5]);
		if(type.startsWith("int"))
			pstm.setInt(parameterIndex, Integer.valueOf(value));
		else if(type.startsWith("numeric"))
			pstm.setDouble(parameterIndex, DataUtil.roundTo(Double.valueOf(value), scale));
		else if(type.startsWith("timestamp"))
			pstm.setTimestamp(parameterIndex, Timestamp.valueOf(value.replace("/", "-")));
		else if(type.startsWith("date"))
			pstm.setDate(parameterIndex, Date.valueOf(value.replace("/", "-")));
		else
			pstm.setString(parameterIndex, value);
	}
	
	/**
	 * Delete multiple rows from the database
	 */
	final boolean deleteRows(Vector colVals) {
		// Each element of colVals is a String[] of key values for one row, in columnDefs order;
		// returns true only if no exception was thrown.
		boolean deleted = false;
		
		try {
			String part = "delete from " +tableName+ " where ";
			for(int j=0; j<columnDefs.size(); j++) {
				String[] cd = (String[])columnDefs.get(j);
				part += cd[1] + "=? and ";
			}
			
			if(part.endsWith("and "))
				part = part.substring(0, part.length()-4);
			
			PreparedStatement pstm = conn.prepareStatement(part);
			for(int i=0; i<colVals.size(); i++) {
				// Position j in each value array binds as parameter j+1 and uses the type of key
				// column j.
				for(int j=0; j<((String[])colVals.get(i)).length; j++) { 
					String type = ((String[])columnDefs.get(j))[3];
					int scale = Integer.valueOf(((String[])columnDefs.get(j))[5]);
					if(type.startsWith("int"))
						pstm.setInt(j+1, Integer.valueOf(((String[])colVals.get(i))[j]));
					else if(type.startsWith("numeric"))
						pstm.setDouble(j+1, DataUtil.roundTo(Double.valueOf(((String[])colVals.get(i))[j]), scale));
					else if(type.startsWith("timestamp"))
						pstm.setTimestamp(j+1, Timestamp.valueOf(((String[])colVals.get(i))[j].replace("/", "-")));
					else if(type.startsWith("date"))
						pstm.setDate(j+1, Date.valueOf(((String[])colVals.get(i))[j].replace("/", "-")));
					else
						pstm.setString(j+1, ((String[])colVals.get(i))[j]);
				}
				
				// One statement is reused, with one batch entry per row, so every row is deleted
				// by a single batch run.
				pstm.addBatch();
			}
			
			conn.setAutoCommit(false);
			DbUtil.executeBatches(conn, pstm);
			conn.setAutoCommit(true);
			pstm.close();
			deleted = true;
		} catch(Exception e) {
			System.err.println("" + DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		}
		
		return deleted;
	}
}
