/*
 * Handles a press on one of the report window's tool items and chooses the action by the item's
 * text: switching shift, reloading, paging the main table, adding, deleting, correcting product
 * ids and closing. Most actions end with the same chain: reload owner.rows, paymentRows and
 * amountRows, and refresh each table right after its data, often after setting owner's island,
 * gunNo and tranTime from a chosen row. Dialogs and sync work start on new threads, and their
 * results are read back from the shared Bootstrap.queryResults and Bootstrap.settings fields.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

final class ToolbarActionListener8 extends SelectionAdapter {
	private PosForm owner;
	private final ToolItem toolItem;
	/**
	 * A non-empty mode refuses 新增 and 刪除 with an error box and also disables the 轉換商品編號 branch.
	 */
	private final String mode;
	/**
	 * Initial value placed in the island field of the add form.
	 */
	private final String islandCode;

	ToolbarActionListener8(PosForm owner, ToolItem toolItem, String mode,
			String islandCode) {
		super();
		this.owner = owner;
		this.toolItem = toolItem;
		this.mode = mode;
		this.islandCode = islandCode;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		String msg;
		MessageBox messageBox;
		// This is a substring test on the literal, so both 新增 and 刪除, and any other label
		// contained in it, must pass the shift lock and mode checks before their branches run.
		if ("新增-刪除".contains(toolItem.getText())) {
			// A locked shift is refused first, before DbUtil.checkAuth runs.
			if (DbUtil.checkShiftLock(owner.shift)) {
				messageBox = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
				messageBox.setText("");
				msg = new StringBuilder().append("班別 : ").append(owner.shift)
						.append(" 已被鎖定\n\n不得編輯!!").toString();
				messageBox.setMessage(msg);
				messageBox.open();
				return;
			}
			DbUtil.checkAuth(owner.shell);
			// Any non-empty mode blocks editing even after the auth call.
			if (mode.length() > 0) {
				messageBox = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
				messageBox.setText("");
				msg = new StringBuilder().append("班別 : ").append(owner.shift)
						.append(" 瀏覽模式\n\n不得編輯!!").toString();
				messageBox.setMessage(msg);
				messageBox.open();
				return;
			}
		}
		int startIndex, endIndex;
		if (toolItem.getText().equals("更換班別")) {
			// Starts ShiftInputDialog on a new thread, then reads the code from the shared
			// Bootstrap.queryResults. The code is accepted only when it is 9 characters long and
			// passes DataUtil.isValidDate; otherwise the branch returns with nothing changed.
			new Thread(new ShiftInputDialog("班別")).start();
			QueryState dataClass = Bootstrap.queryResults;
			String givenShift = dataClass.code;
			if (givenShift.length() != 9
					|| !DataUtil.isValidDate(givenShift))
				return;
			// The d_tran_ table for the first five characters of the code must exist on the report
			// connection; if those are 12345, the table is d_tran_12345. A missing table returns
			// before owner's shift or table names change.
			boolean tableExists = DbUtil.tableExists(
					Bootstrap.getReportConnection(), new StringBuilder()
							.append("d_tran_")
							.append(givenShift.substring(0, 5)).toString());
			if (!tableExists) {
				messageBox = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
				messageBox.setText("");
				msg = new StringBuilder().append("無 ")
						.append(givenShift.substring(0, 5)).append(" 資料!!")
						.toString();
				messageBox.setMessage(msg);
				messageBox.open();
				return;
			}
			// Shift and both table names are set before the three reloads below, and each refresh
			// follows its load.
			owner.shift = givenShift;
			owner.mainTable = new StringBuilder().append("d_tran_")
					.append(givenShift.substring(0, 5)).toString();
			owner.detailTable = new StringBuilder().append("d_tran_detl_")
					.append(givenShift.substring(0, 5)).toString();
			owner.rows = owner.loadWithProgress();
			owner.refreshMainTable();
			owner.paymentRows = owner.buildDetailRows();
			owner.refreshPaymentTable();
			owner.amountRows = owner.loadItemRows();
			owner.refreshItemTable();
			SystemSettings settings = Bootstrap.settings;
			// The shell title is rebuilt with the station name, tax rate, new shift and category.
			msg = new StringBuilder().append(settings.stationName)
					.append(" 稅率 ").append(Bootstrap.settings.getTaxRate())
					.append(" 班別 ").append(owner.shift).append(" [ ")
					.append(owner.category).append(" ] 明細表 ").toString();
			owner.shell.setText(msg);
		} else if (toolItem.getText().equals("整理")) {
			// Reloads all three data sets for the current shift and row keys without changing
			// them.
			owner.rows = owner.loadWithProgress();
			owner.refreshMainTable();
			owner.paymentRows = owner.buildDetailRows();
			owner.refreshPaymentTable();
			owner.amountRows = owner.loadItemRows();
			owner.refreshItemTable();
		} else if (toolItem.getText().equals("上頁")) {
			// Scrolls back with one row of overlap: target = top − visibleRowCount + 1, floored at
			// 0. For example, top 30 with 20 visible rows gives 11, and top 5 gives 0. The target
			// row becomes the selection and supplies the keys before the detail reloads.
			startIndex = owner.table.getTopIndex();
			endIndex = startIndex - owner.visibleRowCount + 1;
			if (endIndex <= 0)
				endIndex = 0;
			// Avoids indexing an empty table; setTopIndex and setSelection still run with 0.
			if (endIndex >= 0 && endIndex < owner.table.getItemCount()) {
				owner.island = owner.table.getItems()[endIndex].getText(0);
				owner.gunNo = owner.table.getItems()[endIndex].getText(1);
				owner.tranTime = owner.table.getItems()[endIndex].getText(2);
				owner.paymentRows = owner.buildDetailRows();
				owner.refreshPaymentTable();
				owner.amountRows = owner.loadItemRows();
				owner.refreshItemTable();
			}
			owner.table.setTopIndex(endIndex);
			owner.table.setSelection(endIndex);
		} else if (toolItem.getText().equals("下頁")) {
			startIndex = owner.table.getTopIndex();
			// Scrolls forward: target = top + visibleRowCount − 1, capped at the last item. For
			// example, top 0 with 20 visible rows and 50 items gives 19, with 10 items gives 9,
			// and with no items gives −1, which skips the detail reloads.
			endIndex = startIndex + owner.visibleRowCount - 1;
			if (endIndex >= owner.table.getItemCount())
				endIndex = owner.table.getItemCount() - 1;
			if (endIndex >= 0) {
				owner.island = owner.table.getItems()[endIndex].getText(0);
				owner.gunNo = owner.table.getItems()[endIndex].getText(1);
				owner.tranTime = owner.table.getItems()[endIndex].getText(2);
				owner.paymentRows = owner.buildDetailRows();
				owner.refreshPaymentTable();
				owner.amountRows = owner.loadItemRows();
				owner.refreshItemTable();
			}
			owner.table.setTopIndex(endIndex);
			owner.table.setSelection(endIndex);
		} else if (toolItem.getText().equals("最前端")) {
			// Selects the first row. The scroll and selection to 0 happen even on an empty table,
			// where only the key and detail reloads are skipped.
			if (owner.table.getItemCount() > 0) {
				owner.island = owner.table.getItems()[0].getText(0);
				owner.gunNo = owner.table.getItems()[0].getText(1);
				owner.tranTime = owner.table.getItems()[0].getText(2);
				owner.paymentRows = owner.buildDetailRows();
				owner.refreshPaymentTable();
				owner.amountRows = owner.loadItemRows();
				owner.refreshItemTable();
			}
			owner.table.setTopIndex(0);
			owner.table.setSelection(0);
		} else if (toolItem.getText().equals("最末端")) {
			// Unlike 最前端, nothing at all happens on an empty table, including the scroll and
			// selection.
			if (owner.table.getItemCount() > 0) {
				owner.island = owner.table.getItems()[owner.table.getItemCount() - 1]
						.getText(0);
				owner.gunNo = owner.table.getItems()[owner.table.getItemCount() - 1]
						.getText(1);
				owner.tranTime = owner.table.getItems()[owner.table.getItemCount() - 1]
						.getText(2);
				owner.paymentRows = owner.buildDetailRows();
				owner.refreshPaymentTable();
				owner.amountRows = owner.loadItemRows();
				owner.refreshItemTable();
				owner.table.setTopIndex(owner.table.getItemCount() - 1);
				owner.table.setSelection(owner.table.getItemCount() - 1);
			}
		} else if (toolItem.getText().equals("新增")) {
			// Shift codes are compared as strings. A shift earlier than
			// ShiftReportWindow2.latestShift() starts a SyncTask thread, and the add stops if
			// Bootstrap.settings.noteBuffer is empty at the check that follows.
			int diff = owner.shift.compareTo(ShiftReportWindow2.latestShift());
			if (diff < 0) {
				new Thread(new SyncTask(owner.shell, true)).start();
				if (Bootstrap.settings.noteBuffer.length() == 0)
					return;
			}
			Vector<String[]> vector = new Vector<String[]>();
			// Default field values come from the defaults set that matches owner.category. 油票 and
			// 油票|抵扣券 share fuelVoucherDefaults, and any other category lets the user pick one.
			if (owner.category.equals("商品金額"))
				vector = owner.productAmountDefaults();
			else if (owner.category.equals("銷售折讓"))
				vector = owner.salesDiscountDefaults();
			else if (owner.category.equals("其它折抵"))
				vector = owner.otherDeductionDefaults();
			else if (owner.category.equals("簽帳"))
				vector = owner.chargeDefaults();
			else if (owner.category.equals("油票") || owner.category.equals("油票|抵扣券"))
				vector = owner.fuelVoucherDefaults();
			else if (owner.category.equals("信用卡"))
				vector = owner.creditCardDefaults();
			else if (owner.category.equals("主油品免稅額"))
				vector = owner.taxFreeFuelDefaults();
			else if (owner.category.equals("試桶"))
				vector = owner.testBarrelDefaults();
			else if (owner.category.equals("走字"))
				vector = owner.meterDefaults();
			else {
				// With networkFlag set, the fifth choice reads 油票|抵扣券 instead of 油票; both map to
				// the same defaults.
				String[] array = { "商品金額", "銷售折讓", "其它折抵", "簽帳", "油票",
						"信用卡", "主油品免稅額", "試桶", "走字" };
				if (Bootstrap.settings.networkFlag)
					array = new String[] { "商品金額", "銷售折讓", "其它折抵", "簽帳",
							"油票|抵扣券", "信用卡", "主油品免稅額", "試桶", "走字" };
				QueryState dataClass = Bootstrap.queryResults;
				// selectedIndex is reset to 0 before the ChoiceWindow starts, and 0 matches none
				// of the tests below, so vector stays empty unless a choice is stored.
				dataClass.selectedIndex = 0;
				ChoiceWindow runnable = new ChoiceWindow(owner.shell, "選擇新增方式",
						array);
				new Thread(runnable).start();
				dataClass = Bootstrap.queryResults;
				int selectedIndex = dataClass.selectedIndex;
				// Choices are tested from 1, so 1 maps to the first array entry (商品金額) and 9 to
				// the last (走字). Any other value keeps vector empty.
				if (selectedIndex == 1)
					vector = owner.productAmountDefaults();
				else if (selectedIndex == 2)
					vector = owner.salesDiscountDefaults();
				else if (selectedIndex == 3)
					vector = owner.otherDeductionDefaults();
				else if (selectedIndex == 4)
					vector = owner.chargeDefaults();
				else if (selectedIndex == 5)
					vector = owner.fuelVoucherDefaults();
				else if (selectedIndex == 6)
					vector = owner.creditCardDefaults();
				else if (selectedIndex == 7)
					vector = owner.taxFreeFuelDefaults();
				else if (selectedIndex == 8)
					vector = owner.testBarrelDefaults();
				else if (selectedIndex == 9)
					vector = owner.meterDefaults();
			}
			// Repeats until a record is saved or the user answers NO. Each pass rebuilds all 17
			// field rows from vector, islandCode and the current DataUtil.getDateTime(), so values
			// typed in a rejected pass are not passed back in.
			while (true) {
				Vector fieldV = new Vector();
				// Each row holds a label, a number string, an allowed-character string or "upper",
				// a key string and an initial value. The numbers for island, gun number and date
				// time equal the lengths checked below (2, 2, 19), and the unpacking below reads
				// the returned labels in this same order.
				fieldV.addElement(new String[] { "島別*", "2", "012345678",
						"island", islandCode });
				fieldV.addElement(new String[] { "槍號*", "2", "0123456789",
						"gun_no", "00" });
				fieldV.addElement(new String[] { "日期時間*", "19",
						"0123456789/: ", "date_time", DataUtil.getDateTime() });
				fieldV.addElement(new String[] { "付款方式*", "3", "123456789",
						"cd_data@9", PosForm.findValue(vector, "payment") });
				fieldV.addElement(new String[] { "交易類型*", "3", "123456789",
						"cd_data@8", PosForm.findValue(vector, "tran_tp") });
				fieldV.addElement(new String[] { "簽帳客戶代碼", "10", "",
						"customer", PosForm.findValue(vector, "customer") });
				fieldV.addElement(new String[] { "簽帳客戶車號", "8", "upper",
						"car_data", PosForm.findValue(vector, "car_no") });
				fieldV.addElement(new String[] { "商品類別", "3", "upper",
						"cd_data", PosForm.findValue(vector, "class1") });
				fieldV.addElement(new String[] { "商品編號", "13", "upper",
						"product@-1", PosForm.findValue(vector, "product_id1") });
				fieldV.addElement(new String[] { "數量", "8", "0123456789.", "",
						PosForm.findValue(vector, "qty1") });
				fieldV.addElement(new String[] { "單價", "8", "0123456789.", "",
						PosForm.findValue(vector, "price1") });
				fieldV.addElement(new String[] { "參考單號", "24", "", "",
						PosForm.findValue(vector, "ref_no1") });
				fieldV.addElement(new String[] { "商品類別", "3", "upper",
						"cd_data", PosForm.findValue(vector, "class2") });
				fieldV.addElement(new String[] { "商品編號", "13", "upper",
						"product@-1", PosForm.findValue(vector, "product_id2") });
				fieldV.addElement(new String[] { "數量", "8", "0123456789.", "",
						PosForm.findValue(vector, "qty2") });
				fieldV.addElement(new String[] { "單價", "8", "0123456789.", "",
						PosForm.findValue(vector, "price2") });
				fieldV.addElement(new String[] { "參考單號", "24", "", "",
						PosForm.findValue(vector, "ref_no2") });
				QueryState dataClass = Bootstrap.queryResults;
				dataClass.clearLabels();
				String table = owner.mainTable;
				new Thread(new ConditionInputDialog(owner.shell, table, fieldV)).start();
				dataClass = Bootstrap.queryResults;
				// A false labelsSelected ends the add without saving.
				if (!dataClass.labelsSelected)
					return;
				Vector labels = Bootstrap.queryResults.labels;
				String island = "", gun_no = "", date_time = "", payment = "", tran_tp = "";
				String customer = "", car_no = "", class1 = "", product_id1 = "", qty1 = "";
				String price1 = "", ref_no1 = "", class2 = "", product_id2 = "", qty2 = "";
				String price2 = "", ref_no2 = "";
				// Only a result of exactly 17 values is unpacked. Any other size leaves every
				// field empty, so validation fails and the retry prompt appears.
				if (labels.size() == 17) {
					island = (String) labels.get(0);
					gun_no = (String) labels.get(1);
					date_time = (String) labels.get(2);
					payment = (String) labels.get(3);
					tran_tp = (String) labels.get(4);
					customer = (String) labels.get(5);
					car_no = (String) labels.get(6);
					class1 = (String) labels.get(7);
					product_id1 = (String) labels.get(8);
					qty1 = (String) labels.get(9);
					price1 = (String) labels.get(10);
					ref_no1 = (String) labels.get(11);
					class2 = (String) labels.get(12);
					product_id2 = (String) labels.get(13);
					qty2 = (String) labels.get(14);
					price2 = (String) labels.get(15);
					ref_no2 = (String) labels.get(16);
				}
				// Validation requires: island of two characters above "00" by string order, gun
				// number of 2, date time of 19 accepted by DataUtil.isValidDateTime, payment and
				// type of 3 each, at least one class of length 3, at least one product id, and
				// every quantity and price empty or numeric. Class and product are tested
				// separately, so class1 with only product_id2 still passes.
				boolean valid = island.length() == 2;
				if (valid && island.compareTo("00") <= 0)
					valid = false;
				if (valid && gun_no.length() != 2)
					valid = false;
				if (valid && date_time.length() != 19)
					valid = false;
				if (valid && payment.length() != 3)
					valid = false;
				if (valid && tran_tp.length() != 3)
					valid = false;
				if (valid && !DataUtil.isValidDateTime(date_time))
					valid = false;
				if (valid && class1.length() != 3 && class2.length() != 3)
					valid = false;
				if (valid && product_id1.length() <= 0 && product_id2.length() <= 0)
					valid = false;
				if (valid && !(isNumber(qty1) && isNumber(price1) && isNumber(qty2)
						&& isNumber(price2)))
					valid = false;
				// On failure the box shows the first-line fields. NO ends the add, and YES starts
				// a new pass with a fresh form.
				if (!valid) {
					messageBox = new MessageBox(owner.shell, SWT.ICON_ERROR
							| SWT.YES | SWT.NO);
					messageBox.setText("提示訊息");
					msg = new StringBuilder().append("島別 ").append(island)
							.append("\n\n槍號 ").append(gun_no)
							.append("\n\n交易時間 ").append(date_time)
							.append("\n\n付款方式 ").append(payment)
							.append("\n\n交易類型 ").append(tran_tp)
							.append("\n\n商品類別 ").append(class1)
							.append("\n\n商品代碼 ").append(product_id1)
							.append("\n\n以上輸入欄位資料不完整\n是否繼續編輯 ?")
							.toString();
					messageBox.setMessage(msg);
					int result = messageBox.open();
					if (result == SWT.NO)
						return;
				} else {
					// An empty quantity or price becomes 0 instead of being parsed; non-empty ones
					// already passed isNumber, so Double.valueOf succeeds. Quantities go through
					// DataUtil.roundTo with 3 and prices with 2. Each amount is
					// DataUtil.multiplyRound of the pair with 0, cast to int, so any fraction left
					// is dropped.
					double qty1Digital = qty1.length() == 0 ? 0 : DataUtil
							.roundTo(Double.valueOf(qty1).doubleValue(), 3);
					double price1Digital = price1.length() == 0 ? 0 : DataUtil
							.roundTo(Double.valueOf(price1).doubleValue(), 2);
					int amount1Digital = (int) DataUtil.multiplyRound(
							qty1Digital, price1Digital, 0);
					double qty2Digital = qty2.length() == 0 ? 0 : DataUtil
							.roundTo(Double.valueOf(qty2).doubleValue(), 3);
					double price2Digital = price2.length() == 0 ? 0 : DataUtil
							.roundTo(Double.valueOf(price2).doubleValue(), 2);
					int amount2Digital = (int) DataUtil.multiplyRound(
							qty2Digital, price2Digital, 0);
					// recordTransaction returns a message, and an empty message counts as success.
					String message = owner.recordTransaction(island,
							gun_no, date_time, payment, tran_tp, customer,
							car_no, class1, product_id1, qty1Digital,
							price1Digital, amount1Digital, ref_no1, class2,
							product_id2, qty2Digital, price2Digital,
							amount2Digital, ref_no2);
					boolean errMsg = message.length() != 0;
					if (!errMsg) {
						// The new record's keys are set before the reloads. saveTransaction runs
						// after the first reload, and only the main and payment data are reloaded
						// after it.
						owner.island = island;
						owner.gunNo = gun_no;
						owner.tranTime = date_time;
						owner.rows = owner.loadWithProgress();
						owner.refreshMainTable();
						owner.paymentRows = owner.buildDetailRows();
						owner.refreshPaymentTable();
						owner.amountRows = owner.loadItemRows();
						owner.refreshItemTable();
						owner.saveTransaction();
						owner.rows = owner.loadWithProgress();
						owner.refreshMainTable();
						owner.paymentRows = owner.buildDetailRows();
						owner.refreshPaymentTable();
						return;
					}
					// A non-empty message is shown. YES loops to a new form, and NO ends the add.
					messageBox = new MessageBox(owner.shell, SWT.ICON_ERROR
							| SWT.YES | SWT.NO);
					messageBox.setText("提示訊息");
					msg = new StringBuilder().append(message)
							.append("\n\n是否繼續編輯 ?").toString();
					messageBox.setMessage(msg);
					int result = messageBox.open();
					if (result == SWT.NO)
						return;
				}
			}
		} else if (toolItem.getText().equals("刪除")) {
			// An empty table returns without any message.
			if (owner.table.getItemCount() <= 0)
				return;
			Vector dataV = new Vector<String[]>();
			// Checked rows are collected as {island, gun number, date time} from columns 0 to 2;
			// these are the keys handed to deleteRows.
			for (int i = 0; i < owner.table.getItemCount(); i++) {
				if (owner.table.getItems()[i].getChecked()) {
					String island = owner.table.getItems()[i].getText(0);
					String gunNo = owner.table.getItems()[i].getText(1);
					String dateTime = owner.table.getItems()[i].getText(2);
					String[] array = { island, gunNo, dateTime };
					dataV.addElement(array);
				}
			}
			if (dataV.size() > 0) {
				// The same earlier-shift sync gate as 新增 runs, but only once at least one row is
				// checked.
				int diff = owner.shift.compareTo(ShiftReportWindow2.latestShift());
				if (diff < 0) {
					new Thread(new SyncTask(owner.shell, true)).start();
					if (Bootstrap.settings.noteBuffer.length() == 0)
						return;
				}
				messageBox = new MessageBox(owner.shell, SWT.ICON_INFORMATION
						| SWT.YES | SWT.NO);
				messageBox.setText("");
				msg = new StringBuilder().append("是否刪除所勾選的資料?\n").append("\n")
						.append("(只有沖帳補開註記=118者才可刪除)\n").toString();
				messageBox.setMessage(msg);
				int result = messageBox.open();
				if (result == SWT.YES) {
					// A negative count is shown as the access error text; otherwise the box shows
					// the deleted count. Data reloads only when count is above 0, so zero
					// deletions leave the tables as they were.
					int count = owner.deleteRows(dataV);
					messageBox = new MessageBox(owner.shell,
							count < 0 ? SWT.ICON_ERROR : (SWT.ICON_INFORMATION | SWT.OK));
					messageBox.setText("提示訊息");
					msg = new StringBuilder().append(
							count < 0 ? "存取資料錯誤" : new StringBuilder()
									.append("刪除筆數共 ").append(count).append(" 筆")
									.toString()).toString();
					messageBox.setMessage(msg);
					messageBox.open();
					if (count > 0) {
						owner.rows = owner.loadWithProgress();
						owner.refreshMainTable();
						// After reloading, the last remaining row becomes the selection. With no
						// rows left, the keys are cleared to empty strings before the detail
						// reloads.
						if (owner.table.getItemCount() > 0) {
							owner.island = owner.table.getItems()[owner.table.getItemCount() - 1]
									.getText(0);
							owner.gunNo = owner.table.getItems()[owner.table.getItemCount() - 1]
									.getText(1);
							owner.tranTime = owner.table.getItems()[owner.table.getItemCount() - 1]
									.getText(2);
							owner.paymentRows = owner.buildDetailRows();
							owner.refreshPaymentTable();
							owner.amountRows = owner.loadItemRows();
							owner.refreshItemTable();
							owner.table.setTopIndex(owner.table.getItemCount() - 1);
							owner.table
									.setSelection(owner.table.getItemCount() - 1);
						} else {
							owner.island = "";
							owner.gunNo = "";
							owner.tranTime = "";
							owner.refreshMainTable();
							owner.paymentRows = owner.buildDetailRows();
							owner.refreshPaymentTable();
							owner.amountRows = owner.loadItemRows();
							owner.refreshItemTable();
						}
					}
				}
			} else {
				messageBox = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
				messageBox.setText("");
				msg = "沒有勾選的資料!!";
				messageBox.setMessage(msg);
				messageBox.open();
				return;
			}
		} else if (toolItem.getText().equals("轉換商品編號") && mode.length() == 0) {
			Vector tableV = new Vector<String[]>();
			for (int i = 0; i < owner.table.getItemCount(); i++) {
				if (owner.table.getItems()[i].getChecked()) {
					String island = owner.table.getItems()[i].getText(0);
					String gunNo = owner.table.getItems()[i].getText(1);
					String dateTime = owner.table.getItems()[i].getText(2);
					String[] array = { island, gunNo, dateTime };
					tableV.addElement(array);
				}
			}
			// If nothing is checked, an error is shown and the branch returns before any prompt.
			if (tableV.size() == 0) {
				messageBox = new MessageBox(owner.shell, SWT.ICON_ERROR | SWT.OK);
				messageBox.setText("");
				msg = "沒有勾選的資料!!";
				messageBox.setMessage(msg);
				messageBox.open();
				return;
			}
			messageBox = new MessageBox(owner.shell, SWT.ICON_INFORMATION
					| SWT.YES | SWT.NO);
			messageBox.setText("");
			msg = new StringBuilder().append("是否將所勾選的資料共").append(tableV.size())
					.append("筆\n\n校正商品編號 ? ").toString();
			messageBox.setMessage(msg);
			int result = messageBox.open();
			if (result == SWT.YES) {
				// correctProductIds reports success as a boolean, and all three data sets reload
				// only when it returns true.
				boolean corrected = owner.correctProductIds(tableV);
				messageBox = new MessageBox(owner.shell,
						(corrected ? SWT.ICON_INFORMATION : (SWT.ICON_ERROR | SWT.OK)));
				messageBox.setText("");
				msg = new StringBuilder().append("校正商品編號 結果 : ")
						.append(corrected ? "完成" : "失敗").toString();
				messageBox.setMessage(msg);
				messageBox.open();
				if (corrected) {
					owner.rows = owner.loadWithProgress();
					owner.refreshMainTable();
					owner.paymentRows = owner.buildDetailRows();
					owner.refreshPaymentTable();
					owner.amountRows = owner.loadItemRows();
					owner.refreshItemTable();
				}
			}
		} else if (toolItem.getText().equals("離開")) {
			owner.shell.close();
			return;
		}
	}

	/**
	 * Empty text counts as numeric, so optional quantity and price fields pass. Otherwise the text
	 * must parse with Double.valueOf; for example, "12.5" passes while "." and "1.2.3" fail.
	 */
	private static boolean isNumber(String s) {
		if (s.length() == 0)
			return true;
		try {
			Double.valueOf(s);
			return true;
		} catch (NumberFormatException ex) {
			return false;
		}
	}
}
