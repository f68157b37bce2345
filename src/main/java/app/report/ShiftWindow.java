/*
 * Builds and runs the shift-handover window: the constructor loads island and tank data from the
 * main database connection, lays out a shift table, an inventory table and a four-button bar, then
 * runs the SWT event loop itself until the shell is disposed. The vectors shiftRows and
 * inventoryRows are shared with the SetData listeners, which copy them into table items, and with
 * ToolButtonListener, which reloads them. The static query helpers each open a statement, print
 * failures to standard error and close the statement in finally. The flags shiftInProgress and
 * timeReached gate the handover buttons.
 */
package app.report;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import app.graphics.SwtImageBuffer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * It extends Thread, but the shown work all happens in the constructor, which does not return
 * until the window is closed.
 */
public final class ShiftWindow extends Thread implements Runnable {
	Shell mainShell;
	Display display;
	private Cursor cursor;
	Table table;
	Table inventoryTable;
	SwtImageBuffer painter = new SwtImageBuffer();
	Vector shiftRows;
	Vector inventoryRows;
	/**
	 * How many shift rows one SetData event fills; see ShiftTableDataListener.
	 */
	int pageSize = 20;
	Group shiftGroup;
	private Group inventoryGroup;
	/**
	 * shiftFrom and shiftTo come from elements 1 and 2 of DbUtil.getShiftRange; when they are
	 * equal the browse button is disabled.
	 */
	String shiftFrom;
	String shiftTo;
	Label shiftLabel;
	/**
	 * Set true only by the start button after confirmation; while true, the reload and start
	 * buttons show an error instead of acting.
	 */
	boolean shiftInProgress = false;
	boolean active = true;
	/**
	 * The start button refuses to begin a handover until this is true.
	 */
	boolean timeReached = false;
	/**
	 * Filled from DbUtil.getShiftTimes by isNearShiftTime the first time it finds the vector
	 * empty.
	 */
	private Vector timeTable = new Vector();

