/*
 * Handles a button press on the inventory view by running one of four actions, chosen by the
 * action type: adding items to a count, uploading the item table to a handheld counter,
 * downloading counted quantities back, or writing adjustment records. Every action type first
 * needs a nine-character shift name and an empty adjustment time in the detail table, so a count
 * that already carries an adjustment time cannot be changed. The listener reads the view's shell,
 * tables and row lists, and calls InventoryDao or the progress dialog. After a successful write it
 * reloads and redraws the affected rows.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;

final class ActionSelectionListener extends SelectionAdapter
{
	/**
	 * View whose shell, detail and item tables, shift name and row lists every branch reads and
	 * refreshes.
	 */
	private InventoryView state;
	/**
	 * Selects the branch in widgetSelected: 0 adds items, 1 uploads, 2 downloads and 3 writes
	 * adjustment records. Any other value returns after the two shared checks.
	 */
	private final int actionType;

	ActionSelectionListener(InventoryView view, int actionType)
	{
		super();
		state = view;
		this.actionType = actionType;
	}

	public final void widgetSelected(SelectionEvent event)
	{
		// Shared precondition for all action types: a shift name of any length other than nine
		// shows an error box and stops.
		if (state.shiftName.length() != 9)
		{
			MessageBox msgbox;
			msgbox = new MessageBox(state.shell, SWT.ICON_ERROR | SWT.OK);
			msgbox.setText("");
			msgbox.setMessage("無盤點班別\n");
			msgbox.open();
			return;
		}
		String adjustTime;
		// Row 2, column 1 of the detail table holds the adjustment time, and any non-empty value
		// blocks every action with an information box.
		adjustTime = state.detailTable.getItem(2).getText(1);
		if (adjustTime.length() > 0)
		{
			MessageBox msgbox;
			msgbox = new MessageBox(state.shell, SWT.ICON_INFORMATION | SWT.OK);
			msgbox.setText("");
			msgbox.setMessage("本盤點單已有更新庫存\n\n調整時間 " + adjustTime + "\n\n不得更改\n");
			msgbox.open();
			return;
		}
		if (actionType == 0)
		{
			Vector conds;
			String categoryCode;
			String startItemCode;
			String endItemCode;
			String hourValue;
			conds = new Vector();
			conds.addElement(new String[]
				{
					"商品類別", "3", "", "cd_data@prd" });
			conds.addElement(new String[]
				{
					"起始商品編號", "13", "", "prd" });
			conds.addElement(new String[]
				{
					"結束商品編號", "13", "", "prd" });
			// Labels are cleared before the condition dialog runs, so the values read below cannot
			// be left over from an earlier query.
			Bootstrap.queryResults.clearLabels();
			new Thread(new ConditionInputDialog(
				state.shell,
				"",
				conds)).start();
			if (Bootstrap.queryResults.labelsSelected)
			{
				categoryCode = "";
				startItemCode = "";
				endItemCode = "";
				// Any label count other than three leaves all three conditions empty, which the
				// completeness check below rejects.
				if (Bootstrap.queryResults.labels.size() == 3)
				{
					categoryCode = (String) Bootstrap.queryResults.labels.get(0);
					startItemCode = (String) Bootstrap.queryResults.labels.get(1);
					endItemCode = (String) Bootstrap.queryResults.labels.get(2);
				}
				// Row 1, column 1 of the detail table gives the hour value. It is compared as a
				// string, so anything outside "00" to "08" falls back to "00": "12" becomes "00",
				// and so does "5", because '5' sorts after '0'.
				hourValue = state.detailTable.getItem(1).getText(1);
				if (hourValue.compareTo("00") < 0 || hourValue.compareTo("08") > 0)
				{
					hourValue = "00";
				}
				// Input is complete when both item codes are non-empty or the category code has
				// exactly three characters; for example, category "" with start "A" and end "" is
				// rejected.
				if ((state.shiftName.length() != 9 || ((startItemCode.length() <= 0 || endItemCode.length() <= 0) && categoryCode.length() != 3)))
				{
					MessageBox msgbox;
					msgbox = new MessageBox(state.shell, SWT.ICON_ERROR | SWT.OK);
					msgbox.setText("提示訊息");
					msgbox.setMessage("輸入欄位資料不完整\n");
					msgbox.open();
					return;
				}
				MessageBox msgbox;
				int answer;
				msgbox = new MessageBox(state.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
				msgbox.setText("");
				msgbox.setMessage(
					"島倉 : " + hourValue
					+ "\n\n新增盤點商品資料\n\n"
					+ "班別 " + state.shiftName + "\n\n"
					+ "類別 " + categoryCode + "\n\n"
					+ "編號區間 " + startItemCode + " 到 " + endItemCode + "\n\n"
					+ "無形商品則不予新增\n\n"
					+ "已有的商品將不予新增\n\n"
					+ "確認執行嗎 ?\n");
				answer = msgbox.open();
				if (answer == SWT.YES)
				{
					boolean success;
					// The item rows are reloaded and the table redrawn only on success, but the
					// result box is shown either way.
					success = InventoryDao.showProgressDialog(state.shiftName, hourValue, categoryCode, startItemCode, endItemCode);
					if (success)
					{
						state.itemRows = state.loadItemRows();
						state.refreshItemTable();
					}
					msgbox = new MessageBox(state.shell, success ? SWT.ICON_INFORMATION : (SWT.ICON_ERROR | SWT.OK));
					msgbox.setText("提示訊息");
					msgbox.setMessage("新增結果 : " + (success ? "成功" : "失敗") + "\n");
					msgbox.open();
					return;
				}
			}
		}
		else if (actionType == 1)
		{
			MessageBox msgbox;
			int answer;
			// A non-positive device status from the shared report state stops the upload and shows
			// the port, baud rate and status.
			if (Bootstrap.reportState.getStatus() <= 0)
			{
				msgbox = new MessageBox(state.shell, SWT.ICON_ERROR | SWT.OK);
				msgbox.setText("盤點機 " + Bootstrap.reportState.getPortName() + " 傳輸速率 : " + Bootstrap.reportState.getBaudRate());
				msgbox.setMessage("盤點機未準備好!!\n\n連接埠 : " + Bootstrap.reportState.getPortName() + "\n\n狀態 " + Bootstrap.reportState.getStatus());
				msgbox.open();
				return;
			}
			msgbox = new MessageBox(state.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
			msgbox.setText("盤點機 " + Bootstrap.reportState.getPortName() + " 傳輸速率 : " + Bootstrap.reportState.getBaudRate());
			msgbox.setMessage("電腦上傳至盤點機\n\n步驟 一 : 盤點機開機後按(3)系統工具\n\n"
				+ "步驟 二 : 再按(8)接收電腦檔\n\n步驟 三 : 完成一二步驟後出現傳輸中...,按 ESC 取消劃面\n"
				+ "\n盤點機就已經準備好上傳了\n\n現在確定要上傳資料嗎 ?");
			answer = msgbox.open();
			if (answer == SWT.YES)
			{
				String productCode;
				String eanCode;
				String quantityText;
				String priceText;
				int rowIndex;
				TableItem item;
				Vector transferData;
				// A zero-filled first record with field widths 13, 13, 6 and 6 comes before the
				// item records.
				transferData = new Vector();
				transferData.addElement(new String[]
					{
						"0000000000000", "0000000000000", "000000", "000000" });
				// Each row with a non-empty product code in column 0 becomes one record, and
				// columns 2, 4 and 6 supply the second code, the quantity and the price.
				for (rowIndex = 0; rowIndex < state.itemTable.getItemCount(); rowIndex++)
				{
					item = state.itemTable.getItem(rowIndex);
					productCode = item.getText(0);
					eanCode = item.getText(2);
					quantityText = item.getText(4);
					priceText = item.getText(6);
					if (productCode.length() > 0)
					{
						String[] record4;
						record4 = new String[4];
						// A column-2 code of at least six characters goes first, with the product
						// code second. A shorter one is ignored and the product code fills both
						// fields.
						if (eanCode.length() >= 6)
						{
							record4[0] = DataUtil.padRightBytes(eanCode, 13);
							record4[1] = DataUtil.padRightBytes(productCode, 13);
						}
						else
						{
							record4[0] = DataUtil.padRightBytes(productCode, 13);
							record4[1] = DataUtil.padRightBytes(productCode, 13);
						}
						record4[2] = DataUtil.padLeft(quantityText, 6);
						record4[3] = DataUtil.truncateBytes(priceText, 6);
						transferData.addElement(record4);
					}
				}
				// The ProgressDialog5 constructor runs its own event loop until its shell is
				// disposed, so the transfer window has closed before this thread starts and the
				// handler returns.
				new Thread(new ProgressDialog5(
					state.shell,
					transferData,
					"inventory_up")).start();
				return;
			}
		}
		else if (actionType == 2)
		{
			MessageBox msgbox;
			int answer;
			if (Bootstrap.reportState.getStatus() <= 0)
			{
				msgbox = new MessageBox(state.shell, SWT.ICON_ERROR | SWT.OK);
				msgbox.setText("盤點機 " + Bootstrap.reportState.getPortName() + " 傳輸速率 : " + Bootstrap.reportState.getBaudRate());
				msgbox.setMessage("盤點機未準備好!!\n\n連接埠 " + Bootstrap.reportState.getPortName() + "\n\n狀態 " + Bootstrap.reportState.getStatus());
				msgbox.open();
				return;
			}
			msgbox = new MessageBox(state.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
			msgbox.setText("盤點機 " + Bootstrap.reportState.getPortName() + " 傳輸速率 : " + Bootstrap.reportState.getBaudRate());
			msgbox.setMessage("盤點機下載至電腦\n\n步驟 一 : 盤點機開機後按(2)傳到電腦\n\n劃面後出現傳輸中...,按 ESC 取消\n"
				+ "\n盤點機就已經準備好下載了\n\n現在確定要下載資料嗎 ?");
			answer = msgbox.open();
			if (answer == SWT.YES)
			{
				// The current item row count is stored in the shared report state before the
				// download dialog is built.
				Bootstrap.reportState.setItemCount(state.itemTable.getItemCount());
				// The dialog's constructor blocks here until its shell is disposed, which is why
				// the downloaded rows can be read right after it.
				new Thread(new ProgressDialog5(
					state.shell,
					null,
					"inventory_down")).start();
				Vector inventoryRows;
				inventoryRows = Bootstrap.reportState.getDownloadedRows();
				String hourValue;
				hourValue = state.detailTable.getItem(1).getText(1);
				if (hourValue.compareTo("00") < 0 || hourValue.compareTo("08") > 0)
				{
					hourValue = "00";
				}
				boolean success;
				// The downloaded rows are written for the same shift and hour. The result box
				// reports the row count even when the update fails, and only a success reloads the
				// item table.
				success = InventoryDao.updateQuantities(
					state.shiftName,
					hourValue,
					inventoryRows);
				msgbox = new MessageBox(state.shell, SWT.ICON_INFORMATION | SWT.OK);
				msgbox.setText("島倉 : " + hourValue + "\n\n盤點機下載至電腦");
				msgbox.setMessage("下載完成共" + inventoryRows.size() + "筆\n\n更新資料" + (success ? "成功" : "失敗"));
				msgbox.open();
				if (success)
				{
					state.itemRows = state.loadItemRows();
					state.refreshItemTable();
					return;
				}
			}
		}
		else if (actionType == 3)
		{
			if (state.shiftName.length() != 9)
			{
				return;
			}
			// A SyncTask is built and started before the note buffer is checked. An empty note
			// buffer ends in the incomplete-input error box.
			new Thread(new SyncTask(state.shell, true)).start();
			if (Bootstrap.settings.noteBuffer.length() > 0)
			{
				MessageBox msgbox;
				int answer;
				// Station codes contained in this fixed string take the path that passes the hour
				// value to insertIoRecords. All others call insertIoxRecords with only the shift
				// and the item rows.
				if ("TTA59-TTA95-TTB79-TTA71-GGA30-HHA24-HHB27".contains(Bootstrap.settings.stationCode))
				{
					String hourValue;
					hourValue = state.detailTable.getItem(1).getText(1);
					if (hourValue.compareTo("00") < 0 || hourValue.compareTo("08") > 0)
					{
						hourValue = "00";
					}
					msgbox = new MessageBox(state.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
					msgbox.setText("");
					msgbox.setMessage(
						"島倉 : " + hourValue + "\n\n更新商品庫存\n\n條件 : 盤點量≠原始數量\n\n將產生調整單並校正庫存"
						+ "\n\n本功能只能執行壹次\n\n確認要執行嗎 ?\n");
					answer = msgbox.open();
					if (answer == SWT.YES)
					{
						boolean success;
						success = InventoryDao.insertIoRecords(
							state.shiftName,
							hourValue,
							state.itemRows);
						msgbox = new MessageBox(state.shell, success ? SWT.ICON_INFORMATION : (SWT.ICON_ERROR | SWT.OK));
						msgbox.setText("提示訊息");
						msgbox.setMessage("新增結果 : " + (success ? "成功" : "失敗") + "\n");
						msgbox.open();
						if (success)
						{
							// On success this branch reloads and redraws the detail rows, not the
							// item rows.
							state.detailRows = state.loadDetailRows();
							state.refreshDetailTable();
							return;
						}
					}
				}
				else
				{
					msgbox = new MessageBox(state.shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
					msgbox.setText("");
					msgbox.setMessage("更新商品庫存\n\n條件 : 盤點量≠原始數量\n\n將產生調整單並校正庫存"
						+ "\n\n本功能只能執行壹次\n\n確認要執行嗎 ?\n");
					answer = msgbox.open();
					if (answer == SWT.YES)
					{
						boolean success;
						success = InventoryDao.insertIoxRecords(
							state.shiftName,
							state.itemRows);
						msgbox = new MessageBox(state.shell, success ? SWT.ICON_INFORMATION : (SWT.ICON_ERROR | SWT.OK));
						msgbox.setText("提示訊息");
						msgbox.setMessage("新增結果 : " + (success ? "成功" : "失敗") + "\n");
						msgbox.open();
						if (success)
						{
							state.detailRows = state.loadDetailRows();
							state.refreshDetailTable();
							return;
						}
					}
				}
			}
			else
			{
				MessageBox msgbox;
				msgbox = new MessageBox(state.shell, SWT.ICON_ERROR | SWT.OK);
				msgbox.setText("提示訊息");
				msgbox.setMessage("輸入欄位資料不完整\n");
				msgbox.open();
				return;
			}
		}
		return;
	}
}
