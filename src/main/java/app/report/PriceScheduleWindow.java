/*
 * Displays a database table of scheduled price changes in a modal SWT window, lets the user edit
 * it, and applies changes that are due to the product table. The constructor reads the column
 * definitions and derives the key columns from them. It then loads the rows behind a progress
 * window and builds the table, buttons and toolbar, and runs the event loop until the window
 * closes. Row data moves from queryRows into the rows field, refreshTable copies it into the
 * table, and updateRow, insertRow and deleteRows write it back, using keyFields to find rows.
 * Every listener receives this object and calls back into its package-level methods.
 */
package app.report;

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

import app.graphics.SwtImageBuffer;

/**
 * Constructing an instance opens the window and returns only after it is closed, because the
 * constructor itself runs the SWT event loop.
 */
public final class PriceScheduleWindow extends Thread implements Runnable {

	Shell shell;
	Display display;
	private Cursor cursor;

	SwtImageBuffer options = new SwtImageBuffer();

	private Group tableGroup;
	private Group buttonGroup;

	Table table;
	/**
	 * Current result rows, each a String array with one formatted cell per entry of columnDefs, in
	 * the same order; refreshTable displays it and loadRows replaces it.
	 */
	Vector rows;
	/**
	 * Column definitions as String arrays: slot 1 is the column name used in SQL, slot 2 the
	 * header text, slot 3 the type name tested by prefix, slot 5 the number of fraction digits,
	 * and a non-empty slot 7 marks a key column.
	 */
	Vector columnDefs;

	private Connection conn;
	/**
	 * Number of rows that fit in the table, recomputed by packColumns.
	 */
	int visibleRows = 20;
	/**
	 * One entry per key column: a copy of its definition plus the column's table index in slot 8
	 * and two value slots, 9 for the stored key and 10 for the key now shown in the table.
	 */
	Vector keyFields = new Vector();
	/**
	 * Parameterized update for the table; updateRow binds every column in order and then one
	 * parameter per key field after them.
	 */
	private String updateSql;
	/**
	 * Raw SQL condition that queryRows places after where; empty means all rows.
	 */
	String whereClause = "";

	/**
	 * Sort direction; it is read only once, when the column tooltips are built.
	 */
	int dir = SWT.UP;
	/**
	 * Row shown at the top after refreshTable; the first refresh replaces it with the last row.
	 */
	int topIndex = 0;
	String tableName;
	String highlightColumns = "";
	private String encoding;
	private boolean firstLoad = true;

