/*
 * Runs an SWT window for voiding the invoices of one month, stored in a per-month table named
 * "inv" plus the month plus "_x". The constructor builds the UI, shows the in-memory items list
 * through refreshTable, and then blocks in the event loop until the shell is disposed. loadInvoice
 * turns an entered code into a seven-string row in items, and cancelInvoices later batches every
 * eligible row into one update, a log entry and a notification. confirmCancel undoes a recent
 * cancellation that has not been uploaded yet. The listeners it registers share items, table and
 * pageSize, so all of this work stays on the display thread.
 */
package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import app.graphics.SwtImageBuffer;
import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * All UI work, including the dispatch loop, happens inside the constructor, on the thread that
 * calls it.
 */
public final class CancelInvoiceWindow extends Thread  implements Runnable {

	private Display display;
	Shell shell;
	private Cursor cursor;
	SwtImageBuffer cache = new SwtImageBuffer();

	private Connection conn;
	private String tableName;

	private String yearMonth = "";
	String rocPeriod;
	private String deadline;
    Text invoiceInput;
	private Group resultGroup;
	Table table;
	
	/**
	 * Number of rows that fit in the visible table area. packColumns recomputes it, and
	 * TableSetDataListener2 uses it as the batch size for each SetData event.
	 */
	int pageSize = 20;
	int pageOffset = 0;
	/**
	 * When true, loadInvoice also looks up the payment type for each invoice; the toolbar label is
	 * built from its value at construction time.
	 */
	boolean checkInvoice = false;
	
	/**
	 * Each element is a String[7] in column order: invoice number, type, transaction time, amount,
	 * uid, payment, and error. A non-empty error shows the row in red and keeps it out of
	 * cancelInvoices.
	 */
	Vector items = new Vector();
	
	public CancelInvoiceWindow(Shell parent,String yymm) {
		
		this.conn = Bootstrap.getTempConnection();

		this.yearMonth = yymm;
		// For example, yymm "202403" gives the table "inv202403_x".
		this.tableName = "inv"+yearMonth+"_x";
	    // Converts the year to a 3-digit ROC year and keeps the month. For example, "202403"
	    // becomes 2024-1911=113, giving "11303". loadInvoice and findPaymentType compare against
	    // this value.
	    this.rocPeriod = DataUtil.padInt(Integer.valueOf(yearMonth.substring(0,4)).intValue()-1911,3)+yearMonth.substring(4);
		// The deadline is the 15th of the following month, and December rolls over to January of
		// the next year. For example, "202403" gives "2024/04/15" and "202412" gives "2025/01/15".
		this.deadline = yearMonth.endsWith("12")?DataUtil.padInt(Integer.valueOf(yearMonth.substring(0,4)).intValue()+1,4)+"/01/"+"15":yearMonth.substring(0,4)+"/"+DataUtil.padInt(Integer.valueOf(yearMonth.substring(4)).intValue()+1,2)+"/"+"15";
		// When the configured station code occurs anywhere in this string, the same deadline rule
		// applies but with the 7th of the month instead of the 15th.
		if ("GGA61-GGA84-GGA88-HHA91".contains(Bootstrap.settings.stationCode)) deadline = yearMonth.endsWith("12")?DataUtil.padInt(Integer.valueOf(yearMonth.substring(0,4)).intValue()+1,4)+"/01/"+"07":yearMonth.substring(0,4)+"/"+DataUtil.padInt(Integer.valueOf(yearMonth.substring(4)).intValue()+1,2)+"/"+"07";

		try {

            display = Display.getDefault();
            shell = new Shell(parent, SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.BORDER);
            cursor = new Cursor(display,SWT.CURSOR_HAND);

            // The window is 90% of the first monitor's size, raised to at least 1024x768, and
            // centered by the left/top computation below.
            int x = (int) Math.round(display.getMonitors()[0].getBounds().width * 0.9);
            int y = (int) Math.round(display.getMonitors()[0].getBounds().height * 0.9);

			x = x <= 1024 ? 1024 : x;
			y = y <= 768  ?     768 : y;

			shell.setLayout(new GridLayout(1, false));
			shell.setSize(x,y);
            // Math.max clamps the offset at zero, so a window wider or taller than the monitor
            // aligns to its left or top edge instead of going negative.
            int left = display.getMonitors()[0].getBounds().x + Math.max(0, (display.getMonitors()[0].getBounds().width - x) / 2);
            int top  = display.getMonitors()[0].getBounds().y + Math.max(0, (display.getMonitors()[0].getBounds().height - y) / 2);
            shell.setBounds(left, top ,x ,y );
			shell.setBackground(new Color(display, new RGB(0xff, 0xff, 0x80)));
			shell.setText(Bootstrap.settings.stationName+" 發票作廢系統"+"  西元月份"+yearMonth+" 最後作廢期限 "+deadline);

			Composite composite = new Composite(shell, SWT.NONE);
			composite.setLayout(new FillLayout(SWT.HORIZONTAL));
			composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

	        GridLayout layout = new GridLayout();
			layout.numColumns = 1;
			composite.setLayout(layout);

			resultGroup = new Group(composite,SWT.NONE);
			resultGroup.setLayout(new GridLayout(1, false));
			resultGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			resultGroup.setText("");

			{
				Label notice = new Label(resultGroup, SWT.CENTER);
				notice.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
				notice.setText("作廢電子發票須輸入民國年月份(5碼[雙月])+發票號碼(10碼)+隨機碼(4碼)共19碼或發票輸入發票號碼10碼");
				notice.setFont(Bootstrap.userSession.getFont(12));
				notice.setForeground(display.getSystemColor(SWT.COLOR_RED));
			}

			// The table is virtual, so SetData fills rows on demand, and CHECK adds a check box to
			// each row.
			table = new Table(resultGroup, SWT.VIRTUAL|SWT.FULL_SELECTION|SWT.BORDER|SWT.H_SCROLL|SWT.CHECK|SWT.SINGLE);
			GridData gridData = new GridData(GridData.FILL_BOTH);

            table.setLayoutData(gridData);
            table.setBackground(new Color(display,new RGB(0xff,0xff,0xd0)));
            table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));

