/*
 * Builds and runs a window for voiding the electronic invoices of one month. The constructor
 * derives the table name, ROC period and voiding deadline from the yyyyMM period. It then lays out
 * a checkable table, an input field and an eight-button toolbar, runs the SWT event loop until the
 * shell is disposed, and finally re-enables the parent. lookupInvoice checks one entered number
 * against the month's table and adds or replaces a seven-column row in the shared rows vector,
 * refresh rebuilds the table items from that vector, and voidMarkedInvoices batch-updates the rows
 * whose check note is empty and logs the count. Helper listeners receive this window and read its
 * table, rows and rowsPerPage fields.
 */
package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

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
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.graphics.SwtImageBuffer;

  /**
   * Although this is a Thread subclass, the window's whole lifetime runs inside the constructor,
   * which returns only after the shell is disposed.
   */
  public final class VoidWindow extends Thread implements Runnable {

    private Display display;

    Shell shell ;

    private Cursor cursor;

    SwtImageBuffer settings = new SwtImageBuffer();

    private Connection conn ;

    /**
     * Per-month invoice table, e.g. period 202403 gives inv202403_x.
     */
    private String tableName;

    private String period = "";

    /**
     * Three-digit ROC year plus month, e.g. 202403 gives 11303; lookupInvoice compares its first
     * three characters with a scanned barcode.
     */
    String rocPeriod;

    /**
     * Shown in the shell title as yyyy/MM/dd.
     */
    private String deadline;

    Text invoiceField;

    private Group resultGroup;

    Table table;

    /**
     * Page size read by TableRowLoader; it starts at 20 and is recomputed from the table height by
     * resizeColumns on each refresh.
     */
    int rowsPerPage = 20;

    int pageIndex = 0;

    /**
     * Shared model of the table: lookupInvoice stores String[7] arrays in column order (invoice,
     * type, time, amount, uid, cancel time, note), and refresh, TableRowLoader and
     * voidMarkedInvoices read them.
     */
    Vector rows = new Vector();


    public VoidWindow(Shell parent,String period) {

      // Used for lookups and for the existence check in voidMarkedInvoices; the void update and
      // the log insert are prepared on separate Bootstrap.getTempConnection() calls.
      conn = Bootstrap.getTempConnection() ;

      this.period = period ;
      // Worked example of the values derived here and below: period 202412 gives table
      // inv202412_x, rocPeriod 11312 and deadline 2025/01/15, or 2025/01/07 for the listed
      // stations; period 202403 gives deadline 2024/04/15.
      this.tableName = new StringBuilder("inv").append(this.period).append("_x").toString();

      // period is yyyyMM; convert the year to the ROC calendar (year - 1911)
      this.rocPeriod = new StringBuilder(String.valueOf(DataUtil.padInt(Integer.valueOf(this.period.substring(0, 4)).intValue() - 1911, 3))).append(this.period.substring(4)).toString();
      // voiding is allowed until the 15th of the following month
      this.deadline = this.period.endsWith("12") ? new StringBuilder(String.valueOf(DataUtil.padInt(Integer.valueOf(this.period.substring(0, 4)).intValue()
      + 1, 4))).append("/").append("01").append("/15").toString() : new StringBuilder(String.valueOf(this.period.substring(0, 4))).append("/").append(DataUtil.padInt(Integer.valueOf(this.period.substring(4)).intValue() + 1, 2)).append("/15").toString();
      // these stations must void by the 7th instead
      if ("GGA61-GGA84-GGA88-HHA91".contains(Bootstrap.settings.stationCode))
      this.deadline = this.period.endsWith("12") ? new StringBuilder(String.valueOf(DataUtil.padInt(Integer.valueOf(this.period.substring(0, 4)).intValue()
                  + 1, 4))).append("/").append("01").append("/07").toString() : new StringBuilder(String.valueOf(this.period.substring(0, 4))).append("/").append(DataUtil.padInt(Integer.valueOf(this.period.substring(4)).intValue() + 1, 2)).append("/07").toString();


      // An exception during setup or in the event loop is only printed, and the constructor still
      // falls through to re-enable the parent.
      try {

        display = Display.getDefault();
        shell = new Shell(parent,SWT.BORDER | SWT.MAX | SWT.MIN | SWT.CLOSE);


        cursor = new Cursor(display, SWT.CURSOR_HAND);

        Monitor[] m = display.getMonitors() ;

        // The window is 90% of the first monitor but never smaller than 1024x768; e.g. a 1920x1080
        // monitor gives 1728x972.
        int width = (int)Math.round(m[0].getBounds().width * 0.90 );
        int height = (int)Math.round(m[0].getBounds().height * 0.90 );

        if (width <= 1024 ) { width = 1024 ; } ;
        if (height <= 768 ) { height = 768 ; } ;

 			  shell.setLayout(new GridLayout(1, false));

 			  shell.setSize(width, height);

 			  // Centers the window on the first monitor; when the minimum size is larger than the
 			  // monitor, max(0, ...) pins it to the monitor's top-left corner instead of using a
 			  // negative offset.
 			  int left = (m[0].getBounds().x ) + Math.max(0, (m[0].getBounds().width - width) / 2);

 			  int top = (m[0].getBounds().y ) + Math.max(0, (m[0].getBounds().height - height) / 2);

 			  shell.setBounds(left, top, width, height);
 			  shell.setBackground(new Color(display, new RGB(255, 255, 128)));
 			  shell.setText(new StringBuilder(String.valueOf(Bootstrap.settings.stationName)).append(" 發票註銷系統  西元月份").append(this.period).append(" 最後註銷期限 ").append(this.deadline).toString());


 			  Composite  mainContainer = new Composite(shell, SWT.NONE);
 			  mainContainer.setLayout(new FillLayout(SWT.HORIZONTAL));
 			  mainContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

         GridLayout layout;
         (layout = new GridLayout()).numColumns = 1 ;
 			  // This one-column GridLayout replaces the FillLayout set just above, so the result
 			  // group and the toolbar strip stack vertically.
 			  mainContainer.setLayout(layout);

 			  resultGroup = new Group(mainContainer,SWT.NONE);
 			  resultGroup.setLayout(new GridLayout(1,false));
 			  resultGroup.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
 			  resultGroup.setText("");



        Label instruction = new Label(resultGroup,SWT.CENTER);
        instruction.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false, 1, 1));
        instruction.setText("註銷電子發票須輸入民國年月份(5碼[雙月])+發票號碼(10碼)+隨機碼(4碼)共19碼或發票輸入發票號碼10碼");
        instruction.setFont(Bootstrap.userSession.getFont(12));
        instruction.setForeground(display.getSystemColor(SWT.COLOR_DARK_BLUE));


        // SWT.VIRTUAL makes the table ask for item contents through SetData events, and SWT.CHECK
        // puts a check box on each row.
        table = new Table(resultGroup,SWT.VIRTUAL| SWT.H_SCROLL | SWT.CHECK |SWT.SINGLE | SWT.FULL_SELECTION |SWT.BORDER );
        GridData data = new GridData(GridData.FILL_BOTH);
 			  table.setLayoutData(data);
        table.setBackground(new Color(display, new RGB(255, 255, 208)));
        table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
        String[] headings = new String[]{"發票號碼","型式", "開立日期時間","金額", "統一編號", "作廢日期時間","檢核錯誤註記"};

        TableColumn[] col = new TableColumn[headings.length];
        for (int i = 0; i < headings.length; i++) {
          // The amount column (index 3) is right-aligned and the type column (index 1) centered.
          // The type column is 30 px wide and each other column gets a seventh of width minus 60,
          // e.g. 238 px for a width of 1728.
          col[i] = new TableColumn(table, (i==3)?SWT.RIGHT: ((i==1)?SWT.CENTER:SWT.LEFT));
          col[i].setResizable(true);
          col[i].setText(headings[i]);
          col[i].setWidth((i==1)? 30: (width  - 60 ) / 7  );
        }
        table.setFont(Bootstrap.userSession.getFont(12));

        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        // SetData requests are served from the rows vector, and MeasureItem grows each row to fit
        // its text.
        table.addListener(SWT.SetData, new TableRowLoader(this));

        table.addListener(SWT.MeasureItem, new ItemMeasurer(this));

 			  Group q = new Group(resultGroup,SWT.NONE);
 			  q.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1));
 			  GridLayout layout0 ;
 			  (layout0 = new GridLayout()).numColumns = (2) ;
 			  q.setLayout(layout0);
        	Label label = new Label(q, SWT.CENTER);
        	label.setLayoutData(new GridData(SWT.RIGHT , SWT.CENTER, true, false, 1, 1));
        	label.setText("輸入要註銷的發票號碼(可用掃描器讀取電子發票條碼)");
                    	label.setFont(Bootstrap.userSession.getFont(12));
            label.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
        	invoiceField = new Text(q ,SWT.LEFT|SWT.BORDER);
        	invoiceField.setLayoutData(new GridData(SWT.LEFT , SWT.CENTER, true, false, 1, 1));
            invoiceField.setEnabled(true);

            // placeholder text sizes the field for 19 characters before the layout is shown
            invoiceField.setText(DataUtil.repeatString("A", 19));
            invoiceField.setFont(Bootstrap.userSession.getFont(12));

 			// 19 is the longest accepted input: a 5-digit ROC period, a 10-character invoice
 			// number and a 4-digit random code, as the instruction label states.
 			invoiceField.setTextLimit(19);

            UpperCaseVerifyListener2 verifyListener = new UpperCaseVerifyListener2(this);
            InvoiceNumberKeyListener keyListener = new InvoiceNumberKeyListener(this);
            invoiceField.addKeyListener(keyListener);
            invoiceField.addVerifyListener(verifyListener);


           // itemLabels and itemImages are parallel arrays: index i gives the text and icon of
           // toolbar button i, so their order must stay aligned.
           final String[] itemLabels = new String[] {"整理","上頁","下頁","最前端","最末端","清除點選","執行註銷","離開"};


              Image[] itemImages = new Image[]{ Bootstrap.displayState.imageByName("Reflush") , Bootstrap.displayState.imageByName("Page_up") , Bootstrap.displayState.imageByName("Page_down") , Bootstrap.displayState.imageByName("Page_top") , Bootstrap.displayState.imageByName("Page_bott") , Bootstrap.displayState.imageByName("Recal")  , Bootstrap.displayState.imageByName("Delete24") , Bootstrap.displayState.imageByName("Quit")   };

              Composite composite = new Composite(mainContainer,SWT.NONE);
              composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL  ));
              composite.setLayout(new GridLayout(8,true));
              composite.addPaintListener(new GradientPaintListener13(this));

              // Each button gets its own ToolBar, placed in one cell of the eight-column
              // equal-width grid; the selection listener receives both this window and the clicked
              // item.
              ToolBar[] tool = new ToolBar[itemLabels.length];
              for(int i= 0 ;i<itemLabels.length;i++){
                tool[i] = new ToolBar(composite,SWT.FLAT);
                tool[i].setLayoutData(new GridData(SWT.CENTER,SWT.TOP, true, true, 1, 1));
                tool[i].setFont(Bootstrap.userSession.getFont(11));
                tool[i].setBackground(new Color(display, new RGB(255, 128, 0)));

                tool[i].setCursor(cursor);

                ToolItem item = new ToolItem(tool[i], SWT.PUSH);
                item.setText(itemLabels[i]);
                item.setImage(itemImages[i]);
                item.addSelectionListener(new ToolbarSelectionListener6(this,item));
              }



              shell.addListener(SWT.Traverse, new DetailSuppressListener7(this));


        // Order matters: the shell is opened first so the table has laid-out bounds when refresh
        // computes rowsPerPage, and only then is the placeholder text cleared and focus given to
        // the input.
        shell.open();

        refresh() ;

        invoiceField.setText("");

 			  invoiceField.setFocus();

        // Standard SWT event loop; the constructor blocks here until the shell is disposed.
        while (!shell.isDisposed()) {
          if (!display.readAndDispatch())
          display.sleep();
        }
      }
      catch(Exception e){
      System.err.println(e);
      }

      // Reached after normal disposal and after a caught exception alike.
      parent.setEnabled(true);
    }



    /**
     * Packs every column to its content, then sets the page size as the ceiling of the visible
     * height over the row pitch. The assignment runs once after the loop, not once per column.
     * E.g. a 600 px table with a 24 px header, 20 px items and 1 px grid lines gives
     * (600-24+19)/21 = 28 rows.
     */
    private void resizeColumns(Table table) {
    TableColumn[] columns = table.getColumns();
    for (TableColumn column : columns)
        column.pack();
        // number of rows that fit in the visible table area
        rowsPerPage = (table.getBounds().height - table.getHeaderHeight() + table.getItemHeight() - 1) / (table.getItemHeight() + table.getGridLineWidth());
    }


    /**
     * Rebuilds every item from rows with redraw suspended, colors rows that carry a note red,
     * scrolls toward the end, recomputes column widths and page size, and shows the total count in
     * the group title.
     */
    final void refresh() {

      table.removeAll();

      table.setRedraw(false);
      for(int i=0;i< rows.size();i++) {
        TableItem row = new TableItem(table, SWT.NONE) ;

        row.setText((String[]) rows.get(i));
        // Column 6 is the check note; any text there means the invoice cannot be voided.
        if ( row.getText(6).length() > 0 )
        row.setForeground(new Color(display, new RGB(255, 0, 0)));
      }
      table.setRedraw(true);

      // The requested top index is past the last item, so the table scrolls as far down as it can
      // and the newest lookup stays visible.
      table.setTopIndex(rows.size());

      resizeColumns(table);

      resultGroup.setText( new StringBuilder("總筆數 ").append(rows.size()).append(" 筆").toString() );

    }



    /**
     * Resolves the input to a 10-character invoice number, reads its record from the month table,
     * and derives a note that is empty only when the invoice may be voided. The resulting row
     * replaces the row with the same invoice in rows, or is appended.
     */
    final void lookupInvoice(String input) {

        PreparedStatement stmt = null ;

		try {

			stmt = conn.prepareStatement("SELECT * FROM " + tableName + " where invoice=?") ;
			String invoice,invoiceType,tranTime,cancelDocNumber="";
			int amount = 0 ;
			String uid="";
			String cancelTime="";
            String cancelUpStatus="";
            String void_time="";



			// a 10-character input is the bare invoice number; otherwise it is taken from the scanned barcode
			invoice = input.length() == 10 ?  input : input.substring(5, 15) ;

			// The default above takes characters 5 to 14, e.g. 11304AB123456781234 gives
			// AB12345678. An input that instead starts with a valid invoice number and carries the
			// ROC year at positions 10 to 12 uses its first 10 characters. Any other input shorter
			// than 15 characters makes substring throw, which the catch only prints, so no row is
			// added.
			if (input.length() >= 15 && input.substring(10,13).equals(rocPeriod.substring(0,3)) &&  DataUtil.isInvoiceNumber(input.substring(0,10))) { invoice = input.substring(0, 10) ;}


			stmt.setString(1, invoice);
			ResultSet rs = stmt.executeQuery();

			// Only the first matching record is read.
			if ( rs.next() ) {

				invoiceType = rs.getString("invoice_type");
				tranTime = rs.getString("tran_time");
				amount = rs.getInt("inv_amt");
				uid = rs.getString("uid");
				cancelTime = rs.getString("cancel_time");
				cancelUpStatus = rs.getString("cancel_up_status");
				cancelDocNumber = rs.getString("cancel_doc_number");
                void_time =rs.getString("void_time");

			}	else {
				// An invoice that is not found leaves tranTime empty, so the length check below marks the
				// row "無此號碼".
				invoiceType = "" ;  tranTime= "" ; amount = 0 ; uid = "" ; cancelTime = ""; cancelUpStatus= "" ; cancelDocNumber="";
			}

			rs.close();
			String note = "";
            // A 19-character tran_time (yyyy/MM/dd HH:mm:ss) is what marks an existing record.
            // Each branch below that sets note blocks voiding; a B2B invoice with an 8-digit uid, or
            // a completed cancellation whose upload status starts with C, leaves note empty.
            if (  tranTime.length() == 19 ) {
      			if ( ! invoiceType.equals("E") ) {  note="非電子發票" ; }
                else   if ( uid.length() == 8 && cancelDocNumber.equals("B2B") ) {  note="" ;  }
                else if ( void_time.length()>0) {  note= new StringBuilder("已註銷 ").append(void_time).toString() ; }
                else if ( cancelTime.length() == 0 ) { note = "尚未作廢" ; }
                else  if ( cancelTime.length() == 19 ) {  if ( ! cancelUpStatus.toUpperCase().startsWith("C") ) {  note = "作廢尚未上傳完成" ; } }
    			} else { note = "無此號碼" ; }

			// found stays true unless a row with the same invoice is replaced, so a repeated
			// lookup refreshes that row in place instead of adding a second one.
			boolean found = true ;

			for (int i = 0; i < rows.size(); i++) {

				String[] row = (String[]) rows.get(i);
				if (row[0].equals(invoice)) {

					// The amount is stored as text so the row keeps the all-String column layout.
					rows.set(i, new String[] { invoice, invoiceType, tranTime, String.valueOf(amount),uid,cancelTime,note });
					found = false;
					break;

				}
			}
			if (found)	rows.addElement(new String[] { invoice, invoiceType, tranTime, String.valueOf(amount),uid,cancelTime,note });

		} catch (Exception e) {
			// Failures, including SQL errors and short input, are only printed, and rows is left
			// as it was.
			System.err.println(DbUtil.getClassName() + "."	+ Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
		} finally {
			try {
				// stmt is null if prepareStatement failed; the resulting exception is ignored
				// here.
				stmt.close();
			} catch (Exception ignore) {
			}
		}
    }

    /**
     * Voids every row in rows whose note is empty and whose record still exists with the same
     * invoice and tran_time. It batches an update that stamps void_time and reason 500, then
     * writes one summary log line. It returns the number voided, or 0 when anything fails.
     */
    final int voidMarkedInvoices() {

        // A single timestamp is shared by every updated record and by the log entry.
        String voidTime = DataUtil.getDateTime();

        String invoices = "";

        PreparedStatement stmt = null ;

        PreparedStatement vstmt;

        PreparedStatement lstmt;

        int count = 0;

        try {

        stmt = conn.prepareStatement("SELECT * FROM " + tableName + " where invoice=? and tran_time=?") ;
		    // Only electronic (type E) records are updated; the void time is part of the SQL text,
		    // while invoice and tran_time are bound for each row.
		    String updateSql = new StringBuilder("update ").append(tableName).append(" set void_time='").append(voidTime).append("',void_reason='500' where invoice=? and tran_time=? and invoice_type='E'").toString();
        String logSql = "insert into s_log (tran_time,name,message) values (?,?,?)" ;
    		vstmt = Bootstrap.getTempConnection().prepareStatement(updateSql);
        lstmt = Bootstrap.getTempConnection().prepareStatement(logSql);

        for(int i= 0 ;i< rows.size() ;i++) {

          String[] row = (String[]) rows.get(i);

          String invoice = row[0];
          String tranTime = row[2];
          String note = row[6];

          // only rows that passed the lookup checks are voided
          if ( invoice.length()==10 && tranTime.length() == 19 && note.length() == 0) {

            stmt.setString(1, invoice);
            stmt.setString(2, tranTime);
            ResultSet rs = stmt.executeQuery();

            // Re-checks that the record still exists before adding it to the batch, so count
            // covers only rows found at this moment.
            if ( rs.next() ) {

            vstmt.setString(1, invoice);
            vstmt.setString(2, tranTime);
            vstmt.addBatch();

            invoices = new StringBuilder(invoices).append(invoice).append("@").toString();

    			  count += 1 ;
            }
          rs.close();
          }
        }
        // The batch runs with autocommit off, which is switched back on after success. On failure
        // count is reset to 0, the connection is rolled back, and the log step below is skipped.
        try { Bootstrap.getTempConnection().setAutoCommit(false) ; vstmt.executeBatch(); Bootstrap.getTempConnection().setAutoCommit(true) ; vstmt.close();} catch (Exception e) { count = 0 ; DbUtil.rollback(Bootstrap.getTempConnection()); }

        // Writes one s_log row with the shared void time, the exportFieldB setting as name, and
        // the count in the message, e.g. 註銷發票共 3 張 for three invoices.
        if ( count > 0 ) {
        lstmt.setString(1, voidTime);
        lstmt.setString(2,Bootstrap.settings.exportFieldB);
        lstmt.setString(3, new StringBuilder("註銷發票共 ").append(count).append(" 張").toString() );
        lstmt.addBatch();
        Bootstrap.getTempConnection().setAutoCommit(false);lstmt.executeBatch();Bootstrap.getTempConnection().setAutoCommit(true);lstmt.close();
        }

    	} catch (Exception e) {
    		System.err.println(DbUtil.getClassName() + "."	+ Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
        // Any failure, including one in the log insert after the update batch has run, makes the
        // method return 0.
        count = 0 ;
    		DbUtil.rollback(Bootstrap.getTempConnection());
    		} finally {
    			// stmt is null if preparing it failed; that exception is ignored.
    			try {	stmt.close();	} catch (Exception ignore) {}

    		}

          return count;

    }


}