	public PriceScheduleWindow(final Shell parent, String title, Connection conn, String tableName, String highlightColumns) {
		super();

		this.conn = conn;
		this.tableName = tableName;
		this.highlightColumns = highlightColumns;
		encoding = DbUtil.getServerEncoding(this.conn);

		// Definitions arrive in table column order, and every later positional access relies on
		// this: result set index i+1, table column i and update parameter i+1 all refer to
		// definition i.
		columnDefs = DbUtil.getColumnDefinitions(this.conn, this.tableName, new String[] {
				"調價日期#date", "時(i)", "分(i)", "油品編號#product", "售價(d)", "是否已執行(u)", "執行時間", "註記1", "註記2" });

		//  key columns, extended by their column index and two value slots
		for (int i = 0; i < columnDefs.size(); i++) {
			// updateRow reads the column index back from slot 8 and the values from slots 9 and
			// 10, so those positions hold only while each definition has eight entries.
			if (((String[])columnDefs.get(i))[7].length()>0) {
				String fields[] = new String[((String[])columnDefs.get(i)).length+3];
				for (int k = 0; k < ((String[])columnDefs.get(i)).length; k++) {
					fields[k] = ((String[])columnDefs.get(i))[k];
				}
				fields[((String[])columnDefs.get(i)).length] = String.valueOf(i);	//  field index
				// Both value slots start empty; updateRow compares them to decide whether the key
				// was edited.
				fields[((String[])columnDefs.get(i)).length + 1] = "";
				fields[((String[])columnDefs.get(i)).length + 2] = "";
				keyFields.addElement(fields);
			}
		}

		updateSql = DbUtil.buildUpdateSqlPlain(this.conn, this.tableName);

		// Blocks in a progress window until the load finishes; this runs before the main shell
		// exists.
		rows = loadRows();

		Vector products = new Vector();

		// Pairs of a key column's table index and its definition slot 0, handed to the range
		// filter listener.
		for (int i = 0; i < keyFields.size(); i++) {
			products.addElement(new String[]{((String[])keyFields.get(i))[8], ((String[])keyFields.get(i))[0]});
		}

		Bootstrap.queryResults.clearLabels();
		Bootstrap.queryResults.clearRows();
		final SystemSettings so = Bootstrap.settings;
		so.noteBuffer = "";

		// The parent stays disabled while this window lives and is re-enabled after the event loop
		// ends, even when an exception stopped construction, because that call sits outside the
		// try.
		parent.setEnabled(false);

		try {
			display = Display.getDefault();

			shell = new Shell (parent, SWT.BORDER | SWT.CLOSE);
			cursor = new Cursor(display, SWT.CURSOR_HAND);
			final Monitor[] primary = display.getMonitors();

			shell.setLayout(new GridLayout(1, false));
			shell.setSize(888, 699);

			// Centres the window on the first monitor and clamps it to the monitor origin when the
			// monitor is smaller; on a 1920 pixel wide monitor the horizontal offset is
			// (1920-888)/2 = 516. Despite its name, top holds the horizontal position and left the
			// vertical one.
			final int top = primary[0].getBounds().x + Math.max(0, (primary[0].getBounds().width-888)/2);
			final int left = primary[0].getBounds().y + Math.max(0, (primary[0].getBounds().height-699)/2);
			shell.setBounds(top, left, 888, 699);

			shell.setBackground(new Color(display, new RGB(255, 128, 64)));
			shell.setText(title);

			Composite listComposite = new Composite(shell, SWT.NONE);
			listComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
			listComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			GridLayout layout = new GridLayout();
			layout.numColumns = 1;
			listComposite.setLayout(layout);

			tableGroup = new Group(listComposite, SWT.NONE);
			tableGroup.setLayout(new GridLayout(1, false));
			tableGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			tableGroup.setText("");

			// SWT.CHECK adds a checkbox to every row, and SWT.SINGLE allows one selected row at a
			// time.
			table = new Table(tableGroup, SWT.SINGLE | SWT.CHECK | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
			GridData gd = new GridData(GridData.FILL_BOTH);
			table.setLayoutData(gd);
			table.setBackground(new Color(display, new RGB(255, 255, 208)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			TableColumn column[] = new TableColumn[columnDefs.size()];

			for (int i = 0; i < column.length; i++) {
				final int index = i;
				// Numeric types, recognised by an int or num prefix, are right aligned; every
				// other column is left aligned.
				column[i] = new TableColumn(table,((((String[]) columnDefs.get(i))[3].startsWith("int")) || (((String[]) columnDefs.get(i))[3].startsWith("num"))) ? SWT.RIGHT : SWT.LEFT);
				column[i].setResizable(true);
				column[i].setText(((String[])columnDefs.get(i))[2]);
				// The columns share 828 pixels evenly, e.g. 92 each for nine columns, until
				// packColumns sizes them to their content.
				column[i].setWidth(828/column.length);
				// The tooltip reflects dir as it is at this moment and is not updated afterwards.
				column[i].setToolTipText((dir == SWT.UP ? "順向" : "逆向")+"排序");

				// Each column gets its own sort listener bound to its index.
				SortProgressListener4 sortListener = new SortProgressListener4(this, index);
				column[i].addListener(SWT.Selection, sortListener);
			}
			table.setSortColumn(column[0]);
			table.setSortDirection(SWT.UP);

			table.setFont(Bootstrap.userSession.getFont(12));
			table.setHeaderVisible(true);
			table.setLinesVisible(true);

			// Filling of virtual items, cell clicks and row height are each handled by a separate
			// listener that reads this object's fields.
			table.addListener(SWT.SetData, new VirtualItemListener2(this));
			table.addListener(SWT.MouseDown, new CellClickListener2(this));
			table.addListener(SWT.MeasureItem, new RowHeightListener14(this));

			buttonGroup = new Group(listComposite, SWT.NONE);
			buttonGroup.setLayout(new GridLayout(5, false));
			buttonGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			buttonGroup.setText("");

			final Button rangeButton = new Button(buttonGroup, SWT.PUSH | SWT.BORDER | SWT.LEFT);
			rangeButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			rangeButton.setFont(Bootstrap.userSession.getFont(10));
			rangeButton.setImage(Bootstrap.displayState.imageByName("Range"));
			rangeButton.setText("顯示範圍設定");
			rangeButton.setCursor(cursor);
			// The range button receives the key column pairs built above.
			rangeButton.addSelectionListener(new FilterBuildListener(this, products));

			final Button fastButton = new Button(buttonGroup, SWT.PUSH | SWT.BORDER | SWT.LEFT);
			fastButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			fastButton.setFont(Bootstrap.userSession.getFont(10));
			fastButton.setImage(Bootstrap.displayState.imageByName("Fast"));
			fastButton.setText("現在油價");
			fastButton.setCursor(cursor);
			fastButton.addSelectionListener(new InfoDialogListener(this));

			final Button priceButton = new Button(buttonGroup, SWT.PUSH | SWT.BORDER | SWT.LEFT);
			priceButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			priceButton.setFont(Bootstrap.userSession.getFont(10));
			priceButton.setImage(Bootstrap.displayState.imageByName("Price"));
			priceButton.setText("直接設定油價");
			priceButton.setCursor(cursor);
			priceButton.addSelectionListener(new PriceSetSelectionListener(this));

			final Button clearButton = new Button(buttonGroup, SWT.PUSH | SWT.BORDER | SWT.LEFT);
			clearButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			clearButton.setFont(Bootstrap.userSession.getFont(10));
			clearButton.setImage(Bootstrap.displayState.imageByName("Clear"));
			clearButton.setText("清除過期資料");
			clearButton.setCursor(cursor);
			clearButton.addSelectionListener(new ClearExpiredListener(this));

			final Button jobButton = new Button(buttonGroup, SWT.PUSH | SWT.BORDER | SWT.LEFT);
			jobButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			jobButton.setFont(Bootstrap.userSession.getFont(10));
			jobButton.setImage(Bootstrap.displayState.imageByName("Clock"));
			jobButton.setText("執行調價");
			jobButton.setCursor(cursor);
			jobButton.addSelectionListener(new PriceRefreshListener(this));

			// The eight labels and eight images are matched by position; each item gets its own
			// toolbar so the grid layout spaces them evenly.
			final String toolbarItem[] = {"整理", "上頁", "下頁", "最前端", "最末端", "新增", "刪除", "離開"};

			final Image toolbarImage[] = {
					Bootstrap.displayState.imageByName("Reflush"), Bootstrap.displayState.imageByName("Page_up"), Bootstrap.displayState.imageByName("Page_down"), Bootstrap.displayState.imageByName("Page_top"), Bootstrap.displayState.imageByName("Page_bott"),
					Bootstrap.displayState.imageByName("Plus"), Bootstrap.displayState.imageByName("Delete24"), Bootstrap.displayState.imageByName("Quit") };
			Composite toolbarComposite = new Composite(shell, SWT.NONE);
			toolbarComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			toolbarComposite.setLayout(new GridLayout(toolbarItem.length, true));
			toolbarComposite.addPaintListener(new GradientPainter3(this));

			ToolBar toolBar[] = new ToolBar[toolbarItem.length];
			for (int p = 0; p < toolBar.length; p++) {
				toolBar[p] = new ToolBar (toolbarComposite, SWT.FLAT);
				toolBar[p].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
				toolBar[p].setFont(Bootstrap.userSession.getFont(12));
				toolBar[p].setBackground(new Color(display, new RGB(255, 128, 0)));
				toolBar[p].setCursor(cursor);
				ToolItem toolitem = new ToolItem(toolBar[p], SWT.PUSH);
				toolitem.setText(toolbarItem[p]);
				toolitem.setImage(toolbarImage[p]);
				// Each action listener receives the whole toolbar array, the labels, its own item
				// and the window title.
				toolitem.addSelectionListener(new ToolBarActionListener13(this, toolBar, toolbarItem, toolitem, title));
			}
			shell.addListener(SWT.Traverse, new ButtonEventFilter(this));

			shell.open();
			// The first refresh runs after open, so the table has real bounds when packColumns
			// measures the visible rows.
			refreshTable();

			// This loop keeps the constructor running until the shell is disposed, so the caller
			// resumes only once the window is closed.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch ()) display.sleep ();
			}
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
		}
		parent.setEnabled(true);
	}

	final void packColumns(Table table) {
		for (TableColumn col : table.getColumns()) {
			col.pack();
		}
		visibleRows = (table.getBounds().height-table.getHeaderHeight()+table.getItemHeight()-1)/(table.getItemHeight()+table.getGridLineWidth());
	}

	/**
	 * Rebuilds every item from rows, colours the highlighted cells, positions the view and shows
	 * the row count in the group title.
	 */
	final void refreshTable() {
		table.removeAll();
		// Redraw is suspended while the items are created and turned back on once all of them
		// exist.
		table.setRedraw(false);
		for (int i = 0; i < rows.size(); i++) {
			TableItem row = new TableItem(table, SWT.NONE);
			row.setText((String[])rows.get(i));
			for (int j = 0; j < table.getColumnCount(); j++) {
				// With no highlight list every cell is coloured; otherwise column j is coloured
				// only when @j@ appears in the list.
				if ((highlightColumns.length()==0) || ((highlightColumns.length() > 0) && highlightColumns.contains("@"+j+"@"))) {
					row.setBackground(j, new Color(display, new RGB(187, 255, 187)));
				}
			}
		}

		table.setRedraw(true);
		if (firstLoad) {
			// The first refresh jumps to the last row, or to 0 for an empty result; later
			// refreshes keep topIndex as it was left.
			topIndex = ((rows.size() > 0) ? rows.size()-1 : 0);
			firstLoad = false;
		}
		table.setTopIndex(topIndex);
		table.setSelection(topIndex);
		// Columns are packed only after the items exist, so widths fit the data.
		packColumns(table);
		tableGroup.setText("總筆數 "+table.getItemCount());
	}

	/**
	 * Shows a small progress window on the default display, starts LoadThread5 with its bar and
	 * pumps events until that shell is disposed, then returns the rows field. The field is emptied
	 * first, so if nothing replaces it before the shell closes, the result is empty; an exception
	 * is dropped and gives the same result.
	 */
	final Vector loadRows() {
		rows = new Vector();

		try {
			Display display = Display.getDefault();

			Shell shell = new Shell(SWT.BORDER);
			final Monitor[] primary = display.getMonitors();

			shell.setSize(500, 60);

			final int top = primary[0].getBounds().x + Math.max(0, (primary[0].getBounds().width-500)/2);
			final int left = primary[0].getBounds().y + Math.max(0, (primary[0].getBounds().height-60)/2);
			shell.setBounds(top, left, 500, 60);

			shell.setBackground(new Color(this.display, new RGB(64, 128, 128)));
			shell.addPaintListener(new BorderPainter17(this, shell, display));

			final ProgressBar progressBar = new ProgressBar(shell, SWT.HORIZONTAL);
			progressBar.setMinimum(0);
			progressBar.setMaximum(100);
			progressBar.setSelection(0);
			progressBar.setBounds(6, 6, 488, 48);

			progressBar.addPaintListener(new ProgressTextPainter18(this, progressBar, display));

			new LoadThread5(this, display, progressBar, shell).start();

			shell.setActive();
			shell.open();

			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) display.sleep();
			}
		} catch (Exception e) {
		}
		return rows;
	}

