/*
 * Builds and runs a window that lists monthly sales totals from one database table, plus a
 * per-shift breakdown of the selected month. The constructor turns the "Y" rows of
 * Bootstrap.queryResults into whereClause and loads the summary and detail rows. It then lays out
 * both tables, the filter bar and the toolbar, fills the tables, and runs its own event loop until
 * the window closes. Listener classes receive this object and share its package fields:
 * ColumnSortListener5 toggles window and calls refreshSummary, and SortProgressPainter12 reads
 * dir.
 */
package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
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
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public final class ReportWindow2 extends Thread implements Runnable
	{
	/**
	 * ColumnSortListener5 disables this shell while a sort runs and enables it again afterwards.
	 */
	Shell window;
	Display display;
	private Cursor cursor;
	SwtImageBuffer rowCache=new SwtImageBuffer();
	Table table;
	Table detailTable;
	/**
	 * Matched against the first seven characters of shift; empty means no month chosen yet, in
	 * which case querySummaryRows picks the last month and refreshSummary the first row.
	 */
	String selectedMonth="";
	/**
	 * Vectors of String[5]; the last element of summaryRows is the averages row whenever any month
	 * was found.
	 */
	Vector summaryRows, detailRows;
	private Group summaryGroup, detailGroup;
	ToolBar[] toolBars;
	int visibleRowCount=24;
	String tableName;
	private Connection conn;
	/**
	 * Condition text without the where keyword; querySummaryRows adds " where " only when it is
	 * non-empty.
	 */
	String whereClause="";
	/**
	 * SortProgressPainter12 and the column tooltips pick one text when this equals SWT.UP and the
	 * other for any other value.
	 */
	int dir=SWT.UP;
	/**
	 * columnIndices and textLimits need at least one element, and columnIndices[0] must lie from 0
	 * to 4, because the filter bar indexes both at 0 and applies the index to tableHeaders and a
	 * summary row. The constructor returns only after the window is disposed.
	 */
	public ReportWindow2(Shell parentShell, String title, String tableName, int columnIndices[],int textLimits[])
		{
        conn=Bootstrap.getReportConnection();
		this.tableName=tableName;
        Vector filters=new Vector();
		filters.addElement(new String[] { "0", "date_tw" });
		// Resets the shared query state to one enabled row bounded by DataUtil.getDateOffset(-120)
		// and DataUtil.getDate(); earlier rows and labels are dropped.
		Bootstrap.queryResults.clearLabels();
		Bootstrap.queryResults.clearRows();
        String d1=DataUtil.getDateOffset(-120);
        String d2=DataUtil.getDate();
		Bootstrap.queryResults.addRow(new String[] { "Y", d1, d2 });
		QueryState queryResults = Bootstrap.queryResults;
		Vector rows=queryResults.rows;
        String s="";
        // build the month range condition from every "Y" row
        for (int i=0;i<rows.size();++i)
            {
			String row[]=(String[])rows.get(i);
            if (((String[])rows.get(i))[0].equals("Y"))
                {
				String yearMonth = "substr(shift,1,7)";
				// For a row {"Y", a, b} this appends "(substr(shift,1,7)>='a' and
				// substr(shift,1,7)<='b') and ", so the bounds are compared as strings against the
				// prefix of shift.
				s=s+"("+yearMonth+">='"+row[1]+"' and "+yearMonth+"<='"+row[2]+"') and ";
                }
            }
        // Dropping the last four characters removes the trailing "and ", leaving ") " at the end;
        // with no "Y" rows s is empty and so is the clause.
        whereClause=s.length() >= 4 ? s.substring(0, s.length()-4) : "";
        // loadDetailRows filters on selectedMonth, so it runs after the summary load;
        // querySummaryRows is where an empty selectedMonth becomes the latest month.
        summaryRows=loadSummary();
        detailRows=loadDetailRows();

		try
			{
			display=Display.getDefault();
			window=new Shell(parentShell, SWT.BORDER|SWT.CLOSE|SWT.MIN|SWT.MAX);
			cursor=new Cursor(display, SWT.CURSOR_HAND);
			Monitor monitor[]=display.getMonitors();
			// 85% of the first monitor's width, but at least 1024 pixels
			int width=(int) Math.round(monitor[0].getBounds().width*0.85);
			// A 1920-pixel monitor gives 1632; a 1024-pixel one gives 870, raised to 1024.
			width=width<=1024 ? 1024 : width;
			window.setLayout(new GridLayout(1, false));
			int height=738;
			window.setSize(width, height);
			// With a 1920-pixel monitor and width 1632, x = 144; a window wider than the monitor
			// is kept at the monitor's left or top edge by max(0, …).
			int x=monitor[0].getBounds().x+Math.max(0, (monitor[0].getBounds().width-width)/2);
			int y=monitor[0].getBounds().y+Math.max(0, (monitor[0].getBounds().height-height)/2);
			window.setBounds(x, y, width, height);
			window.setBackground(new Color(display, new RGB(255, 128, 64)));

			window.setText(title);
			Composite mainPanel=new Composite(window, SWT.NONE);
			mainPanel.setLayout(new FillLayout(SWT.VERTICAL));
			mainPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			GridLayout gridLayout=new GridLayout();
			gridLayout.numColumns=2;
			mainPanel.setLayout(gridLayout);
			summaryGroup=new Group(mainPanel, SWT.NONE);
			summaryGroup.setLayout(new GridLayout(1, false));
			summaryGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
			// This first title counts every summary row including the averages row; refreshSummary
			// rewrites it without that row.
			summaryGroup.setText(new StringBuilder().append("\u7e3d\u7b46\u6578 ").append(summaryRows.size()).toString());
			table=new Table(summaryGroup, SWT.VIRTUAL|SWT.FULL_SELECTION|SWT.BORDER|SWT.SINGLE);
			GridData gridData=new GridData(GridData.FILL_BOTH);
			table.setLayoutData(gridData);
			table.setCursor(cursor);
			table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			table.setBackground(new Color(display, new RGB(255, 255, 208)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			String tableHeaders[]=new String[] { "\u65e5\u671f", "\u661f\u671f", "\u92b7\u552e\u91d1\u984d", "\u92b7\u552e\u6578\u91cf", "\u6a19\u8a18" };
			TableColumn[] columns=new TableColumn[5];
			for (int i=0;i<columns.length;i++)
				{
				final int columnIndex=i;
				// Only the month column is centred; these initial widths are replaced when
				// fitColumns packs the columns after filling.
				columns[i]=new TableColumn(table, i==0 ? SWT.CENTER : SWT.RIGHT);
				columns[i].setResizable(true);
				columns[i].setText(tableHeaders[i]);
				columns[i].setWidth(i==0 ? 60 : i==1 ? 40 : 120);
				// Built once from dir, so the tooltip does not follow later changes of dir.
				columns[i].setToolTipText(new StringBuilder().append(dir==SWT.UP ? "\u9806\u5411" : "\u9006\u5411").append("\u6392\u5e8f").toString());
				// Each header gets its own listener holding its own column index.
				ColumnSortListener5 sortListener=new ColumnSortListener5(this, columnIndex);
				columns[i].addListener(SWT.Selection, sortListener);
				}

			table.setSortColumn(columns[0]);
			table.setSortDirection(SWT.UP);
			table.setFont(Bootstrap.userSession.getFont(12));
			table.setHeaderVisible(true);
			table.setLinesVisible(true);
			table.addListener(SWT.SetData, new VirtualTableDataListener(this));
			table.addListener(SWT.Selection, new TableSelectionListener9(this));
			// filters

			if (filters.size()>0)
			    {
                Button seek=new Button(summaryGroup, SWT.LEFT|SWT.BORDER|SWT.PUSH);
                seek.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
                seek.setFont(Bootstrap.userSession.getFont(10));
                seek.setImage(Bootstrap.displayState.imageByName("Range"));
                seek.setText("\u986f\u793a\u7bc4\u570d\u8a2d\u5b9a");
                seek.setCursor(cursor);
                seek.addSelectionListener(new QueryFilterListener(this, filters));
			    }

            // detailTable

			detailGroup=new Group(mainPanel, SWT.NONE);
			detailGroup.setLayout(new GridLayout(1, false));
			detailGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			detailGroup.setFont(Bootstrap.userSession.getFont(8));
            detailGroup.setText("\u9ede\u9078\u53ef\u7de8\u8f2f\u660e\u7d30");
			detailGroup.setEnabled(true);
			detailTable=new Table(detailGroup, SWT.VIRTUAL|SWT.FULL_SELECTION|SWT.BORDER|SWT.H_SCROLL|SWT.SINGLE);
			GridData gridData2=new GridData(GridData.FILL_BOTH);
			detailTable.setLayoutData(gridData2);
			detailTable.setBackground(new Color(display, new RGB(255, 255, 208)));
			detailTable.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			detailTable.setCursor(cursor);
			String tableHeaders2[]=new String[] { "\u73ed\u5225", "\u767c\u51fa\u91d1\u984d", "\u767c\u51fa\u6578\u91cf", "\u88dc\u6b63\u91d1\u984d", "\u88dc\u6b63\u6578\u91cf" };
			TableColumn[] columns2=new TableColumn[5];
			for (int i=0;i<columns2.length;i++)
				{
				columns2[i]=new TableColumn(detailTable, i<=0 ? SWT.LEFT : SWT.RIGHT);
				columns2[i].setText(tableHeaders2[i]);
				columns2[i].setWidth(60);
				columns2[i].setResizable(true);
				}
			detailTable.setFont(Bootstrap.userSession.getFont(12));
			detailTable.setHeaderVisible(true);
			detailTable.setLinesVisible(true);
			detailTable.addListener(SWT.MouseDown, new RowClickListener(this));
			detailTable.addListener(SWT.MeasureItem, new RowHeightListener27(this));
			detailTable.setItemCount(10);
			Composite queryBar=new Composite(window, SWT.NONE);
			queryBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			queryBar.setLayout(new GridLayout(1, true));
			queryBar.addPaintListener(new CyanWhiteGradientPainter(this));

			Group filterGroup=new Group(queryBar, SWT.NONE);
			filterGroup.setLayout(new GridLayout(3, false));
			filterGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			filterGroup.setEnabled(true);
			filterGroup.addPaintListener(new CyanWhiteGradientPainterB(this));

			Button filterChecks[]=new Button[1];
			Text filterTexts[]=new Text[1];
			// One check box and one text field: box 0 starts checked, its label is the header of
			// column columnIndices[0], and the field starts with that column's value from the
			// first summary row, or empty when there are none.
			for (int i=filterChecks.length-1;i>=0;--i)
				{
				final int index=i;
				filterChecks[i]=new Button(filterGroup, SWT.CHECK);
				filterChecks[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
				filterChecks[i].setSelection(index==0);
				filterChecks[i].setCursor(cursor);
				filterChecks[i].setFont(Bootstrap.userSession.getFont(12));
				filterChecks[i].setText(tableHeaders[columnIndices[i]]);
				filterChecks[i].setForeground(display.getSystemColor(SWT.COLOR_DARK_MAGENTA));
				filterChecks[i].addSelectionListener(new RadioGroupSelectionListener(this, filterChecks, index, columnIndices));
				filterTexts[i]=new Text(filterGroup, SWT.BORDER);
				filterTexts[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
				filterTexts[i].setFont(Bootstrap.userSession.getFont(12));
				filterTexts[i].setEnabled(true);
				filterTexts[i].setText(summaryRows.size()>0 ? ((String[])summaryRows.get(0))[columnIndices[i]] : "");
			    filterTexts[i].setTextLimit(textLimits[i]);
				}
			Button startSearch=new Button(filterGroup, SWT.BORDER|SWT.PUSH);
			startSearch.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, true, 1, 1));
			startSearch.setFont(Bootstrap.userSession.getFont(11));
			startSearch.setImage(Bootstrap.displayState.imageByName("Search"));
			startSearch.setText("\u57f7\u884c\u641c\u5c0b");
			startSearch.setCursor(cursor);
			startSearch.addSelectionListener(new SearchButtonListener4(this, columnIndices, filterChecks, filterTexts));
			// toolbarTexts and toolbarImages are read with the same index, so both need seven
			// entries in matching order.
			String toolbarTexts[]=new String[] { "\u6574\u7406", "\u4e0a\u9801", "\u4e0b\u9801", "\u6700\u524d\u7aef", "\u6700\u672b\u7aef", "\u8f49\u6a94", "\u96e2\u958b" };
			Image toolbarImages[]=new Image[] {
					Bootstrap.displayState.imageByName("Reflush"),
					Bootstrap.displayState.imageByName("Page_up"),
					Bootstrap.displayState.imageByName("Page_down"),
					Bootstrap.displayState.imageByName("Page_top"),
					Bootstrap.displayState.imageByName("Page_bott"),
					Bootstrap.displayState.imageByName("Excel"),
					Bootstrap.displayState.imageByName("Quit") };
			Composite toolbarPanel=new Composite(window, SWT.NONE);
			toolbarPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// One equal-width grid column per toolbar spreads the seven buttons evenly.
			toolbarPanel.setLayout(new GridLayout(toolbarImages.length, true));
			toolbarPanel.addPaintListener(new WhiteCyanGradientPainter(this));
			toolBars=new ToolBar[toolbarImages.length];
			for (int i=0;i<toolbarImages.length;i++)
				{
				toolBars[i]=new ToolBar(toolbarPanel, SWT.FLAT);
				toolBars[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
				toolBars[i].setFont(Bootstrap.userSession.getFont(12));
				toolBars[i].setBackground(new Color(display, new RGB(255, 128, 0)));
				toolBars[i].setCursor(cursor);
				ToolItem item=new ToolItem(toolBars[i], SWT.PUSH);
				item.setText(toolbarTexts[i]);
				item.setImage(toolbarImages[i]);
				item.addSelectionListener(new ToolbarSelectionListener4(this, toolbarTexts, item));
				}
			window.addListener(SWT.Traverse, new EventSuppressListener(this));

			// Opening before filling lets the layout size the tables, since fitColumns reads the
			// table height to compute visibleRowCount.
			window.open();
			refreshSummary();
			refreshDetail();
			// The constructor blocks here for the window's whole lifetime.
			while (!window.isDisposed())
				{
				if (!display.readAndDispatch())
					display.sleep();
				}
			}
		catch (Exception x)
			{
			System.err.println(new StringBuilder().append(DbUtil.getClassName()).append(".").append(Thread.currentThread().getStackTrace()[1].getMethodName()).append("  : ").append(x).toString());
			}
		// The catch above does not rethrow, so the parent is re-enabled after a normal close and
		// after a failure alike.
		parentShell.setEnabled(true);
		}

	/**
	 * Packs every column to its content, then estimates how many rows fit: a 500-pixel table with
	 * a 25-pixel header, 20-pixel items and 1-pixel grid lines gives (500-25+19)/21 = 23.
	 */
	private void fitColumns(Table table)
		{
		TableColumn[] columns=table.getColumns();
		for (int i=0,size=columns.length;i<size;++i)
			{
			TableColumn column=columns[i];
			column.pack();
			}
		visibleRowCount=((table.getBounds().height-table.getHeaderHeight())+table.getItemHeight()-1)/(table.getItemHeight()+table.getGridLineWidth());
		}

	final void refreshSummary()
		{
		table.removeAll();
		// Redraw is off while items are added so the table repaints once at the end rather than
		// per row.
		table.setRedraw(false);
		for (int i=0;i<summaryRows.size();i++)
			{
			TableItem item=new TableItem(table, SWT.NONE);
			item.setText((String[])summaryRows.get(i));
			// An empty selectedMonth falls back to the first row's month, so that row is selected.
			if (selectedMonth.length()==0)
                selectedMonth=table.getItems()[i].getText(0);
            if (table.getItems()[i].getText(0).equals(selectedMonth))
                table.setSelection(i);
			// The whole row turns red for the averages row, for amount or volume text containing a
			// minus sign, or when the status column is non-empty; column 1 (filled by
			// DataUtil.weekdayChinese) alone turns red when it contains the character tested
			// below.
			if (item.getText(0).contains("\u5e73\u5747\u503c") || item.getText(2).contains("-") || item.getText(3).contains("-")||item.getText(4).length()>0)
				item.setForeground(new Color(display, new RGB(255, 0, 0)));
			if (item.getText(1).contains("\u65e5"))
                item.setForeground(1, new Color(display, new RGB(255, 0, 0)));
			}
		table.setRedraw(true);
	    fitColumns(table);
	    // the last row holds the averages and is not counted
	    summaryGroup.setText(new StringBuilder().append("\u7e3d\u7b46\u6578 ").append(summaryRows.size()>0 ? summaryRows.size()-1 : 0).toString());
		}

	/**
	 * Rebuilds every item from detailRows and colours all five cells red when either correction
	 * column is non-empty; loadDetailRows leaves those blank for zero sums, so only shifts with
	 * corrections are highlighted.
	 */
	final void refreshDetail()
		{
		detailTable.removeAll();
		for (int i=0;i<detailRows.size();++i)
			{
			TableItem item=new TableItem(detailTable, SWT.NONE);
			item.setText((String[])detailRows.get(i));
			if (item.getText(3).length()>0 || item.getText(4).length()>0)
				{
				item.setForeground(0, new Color(display, new RGB(255, 0, 0)));
				item.setForeground(1, new Color(display, new RGB(255, 0, 0)));
				item.setForeground(2, new Color(display, new RGB(255, 0, 0)));
				item.setForeground(3, new Color(display, new RGB(255, 0, 0)));
				item.setForeground(4, new Color(display, new RGB(255, 0, 0)));
				}
			}
        fitColumns(detailTable);
		}

	/**
	 * Clears summaryRows, shows a parentless progress shell centred on the first monitor, starts
	 * ProgressLoadThread3 with this object, the bar and the shell, and pumps events until the
	 * shell is disposed, then returns whatever summaryRows holds; an exception skips the loop and
	 * the field is returned as it stands.
	 */
	final Vector loadSummary()
	    {
	    summaryRows=new Vector();
	    try
		    {
		    Display display=Display.getDefault();
            Shell progressWindow=new Shell(SWT.BORDER);
            Monitor monitor[]=display.getMonitors();
            progressWindow.setSize(500, 60);
            progressWindow.setBounds(monitor[0].getBounds().x+Math.max(0,(monitor[0].getBounds().width-500)/2), monitor[0].getBounds().y+Math.max(0,(monitor[0].getBounds().height-60)/2), 500, 60);
            progressWindow.setBackground(new Color(this.display,new RGB(64,128,128)));
            progressWindow.addPaintListener(new BorderPaintListener14(this, progressWindow, display));
            final ProgressBar progressBar=new ProgressBar(progressWindow, SWT.HORIZONTAL);
            progressBar.setMinimum(0);
            progressBar.setMaximum(100);
            progressBar.setSelection(0);
            progressBar.setBounds(6,6,488,48);
            progressBar.addPaintListener(new ProgressTextPaintListener3(this, progressBar, display));
            // begin the time consuming task in the new thread
            new ProgressLoadThread3(this, display, progressBar, progressWindow).start();
            progressWindow.setActive();
            progressWindow.open();
            // handle ui messages in the main thread
            while (!progressWindow.isDisposed())
                {
                if (!display.readAndDispatch())
                    display.sleep();
                }
		    }
	    catch (Exception ex)
	        {
	        }
	    return summaryRows;
	    }
	
	/**
	 * Counts the matching records, then reads one grouped row per month in ascending order and
	 * appends an averages row; on an error it prints the message and returns the rows collected so
	 * far.
	 */
	final Vector querySummaryRows(ProgressBar progressBar)
	    {
	    Vector rows=new Vector();
	    if (conn==null)
	        return rows;
	    Statement ps=null;
	    try
	        {
		    ps=conn.createStatement();
		    String whereClause2=whereClause.length() == 0 ? "" : " where " + this.whereClause;
		    ResultSet rs=ps.executeQuery("SELECT count(*) FROM "+tableName+whereClause2);
		    int resultCount=0;
		    if (rs.next())
		        resultCount=rs.getInt(1);
		    rs.close();
		    int p=0;
		    int amtSum=0;
		    double vol1=0;
		    rs=ps.executeQuery("select substr(shift,1,7),sum(amt_real),sum(vol_real),sum(xx_amt),sum(xx_vol) from "+tableName+whereClause2+" group by substr(shift,1,7) order by substr(shift,1,7)");
		    while (rs.next())
		        {
		        // Before each month the bar gets 100*p/resultCount, with p months already read:
		        // resultCount 4 shows 0, 25, 50, 75; the check avoids division by zero.
		        if (resultCount>0)
		            progressBar.setSelection(100*(p++)/resultCount);
			    String shiftMonth=rs.getString(1);
			    int realAmt=rs.getInt(2);
			    double realVol=DataUtil.roundTo(rs.getDouble(3),2);
			    int xxAmt=rs.getInt(4);
			    double xxVol=DataUtil.roundTo(rs.getDouble(5),2);
			    String statusCode="";
			    // An amount correction alone gives the amount label; when the volume correction is
			    // also positive only the volume suffix is appended, since the label already holds
			    // the shared prefix; a volume correction alone gives the full volume label.
			    if (xxAmt>0)
			        statusCode="\u88dc\u6b63\u91d1\u984d";
			    if (xxVol>0)
                    statusCode+=(statusCode.contains("\u88dc\u6b63") ? "\u6578\u91cf" : "\u88dc\u6b63\u6578\u91cf");
			    rows.addElement(new String[]{shiftMonth,DataUtil.weekdayChinese(shiftMonth),""+realAmt,DataUtil.formatDecimal(realVol,2),statusCode});
			    amtSum+=realAmt;
			    vol1+=realVol;
			    }
		    rs.close();
		    if (rows.size()>0)
		        {
                // Months are read in ascending order, so an empty selectedMonth becomes the latest
                // month.
                selectedMonth=selectedMonth.length()==0 ? ((String[])rows.get(rows.size()-1))[0] : selectedMonth;
			    // rows.size() is read before this row is added, so it is the month count; integer
			    // division makes amount totals 100, 200 and 301 average to 200.
			    rows.addElement(new String[]{"\u5e73\u5747\u503c","",""+(amtSum/rows.size()),""+DataUtil.divideRound(vol1,rows.size(),2),""});
		        }
	        }
	    catch (Exception ex)
	        {
		    System.err.println(new StringBuilder().append(DbUtil.getClassName()).append(".").append(Thread.currentThread().getStackTrace()[1].getMethodName()).append("  : ").append(ex).toString());
	        }
	    finally
	        {
	        try{ps.close();}catch(Exception x){}
	        }
	    return rows;
	    }

	/**
	 * Lists the distinct shifts of selectedMonth in order, then runs one sum query per shift to
	 * fill amount, volume and the two correction columns; columns stay empty when a sum returns no
	 * row.
	 */
	final Vector loadDetailRows()
	    {
	    Vector v=new Vector();
	    PreparedStatement s=null;
	    PreparedStatement sumStatement=null;
	    try
	        {
		    s=conn.prepareStatement("select shift from "+tableName+" where substr(shift,1,7)=? group by shift order by shift");
		    s.setString(1, selectedMonth);
		    ResultSet rs=s.executeQuery();
		    while (rs.next())
		        {
		        String[] row=new String[5];
		        row[0]=rs.getString(1);
		        row[1]="";
		        row[2]="";
                row[3]="";
                row[4]="";
		        v.addElement(row);
		        }
		    rs.close();
		    sumStatement=conn.prepareStatement("select sum(amt_real),sum(vol_real),sum(xx_amt),sum(xx_vol) from "+tableName+" where shift=?");
		    for (int i=0;i<v.size();++i)
		        {
                String[] row=(String[])v.get(i);
			    String shiftCode=row[0];
                sumStatement.setString(1, shiftCode);
                ResultSet sumRs=sumStatement.executeQuery();
                if (sumRs.next())
                    {
				    int amt1=sumRs.getInt(1);
				    double vol1=DataUtil.roundTo(sumRs.getDouble(2),2);
				    int amt2=sumRs.getInt(3);
				    // Correction volume keeps three decimals while the real volume keeps two.
				    double vol2=DataUtil.roundTo(sumRs.getDouble(4),3);
				    row[1]=""+amt1;
                    row[2]=""+vol1;
                    // Zero corrections are left blank, which refreshDetail treats as no
                    // correction.
                    row[3]=amt2==0 ? "" : ""+ amt2;
                    row[4]=vol2==0 ? "" : ""+vol2;
				    v.set(i,row);
                    }
				sumRs.close();
                }
	        }
	    catch (Exception ex)
	        {
		    System.err.println(new StringBuilder().append(DbUtil.getClassName()).append(".").append(Thread.currentThread().getStackTrace()[1].getMethodName()).append("  : ").append(ex).toString());
	        }
	    finally
	        {
	        // Each close has its own try, so a null statement or a failed close does not skip the
	        // other.
	        try{s.close();}catch(Exception x){}
	        try{sumStatement.close();}catch(Exception x){}
	        }
	    return v;
	    }
	}