			String cols[] = new String[]{"發票號碼","型式","開立日期時間","金額","統一編號","檢查發票(付款與卡別)","檢核錯誤註記"};

			TableColumn tableColumns[] = new TableColumn[cols.length];
			for (int i = 0; i < cols.length; i++) {

				// The amount column is right-aligned and the type column is centered with a fixed
				// 30 px. The other columns split the remaining width evenly until packColumns
				// resizes them.
				tableColumns[i] = new TableColumn(table, i == 3?SWT.RIGHT : i == 1? SWT.CENTER : SWT.LEFT);
				tableColumns[i].setResizable(true);
				tableColumns[i].setText(cols[i]);
				tableColumns[i].setWidth(i == 1? 30 : (x - 60) / cols.length);
			}

		    table.setFont(Bootstrap.userSession.getFont(12));
            table.setHeaderVisible(true);
		    table.setLinesVisible(true);

			table.addListener(SWT.SetData, new TableSetDataListener2(this));
			table.addListener(SWT.MeasureItem, new TableMeasureListener2(this));

			Group searchGroup = new Group(resultGroup, SWT.NONE);
		    searchGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		    GridLayout calculatorLayout = new GridLayout();
	        calculatorLayout.numColumns = 2;
	        searchGroup.setLayout(calculatorLayout);

		    Label inputLabel = new Label(searchGroup, SWT.CENTER);
		    inputLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
			inputLabel.setText("輸入要作廢的發票號碼(可用掃描器讀取電子發票條碼)");
			inputLabel.setFont(Bootstrap.userSession.getFont(12));
            inputLabel.setForeground(display.getSystemColor(SWT.COLOR_BLUE));

		    invoiceInput = new Text(searchGroup,SWT.BORDER|SWT.LEFT);
		    invoiceInput.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		    invoiceInput.setEnabled(true);
		    // The 19 placeholder letters make the layout size the field for a full-length code.
		    // The field is cleared once the shell is open.
		    invoiceInput.setText(DataUtil.repeatString("A",19));
            invoiceInput.setFont(Bootstrap.userSession.getFont(12));
		    // 19 is the longest accepted input: 5-character period plus 10-character number plus
		    // 4-character random code.
		    invoiceInput.setTextLimit(19);