	/**
	 * Counts the matching rows first so the bar can show a percentage, then reads them ordered by
	 * the key columns and formats each cell according to its definition's type.
	 */
	final Vector queryRows(ProgressBar progressBar) {
		Vector rows = new Vector();

		SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		SimpleDateFormat fd = new SimpleDateFormat("yyyy/MM/dd");
		f.setTimeZone(TimeZone.getTimeZone("GMT+8"));

		Statement st = null;
		try {
			st = conn.createStatement();
			// whereClause is inserted verbatim into both queries.
			String subList = (whereClause.length()==0) ? " " : " where "+whereClause;
			int totalCnt = 0;
			ResultSet rs = st.executeQuery("SELECT count(*) FROM "+tableName+subList);
			if(rs.next()) {
				totalCnt = rs.getInt(1);
			}
			rs.close();

			int cnt = 0;
			String orderList = " order by ";
			for (int i = 0; i < keyFields.size(); i++) {
				String[] keyInfo = (String[])keyFields.get(i);
				orderList += keyInfo[1]+",";
			}
			if (orderList.endsWith(",")) orderList = orderList.substring(0, orderList.length()-1);

			rs = st.executeQuery("select * from "+tableName+subList+orderList);
			while (rs.next()) {
				// A zero count skips progress updates; otherwise the 37th of 200 rows sets the bar
				// to 37*100/200 = 18.
				if (totalCnt > 0) {
					cnt++;
					progressBar.setSelection(cnt*100/totalCnt);
				}

				String[] row = new String[columnDefs.size()];
				for (int i = 0; i < columnDefs.size(); i++) {
					String[] columnDef = (String[])columnDefs.get(i);
					// Slot 5 gives the number of decimal places; an empty slot means 0.
					int fraction = (columnDef[5].length()>0) ? Integer.valueOf(columnDef[5]) : 0;
					if (columnDef[3].startsWith("numeric")) {
						Double value = rs.getDouble(i+1);
						row[i] = DataUtil.formatDecimal(value, fraction);
					} else if (((String[])columnDefs.get(i))[3].startsWith("timestamp")) {
						try {
							// Timestamps are formatted in GMT+8 and cut to 19 characters; a null
							// value makes format throw, which leaves the cell empty.
							String dt = f.format(rs.getTimestamp(i+1));
							row[i] = (dt.length() >= 19) ? dt.substring(0, 19) : dt;
						} catch (Exception e2) {
							row[i] = "";
						}
					} else if (((String[])columnDefs.get(i))[3].equals("date")) {
						try {
							// Only the exact type date matches here, and this format uses the
							// default time zone; a null date also leaves the cell empty.
							String dt = fd.format(rs.getDate(i+1));
							row[i] = (dt.length() >= 10) ? dt.substring(0, 10) : dt;
						} catch (Exception e2) {
							row[i] = "";
						}
					} else {
						// Any other type is read as text, decoded with the server encoding fetched
						// in the constructor.
						row[i] = DbUtil.getStringByIndex(rs, i+1, encoding);
					}
				}
				rows.addElement(row);
			}
			rs.close();
		} catch(Exception e) {
			// On an error, the rows read so far are still returned.
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
		} finally {
			try {
				st.close();
			} catch(Exception se) {
			}
		}
		return rows;
	}