	/**
	 * Without a main connection only an error box is shown and no window is built; otherwise the
	 * data is loaded before any widget exists so the initial items can be created straight from
	 * the vectors.
	 */
	public ShiftWindow(Shell parentShell) {
		MessageBox messageBox;
		if (Bootstrap.getMainConnection() == null) {
			messageBox = new MessageBox(parentShell, SWT.ICON_ERROR | SWT.OK);
			messageBox.setMessage("3S資料庫無法開啟!!");
			messageBox.open();
		} else {
			String[] shiftBounds = DbUtil.getShiftRange();
			this.shiftFrom = shiftBounds[1];
			this.shiftTo = shiftBounds[2];
			// shiftRows depends on shiftFrom, so the shift range must be read first.
			this.shiftRows = loadShiftSales(this.shiftFrom);
			this.inventoryRows = buildInventoryRows();

			try {
				this.display = Display.getDefault();
				this.mainShell = new Shell(parentShell, SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.BORDER);
				this.cursor = new Cursor(this.display, SWT.CURSOR_HAND);
				Monitor[] monitors = this.display.getMonitors();
				this.mainShell.setLayout(new GridLayout(1, false));
				this.mainShell.setSize(1024, 688);
				// center the window on the first monitor
				int left = monitors[0].getBounds().x
						+ Math.max(0, (monitors[0].getBounds().width - 1024) / 2);
				int top = monitors[0].getBounds().y
						+ Math.max(0, (monitors[0].getBounds().height - 688) / 2);
				this.mainShell.setBounds(left, top, 1024, 688);
				this.mainShell.setBackground(new Color(this.display, new RGB(
						255, 128, 64)));
				StringBuilder titleText = new StringBuilder(
						"交接班作業 (").append(Bootstrap.settings.checkIsland)
						.append(") | 自助加油島 : ");
				// An empty route shows a fixed placeholder; otherwise each '@' in the route
				// becomes a space.
				if (Bootstrap.settings.assistTxtRoute.length() == 0) {
					titleText.append("無");
				} else {
					titleText.append(
							Bootstrap.settings.assistTxtRoute.replace("@", " "));
				}

				this.mainShell.setText(titleText.toString());
				Composite content = new Composite(this.mainShell, SWT.NONE);
				content.setLayoutData(new GridData(GridData.FILL_BOTH));
				content.setLayout(new GridLayout(1, true));
				this.shiftGroup = new Group(content, SWT.NONE);
				this.shiftGroup.setLayout(new GridLayout(1, false));
				this.shiftGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
				this.shiftGroup.setText(DataUtil.getDateTime());
				this.shiftGroup.setEnabled(true);
				this.shiftLabel = new Label(this.shiftGroup, SWT.CENTER);
				this.shiftLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
						false, 1, 1));
				this.shiftLabel.setForeground(this.display
						.getSystemColor(SWT.COLOR_DARK_RED));
				this.shiftLabel.setBackground(this.shiftGroup.getBackground());
				this.shiftLabel.setFont(Bootstrap.userSession.getFont(14));
				StringBuilder labelText = new StringBuilder("班別").append(
						this.shiftFrom).append(" -> ").append(this.shiftTo)
						.append(" ");
				// shiftInProgress is still false at this point, so the label always starts in the
				// waiting state.
				String stateText;
				if (this.shiftInProgress) {
					stateText = "交班中";
				} else {
					stateText = "等待中";
				}

				this.shiftLabel.setText(labelText.append(stateText).toString());
				// The table is VIRTUAL, yet items are created eagerly below; the SetData listener
				// rewrites their text from shiftRows whenever SWT asks.
				this.table = new Table(this.shiftGroup, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
				GridData tableData = new GridData(GridData.FILL_BOTH);
				this.table.setLayoutData(tableData);
				this.table.setBackground(new Color(this.display, new RGB(255,
						255, 208)));
				this.table.setForeground(this.display.getSystemColor(SWT.COLOR_BLACK));
				String[] headers = new String[] { "島別", "槍數", "槍號", "IP位址", "前台狀態",
						"讀取油槍累計值", "系統檢查" };
				TableColumn[] columns = new TableColumn[7];

				int i;
				for (i = 0; i < 7; ++i) {
					int style;
					// Only the second column, the gun count, gets a distinct alignment style.
					if (i == 1) {
						style = 16777216;
					} else {
						style = 16384;
					}

					columns[i] = new TableColumn(this.table, style);
					columns[i].setResizable(true);
					columns[i].setText(headers[i]);
					columns[i].setWidth(146);
				}

				this.table.setFont(Bootstrap.userSession.getFont(11));
				this.table.setHeaderVisible(true);
				this.table.setLinesVisible(true);

				// One item per row vector; each row holds seven strings matching the seven
				// headers.
				for (i = 0; i < this.shiftRows.size(); ++i) {
					TableItem item;
					(item = new TableItem(this.table, SWT.NONE)).setText((String[]) this.shiftRows.get(i));
				}

				this.table.addListener(SWT.SetData, new ShiftTableDataListener(this));
				this.table.addListener(SWT.Selection, new ColumnPackListener(this));
				this.table.addListener(SWT.MeasureItem, new RowHeightListener21(this));
				this.inventoryGroup = new Group(content, SWT.NONE);
				this.inventoryGroup.setLayout(new GridLayout(1, false));
				this.inventoryGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
				this.inventoryGroup.setText("油槽即時庫存量");
				this.inventoryGroup.setEnabled(true);
				this.inventoryTable = new Table(this.inventoryGroup,
						SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
				GridData inventoryData = new GridData(GridData.FILL_BOTH);
				this.inventoryTable.setLayoutData(inventoryData);
				this.inventoryTable.setBackground(new Color(this.display,
						new RGB(255, 255, 208)));
				this.inventoryTable.setForeground(this.display
						.getSystemColor(SWT.COLOR_BLACK));
				String[] inventoryHeaders = new String[] { "槽別", "油品名稱", "即時庫存量",
						" " };
				TableColumn[] inventoryColumns = new TableColumn[4];
				i = 0;

				int columnStyle;
				while (i < 4) {
					// Only column 2, the live stock figure, gets its own alignment style; columns
					// 0, 1 and 3 share the other.
					if (i > 1 && i != 3) {
						columnStyle = 131072;
					} else {
						columnStyle = 16384;
					}

					inventoryColumns[i] = new TableColumn(this.inventoryTable,
							columnStyle);
					inventoryColumns[i].setResizable(true);
					inventoryColumns[i].setText(inventoryHeaders[i]);
					inventoryColumns[i].setWidth(256);
					++i;
				}

				this.inventoryTable.setFont(Bootstrap.userSession.getFont(12));
				this.inventoryTable.setHeaderVisible(true);
				this.inventoryTable.setLinesVisible(true);

				// Each of the four cells gets its own foreground colour, and a new Color is
				// created for every cell of every row.
				for (i = 0; i < this.inventoryRows.size(); ++i) {
					TableItem item;
					(item = new TableItem(
							this.inventoryTable, SWT.NONE)).setText((String[]) this.inventoryRows.get(i));
					item.setForeground(0, new Color(this.display,
							new RGB(0, 64, 64)));
					item.setForeground(1, new Color(this.display,
							new RGB(0, 0, 255)));
					item.setForeground(2, new Color(this.display,
							new RGB(255, 0, 0)));
					item.setForeground(3, new Color(this.display,
							new RGB(255, 0, 255)));
				}

				this.inventoryTable.addListener(SWT.SetData,
						new InventoryTableDataListener(this));
				this.inventoryTable.addListener(SWT.MeasureItem,
						new InventoryRowHeightListener(this));
				String[] buttonTexts = new String[] { "整理", "交易資料瀏覽", "開始交班",
						"離開" };
				Image[] buttonImages = new Image[] {
						Bootstrap.displayState.imageByName("Reflush"),
						Bootstrap.displayState.imageByName("Alert"),
						Bootstrap.displayState.imageByName("Locate"),
						Bootstrap.displayState.imageByName("Quit") };
				Composite buttonBar;
				(buttonBar = new Composite(content, SWT.NONE)).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				buttonBar.setLayout(new GridLayout(4, true));
				buttonBar.addPaintListener(new GradientPaintListener8(this));
				// Four single-item tool bars, one per cell of the four-column grid, so each button
				// is centred in its own column.
				ToolBar[] toolBars = new ToolBar[4];

				for (int b = 0; b < 4; ++b) {
					toolBars[b] = new ToolBar(buttonBar, SWT.FLAT);
					toolBars[b].setLayoutData(new GridData(SWT.CENTER, SWT.TOP,
							true, true, 1, 1));
					toolBars[b].setFont(Bootstrap.userSession.getFont(12));
					toolBars[b].setBackground(new Color(this.display,
							new RGB(255, 128, 0)));
					toolBars[b].setCursor(this.cursor);
					ToolItem toolItem;
					(toolItem = new ToolItem(toolBars[b], SWT.PUSH))
							.setText(buttonTexts[b]);
					toolItem.setImage(buttonImages[b]);
					// The second button is enabled only when shiftFrom and shiftTo differ.
					if (b == 1) {
						if (this.shiftTo.equals(this.shiftFrom)) {
							toolItem.setEnabled(false);
						} else {
							toolItem.setEnabled(true);
						}
					}

					// All buttons share one listener class that dispatches on the button text, so
					// these labels must match the strings it compares.
					toolItem.addSelectionListener(new ToolButtonListener(
							this, toolItem));
				}

				// Schedules RefreshTask once, one second from now; a failure to schedule is
				// swallowed and the window still opens.
				try {
					RefreshTask refreshTask = new RefreshTask(this);
					this.display.timerExec(1000, refreshTask);
				} catch (Exception ignored) {
				}

				this.mainShell.open();
				// Columns are packed after the shell opens so they size to the text already placed
				// in the items.
				this.packColumns(this.table);
				this.packColumns(this.inventoryTable);

				// The event loop runs on the constructor's thread; closing the shell, for example
				// with the exit button, ends it.
				while (!this.mainShell.isDisposed()) {
					if (!this.display.readAndDispatch()) {
						this.display.sleep();
					}
				}
			} catch (Exception ex) {
				System.err.println(ex);
			}

			// Reached after the loop ends or after any exception in the setup, so the parent shell
			// is re-enabled in both cases.
			parentShell.setEnabled(true);
		}
	}

