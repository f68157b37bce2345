/*
 * Handles a click on a form's payment table by finding the cell under the pointer, checking that
 * the shift and row may be edited, and then either recomputing a value, opening a pick-list, or
 * opening an inline text editor on that cell. The column clicked and the text in the column to its
 * left choose a field definition from the form's column definitions, and that field's name picks
 * the branch. Every branch that changes data runs the same steps: save the transaction, rebuild
 * the detail rows, refresh the payment table, and write a change record when the value differs.
 * The listener reads and writes fixed rows of the payment table, such as rows 4, 5, 7, 9, 10, 12
 * and 13, so those rows must keep their meaning.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Mouse listener bound to one form; all its state lives in that form, and the handler reads and
 * rewrites the form's payment table, rows and main table.
 */
final class TableClickListener3 implements Listener {
	/**
	 * When this tag is non-empty, every click on a cell shows an error and opens no editor.
	 */
	private final String realtimeTag;
	/**
	 * Shared form whose table, shift, island, column definitions and save or refresh methods the
	 * handler drives.
	 */
	final PosForm form;	
	
	TableClickListener3(final PosForm paymentForm, final String tag) {
		this.form = paymentForm;
		this.realtimeTag = tag;
	}

	/**
	 * Scans from the top visible row down, testing each cell's bounds against the click point. The
	 * flag visible records whether any cell of the current row overlaps the client area. Once a
	 * whole row lies outside it, the scan returns, because later rows cannot be on screen. A break
	 * inside the matched cell only ends that row's column loop, so the visibility check still runs
	 * for the row.
	 */
	public final void handleEvent(final Event event) {
		String oldVal;
		String newVal;
		String arrowCd = "";
		boolean modifySucc;
		boolean payChg;
		int taxAmt;
		final Rectangle clientArea = this.form.paymentTable.getClientArea();
		final Point pt = new Point(event.x, event.y);

		for (int index = this.form.paymentTable.getTopIndex(); index < this.form.paymentTable.getItemCount(); index++){
			boolean visible = false;
			final TableItem item = this.form.paymentTable.getItem(index);
			for (int colCount = 0; colCount < this.form.paymentTable.getColumnCount(); colCount++){
				final Rectangle bounds;

				if ((bounds = item.getBounds(colCount)).contains(pt)) {
					// A locked shift returns at once. A real-time tag only breaks out of the
					// column loop, so scanning goes on to the next rows, which cannot contain the
					// point.
					if (DbUtil.checkShiftLock(this.form.shift)){
						final MessageBox box = new MessageBox(this.form.shell, SWT.ICON_ERROR | SWT.OK);
						box.setText("");
						box.setMessage("班別 : " + this.form.shift + " 已被鎖定\n\n不得編輯!!");
						box.open();
						return;
					} else if (this.realtimeTag.length() > 0) {
						final MessageBox box = new MessageBox(this.form.shell, SWT.ICON_ERROR | SWT.OK);
						box.setText("");
						box.setMessage("班別 : " + this.form.shift + " 即時班報\n\n不得編輯!!");
						box.open();
						break;
					}

					int _colCount = colCount;

					// With no island set, or a click in column 3, nothing is edited.
					if (this.form.island.length() == 0 || _colCount == 3) {
						break;
					}
					// Columns 1 and 4 are edited only when the cell to their left (column 0 or 3)
					// holds one of the form's arrow codes. For example, if column 0 reads "08",
					// arrowCd becomes "08" and later selects the payment branch. If nothing
					// matches, the handler returns.
					if (_colCount == 1 || _colCount == 4){
						for (int n = 0; n < this.form.arrowCodes.length; n ++){
							final TableItem arrItem = this.form.paymentTable.getItem(index);	    					
							final String str = arrItem.getText(_colCount - 1);

							if (str.equals(this.form.arrowCodes[n])) {
								arrowCd = this.form.arrowCodes[n];
								break;
							}
						}
						if (arrowCd.length() == 0){
							return;
						}
					}

					// check auth
					DbUtil.checkAuth(this.form.shell);

					int _index = 0;

					// Columns 2 and 5 take their field definition from the number shown two
					// columns to the left, offset by 3. For example, "7" in column 0 selects entry
					// 10. Other columns keep entry 0. Non-numeric text there makes Integer.valueOf
					// throw.
					if (_colCount == 2 || _colCount == 5){
						_index = Integer.valueOf(this.form.paymentTable.getItem(index).getText(_colCount - 2)).intValue();
						_index = 3 + _index;
					}

					final String columnField;
					final String[] fieldInfo;
					final Text editText;
					final TableEditor editor;
					int columnSize;
					String fieldLog;

					// Entry layout as used here: element 1 is the field name that picks the branch
					// below, element 2 is the label written to the change record, and element 4 is
					// the editor's character limit.
					fieldInfo = (String[]) this.form.columnDefs.get(_index);
					columnField = fieldInfo[1];
					fieldLog = fieldInfo[2];
					// oldVal and newVal both start as the cell's current text, so a branch that
					// makes no change logs nothing.
					oldVal = item.getText(_colCount);
					newVal = item.getText(_colCount);
					columnSize = Integer.valueOf(fieldInfo[4]);

					// These fields are totals computed from detail data and cannot be edited by
					// hand.
					if (columnField.equals("tran_amt") || columnField.equals("discount") || columnField.equals("discount131") ||
							columnField.equals("ticket_amt") || columnField.equals("notax") || columnField.equals("real_amt")) {
						final MessageBox box = new MessageBox(this.form.shell, SWT.ICON_ERROR | SWT.OK);
						box.setText("提示訊息");
						box.setMessage("本欄位為明細彙總計算所得資料\n\n(不得修改)\n\n");
						box.open();
						break;
					}					
					
					// Fields whose name starts with "invoice" are locked unless the invoice type
					// in row 9, column 2, is "118" or starts with "2".
					final String invoiceType = this.form.paymentTable.getItem(9).getText(2);

					if (!invoiceType.equals("118") && !invoiceType.startsWith("2")){
						if (columnField.startsWith("invoice")){
							final MessageBox box = new MessageBox(this.form.shell, SWT.ICON_ERROR | SWT.OK);
							box.setText("提示訊息");
							box.setMessage("本欄位為發票原始資料\n\n(不得修改)\n\n");
							box.open();
							break;
						}
					}

					// The invoice tax is never typed in. It is recomputed from the amount in row
					// 12, column 5, which is divided by one plus the tax rate and passed with the
					// rate to DataUtil.multiplyRound with 0 as the last argument. For example,
					// 1050 at a rate of 0.05 passes 1000.0 and 0.05. An empty amount counts as 0.
					if (columnField.equals("invoice_tax")){
						final String taxBuf = this.form.paymentTable.getItem(12).getText(5);
						final int tranAmt = taxBuf.length() > 0? Integer.valueOf(taxBuf).intValue():0;

						taxAmt = (int)DataUtil.multiplyRound(tranAmt / (1.0 + Bootstrap.settings.getTaxRate()), Bootstrap.settings.getTaxRate(), 0);
						this.form.paymentTable.getItem(13).setText(5, String.valueOf(taxAmt));
						this.form.saveTransaction();

						this.form.paymentRows = this.form.buildDetailRows();
						this.form.refreshPaymentTable();
						newVal = String.valueOf(taxAmt);

						if (!oldVal.equals(newVal)){
							DbUtil.saveShiftRecord("交易主檔", "修改", this.form.shift, this.form.island, this.form.gunNo, this.form.tranTime, fieldLog, oldVal, newVal);
						}

						break;
					} else if (columnField.equals("invoice_random_num")){
						break;
					}

					// Values from fixed rows, read once and used by several branches below.
					final String cashDefText = this.form.paymentTable.getItem(7).getText(2);
					final String custText = this.form.paymentTable.getItem(10).getText(2);
					final String tranAmt = this.form.paymentTable.getItem(5).getText(2);
					final String invoiceNo = this.form.paymentTable.getItem(9).getText(5);		
					
					// A zero transaction amount blocks invoice edits only when queryAmount also
					// returns 0.
					if (tranAmt.equals("0") && columnField.startsWith("invoice")){
						final int invoiceAmt = this.form.queryAmount();

						if (invoiceAmt == 0) {
							final MessageBox box = new MessageBox(this.form.shell, SWT.ICON_ERROR | SWT.OK);
							box.setText("提示訊息");
							box.setMessage("實收金額為零 發票資料不得更改\n\n");
							box.open();
							break;
						}
					}

					// Any field whose name starts with "invoice_" needs an invoice number in row
					// 9, column 5.
					if (invoiceNo.length() == 0 && columnField.startsWith("invoice_")){
						final MessageBox box = new MessageBox(this.form.shell, SWT.ICON_ERROR | SWT.OK);
						box.setText("提示訊息");
						box.setMessage("無發票號碼不得更改\n\n");
						box.open();
						break;
					}

					// For a 10-character invoice number, the invoice amount is not typed in. It is
					// set to the transaction amount minus queryAmount, floored at 0. For example,
					// 500 − 300 gives 200, and 300 − 500 gives 0. The tax in row 13 is then
					// recomputed from that amount the same way as for invoice_tax.
					if (invoiceNo.length() == 10 && columnField.equals("invoice_amt")) {
						int invoiceAmt = this.form.queryAmount();
						final int totalTranAmt = Integer.valueOf(tranAmt).intValue();

						invoiceAmt = totalTranAmt - invoiceAmt >= 0? totalTranAmt - invoiceAmt : 0;
						this.form.paymentTable.getItem(12).setText(5, String.valueOf(invoiceAmt));

						final String tb = this.form.paymentTable.getItem(12).getText(5);
						final int ta = tb.length() > 0? Integer.valueOf(tb).intValue():0;

						taxAmt = (int)DataUtil.multiplyRound(ta / (1.0 + Bootstrap.settings.getTaxRate()), Bootstrap.settings.getTaxRate(), 0);
						this.form.paymentTable.getItem(13).setText(5, String.valueOf(taxAmt));
						this.form.saveTransaction();

						this.form.paymentRows = this.form.buildDetailRows();
						this.form.refreshPaymentTable();
						newVal = String.valueOf(invoiceAmt);

						if (!oldVal.equals(newVal)){
							DbUtil.saveShiftRecord("交易主檔", "修改", this.form.shift, this.form.island, this.form.gunNo, this.form.tranTime, fieldLog, oldVal, newVal);
						}

						break;
					}

					// The shift strings are compared with String.compareTo. For a shift that sorts
					// before the latest one, a SyncTask thread is started, and editing stops if
					// the shared note buffer is still empty at that point.
					final int count = this.form.shift.compareTo(ShiftReportWindow2.latestShift());

					if (count < 0){
						Thread t = new Thread(new SyncTask(this.form.shell, true));					
						t.start();

						if (Bootstrap.settings.noteBuffer.length() == 0){
							break;
						}
					}

					// Each pick-list branch starts a QuickSelect thread with a query key and the
					// current cell text, then reads the first entry of the shared
					// Bootstrap.queryResults list right after start(). The string "null" clears
					// the cell, a non-empty value replaces it, and an empty list or empty value
					// leaves the cell unchanged.
					if (arrowCd.equals("07") || columnField.equals("tran_mode")){
						Thread t = new Thread(new QuickSelect(this.form.shell, "", "tran_mode", item.getText(2)));					
						t.start();
						payChg = false;

						if (Bootstrap.queryResults.items.size() > 0){
							newVal = Bootstrap.queryResults.items.get(0);

							if (newVal.equals("null")){
								payChg = true;
								newVal = "";
								this.form.paymentTable.getItem(index).setText(2, "");	    			
							} else if (newVal.length() > 0){
								payChg = true;
								this.form.paymentTable.getItem(index).setText(2, newVal);
							}
						}

						if (payChg){
							this.form.saveTransaction();
							this.form.paymentRows = this.form.buildDetailRows();
							this.form.refreshPaymentTable();

							if (!oldVal.equals(newVal)){
								DbUtil.saveShiftRecord("交易主檔", "修改", this.form.shift, this.form.island, this.form.gunNo, this.form.tranTime, fieldLog, oldVal, newVal);
							}
						}

						break;
					} else if (arrowCd.equals("08") || columnField.equals("payment")){
						Thread t = new Thread(new QuickSelect(this.form.shell, "", "cd_data@9", item.getText(2)));					
						t.start();
						payChg = false;

						if (Bootstrap.queryResults.items.size() > 0){
							newVal = Bootstrap.queryResults.items.get(0);

							if (!newVal.equals("null") && newVal.length() > 0){
								payChg = true;
								this.form.paymentTable.getItem(index).setText(2, newVal);	    			
							}
						}

						if (payChg){
							this.form.saveTransaction();
							this.form.paymentRows = this.form.buildDetailRows();
							this.form.refreshPaymentTable();

							if (!oldVal.equals(newVal)){
								DbUtil.saveShiftRecord("交易主檔", "修改", this.form.shift, this.form.island, this.form.gunNo, this.form.tranTime, fieldLog, oldVal, newVal);
							}
						}

						break;
					} else if (arrowCd.equals("09") || columnField.equals("tran_tp")){
						Thread t = new Thread(new QuickSelect(this.form.shell, "", "cd_data@8", item.getText(2)));					
						t.start();
						payChg = false;

						if (Bootstrap.queryResults.items.size() > 0){
							newVal = Bootstrap.queryResults.items.get(0);

							if (!newVal.equals("null") && newVal.length() > 0){
								payChg = true;
								this.form.paymentTable.getItem(index).setText(2, newVal);
							}
						}

						if (payChg){
							this.form.saveTransaction();
							this.form.paymentRows = this.form.buildDetailRows();
							this.form.refreshPaymentTable();

							if (!oldVal.equals(newVal)){
								DbUtil.saveShiftRecord("交易主檔", "修改", this.form.shift, this.form.island, this.form.gunNo, this.form.tranTime, fieldLog, oldVal, newVal);
							}
						}

						break;
					} else if (arrowCd.equals("10") || columnField.equals("an_mark")){
						Thread t = new Thread(new QuickSelect(this.form.shell, "", "an_mark", item.getText(2)));					
						t.start();
						payChg = false;

						if (Bootstrap.queryResults.items.size() > 0){
							newVal = Bootstrap.queryResults.items.get(0);

							if (newVal.equals("null")){
								payChg = true;
								newVal = "";
								this.form.paymentTable.getItem(index).setText(2, "");	    			
							} else if (newVal.length() > 0){
								payChg = true;
								this.form.paymentTable.getItem(index).setText(2, newVal);
							}
						}

						if (payChg){
							this.form.saveTransaction();
							this.form.paymentRows = this.form.buildDetailRows();
							this.form.refreshPaymentTable();

							if (!oldVal.equals(newVal)){
								DbUtil.saveShiftRecord("交易主檔", "修改", this.form.shift, this.form.island, this.form.gunNo, this.form.tranTime, fieldLog, oldVal, newVal);
							}
						}

						break;
					} else if (arrowCd.equals("11") || columnField.equals("cust_id")){
						Thread t = new Thread(new QuickSelect(this.form.shell, "", "customer", item.getText(2)));					
						t.start();
						payChg = false;

						if (Bootstrap.queryResults.items.size() > 0){
							newVal = Bootstrap.queryResults.items.get(0);

							if (newVal.equals("null")){
								payChg = true;
								newVal = "";
								this.form.paymentTable.getItem(index).setText(2, "");	    			
							} else if (newVal.length() > 0){
								payChg = true;
								this.form.paymentTable.getItem(index).setText(2, newVal);
							}
						}

						if (payChg){
							this.form.saveTransaction();
							this.form.paymentRows = this.form.buildDetailRows();
							this.form.refreshPaymentTable();

							if (!oldVal.equals(newVal)){
								DbUtil.saveShiftRecord("交易主檔", "修改", this.form.shift, this.form.island, this.form.gunNo, this.form.tranTime, fieldLog, oldVal, newVal);
							}
						}

						// After a customer is set, a reminder appears whenever the payment code in
						// row 7 is not "903". The reminder shows even when no change was made.
						if (!cashDefText.equals("903") && this.form.paymentTable.getItem(index).getText(2).length() > 0){
							final MessageBox box = new MessageBox(this.form.shell, SWT.ICON_ERROR | SWT.OK);
							box.setText("提示訊息");
							box.setMessage("記得請先將付款方式為 903(簽帳)!!\n\n");
							box.open();
						}

						break;
					} else if (arrowCd.equals("12") || columnField.equals("cust_car_no")){
						// Picking a car needs a customer first. The customer number goes into the
						// query key: customer "C001" gives "car_data@C001".
						if (custText.length() == 0){
							final MessageBox box = new MessageBox(this.form.shell, SWT.ICON_ERROR | SWT.OK);
							box.setText("提示訊息");
							box.setMessage("請先設定簽帳客戶編號!!\n\n");
							box.open();
							break;
						}

						Thread t = new Thread(new QuickSelect(this.form.shell, "", "car_data@" + custText, item.getText(2)));					
						t.start();
						payChg = false;

						if (Bootstrap.queryResults.items.size() > 0){
							newVal = Bootstrap.queryResults.items.get(0);

							if (newVal.equals("null")){
								payChg = true;
								newVal = "";
								this.form.paymentTable.getItem(index).setText(2, "");	    			
							} else if (newVal.length() > 0){
								payChg = true;
								this.form.paymentTable.getItem(index).setText(2, newVal);
							}
						}

						if (payChg){
							this.form.saveTransaction();
							this.form.paymentRows = this.form.buildDetailRows();
							this.form.refreshPaymentTable();

							if (!oldVal.equals(newVal)){
								DbUtil.saveShiftRecord("交易主檔", "修改", this.form.shift, this.form.island, this.form.gunNo, this.form.tranTime, fieldLog, oldVal, newVal);
							}
						}

						break;
					} else if (arrowCd.equals("15") || columnField.equals("card_type")){
						// The card type is locked while a customer is set in row 10.
						if (custText.length() > 0){
							final MessageBox box = new MessageBox(this.form.shell, SWT.ICON_ERROR | SWT.OK);
							box.setText("提示訊息");
							box.setMessage("已設簽帳客戶 " + custText + "\n\n不能更改此選項\n\n");
							box.open();
							break;
						}

						Thread t = new Thread(new QuickSelect(this.form.shell, "", "card_type", item.getText(2)));					
						t.start();
						modifySucc = false;

						if (Bootstrap.queryResults.items.size() > 0){
							newVal = Bootstrap.queryResults.items.get(0);

							if (newVal.equals("null")){
								modifySucc = true;
								newVal = "";
								this.form.paymentTable.getItem(index).setText(2, "");	    			
							} else if (newVal.length() > 0){
								modifySucc = true;
								this.form.paymentTable.getItem(index).setText(2, newVal);
							}
						}

						if (modifySucc){
							this.form.saveTransaction();
							this.form.paymentRows = this.form.buildDetailRows();
							this.form.refreshPaymentTable();

							if (!oldVal.equals(newVal)){
								DbUtil.saveShiftRecord("交易主檔", "修改", this.form.shift, this.form.island, this.form.gunNo, this.form.tranTime, fieldLog, oldVal, newVal);
							}
						}

						// A reminder appears when the cell reads the card-type text shown in the
						// message but the payment code in row 7 is not "905".
						if (!cashDefText.equals("905") && this.form.paymentTable.getItem(index).getText(2).equals("車隊卡")){
							final MessageBox box = new MessageBox(this.form.shell, SWT.ICON_ERROR | SWT.OK);
							box.setText("提示訊息");
							box.setMessage("記得請先將付款方式為 905(車隊卡)!!\n\n");
							box.open();
						}

						break;
					} else if (columnField.equals("credit_auth")){
						if (cashDefText.equals("939")){
							final String cardText = this.form.paymentTable.getItem(4).getText(5);
							String newText = cardText;

							// A value with one "|" is split on it and only the first part is used,
							// so "AB12|9999" starts the search at "AB12". A value with two or more
							// "|" is passed whole. A 19-character value with no "|" starts the
							// search empty.
							if (cardText.contains("|")){
								final String[] record = cardText.replace("|", "@@@").split("@@@");

								if (record.length == 2){
									newText = record[0];
								}
							} else if (cardText.length() == 19){
								newText = "";
							}

							Thread t = new Thread(new QuickSelect(this.form.shell, "", "credit_auth", newText));					
							t.start();
							modifySucc = false;

							if (Bootstrap.queryResults.items.size() > 0){
								newVal = Bootstrap.queryResults.items.get(0);

								if (newVal.equals("null")){
									modifySucc = true;
									newVal = "";
									this.form.paymentTable.getItem(4).setText(5, "");	    			
								} else if (newVal.length() > 0){
									modifySucc = true;
									this.form.paymentTable.getItem(4).setText(5, newVal);
								}
							}

							if (modifySucc){
								this.form.saveTransaction();
								this.form.paymentRows = this.form.buildDetailRows();
								this.form.refreshPaymentTable();

								if (!oldVal.equals(newVal)){
									DbUtil.saveShiftRecord("交易主檔", "修改", this.form.shift, this.form.island, this.form.gunNo, this.form.tranTime, fieldLog, oldVal, newVal);
								}
							}
						} else {
							final MessageBox box = new MessageBox(this.form.shell, SWT.ICON_ERROR | SWT.OK);
							box.setText("提示訊息");
							box.setMessage("付款方式為 939(條碼支付) 時才可登錄!!");
							box.open();
							break;
						}

						break;
					} else if (arrowCd.equals("25") || columnField.equals("tax_type")){
						// tax_type and void read and write column 5 rather than column 2, and,
						// like payment, never clear the cell on "null".
						Thread t = new Thread(new QuickSelect(this.form.shell, "", "tax_type", item.getText(5)));					
						t.start();
						modifySucc = false;

						if (Bootstrap.queryResults.items.size() > 0){
							newVal = Bootstrap.queryResults.items.get(0);

							if (!newVal.equals("null") && newVal.length() > 0){
								modifySucc = true;
								this.form.paymentTable.getItem(index).setText(5, newVal);
							}
						}

						if (modifySucc){
							this.form.saveTransaction();
							this.form.paymentRows = this.form.buildDetailRows();
							this.form.refreshPaymentTable();

							if (!oldVal.equals(newVal)){
								DbUtil.saveShiftRecord("交易主檔", "修改", this.form.shift, this.form.island, this.form.gunNo, this.form.tranTime, fieldLog, oldVal, newVal);
							}
						}

						break;
					} else if (arrowCd.equals("32") || columnField.equals("void")){
						Thread t = new Thread(new QuickSelect(this.form.shell, "", "void", item.getText(5)));					
						t.start();
						modifySucc = false;

						if (Bootstrap.queryResults.items.size() > 0){
							newVal = Bootstrap.queryResults.items.get(0);

							if (!newVal.equals("null") && newVal.length() > 0){
								modifySucc = true;
								this.form.paymentTable.getItem(index).setText(5, newVal);
							}
						}

						if (modifySucc){
							this.form.saveTransaction();
							this.form.paymentRows = this.form.buildDetailRows();
							this.form.refreshPaymentTable();

							if (!oldVal.equals(newVal)){
								DbUtil.saveShiftRecord("交易主檔", "修改", this.form.shift, this.form.island, this.form.gunNo, this.form.tranTime, fieldLog, oldVal, newVal);
							}

							// Changing the void field also reloads the main table's rows, since
							// that change affects the list outside the payment table.
							this.form.rows = this.form.loadWithProgress();
							this.form.refreshMainTable();
						}

						break;
					} else if (columnField.equals("cust_miles")){
						// The mileage field needs a car number in the row just above the clicked
						// row.
						String carText = this.form.paymentTable.getItem(index - 1).getText(2);

						if (carText.length() == 0){
							final MessageBox box = new MessageBox(this.form.shell, SWT.ICON_ERROR | SWT.OK);
							box.setText("提示訊息");
							box.setMessage("請先設定簽帳車號!!\n\n");
							box.open();
							break;
						}
					}

					// Any field not handled above gets an inline yellow Text editor over the cell,
					// limited to the definition's length and with its text selected. Typed
					// characters are checked by FieldInputFilter against the field name. The
					// cell-edit listener receives the cell, the original value and the log label,
					// and handles focus and traversal events.
					editor = new TableEditor(this.form.paymentTable);
					editor.horizontalAlignment = SWT.LEFT;
					editor.grabHorizontal = true;
					editText = new Text(this.form.paymentTable, SWT.LEFT | SWT.BORDER);
					editText.setFont(Bootstrap.userSession.getFont(12));
					editText.setText(item.getText(_colCount));
					editText.setTextLimit(columnSize);
					editText.setBackground(new Color(this.form.display, new RGB(255, 255, 0)));

					final InvoiceCellEditListener lst = new InvoiceCellEditListener(this, editText, columnField, tranAmt, item, _colCount, oldVal, fieldLog);

					editText.addVerifyListener(new FieldInputFilter(this, columnField));
					editText.addListener(SWT.FocusIn, lst);
					editText.addListener(SWT.FocusOut, lst);
					editText.addListener(SWT.Traverse, lst);
					editor.setEditor(editText, item, _colCount);
					editText.selectAll();
					editText.setFocus();
				}
				// A row counts as visible when any of its cells overlaps the table's client area.
				if ((!visible) && (bounds.intersects(clientArea))) {
					visible = true;
				}
			}
			if (!visible) {
				return;
			}
		}
	}
}