	/**
	 * Writes table row rowIndex back to the database. Returns 1 when the row was written, 0 when
	 * its key was changed to one already present, and -1 after a rollback on any exception.
	 */
	final int updateRow(int rowIndex) {
		int result = 0;
		Statement st = null;
		try {
			st = conn.createStatement();
			boolean isKeyDifferent = false;
			for (int k = 0; k < keyFields.size(); k++) {
				String[] keyInfo = (String[])keyFields.get(k);
				int columnIndex = Integer.valueOf(((String[])keyFields.get(k))[8]);
				// Slot 10 takes the key as it now appears in the table and is compared with slot
				// 9, the key that the update locates the row by.
				keyInfo[10] = table.getItem(rowIndex).getText(columnIndex);
				keyFields.set(k, keyInfo);
				if (!keyInfo[9].equals(keyInfo[10])) {
					isKeyDifferent = true;
				}
			}
			boolean keyExists = false;
			// A changed key is first checked against existing rows, so an edit cannot take over
			// another row's key; an unchanged key skips the check.
			if (isKeyDifferent) {
				String keyList = " where ";
				for (int k = 0; k < keyFields.size(); k++) {
					String[] keyInfo = (String[])keyFields.get(k);
					keyList += keyInfo[1]+"=? and ";
				}
				// Cutting four characters removes the trailing and along with its space, leaving
				// one space before the end.
				if (keyList.endsWith("and ")) keyList = keyList.substring(0, keyList.length()-4);
				PreparedStatement keyQuery = conn.prepareStatement("SELECT * FROM "+tableName+" "+keyList);
				for (int k = 0; k < keyFields.size(); k++) {
					String[] keyInfo = (String[])keyFields.get(k);
					bindColumnValue(keyQuery, k+1, keyInfo, keyInfo[10]);
				}
				ResultSet rs = keyQuery.executeQuery();
				keyExists = rs.next();
				rs.close();
				keyQuery.close();
			}
			if (!keyExists) {
				PreparedStatement statement = conn.prepareStatement(updateSql);

				for (int j = 0; j < table.getColumnCount(); j++) {
					String fieldValue = table.getItems()[rowIndex].getText(j);
					// validate hour and minute fields
					if ((j == 1) || (j == 2)) {
						// Columns 1 and 2 hold the hour and minute as two-character text; any
						// other length, an hour of 24 or more, or a minute of 60 or more becomes
						// 00, so 7 and 25 both become 00 as hours. The comparison is by string,
						// which matches numeric order for two digits.
						if (fieldValue.length()!=2) {
							fieldValue = "00";
						}
						if ((j == 1) && fieldValue.compareTo("24") >= 0) {
							fieldValue = "00";
						}
						if ((j == 2) && fieldValue.compareTo("60") >= 0) {
							fieldValue = "00";
						}
					}
					String columnDef[] = (String[])columnDefs.get(j);
					String fieldType = columnDef[3];
					int fraction = Integer.valueOf(columnDef[5]);

					// int, smallint and double types are all bound as integers, with empty text
					// taken as 0.
					if (fieldType.startsWith("int") || fieldType.startsWith("smallint") || fieldType.startsWith("double")) {
						statement.setInt(j+1, Integer.valueOf((fieldValue.length()==0) ? "0" : fieldValue));
					} else if (fieldType.startsWith("numeric")) {
						statement.setDouble(j+1, DataUtil.roundTo(Double.valueOf((fieldValue.length()==0) ? "0" : fieldValue), fraction));
					} else if (fieldType.startsWith("timestamp")) {
						// A timestamp shorter than 19 characters is replaced by the current date
						// and time; slashes become dashes so Timestamp.valueOf can parse it.
						if (fieldValue.length()>=19) {
							statement.setTimestamp(j+1, Timestamp.valueOf(fieldValue.substring(0, 19).substring(0, 19).replace("/", "-")));
						} else {
							statement.setTimestamp(j+1, Timestamp.valueOf(DataUtil.getDateTime().replace("/", "-")));
						}
					} else if (((String[])columnDefs.get(j))[3].startsWith("date")) {
						// A date must be exactly 10 characters; otherwise today's date is written.
						if (fieldValue.length()==10) {
							statement.setDate(j+1, Date.valueOf(fieldValue.replace("/", "-")));
						} else {
							statement.setDate(j+1, Date.valueOf(DataUtil.getDate().replace("/", "-")));
						}
					} else {
						statement.setString(j+1, fieldValue);
					}
				}

				//  where clause
				for (int k = 0; k < keyFields.size(); k++) {
					// Key parameters follow the column parameters and take the stored key from
					// slot 9, so a row whose key was edited is still found by its original key.
					String[] keyInfo = (String[])keyFields.get(k);
					String keyFieldType = ((String[])keyFields.get(k))[3];
					int keyFraction = Integer.valueOf(((String[])keyFields.get(k))[5]);
					if (keyFieldType.startsWith("int")) {
						statement.setInt(table.getColumnCount()+k+1, Integer.valueOf(keyInfo[9]));
					} else if (keyFieldType.startsWith("numeric")) {
						statement.setDouble(table.getColumnCount()+k+1, DataUtil.roundTo(Double.valueOf(keyInfo[9]), keyFraction));
					} else if (keyFieldType.startsWith("timestamp")) {
						statement.setTimestamp(table.getColumnCount()+k+1, Timestamp.valueOf(keyInfo[9].replace("/", "-")));
					} else if (keyFieldType.startsWith("date")) {
						statement.setDate(table.getColumnCount()+k+1, Date.valueOf(keyInfo[9].replace("/", "-")));
					} else {
						statement.setString(table.getColumnCount()+k+1, keyInfo[9]);
					}
				}
				statement.addBatch();
				// Auto-commit is off only around the batch; turning it back on commits the batch
				// under JDBC rules, and an exception before that point goes to the rollback in the
				// catch.
				conn.setAutoCommit(false);
				statement.executeBatch();
				conn.setAutoCommit(true);
				statement.close();
				result = 1;
			}
		} catch(Exception e) {
			result = -1;
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
			DbUtil.rollback(conn);
		} finally {
			try {
				st.close();
			} catch (Exception e2) {
			}
		}
		return result;
	}