	/**
	 * Resizes each column of the given table to fit its header and cell text.
	 */
	final void packColumns(Table table) {
		TableColumn[] columns = table.getColumns();
		int count = columns.length;

		for (int i = 0; i < count; ++i) {
			TableColumn column = columns[i];
			column.pack();
		}

	}

	/**
	 * Builds one seven-cell row per island: island code, gun count, space-separated gun numbers
	 * with a trailing space, three empty cells and a default status message; a second query then
	 * overwrites the status of islands with transactions at or after shiftNo. Example: island 01
	 * with guns 01 and 02 gives {"01","2","01 02 ","","","",status}. On an exception the rows
	 * gathered so far are returned.
	 */
	static Vector loadShiftSales(String shiftNo) {
		Vector shiftRows = new Vector();
		Statement stmt = null;
		String shiftNoFinal = shiftNo;

		try {
			stmt = Bootstrap.getMainConnection().createStatement();
			// Island codes are collected and the result set closed first, because re-executing the
			// same Statement for the per-island query would close this result set.
			Vector islands = new Vector();
			String currentIsland = "";
			ResultSet islandResult = stmt
					.executeQuery("SELECT island FROM set_island where island>='01' and gun_no>='01' group by island order by island");

			while (islandResult.next()) {
				islands.addElement(islandResult.getString("island"));
			}

			islandResult.close();

			for (int i = 0; i < islands.size(); ++i) {
				currentIsland = (String) islands.get(i);
				int gunCount = 0;
				String gunList = "";

				ResultSet gunResult = stmt
						.executeQuery("SELECT * FROM set_island where island='"
								+ currentIsland + "' and gun_no>='01' order by gun_no");

				while (gunResult.next()) {
					++gunCount;
					gunList = gunList + gunResult.getString("gun_no") + " ";
				}

				gunResult.close();
				// Islands with no gun numbered 01 or above get no row.
				if (gunCount > 0) {
					shiftRows.addElement(new String[] { currentIsland,
							String.valueOf(gunCount), gunList, "", "", "",
							"交易資料無誤" });
				}
			}

			// islands that already have transactions in this shift or later cannot hand over
			ResultSet salesResult = stmt
					.executeQuery("SELECT island FROM tran where shift>='"
							+ shiftNoFinal
							+ "' and length(island)=2 group by island order by island");

			while (salesResult.next()) {
				currentIsland = salesResult.getString(1);

				// Only the first row with a matching island is updated; islands missing from the
				// table are ignored.
				for (int i = 0; i < shiftRows.size(); ++i) {
					String[] rowData;
					if ((rowData = (String[]) shiftRows.get(i))[0]
							.equals(currentIsland)) {
						// The status text embeds shiftNo, the shift at or after which transactions
						// were found.
						rowData[6] = "有≧" + shiftNoFinal + "資料[無法交班]";
						shiftRows.set(i, rowData);
						break;
					}
				}
			}

			salesResult.close();
		} catch (Exception exception) {
			System.err.println(DbUtil.getClassName() + "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ " : " + exception);
		} finally {
			try {
				stmt.close();
			} catch (Exception ex) {
			}

		}

		return shiftRows;
	}

	/**
	 * Counts gun_total rows for one island and shift where both amount and volume counters are
	 * positive; returns 0 when there is no main connection, no row, or the query fails.
	 */
	static int countActiveGuns(String island, String shiftNo) {
		if (Bootstrap.getMainConnection() == null) {
			return 0;
		} else {
			Statement stmt = null;
			String island1 = island;
			String shiftNo1 = shiftNo;
			int result = 0;

			try {
				stmt = Bootstrap.getMainConnection().createStatement();
				ResultSet resultSet = stmt
						.executeQuery("SELECT count(*) FROM gun_total where island='"
								+ island1
								+ "' and shift='"
								+ shiftNo1 + "' and amt_num>0 and vol_num>0");
				if (resultSet.next()) {
					result = resultSet.getInt(1);
				}

				resultSet.close();
			} catch (Exception exception) {
				System.err.println(DbUtil.getClassName()
						+ "."
						+ Thread.currentThread().getStackTrace()[1]
								.getMethodName() + " : " + exception);
			} finally {
				try {
					stmt.close();
				} catch (Exception ex) {
				}

			}

			return result;
		}
	}

	/**
	 * Returns {tank number, product name} pairs for tanks whose number lies between '1' and '6' by
	 * text comparison, ordered by tank number; the left join keeps tanks with no product, and the
	 * name is read through DbUtil.getStringByIndex with the configured legacy charset.
	 */
	private static Vector loadTanks() {
		Vector tankRows = new Vector();
		Statement stmt = null;

		try {
			stmt = Bootstrap.getMainConnection().createStatement();
			String charset = Bootstrap.settings.legacyCharset;
			ResultSet resultSet = stmt
					.executeQuery("SELECT tank_data.tankno,product.name FROM tank_data left join product on product.product_id=tank_data.productno where (tank_data.tankno>='1' and tank_data.tankno<='6') order by tankno");

			while (resultSet.next()) {
				String[] rowData = new String[2];
				rowData[0] = resultSet.getString(1);
				rowData[1] = DbUtil.getStringByIndex(resultSet, 2, charset);
				tankRows.addElement(rowData);
			}

			resultSet.close();
		} catch (Exception exception) {
			System.err.println(DbUtil.getClassName() + "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ " : " + exception);
		} finally {
			try {
				stmt.close();
			} catch (Exception ex) {
			}

		}

		return tankRows;
	}

	/**
	 * Pairs each tank row with a counter from settings.counters using index i+1, so tank row 0
	 * reads counters[1]; counters therefore needs at least tanks.size()+1 entries.
	 */
	final Vector buildInventoryRows() {
		Vector inventoryRows = new Vector();
		Vector tanks = loadTanks();

		for (int i = 0; i < tanks.size(); ++i) {
			String[] rowData = (String[]) tanks.get(i);
			String tankNo = rowData[0];
			String productName = rowData[1];
			int counter = Bootstrap.settings.counters[i + 1];
			// text bar scaled so that 55000 fills 50 blocks
			String barText = DataUtil.repeatString("■", counter * 50 / 55000);
			// The bar uses integer division: 27500 gives 27500*50/55000 = 25 blocks, and any value
			// under 1100 gives none.
			inventoryRows.addElement(new String[] { tankNo, productName,
					String.valueOf(counter), barText });
		}

		return inventoryRows;
	}

	/**
	 * Sets shift_begin to 'Y' on every s_shift row through the report connection, not the main
	 * one; errors are only printed.
	 */
	static void markShiftStarted() {
		Statement stmt = null;

		try {
			stmt = Bootstrap.getReportConnection().createStatement();
			stmt.executeUpdate("update s_shift set shift_begin='Y'");
		} catch (Exception exception) {
			System.err.println(DbUtil.getClassName() + "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName()
					+ " : " + exception);
		} finally {
			try {
				stmt.close();
			} catch (Exception ex) {
			}

		}

	}

	// true when the current time is within an hour of the start time of the shift coded in the last character
	final boolean isNearShiftTime(String shiftNo) {
		// Only nine-character shift codes are checked; their last character selects the timetable
		// row.
		if (shiftNo.length() != 9) {
			return false;
		} else {
			// The timetable is loaded once and kept; if the load returns an empty vector it is
			// tried again on the next call.
			if (this.timeTable.size() == 0) {
				this.timeTable = DbUtil.getShiftTimes();
			}

			boolean result = false;
			String nextShiftNo = shiftNo.substring(8);
			String currentDateTime = DataUtil.getDateTime();

			for (int i = 0; i < this.timeTable.size(); ++i) {
				String[] rowData;
				if ((rowData = (String[]) this.timeTable.get(i))[0]
						.equals(nextShiftNo)) {
					// Element 2 of the matching row is the start time, completed with seconds and
					// today's date before the two times are compared.
					String nextShiftTime = rowData[2];
					int seconds = Math.abs(DataUtil.secondsBetween(
							currentDateTime,
							DataUtil.getDate() + " " + nextShiftTime + ":00"));
					// The difference is absolute, so the window reaches an hour before or after;
					// exactly 3600 seconds still counts, and only the first matching row is
					// examined.
					if (seconds <= 3600) {
						result = true;
					}
					break;
				}
			}

			return result;
		}
	}
}
