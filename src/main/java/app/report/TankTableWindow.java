/*
 * Builds and runs the maintenance window for d_tank_mt_table. The constructor loads rows behind a
 * progress popup and lays out a 17-column table: litres, then a raw height column and a difference
 * column for each of eight tanks. It hooks header sorting, click-to-edit cells and a toolbar, then
 * loops until the window closes. The shared rows Vector is read by the SetData listener and
 * refresh, and sorting replaces it. Edits return to the database through saveRow, and
 * computeDeltas refills the difference columns after each rebuild or save.
 */
package app.report;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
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
 * 油槽表資料維護
 */
public final class TankTableWindow extends Thread implements Runnable {

	Shell shell;
	Display display;
	/**
	 * Cursor for ToolBar.
	 */
	private Cursor cursor;
	SwtImageBuffer imageBuffer = new SwtImageBuffer();
	Table table; // d_tank_mt_table
	private Group group;
	/**
	 * Each element is a String[17]: index 0 is qty, odd indexes hold the eight raw heights and
	 * even indexes start empty until computeDeltas fills them.
	 */
	Vector rows;
	/**
	 * Upper bound on how many items one SetData callback fills; resizeColumns recomputes it from
	 * the table height.
	 */
	int rowsPerPage = 22;
	/**
	 * 該SortColumn是若原先是在升序狀態(SWT.UP)就設為降序(SWT.DOWN)，反之亦然。
	 */
	int dir = SWT.UP;