	/**
	 * Inserts a row holding only the key columns, taking one value from newRows per key field in
	 * keyFields order, unless a row with that key already exists. Returns true only when a row was
	 * inserted; a duplicate key or an exception gives false.
	 */
	final boolean insertRow(Vector newRows) {
		boolean result = false;
		Statement st = null;
		try {
			st = conn.createStatement();

			String keyList = " where ";
			for (int i = 0; i < newRows.size(); i++) {
				String[] keyInfo = (String[])keyFields.get(i);
				keyList += keyInfo[1]+"=? and ";
			}
			if (keyList.endsWith("and ")) keyList = keyList.substring(0, keyList.length()-4);
			PreparedStatement keyQuery = conn.prepareStatement("SELECT * FROM "+tableName+" "+keyList);
			for (int i = 0; i < newRows.size(); i++) {
				bindColumnValue(keyQuery, i+1, (String[])keyFields.get(i), (String)newRows.get(i));
			}
			ResultSet rs = keyQuery.executeQuery();
			boolean keyExists = rs.next();
			rs.close();
			keyQuery.close();
			if (!keyExists) {
				String insertSql = "insert into "+tableName+" (";
				String questions = " values (";
				for (int i = 0; i < keyFields.size(); i++) {
					String[] keyInfo = (String[])keyFields.get(i);
					insertSql += keyInfo[1]+",";
					questions += "?,";
				}
				// Both lists are closed by replacing the last comma with a parenthesis.
				if (insertSql.endsWith(",")) insertSql = insertSql.substring(0, insertSql.length()-1)+")";
				if (questions.endsWith(",")) questions = questions.substring(0, questions.length()-1)+")";
				insertSql += questions;

				PreparedStatement statement = conn.prepareStatement(insertSql);
				for (int k = 0; k < newRows.size(); k++) {
					String keyFieldType = ((String[])keyFields.get(k))[3];
					int keyFraction = Integer.valueOf(((String[])keyFields.get(k))[5]);
					if (keyFieldType.startsWith("int")) {
						statement.setInt(k+1, Integer.valueOf((String)newRows.get(k)));
					} else if (keyFieldType.startsWith("numeric")) {
						statement.setDouble(k+1, DataUtil.roundTo(Double.valueOf((String)newRows.get(k)), keyFraction));
					} else if (keyFieldType.startsWith("timestamp")) {
						statement.setTimestamp(k+1, Timestamp.valueOf(((String)newRows.get(k)).replace("/", "-")));
					} else if (keyFieldType.startsWith("date")) {
						statement.setDate(k+1, Date.valueOf(((String)newRows.get(k)).replace("/", "-")));
					} else {
						statement.setString(k+1, (String)newRows.get(k));
					}
				}
				statement.addBatch();
				conn.setAutoCommit(false);
				statement.executeBatch();
				conn.setAutoCommit(true);
				statement.close();
				result = true;
			}
		} catch(Exception e) {
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
			DbUtil.rollback(conn);
		} finally {
			try {
				st.close();
			} catch (Exception e2) {
			}
		}
		return result;
	}