		    UpperCaseVerifyListener verifyListener = new UpperCaseVerifyListener(this);
		    CodeEntryKeyListener  keyListener = new CodeEntryKeyListener(this);

		    invoiceInput.addKeyListener(keyListener);
		    invoiceInput.addVerifyListener(verifyListener);

			String[]  actionLables = new String[]{"整理","上頁","下頁","最前端","最末端","檢查發票|"+(checkInvoice?"是":"否"),"清除點選","執行作廢","離開"};
			Image[]   actionImages = new Image[] {Bootstrap.displayState.imageByName("Reflush"),Bootstrap.displayState.imageByName("Page_up"),Bootstrap.displayState.imageByName("Page_down"),Bootstrap.displayState.imageByName("Page_top"),Bootstrap.displayState.imageByName("Page_bott"),Bootstrap.displayState.imageByName("Balance"),Bootstrap.displayState.imageByName("Recal"),Bootstrap.displayState.imageByName("Delete24"),Bootstrap.displayState.imageByName("Quit")};

			Composite controls = new Composite(composite, SWT.NONE);
			controls.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			controls.setLayout(new GridLayout(actionImages.length, true));
            controls.addPaintListener(new GradientBackgroundPainter27(this));

			ToolBar[] toolbar     = new ToolBar[actionImages.length];
			ToolItem[] toolitems  = new ToolItem[actionImages.length];

