/*
 * Runs the maintenance action behind each command button of a table-editing window, choosing the
 * action by the button's caption text. Most actions follow one pattern: gather the checked rows of
 * owner.table, ask for confirmation in an SWT MessageBox, call a ShopDataUpdater, DbUtil,
 * TableDataHelper or ExcelTransfer routine, then report success or failure. After a successful
 * change the owner's rows and fieldValues are reloaded through TableDataHelper and both views are
 * redrawn. Input dialogs, card readers and sync tasks return their answers through the shared
 * Bootstrap.queryResults, Bootstrap.settings and Bootstrap.importState holders. The listener
 * writes straight into the owner's rows, fieldValues, currentKeys and selectedIndex fields, so it
 * shares that state with every other control of the window.
 */
package app.dbview;

import app.dialog.MessageBox2;
import app.export.ExcelTransfer;
import app.report.ChoiceWindow;
import app.report.ConditionInputDialog;
import app.report.CardReaderWindow;
import app.report.DbUtil;
import app.report.DataUtil;
import app.report.DateEntryDialog;
import app.report.DbHelper;
import app.report.EmployeeSelectionWindow;
import app.report.PdfReportWriter;
import app.report.ProductImport;
import app.report.ProgressDialog;
import app.report.ShiftInputDialog;
import app.report.RecordStore;
import app.report.SyncTask;
import app.report.TransferGrid;
import app.report.Bootstrap;

import java.io.File;
import java.sql.Connection;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

/** 按鈕指令監聽程序 */
final class CommandListener extends SelectionAdapter
{
	/**
	 * Window whose table, shell, display, connection and cached record data every branch reads and
	 * overwrites; it is never reassigned after construction even though it is not final.
	 */
	private TableEditorThread owner;
	/**
	 * Caption compared by widgetSelected; all branches test it with exact equality except the
	 * disabled-display toggle, which matches by prefix because its caption carries a changing
	 * suffix.
	 */
	private final String command;
	/**
	 * Position of this listener's button in owner.dynamicButtons; only the disabled-display toggle
	 * reads it, to relabel its own button.
	 */
	private final int index;

	/**
	 * One listener is built per button; index must match the button's slot in owner.dynamicButtons
	 * for any caption that starts with the disabled-display prefix, otherwise the value is only
	 * stored.
	 */
	CommandListener(TableEditorThread owner, String command, int index)
	{
		this.owner = owner;
		this.command = command;
		this.index = index;
	}