	/**
	 * Rows are loaded before any widget exists, and loadRows blocks in its own event loop until
	 * its popup closes. The constructor does not return until this window is disposed. An
	 * exception while building is printed, and the prompt shell is still re-enabled afterwards.
	 */
	public TankTableWindow(Shell promptShell, String title) {
		rows = loadRows();
		try {

			display = Display.getDefault();
			shell = new Shell(promptShell, SWT.BORDER | SWT.CLOSE |
					SWT.MIN | SWT.MAX);
			cursor = new Cursor(display, SWT.CURSOR_HAND);

			Monitor primary[] = display.getMonitors();
			// The window is 90% by 85% of the first monitor and centred; for 1920×1080 that is
			// 1728×918 at (96, 81).
			final int width = (int) Math.round(0.90 * primary[0].getBounds()
					.width);
			final int height = (int) Math.round(0.85 * primary[0].getBounds()
					.height);
			shell.setLayout(new GridLayout(1, false));
			shell.setSize(width, height);
			int locationX = primary[0].getBounds().x +
					Math.max(0, (primary[0].getBounds().width - width) / 2);
			int locationY = primary[0].getBounds().y +
					Math.max(0, (primary[0].getBounds().height - height) / 2);
			shell.setBounds(locationX, locationY, width, height);
			shell.setBackground(new org.eclipse.swt.graphics.Color(display,
					new org.eclipse.swt.graphics.RGB(255, 128, 64)));
			shell.setText(title + " : d_tank_mt_table");

			final Composite c0 = new Composite(shell, SWT.NONE);
			FillLayout fl0 = new FillLayout(SWT.VERTICAL);
			c0.setLayout(fl0);

			c0.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

			GridLayout gridLayout01 = new GridLayout();
			gridLayout01.numColumns = 1;
			c0.setLayout(gridLayout01);

			group = new Group(c0, SWT.NONE);
			group.setLayout(new GridLayout(1, false));
			GridData gridData2 = new GridData(SWT.FILL, SWT.FILL, false, true);
			group.setLayoutData(gridData2);
			group.setText("");
			group.setEnabled(true);

			final Label descriptionLabel0 = new Label(group, SWT.LEFT);
			descriptionLabel0
					.setText("移動滑鼠點選要修改油槽之對應高度(mm);按<Enter>確認;<Esc>放棄。\n紅色區域為『刻度上下間距』不可更改;藍色為差距若為負數則為異常");
			descriptionLabel0.setForeground(display.getSystemColor
					(SWT.COLOR_DARK_MAGENTA));
			descriptionLabel0.setBackground(group.getBackground());
			descriptionLabel0.setFont(Bootstrap.userSession.getFont(10));

			// VIRTUAL makes the table ask for item text through SetData, which RowRefreshListener
			// answers from rows.
			table = new Table(group, SWT.VIRTUAL |
					SWT.FULL_SELECTION |
					SWT.BORDER |
					SWT.SINGLE);
			GridData gridData01 = new GridData(
					GridData.HORIZONTAL_ALIGN_FILL |
							GridData.VERTICAL_ALIGN_FILL |
							GridData.GRAB_HORIZONTAL |
							GridData.GRAB_VERTICAL);
			table.setLayoutData(gridData01);
			table.setBackground(new Color(display, new RGB(255, 255,
					208)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));

			// The headers mirror the row arrays: litres, then for each tank a named raw column
			// followed by a blank-titled difference column.
			final String NAMES1[] = {"公升數", "第1槽", " ", "第2槽", " ",
					"第3槽", " ", "第4槽", " ", "第5槽", " ", "第6槽", " ",
					"第7槽", " ", "第8槽", " "};
			TableColumn tableColumn[] = new TableColumn[NAMES1.length];
			for (int i = 0; i < tableColumn.length; i++) {
				final int index = i;
				tableColumn[i] = new TableColumn(table, SWT.RIGHT);
				tableColumn[i].setResizable(false); // 固定寬度
				tableColumn[i].setText(NAMES1[i]);
				// The initial width splits the window width minus 60 evenly, e.g. (1728 - 60) / 17
				// = 98; resizeColumns later packs each column to its content.
				tableColumn[i].setWidth((width - 60) / NAMES1.length);

				tableColumn[i].setToolTipText((dir == SWT.UP ? "順向" : "逆向")
						+ "排序");

				// Each header gets its own listener carrying its column index, which the sort uses
				// as its key.
				SortHeaderListener3 listener = new SortHeaderListener3(this,
						index);
				tableColumn[i].addListener(SWT.Selection, listener);
			}
			// Column 0 ascending matches the ascending qty order of queryRows' query, so the first
			// click on that header flips it to descending.
			table.setSortColumn(tableColumn[0]); // 預設依公升數為排序欄
			table.setSortDirection(SWT.UP);

			table.setFont(Bootstrap.userSession.getFont(12));
			table.setHeaderVisible(true);
			table.setLinesVisible(true);

			table.addListener(SWT.SetData, new RowRefreshListener(this));
			final TableEditor editor = new TableEditor(table);
			editor.horizontalAlignment = SWT.LEFT;
			editor.grabHorizontal = true;
			table.addListener(SWT.MouseDown, new CellEditListener9(this,
					editor));

			// Create the ToolBar and the ToolItems
			String TITLES[] = {"整理", "上頁", "下頁", "最前端", "最末端", "轉檔",
					"離開"};
			final Image images[] = {
					Bootstrap.displayState.imageByName("Reflush"),
					Bootstrap.displayState.imageByName("Page_up"),
					Bootstrap.displayState.imageByName("Page_down"),
					Bootstrap.displayState.imageByName("Page_top"),
					Bootstrap.displayState.imageByName("Page_bott"),
					Bootstrap.displayState.imageByName("Excel"),
					Bootstrap.displayState.imageByName("Quit"),};
			final Composite c2 = new Composite(c0, SWT.NONE);
			c2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			c2.setLayout(new GridLayout(TITLES.length, true));
			c2.addPaintListener(new GradientBackgroundPainter21(this));
			ToolBar bar[] = new ToolBar[TITLES.length];
			for (int i = 0; i < bar.length; i++) {
				bar[i] = new ToolBar(c2, SWT.FLAT);
				bar[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP,
						true, true, 1, 1));
				bar[i].setFont(Bootstrap.userSession.getFont(12));
				bar[i].setBackground(new Color(display,
						new RGB(255, 128, 0)));
				bar[i].setCursor(cursor);
				ToolItem item = new ToolItem(bar[i], SWT.PUSH);
				item.setText(TITLES[i]);
				item.setImage(images[i]);
				item.addSelectionListener(new ToolBarSelectionListener7(this,
						bar, TITLES, item));
			}

			shell.addListener(SWT.Traverse, new ClickSuppressListener(this));

			shell.open();
			// refresh runs after open, so the table has its on-screen height when resizeColumns
			// computes rowsPerPage.
			refresh();
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}

		} catch (Exception ex) {
			System.err.println(DbUtil.getClassName() + "." +
					Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + ex);
		}
		promptShell.setEnabled(true);
	}

	/**
	 * A simple method which auto-sizes all the columns in the
	 * given table and recomputes how many rows fit on one page.
	 */
	final void resizeColumns(Table table) {
		for (TableColumn col : table.getColumns()) {
			col.pack();
		}
		// Page size is the body height divided by the row pitch, roughly rounded up; a 600-pixel
		// table with a 30-pixel header, 24-pixel items and 1-pixel grid lines gives (600 - 30 +
		// 23) / 25 = 23.
		rowsPerPage = (table.getBounds().height -
				table.getHeaderHeight() +
				table.getItemHeight() - 1) / (table.getItemHeight() +
						table.getGridLineWidth());
	}

	/**
	 * A refresh method which adds the data to the table.
	 */
	final void refresh() {
		// Clears all items and builds one TableItem per element of rows, so it must run again
		// whenever rows is replaced, as the sort listener does.
		table.removeAll();
		table.setRedraw(false);
		for (int i = 0; i < rows.size(); i++) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText((String[]) rows.get(i));
			/*
			 * ColumnIndex公升數=0 ColumnIndex=1第一槽累計 奇數=原始值 ColumnIndex=2第一槽差距
			 * 偶數=計算值
			 */
			for (int columnIndex = 0; columnIndex < table.getColumnCount();
					columnIndex++) {
				if (columnIndex == 0) {
					item.setFont(columnIndex, Bootstrap.userSession.getFont(12));
					item.setForeground(0, new org.eclipse.swt.graphics.Color
							(display,
									new org.eclipse.swt.graphics.RGB(255, 0, 0)));
				} else if (columnIndex % 2 == 1) {
					item.setForeground(columnIndex, new org.eclipse.swt.graphics
							.Color(display, new org.eclipse.swt.graphics
							.RGB(0, 0, 0)));
				} else {
					item.setFont(columnIndex, Bootstrap.userSession.getFont(10));
					item.setForeground(columnIndex, new org.eclipse.swt.graphics
							.Color(display, new org.eclipse.swt.graphics
							.RGB(0, 0, 255)));
				}
			}
		}
		computeDeltas(); // 計算差距值
		table.setRedraw(true);
		resizeColumns(table); // auto-size the columns for the data
	}

	final Vector loadRows() {
		// rows is reset to an empty Vector first, so if nothing replaces it before the popup
		// closes, the caller gets an empty table.
		rows = new Vector();
		try {
			final Display display = Display.getDefault();
			final Shell progressShell = new Shell(SWT.BORDER);
			final Monitor primary[] = display.getMonitors();
			final int width = 500;
			final int height = 60;
			progressShell.setSize(width, height);
			int locationX = primary[0].getBounds().x +
					Math.max(0, (primary[0].getBounds().width - width) / 2);
			int locationY = primary[0].getBounds().y +
					Math.max(0, (primary[0].getBounds().height - height) / 2);
			// This is the same centred 500×60 popup as the sort progress, framed by
			// ClientBorderPainter, with ProgressPercentPainter11 on the bar.
			progressShell.setBounds(locationX, locationY, width, height);
			progressShell.setBackground(new Color(this.display,
					new RGB(64, 128, 128)));
			progressShell.addPaintListener(new ClientBorderPainter(this,
					progressShell, display));
			final ProgressBar bar = new ProgressBar(progressShell, SWT.HORIZONTAL);
			bar.setMinimum(0);
			bar.setMaximum(100);
			bar.setSelection(0);
			bar.setBounds(6, 6, 500 - 12, height - 12);
			bar.addPaintListener(new ProgressPercentPainter11(this, bar,
					display));
			ProgressWorkerThread pwt = new ProgressWorkerThread(this,
					display, bar,
					progressShell);
			pwt.start();
			progressShell.setActive();
			progressShell.open();
			// Blocks here until the popup is disposed; exceptions from this setup are swallowed,
			// and whatever rows holds then is returned.
			while (!progressShell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception ex) {
		}
		return rows;
	}

	/**
	 * 讀取d_tank_mt_table要顯示的資料
	 * 
	 * @param bar
	 *            進度條
	 * @return 載入資料列
	 */
	static Vector queryRows(ProgressBar bar) {
		Vector rowVector = new Vector();
		if (Bootstrap.getReportConnection() == null) {
			return rowVector;
		}
		Statement stmt = null;
		try {
			stmt = Bootstrap.getReportConnection().createStatement();
			ResultSet rs = null;
			int count = 0, index = 0;
			// Counting first lets the bar show a percentage: with 200 rows, the 51st row read sets
			// (100 × 50) / 200 = 25, and the count > 0 check avoids dividing by zero.
			rs = stmt.executeQuery("SELECT count(*) " +
					"FROM d_tank_mt_table");
			if (rs.next()) {
				count = rs.getInt(1);
			}
			rs.close();
			rs = stmt.executeQuery("select * from d_tank_mt_table order by " +
					"qty");
			while (rs.next()) {
				if (count > 0) {
					bar.setSelection((100 * index++) / count);
				}
				int qty = rs.getInt("qty");
				int high1 = rs.getInt("high1");
				int high2 = rs.getInt("high2");
				int high3 = rs.getInt("high3");
				int high4 = rs.getInt("high4");
				int high5 = rs.getInt("high5");
				int high6 = rs.getInt("high6");
				int high7 = rs.getInt("high7");
				int high8 = rs.getInt("high8");

				// Raw heights go to odd indexes 1–15 and even indexes stay empty for
				// computeDeltas, matching the 17 table columns.
				String row[] = new String[17];
				row[0] = String.valueOf(qty);
				row[1] = String.valueOf(high1);
				row[2] = "";
				row[3] = String.valueOf(high2);
				row[4] = "";
				row[5] = String.valueOf(high3);
				row[6] = "";
				row[7] = String.valueOf(high4);
				row[8] = "";
				row[9] = String.valueOf(high5);
				row[10] = "";
				row[11] = String.valueOf(high6);
				row[12] = "";
				row[13] = String.valueOf(high7);
				row[14] = "";
				row[15] = String.valueOf(high8);
				row[16] = "";

				rowVector.addElement(row);
			}
			rs.close();
		} catch (Exception ex) {
			System.err.println(DbUtil.getClassName() + "." +
					Thread.currentThread().getStackTrace()[1].getMethodName()
					+ "  : " + ex);
		} finally {
			try {
				stmt.close();
			} catch (Exception ex0) {
			}
		}
		return rowVector;
	}

	/**
	 * Writes the eight raw heights of the edited row and of the row after it back by qty, then
	 * recomputes the differences.
	 */
	final void saveRow(int rowNumber) {
		try {
			Statement stmt =
					Bootstrap.getReportConnection().createStatement();
			// On the last row, table.getItem(rowNumber + 1) throws; the outer catch swallows it
			// after the first update, and computeDeltas still runs.
			for (int i = rowNumber; i <= rowNumber + 1; i++) {
				TableItem item = table.getItem(i); // 公升數
				String qty_MLs = item.getText(0);
				String sqlString = "update d_tank_mt_table set ";
				// Builds e.g. "update d_tank_mt_table set high1=1200,high2=0,...,high8=95 where
				// qty=500". The comma is added only for j up to 7, so none follows high8, and an
				// empty cell is written as 0.
				for (int j = 1; j <= 8; j++) {
					int high_mmsString = Integer.valueOf("0" + item
							.getText(2 * j - 1)); // 奇數=原始値
					sqlString += ("high" + j + "=" + high_mmsString);
					if (j <= 7) {
						sqlString += ",";
					}
				}
				sqlString += " where qty=" + qty_MLs;
				try {
					stmt.executeUpdate(sqlString);
				} catch (Exception ex) {
					System.err.println(DbUtil.getClassName() + "." +
							Thread.currentThread().getStackTrace()[1]
									.getMethodName()
							+ "  : " + ex);
				}
			}
			try {
				stmt.close();
			} catch (Exception ex0) {
			}
		} catch (Exception ex) {
		}
		computeDeltas(); // 計算差距值
	}

	/**
	 * For every row after the first, each tank's difference column 2j gets that row's raw height
	 * in column 2j−1 minus the previous row's, with blank cells read as 0; the first row's
	 * difference cells are left as they are.
	 */
	private void computeDeltas() {
		/*
		 * ColumnIndex公升數=0 ColumnIndex=1第一槽累計 奇數=原始値 ColumnIndex=2第一槽差距
		 * 偶數=計算値
		 */
		for (int i = 1; i < table.getItemCount(); i++) {
			// 上一列
			final int h_qty[] = new int[9];
			// 現列
			final int h_qty1[] = new int[9];
			TableItem above = table.getItem(i - 1), current = table.getItem
					(i);
			for (int j = 1; j <= 8; j++) {
				h_qty[j] = Integer.valueOf("0" + above
						.getText(2 * j - 1)); // 上列之原始値
			}
			for (int j = 1; j <= 8; j++) {
				h_qty1[j] = Integer.valueOf("0" +
						current.getText(2 * j - 1)); // 現値
			}
			for (int j = 1; j <= 8; j++) {
				// A zero current height blanks the difference instead. E.g. a previous 1200 and a
				// current 1250 in tank 3 put 50 in column 6, while a current 0 leaves column 6
				// empty.
				if (h_qty1[j] == 0) { // 若現値為零，差値欄留空
					current.setText(j << 1, ""); // 差値
				} else {
					current.setText(j << 1, (h_qty1[j] - h_qty[j]) +
							""); // 差値
				}
			}
		}
	}
}
