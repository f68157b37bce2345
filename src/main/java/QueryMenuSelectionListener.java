/*
 * Handles a query-menu pick by showing one of two task lists, chosen by
 * settings.isFormosaSystem(), and opening the chosen table in its own window thread. The owner
 * panel's busy flag is raised for the whole run and cleared in the finally block, and the last
 * action time is stamped on entry and exit. The selected index in the shared query results is
 * reset to 0 before the choice window starts and is then read back. A non-zero pick starts a sync
 * task first, and the handler stops if the sync result is empty. Each branch takes a connection
 * from Bootstrap and passes it, with a table name and display options, to an editor or window
 * runnable.
 */
import app.report.Bootstrap;
import app.report.ChoiceWindow;
import app.report.DataUtil;
import app.report.OilChangeWindow;
import app.report.OilTableWindow;
import app.report.PriceScheduleWindow;
import app.report.SyncTask;
import app.report.TableEditorThread;

import java.sql.Connection;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * One instance is bound to one panel, and every call starts worker threads rather than doing the
 * table work itself.
 */
final class QueryMenuSelectionListener extends SelectionAdapter {
	/**
	 * Panel whose busy flag this handler raises and clears; the other listeners write the same
	 * flag on their own panel.
	 */
	private StationStatusPanel owner;

	QueryMenuSelectionListener(StationStatusPanel panel) {
		owner = panel;
	}