	/**
	 * Deletes every row whose key matches one of the filters; each filter holds key values in
	 * keyFields order. All deletes run as one batch, so an empty list runs an empty batch and
	 * still returns true.
	 */
	final boolean deleteRows(Vector filters) {
		boolean result = false;
		try {
			String deleteSql = "delete from "+tableName+" where ";
			for (int i = 0; i < keyFields.size(); i++) {
				String[] keyInfo = (String[])keyFields.get(i);
				deleteSql += keyInfo[1]+"=? and ";
			}
			if (deleteSql.endsWith("and ")) deleteSql = deleteSql.substring(0, deleteSql.length()-4);
			PreparedStatement statement = conn.prepareStatement(deleteSql);
			for (int i = 0; i < filters.size(); i++) {
				for (int j = 0; j < ((String[])filters.get(i)).length; j++) {
					String keyFieldType = ((String[])keyFields.get(j))[3];
					int keyFraction = Integer.valueOf(((String[])keyFields.get(j))[5]);
					if (keyFieldType.startsWith("int")) {
						statement.setInt(j+1, Integer.valueOf(((String[])filters.get(i))[j]));
					} else if (keyFieldType.startsWith("numeric")) {
						statement.setDouble(j+1, DataUtil.roundTo(Double.valueOf(((String[])filters.get(i))[j]), keyFraction));
					} else if (keyFieldType.startsWith("timestamp")) {
						statement.setTimestamp(j+1, Timestamp.valueOf(((String[])filters.get(i))[j].replace("/", "-")));
					} else if (keyFieldType.startsWith("date")) {
						statement.setDate(j+1, Date.valueOf(((String[])filters.get(i))[j].replace("/", "-")));
					} else {
						statement.setString(j+1, ((String[])filters.get(i))[j]);
					}
				}
				statement.addBatch();
			}
			conn.setAutoCommit(false);
			statement.executeBatch();
			conn.setAutoCommit(true);
			statement.close();
			result = true;
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
			DbUtil.rollback(conn);
		}
		return result;
	}