	/**
	 * Dispatches on the exact caption text, so renaming a button breaks its branch silently: an
	 * unmatched caption falls through to DbHelper.runStationSetup at the end. Dialogs are started
	 * with new Thread(...).start() and their answers are read from the shared
	 * Bootstrap.queryResults or Bootstrap.settings on the very next line. Each branch clears that
	 * holder first so an answer left by an earlier dialog is not reused.
	 */
	@Override public final void widgetSelected(SelectionEvent event)
	{
		// Front-desk tax-ID update: exactly one checked row is accepted, and its first five
		// columns are sent as car number plus four tax-ID fields.
		if (command.equals("更新前台統編(勾選)"))
		{
			/** 0 - 車號 1 - 統一編號 , 2-3 -  統一編號1-2, 4 - 統一編號3 */
			String datas[];
			// Checked rows are gathered by walking every table item, so the order follows the
			// table's display order.
			Vector<String []> selRows = new Vector<String []>();
			for (int i=0 ; i < owner.table.getItemCount() ; i++)
			if (owner.table.getItems()[i].getChecked())
			{
				// A fresh five-element array is made for each checked row, so every vector entry
				// holds its own copy of the cell texts.
				datas = new String [5];
				datas[0] = owner.table.getItems()[i].getText(0);
				datas[1] = owner.table.getItems()[i].getText(1);
				datas[2] = owner.table.getItems()[i].getText(2);
				datas[3] = owner.table.getItems()[i].getText(3);
				datas[4] = owner.table.getItems()[i].getText(4);
				selRows.addElement(datas);
			}
			// With nothing checked the action stops before any database call.
			if (selRows.size() == 0)
			{
				MessageBox messageBox = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
				messageBox.setText ("");
				messageBox.setMessage ("沒有勾選的資料!!");
				messageBox.open();
				return;
			}
			// More than one checked row is also refused, so the update below always receives
			// exactly one row.
			if (selRows.size() > 1)
			{
				MessageBox messageBox = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
				messageBox.setText ("");
				messageBox.setMessage ("勾選超過兩筆資料!!");
				messageBox.open();
				return;
			}

			// datas is reused to hold the single selected row, whose slots map to the five local
			// names below in column order.
			datas = selRows.get(0);
			String carNo = datas[0];
			String taxId = datas[1];
			String taxId1 = datas[2];
			String taxId2 = datas[3];
			String taxId3 = datas[4];

			MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_INFORMATION);
			confirmMsg.setText ("");
			// All five values are shown so the user can check them before the write.
			confirmMsg.setMessage ("車號 : " + carNo + "統一編號 : " + taxId +
					"\n\n統一編號1 : " + taxId1 + "\n\n統一編號2 : " + taxId2 +
					"\n\n統一編號3 : " + taxId3 + "\n\n是否更新前台登錄統編資料?\n");
			// Only SWT.YES proceeds; NO or closing the box leaves the data untouched.
			int rc = confirmMsg.open();
			boolean result = false;
			if (rc == SWT.YES)
			{
				// updateCssTaxId reports success as a boolean, which picks both the icon and the
				// result word below.
				result = ShopDataUpdater.updateCssTaxId(carNo, taxId, taxId1, taxId2, taxId3);
				// On success only ICON_INFORMATION is passed, so the button set is left to SWT's
				// default; on failure OK is given with the error icon.
				MessageBox msgOk = new MessageBox (owner.shell,
						result ? SWT.ICON_INFORMATION :
							SWT.OK|SWT.ICON_ERROR);
				msgOk.setText ("");
				msgOk.setMessage("更新結果 : " + (result ? "成功" : "失敗"));
				msgOk.open();
			}
		}
		else
		/** 自動校正班別(勾選) */
		if (command.equals("自動校正班別(勾選)"))
		{
			/** 0 - 車號 1 - 班別 */
			String datas[];
			// Shift auto-correction: each checked row contributes its first two columns, and any
			// number of rows is accepted.
			Vector<String []> selRows = new Vector<String []>();
			for (int i=0 ; i < owner.table.getItemCount() ; i++)
			if (owner.table.getItems()[i].getChecked())
			{
				datas = new String [2];
				datas[0] = owner.table.getItems()[i].getText(0);
				datas[1] = owner.table.getItems()[i].getText(1);
				selRows.addElement(datas);
			}
			if (selRows.size() == 0)
			{
				MessageBox messageBox = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
				messageBox.setText ("");
				messageBox.setMessage ("沒有勾選的資料!!");
				messageBox.open();
				return;
			}

			MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_INFORMATION);
			confirmMsg.setText ("");
			// The count shown is the number of checked rows, which is also the number of rows
			// passed to the update.
			confirmMsg.setMessage ("是否確認自動校正班別?\n\n 共 " + selRows.size() + " 筆\n\n");
			int rc = confirmMsg.open();
			boolean result = false;
			if (rc == SWT.YES)
			{
				// All checked rows go to updateWashTranShift in one call; one boolean covers the
				// whole batch.
				result = ShopDataUpdater.updateWashTranShift(selRows);
				MessageBox msgOk = new MessageBox (owner.shell,
						result ? SWT.ICON_INFORMATION :
							SWT.OK|SWT.ICON_ERROR);
				msgOk.setText ("");
				msgOk.setMessage("自動校正班別 共 " + selRows.size() + " 筆 " + " 結果 : " + (result ? "完成" : "失敗"));
				msgOk.open();

				// The reload runs only on success, so after a failure the window keeps showing the
				// data as it was before the attempt.
				if (result)
				{
					/** 將資料表讀至 Vector */
					owner.rows = TableDataHelper.loadWithProgress(owner.conn,
							owner.tableName, owner.columnMeta, owner.keyColumn);

					/** 取得資料列號碼 */
					owner.fieldValues = TableDataHelper.loadRecordValues(owner.conn,
							owner.tableName, owner.columnMeta, owner.currentKeys);

					/** 將目前資料項目顯示到指定控制項 */
					owner.refreshFieldValues();

					/** 將目前紀錄顯示到表格 */
					owner.refreshTable();
				}
			}
		}
		else
		/** 清空盤點商品 */
		if (command.equals("清空盤點商品"))
		{
			// Inventory-detail clearing: first two columns of each checked row, any count, same
			// confirm-then-reload pattern as shift correction.
			String datas[];
			Vector<String []> selRows = new Vector<String []>();
			for (int i=0 ; i < owner.table.getItemCount() ; i++)
			if (owner.table.getItems()[i].getChecked())
			{
				datas = new String [2];
				datas[0] = owner.table.getItems()[i].getText(0);
				datas[1] = owner.table.getItems()[i].getText(1);
				selRows.addElement(datas);
			}
			if (selRows.size() == 0)
			{
				MessageBox messageBox = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
				messageBox.setText ("");
				messageBox.setMessage ("沒有勾選的資料!!");
				messageBox.open();
				return;
			}

			MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_INFORMATION);
			confirmMsg.setText ("");
			confirmMsg.setMessage ("是否確認清空盤點商品?\n\n 共 " + selRows.size() + " 筆\n\n");
			int rc = confirmMsg.open();
			boolean result = false;
			if (rc == SWT.YES)
			{
				// clearInventoryDetail receives every checked row at once and returns one boolean
				// for the batch.
				result = ShopDataUpdater.clearInventoryDetail(selRows);
				MessageBox msgOk = new MessageBox (owner.shell,
						result ? SWT.ICON_INFORMATION :
							SWT.OK|SWT.ICON_ERROR);
				msgOk.setText ("");
				msgOk.setMessage("清空盤點商品 共 " + selRows.size() + " 筆 " + " 結果 : " + (result ? "完成" : "失敗"));
				msgOk.open();

				// Reload only after a reported success.
				if (result)
				{
					/** 將資料表讀至 Vector */
					owner.rows = TableDataHelper.loadWithProgress(owner.conn,
							owner.tableName, owner.columnMeta, owner.keyColumn);

					/** 取得資料列號碼 */
					owner.fieldValues = TableDataHelper.loadRecordValues(owner.conn,
							owner.tableName, owner.columnMeta, owner.currentKeys);

					/** 將目前資料項目顯示到指定控制項 */
					owner.refreshFieldValues();

					/** 將目前紀錄顯示到表格 */
					owner.refreshTable();
				}
			}
		}
		else
		/** 重新計算庫存 */
		if (command.equals("重新計算庫存"))
		{
			// Tank-stock recalculation works on distinct first-column values; duplicates from
			// several checked rows are dropped while first-seen order is kept.
			Vector<String> selectedShifts = new Vector<String>();
			for (int i=0 ; i < owner.table.getItemCount() ; i++)
			if (owner.table.getItems()[i].getChecked())
			{
				String v = owner.table.getItems()[i].getText(0);
				boolean isNew = true;
				// Linear duplicate check: checked rows whose first columns read X, Y, X give the
				// list [X, Y].
				for (int m=0 ; m < selectedShifts.size() ; m++)
				if (selectedShifts.get(m).equals(v))
				{
					isNew = false;
					break;
				}
				if (isNew)
					selectedShifts.addElement(v);
			}

			// An empty list means nothing was checked, and the action ends with an error box.
			if (selectedShifts.size() == 0)
			{
				MessageBox messageBox = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
				messageBox.setText ("");
				messageBox.setMessage ("沒有勾選的資料!!");
				messageBox.open();
				return;
			}

			// In remote mode a lock check may run before confirmation; in local mode it is skipped
			// entirely.
			if (Bootstrap.settings.isRemoteMode())
			{
				// eid stays empty unless key login is active, and an empty eid contains none of
				// the four fixed name fragments, so without key login checkNotLocked always runs;
				// only a key user whose name holds one of those fragments bypasses it.
				String eid = "";
				if (Bootstrap.settings.isKeyLogin() ||
					Bootstrap.settings.isKeyLogin())
					eid = Bootstrap.settings.getKeyUser();

				/** 權限人以外須先通過檢查 */
				if ((!eid.contains("阿明")) &&
					(!eid.contains("王建國")) &&
					(!eid.contains("張志成")) &&
					(!eid.contains("陳淑芬")))
				if (!ShopDataUpdater.checkNotLocked(owner.shell, selectedShifts))
					return;
			}

			// The count shown is the number of distinct shifts, not the number of checked rows.
			MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_INFORMATION);
			confirmMsg.setText ("");
			confirmMsg.setMessage ("是否確認重新計算油槽庫存量?\n\n 共 " + selectedShifts.size() + " 筆\n\n");
			int rc = confirmMsg.open();
			if (rc == SWT.YES)
			{
				// Shifts are joined with a trailing dash after each one, so [X, Y] becomes "X-Y-".
				String shiftArg = "";
				for (int i=0 ; i < selectedShifts.size() ; i++)
					shiftArg = shiftArg + selectedShifts.get(i) + "-";

				// The joined string is handed to showProgressDialog; its outcome is not inspected,
				// and the reload below runs whenever the user confirmed.
				TableDataHelper.showProgressDialog(shiftArg);

				/** 將資料表讀至 Vector */
				owner.rows = TableDataHelper.loadWithProgress(owner.conn,
						owner.tableName, owner.columnMeta, owner.keyColumn);

				/** 取得資料列號碼 */
				owner.fieldValues = TableDataHelper.loadRecordValues(owner.conn,
						owner.tableName, owner.columnMeta, owner.currentKeys);

				/** 將目前資料項目顯示到指定控制項 */
				owner.refreshFieldValues();

				/** 將目前紀錄顯示到表格 */
				owner.refreshTable();
			}
		}
		else
		/** 快速建立庫存班別 */
		if (command.equals("快速建立庫存班別"))
		{
			// Both bounds stay empty unless the dialog returns a valid pair, and an empty bound
			// ends the action silently.
			String start = "";
			String end = "";
			/** 取得系統目前班別範圍 */
			String queryShift = DbUtil.getShiftRange()[0];

			// Both prompts are built with the same default, the first element of
			// DbUtil.getShiftRange, and the length 9 given in each matches the check applied to
			// the answers.
			Vector<String []> input = new Vector<String []>();
			input.addElement(new String [] {"起始班別",
					"9", "0123456789_", "shift", queryShift});
			input.addElement(new String [] {"結束班別",
					"9", "0123456789_", "shift", queryShift});
			Bootstrap.queryResults.clearLabels();
			new Thread(new ConditionInputDialog(owner.shell, "",
					input)).start();
			  
			// If the dialog was not confirmed nothing further happens.
			if (Bootstrap.queryResults.isLabelsSelected())
			{
				Vector<String> range = Bootstrap.queryResults.getLabels();
				// Any answer count other than two leaves start and end empty, which the test below
				// turns into a return.
				if (range.size() == 2)
				{
					start = range.get(0);
					end = range.get(1);
					// A pair passes only if both values are nine characters, end is not before
					// start by String.compareTo, and both pass DataUtil.isValidDate; any failure
					// clears both values.
					if ((start.length() != 9) ||
						(end.length() != 9) ||
						(end.compareTo(start) < 0) ||
						(!DataUtil.isValidDate(start)) ||
						(!DataUtil.isValidDate(end)))
					{
						start = "";
						end = "";
					}
				}
				// Invalid or missing bounds end the action without a message.
				if ((start.length() == 0) || (end.length() == 0))
					return;

				MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
				// The title shows Bootstrap.settings.getShiftsPerDay, the per-day shift count used
				// for this batch.
				confirmMsg.setText("每日班次 " + Bootstrap.settings.getShiftsPerDay());
				confirmMsg.setMessage ("快速建立庫存班別(已有班別將略過)\n\n" + start + " - " + end +
						"\n\n請確認是否執行 ? ");
				int rc = confirmMsg.open();
				if (rc == SWT.YES)
				{
					// insertMissingShifts returns how many shifts it created; existing shifts are
					// skipped, as the confirmation text tells the user.
					int num = TableDataHelper.insertMissingShifts(start, end);

					MessageBox msgOk = new MessageBox (owner.shell, SWT.OK|SWT.ICON_INFORMATION);
					msgOk.setText("每日班次 " + Bootstrap.settings.getShiftsPerDay());
					msgOk.setMessage ("快速建立庫存班別完成 共建立 " + num + " 筆");
					msgOk.open();

					// A count of zero still shows the result message but skips the reload, since
					// nothing in the table changed.
					if (num > 0)
					{
						/** 將資料表讀至 Vector */
						owner.rows = TableDataHelper.loadWithProgress(owner.conn,
								owner.tableName, owner.columnMeta, owner.keyColumn);

						/** 取得資料列號碼 */
						owner.fieldValues = TableDataHelper.loadRecordValues(owner.conn,
								owner.tableName, owner.columnMeta, owner.currentKeys);

						/** 將目前資料項目顯示到指定控制項 */
						owner.refreshFieldValues();

						/** 將目前紀錄顯示到表格 */
						owner.refreshTable();
					}
				}
			}
		}
		else
		/** 下載商品檔至各站即時傳送 */
		if (command.equals("下載商品檔至各站即時傳送"))
		{
			/** 取得目前時間再加3分鐘 */
			String downloadTime = DataUtil.getDateTimeOffset(180);

			// The time shown was fixed before the box opened, 180 seconds past the moment of the
			// click, and the same value is written if the user confirms.
			MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
			confirmMsg.setText ("");
			confirmMsg.setMessage ("下載至各站即時傳送時間 : " + downloadTime);
			int rc = confirmMsg.open();
			boolean result = false;
			if (rc == SWT.YES)
			{
				// The product download time is written through the owner's connection; this branch
				// shows the result but does not reload the table.
				result = ShopDataUpdater.updateProductDownloadDate(owner.conn, downloadTime);

				MessageBox msgOk = new MessageBox (owner.shell,
						result ? SWT.ICON_INFORMATION :
							SWT.OK|SWT.ICON_ERROR);
				msgOk.setText ("");
				msgOk.setMessage ("下載至各站即時傳送時間 : " + downloadTime + "\n\n結果 : " +
						(result ? "完成" : "失敗"));
				msgOk.open();
			}
		}
		else
		/** 下載咖啡檔至各站設定時間 */
		if (command.equals("下載咖啡檔至各站設定時間"))
		{
			// downloadTime stays empty unless the dialog returns exactly one answer of at least 16
			// characters, and an empty value fails the length check below.
			String downloadTime = "";
			// Default is the time 600 seconds ahead cut to its first 16 characters, matching the
			// year/month/day hour:minute form the prompt asks for.
			String defaultTime = DataUtil.getDateTimeOffset(10 * 60).substring(0, 16);

			Vector<String []> prompt = new Vector<String []>();
			prompt.addElement(new String [] {"日期時間(年/月/日 時:分)",
					"16", "0123456789:/", "date_time", defaultTime});
			// The dialog's answer is read back through Bootstrap.queryResults right after the
			// thread starts, like every other dialog here.
			new Thread(new ConditionInputDialog(owner.shell, "",
					prompt)).start();

			if (Bootstrap.queryResults.isLabelsSelected())
			{
				Vector<String> hour = Bootstrap.queryResults.getLabels();
				if (hour.size() == 1)
				{
					// Input shorter than 16 characters leaves downloadTime empty, which the check below
					// rejects.
					if (hour.get(0).length() >= 16)
						downloadTime = hour.get(0).substring(0, 16);
				}
			}

			// The 16-character answer gets ":00" appended so isValidDateTime checks it as a full
			// 19-character date-time; e.g. a minute-precision value becomes the same value with
			// zero seconds.
			if ((downloadTime.length() == 16) &&
				DataUtil.isValidDateTime(downloadTime + ":00"))
			{
				MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
				confirmMsg.setText ("");
				confirmMsg.setMessage ("下載咖啡檔至各站設定時間 : " +	downloadTime);
				int rc = confirmMsg.open();
				if (rc == SWT.YES)
				{
					// updateOtherPrdsetDownloadDate writes the chosen minute-precision time; no
					// reload follows, only a result box.
					boolean result = ShopDataUpdater.updateOtherPrdsetDownloadDate(owner.conn, downloadTime);
					MessageBox msgOk = new MessageBox (owner.shell,
							result ? SWT.ICON_INFORMATION :
								SWT.OK|SWT.ICON_ERROR);
					msgOk.setText ("");
					msgOk.setMessage ("下載咖啡檔至各站設定時間 : " + downloadTime + "\n\n結果 : " +
							(result ? "完成" : "失敗"));
					msgOk.open();
				}
			}
		}
		else
		/** 下載洗車檔至各站設定時間 */
		if (command.equals("下載洗車檔至各站設定時間"))
		{
			// Same input and validation flow as the previous branch, used here for the car-wash
			// settings download time.
			String downloadTime = "";
			String defaultTime = DataUtil.getDateTimeOffset(10 * 60).substring(0, 16);

			Vector<String []> prompt = new Vector<String []>();
			prompt.addElement(new String [] {"日期時間(年/月/日 時:分)",
					"16", "0123456789:/", "date_time", defaultTime});
			new Thread(new ConditionInputDialog(owner.shell, "",
					prompt)).start();

			if (Bootstrap.queryResults.isLabelsSelected())
			{
				Vector<String> hour = Bootstrap.queryResults.getLabels();
				if (hour.size() == 1)
				{
					if (hour.get(0).length() >= 16)
						downloadTime = hour.get(0).substring(0, 16);
				}
			}

			// Exactly 16 characters that form a valid date-time once ":00" is appended are
			// required before the confirmation appears.
			if ((downloadTime.length() == 16) &&
				DataUtil.isValidDateTime(downloadTime + ":00"))
			{
				MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
				confirmMsg.setText ("");
				confirmMsg.setMessage ("下載洗車檔至各站設定時間 : " +	downloadTime);
				int rc = confirmMsg.open();
				if (rc == SWT.YES)
				{
					// updateWashsetDownloadDate writes the chosen time through the owner's
					// connection.
					boolean result = ShopDataUpdater.updateWashsetDownloadDate(owner.conn, downloadTime);
					MessageBox msgOk = new MessageBox (owner.shell,
							result ? SWT.ICON_INFORMATION :
								SWT.OK|SWT.ICON_ERROR);
					msgOk.setText ("");
					msgOk.setMessage ("下載洗車檔至各站設定時間 : " + downloadTime + "\n\n結果 : " +
							(result ? "完成" : "失敗"));
					msgOk.open();
				}
			}
		}
		else
		/** 多筆設定重新下載 */
		if (command.equals("多筆設定重新下載"))
		{
			// Batch re-download requires a key user; the key user's name is passed along with the
			// rows.
			String key = "";
			if (Bootstrap.settings.isKeyLogin() ||
				Bootstrap.settings.isKeyLogin())
				key = Bootstrap.settings.getKeyUser();

			// Without a key user the action stops with a message saying it is for key users only.
			if (key.length() == 0)
			{
				MessageBox messageBox = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
				messageBox.setText("");
				messageBox.setMessage("專用key專用功能!!");
				messageBox.open();
				return;
			}

			// Each checked row contributes its first three columns.
			String datas[];
			Vector<String []> selRows = new Vector<String []>();
			for (int i=0 ; i < owner.table.getItemCount() ; i++)
			if (owner.table.getItems()[i].getChecked())
			{
				datas = new String [3];
				datas[0] = owner.table.getItems()[i].getText(0);
				datas[1] = owner.table.getItems()[i].getText(1);
				datas[2] = owner.table.getItems()[i].getText(2);
				selRows.addElement(datas);
			}
			if (selRows.size() == 0)
			{
				MessageBox messageBox = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
				messageBox.setText("");
				messageBox.setMessage("沒有勾選的資料!!");
				messageBox.open();
				return;
			}

			// The confirmation states the number of checked rows that will be reset.
			MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
			confirmMsg.setText("提示訊息");
			confirmMsg.setMessage ("勾選共 " + selRows.size() + " 筆\n\n確認要重新下載嗎 ? ");

			int rc = confirmMsg.open();
			if (rc == SWT.YES)
			{
				boolean result = false;
				// result is assigned inside the condition; on success the table reloads without a
				// message, and only a failure is reported.
				if (result = ShopDataUpdater.setVoucherPerson(selRows, key))
				{
					/** 將資料表讀至 Vector */
					owner.rows = TableDataHelper.loadWithProgress(owner.conn,
							owner.tableName, owner.columnMeta, owner.keyColumn);

					/** 取得資料列號碼 */
					owner.fieldValues = TableDataHelper.loadRecordValues(owner.conn,
							owner.tableName, owner.columnMeta, owner.currentKeys);

					/** 將目前資料項目顯示到指定控制項 */
					owner.refreshFieldValues();

					/** 將目前紀錄顯示到表格 */
					owner.refreshTable();
				}
				else
				{
					MessageBox msgResult = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
					msgResult.setText("提示訊息");
					msgResult.setMessage ("勾選共 " + selRows.size() + " 筆\n\n重新下載設定失敗!!");
					msgResult.open();
				}
			}
		}
		else
		/** 抵扣券快速登錄 */
		if (command.equals("抵扣券快速登錄"))
		{
			// Voucher quick entry: the shift defaults to the first element of DbUtil.getShiftRange
			// and row holds the voucher amount.
			String shift = DbUtil.getShiftRange()[0];
			// row stays 0 unless the amount answer is all digits and a multiple of 25; zero then
			// rejects the entry below.
			int row = 0;

			Vector<String []> input = new Vector<String []>();
			input.addElement(new String [] {"班別",
					"9", "0123456789_", "shift", shift});
			input.addElement(new String [] {"抵扣券金額",
					"3", "0123456789", "", "50"});
			Bootstrap.queryResults.clearLabels();
			new Thread(new ConditionInputDialog(owner.shell, "",
					input)).start();

			if (!Bootstrap.queryResults.isLabelsSelected())
				return;

			// The answers are used only when there are exactly two; otherwise shift keeps its
			// default and row stays 0.
			Vector<String> prompt = Bootstrap.queryResults.getLabels();
			if (prompt.size() == 2)
			{
				shift = prompt.get(0);
				String e = prompt.get(1);
				// isDigits guards Integer.valueOf against non-numeric text; e.g. "50" gives 50 %
				// 25 == 0 and is accepted, "60" leaves remainder 10 and is refused, and "0" passes
				// the modulus but still leaves row at 0.
				if ((e.length() > 0) && DataUtil.isDigits(e))
					if ((Integer.valueOf(e) % 25) == 0)
						row = Integer.valueOf(e);
			}
			// The shift must be nine characters and pass isValidDate, and a zero amount also ends
			// the action silently.
			if ((shift.length() != 9) || (!DataUtil.isValidDate(shift)) || (row == 0))
				return;

			// A locked shift may not take new entries; checkShiftLock returning true stops the
			// action with an error box.
			boolean locked = DbUtil.checkShiftLock(shift);
			if (locked)
			{
				MessageBox messageBox = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
				messageBox.setText ("");
				messageBox.setMessage ("班別 : " + shift + " 已被鎖定\n\n不得登錄!!");
				messageBox.open();
				return;
			}
			// The entry window gets the display, shell, shift and amount; the reload and
			// DbHelper.runStationSetup that follow run whether or not anything was entered.
			new Thread(new VoucherEntryWindow(owner.display, owner.shell, shift,
					row)).start();

			/** 將資料表讀至 Vector */
			owner.rows = TableDataHelper.loadWithProgress(owner.conn,
					owner.tableName, owner.columnMeta, owner.keyColumn);

			/** 取得資料列號碼 */
			owner.fieldValues = TableDataHelper.loadRecordValues(owner.conn,
					owner.tableName, owner.columnMeta, owner.currentKeys);

			/** 將目前資料項目顯示到指定控制項 */
			owner.refreshFieldValues();

			/** 將目前紀錄顯示到表格 */
			owner.refreshTable();

			/** 交由共用指令處理 */
			DbHelper.runStationSetup(owner.shell, "", command);
		}
		else
		/** 抵扣券授權補印 */
		if (command.equals("抵扣券授權補印"))
		{
			// Voucher reprint authorisation defaults to the second element of
			// DbUtil.getShiftRange, the current date-time, and island "00".
			String shift = DbUtil.getShiftRange()[1];
			String time = DataUtil.getDateTime();
			// isl must be exactly two characters when validated below.
			String isl = "00";

			Vector<String []> input = new Vector<String []>();
			input.addElement(new String [] {"班別",
					"9", "0123456789_", "shift", shift});
			input.addElement(new String [] {"日期時間",
					"19", " :0123456789", "date_time", time});
			input.addElement(new String [] {"島別",
					"2", "0123456789", "island", isl});

			Bootstrap.queryResults.clearLabels();
			new Thread(new ConditionInputDialog(owner.shell, "",
					input)).start();

			if (!Bootstrap.queryResults.isLabelsSelected())
				return;

			Vector<String> prompt = Bootstrap.queryResults.getLabels();
			// Answers replace the defaults only when all three came back; otherwise the defaults
			// are validated as they are.
			if (prompt.size() == 3)
			{
				shift = prompt.get(0);
				time = prompt.get(1);
				isl = prompt.get(2);
			}
			// The shift must be nine characters and pass isValidDate, the time must pass
			// isValidDateTime, and the island must have length 2; any failure ends the action
			// silently.
			if ((shift.length() != 9) ||
					(!DataUtil.isValidDate(shift)) ||
					(!DataUtil.isValidDateTime(time)) ||
					(isl.length() != 2))
				return;

			MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
			// The key user's name becomes the box title, showing who is granting the reprint.
			confirmMsg.setText(Bootstrap.settings.getKeyUser());
			confirmMsg.setMessage ("班別 : " + shift + "\n\n時間 : " + time + "\n\n島別 :  " +
					isl + " 確認授權可以補印嗎 ? ");

			int rc = confirmMsg.open();
			if (rc == SWT.YES)
			{
				// The voucher record must exist before a license is written; if hasExgVoucherNs
				// finds none, the action stops with a not-found message.
				boolean result = ShopDataUpdater.hasExgVoucherNs(shift, time, isl);
				if (!result)
				{
					MessageBox messageBox = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
					messageBox.setText ("");
					messageBox.setMessage ("班別 : " + shift + "\n\n時間 : " + time + "\n\n島別 :  " +
							isl + "\n\n查無此兌換券資料");
					messageBox.open();
					return;
				}
				// result is reused for the save outcome, which drives the message and the reload.
				result = ShopDataUpdater.saveExgVoucherNsLicense(shift, time, isl);

				MessageBox msgOk = new MessageBox (owner.shell,
						result ? SWT.ICON_INFORMATION :
							SWT.OK|SWT.ICON_ERROR);
				msgOk.setText ("");
				msgOk.setMessage ("班別 : " + shift + "\n\n時間 : " + time + "\n\n島別 :  " +
						isl + "\n\n授權補印結果 : " + (result ? "完成" : "失敗"));
				msgOk.open();

				// Reload only after the license was saved.
				if (result)
				{
					/** 將資料表讀至 Vector */
					owner.rows = TableDataHelper.loadWithProgress(owner.conn,
							owner.tableName, owner.columnMeta, owner.keyColumn);

					/** 取得資料列號碼 */
					owner.fieldValues = TableDataHelper.loadRecordValues(owner.conn,
							owner.tableName, owner.columnMeta, owner.currentKeys);

					/** 將目前資料項目顯示到指定控制項 */
					owner.refreshFieldValues();

					/** 將目前紀錄顯示到表格 */
					owner.refreshTable();
				}
			}
		}
		else
		/** 快速複製新的促銷編號 */
		if (command.equals("快速複製新的促銷編號"))
		{
			// A sync task runs first, and an empty Bootstrap.settings.getSyncResult aborts the
			// action before any prompt.
			new Thread (new SyncTask(owner.shell, true)).start();
			String bals = Bootstrap.settings.getSyncResult();
			if (bals.length() == 0)
				return;

			// Source and target promotion numbers stay empty unless the dialog returns exactly two
			// answers.
			String sor = "";
			String des = "";

			Vector<String []> input = new Vector<String []>();
			input.addElement(new String [] {"來源促銷編號",
					"20", "", "", ""});
			input.addElement(new String [] {"目地促銷編號",
					"20", "", "", ""});
			Bootstrap.queryResults.clearLabels();
			new Thread(new ConditionInputDialog(owner.shell, "",
					input)).start();

			if (Bootstrap.queryResults.isLabelsSelected())
			{
				Vector<String> range = Bootstrap.queryResults.getLabels();
				if (range.size() == 2)
				{
					sor = range.get(0);
					des = range.get(1);
				}
			}

			// Both numbers only need to be non-empty; no other format check is made before
			// copyPromoNo.
			if ((sor.length() == 0) ||
				(des.length() == 0))
				return;

			// copyPromoNo returns one boolean, which picks the icon and result word;
			// DbHelper.runStationSetup runs after the reload step whatever the outcome.
			boolean result = ShopDataUpdater.copyPromoNo(sor, des);

			MessageBox msgOk = new MessageBox (owner.shell,
					result ? SWT.ICON_INFORMATION :
						SWT.OK|SWT.ICON_ERROR);
			msgOk.setText("提示訊息");
			msgOk.setMessage("來源促銷編號 " + sor + "\n\n" + "目地促銷編號 " + des +
					"\n\n" + "複製結果 : " + (result ? "完成" : "失敗"));
			msgOk.open();

			// The table reloads only when the copy succeeded.
			if (result)
			{
				/** 將資料表讀至 Vector */
				owner.rows = TableDataHelper.loadWithProgress(owner.conn,
						owner.tableName, owner.columnMeta, owner.keyColumn);

				/** 取得資料列號碼 */
				owner.fieldValues = TableDataHelper.loadRecordValues(owner.conn,
						owner.tableName, owner.columnMeta, owner.currentKeys);

				/** 將目前資料項目顯示到指定控制項 */
				owner.refreshFieldValues();

				/** 將目前紀錄顯示到表格 */
				owner.refreshTable();
			}

			/** 交由共用指令處理 */
			DbHelper.runStationSetup(owner.shell, "", command);
		}
		else
		/** 班報交易(勾選)解鎖 */
		if (command.equals("班報交易(勾選)解鎖"))
		{
			// Shift unlocking gathers distinct first-column values of the checked rows, keeping
			// first-seen order.
			Vector<String> selectedShifts = new Vector<String>();
			for (int i=0 ; i < owner.table.getItemCount() ; i++)
			if (owner.table.getItems()[i].getChecked())
			{
				String v = owner.table.getItems()[i].getText(0);
				boolean isNew = true;
				for (int m=0 ; m < selectedShifts.size() ; m++)
				if (selectedShifts.get(m).equals(v))
				{
					isNew = false;
					break;
				}
				if (isNew)
					selectedShifts.addElement(v);
			}

			if (selectedShifts.size() == 0)
			{
				MessageBox messageBox = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
				messageBox.setText("");
				messageBox.setMessage("沒有勾選的資料!!");
				messageBox.open();
				return;
			}

			/** 先取得登錄卡資料 */
			String eid = "";
			// The operator is taken from the key login when there is one.
			if (Bootstrap.settings.isKeyLogin() ||
				Bootstrap.settings.isKeyLogin())
				eid = Bootstrap.settings.getKeyUser();

			// Without a key user, a card-reader window opens only in local mode; the card user is
			// read afterwards in either mode, and an empty value ends the action.
			if (eid.length() == 0)
			{
				if (!Bootstrap.settings.isRemoteMode())
					new Thread (new CardReaderWindow(owner.shell, "S")).start();

				eid = Bootstrap.settings.getCardUser();
				if (eid.length() == 0)
					return;
			}

			// For operators whose name contains none of the four fixed fragments, every selected
			// shift must pass checkShiftsInRange; returning false ends the action.
			boolean inRange = false;
			if ((!eid.contains("阿明")) &&
				(!eid.contains("王建國")) &&
				(!eid.contains("張志成")) &&
				(!eid.contains("陳淑芬")))
				if (!(inRange = ShopDataUpdater.checkShiftsInRange(owner.shell, selectedShifts)))
					return;

			// The count shown is distinct shifts, which is also what saveShiftLockers receives.
			MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
			confirmMsg.setText("提示訊息");
			confirmMsg.setMessage ("勾選共 " + selectedShifts.size() + " 班次\n\n確認要解鎖嗎 ? ");

			int rc = confirmMsg.open();
			if (rc == SWT.YES)
			{
				boolean result = false;
				// Status 0 is written for every selected shift with the current date-time, the
				// operator and an empty remark; DbHelper.runStationSetup then runs even when the
				// user answered NO.
				if (result = ShopDataUpdater.saveShiftLockers(selectedShifts, DataUtil.getDateTime(),
						0, eid, ""))
				{
					/** 將資料表讀至 Vector */
					owner.rows = TableDataHelper.loadWithProgress(owner.conn,
							owner.tableName, owner.columnMeta, owner.keyColumn);

					/** 取得資料列號碼 */
					owner.fieldValues = TableDataHelper.loadRecordValues(owner.conn,
							owner.tableName, owner.columnMeta, owner.currentKeys);

					/** 將目前資料項目顯示到指定控制項 */
					owner.refreshFieldValues();

					/** 將目前紀錄顯示到表格 */
					owner.refreshTable();
				}
				else
				{
					MessageBox msgResult = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
					msgResult.setText("提示訊息");
					msgResult.setMessage("勾選共 " + selectedShifts.size() + " 班次\n\n" + "解鎖存檔失敗!!");
					msgResult.open();
				}
			}

			/** 交由共用指令處理 */
			DbHelper.runStationSetup(owner.shell, "", command);
		}
		else
		/** 班報交易鎖定設定 */
		if (command.equals("班報交易鎖定設定"))
		{
			/** 先取得登錄卡資料 */
			String eid = "";
			// The operator for lock settings is resolved the same way as for unlocking: key user
			// first, then card user.
			if (Bootstrap.settings.isKeyLogin() ||
				Bootstrap.settings.isKeyLogin())
				eid = Bootstrap.settings.getKeyUser();

			// An empty key user leads to the card path; in remote mode no reader window opens, so
			// a card user must already be stored.
			if (eid.length() == 0)
			{
				if (!Bootstrap.settings.isRemoteMode())
					new Thread (new CardReaderWindow(owner.shell, "S")).start();

				eid = Bootstrap.settings.getCardUser();
				if (eid.length() == 0)
					return;
			}

			// The selected row supplies the default shift. getSelectionIndex returns -1 when
			// nothing is selected, so the default shift is then left empty.
			owner.selectedIndex = owner.table.getSelectionIndex();

			// The first column of the selected row becomes the default shift, or an empty string
			// when no row is selected.
			String shift = (owner.selectedIndex >= 0) ?
				owner.table.getItem(owner.selectedIndex).getText(0) : "";
			// The default status is "0"; the remark defaults to empty.
			String status = "0";
			String cmt = "";

			Vector<String []> input = new Vector<String []>();
			input.addElement(new String [] {"班別",
					"9", "0123456789_", "shift", shift});
			input.addElement(new String [] {"要設定狀態 0=解鎖,1=鎖定",
					"1", "01", "", status});
			input.addElement(new String [] {"註記",
					"24", "", "", cmt});
			// Old labels are cleared before the three-field dialog.
			Bootstrap.queryResults.clearLabels();
			new Thread(new ConditionInputDialog(owner.shell, "",
					input)).start();

			if (!Bootstrap.queryResults.isLabelsSelected())
				return;

			Vector<String> prompt = Bootstrap.queryResults.getLabels();
			if (prompt.size() == 3)
			{
				// The shift answer is upper-cased before validation; the status and remark answers
				// are used as returned.
				shift = prompt.get(0).toUpperCase();
				status = prompt.get(1);
				cmt = prompt.get(2);
			}
			// The shift must be nine characters and pass isValidDate.
			if ((shift.length() != 9) ||
				(!DataUtil.isValidDate(shift)))
				return;

			// The length test is needed because "01".contains("") is true, so an empty status
			// would otherwise pass.
			if ((status.length() == 0) ||
				(!"01".contains(status)))
				return;

			/** 確認班結帳有此班別 */
			if (!ShopDataUpdater.hasCmnShift(shift))
			{
				MessageBox messageBox = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
				messageBox.setText("提示訊息");
				messageBox.setMessage("班結帳無此班別 : " + shift);
				messageBox.open();
				return;
			}

			// Remote mode adds checks: unlocking needs checkShiftInRange, and locking may require
			// five record checks when isLockCheckRequired is set.
			if (Bootstrap.settings.isRemoteMode())
			{
				boolean inRange = false;
				// For status "0" a false range check ends the action before anything is saved.
				if (status.equals("0"))
				if (!(inRange = ShopDataUpdater.checkShiftInRange(owner.shell, shift)))
					return;

				// The lock checks run only when locking and only if settings require them;
				// answering NO to the prompt below cancels the whole action.
				if (status.equals("1") &&
					Bootstrap.settings.isLockCheckRequired())
				{
					MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
					confirmMsg.setText("");
					confirmMsg.setMessage ("班別 : " + shift + " 班報結帳請確認是否需先通過檢核 ? ");
					if (confirmMsg.open() == SWT.NO)
						return;

					// The five RecordStore checks run in a fixed order, and the first one that
					// returns false stops the action with nothing saved.
					boolean isOk = RecordStore.checkFirst(owner.shell,
							shift);
					if (!isOk)
						return;
					isOk = RecordStore.checkSecond(owner.shell, shift);
					if (!isOk)
						return;
					isOk = RecordStore.checkThird(owner.shell, shift);
					if (!isOk)
						return;
					isOk = RecordStore.checkFourth(owner.shell, shift);
					if (!isOk)
						return;
					isOk = RecordStore.checkFifth(owner.shell, shift);
					if (!isOk)
						return;
					// finishCheck is reached only after all five checks passed.
					RecordStore.finishCheck(owner.shell, shift);
				}
			}

			// In local mode neither the range check nor the record checks run; the save happens
			// right after the shift is confirmed to exist.
			boolean result = false;
			// Integer.valueOf is safe here because status was restricted to "0" or "1" above.
			if (result = ShopDataUpdater.saveShiftLocker(shift, DataUtil.getDateTime(),
				Integer.valueOf(status), eid, cmt))
			{
				/** 將資料表讀至 Vector */
				owner.rows = TableDataHelper.loadWithProgress(owner.conn,
						owner.tableName, owner.columnMeta, owner.keyColumn);

				/** 取得資料列號碼 */
				owner.fieldValues = TableDataHelper.loadRecordValues(owner.conn,
						owner.tableName, owner.columnMeta, owner.currentKeys);

				/** 將目前資料項目顯示到指定控制項 */
				owner.refreshFieldValues();

				/** 將目前紀錄顯示到表格 */
				owner.refreshTable();
			}
			else
			{
				MessageBox msgResult = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
				msgResult.setText("提示訊息");
				msgResult.setMessage("班別 : " + shift + "\n\n" + "狀態 : " +
					(status.equals("1") ? "鎖定" : "解鎖") + "\n\n" +
					"員工 : " + eid + "\n\n" + "註記 : " + cmt +
					"\n\n存檔失敗!!");
				msgResult.open();
			}
		}
		else
		/** 班報重新上傳(勾選) 日報重新上傳(勾選) */
		if (command.equals("班報重新上傳(勾選)") ||
			command.equals("日報重新上傳(勾選)"))
		{
			// Both re-upload captions share this branch and gather distinct first-column values;
			// the caption then decides whether they are treated as shifts or days.
			Vector<String> selectedShifts = new Vector<String>();
			for (int i=0 ; i < owner.table.getItemCount() ; i++)
			if (owner.table.getItems()[i].getChecked())
			{
				String v = owner.table.getItems()[i].getText(0);
				boolean isNew = true;
				for (int m=0 ; m < selectedShifts.size() ; m++)
				if (selectedShifts.get(m).equals(v))
				{
					isNew = false;
					break;
				}
				if (isNew)
					selectedShifts.addElement(v);
			}

			if (selectedShifts.size() == 0)
			{
				MessageBox messageBox = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
				messageBox.setText("");
				messageBox.setMessage("沒有勾選的資料!!");
				messageBox.open();
				return;
			}

			// For shift re-upload the values go to clearShiftLockerUpTime; the day re-upload uses
			// clearNsDateUpTime in the else part.
			if (command.equals("班報重新上傳(勾選)"))
			{
				MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
				confirmMsg.setText("提示訊息");
				confirmMsg.setMessage ("勾選共 " + selectedShifts.size() + " 班次\n\n確認要重新上傳總部嗎 ? ");

				int rc = confirmMsg.open();
				if (rc == SWT.YES)
				{
					boolean result = false;
					// On success the table reloads quietly; only a failure is reported.
					if (result = ShopDataUpdater.clearShiftLockerUpTime(selectedShifts))
					{
						/** 將資料表讀至 Vector */
						owner.rows = TableDataHelper.loadWithProgress(owner.conn,
								owner.tableName, owner.columnMeta, owner.keyColumn);

						/** 取得資料列號碼 */
						owner.fieldValues = TableDataHelper.loadRecordValues(owner.conn,
								owner.tableName, owner.columnMeta, owner.currentKeys);

						/** 將目前資料項目顯示到指定控制項 */
						owner.refreshFieldValues();

						/** 將目前紀錄顯示到表格 */
						owner.refreshTable();
					}
					else
					{
						MessageBox msgResult = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
						msgResult.setText("提示訊息");
						msgResult.setMessage("勾選共 " + selectedShifts.size() + " 班次\n\n" + "重新上傳總部存檔失敗!!");
						msgResult.open();
					}
				}
			}
			else
			{
				// Day re-upload: same values and confirm flow, counted as days in the message.
				MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
				confirmMsg.setText("提示訊息");
				confirmMsg.setMessage ("勾選共 " + selectedShifts.size() + " 天\n\n確認要重新上傳總部嗎 ? ");

				int rc = confirmMsg.open();
				if (rc == SWT.YES)
				{
					boolean result = false;
					// clearNsDateUpTime receives the distinct values as dates;
					// DbHelper.runStationSetup then runs for both captions.
					if (result = ShopDataUpdater.clearNsDateUpTime(selectedShifts))
					{
						/** 將資料表讀至 Vector */
						owner.rows = TableDataHelper.loadWithProgress(owner.conn,
								owner.tableName, owner.columnMeta, owner.keyColumn);

						/** 取得資料列號碼 */
						owner.fieldValues = TableDataHelper.loadRecordValues(owner.conn,
								owner.tableName, owner.columnMeta, owner.currentKeys);

						/** 將目前資料項目顯示到指定控制項 */
						owner.refreshFieldValues();

						/** 將目前紀錄顯示到表格 */
						owner.refreshTable();
					}
					else
					{
						MessageBox msgResult = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
						msgResult.setText("提示訊息");
						msgResult.setMessage("勾選共 " + selectedShifts.size() + " 天\n\n" + "重新上傳總部存檔失敗!!");
						msgResult.open();
					}
				}
			}

			/** 交由共用指令處理 */
			DbHelper.runStationSetup(owner.shell, "", command);
		}
		else
		/** 移轉點數 */
		if (command.equals("移轉點數"))
		{
			// Points transfer requires a successful sync result before anything is asked.
			new Thread (new SyncTask(owner.shell, true)).start();
			String bals = Bootstrap.settings.getSyncResult();
			if (bals.length() == 0)
				return;

			String sor = "";
			String des = "";

			Vector<String []> input = new Vector<String []>();
			// Both card prompts are four-element arrays with "upper" in the third slot and no
			// default value.
			input.addElement(new String [] {"原始卡號",
					"8", "upper", ""});
			input.addElement(new String [] {"目地卡號",
					"8", "upper", ""});
			Bootstrap.queryResults.clearLabels();
			new Thread(new ConditionInputDialog(owner.shell, "",
					input)).start();

			if (Bootstrap.queryResults.isLabelsSelected())
			{
				Vector<String> range = Bootstrap.queryResults.getLabels();
				// Any answer count other than two falls to the else branch, which shows the
				// card-length error.
				if (range.size() == 2)
				{
					sor = range.get(0);	/** 原始卡號 */
					des = range.get(1);	/** 目地卡號 */
					// Both card numbers must be exactly eight characters.
					if ((sor.length() != 8) ||
						(des.length() != 8))
					{
						MessageBox msgOk = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
						msgOk.setText("提示訊息");
						msgOk.setMessage("卡號長度不正確\n");
						msgOk.open();
						return;
					}
					// getRfidBalance returns a balance or a negative code; the hint maps -99 to no
					// such card, -1 to voided, -2 to disabled, -3 to already transferred, and any
					// other value is shown as the remaining points.
					int sorPoint = ShopDataUpdater.getRfidBalance(sor);
					int desPoint = ShopDataUpdater.getRfidBalance(des);

					// e.g. a source balance of 120 prints as remaining points 120, while a code of
					// -1 prints the voided label instead.
					String balHint = "卡號 " + sor + " " +
						(sorPoint == -99 ? "無卡號" :
							(sorPoint == -1 ? "已作廢" :
								(sorPoint == -2 ? "已停用" :
									(sorPoint == -3 ? "已移轉過點數" :
										"剩餘點數=" + sorPoint)))) + "\n\n" + "卡號 " +
						des + " " +
							(desPoint == -99 ? "無卡號" :
								(desPoint == -1 ? "已作廢" :
									(desPoint == -2 ? "已停用" :
										(desPoint == -3 ? "已移轉過點數" :
											"剩餘點數=" + desPoint))));
					// A source already marked as transferred (-3) is refused; the target's status
					// is only shown, never checked.
					if (sorPoint == -3)
					{
						MessageBox msgHint = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
						msgHint.setText("提示訊息");
						msgHint.setMessage("原始卡號 " + sor + " 已移轉過點數\n");
						msgHint.open();
						return;
					}

					// The first question confirms the transfer direction with both balances shown.
					MessageBox msgHint = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
					msgHint.setText("提示訊息");
					msgHint.setMessage(balHint + "\n\n原始卡號 : " + sor + " 將要移轉點數至\n\n" +
							"目地卡號 : " + des + "\n\n");

					int rc = msgHint.open();
					if (rc == SWT.YES)
					{
						/** 詢問原始卡號是否作廢 */
						boolean presetZero = false;
						// A second question decides presetZero, which asks transferRfidBalance to
						// void the source card as part of the transfer.
						MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
						confirmMsg.setText("提示訊息");
						confirmMsg.setMessage(balHint + "\n\n原始卡號 : " + sor + " 是否要作廢 ?\n");
						if (confirmMsg.open() == SWT.YES)
							presetZero = true;

						// The transfer result is an int: -1 means the source card does not exist,
						// 1 means done, and any other value keeps the database-connection error
						// text.
						int resultSet = ShopDataUpdater.transferRfidBalance(sor, des, presetZero);
						String msgResult = "資料庫連結錯誤";
						if (resultSet == -1)
							msgResult = sor + " 卡號不存在";
						else
						if (resultSet == 1)
							msgResult = "移轉點數完成";

						/** 再查詢點數 */
						sorPoint = ShopDataUpdater.getRfidBalance(sor);
						// Both balances are read again so the result box shows the state after the
						// transfer.
						desPoint = ShopDataUpdater.getRfidBalance(des);

						// The after-balances text is built only on success; on failure it stays
						// empty and only the reason is shown.
						String balAfter = (resultSet != 1) ? "" : "卡號 " + sor + " " +
							(sorPoint == -99 ? "無卡號" :
								(sorPoint == -1 ? "已作廢" :
									(sorPoint == -2 ? "已停用" :
										(sorPoint == -3 ? "已移轉過點數" :
											"剩餘點數=" + sorPoint)))) + "\n\n" + "卡號 " +
								des + " " +
									(desPoint == -99 ? "無卡號" :
										(desPoint == -1 ? "已作廢" :
											(desPoint == -2 ? "已停用" :
												(desPoint == -3 ? "已移轉過點數" :
													"剩餘點數=" + desPoint))));
						if (resultSet == 1)
						{
							MessageBox msgAfter = new MessageBox (owner.shell, SWT.ICON_INFORMATION);
							msgAfter.setText("提示訊息");
							msgAfter.setMessage("卡號 : " + sor + msgResult +
									"\n\n" + balAfter);
							msgAfter.open();
						}
						else
						{
							MessageBox msgAfter = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
							msgAfter.setText("提示訊息");
							msgAfter.setMessage("卡號 : " + sor + msgResult +
									"\n\n" + balAfter);
							msgAfter.open();
						}

						// On success the table reloads, here redrawing the table before the field
						// controls.
						if (resultSet == 1)
						{
							/** 將資料表讀至 Vector */
							owner.rows = TableDataHelper.loadWithProgress(owner.conn,
									owner.tableName, owner.columnMeta, owner.keyColumn);

							/** 取得資料列號碼 */
							owner.fieldValues = TableDataHelper.loadRecordValues(owner.conn,
									owner.tableName, owner.columnMeta, owner.currentKeys);

							/** 將目前紀錄顯示到表格 */
							owner.refreshTable();
							owner.refreshFieldValues();
						}
					}
				}
				else
				{
					// Reached when the dialog returned other than two answers; a cancelled dialog
					// skips this branch entirely and shows nothing.
					MessageBox msgOk = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
					msgOk.setText("提示訊息");
					msgOk.setMessage("卡號長度不正確\n");
					msgOk.open();
				}
			}
		}
		else
		/** 統計分析 */
		if (command.equals("統計分析"))
		{
			// Statistics report prompts: start date, end date, minimum count, detail flag and an
			// optional card number.
			Vector<String []> prompt = new Vector<String []>();
			prompt.addElement(new String [] {"起始日期",
					"10", "0123456789/", "",
					DataUtil.getDate()});
			prompt.addElement(new String [] {"結束日期",
					"10", "0123456789/", "",
					DataUtil.getDate()});
			prompt.addElement(new String [] {"次數以上",
					"4", "0123456789", "",
					"2"});
			prompt.addElement(new String [] {"顯示明細",
					"1", "YN", "",
					"Y"});
			// The card prompt allows hexadecimal characters and has no default value.
			prompt.addElement(new String [] {"指定卡號",
					"8", "0123456789ABCDEF", ""});

			/** 清除舊條件資訊 */
			Bootstrap.queryResults.clearLabels();
			new Thread(new ConditionInputDialog(owner.shell, "", prompt)).start();

			/** 預設查詢 */
			String sDate = "";
			// Without a confirmed five-answer dialog, these empty defaults go to the validation
			// below.
			String eDate = "";
			String times = "";
			String detail = "N";
			String cardNo = "";

			/** 若有回應 */
			if (Bootstrap.queryResults.isLabelsSelected())
			{
				Vector<String> range = Bootstrap.queryResults.getLabels();
				// All five answers are taken only when the dialog returned exactly five.
				if (range.size() == 5)
				{
					sDate = range.get(0);
					eDate = range.get(1);
					times = range.get(2);
					detail = range.get(3);
					cardNo = range.get(4);
				}
			}
			// Both dates must pass isValidDate and the count must be non-empty digits; otherwise
			// an error box ends the action.
			if ((!DataUtil.isValidDate(sDate)) ||
				(!DataUtil.isValidDate(eDate)) ||
				(times.length() <= 0) ||
				(!DataUtil.isDigits(times)))
			{
				MessageBox msgHint = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
				msgHint.setText("提示訊息");
				msgHint.setMessage("查詢條件不正確\n");
				msgHint.open();
				return;
	  		}

			/** 檢查是否要顯示明細 */
			detail = "YN".contains(detail) ? detail : "N";

			/** 檢查卡號 */
			cardNo = ((cardNo.length() == 0) || (cardNo.length() == 8)) ? cardNo : "NULL";

			/** 取得報表檔案名稱 */
			String reportFile = DbUtil.createReportFile(Bootstrap.settings.getReportPath() + "N12.pdf");
			// An empty name from createReportFile means no report is produced and nothing is
			// shown.
			if (reportFile.length() > 0)
			{
				// By this point detail has been reduced to a value contained in "YN", falling back
				// to N, and a card number whose length is neither 0 nor 8 has been replaced by the
				// literal "NULL"; ProgressDialog is started with the literal 4 and these five
				// arguments in this order.
				String [] argv = new String [] {sDate, eDate, times, detail, cardNo};
				new Thread (new ProgressDialog(owner.shell, reportFile, 4, argv)).start();
				// Whether the file exists afterwards decides between opening the viewer and the
				// no-data message.
				if (new File(reportFile).getAbsoluteFile().exists())
					PdfReportWriter.showProgressWindow(reportFile);
				else
				{
					MessageBox msgHint = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
					msgHint.setText("提示訊息");
					msgHint.setMessage("無法產生報表\n\n查無資料");
					msgHint.open();
				}
			}
		}
		else
		/** 異動點數 */
		if (command.equals("異動點數"))
		{
			// Points adjustment also requires a successful sync result first.
			new Thread (new SyncTask(owner.shell, true)).start();
			String bals = Bootstrap.settings.getSyncResult();
			if (bals.length() == 0)
				return;

			String cardNo = "";
			String points = "";
			String reason = "";

			Vector<String []> prompt = new Vector<String []>();
			prompt.addElement(new String [] {"卡號",
					"8", "upper", ""});
			// The points prompt accepts a minus sign, so a negative adjustment can be entered; the
			// value is passed on as text.
			prompt.addElement(new String [] {"異動點數",
					"7", "-0123456789", ""});
			prompt.addElement(new String [] {"原因",
					"20", "", ""});
			Bootstrap.queryResults.clearLabels();
			new Thread(new ConditionInputDialog(owner.shell, "", prompt)).start();

			if (Bootstrap.queryResults.isLabelsSelected())
			{
				Vector<String> range = Bootstrap.queryResults.getLabels();
				if (range.size() == 3)
				{
					cardNo = range.get(0);	/** 卡號 */
					points = range.get(1);	/** 異動點數 */
					reason = range.get(2);	/** 原因 */
				}
				// The card must be eight characters and both points and reason non-empty; any
				// failure shows the same error box and ends the action.
				if ((cardNo.length() != 8) || (points.length() == 0) ||
				    (reason.length() == 0))
				{
					MessageBox msgOk = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
					msgOk.setText("提示訊息");
					msgOk.setMessage("卡號長度不正確\n");
					msgOk.open();
					return;
				}

				String afterHint = "卡號 " + cardNo + "\n\n" + "異動點數 " + points +
					"\n\n" + "原因 " + reason + "\n\n";

				// The confirmation repeats card, points and reason as they will be written.
				MessageBox msgHint = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
				msgHint.setText("提示訊息");
				msgHint.setMessage(afterHint + "確認嗎 ?\n");

				int rc = msgHint.open();
				if (rc == SWT.YES)
				{
					// addRfidPoints gets the points as the entered string; its boolean drives the
					// message and the reload.
					boolean isOk = ShopDataUpdater.addRfidPoints(cardNo, points, reason);

					MessageBox msgAfter = new MessageBox (owner.shell,
							isOk ? SWT.ICON_INFORMATION :
								SWT.OK|SWT.ICON_ERROR);
					msgAfter.setText("提示訊息");
					msgAfter.setMessage("卡號 " + cardNo + "\n\n" +
							"異動點數 : " + (isOk ? "完成" : "失敗") + "\n");
					msgAfter.open();

					if (isOk)
					{
						/** 將資料表讀至 Vector */
						owner.rows = TableDataHelper.loadWithProgress(owner.conn,
								owner.tableName, owner.columnMeta, owner.keyColumn);

						/** 取得資料列號碼 */
						owner.fieldValues = TableDataHelper.loadRecordValues(owner.conn,
								owner.tableName, owner.columnMeta, owner.currentKeys);

						/** 將目前紀錄顯示到表格 */
						owner.refreshTable();
						owner.refreshFieldValues();
					}
				}
			}
		}
		else
		/** 重建日報(3S) */
		if (command.equals("重建日報(3S)"))
		{
			/** (輸入)日期視窗 */
			new Thread(new DateEntryDialog(owner.shell)).start();
			// The date comes from getCategory after the date dialog and must be seven characters
			// and pass isValidDate; otherwise nothing happens.
			String date = Bootstrap.queryResults.getCategory();
			if ((date.length() == 7) &&
				DataUtil.isValidDate(date))
			{
				// The daily rebuild is allowed only when hasShiftRecord confirms the shift reports
				// exist for that date.
				boolean isOk = ShopDataUpdater.hasShiftRecord(date);

				if (!isOk)
				{
					MessageBox msgOk = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_ERROR);
					msgOk.setText("提示訊息");
					msgOk.setMessage("日報 : " + date + " 各班班報在此站務未建立完成!!");
					msgOk.open();
				}
				else
				{
					MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
					confirmMsg.setText("提示訊息");
					confirmMsg.setMessage ("重新計算日報 : " + date + "\n\n確認執行嗎 ?\n\n");
					int rc = confirmMsg.open();
					if (rc == SWT.YES)
					{
						// Shift marks are created first and their outcome is not checked; the
						// queued job then carries the date followed by "@@".
						ShopDataUpdater.createShiftMarks(date);
						// insertReport queues the job under the name "shift_mark_calc"; false is
						// reported as the host being unreachable.
						boolean result = DbUtil.insertReport("shift_mark_calc", date + "@@");
						if (result)
						{
							MessageBox msgBox = new MessageBox(owner.shell,
									SWT.OK|SWT.ICON_INFORMATION);
							msgBox.setText("提示訊息");
							msgBox.setMessage("重新計算日報 " + date + "\n\n" + "並已通知主機執行");
							msgBox.open();
						}
						else
						{
							MessageBox msgBox = new MessageBox(owner.shell,
									SWT.OK|SWT.ICON_ERROR);
							msgBox.setText("提示訊息");
							msgBox.setMessage("重新計算日報 " + date + "\n\n" + "主機無法連線");
							msgBox.open();
						}
					}
				}
			}
		}
		else
		/** 重建班報(3S) */
		if (command.equals("重建班報(3S)"))
		{
			/** (輸入)班序視窗 */
			new Thread(new ShiftInputDialog()).start();
			// The shift comes from getCode after the shift dialog and must be nine characters and
			// pass isValidDate.
			String shift = Bootstrap.queryResults.getCode();
			if ((shift.length() == 9) &&
				DataUtil.isValidDate(shift))
			{
				boolean isOk = ShopDataUpdater.hasShiftRecord(shift);

				if (!isOk)
				{
					MessageBox msgOk = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
					msgOk.setText("提示訊息");
					msgOk.setMessage("班報 : " + shift + " 未曾在恆昌站務班報建立過!!");
					msgOk.open();
				}
				else
				{
					MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
					confirmMsg.setText("提示訊息");
					confirmMsg.setMessage ("重新計算班報 : " + shift + "\n\n確認執行嗎 ?\n\n");
					int rc = confirmMsg.open();
					if (rc == SWT.YES)
					{
						// Unlike the daily rebuild, no shift marks are created here; the shift
						// plus "@@" is queued directly.
						boolean result = DbUtil.insertReport("shift_mark_calc", shift + "@@");
						if (result)
						{
							MessageBox msgBox = new MessageBox(owner.shell,
									SWT.OK|SWT.ICON_INFORMATION);
							msgBox.setText("提示訊息");
							msgBox.setMessage("重新計算班報 " + shift + "\n\n" + "並已通知主機執行");
							msgBox.open();
						}
						else
						{
							MessageBox msgBox = new MessageBox(owner.shell,
									SWT.OK|SWT.ICON_ERROR);
							msgBox.setText("提示訊息");
							msgBox.setMessage("重新計算班報 " + shift + "\n\n" + "主機無法連線");
							msgBox.open();
						}
					}
				}
			}
		}
		else
		/** 快速更改班別狀態(3S) */
		if (command.equals("快速更改班別狀態(3S)"))
		{
			// Labels are cleared before the prompts are built, so a stale answer cannot satisfy
			// the test below.
			Bootstrap.queryResults.clearLabels();
			Vector<String []> input = new Vector<String []>();
			// These shift prompts also allow the letters A and B and start with no default.
			input.addElement(new String [] {"起始班別",
					"9", "0123456789_AB", "shift", ""});
			input.addElement(new String [] {"結束班別",
					"9", "0123456789_AB", "shift", ""});
			input.addElement(new String [] {"狀態", "1", "01", "", "0"});

			new Thread(new ConditionInputDialog(owner.shell, "",
					input)).start();
			if (Bootstrap.queryResults.isLabelsSelected())
			{
				Vector<String> range = Bootstrap.queryResults.getLabels();
				String start = "";
				String end = "";
				String status = "";
				if (range.size() == 3)
				{
					start = range.get(0);
					end = range.get(1);
					status = range.get(2);
				}

				// Only length, order by compareTo and a status of 0 or 1 are checked; no
				// isValidDate test is made in this branch.
				if ((start.length() == 9) && (end.length() == 9) &&
					(end.compareTo(start) >= 0) &&
					(status.length() > 0) &&
					("01".contains(status)))
				{
					MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
					confirmMsg.setText("提示訊息");
					confirmMsg.setMessage ("班別區間 : " + start + " - " + end +
							"\n\n改成狀態 : " + status + "\n\n確認執行嗎 ?\n\n");
					int rc = confirmMsg.open();
					if (rc == SWT.YES)
					{
						// The reload after the result message runs whether or not the status
						// update succeeded.
						boolean result = ShopDataUpdater.updateShiftMarkStatus(start, end, status);

						MessageBox msgOk = new MessageBox (owner.shell,
								result ? SWT.ICON_INFORMATION :
									SWT.OK|SWT.ICON_ERROR);
						msgOk.setText("提示訊息");
						msgOk.setMessage("更新狀態結果 : " +
								(result ? "完成" : "失敗"));
						msgOk.open();

						/** 將資料表讀至 Vector */
						owner.rows = TableDataHelper.loadWithProgress(owner.conn,
								owner.tableName, owner.columnMeta, owner.keyColumn);

						/** 取得資料列號碼 */
						owner.fieldValues = TableDataHelper.loadRecordValues(owner.conn,
								owner.tableName, owner.columnMeta, owner.currentKeys);

						/** 將目前資料項目顯示到指定控制項 */
						owner.refreshFieldValues();

						/** 將目前紀錄顯示到表格 */
						owner.refreshTable();
					}
				}
			}
		}
		else
		/** 快速更改油槽庫存量(3S) */
		if (command.equals("快速更改油槽庫存量(3S)"))
		{
			// getTankData rows hold the tank number, product code, current value and a fourth slot
			// that the answers overwrite.
			Vector<String []> oils = ShopDataUpdater.getTankData();
			if (oils.size() == 0)
				return;

			Bootstrap.queryResults.clearLabels();
			Vector<String []> prompts = new Vector<String []>();
			// One prompt is built per tank, labelled with tank number and product code and
			// defaulting to the tank's current value.
			for (int i=0 ; i < oils.size() ; i++)
			{
				String [] oil = oils.get(i);
				prompts.addElement(new String [] {"第 " + oil[0] + " 槽 " +
						"油品代碼 " + oil[1], "5", "0123456789", "", oil[2]});
			}
			new Thread(new ConditionInputDialog(owner.shell, "",
					prompts)).start();

			if (Bootstrap.queryResults.isLabelsSelected())
			{
				Vector<String> range = Bootstrap.queryResults.getLabels();
				// Answer i is stored into slot 3 of tank i; when the dialog is not confirmed this
				// loop is skipped and slot 3 keeps what getTankData returned.
				for (int i=0 ; i < oils.size() ; i++)
				{
					String [] oil = oils.get(i);
					oil[3] = range.get(i);
					oils.set(i, oil);
				}
			}

			// The summary lists each tank with the value that will be saved.
			String msgOils = "";
			for (int i=0 ; i < oils.size() ; i++)
			{
				String [] oil = oils.get(i);
				msgOils = msgOils + "第 " + oil[0] + " 槽 " + "油品代碼 " + oil[1] +
					" => " + oil[3] + "\n\n";
			}

			MessageBox confirmMsg = new MessageBox(owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
			confirmMsg.setText("");
			confirmMsg.setMessage("是否校正油槽庫存量 ?\n\n" + msgOils);
			int rc = confirmMsg.open();
			if (rc == SWT.YES)
			{
				// updateTankSave receives the full tank list, including any unchanged tanks.
				boolean result = ShopDataUpdater.updateTankSave(oils);

				MessageBox msgBox = new MessageBox (owner.shell,
						result ? SWT.ICON_INFORMATION :
							SWT.OK|SWT.ICON_ERROR);
				msgBox.setText("");
				msgBox.setMessage("校正油槽庫存量結果 : " +
						(result ? "完成" : "失敗"));
				msgBox.open();

				if (result)
				{
					/** 將資料表讀至 Vector */
					owner.rows = TableDataHelper.loadWithProgress(owner.conn,
							owner.tableName, owner.columnMeta, owner.keyColumn);

					/** 取得資料列號碼 */
					owner.fieldValues = TableDataHelper.loadRecordValues(owner.conn,
							owner.tableName, owner.columnMeta, owner.currentKeys);

					/** 將目前資料項目顯示到指定控制項 */
					owner.refreshFieldValues();

					/** 將目前紀錄顯示到表格 */
					owner.refreshTable();
				}
			}
		}
		else
		/** 校正庫存數量 */
		if (command.equals("校正庫存數量"))
		{
			/** 商品檔名 */
			String year = owner.tableName.replace("d_prd_", "");

			// Two options are offered: correct all products or only the checked ones.
			String infos[] = { "校正全部商品", "校正勾選商品" };
			// Presetting 0 means that a choice window which sets no index leaves choice at 0, and
			// neither branch below runs.
			Bootstrap.queryResults.setSelectedIndex(0);
			new Thread(new ChoiceWindow(owner.shell, year + "年度 " + "校正庫存商品選項",
					infos)).start();

			/** 選擇 */
			int choice = Bootstrap.queryResults.getSelectedIndex();
			// Choice 1 queues one correction for the whole year using the fixed id
			// "all0000000000"; choice 2 handles the checked products.
			if (choice == 1)
			{
				MessageBox question = new MessageBox(owner.shell, SWT.YES | SWT.NO | SWT.ICON_QUESTION);
				question.setText("");
				question.setMessage("是否要校正全部商品庫存嗎 ?\n");
				int rc = question.open();

				if (rc == SWT.YES)
				{
					// insertPrdCorrect adds a command for the host to run and reports whether it
					// was added, not whether the correction finished.
					boolean isOk = DbUtil.insertPrdCorrect(year, "all0000000000");

					MessageBox msgOk = new MessageBox(owner.shell, isOk ? SWT.ICON_INFORMATION : SWT.OK | SWT.ICON_ERROR);
					msgOk.setText("");
					msgOk.setMessage("命令主機執行校正商品庫存結果 : " +
							(isOk ? "完成" : "失敗"));
					msgOk.open();
				}
			}
			else
			if (choice == 2)
			{
				/** 取得所勾選商品 */
				String datas;
				// Checked product ids come from the first column; with none checked this path ends
				// without a message.
				Vector<String> result = new Vector<String>();
				for (int i=0 ; i < owner.table.getItemCount() ; i++)
				if (owner.table.getItems()[i].getChecked())
				{
					datas = owner.table.getItems()[i].getText(0);
					result.addElement(datas);
				}
				if (result.size() > 0)
				{
					MessageBox question = new MessageBox(owner.shell, SWT.YES | SWT.NO | SWT.ICON_QUESTION);
					question.setText("");
					question.setMessage("是否校正庫存所勾選的資料?\n\n 共 " + result.size() + " 筆\n");
					int rc = question.open();

					if (rc == SWT.YES)
					{
						// isOk is overwritten on each pass, so the result box reflects only the
						// last product's insert.
						boolean isOk = false;

						/** 加至指令檔 */
						for (int i=0 ; i<result.size() ; i++)
							isOk = DbUtil.insertPrdCorrect(year, result.get(i));

						MessageBox msgOk = new MessageBox(owner.shell, isOk ? SWT.ICON_INFORMATION : SWT.OK | SWT.ICON_ERROR);
						msgOk.setText("");
						msgOk.setMessage("命令主機執行校正商品庫存結果 : " +
								(isOk ? "完成" : "失敗"));
						msgOk.open();
					}
				}
			}
		}
		else
		/** 從3S轉入商品名稱售價 */
		if (command.equals("從3S轉入商品名稱售價"))
		{
			/** 取得所勾選商品 */
			String datas[];
			// Each checked row contributes product id, name and price from the first three
			// columns.
			Vector<String []> result = new Vector<String []>();
			for (int i=0 ; i < owner.table.getItemCount() ; i++)
			if (owner.table.getItems()[i].getChecked())
			{
				datas = new String[3];
				datas[0] = owner.table.getItems()[i].getText(0);	/** 商品編號 */
				datas[1] = owner.table.getItems()[i].getText(1);	/** 商品名稱 */
				datas[2] = owner.table.getItems()[i].getText(2);	/** 售價 */
				result.addElement(datas);
			}

			if (result.size() == 0)
			{
				MessageBox messageBox = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
				messageBox.setText("");
				messageBox.setMessage("沒有勾選的資料!!");
				messageBox.open();
				return;
			}

			MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
			confirmMsg.setText("");
			confirmMsg.setMessage ("是否將所勾選的資料\n\n" + command + "嗎 ?\n\n共 " + result.size() + " 筆");
			int ok = confirmMsg.open();

			if (ok == SWT.YES)
			{
				// updateSpecialPrdPrice takes every checked row at once; the table reloads only on
				// success.
				boolean isOk = ShopDataUpdater.updateSpecialPrdPrice(result);

				MessageBox messageBox = new MessageBox (owner.shell, isOk ? SWT.ICON_INFORMATION :
					SWT.OK|SWT.ICON_ERROR);
				messageBox.setText("");
				messageBox.setMessage(isOk ? "設定完成" : "設定失敗");
				messageBox.open();

				if (isOk)
				{
					/** 將資料表讀至 Vector */
					owner.rows = TableDataHelper.loadWithProgress(owner.conn,
							owner.tableName, owner.columnMeta, owner.keyColumn);

					/** 取得資料列號碼 */
					owner.fieldValues = TableDataHelper.loadRecordValues(owner.conn,
							owner.tableName, owner.columnMeta, owner.currentKeys);

					/** 將目前資料項目顯示到指定控制項 */
					owner.refreshFieldValues();

					/** 將目前紀錄顯示到表格 */
					owner.refreshTable();
				}
			}
		}
		else
		/** 更新至3S商品名稱售價 */
		if (command.equals("更新至3S商品名稱售價"))
		{
			/** 取得所勾選商品 */
			String datas[];
			// Same three columns as the previous branch, sent in the other direction.
			Vector<String []> result = new Vector<String []>();
			for (int i=0 ; i < owner.table.getItemCount() ; i++)
			if (owner.table.getItems()[i].getChecked())
			{
				datas = new String[3];
				datas[0] = owner.table.getItems()[i].getText(0);	/** 商品編號 */
				datas[1] = owner.table.getItems()[i].getText(1);	/** 商品名稱 */
				datas[2] = owner.table.getItems()[i].getText(2);	/** 售價 */
				result.addElement(datas);
			}
			if (result.size() == 0)
			{
				MessageBox messageBox = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
				messageBox.setText("");
				messageBox.setMessage("沒有勾選的資料!!");
				messageBox.open();
				return;
			}

			MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
			confirmMsg.setText("");
			confirmMsg.setMessage ("是否將所勾選的資料\n\n" + command + "嗎 ?\n\n共 " + result.size() + " 筆");
			int ok = confirmMsg.open();

			if (ok == SWT.YES)
			{
				// updateProductPrice writes to the other product file, so this branch shows the
				// result without reloading the local table.
				boolean isOk = ShopDataUpdater.updateProductPrice(result);

				MessageBox messageBox = new MessageBox (owner.shell, isOk ? SWT.ICON_INFORMATION :
					SWT.OK|SWT.ICON_ERROR);
				messageBox.setText("");
				messageBox.setMessage(isOk ? "設定完成" : "設定失敗");
				messageBox.open();
			}
		}
		else
		/** 設定停用 設定啟用 */
		if (command.equals("設定停用") || command.equals("設定啟用"))
		{
			/** 商品檔名 */
			String year = owner.tableName.replace("d_prd_", "");

			/** 取得所勾選商品 */
			Vector<String> result = new Vector<String>();
			// Checked product ids are collected from the first column.
			for (int i=0 ; i < owner.table.getItemCount() ; i++)
			if (owner.table.getItems()[i].getChecked())
				result.addElement(owner.table.getItems()[i].getText(0));	/** 商品編號 */

			if (result.size() == 0)
			{
				MessageBox messageBox = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
				messageBox.setText("");
				messageBox.setMessage("沒有勾選的資料!!");
				messageBox.open();
				return;
			}

			// The warning about the other product file is shown only when
			// Bootstrap.getMainConnection is not null.
			String msgNote = "注意 : 3S商品檔同樣會(" + command + ")";
			if (Bootstrap.getMainConnection() == null)
				msgNote = "";

			MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
			confirmMsg.setText("");
			confirmMsg.setMessage ("是否將所勾選的資料" + command +
					"嗎 ?\n\n共 " + result.size() + " 筆\n\n" + msgNote);
			int ok = confirmMsg.open();

			if (ok == SWT.YES)
			{
				// Captions containing the disable character mark products with "X"; the enable
				// caption writes an empty mark.
				boolean isOk = ShopDataUpdater.markProducts(year, result, command.contains("停") ? "X" : "");
				MessageBox messageBox = new MessageBox (owner.shell, isOk ? SWT.ICON_INFORMATION :
					SWT.OK|SWT.ICON_ERROR);
				messageBox.setText("");
				messageBox.setMessage(isOk ? "設定完成" : "設定失敗");
				messageBox.open();

				if (isOk)
				{
					/** 將資料表讀至 Vector */
					owner.rows = TableDataHelper.loadWithProgress(owner.conn,
							owner.tableName, owner.columnMeta, owner.keyColumn);

					/** 取得資料列號碼 */
					owner.fieldValues = TableDataHelper.loadRecordValues(owner.conn,
							owner.tableName, owner.columnMeta, owner.currentKeys);

					/** 將目前資料項目顯示到指定控制項 */
					owner.refreshFieldValues();

					/** 將目前紀錄顯示到表格 */
					owner.refreshTable();		
				}
			}
		}
		else
		/** 停用顯示 */
		if (command.startsWith("停用顯示"))
		{
			// The global show-disabled flag is toggled and the button text updated with the new
			// yes or no state; after the reload currentKeys is reset to row 0 of the new list, so
			// field values come from the first row.
			Bootstrap.settings.setShowDisabled(!Bootstrap.settings.isShowDisabled());
			owner.dynamicButtons[index].setText("停用顯示(" + (Bootstrap.settings.isShowDisabled() ? "是" : "否") + ")");

			// stopClause is built only for tables named d_prd or starting with d_prd_1; with no
			// checked rows clause stays " or (", which does not end in "or ", so stopClause
			// remains empty.
			String stopClause = "";
			if (owner.tableName.startsWith("d_prd_1") ||
				owner.tableName.equals("d_prd"))
			{
				String clause = " or ";
				clause = clause + "(";
				for (int i=0 ; i<owner.table.getItemCount() ; i++)
				if (owner.table.getItems()[i].getChecked())
					clause = "id='" + owner.table.getItems()[i].getText(0) + "' or ";
				if (clause.endsWith("or "))
					stopClause = clause.substring(0, clause.length() - 3) + ")";
			}
			// The clause is only written to standard error; the reload below does not receive it.
			System.err.println(stopClause);

			/** 將資料表讀至 Vector */
			owner.rows = TableDataHelper.loadWithProgress(owner.conn,
					owner.tableName, owner.columnMeta, owner.keyColumn);

			/** 取得目前主鍵順序資料 */
			owner.currentKeys = TableDataHelper.getRowValues(owner.columnMeta, owner.rows, 0);

			/** 取得資料列號碼 */
			owner.fieldValues = TableDataHelper.loadRecordValues(owner.conn,
					owner.tableName, owner.columnMeta, owner.currentKeys);

			/** 將目前紀錄顯示到表格 */
			owner.refreshTable();

			/** 將目前資料項目顯示到指定控制項 */
			owner.refreshFieldValues();
		}
		else
		/** 校正期初庫存量 */
		if (command.equals("校正期初庫存量"))
		{
			/** 確認前一年度商品檔存在 */
			String year = owner.tableName.replace("d_prd_", "");
			// The year comes from the table name, and the previous year, formatted by padInt with
			// width 3, names the previous table; Integer.valueOf throws if the remaining name is
			// not numeric.
			String pYear = DataUtil.padInt(Integer.valueOf(year) - 1, 3);
			String previousTable = "d_prd_" + pYear;
			// Without the previous year's table there is nothing to copy from, so the action ends
			// with an error naming that year.
			if (!DbUtil.tableExists(owner.conn, previousTable))
			{
				MessageBox msgOk = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
				msgOk.setText("");
				msgOk.setMessage("無 " + pYear + " 年度商品檔!!");
				msgOk.open();
				return;
			}

			/** 取得所勾選商品 */
			Vector<String> result = new Vector<String>();
			for (int i=0 ; i < owner.table.getItemCount() ; i++)
			if (owner.table.getItems()[i].getChecked())
				result.addElement(owner.table.getItems()[i].getText(0));	/** 商品編號 */

			if (result.size() == 0)
			{
				MessageBox messageBox = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
				messageBox.setText("");
				messageBox.setMessage("沒有勾選的資料!!");
				messageBox.open();
				return;
			}

			// The sync must succeed after the checked-row test and before the confirmation.
			new Thread (new SyncTask(owner.shell, true)).start();
			String bals = Bootstrap.settings.getSyncResult();
			if (bals.length() == 0)
				return;

			MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
			confirmMsg.setText("");
			confirmMsg.setMessage ("將" + pYear + "年度期末庫存\n\n更正為" + year +
					"年度期初庫存\n\n是否將所勾選的資料" + command +
					"嗎 ?\n\n共 " + result.size() + " 筆");
			int ok = confirmMsg.open();
			if (ok == SWT.YES)
			{
				// setStockFromRealStock copies the previous year's closing stock into this year's
				// opening stock for the checked ids only.
				boolean isOk = ShopDataUpdater.setStockFromRealStock(year, pYear, result);

				MessageBox messageBox = new MessageBox (owner.shell, isOk ? SWT.ICON_INFORMATION :
					SWT.OK|SWT.ICON_ERROR);
				messageBox.setText("");
				messageBox.setMessage(isOk ? "校正完成" : "校正失敗");
				messageBox.open();

				if (isOk)
				{
					/** 將資料表讀至 Vector */
					owner.rows = TableDataHelper.loadWithProgress(owner.conn,
							owner.tableName, owner.columnMeta, owner.keyColumn);

					/** 取得資料列號碼 */
					owner.fieldValues = TableDataHelper.loadRecordValues(owner.conn,
							owner.tableName, owner.columnMeta, owner.currentKeys);

					/** 將目前資料項目顯示到指定控制項 */
					owner.refreshFieldValues();

					/** 將目前紀錄顯示到表格 */
					owner.refreshTable();
				}
			}
		}
		else
		/** 期初量歸零 */
		if (command.equals("期初量歸零"))
		{
			/** 商品檔名 */
			String year = owner.tableName.replace("d_prd_", "");

			/** 取得所勾選商品 */
			Vector<String> result = new Vector<String>();
			// Opening-quantity reset: checked ids, a required sync, confirmation, then
			// resetStockInitial.
			for (int i=0 ; i < owner.table.getItemCount() ; i++)
			if (owner.table.getItems()[i].getChecked())
				result.addElement(owner.table.getItems()[i].getText(0));	/** 商品編號 */

			if (result.size() == 0)
			{
				MessageBox messageBox = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
				messageBox.setText("");
				messageBox.setMessage("沒有勾選的資料!!");
				messageBox.open();
				return;
			}

			new Thread (new SyncTask(owner.shell, true)).start();
			String bals = Bootstrap.settings.getSyncResult();
			if (bals.length() == 0)
				return;

			MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
			confirmMsg.setText("");
			confirmMsg.setMessage ("是否將所勾選的資料" + command + "嗎 ?\n\n" +
					"共 " + result.size() + " 筆");
			int ok = confirmMsg.open();
			// After a YES the result is always logged through DbUtil.logMessage with the count and
			// outcome, whether or not the reset succeeded.
			if (ok == SWT.YES)
			{
				/** 將所勾選的歸零 */
				boolean isOk = ShopDataUpdater.resetStockInitial(year, result);

				MessageBox messageBox = new MessageBox (owner.shell, isOk ? SWT.ICON_INFORMATION :
					SWT.OK|SWT.ICON_ERROR);
				messageBox.setText("");
				messageBox.setMessage(isOk ? "設定完成" : "設定失敗");
				messageBox.open();

				if (isOk)
				{
					/** 將資料表讀至 Vector */
					owner.rows = TableDataHelper.loadWithProgress(owner.conn,
							owner.tableName, owner.columnMeta, owner.keyColumn);

					/** 取得資料列號碼 */
					owner.fieldValues = TableDataHelper.loadRecordValues(owner.conn,
							owner.tableName, owner.columnMeta, owner.currentKeys);

					/** 將目前資料項目顯示到指定控制項 */
					owner.refreshFieldValues();

					/** 將目前紀錄顯示到表格 */
					owner.refreshTable();
				}

				/** 記錄動作 */
				DbUtil.logMessage("期初量歸零共" + result.size() + "筆" +
						" 結果 : " + (isOk ? "完成" : "失敗"));
			}
		}
		else
		/** 商品碼重複分析 */
		if (command.equals("商品碼重複分析"))
		{
			// The duplicate-barcode analysis needs no checked rows; it runs over the whole current
			// table.
			MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
			confirmMsg.setText("雲端商品檔");
			confirmMsg.setMessage("分析雲端商品碼是否重複\n\n是否確認要執行 ?");

			int rc = confirmMsg.open();
			if (rc == SWT.YES)
			{
				/** 檢查商品碼是否重複 */
				Vector<String []> dupes = ShopDataUpdater.findRepeatedBarcodes(owner.conn,
						owner.tableName);

				// Duplicates found by findRepeatedBarcodes are shown in a table box; nothing is
				// written.
				MessageBox2.showTable(owner.shell, dupes);
			}
		}
		else
		/** 匯入商品檔 */
		if (command.equals("匯入商品檔"))
		{
			// After the import the table always reloads, whatever the import did.
			ExcelTransfer.importXls(owner.shell, owner.conn, owner.tableName, owner.columnMeta);

			/** 將資料表讀至 Vector */
			owner.rows = TableDataHelper.loadWithProgress(owner.conn,
					owner.tableName, owner.columnMeta, owner.keyColumn);

			/** 取得資料列號碼 */
			owner.fieldValues = TableDataHelper.loadRecordValues(owner.conn,
					owner.tableName, owner.columnMeta, owner.currentKeys);

			/** 將目前紀錄顯示到表格 */
			owner.refreshTable();

			/** 將目前資料項目顯示到指定控制項 */
			owner.refreshFieldValues();
		}
		else
		/** 匯入特定商品檔 */
		if (command.equals("匯入特定商品檔"))
		{
			// Same import call and unconditional reload as the previous branch, under a different
			// caption.
			ExcelTransfer.importXls(owner.shell, owner.conn, owner.tableName, owner.columnMeta);

			/** 將資料表讀至 Vector */
			owner.rows = TableDataHelper.loadWithProgress(owner.conn,
					owner.tableName, owner.columnMeta, owner.keyColumn);

			/** 取得資料列號碼 */
			owner.fieldValues = TableDataHelper.loadRecordValues(owner.conn,
					owner.tableName, owner.columnMeta, owner.currentKeys);

			/** 將目前紀錄顯示到表格 */
			owner.refreshTable();

			/** 將目前資料項目顯示到指定控制項 */
			owner.refreshFieldValues();
		}
		else
		/** 匯入寄杯商品檔 */
		if (command.equals("匯入寄杯商品檔"))
		{
			// Same import call and unconditional reload again, under another caption.
			ExcelTransfer.importXls(owner.shell, owner.conn, owner.tableName, owner.columnMeta);

			/** 將資料表讀至 Vector */
			owner.rows = TableDataHelper.loadWithProgress(owner.conn,
					owner.tableName, owner.columnMeta, owner.keyColumn);

			/** 取得資料列號碼 */
			owner.fieldValues = TableDataHelper.loadRecordValues(owner.conn,
					owner.tableName, owner.columnMeta, owner.currentKeys);

			/** 將目前紀錄顯示到表格 */
			owner.refreshTable();

			/** 將目前資料項目顯示到指定控制項 */
			owner.refreshFieldValues();
		}
		else
		/** 匯入售價成本檔 */
		if (command.equals("匯入售價成本檔"))
		{
			// The price-and-cost import is called without the column metadata, then the table
			// reloads unconditionally.
			ExcelTransfer.importXlsxPrices(owner.shell, owner.conn, owner.tableName);

			/** 將資料表讀至 Vector */
			owner.rows = TableDataHelper.loadWithProgress(owner.conn,
					owner.tableName, owner.columnMeta, owner.keyColumn);

			/** 取得資料列號碼 */
			owner.fieldValues = TableDataHelper.loadRecordValues(owner.conn,
					owner.tableName, owner.columnMeta, owner.currentKeys);

			/** 將目前紀錄顯示到表格 */
			owner.refreshTable();

			/** 將目前資料項目顯示到指定控制項 */
			owner.refreshFieldValues();
		}
		else
		/** 轉至3S商品檔 */
		if (command.equals("轉至3S商品檔"))
		{
			/** 商品檔名 */
			String year = owner.tableName.replace("d_prd_", "");

			/** 取得所勾選商品 */
			Vector<String> result = new Vector<String>();
			// Checked product ids are gathered for the transfer.
			for (int i=0 ; i < owner.table.getItemCount() ; i++)
			if (owner.table.getItems()[i].getChecked())
				result.addElement(owner.table.getItems()[i].getText(0));	/** 商品編號 */

			if (result.size() > 0)
			{
				// Mode "1" is passed unchanged to ProductImport.runWithProgressWindow.
				String mode = "1";

				MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
				confirmMsg.setText("");
				confirmMsg.setMessage("是否將所勾選的資料轉至3S?" +
						"\n\n共 " + result.size() + " 筆" + "\n\n已存在編號將略過但會更新設定值\n\n");
				int ok = confirmMsg.open();

				if (ok == SWT.YES)
				{
					// The shell is disabled while the transfer runs so no other command can start,
					// then enabled again once a count returns.
					owner.shell.setEnabled(false);
					// A negative count means an error; zero or more is the number of products
					// transferred.
					int number = ProductImport.runWithProgressWindow(year, result, mode);
					owner.shell.setEnabled(true);

					MessageBox messageBox = new MessageBox (owner.shell,
							(number >= 0) ? SWT.ICON_INFORMATION :
								SWT.OK|SWT.ICON_ERROR);
					messageBox.setText("");
					messageBox.setMessage((number < 0) ? "執行錯誤" :
							"轉至3S筆數共 : " + number + " 筆");
					messageBox.open();
				}
			}
			else
			{
				MessageBox messageBox = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
				messageBox.setText("");
				messageBox.setMessage("沒有勾選的資料!!");
				messageBox.open();
			}
		}
		else
		/** 轉至輔助系統商品檔 */
		if (command.equals("轉至輔助系統商品檔"))
		{
			/** 取得所勾選商品 */
			Vector<String> result = new Vector<String>();
			// Checked product ids for the auxiliary product file.
			for (int i=0 ; i < owner.table.getItemCount() ; i++)
			if (owner.table.getItems()[i].getChecked())
				result.addElement(owner.table.getItems()[i].getText(0));	/** 商品編號 */

			if (result.size() > 0)
			{
				MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
				confirmMsg.setText("");
				confirmMsg.setMessage("是否將所勾選的資料轉至輔助系統商品檔?" +
						"\n\n共 " + result.size() + " 筆" + "\n\n已存在編號將略過\n\n");
				int ok = confirmMsg.open();

				if (ok == SWT.YES)
				{
					owner.shell.setEnabled(false);
					// insertMissingProducts skips ids already present and returns the number
					// inserted, or a negative value on error.
					int number = ShopDataUpdater.insertMissingProducts(result);
					owner.shell.setEnabled(true);

					MessageBox messageBox = new MessageBox (owner.shell,
							(number >= 0) ? SWT.ICON_INFORMATION :
								SWT.OK|SWT.ICON_ERROR);
					messageBox.setText("");
					messageBox.setMessage((number < 0) ? "執行錯誤" :
							"轉至輔助系統商品檔筆數共 : " + number + " 筆");
					messageBox.open();
				}
			}
			else
			{
				MessageBox messageBox = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
				messageBox.setText("");
				messageBox.setMessage("沒有勾選的資料!!");
				messageBox.open();
			}
		}
		else
		/** 歸零校正 */
		if (command.equals("歸零校正"))
		{
			// The zero-correction grid works on d_prd_collect through the report connection, not
			// the owner's connection, and reloads nothing here.
			Connection sor = Bootstrap.getReportConnection();

			/** 執行轉置視窗 */
			new Thread(new TransferGrid(owner.shell,
					"歸零校正設定作業",
					sor, "d_prd_collect", "")).start();
		}
		else
		/** 快速設定類別 */
		if (command.equals("快速設定類別"))
		{
			/** 取得所勾選商品 */
			Vector<String> result = new Vector<String>();
			// Checked product ids that will receive the new class.
			for (int i=0 ; i < owner.table.getItemCount() ; i++)
			if (owner.table.getItems()[i].getChecked())
				result.addElement(owner.table.getItems()[i].getText(0));	/** 商品編號 */

			if (result.size() > 0)
			{
				/** 目地類別 */
				String goal = "";

				/** 取得目地類別 */
				Bootstrap.queryResults.clearLabels();
				// The target class defaults to 102.
				Vector<String []> prompt = new Vector<String []>();
				prompt.addElement(new String [] {"目地類別",
						"3", "1234560",
						"", "102"});
				new Thread(new ConditionInputDialog(owner.shell, "",
						prompt)).start();

				if (Bootstrap.queryResults.isLabelsSelected())
				{
					Vector<String> one = Bootstrap.queryResults.getLabels();
					if (one.size() == 1)
						goal = one.get(0);
				}

				// The only three-digit answers found in "102-103-104-105" are 102, 103, 104 and
				// 105; e.g. 106 is refused with an error box.
				if ((goal.length() != 3) || (!"102-103-104-105".contains(goal)))
				{
					MessageBox messageBox = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
					messageBox.setText("");
					messageBox.setMessage("設定類別有誤 : " + goal);
					messageBox.open();
					return;
				}

				MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
				confirmMsg.setText("");
				confirmMsg.setMessage("是否將所勾選的資料 共" + result.size() +
						"筆\n\n類別設定為 => " + goal + " ?");
				int ok = confirmMsg.open();

				if (ok == SWT.YES)
				{
					owner.shell.setEnabled(false);
					// isOk is overwritten by setClassForIds, so its initial true never reaches the
					// result box.
					boolean isOk = true;

					/** 儲存資料 */
					isOk = ShopDataUpdater.setClassForIds(owner.conn, owner.tableName, result, goal);

					owner.shell.setEnabled(true);
					MessageBox messageBox = new MessageBox (owner.shell,
							isOk ? SWT.ICON_INFORMATION :
								SWT.OK|SWT.ICON_ERROR);
					messageBox.setText("");
					messageBox.setMessage(isOk ? "執行成功" : "執行錯誤");
					messageBox.open();

					if (isOk)
					{
						/** 將資料表讀至 Vector */
						owner.rows = TableDataHelper.loadWithProgress(owner.conn,
								owner.tableName, owner.columnMeta, owner.keyColumn);

						/** 取得資料列號碼 */
						owner.fieldValues = TableDataHelper.loadRecordValues(owner.conn,
								owner.tableName, owner.columnMeta, owner.currentKeys);

						/** 將目前紀錄顯示到表格 */
						owner.refreshTable();

						/** 將目前資料項目顯示到指定控制項 */
						owner.refreshFieldValues();
					}
				}
			}
			else
			{
				MessageBox messageBox = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
				messageBox.setText("");
				messageBox.setMessage("沒有勾選的資料!!");
				messageBox.open();
			}
		}
		else
		/** 快速設定兌換類別 */
		if (command.equals("快速設定兌換類別"))
		{
			/** 取得所勾選商品 */
			Vector<String> result = new Vector<String>();
			for (int i=0 ; i < owner.table.getItemCount() ; i++)
			if (owner.table.getItems()[i].getChecked())
				result.addElement(owner.table.getItems()[i].getText(0));	/** 商品編號 */

			if (result.size() > 0)
			{
				/** 目地類別 */
				String goal = "";

				/** 取得目地類別 */
				Bootstrap.queryResults.clearLabels();
				Vector<String []> prompt = new Vector<String []>();
				// The gift-exchange class prompt has no default, and any non-empty answer is
				// accepted.
				prompt.addElement(new String [] {"贈品兌換類別",
						"3", "", "", ""});
				new Thread(new ConditionInputDialog(owner.shell, "",
						prompt)).start();

				if (Bootstrap.queryResults.isLabelsSelected())
				{
					Vector<String> two = Bootstrap.queryResults.getLabels();
					if (two.size() == 1)
						goal = two.get(0);
				}

				// An empty answer, including a cancelled dialog, shows the class error box.
				if (goal.length() > 0)
				{
					MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
					confirmMsg.setText("");
					confirmMsg.setMessage("是否將所勾選的資料 共" + result.size() +
							"筆\n\n贈品兌換類別設定為 => " + goal + " ?");
					int ok = confirmMsg.open();
					if (ok == SWT.YES)
					{
						owner.shell.setEnabled(false);
						boolean isOk = true;

						/** 儲存資料 */
						isOk = ShopDataUpdater.setExgEidForIds(owner.conn, owner.tableName, result, goal);

						owner.shell.setEnabled(true);
						MessageBox messageBox = new MessageBox (owner.shell,
								isOk ? SWT.ICON_INFORMATION :
									SWT.OK|SWT.ICON_ERROR);
						messageBox.setText("");
						messageBox.setMessage(isOk ? "執行成功" : "執行錯誤");
						messageBox.open();

						if (isOk)
						{
							/** 將資料表讀至 Vector */
							owner.rows = TableDataHelper.loadWithProgress(owner.conn,
									owner.tableName, owner.columnMeta, owner.keyColumn);

							/** 取得資料列號碼 */
							owner.fieldValues = TableDataHelper.loadRecordValues(owner.conn,
									owner.tableName, owner.columnMeta, owner.currentKeys);

							/** 將目前紀錄顯示到表格 */
							owner.refreshTable();

							/** 將目前資料項目顯示到指定控制項 */
							owner.refreshFieldValues();
						}
					}
				}
				else
				{
					MessageBox messageBox = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
					messageBox.setText("");
					messageBox.setMessage("設定類別有誤 : " + goal);
					messageBox.open();
				}
			}
			else
			{
				MessageBox messageBox = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
				messageBox.setText("");
				messageBox.setMessage("沒有勾選的資料!!");
				messageBox.open();
			}
		}
		else
		/** 產生商品標籤 */
		if (command.equals("產生商品標籤"))
		{
			/** 取得所勾選商品 */
			Vector<String> result = new Vector<String>();
			for (int i=0 ; i < owner.table.getItemCount() ; i++)
			if (owner.table.getItems()[i].getChecked())
				result.addElement(owner.table.getItems()[i].getText(0));	/** 商品編號 */

			// Label output needs at least one checked product.
			if (result.size() > 0)
			{
				/** 預設報表檔名 */
				String fName = Bootstrap.settings.getReportPath() + "label" +
					DataUtil.getDateTime().replace("/", "").replace(":", "").replace(" ", "") + ".pdf";

				/** 取得預計儲存檔案目錄名稱 */
				fName = PdfReportWriter.confirmOutputPath(owner.shell, fName);
				// confirmOutputPath may change the proposed name, built from the report path,
				// "label" and the current date-time with slashes, colons and spaces removed; an
				// empty return cancels.
				if (fName.length() > 0)
				{
					/** 取得報表上名稱字型大小 */
					int fontSize = 13;
					// Default sizes and layout are shown in the prompts; if the dialog is not
					// confirmed they are used unchanged.
					int pointSize = 14;
					int replaceSize = 14;
					int columns = 4;
					int rows = 7;
					int titleWords = 14;

					Bootstrap.queryResults.clearLabels();
					Vector<String []> prompt = new Vector<String []>();
					prompt.addElement(new String [] {"名稱字型大小",
							"2", "1234567890", "", String.valueOf(fontSize)});
					prompt.addElement(new String [] {"售價字型大小",
							"2", "1234567890", "", String.valueOf(pointSize)});
					prompt.addElement(new String [] {"兌換字型大小",
							"2", "1234567890", "", String.valueOf(replaceSize)});
					prompt.addElement(new String [] {"列數",
							"2", "1234567890", "", String.valueOf(columns)});
					prompt.addElement(new String [] {"行數",
							"2", "1234567890", "", String.valueOf(rows)});
					prompt.addElement(new String [] {"名稱第一行字數",
							"2", "1234567890", "", String.valueOf(titleWords)});
					new Thread(new ConditionInputDialog(owner.shell, "",
							prompt)).start();

					// When confirmed, all six answers must be present and non-empty or the action
					// ends silently.
					if (Bootstrap.queryResults.isLabelsSelected())
					{
						Vector<String> datas = Bootstrap.queryResults.getLabels();
						if ((datas.size() != 6) ||
							(datas.get(0).length() <= 0) ||
							(datas.get(1).length() <= 0) ||
							(datas.get(2).length() <= 0) ||
							(datas.get(3).length() <= 0) ||
							(datas.get(4).length() <= 0) ||
							(datas.get(5).length() <= 0))
							return;

						// Integer.valueOf parses each answer and throws on text that is not a
						// valid integer.
						fontSize = Integer.valueOf(datas.get(0));
						pointSize = Integer.valueOf(datas.get(1));
						replaceSize = Integer.valueOf(datas.get(2));
						columns = Integer.valueOf(datas.get(3));
						rows = Integer.valueOf(datas.get(4));
						titleWords = Integer.valueOf(datas.get(5));
					}

					// The confirmation lists every layout value so the user sees what will be
					// printed.
					MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
					confirmMsg.setText("");
					confirmMsg.setMessage("產生商品標籤共 " + result.size() + " 筆" +
							"\n\n名稱字型 : " + fontSize + "\n\n售價字型 : " + pointSize +
							"\n\n兌換字型 : " + replaceSize + "\n\n列數 : " + columns +
							"\n\n行數 : " + rows + "\n\n名稱第一行字數 : " + titleWords +
							"\n\n確認是否執行  ?");
					int ok = confirmMsg.open();
					if (ok != SWT.YES)
						return;

					/** 產生報表 */
					ShopDataUpdater.buildReceiptPagesInBackground(fName, owner.tableName, fontSize, pointSize, replaceSize,
							columns, rows, titleWords, result);

					/** 檢查報表檔案長度 */
					if ((!new File(fName).getAbsoluteFile().exists()) ||
						(new File(fName).length() <= 0))
					{
						// A missing or empty output file is reported as a failed report; a file of
						// positive length is opened in the viewer.
						MessageBox msgOk = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
						msgOk.setText("提示訊息");
						msgOk.setMessage("無法產生報表\n\n");
						msgOk.open();
					}
					else
					if (new File(fName).length() > 0)
						PdfReportWriter.showProgressWindow(fName);
				}
			}
			else
			{
				MessageBox messageBox = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
				messageBox.setText("");
				messageBox.setMessage("沒有勾選的資料!!");
				messageBox.open();
			}
		}
		else
		/** 匯入檔 */
		if (command.equals("匯入檔"))
		{
			// Generic import followed by an unconditional reload, the same as the product imports.
			ExcelTransfer.importXls(owner.shell, owner.conn, owner.tableName, owner.columnMeta);

			/** 將資料表讀至 Vector */
			owner.rows = TableDataHelper.loadWithProgress(owner.conn,
					owner.tableName, owner.columnMeta, owner.keyColumn);

			/** 取得資料列號碼 */
			owner.fieldValues = TableDataHelper.loadRecordValues(owner.conn,
					owner.tableName, owner.columnMeta, owner.currentKeys);

			/** 將目前紀錄顯示到表格 */
			owner.refreshTable();

			/** 將目前資料項目顯示到指定控制項 */
			owner.refreshFieldValues();
		}
		else
		/** 轉離職員工 轉在職員工 */
		if (command.equals("轉離職員工") ||
			command.equals("轉在職員工"))
		{
			/** 取得所勾選職員 */
			Vector<String []> result = new Vector<String []>();
			// Each checked employee row contributes its first two columns; moveEmployeeRecords
			// gets the current table name so both captions share one call.
			for (int i=0 ; i < owner.table.getItemCount() ; i++)
			if (owner.table.getItems()[i].getChecked())
			{
				String datas[] = new String[2];
				datas[0] = owner.table.getItems()[i].getText(0);
				datas[1] = owner.table.getItems()[i].getText(1);
				result.addElement(datas);
			}

			if (result.size() > 0)
			{
				MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
				confirmMsg.setText("");
				confirmMsg.setMessage("員工資料共 " + result.size() + "筆\n\n" +
						"確認要" + command + " ?\n");
				int ok = confirmMsg.open();
				if (ok == SWT.YES)
				{
					// On success the table reloads, so moved employees no longer appear.
					boolean isOk = ShopDataUpdater.moveEmployeeRecords(owner.tableName, result);

					MessageBox msgOk = new MessageBox (owner.shell,
							isOk ? SWT.ICON_INFORMATION :
					        	   SWT.ICON_ERROR|SWT.OK);
					msgOk.setText("");
					msgOk.setMessage(command + " 執行" + (isOk ? "完成" : "失敗"));
					msgOk.open();

					/** 若成功再重新讀取表格 */
					if (isOk)
					{
						/** 將資料表讀至 Vector */
						owner.rows = TableDataHelper.loadWithProgress(owner.conn,
								owner.tableName, owner.columnMeta, owner.keyColumn);

						/** 取得資料列號碼 */
						owner.fieldValues = TableDataHelper.loadRecordValues(owner.conn,
								owner.tableName, owner.columnMeta, owner.currentKeys);

						/** 將目前資料項目顯示到指定控制項 */
						owner.refreshFieldValues();

						/** 將目前紀錄顯示到表格 */
						owner.refreshTable();
					}
				}
			}
			else
			{
				MessageBox messageBox = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
				messageBox.setText("");
				messageBox.setMessage("沒有勾選的資料!!");
				messageBox.open();
			}
		}
		else
		/** 轉泵島操作員工 */
		if (command.equals("轉泵島操作員工"))
		{
			/** 取得所勾選職員 */
			Vector<String []> result = new Vector<String []>();
			for (int i=0 ; i < owner.table.getItemCount() ; i++)
			if (owner.table.getItems()[i].getChecked())
			{
				// Only rows whose second and third columns are both non-empty are kept, so checked
				// rows missing either are dropped and can trigger the nothing-checked message.
				String datas[] = new String[3];
				datas[0] = owner.table.getItems()[i].getText(0);
				datas[1] = owner.table.getItems()[i].getText(1);
				datas[2] = owner.table.getItems()[i].getText(2);
				if ((datas[1].length() > 0) && (datas[2].length() > 0))
					result.addElement(datas);
			}

			if (result.size() > 0)
			{
				MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
				confirmMsg.setText("");
				confirmMsg.setMessage("員工資料共 " + result.size() + "筆\n\n" +
						"確認要" + command + " ?\n");
				int ok = confirmMsg.open();
				if (ok == SWT.YES)
				{
					// insertWslNames receives the kept rows; no reload follows.
					boolean isOk = ShopDataUpdater.insertWslNames(result);

					MessageBox msgOk = new MessageBox (owner.shell,
							isOk ? SWT.ICON_INFORMATION :
					        	   SWT.ICON_ERROR|SWT.OK);
					msgOk.setText("");
					msgOk.setMessage(command + " 執行" + (isOk ? "完成" : "失敗"));
					msgOk.open();
				}
			}
			else
			{
				MessageBox messageBox = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
				messageBox.setText("");
				messageBox.setMessage("沒有勾選的資料!!");
				messageBox.open();
			}
		}
		else
		if (command.equals("洗車交易作廢"))
		{
			/** 取得所勾選資料 */
			Vector<String []> result = new Vector<String []>();
			// Car-wash void takes columns 0, 1, 2, 7 and 8 as island, time, shift, member card and
			// points, and only rows whose column 9 is "1" or "2" are eligible.
			for (int i=0 ; i < owner.table.getItemCount() ; i++)
			if (owner.table.getItems()[i].getChecked())
			{
				String d[] = new String[5];
				d[0] = owner.table.getItems()[i].getText(0);
				d[1] = owner.table.getItems()[i].getText(1);
				d[2] = owner.table.getItems()[i].getText(2);
				d[3] = owner.table.getItems()[i].getText(7);
				d[4] = owner.table.getItems()[i].getText(8);
				// Column 9 is read only to filter rows and is not stored in the collected array.
				String status = owner.table.getItems()[i].getText(9);
				if (status.equals("1") || status.equals("2"))
					result.addElement(d);
			}
			if (result.size() == 0)
			{
				MessageBox messageBox = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
				messageBox.setText("");
				messageBox.setMessage("沒有勾選的資料!!");
				messageBox.open();
				return;
			}
			// Two or more eligible rows are refused, so exactly one record is voided.
			if (result.size() >= 2)
			{
				MessageBox messageBox = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
				messageBox.setText("");
				messageBox.setMessage("勾選超過兩筆以上的資料!!");
				messageBox.open();
				return;
			}

			// A sync must succeed before the void is confirmed.
			new Thread (new SyncTask(owner.shell, true)).start();
			String bals = Bootstrap.settings.getSyncResult();
			if (bals.length() == 0)
				return;

			/** 島別 時間 班別 會員卡號 補回點數 */
			String datas[] = result.get(0);
			// The single row's five values feed both the confirmation and the later void question.
			String island = datas[0];
			String time = datas[1];
			String shift = datas[2];
			String cardNo = datas[3];
			String points = datas[4];

			MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
			confirmMsg.setText("");
			confirmMsg.setMessage("島別 : " + island + "\n\n時間 : " + time +
					"\n\n班別 : " + shift + "\n\n會員卡號 : " + cardNo +
					"\n\n補回點數 : " + points + "\n\n確認要作廢嗎?");
			if (confirmMsg.open() != SWT.YES)
				return;

			/** 更新列印註記為作廢 -1 */
			boolean isOk = ShopDataUpdater.updateWashIslandPrintMark(result, -1);

			MessageBox msgOk = new MessageBox (owner.shell, isOk ?
				SWT.ICON_INFORMATION : SWT.ICON_ERROR|SWT.OK);
			msgOk.setText("");
			msgOk.setMessage(command + " 執行" + (isOk ? "完成" : "失敗"));
			msgOk.open();

			/** 班別未鎖定時詢問是否設為交易無效 */
			boolean isCmn = false;
			// After a successful void, the transaction-void question is offered only if the shift
			// is not locked; a locked shift skips it silently.
			if (isOk)
			if (!(isCmn = DbUtil.checkShiftLock(shift)))
			{
				MessageBox voidConfirm = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
				voidConfirm.setText("");
				voidConfirm.setMessage("班報 島別 : " + island + "\n\n時間 : " + time +
						"\n\n班別 : " + shift + "\n\n: 確認是否交易無效(3)嗎?");

				int rc = voidConfirm.open();
				if (rc == SWT.YES)
				{
					// setTranVoid is called with 3 for the island, time and shift of the voided
					// record.
					boolean result1 = ShopDataUpdater.setTranVoid(island, time, shift, 3);
					MessageBox msgBox = new MessageBox (owner.shell, result1 ?
						SWT.ICON_INFORMATION : SWT.ICON_ERROR|SWT.OK);
					msgBox.setText("");
					msgBox.setMessage("班報 島別 : " + island + "\n\n時間 : " + time +
							"\n\n班別 : " + shift + "\n\n執行交易無效 結果 : " +
							(result1 ? "完成" : "失敗"));
					msgBox.open();
				}
			}
		}
		else
		if (command.equals("洗車交易還原"))
		{
			/** 取得所勾選資料 */
			Vector<String []> result = new Vector<String []>();
			// Restore accepts only rows whose column 9 is "-1", the mark the void branch writes.
			for (int i=0 ; i < owner.table.getItemCount() ; i++)
			if (owner.table.getItems()[i].getChecked())
			{
				String d[] = new String[5];
				d[0] = owner.table.getItems()[i].getText(0);
				d[1] = owner.table.getItems()[i].getText(1);
				d[2] = owner.table.getItems()[i].getText(2);
				d[3] = owner.table.getItems()[i].getText(7);
				d[4] = owner.table.getItems()[i].getText(8);
				String status = owner.table.getItems()[i].getText(9);
				// Other statuses are skipped, so the nothing-checked message can appear even when
				// rows are checked.
				if (status.equals("-1"))
					result.addElement(d);
			}
			if (result.size() == 0)
			{
				MessageBox messageBox = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
				messageBox.setText("");
				messageBox.setMessage("沒有勾選的資料!!");
				messageBox.open();
				return;
			}
			if (result.size() >= 2)
			{
				MessageBox messageBox = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
				messageBox.setText("");
				messageBox.setMessage("勾選超過兩筆以上的資料!!");
				messageBox.open();
				return;
			}

			new Thread (new SyncTask(owner.shell, true)).start();
			String bals = Bootstrap.settings.getSyncResult();
			if (bals.length() == 0)
				return;

			/** 島別 時間 班別 會員卡號 扣回點數 */
			String datas[] = result.get(0);
			String island = datas[0];
			String time = datas[1];
			String shift = datas[2];
			String cardNo = datas[3];
			String points = datas[4];

			MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
			confirmMsg.setText("");
			confirmMsg.setMessage("島別 : " + island + "\n\n時間 : " + time +
					"\n\n班別 : " + shift + "\n\n會員卡號 : " + cardNo +
					"\n\n扣回點數 : " + points + "\n\n確認要作廢還原嗎?");
			if (confirmMsg.open() != SWT.YES)
				return;

			/** 更新列印註記為 2 */
			boolean isOk = ShopDataUpdater.updateWashIslandPrintMark(result, 2);

			// Restoring writes mark 2, one of the statuses the void branch accepts, so a restored
			// record can be voided again.
			MessageBox msgOk = new MessageBox (owner.shell, isOk ?
				SWT.ICON_INFORMATION : SWT.ICON_ERROR|SWT.OK);
			msgOk.setText("");
			msgOk.setMessage(command + " 執行" + (isOk ? "完成" : "失敗"));
			msgOk.open();
		}
		else
		if (command.equals("員工名單快速登錄"))
		{
			/** 取得所勾選資料 */
			Vector<String []> result = new Vector<String []>();
			// Quick staff entry takes columns 0 to 2 of checked rows whose column 9 is "2".
			for (int i=0 ; i < owner.table.getItemCount() ; i++)
			if (owner.table.getItems()[i].getChecked())
			{
				String d[] = new String[3];
				d[0] = owner.table.getItems()[i].getText(0);
				d[1] = owner.table.getItems()[i].getText(1);
				d[2] = owner.table.getItems()[i].getText(2);
				String status = owner.table.getItems()[i].getText(9);
				// Rows with any other status are skipped.
				if (status.equals("2"))
					result.addElement(d);
			}
			if (result.size() == 0)
			{
				MessageBox messageBox = new MessageBox (owner.shell, SWT.OK|SWT.ICON_ERROR);
				messageBox.setText("");
				messageBox.setMessage("沒有勾選的資料!!");
				messageBox.open();
				return;
			}

			/** 選取員工名單 */
			new Thread(new EmployeeSelectionWindow(owner.display,
					owner.shell)).start();
			// The chosen names are returned as one string through Bootstrap.importState, and an
			// empty string cancels.
			String names = Bootstrap.importState.getMessage();
			if (names.length() == 0)
				return;

			MessageBox confirmMsg = new MessageBox (owner.shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
			confirmMsg.setText("");
			confirmMsg.setMessage("員工欄位新增名單 : " + names + "\n\n" +
					"(已存在員工將會覆蓋)" +	"\n\n" + "確認要執行嗎 ?");
			if (confirmMsg.open() != SWT.YES)
				return;

			// updateWashIslandEmployee writes the names into every collected row, and the reload
			// after the result message runs even on failure.
			boolean isOk = ShopDataUpdater.updateWashIslandEmployee(result, names);

			MessageBox msgOk = new MessageBox (owner.shell, isOk ?
				SWT.ICON_INFORMATION : SWT.ICON_ERROR|SWT.OK);
			msgOk.setText("");
			msgOk.setMessage(command + " 執行" + (isOk ? "完成" : "失敗"));
			msgOk.open();

			/** 將資料表讀至 Vector */
			owner.rows = TableDataHelper.loadWithProgress(owner.conn,
					owner.tableName, owner.columnMeta, owner.keyColumn);

			/** 取得資料列號碼 */
			owner.fieldValues = TableDataHelper.loadRecordValues(owner.conn,
					owner.tableName, owner.columnMeta, owner.currentKeys);

			/** 將目前資料項目顯示到指定控制項 */
			owner.refreshFieldValues();

			/** 將目前紀錄顯示到表格 */
			owner.refreshTable();
		}
		else
		/** 其它指令 */
		DbHelper.runStationSetup(owner.shell, "", command);
	}
}