			for (int i=0;i<actionImages.length;i++) {

				toolbar[i] = new ToolBar(controls, SWT.FLAT);
				toolbar[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
				toolbar[i].setFont(Bootstrap.userSession.getFont(11));
				toolbar[i].setBackground(new Color(display,new RGB(0xff,0x80,0x00)));
				toolbar[i].setCursor(cursor);

				toolitems[i] = new ToolItem(toolbar[i], SWT.PUSH);
				toolitems[i].setText(actionLables[i]);
                toolitems[i].setImage(actionImages[i]);

				toolitems[i].addSelectionListener(new ToolItemSelectionAdapter(this,toolitems[i]));
			}

			//禁止快捷鍵
			shell.addListener(SWT.Traverse, new DefaultActionSuppressor(this));
		    shell.open();

		    // Draws the initial state, which is empty items and a title total of 0, and sets
		    // pageSize from the now-visible table size.
		    refreshTable();
		    
		    invoiceInput.setText("");
		    invoiceInput.setFocus();
			
		    // The constructor returns only after the window closes, because this loop keeps
		    // dispatching events until the shell is disposed.
		    while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) display.sleep();
			}

		} catch (Exception e) {

			System.err.println(e);
		}
		
		// This runs after the loop and after any caught exception, so the parent is re-enabled
		// however the window ends.
		parent.setEnabled(true);
	}	

	
	/**
	 * Packs every column to its content, then computes how many rows fit. For example, a height of
	 * 500, a header of 25, an item height of 20 and a grid line of 1 give (500-25+19)/21 = 23.
	 */
	private void packColumns(Table table) {
		
		TableColumn[] columns=table.getColumns();
		for(int i=0,n=columns.length;i<n;i++) columns[i].pack();

		pageSize = (table.getBounds().height - table.getHeaderHeight() + table.getItemHeight() - 1) / (table.getItemHeight()+table.getGridLineWidth());
	}
	
	/**
	 * Rebuilds every row from items; loadInvoice only changes items, so callers must run this
	 * afterwards to show the change. Redraw is off while rows are added, which avoids repainting
	 * per row.
	 */
	final void refreshTable() {

		table.removeAll();
		table.setRedraw(false);

		for (int i=0; i<items.size();i++) {
						
			TableItem tableItem = new TableItem(table, SWT.NONE);
			tableItem.setText(((String[])items.get(i)));

			if (tableItem.getText(6).length() >0) tableItem.setForeground(new Color(display,new RGB(0xff,0x00,0x00)));
		}

		table.setRedraw(true);
		// Scrolls to the end so the most recently added invoice is visible.
		table.setTopIndex(items.size());

		packColumns(table);

		resultGroup.setText("總筆數 "+items.size()+" 筆");
	}
	
	/**
	 * Resolves the entered code to a 10-character invoice number and looks it up in the month
	 * table. It then adds or replaces the matching row in items. SQL errors and substring errors
	 * on lengths other than 10 and below 15 are only logged.
	 */
	final void loadInvoice(String invoice) {
		
		PreparedStatement statement = null;
		
		try {
			
			statement = conn.prepareStatement("SELECT * FROM " + tableName +" where invoice=?");
			
			// A 19-character scan is read as period (5), number (10) and random code (4), so
			// characters 5 to 15 are the number. For example, "11303AB12345678wxyz" gives
			// "AB12345678".
			String find_invoice = invoice.length() == 10 ? invoice : invoice.substring(5,15);
			// This handles another layout, where the number comes first and characters 10 to 13
			// hold the ROC year. If those characters match and the first 10 form a valid invoice
			// number, the first 10 are used instead.
			if (invoice.length() >= 15 && invoice.substring(10,13).equals(rocPeriod.substring(0,3)) && DataUtil.isInvoiceNumber(invoice.substring(0,10)))
				find_invoice = invoice.substring(0,10);
			
			String inv_type = "",tran_time = "",uid = "",pay_mode = "";
			int inv_amt = 0;
			String cancel_time = "",error = "";
			
            statement.setString(1, find_invoice);
            ResultSet resultset = statement.executeQuery();
            if (resultset.next()) {

            	inv_type	    = resultset.getString("invoice_type");
            	tran_time	    = resultset.getString("tran_time");
            	uid	        	= resultset.getString("uid");
            	inv_amt 		= resultset.getInt("inv_amt");
            	cancel_time	    = resultset.getString("cancel_time");
            }
            resultset.close();

            // A 19-character tran_time means a row was found. Otherwise the fields keep their
            // empty defaults and the row is marked as not found.
            if (tran_time.length() == 19) { 
            	
            	if (cancel_time.length() >0) error = "已作廢 "+cancel_time;
            	if(checkInvoice) pay_mode = findPaymentType(find_invoice,tran_time);
            
            } else error = "無此號碼";
            
            // Entering the same number again replaces its row instead of duplicating it, which
            // refreshes its status.
            boolean addNew = true;
            for (int i=0; i<items.size();i++) {
            	
            	String[] tmp = ((String[])items.get(i));
            	if (tmp[0].equals(find_invoice)) {
            		
            		items.set(i, new String[]{find_invoice,inv_type,tran_time,String.valueOf(inv_amt),uid,pay_mode,error});
            		addNew = false;
            		break;
            	}
            }
            
            if (addNew) items.addElement(new String[]{find_invoice,inv_type,tran_time,String.valueOf(inv_amt),uid,pay_mode,error});
            
		} catch (Exception e) {
			
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
		
		} finally {
			
			try{statement.close();} catch(Exception e) {}				
		}
		
	}
	
	/**
	 * Offers to undo a cancellation only when it is recorded in full, is at most 23 hours old and
	 * has no upload time. It returns true only if the user agreed and the update ran.
	 */
	final boolean confirmCancel(Shell parent,String invoice) {
		
		boolean result = false;
		
		PreparedStatement statement = null;
		
		try {
			
			statement = conn.prepareStatement("SELECT * FROM " + tableName +" where invoice=?");
			
			String find_invoice = invoice.length() == 10 ? invoice : invoice.substring(5,15);
			if (invoice.length() >= 15 && invoice.substring(10,13).equals(rocPeriod.substring(0,3)) && DataUtil.isInvoiceNumber(invoice.substring(0,10)))
				find_invoice = invoice.substring(0,10);
			
			String tran_time = "",cancel_time = "",cancel_up_time = "";
			
            statement.setString(1, find_invoice);
            ResultSet resultset = statement.executeQuery();
            if (resultset.next()) {

            	tran_time 	     = resultset.getString("tran_time");
            	cancel_time 	 = resultset.getString("cancel_time");
            	cancel_up_time 	 = resultset.getString("cancel_up_time");
            }
            resultset.close();
            
            boolean confirm = false;
            
            // only a cancellation made within the last 23 hours and not yet uploaded can be revoked
            if (cancel_time.length() == 19 && DataUtil.secondsBetween(DataUtil.getDateTime(),cancel_time) <= 23*60*60 && cancel_up_time.length() == 0) {
            	
                MessageBox messageBox = new MessageBox(parent,SWT.ICON_QUESTION|SWT.YES|SWT.NO);
                // The dialog title shows the invoice's transaction time.
                messageBox.setText(tran_time);
                messageBox.setMessage("發票號碼 "+find_invoice+"\n\n作廢時間 : "+cancel_time+"\n\n但作廢尚未上傳財政部網站\n\n是否確定要取消作廢 ?\n\n");
                int select = messageBox.open();
                if (select == SWT.YES) confirm = true;
            }

            if (confirm) {

            	// Clearing cancel_time and cancel_reason puts the invoice back into the
            	// uncancelled state that cancelInvoices looks for. The update matches on both
            	// invoice and tran_time.
            	PreparedStatement updateStatement = conn.prepareStatement("update "+tableName+" set cancel_time='',cancel_reason='' where invoice=? and tran_time=?");
            	updateStatement.setString(1,find_invoice);
            	updateStatement.setString(2,tran_time);
            	updateStatement.executeUpdate();
            	updateStatement.close();
            	result = true;
            }
            
		} catch (Exception e) {
			
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
		
		} finally {
			
			try{statement.close();}      catch(Exception e) {}				
		}
		
		return result;
	}

	/**
	 * Finds the payment of a transaction by searching the daily transaction table for the current
	 * ROC month and then up to two earlier months. Months with no table are skipped. It returns
	 * "code label card_type", or "" if no table has the transaction.
	 */
	private String findPaymentType(String find_invoice,String tran_time) {		
		
		String ret = "";
		
		PreparedStatement statement = null;
		
		try {
			
			String rocYM = rocPeriod;
			
			for (int i=0; i<=2; i++) {
			
				// On the first pass the period is kept as is; each later pass steps one month back
				// from the previous value, covering three months in total.
				rocYM = i==0?rocYM:DataUtil.previousRocMonth(rocYM);
				
				String TABLE = "d_tran_"+rocYM;
		    	if (DbUtil.tableExists(Bootstrap.getReportConnection(),TABLE)) {

					statement = Bootstrap.getReportConnection().prepareStatement("SELECT * FROM " + TABLE + " where invoice=? and tran_time=?");
					statement.setString(1,find_invoice);
					statement.setString(2,tran_time);
					ResultSet resultset = statement.executeQuery();

		            if (resultset.next()) {

		            	String payment_code = resultset.getString("payment");
		            	
		            	String payment_item = "其它";
		            	if (payment_code.equals("900")) payment_item = "無現金";
		            	if (payment_code.equals("901")) payment_item = "現金";
		            	if (payment_code.equals("902")) payment_item = "油票";    
		            	if (payment_code.equals("903")) payment_item = "簽帳";
		            	if (payment_code.equals("905")) payment_item = "車隊卡";
		            	if (payment_code.equals("920")) payment_item = "儲值卡";
		            	// This check runs last, so any code starting with "93" gets this label.
		            	// Codes that match no check get the default label.
		            	if (payment_code.startsWith("93")) payment_item = "刷卡";

		            	ret = resultset.getString("payment")+" "+payment_item+" "+resultset.getString("card_type");
		            }
		            
		            resultset.close();	
		            statement.close();
		    	}
		    	
		    	// Stops at the first month that holds the transaction.
		    	if (ret.length() >0) break;
			}
            
		} catch (Exception e) {
			
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
		
		} finally {
			
			try{statement.close();} catch(Exception e) {}				
		}
		
		return ret;
		
	}
	
	/**
	 * Cancels every row in items, not only checked rows, that has a 10-character number, a
	 * 19-character time and no error. All of them share one cancel time and reason "300". It
	 * returns the number cancelled, or 0 on any failure.
	 */
	final int cancelInvoices() {

		String cancel_time   = DataUtil.getDateTime();
		String cancel_reason = "300";
		String invoiceStr = "";
		int cancels = 0;
		
		PreparedStatement statement = null;
		
			try {
				
				// Each row is re-read by invoice and time, so only rows still present in the table
				// are added to the batch.
				statement = conn.prepareStatement("SELECT * FROM " + tableName +" where invoice=? and tran_time=?");
				// The length(cancel_time)=0 condition leaves invoices that are already cancelled
				// untouched, even if they were cancelled after being loaded.
				String update_data = "update "+tableName+" set cancel_time='"+cancel_time+"',cancel_reason='"+cancel_reason+"' where invoice=? and tran_time=? and length(cancel_time)=0 ";
				String insert2log = "insert into s_log (tran_time,name,message) values (?,?,?)";
				
				PreparedStatement updateStatement = Bootstrap.getTempConnection().prepareStatement(update_data);				
				PreparedStatement logStatement = Bootstrap.getTempConnection().prepareStatement(insert2log);				

				for (int i=0;i<items.size();i++) {
					
					String[] tmp = (String[])items.get(i);
					String invoice = tmp[0];
					String date_time = tmp[2];
					String error = tmp[6];
					
					if (invoice.length() == 10 && date_time.length() == 19 && error.length() == 0) {
							
			            statement.setString(1,invoice);
			            statement.setString(2,date_time);
			            ResultSet resultset = statement.executeQuery();
			            if (resultset.next()) {
			            	
			            	updateStatement.setString(1,invoice);
			            	updateStatement.setString(2,date_time);
			            	updateStatement.addBatch();
			            	
			            	invoiceStr += invoice+"@";
			            	cancels++;
			            }
			            resultset.close();
					}
				}
						
			    try {
			    	
			    	// The whole batch is sent as one transaction. Under JDBC, switching autocommit
			    	// back on commits it.
			    	Bootstrap.getTempConnection().setAutoCommit(false);
			    	
			    	updateStatement.executeBatch();
					
			    	Bootstrap.getTempConnection().setAutoCommit(true);
			    	updateStatement.close();
					
			    } catch (Exception e) {
			    	
			    	// Setting the count to zero skips both the log entry and the notification
			    	// below.
			    	cancels = 0;
			    	System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
			    	DbUtil.rollback(Bootstrap.getTempConnection());
			    }
			    
				if (cancels >0) {
					
					logStatement.setString(1,cancel_time);
					// A single log row records how many invoices were cancelled, stamped with the
					// same cancel time as the updates.
					logStatement.setString(2,Bootstrap.settings.exportFieldB);
					logStatement.setString(3,"作廢發票共 "+cancels+" 張");
					logStatement.addBatch();
			    	Bootstrap.getTempConnection().setAutoCommit(false);
					logStatement.executeBatch();
			    	Bootstrap.getTempConnection().setAutoCommit(true);
			    	logStatement.close();
				}

			} catch (Exception e) {
				
				cancels = 0;
				System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
				DbUtil.rollback(Bootstrap.getTempConnection());
			
			} finally {
				
				try{statement.close();} catch(Exception e) {}				
			}
		
			if (cancels >0 && invoiceStr.length() >0) {

				// For example, month "202403" with two invoices gives
				// "202403@@AB12345678@CD23456789@".
				invoiceStr = yearMonth+"@@"+invoiceStr;
				
				try {
					
					String resp_data = DbHelper.encrypt("ENCRYPTION_KEY_PLACEHOLDER", invoiceStr, false);
					
					String http_url = "http://" + Bootstrap.settings.assistIp + ":8088/client?cancel_invoice="+resp_data;

					// Any failure of the notification is ignored, so the returned count reflects
					// only the database update.
					DbHelper.httpGet(http_url, 5);
					
				} catch (Exception e) {
				}
			}
			
		return cancels;
	}
		
}