	/**
	 * Deletes schedule rows already marked Y whose scheduled moment is not after now. The current
	 * date-time is cut to 16 characters with colons and spaces removed, so it compares as a single
	 * string with the joined date, hour and minute columns.
	 */
	final boolean deleteExpired() {
		boolean result = false;
		try {
			final Statement st = conn.createStatement();
			String today = DataUtil.getDateTime().substring(0,16).replace(":", "").replace(" ", "");
			String deleteSql = "delete from "+tableName+" where mark='Y' and (effect_date||effect_hour||effect_min)<='"+today+"'";
			st.executeUpdate(deleteSql);
			result = true;
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
		}
		return result;
	}

	/**
	 * Applies each due row by setting the product's price and marking the schedule row executed
	 * with the current time. Each applied row adds a line of product and price to the returned
	 * note. Rows are String arrays in column order.
	 */
	final String applyScheduledPrices(Vector rows) {
		String note = "設定油價如下 :\n\n";
		try {
			final PreparedStatement priceUpdate = conn.prepareStatement("update product set price=? where product_id=?");
			final String today = DataUtil.getDateTime().substring(0,16);
			final PreparedStatement markUpdate = conn.prepareStatement("update "+tableName+" set mark='Y',exe_time='"+today+"' where effect_date=? and effect_hour=? and effect_min=? and product_id=?");
			for (int i = 0; i < rows.size(); i++) {
				final String effDate = ((String[])rows.get(i))[0];
				final String effHour = ((String[])rows.get(i))[1];
				final String effMin = ((String[])rows.get(i))[2];
				final String prodId = ((String[])rows.get(i))[3];
				final String priceStr = ((String[])rows.get(i))[4];
				// An empty price becomes 0, which fails the 10.0 floor below.
				final double price = (priceStr.length()==0) ? 0 : DataUtil.roundTo(Double.valueOf(priceStr), 1);
				final String mark = ((String[])rows.get(i))[5].toUpperCase();
				final String exeTime = ((String[])rows.get(i))[6];
				// A row applies only when its date plus HH:mm is no later than now by string
				// comparison, its price is at least 10.0, its mark is not Y in either case, it has
				// a product and it has no execution time.
				if ((effDate+" "+effHour+":"+effMin).compareTo(today) <= 0 && price >= 10.0 && !mark.equals("Y") && prodId.length()>0 && exeTime.length()==0) {
					priceUpdate.setDouble(1, price);
					priceUpdate.setString(2, prodId);
					priceUpdate.executeUpdate();
					// The first four column definitions bind the key values, so each one is
					// converted to its column's type.
					bindColumnValue(markUpdate, 1, (String[])columnDefs.get(0), effDate);
					bindColumnValue(markUpdate, 2, (String[])columnDefs.get(1), effHour);
					bindColumnValue(markUpdate, 3, (String[])columnDefs.get(2), effMin);
					bindColumnValue(markUpdate, 4, (String[])columnDefs.get(3), prodId);
					markUpdate.executeUpdate();
					note += prodId+" "+price+"\n\n";
				}
			}
		} catch (Exception e) {
			// An exception stops the loop, and the note still lists the rows applied before it.
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
		}
		return note;
	}

