/*
 * Collects a source island, a transaction time range, a source invoice-number range and a target
 * start number in a window, then renumbers the matching invoices. The constructor clears
 * InvoiceEditorWindow's static settings, disables the parent, lays out the fields and runs its own
 * event loop until the window is gone. swapInvoices builds one WHERE clause, checks the match
 * count against the size of the number range and asks the user to confirm. It then starts a
 * ProgressUpdateThread5 behind a progress window. renumberInvoices reads matching rows in invoice
 * order, assigns consecutive target numbers and batch-updates the master and detail tables.
 */
package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.graphics.SwtImageBuffer;

//快速換發票號碼對話方塊

public final class InvoiceSwapDialog extends Thread implements Runnable {

	    private Display  display;
		/**
		 * Package-visible, like the text fields and buttons; the listeners attached below are each
		 * given this dialog instance.
		 */
		Shell shell;
	    private Group  infoGroup ;
	    private Group  buttonGroup ;
		Text      islandText;
		Text      dateFromText;
		Text      dateToText;
		Text      codeFromText;
		Text      codeToText;
		Text      targetStartText;

		Button      cancelButton;
	    Button      confirmButton;

	    /**
	     * Static, so it is shared by all dialogs; swapInvoices resets it to false on entry.
	     */
	    private static boolean busy = false;

	    /**
	     * Blocks until the dialog is closed, because the nested readAndDispatch loop keeps the
	     * caller inside this constructor while the parent shell stays disabled.
	     */
	    public InvoiceSwapDialog(Shell  invoiceMainFrame){

	    	// The new instance is not kept; only its constructor's effects matter here.
	    	new SwtImageBuffer();

	        // Six static InvoiceEditorWindow settings are blanked before the dialog is built.
	        InvoiceEditorWindow.setCompanyCode("");
			InvoiceEditorWindow.setBranchCode("");
			InvoiceEditorWindow.setOperatorId("");
			InvoiceEditorWindow.setTerminalId("");
			InvoiceEditorWindow.setDeviceKey("");
			InvoiceEditorWindow.setDeviceSecret("");

			// Re-enabled after the try/catch, so the parent is restored both after a normal close
			// and after a caught exception.
			invoiceMainFrame.setEnabled(false);

	    	try {

				display = Display.getDefault();
				shell = new Shell(invoiceMainFrame ,  SWT.ON_TOP | SWT.BORDER | SWT.CLOSE);

				Monitor[] monitors = display.getMonitors();

				shell.setSize(500, 550);
				shell.setLayout(new GridLayout(1, false));
				shell.setSize(500, 550);
				// Centres on the first monitor only. For example, width 1920 at x=0 gives
				// 0+(1920-500)/2=710. Math.max pins the shell to the monitor's top-left edge when
				// the monitor is smaller than 500x550.
				int  startPointX = monitors[0].getBounds().x + Math.max(0,  (monitors[0].getBounds().width-500)/2  );
				int  startPointY = monitors[0].getBounds().y + Math.max(0,  (monitors[0].getBounds().height-550)/2  );
				shell.setBounds(startPointX, startPointY, 500, 550);
				shell.setBackground(new Color(display, new RGB(255,128,64)));
				shell.setText("快速異動發票號碼");

	            Composite   conditionGroup = new Composite(shell , SWT.NONE);
				conditionGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
				conditionGroup.setLayout(new GridLayout(1 , true));

			       // Replaces the layout set on the previous line with this one-column GridLayout.
			       GridLayout gridLayout = new GridLayout();
		           gridLayout.numColumns = 1;
		           conditionGroup.setLayout(gridLayout);

				    infoGroup = new Group(conditionGroup, SWT.NONE);
					// Three columns: a label, then either one field spanning two columns or a
					// from/to pair side by side.
					infoGroup.setLayout(new GridLayout(3, false));
					infoGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
					infoGroup.setText(""  );
					infoGroup.setBackground(new Color(display, new RGB(0,255,128)));

					Label lb1 = new Label(infoGroup, SWT.RIGHT );
					lb1.setText("來源 島別");
			        lb1.setFont(Bootstrap.userSession.getFont(12));
					lb1.setForeground(new Color(display, new RGB(0,0,255)));
					lb1.setBackground(infoGroup.getBackground());
					lb1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true,1, 1));