	@Override
	public final void widgetSelected(SelectionEvent event) {
		// Set before the try so the finally block clears it on every exit, including the early
		// returns after the sync and the null-connection returns.
		owner.busy = true;
		Bootstrap.settings.setLastActionTime(DataUtil.getDateTime());
		try {
		if (Bootstrap.settings.isFormosaSystem()) {
			String[] choice = { "交班時間查詢作業◆", "油槽即時庫存查詢作業◆", "各島油槍油品設定查詢作業◆", "產品基本資料查詢作業◆", "油槽進油查詢作業◆",
					"交易明細資料檔◆", "OP兌換明細資料檔◆", "F卡兌換明細資料檔◆" };
			int rowNo;
			// Resetting to 0 means that if the window records no pick, rowNo stays 0, no branch
			// below matches and nothing opens.
			Bootstrap.queryResults.setSelectedIndex(0);
			new Thread(new ChoiceWindow(MainFrame.shell, "台塑系統選項", choice)).start();
			// Picks are 1-based: a result of 1 maps to choice[0]. The sync task starts only for a
			// pick above 0.
			if ((rowNo = Bootstrap.queryResults.getSelectedIndex()) > 0) {
				new Thread(new SyncTask(MainFrame.shell, true)).start();
				// nothing to show when the sync left no result
				if (Bootstrap.settings.getSyncResult().length() == 0)
					return;
			}
			// The shift table opens editable, with header and vertical lines, only when settings
			// allow shift editing; otherwise all three flags stay false.
			if (rowNo == 1) {
				Connection connection = Bootstrap.getInventoryConnection();
				String sTable = "shift";
				boolean isEditable = false;
				boolean showHeader = false;
				boolean showVerticalLine = false;
				if (Bootstrap.settings.isShiftEditable()) {
					isEditable = true;
					showHeader = true;
					showVerticalLine = true;
				}
				// The numeric arguments are passed to the editor unchanged and vary per table; for
				// example, rows 6 to 8 pass 1.00, 0.90, 0.60, while rows 1 to 4 pass 0.90, 0.85,
				// 0.50.
				Thread thread = new Thread(new app.dbview.TableEditorThread(MainFrame.shell, choice[rowNo - 1], connection, sTable, 0.90, 0.85, 0.50, isEditable,
						showHeader, showVerticalLine, false, 12));
				thread.start();
			} else if (rowNo == 2) {
				// sourceType is fixed to "1", so this branch and rows 3 to 6 read the lowercase
				// table from the inventory connection.
				String sourceType = "1";
				if (sourceType.equals("1")) {
					Connection connection = Bootstrap.getInventoryConnection();
					Thread thread = new Thread(new app.dbview.TableEditorThread(MainFrame.shell, choice[rowNo - 1], connection, "tankdata", 0.90, 0.85, 0.50,
							false, false, false, false, 12));
					thread.start();
				} else if (sourceType.equals("2")) {
					Connection connection = Bootstrap.getUnusedConnection();
					Thread thread = new Thread(new app.dbview.TableEditorThread(MainFrame.shell, choice[rowNo - 1], connection, "TankData", 0.90, 0.85, 0.50, false,
							false, false, false, 12));
					thread.start();
				}
			} else if (rowNo == 3) {
				String sourceType = "1";
				if (sourceType.equals("1")) {
					Connection connection = Bootstrap.getInventoryConnection();
					Thread thread = new Thread(new app.dbview.TableEditorThread(MainFrame.shell, choice[rowNo - 1], connection, "set_island", 0.90, 0.85, 0.50, false,
							false, false, false, 12));
					thread.start();
				} else if (sourceType.equals("2")) {
					Connection connection = Bootstrap.getUnusedConnection();
					Thread thread = new Thread(new app.dbview.TableEditorThread(MainFrame.shell, choice[rowNo - 1], connection, "OilGunSt", 0.90, 0.85, 0.50, false,
							false, false, false, 12));
					thread.start();
				}
			} else if (rowNo == 4) {
				String sourceType = "1";
				if (sourceType.equals("1")) {
					Connection connection = Bootstrap.getInventoryConnection();
					Thread thread = new Thread(new app.dbview.TableEditorThread(MainFrame.shell, choice[rowNo - 1], connection, "product", 0.90, 0.85, 0.50, false,
							false, false, false, 12));
					thread.start();
				} else if (sourceType.equals("2")) {
					Connection connection = Bootstrap.getUnusedConnection();
					Thread thread = new Thread(new app.dbview.TableEditorThread(MainFrame.shell, choice[rowNo - 1], connection, "ProdSets", 0.90, 0.85, 0.50, false,
							false, false, false, 12));
					thread.start();
				}
			} else if (rowNo == 5) {
				String sourceType = "1";
				if (sourceType.equals("1")) {
					Connection connection = Bootstrap.getInventoryConnection();
					// Unlike rows 2 to 4, tankrecv passes true for the last four boolean flags and
					// 0.60 for the third fraction.
					Thread thread = new Thread(new app.dbview.TableEditorThread(MainFrame.shell, choice[rowNo - 1], connection, "tankrecv", 0.90, 0.85, 0.60, false,
							true, true, true, 12));
					thread.start();
				} else if (sourceType.equals("2")) {
					Connection connection = Bootstrap.getUnusedConnection();
					Thread thread = new Thread(new app.dbview.TableEditorThread(MainFrame.shell, choice[rowNo - 1], connection, "SubsRecv", 0.90, 0.85, 0.50, false,
							false, false, true, 12));
					thread.start();
				}
			} else if (rowNo == 6) {
				String sourceType = "1";
				if (sourceType.equals("1")) {
					Connection connection = Bootstrap.getInventoryConnection();
					Thread thread = new Thread(new app.dbview.TableEditorThread(MainFrame.shell, choice[rowNo - 1], connection, "tradedat", 1.00, 0.90, 0.60, false,
							false, false, true, 12));
					thread.start();
				} else if (sourceType.equals("2")) {
					Connection connection = Bootstrap.getUnusedConnection();
					Thread thread = new Thread(new app.dbview.TableEditorThread(MainFrame.shell, choice[rowNo - 1], connection, "TradeDat", 1.00, 0.90, 0.60, false,
							false, false, true, 12));
					thread.start();
				}
			} else if (rowNo == 7) {
				// Rows 7 and 8 have no second source and use the inventory connection directly.
				Connection connection = Bootstrap.getInventoryConnection();
				Thread thread = new Thread(new app.dbview.TableEditorThread(MainFrame.shell, choice[rowNo - 1], connection, "v_op01", 1.00, 0.90, 0.60, false, false,
						false, true, 12));
				thread.start();
			} else if (rowNo == 8) {
				Connection connection = Bootstrap.getInventoryConnection();
				Thread thread = new Thread(new app.dbview.TableEditorThread(MainFrame.shell, choice[rowNo - 1], connection, "chgegiftd", 1.00, 0.90, 0.60, false,
						false, false, true, 12));
				thread.start();
			}
		} else {
			// Second menu with 15 entries. Pick N opens choice[N-1]; for example, pick 8 opens
			// adj_price in the price schedule window.
			String[] choice = { "系統管理參數設定★", "油槽名稱設定作業★", "油庫名稱設定作業★", "油槽進油登錄作業★", "泵島槍號設定作業★", "各班交班時間設定★", "常用代碼設定作業★", "主油調價設定作業★",
					"商品編號設定作業★", "商品條碼設定作業★", "VIP卡點數兌換設定★", "VIP卡(付款類)折扣積點設定★", "VIP卡(商品類)折扣積點設定★", "泵島售價設定作業★", "泵島刷卡機機型設定作業★" };
			int rowNo;
			Bootstrap.queryResults.setSelectedIndex(0);
			new Thread(new ChoiceWindow(MainFrame.shell, "3S管理選項", choice)).start();
			if ((rowNo = Bootstrap.queryResults.getSelectedIndex()) > 0) {
				new Thread(new SyncTask(MainFrame.shell, true)).start();
				// nothing to show when the sync left no result
				if (Bootstrap.settings.getSyncResult().length() == 0)
					return;
			}
			if (rowNo == 1) {
				// Every entry in this menu reads from the main connection.
				Connection connection = Bootstrap.getMainConnection();
				// The last string differs per table ("@3@" here, "@1@2@" for cd_data, "" for most)
				// and is passed through as is.
				new Thread(new TableEditorThread(MainFrame.shell, choice[rowNo - 1], connection, "set_system", "@3@")).start();
			} else if (rowNo == 2) {
				Connection connection = Bootstrap.getMainConnection();
				Thread thread = new Thread(new app.dbview.TableEditorThread(MainFrame.shell, choice[rowNo - 1], connection, "tank_data", 0.90, 0.85, 0.50, false,
						false, false, false, 12));
				thread.start();
			} else if (rowNo == 3) {
				Connection connection = Bootstrap.getMainConnection();
				new Thread(new OilTableWindow(MainFrame.shell, choice[rowNo - 1], connection, "oil_source", "")).start();
			} else if (rowNo == 4) {
				Connection connection = Bootstrap.getMainConnection();
				int[] columnWidths = { 0, 7, 17 };
				// The width array is handed to OilChangeWindow together with the oil_change table
				// name.
				new Thread(new OilChangeWindow(MainFrame.shell, choice[rowNo - 1], connection, "oil_change", columnWidths, "")).start();
			} else if (rowNo == 5) {
				Connection connection = Bootstrap.getMainConnection();
				new Thread(new TableEditorThread(MainFrame.shell, choice[rowNo - 1], connection, "set_island", "")).start();
			} else if (rowNo == 6) {
				Connection connection = Bootstrap.getMainConnection();
				new Thread(new TableEditorThread(MainFrame.shell, choice[rowNo - 1], connection, "shift", "")).start();
			} else if (rowNo == 7) {
				Connection connection = Bootstrap.getMainConnection();
				new Thread(new TableEditorThread(MainFrame.shell, choice[rowNo - 1], connection, "cd_data", "@1@2@")).start();
			} else if (rowNo == 8) {
				Connection connection = Bootstrap.getMainConnection();
				new Thread(new PriceScheduleWindow(MainFrame.shell, choice[rowNo - 1], connection, "adj_price", "@0@1@2@3@4@5@")).start();
			} else if (rowNo == 9) {
				Connection connection = null;
				// Rows 9 and 15 are the only branches that check for a null main connection;
				// returning here still runs the finally block, which clears busy.
				if ((connection = Bootstrap.getMainConnection()) == null)
					return;
				// product opens editable, with header and vertical lines, and passes 10 rather
				// than 12 as the last argument.
				Thread thread = new Thread(new app.dbview.TableEditorThread(MainFrame.shell, choice[rowNo - 1], connection, "product", 1.00, 0.90, 0.35, true, true,
						true, false, 10));
				thread.start();
			} else if (rowNo == 10) {
				Connection connection = Bootstrap.getMainConnection();
				new Thread(new TableEditorThread(MainFrame.shell, choice[rowNo - 1], connection, "barcode_product", "")).start();
			} else if (rowNo == 11) {
				Connection connection = Bootstrap.getMainConnection();
				new Thread(new TableEditorThread(MainFrame.shell, choice[rowNo - 1], connection, "vip_set_disc", "")).start();
			} else if (rowNo == 12) {
				Connection connection = Bootstrap.getMainConnection();
				new Thread(new TableEditorThread(MainFrame.shell, choice[rowNo - 1], connection, "vip_paym_pnt_disc", "")).start();
			} else if (rowNo == 13) {
				Connection connection = Bootstrap.getMainConnection();
				new Thread(new TableEditorThread(MainFrame.shell, choice[rowNo - 1], connection, "vip_prod_pnt_disc", "")).start();
			} else if (rowNo == 14) {
				Connection connection = Bootstrap.getMainConnection();
				new Thread(new TableEditorThread(MainFrame.shell, choice[rowNo - 1], connection, "set_islanddisc", "")).start();
			} else if (rowNo == 15) {
				Connection connection = null;
				if ((connection = Bootstrap.getMainConnection()) == null)
					return;
				Thread thread = new Thread(new app.dbview.TableEditorThread(MainFrame.shell, choice[rowNo - 1], connection, "set_machine", 0.60, 0.50, 0.35, false,
						false, true, false, 10));
				thread.start();
			}
		}
		} finally {
		// Runs on every exit, so the busy flag cannot stay raised after this handler, even when a
		// branch throws.
		owner.busy = false;
		Bootstrap.settings.setLastActionTime(DataUtil.getDateTime());
		}
	}
}