	/**
	 * Binds one value according to the definition's type prefix: numeric values are rounded to the
	 * slot 5 decimal places (0 when empty), and slashes become dashes for date and timestamp
	 * parsing. A value that fails to parse throws to the caller.
	 */
	private void bindColumnValue(PreparedStatement statement, int index, String[] columnDef, String value) throws Exception {
		String fieldType = columnDef[3];
		int fraction = (columnDef[5].length()>0) ? Integer.valueOf(columnDef[5]) : 0;
		if (fieldType.startsWith("int")) {
			statement.setInt(index, Integer.valueOf(value));
		} else if (fieldType.startsWith("numeric")) {
			statement.setDouble(index, DataUtil.roundTo(Double.valueOf(value), fraction));
		} else if (fieldType.startsWith("timestamp")) {
			statement.setTimestamp(index, Timestamp.valueOf(value.replace("/", "-")));
		} else if (fieldType.startsWith("date")) {
			statement.setDate(index, Date.valueOf(value.replace("/", "-")));
		} else {
			statement.setString(index, value);
		}
	}

	/**
	 * Lists the id, the name and the price rounded to one decimal for each product of class 101;
	 * names are decoded with the legacy charset from settings.
	 */
	final String currentPriceReport() {
		String note = "現在油價\n\n";
		Statement st = null;
		try {
			st = conn.createStatement();
			SystemSettings so = Bootstrap.settings;
			String encoding = so.legacyCharset;

			ResultSet rs = st.executeQuery("SELECT * FROM product where class='101' order by class,product_id");
			while (rs.next()) {
				String prodId = rs.getString("product_id");
				String name = DbUtil.getStringByName(rs, "name", encoding);
				double price = DataUtil.roundTo(rs.getDouble("price"), 1);
				note += prodId+" "+name+" "+price+"\n\n";
			}
			rs.close();
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
		} finally {
			try {
				st.close();
			} catch (Exception se) {
			}
		}
		return note;
	}

	/**
	 * Returns pairs of id(name) and price text for each class 101 product with a non-empty id, in
	 * the same order as the report.
	 */
	final Vector loadProducts() {
		Vector products = new Vector();
		Statement st = null;
		try {
			st = conn.createStatement();
			SystemSettings so = Bootstrap.settings;
			String encoding = so.legacyCharset;

			ResultSet rs = st.executeQuery("SELECT * FROM product where length(product_id)>0 and class='101' order by class,product_id");
			while (rs.next()) {
				String prodId = rs.getString("product_id");
				String name = DbUtil.getStringByName(rs, "name", encoding);
				double price = DataUtil.roundTo(rs.getDouble("price"), 1);
				products.addElement(new String[]{prodId+"("+name+")", String.valueOf(price)});
			}
			rs.close();
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
		} finally {
			try {
				st.close();
			} catch (Exception se) {
			}
		}
		return products;
	}

	/**
	 * Sets each product's price from pairs of id and price text, in order; the first failure stops
	 * the loop and returns false, and an empty list returns true.
	 */
	final boolean updatePrices(Vector products) {
		boolean result = false;
		PreparedStatement st = null;
		try {
			st = conn.prepareStatement("update product set price=? where product_id=?");

			for (int i = 0; i < products.size(); i++) {
				String prodId = ((String[])products.get(i))[0];
				String price = ((String[])products.get(i))[1];
				st.setDouble(1, Double.valueOf(price));
				st.setString(2, prodId);
				st.executeUpdate();
			}
			result = true;
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
		} finally {
			try {
				st.close();
			} catch (Exception se) {
			}
		}
		return result;
	}


}