					islandText = new Text(infoGroup, SWT.SINGLE | SWT.BORDER);
					// Two characters, matching the length(island)=2 test that swapInvoices uses
					// when the island is left empty.
					islandText.setTextLimit(2);
					islandText.setFont(Bootstrap.userSession.getFont(12));
					islandText.setText("");
				       islandText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 2, 1));

					Label lb2 = new Label(infoGroup, SWT.RIGHT );
					lb2.setText("來源 日期時間區間");
			        lb2.setFont(Bootstrap.userSession.getFont(12));
					lb2.setForeground(new Color(display, new RGB(0,0,255)));
					lb2.setBackground(infoGroup.getBackground());
					lb2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true,1, 1));

					dateFromText = new Text(infoGroup, SWT.SINGLE | SWT.BORDER);
					// 19 matches the length(tran_time)=19 default test in swapInvoices; times are
					// compared as plain strings there.
					dateFromText.setTextLimit(19);
					dateFromText.setFont(Bootstrap.userSession.getFont(12));
					dateFromText.setText("");
					dateFromText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));

					dateToText = new Text(infoGroup, SWT.SINGLE | SWT.BORDER);
					dateToText.setTextLimit(19);
					dateToText.setFont(Bootstrap.userSession.getFont(12));
					dateToText.setText("");
					dateToText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));

					Label lb3 = new Label(infoGroup, SWT.RIGHT );
					lb3.setText("來源 號碼區間");
			        lb3.setFont(Bootstrap.userSession.getFont(12));
					lb3.setForeground(new Color(display, new RGB(0,0,255)));
					lb3.setBackground(infoGroup.getBackground());
					lb3.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true,1, 1));

	                codeFromText = new Text(infoGroup, SWT.SINGLE | SWT.BORDER);
	                // 10 matches the length(invoice)=10 test; swapInvoices and renumberInvoices
	                // parse everything after the first two characters as an int.
	                codeFromText.setTextLimit(10);
	                codeFromText.setFont(Bootstrap.userSession.getFont(12));
	                codeFromText.setText("");
	                codeFromText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));

					codeToText = new Text(infoGroup, SWT.SINGLE | SWT.BORDER);
					codeToText.setTextLimit(10);
					codeToText.setFont(Bootstrap.userSession.getFont(12));
					codeToText.setText("");
					codeToText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));

					Label lb4 = new Label(infoGroup, SWT.RIGHT );
					lb4.setText("目地 起始號碼");
			        lb4.setFont(Bootstrap.userSession.getFont(12));
					lb4.setForeground(new Color(display, new RGB(0,0,255)));
					lb4.setBackground(infoGroup.getBackground());
					lb4.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true,1, 1));

	                targetStartText = new Text(infoGroup, SWT.SINGLE | SWT.BORDER);
	                targetStartText.setTextLimit(10);
	                targetStartText.setFont(Bootstrap.userSession.getFont(12));
					targetStartText.setText("");
					targetStartText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 2, 1));

		            // One key listener and one verify listener are shared by all six input fields.
		            FieldKeyListener2 codeFromListener = new FieldKeyListener2(this);
		            FieldVerifyListener2 codeFromVerifier = new FieldVerifyListener2(this);

	                islandText.addVerifyListener(codeFromVerifier);
	                islandText.addKeyListener(codeFromListener);

	                dateFromText.addVerifyListener(codeFromVerifier);
	                dateFromText.addKeyListener(codeFromListener);

	                dateToText.addVerifyListener(codeFromVerifier);
	                dateToText.addKeyListener(codeFromListener);

	                codeFromText.addVerifyListener(codeFromVerifier);
					codeToText.addVerifyListener(codeFromVerifier);
					targetStartText.addVerifyListener(codeFromVerifier);

					codeFromText.addKeyListener(codeFromListener);
					codeToText.addKeyListener(codeFromListener);
					targetStartText.addKeyListener(codeFromListener);

		           buttonGroup = new Group(shell, SWT.NONE);
				   buttonGroup.setLayout(new GridLayout(2, false));
				   buttonGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false , 1, 1));
				   buttonGroup.setBackground(new Color(display, new RGB(0,116,168)));

				    cancelButton = new Button(buttonGroup, SWT.PUSH);
					cancelButton.setFont(Bootstrap.userSession.getFont(11));
					cancelButton.setText("取消");
					cancelButton.setCursor(null);
					cancelButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
					cancelButton.addSelectionListener(new ResetAndCloseListener(this));

					confirmButton = new Button(buttonGroup, SWT.PUSH);
					confirmButton.setFont(Bootstrap.userSession.getFont(11));
					confirmButton.setText("確認");
					confirmButton.setCursor(null);
					confirmButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
					confirmButton.addSelectionListener(new InvoiceSubmitListener(this));

				shell.setActive();
				shell.open();

				// Keeps the constructor running until the shell is disposed, for example by the
				// cancel listener or the close box.
				while (!shell.isDisposed()) {
					if (!display.readAndDispatch()) display.sleep();
				}

			} catch (Exception e) {
				// If building the window fails before the shell exists, close throws too, and that
				// second exception is swallowed.
				try {
					shell.close();
				}
				catch (Exception ex) {
				}
			}

	    	invoiceMainFrame.setEnabled(true);

	    }

		/**
		 * Returns true whenever the queries run without an exception, even when the counts differ
		 * or the user answers NO. It returns false only after showing the failure message box.
		 */
		public static boolean swapInvoices(Shell  shell , String invoiceYear , String invoiceType,  String island, String tranTimeFrom, String tranTimeTo, String codeFrom, String codeTo, String targetStart){

			busy=false;

			boolean success = false;
			Statement stmt = null;

	        try {

	            Connection conn = Bootstrap.getTempConnection();

			    stmt = conn.createStatement();
	            // The year selects the tables; for example "113" gives "inv113_x" and
	            // "inv113_detl".
	            String invoiceTableName =  "inv" + invoiceYear + "_x";
		        String detailTableName =  "inv" + invoiceYear + "_detl";

			    // An empty island matches any two-character island.
			    String islandCondition     = (island.length()==0)  ? " length(island)=2"        :  (" island='" + island + "'");
			    // Both times given: inclusive range. Only one given: exact match on that one.
			    // Neither given: any 19-character tran_time.
			    String tranTimeCondition   = " length(tran_time)=19";
			    if (tranTimeFrom.length()>0  && tranTimeTo.length()>0) tranTimeCondition = " tran_time>='" + tranTimeFrom + "' and tran_time<='" + tranTimeTo + "'";
			    else
			    if (tranTimeFrom.length()>0  && tranTimeTo.length()==0) tranTimeCondition = " tran_time='" + tranTimeFrom + "'";
			    else
			    if (tranTimeFrom.length()==0  && tranTimeTo.length()>0) tranTimeCondition = " tran_time='" + tranTimeTo  + "'";

			    // An inclusive string comparison between codeFrom and codeTo, limited to the given
			    // type and to 10-character invoice values.
			    String invoiceCondition     = " invoice_type='" + invoiceType + "' and length(invoice)=10 and (invoice>='" + codeFrom + "' and invoice<='" + codeTo + "')";
			    String whereCondition = islandCondition + " and " + tranTimeCondition + " and " + invoiceCondition ;

			    ResultSet rs=stmt.executeQuery("SELECT count(*) from " + invoiceTableName + " where " + whereCondition);

				int count =0;
			    // count(*) yields one row; the loop keeps its value.
			    while (rs.next()) {
			    	count = rs.getInt(1);
			    }

			    rs.close();
			    int originalRowCount =  0;
			    // The expected count comes from the numeric part of the range: "AB00000101" to
			    // "AB00000150" gives 150-101+1=50. The prefix of codeTo is not compared. A value
			    // shorter than two characters or non-numeric throws, and the outer catch reports
			    // failure.
			    if (true){
					int start = Integer.valueOf(codeFrom.substring(2));
			        int end   = Integer.valueOf(codeTo.substring(2));
			        originalRowCount =  1+ (end-start);
			    }
			    // A mismatch means the range has gaps or extra rows, so only a message is shown
			    // and nothing is changed.
			    if (count!=originalRowCount) {

			    	MessageBox mb = new MessageBox(shell , SWT.ICON_ERROR | SWT.OK);
	            	mb.setText("提示訊息");
	            	mb.setMessage("來源號碼張數 : " + originalRowCount + " 與 搜尋結果張數 : " + count + " 不相符\n\n可能是中間有缺號!!\n\n為避免異動錯誤, 不予執行異動\n");
	            	mb.open();
			    }
			    else {

			    	MessageBox mb = new MessageBox(shell , SWT.ICON_QUESTION | SWT.YES | SWT.NO);
	            	mb.setText("提示訊息");
	            	mb.setMessage("符合條件發票張數 : " + count + "\n\n確認是否執行異動 ?" );
	            	if (mb.open()==SWT.YES)
	            	{
		            	if (count > 0) {
			            	try {
			            		Display  display = Display.getDefault();
				    			// The progress window is 500x60 and centred like the dialog; the
				    			// bar fills it with a 6-pixel inset and runs from 0 to 100.
				    			Shell viewScreen = new Shell(SWT.BORDER);
				    	    	Monitor[] monitors = display.getMonitors();
				    			viewScreen.setSize(500, 60);
				    			viewScreen.setBounds(monitors[0].getBounds().x + Math.max(0,  (monitors[0].getBounds().width-500)/2) ,   monitors[0].getBounds().y + Math.max(0,  (monitors[0].getBounds().height-60)/2), 500, 60);
				    			viewScreen.setBackground(new Color(Display.getDefault(), new RGB( 64,128,128)));
			            	    viewScreen.addPaintListener(new BorderPainter42(viewScreen , display));
				    			ProgressBar pc = new ProgressBar(viewScreen , SWT.HORIZONTAL);
				    			pc.setMinimum(0);
				    			pc.setMaximum(100);
				    			pc.setSelection(0);
				    			pc.setBounds(6, 6, 488, 48);
				    			pc.addPaintListener(new ProgressTextPainter54(pc , display));
			            		// The thread is started before the window opens, so it runs
			            		// alongside the loop below. The loop only ends once viewScreen is
			            		// disposed by whoever holds it.
			            		new ProgressUpdateThread5(display ,pc ,  viewScreen , invoiceTableName, detailTableName ,whereCondition , targetStart).start();
						    	viewScreen.setActive();
				    			viewScreen.open();
			            	    while (!viewScreen.isDisposed()) {
			            	       if (!display.readAndDispatch()) display.sleep();
			            	    }
			            	}
			            	catch (Exception ex){

			            	}
			            }

	            	}

	            }

	            // Reached on the mismatch and NO paths as well, so both of those count as success.
	            success = true;
	        }
	        catch (Exception e) {
				// Logs DbUtil's class name plus this method's name, taken from the current stack.
				System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName()  +"  : " + e);
			}
	        finally {
				try {
					// If getting the connection failed, stmt is still null here and the resulting
					// exception is swallowed.
					stmt.close();
				}
				catch (Exception ex) {
				}
			}

	        if (!success) {
	        MessageBox mb = new MessageBox(shell , SWT.ICON_ERROR | SWT.OK);
        	mb.setText("");
        	mb.setMessage("快速載入發票號碼執行 失敗");
        	mb.open();
	        }
	        return success;

		}

		/**
		 * Needs targetStart to be at least two characters long with a numeric remainder. Returns
		 * true only when both update batches ran without an exception.
		 */
		public static boolean renumberInvoices(String invoiceTableName, String detailTableName , String whereCondition, String targetStart, ProgressBar progressBar){

			Statement stmt = null;
			boolean success = false;
			int           counter = 0;
	        try {

	            Connection conn = Bootstrap.getTempConnection();
			    stmt = conn.createStatement();
			    // For example, "CD12345678" splits into prefix "CD" and targetNum 12345678.
			    int targetNum = Integer.valueOf(targetStart.substring(2));
				String targetStartPrefix     = targetStart.substring(0,2);

			    // The rows are collected first, so the ResultSet is closed before any update runs.
			    Vector<String[]>  updateInfo = new Vector<String[]> ();
			    // Ordering by invoice gives the lowest source number targetStart, the next one
			    // targetStart+1, and so on.
			    ResultSet rs=stmt.executeQuery("SELECT  * from " + invoiceTableName   + " where " + whereCondition +  " order by invoice") ;
			    while (rs.next()) {
			    	String originalInvoice        = rs.getString("invoice");
			    	String tranTime               = rs.getString("tran_time") ;
			    	String island                 = rs.getString("island") ;
			    	// For example, the third row (counter 2) gets 12345680, giving "CD12345680".
			    	String targetNumStr           = DataUtil.padInt(targetNum + counter, 8);
			    	String targetInvoice          =  targetStartPrefix + targetNumStr;
			    	String[] thisRow              = new String[] {originalInvoice , tranTime , island , targetInvoice} ;
			    	updateInfo.addElement(thisRow);
			    	counter += 1;
			    }
			    rs.close();

				// Each row is found by its old invoice together with tran_time and island, in the
				// master table and in the detail table.
				PreparedStatement  updateMasterCase = conn.prepareStatement("update " + invoiceTableName + " set invoice=? where invoice=? and tran_time=? and island=?");
				PreparedStatement  updateDetailCase = conn.prepareStatement("update " + detailTableName + " set invoice=? where invoice=? and tran_time=? and island=?");

				for  (int i=0; i<updateInfo.size() ; i++) {

					// Progress tracks how many rows have been queued, not database writes: 3 rows
					// give 33, 66 and then 100.
					progressBar.setSelection(((i+1)*100)/updateInfo.size());

					String[] oneRow = updateInfo.get(i);
					updateMasterCase.setString(1, oneRow[3]);
					updateMasterCase.setString(2, oneRow[0]);
					updateMasterCase.setString(3, oneRow[1]);
					updateMasterCase.setString(4, oneRow[2]);
					updateMasterCase.addBatch();

					updateDetailCase.setString(1, oneRow[3]);
					updateDetailCase.setString(2, oneRow[0]);
					updateDetailCase.setString(3, oneRow[1]);
					updateDetailCase.setString(4, oneRow[2]);
					updateDetailCase.addBatch();

				}

				// Auto-commit is off only around the two batches; under JDBC, turning it back on
				// commits them together.
				conn.setAutoCommit(false);
				updateMasterCase.executeBatch();
				updateDetailCase.executeBatch();
				conn.setAutoCommit(true);

				updateMasterCase.close();
				updateDetailCase.close();

			    success = true;
	        }
	        catch (Exception e) {
				System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName()  +"  : " + e);
				// The rollback is issued on a fresh call to getTempConnection rather than on the
				// local conn.
				DbUtil.rollback(Bootstrap.getTempConnection());
			}
	        finally {
				try {
					stmt.close();
				}
				catch (Exception ex) {
				}
			}
	        return success;
		}

}
