/*
 * Opens a window for editing invoice-range detail rows of one date, island and panel, loaded from
 * inv_range_e_detl between two invoice numbers. The constructor loads the rows, builds the shell,
 * a seven-column check table and eight tool buttons, then runs the SWT event loop itself, so it
 * returns only after the window closes, and then re-enables the parent. Listener classes receive
 * this object and work through its package-private shell, table, rows and painter fields, and
 * refreshTable redraws the table from rows. The static saveStatus batches status changes for
 * chosen ranges, and getLastInvoiceNumber finds the highest used invoice inside a range.
 */
package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.graphics.SwtImageBuffer;

/**
 * Although it extends Thread, all of the work shown happens in the constructor on the caller's
 * thread, which SWT requires to be the display's UI thread.
 */
public final class InvoiceEditWindow extends Thread implements Runnable{
	Shell shell;
	private Display display;
	private Cursor cursor;
	/**
	 * Off-screen buffer shared by both background paint listeners of this window; each paint
	 * prepares it, draws into it and flushes it in turn.
	 */
	SwtImageBuffer	painter = new SwtImageBuffer();
	Table table;
	/**
	 * Each element is a String[7] in table column order: island, panel, start, end, roll number,
	 * status code with its label, last invoice number.
	 */
	Vector	rows;
	public InvoiceEditWindow(Shell parent, String dbDate, String island, String panel, String invStart, String invEnd) {
		// Rows are loaded before any widget exists; loadRows returns an empty Vector when there is
		// no main connection, which yields an empty table.
		rows = loadRows(dbDate, island, panel, invStart, invEnd);
		try {
			display = Display.getDefault();
			shell = new Shell(parent,SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.BORDER);
			cursor = new Cursor(display,SWT.CURSOR_HAND);
			Monitor monitors[] = display.getMonitors();
			shell.setLayout(new GridLayout(1, false));
			shell.setSize(1000, 738);
			// Centres on the first monitor; for example, a 1920-wide screen gives an offset of
			// (1920-1000)/2 = 460, while a screen narrower than 1000 gives 0 and pins the window
			// to the left edge.
			int x = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width-1000)/2);
			int y = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height-738)/2);
			shell.setBounds(x,y,1000,738);
			shell.setBackground(new Color(display,new RGB(255, 128, 64)));
			shell.setText(dbDate+" 配號明細編輯"+island+"島"+panel+"面");

			Composite compositeMain = new Composite(shell,SWT.NONE);
			GridData gd = new GridData(GridData.FILL_BOTH);
			compositeMain.setLayoutData(gd);
			compositeMain.setLayout(new GridLayout(1, true));

	        Composite compositeInfo = new Composite(compositeMain,SWT.NONE);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			compositeInfo.setLayoutData(gd);
			compositeInfo.setLayout(new GridLayout(1, true));
		    // Gradient backgrounds are attached only when the OS name is not linux; on linux the
		    // composites keep their default backgrounds.
		    if (!(DataUtil.getOsName().equals("linux"))) {
		    	BlueBackgroundPainter2 compositeBDPainter = new BlueBackgroundPainter2(this);
		    	compositeInfo.addPaintListener(compositeBDPainter);
        	}

			Label labelInfo = new Label(compositeInfo, SWT.CENTER);
			labelInfo.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			labelInfo.setText("取號順序乃依放行時間及發票號碼排序，"+
        			"初始則等待放行、 取號*及取號(人工)則略過。");
			labelInfo.setBounds(0, 0, 1000, 30);
			labelInfo.setFont(Bootstrap.userSession.getFont(12));
			labelInfo.setForeground(display.getSystemColor(SWT.COLOR_DARK_GREEN));
			labelInfo.setBackground(compositeInfo.getBackground());
			
			table = new Table(compositeMain,  SWT.VIRTUAL
					| SWT.CHECK | SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
			gd = new GridData(GridData.FILL_BOTH);
			table.setLayoutData(gd);
			table.setBackground(new Color(display,new RGB(255, 255, 208)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));

    		String	colName[] = {"島","面","起始號碼","結束號碼","捲號","取號提示","最後發票號碼"};
    		TableColumn	colUnit[] = new TableColumn[7];
    		for (int icol = 0; icol < colUnit.length; icol++) {
    			colUnit[icol] = new TableColumn(table,SWT.CENTER);
    			colUnit[icol].setResizable(false);
    			colUnit[icol].setText(colName[icol]);
    			// The width of 16 is only a starting value; refreshTable packs every column to its
    			// content after the shell opens.
    			colUnit[icol].setWidth(16);
    		}

			table.setFont(Bootstrap.userSession.getFont(12));
			table.setHeaderVisible(true);
			table.setLinesVisible(true);
        	// This fill runs before the shell opens; refreshTable, called after open, clears and
        	// rebuilds these same items and then packs the columns.
        	table.removeAll();
        	for (int i = 0; i < rows.size(); i++) {
        		TableItem item = new TableItem(table, SWT.NONE);
        		item.setText((String[])rows.get(i));
        		item.setForeground(6, new Color(display,new RGB(255, 0, 0)));
        		// Column 5 holds the status digit followed by its label, so the first character
        		// picks the colour: 0 blue, 1 to 3 red, 4 green, and any other value keeps the
        		// table's black.
        		String	status = ((String[])rows.get(i))[5];
        		if (status.startsWith("0")) { // 初始
            		item.setForeground(5, new Color(display,new RGB(0, 0, 255)));
        		} else if (status.startsWith("1") || status.startsWith("2") || status.startsWith("3")) { // 取號 取號*
            		item.setForeground(5, new Color(display,new RGB(255, 0, 0)));
        		} else if (status.startsWith("4")) { // 放行
            		item.setForeground(5, new Color(display,new RGB(0, 128, 0)));
        		}
			}
        	// Selection events, which for a CHECK table include check-box toggles, go to
        	// ClearUsedItemsListener along with this window.
        	table.addListener(SWT.Selection, new ClearUsedItemsListener(this));

        	// labelTb and img are parallel arrays indexed by button position; both must keep eight
        	// entries to match toolBar and the eight-column button grid.
        	String labelTb[] = {"整理","全選", "全不選","放行", "不放行", "取號1", "取號(人工)", "離開"};
        	Image	img[] = {Bootstrap.displayState.imageByName("Reflush"),
        			Bootstrap.displayState.imageByName("Select"), Bootstrap.displayState.imageByName("Deselect"),
        			Bootstrap.displayState.imageByName("Edit24"), Bootstrap.displayState.imageByName("Edit24"), 
        			Bootstrap.displayState.imageByName("Edit24"), Bootstrap.displayState.imageByName("Edit24"), 
        			Bootstrap.displayState.imageByName("Quit")};

			Composite compositeButton = new Composite(compositeMain,SWT.NONE);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			compositeButton.setLayoutData(gd);
			compositeButton.setLayout(new GridLayout(8, true));

            //按鈕區域背景繪圖
		    if (!(DataUtil.getOsName().equals("linux"))) {
		    	GradientPaintListener14 compositeGPPainter = new GradientPaintListener14(this);
		    	compositeButton.addPaintListener(compositeGPPainter);
        	}
			
            // One ToolBar per button, each taking one cell of the grid; every listener receives
            // the whole toolbar array, the labels and its own index.
            ToolBar toolBar[] = new ToolBar[8];
            for (int i = 0; i < toolBar.length; i++) {
            	final int index = i;
            	toolBar[i] = new ToolBar(compositeButton,SWT.FLAT);
            	toolBar[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
            	toolBar[i].setFont(Bootstrap.userSession.getFont(12));
            	toolBar[i].setBackground(new Color(display,new RGB(255, 128, 0)));
            	toolBar[i].setCursor(cursor);
            	
            	ToolItem ti = new ToolItem(toolBar[i],SWT.PUSH);
            	ti.setText(labelTb[i]);
            	ti.setImage(img[i]);
            	ti.addSelectionListener(new ToolActionListener(this, toolBar, labelTb, index, dbDate, island, panel, invStart, invEnd, ti));
			}
            
            shell.addListener(SWT.Traverse,new SelectionVetoListener8(this));
			shell.open();
			refreshTable();
			
			// The constructor blocks here until the shell is disposed, while events for every
			// window on the display keep being dispatched.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception inner) {
			// Any exception while building or running the window is only printed, and control
			// still reaches setEnabled below.
			System.err.println(inner);
		}
		// Re-enables the parent once the window is gone or its setup has failed.
		parent.setEnabled(true);
	}

	private void packColumns(Table table) {
		TableColumn columns[];
		int i = (columns = table.getColumns()).length;
		for (int j = 0; j < i; j++) {
			TableColumn column = columns[j];
			column.pack();
		}
	}
	/**
	 * Rebuilds every item from rows, so a change to rows shows only after this runs; colours
	 * follow the same status rules as the constructor, and columns are packed afterwards.
	 */
	void refreshTable() {
    	table.removeAll();
    	for (int i = 0; i < rows.size(); i++) {
    		TableItem item = new TableItem(table, SWT.NONE);
    		item.setText((String[])rows.get(i));
    		item.setForeground(6, new Color(display,new RGB(255, 0, 0)));
    		String	status = ((String[])rows.get(i))[5];
    		if (status.startsWith("0")) { // 初始
        		item.setForeground(5, new Color(display,new RGB(0, 0, 255)));
    		} else if (status.startsWith("1") || status.startsWith("2") || status.startsWith("3")) { // 取號 取號*
        		item.setForeground(5, new Color(display,new RGB(255, 0, 0)));
    		} else if (status.startsWith("4")) { // 放行
        		item.setForeground(5, new Color(display,new RGB(0, 128, 0)));
    		}
		}
		packColumns(table);
	}
	/**
	 * Reads the detail rows of one ROC date, island and panel that lie wholly inside [invStart,
	 * invEnd] and turns each into the seven-column String[] layout the table shows.
	 */
	static Vector loadRows(String dbDate, String island, String panel, String invStart, String invEnd) {
		Vector	out = new Vector();
		Connection mConn = Bootstrap.getMainConnection();
		if (mConn == null) {
			return out;
		}
		
		// Collects the usable island codes as "@"-prefixed two-digit text; for example, codes
		// {"01","02","5"} with none excluded give "@01@02".
		String islandCode = "";
    	for (int i = 0; i < Bootstrap.fileStore.codes.length; i++) {
    		// Only two-character codes are used; Integer.valueOf throws on a non-numeric one, and
    		// this loop is outside the try below, so that exception leaves loadRows.
    		if (Bootstrap.fileStore.codes[i].length() != 2) continue;
    		int id = Integer.valueOf(Bootstrap.fileStore.codes[i]).intValue();
    		if (id == Bootstrap.fileStore.stationCode) continue;
    		if (id == Bootstrap.fileStore.carWashCode) continue;
    		if (id == Bootstrap.fileStore.giftCode) continue;
    		islandCode = islandCode + "@" + DataUtil.padInt(id, 2);
		}
    	// Converts the Gregorian year to a three-digit ROC year (year minus 1911) and keeps the
    	// rest of the date; for example, 20240315 becomes 113 followed by 0315.
    	String	dbROCDate = DataUtil.padInt(Integer.valueOf(dbDate.substring(0,4)).intValue()-1911, 3)+dbDate.substring(4);

    	PreparedStatement stmt = null;
		try {
	        // Both bounds are compared as strings, and the order by pass_time then inv_start
	        // matches the order the window's info label describes.
	        stmt = mConn.prepareStatement("select * from inv_range_e_detl where inv_date=? and island=? and panel=? and (inv_start>=? and inv_end<=?) order by pass_time,inv_start");
	        stmt.setString(1, dbROCDate);
	        stmt.setString(2, island);
	        stmt.setString(3, panel);
	        stmt.setString(4, invStart);
	        stmt.setString(5, invEnd);
	        ResultSet rs = stmt.executeQuery();
	        while (rs.next()) {
	        	String	tmpInvStart = rs.getString("inv_start");
	        	String	tmpInvEnd = rs.getString("inv_end");
	        	String	tmpRollCode = rs.getString("roll_no");
	        	String	status = rs.getString("status");
	        	String	row[] = new String[7];
	        	row[0] = island;
	        	row[1] = panel;
	        	row[2] = tmpInvStart;
	        	row[3] = tmpInvEnd;
	        	row[4] = tmpRollCode;
	        	// A status outside 0 to 4 gets an empty label, leaving row[5] as the digit
	        	// followed by a trailing space.
	        	String	statusDesc = "";
	        	if (status.equals("0")) {
	        		statusDesc = "初始 ";
	        	} else if (status.equals("1")) {
	        		statusDesc = "取號 ";
	        	} else if (status.equals("2")) {
	        		statusDesc = "取號*";
	        	} else if (status.equals("3")) {
	        		statusDesc = "取號(人工)";
	        	} else if (status.equals("4")) {
	        		statusDesc = "放行 ";
	        	}
	        	row[5] = status+" "+statusDesc;
	        	row[6] = "";
	        	// The last-used invoice is looked up only for the three taken states; all other
	        	// rows leave column 6 blank.
	        	if (status.equals("1") || status.equals("2") || status.equals("3")) { // 取號、取號*、取號[人工]
	        		row[6] = getLastInvoiceNumber(dbDate, island, tmpInvStart, tmpInvEnd, islandCode);
	        	}
	        	out.addElement(row);
	        }
	        rs.close();
	    } catch (Exception e) {
	      System.err.println(e);
	      return out;
	    } finally {
	        try {
	          // stmt is null if prepareStatement failed; the NullPointerException that follows is
	          // swallowed here.
	          stmt.close();
	        } catch (Exception e) {
	        }
	    }
	    return out;
	}

	/**
	 * Sets status changeTo on each (invStart[i], invEnd[i]) range of the date, island and panel in
	 * one JDBC batch, returning true only when the batch runs and its statement closes without
	 * error; invEnd must have at least as many entries as invStart.
	 */
	static boolean saveStatus(String dbDate, String island, String panel, String invStart[], String invEnd[], int changeTo) {
		Connection mConn = Bootstrap.getMainConnection();
		if (mConn == null) return false;

		boolean success = false;
    	String	dbROCDate = DataUtil.padInt(Integer.valueOf(dbDate.substring(0,4)).intValue()-1911, 3)+dbDate.substring(4);

    	Statement stmt = null;
		try {
	        stmt = mConn.createStatement();
	        PreparedStatement ps = null;
	        // Three SQL forms: 0 and 4 rewrite both the pass and get columns, other codes only the
	        // get columns; status<>changeTo skips rows already at the target, and changeTo is an
	        // int, so only digits are concatenated.
	        if (changeTo == 0) { // 初始
		        ps = mConn.prepareStatement("update inv_range_e_detl set status=?,pass_user=?,pass_time=?,get_user=?,get_time=? where island=? and panel=? and inv_start=? and inv_end=? and inv_date=? and status<>"+changeTo);
	        } else if (changeTo == 4) { // 放行
		        ps = mConn.prepareStatement("update inv_range_e_detl set status=?,pass_user=?,pass_time=?,get_user=?,get_time=? where island=? and panel=? and inv_start=? and inv_end=? and inv_date=? and status<>"+changeTo);
	        } else { // 取號(status=1)、取號*(status=2)、取號(人工)(status=3)
		        ps = mConn.prepareStatement("update inv_range_e_detl set status=?,get_user=?,get_time=? where island=? and panel=? and inv_start=? and inv_end=? and inv_date=? and status<>"+changeTo);
	        }

        	for (int i = 0; i < invStart.length; i++) {
    			// Entries that are null or not exactly ten characters are skipped silently, so
    			// they are neither updated nor reported.
    			if (invStart[i] == null || invEnd[i] == null) continue;
    			if (invStart[i].length() != 10 || invEnd[i].length() != 10) continue;
    			// Both values are the same fixed text and end up bound to pass_user and get_user
    			// respectively.
    			String	loginName = "Z0000100";
    			String	tmpRollCode = "Z0000100";
    			// Timestamp.valueOf needs dashes in the date part, so slashes from
    			// DataUtil.getDateTime are swapped; for example, 2024/03/15 10:20:30 becomes
    			// 2024-03-15 10:20:30.
    			Timestamp	passTime = Timestamp.valueOf(DataUtil.getDateTime().replace("/", "-"));
    			Timestamp	getTime = Timestamp.valueOf(DataUtil.getDateTime().replace("/", "-"));
    			// Reverting to initial (0) clears both users and both times; release (4) keeps the
    			// pass user and time but clears the get pair; other codes keep all four values.
    			if (changeTo == 0) { // 初始
            		loginName = "";
        			passTime = null;
        			tmpRollCode = "";
        			getTime = null;
        		} else if (changeTo == 4) { // 放行
        			tmpRollCode = "";
        			getTime = null;
        		}
    			// Parameters for 0 and 4 are bound identically; their values differ only through
    			// the branch above.
    			if (changeTo == 0) { // 初始
					ps.setInt(1, changeTo);
	    			ps.setString(2, loginName);
	    			ps.setTimestamp(3, passTime);
	    			ps.setString(4, tmpRollCode);
	    			ps.setTimestamp(5, getTime);
					ps.setString(6, island);
					ps.setString(7, panel);
					ps.setString(8, invStart[i]);
					ps.setString(9, invEnd[i]);
					ps.setString(10, dbROCDate);
        			ps.addBatch();
				} else if (changeTo == 4) { // 放行
					ps.setInt(1, changeTo);
	    			ps.setString(2, loginName);
	    			ps.setTimestamp(3, passTime);
	    			ps.setString(4, tmpRollCode);
	    			ps.setTimestamp(5, getTime);
					ps.setString(6, island);
					ps.setString(7, panel);
					ps.setString(8, invStart[i]);
					ps.setString(9, invEnd[i]);
					ps.setString(10, dbROCDate);
        			ps.addBatch();
				}  else { // 取號(status=1)、取號*(status=2)、取號(人工)(status=3)
					ps.setInt(1, changeTo);
	    			ps.setString(2, tmpRollCode);
	    			ps.setTimestamp(3, getTime);
					ps.setString(4, island);
					ps.setString(5, panel);
					ps.setString(6, invStart[i]);
					ps.setString(7, invEnd[i]);
					ps.setString(8, dbROCDate);
        			ps.addBatch();
				} 
			}
        	// Auto-commit is turned off only around executeBatch. If the batch throws, the batch is
        	// rolled back, auto-commit is turned back on and ps is left open.
        	mConn.setAutoCommit(false);
        	ps.executeBatch();
        	mConn.setAutoCommit(true);
        	ps.close();
        	success = true;
	    } catch (Exception e) {
	      System.err.println(e);
	      DbUtil.rollback(mConn);
	    } finally {
	        try {
	          stmt.close();
	        } catch (Exception e) {
	        }
	    }
	    return success;
	}

	/**
	 * Returns the highest invoice within [invStart, invEnd] for the island, or an empty string. It
	 * first checks tran_tmp and tran over a two-month window on the main connection, then falls
	 * back to the bimonthly inv table on the temporary connection if no ten-character result was
	 * found.
	 */
	private static String getLastInvoiceNumber(String inv_yydd, String qPanelCode, String invStart, String invEnd, String islandCodes) {
	    String month = DataUtil.roundToBimonth(inv_yydd);
	    String lastInvoice = "";
	    String rangeCond = "(invoice>=? and invoice<=?)";

	    // The main-connection search runs only when qPanelCode appears in islandCodes as a
	    // substring, for example 02 in @01@02; otherwise only the fallback below can answer.
	    if (islandCodes.indexOf(qPanelCode) >= 0 && Bootstrap.getMainConnection() != null) {
	      String invoices[] = {"", ""};
	      PreparedStatement stmt = null;
	      try {
	        String startMonth = DataUtil.roundToOddMonth(month);
	        String endMonth = DataUtil.roundToBimonth(month);
	        int days = DataUtil.daysInMonth(endMonth);
	        // Spans the first day of startMonth through the last day of endMonth; for example,
	        // 202403 and 202404 with 30 days give 2024/03/01 00:00:00 to 2024/04/30 23:59:59.
	        String fromTime = startMonth.substring(0, 4) + "/" + startMonth.substring(4) + "/01 00:00:00";
	        String toTime = endMonth.substring(0, 4) + "/" + endMonth.substring(4) + "/" + days + " 23:59:59";
	        Connection mConn = Bootstrap.getMainConnection();
	        // The time bounds are concatenated into the SQL text, while the island and the range
	        // are bound as parameters.
	        stmt = mConn.prepareStatement("select * from tran_tmp where island=? and tran_time>='" + fromTime + "' and tran_time<='" + toTime + "' and " + rangeCond + " order by invoice desc limit 1");
	        stmt.setString(1, qPanelCode);
	        stmt.setString(2, invStart);
	        stmt.setString(3, invEnd);
	        ResultSet rs = stmt.executeQuery();
	        if (rs.next()) {
	          invoices[0] = rs.getString("invoice");
	        }
	        rs.close();
	        stmt.close();
	        stmt = mConn.prepareStatement("select * from tran where island=? and tran_time>='" + fromTime + "' and tran_time<='" + toTime + "' and " + rangeCond + "  order by invoice desc limit 1");
	        stmt.setString(1, qPanelCode);
	        stmt.setString(2, invStart);
	        stmt.setString(3, invEnd);
	        rs = stmt.executeQuery();
	        if (rs.next()) {
	          invoices[1] = rs.getString("invoice");
	        }
	        rs.close();
	        // Keeps the larger ten-character result by string comparison, for example 0012345678
	        // over 0012345600; results of any other length are ignored.
	        for (int j = 0; j < 2; j++) {
	          if (invoices[j].length() == 10) {
	            lastInvoice = invoices[j].compareTo(lastInvoice) > 0 ? invoices[j] : lastInvoice;
	          }
	        }

	      } catch (Exception exception) {
	        System.err.println("pInvoice_edit_detl.get_invoice_end_number 1 :" + exception);
	      }
	      finally {
	    	  try {
				// Closes the second statement; the first was already closed after its query.
				stmt.close();
			} catch (Exception e) {
			}
	      }

	    }
	    // Fallback when no ten-character invoice was found; its result is returned without a
	    // length check.
	    if (lastInvoice.length() != 10 && Bootstrap.getTempConnection() != null) {
	      // The table name comes from month, so a month of 202404 gives inv202404_x.
	      String tableName = "inv" + month + "_x";
	      PreparedStatement stmt = null;
	      try {
	        stmt = Bootstrap.getTempConnection().prepareStatement("select * from " + tableName + " where island=? and " + rangeCond + " and invoice_type='E' order by invoice desc  limit 1");
	        stmt.setString(1, qPanelCode);
	        stmt.setString(2, invStart);
	        stmt.setString(3, invEnd);
	        ResultSet rs = stmt.executeQuery();
	        if (rs.next()) {
	          lastInvoice = rs.getString("invoice");
	        }
	        rs.close();
	      } catch (Exception e) {
	        System.err.println("pInvoice_edit_detl.get_invoice_end_number 2 :" + e);
	      } finally {
	    	  try {
	    		  stmt.close();
	    	  } catch (Exception e) {
	    	  }
	      }
	    }
	    return lastInvoice;
	}

}
