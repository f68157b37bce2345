/*
 * Shows an SWT window for reviewing and editing one tank's daily fuel records for a month, kept in
 * a database table named d_tank_mt followed by yyyyMM. The constructor picks the period's start
 * month, loads the tank list and then the rows behind a progress dialog, builds the main window
 * and blocks in its own event loop until it closes. reloadTable copies the rows vector into the
 * table, and recalcTotals fills the four target labels from it. saveRows recomputes the derived
 * stock and difference columns from the table and writes every row back in one batch. yearMonth,
 * tankNo, rows, table and totals are shared by these methods and by the listener objects that
 * receive this instance.
 */
package app.report;

import app.report.DataUtil;
import app.report.Bootstrap;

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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import app.report.DbUtil;

/**
 * Fields are mostly package-private so the listener objects built with this can read and change
 * the window's state; all the work runs inside the constructor.
 */
public final class TankMonitor extends Thread implements Runnable{
 
    Shell                   								shell;
    Display                 								display;
    private Cursor                                          cursor;
    SwtImageBuffer                                          helper           =new SwtImageBuffer();
    
    Table                   								table;
    /**
     * Six characters, a four-digit year then a two-digit month, appended to d_tank_mt to name the
     * monthly table and split again with substring(0,4) and substring(4).
     */
    String              									yearMonth;
    /**
     * Tank number as text; it goes into the SQL filter and into tankName, which only resolves "1"
     * to "8".
     */
    String                									tankNo;
    /**
     * Each rows element holds seven strings in table column order; tanks is indexed by number
     * minus one, and tankName reads element [1] of each entry as the product name.
     */
    Vector<String[]>                                           rows,tanks;
  
    Group                                              		tankGroup;
    
    private Group                                          	sideGroup;
    Label                                                   monthLabel;
    List                                                    monthList;
    Label                                                   tankLabel;
    List                                                    tankList;
    /**
     * The three arrays share indices 0 to 3, which match the four target captions built in the
     * constructor.
     */
    private Label[]                                         targetNameLabels =new Label[4]; 
    private Label[]                                         targetValueLabels=new Label[4];
    private int                                             totals[]         =new int[4];

    /**
     * Starts at 20 and is recomputed from the table's real height by fitColumns.
     */
    int 													visibleRows      =20;
    
    ToolBar[] 												toolBars;
       
    
/**********************************************************************************************************************************/    
    public TankMonitor(final Shell parent, final String title){
    	
    	
	    //Subsystem 00: Init
	    int year =Integer.valueOf(DataUtil.getCurrentYear());
        // Today's date as integers, used to choose which four-month period the window opens on.
        int month=Integer.valueOf(DataUtil.getCurrentMonth());
        int day  =Integer.valueOf(DataUtil.getCurrentDay());
        // Start month of the current four-month period; during the first half of a period's first month the previous period is used
        if (day<=15 && month==1){
        	// Example: 10 January 2024 becomes year 2023 and month 9, the September to December
        	// period.
        	year--;
        	month=9;
        }else
    	if (day<=15 && month==5){
        	// Example: 10 May opens January to April of the same year.
        	month=1;
        }else
        if (day<=15 && month==9){
        	month=5;
        }else
        if (month>0 && month<=4){
        	// From here the month alone decides: 20 July gives 5, and 3 October reaches the last
        	// branch and gives 9, because 5 to 8 were caught before it.
        	month=1;
        }else
        if (month>=5 && month<=8){
        	month=5;
        }else
        if (month>=5 && month<=12){
        	month=9;
        }   
        // With year 2024 and month 5 the widths 4 and 2 give a key of the form yyyyMM for that
        // period start.
        yearMonth=new StringBuilder(DataUtil.padInt(year, 4)).append(DataUtil.padInt(month, 2)).toString();
        tankNo="1";
        // tanks must be loaded before the tank labels and list are built, because tankName reads
        // it.
        tanks=DbHelper.getTankProducts();
        // Runs before the main shell exists; it shows its own progress dialog and returns only
        // when that dialog is gone.
        rows=loadRowsWithProgress();
	    
    	//Subsystem 01: GUI
	    try {
	     
           
           
            display = Display.getDefault();
            shell = new Shell(parent,SWT.BORDER | SWT.CLOSE | SWT.MIN | SWT.MAX);
            cursor=new Cursor(display, SWT.CURSOR_HAND);
            
            Monitor [] monitors  =display.getMonitors();
            // The window takes the full size of the first monitor, so the centering offsets below
            // come out as zero and the window sits at that monitor's origin.
            int width            =monitors[0].getBounds().width;
            int height           =monitors[0].getBounds().height;
            shell.setLayout(new GridLayout(1, false));
            shell.setSize(width, height);
            int xpos=monitors[0].getBounds().x+Math.max(0, (monitors[0].getBounds().width  -width)/2);
    		int ypos=monitors[0].getBounds().y+Math.max(0, (monitors[0].getBounds().height -height)/2);
    		shell.setBounds(xpos, ypos, width, height);
    		shell.setBackground(new Color(display, new RGB(255,128, 64)));
    		
    		final app.report.SystemSettings settings=Bootstrap.settings;
    		// The window title is the station name from the shared settings, a space, then the
    		// caller's title.
    		shell.setText(new StringBuilder(settings.stationName).append(" ").append(title).toString());
            
    		
    		//Subsystem 02: Widgets
    		Composite mainComposite = new Composite(shell, SWT.NONE);
            // The FillLayout set here is replaced a few lines below by a two-column GridLayout:
            // the tank group on the left and the side group on the right.
            mainComposite.setLayout(new FillLayout(SWT.VERTICAL));
            mainComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
            
            GridLayout compositeGridLayout = new GridLayout();
            compositeGridLayout.numColumns = 2;
            mainComposite.setLayout(compositeGridLayout);
            
            
            tankGroup = new Group(mainComposite, SWT.NONE);
            tankGroup.setLayout(new GridLayout(1, false));
            tankGroup.setLayoutData(new GridData(SWT.FILL,SWT.FILL, false, true));
            // Caption shows the year, the month and the tank number, taken from yearMonth and
            // tankNo.
            tankGroup.setText(new StringBuilder(yearMonth.substring(0, 4)).append("年")
            		.append(yearMonth.substring(4)).append("月 第 ").append(tankNo).append(" 槽").toString());
            tankGroup.setEnabled(true);
            
            //table: daily records of the selected tank
            table = new Table(tankGroup,SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
            GridData gridData     =new GridData(GridData.FILL_BOTH);
            table.setLayoutData(gridData);
            table.setBackground(new Color(display, new RGB(255,255,208)));            
            table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
            String[] labels={"日期","本日進油","本日銷售","計算庫存=A","實際庫存=B","差異量C=A-B","水位"};
            TableColumn[] tableColumn=new TableColumn[labels.length];
            for (int i = 0; i < labels.length; i++) {
        		tableColumn[i]=new TableColumn(table, SWT.RIGHT);
                // The first (date) and last (water) columns are fixed at 60 px; the five middle
                // ones share the rest, e.g. a 1920 px screen gives (1536-120)/7 = 202 px each
                // until fitColumns packs them.
                tableColumn[i].setResizable((i==0||i==labels.length-1)?false:true);
        		tableColumn[i].setText(labels[i]);
        		if (i==0||i==labels.length-1){
        			tableColumn[i].setWidth(60);
        		}
        		else tableColumn[i].setWidth((int)((width*0.8-120)/7));
        		
            }         
            table.setFont(Bootstrap.userSession.getFont(11));
            table.setHeaderVisible(true);
            table.setLinesVisible(true);
            // Each listener gets this instance so it can reach the table, rows and the other
            // fields.
            table.addListener(SWT.SetData, new TableRefreshListener(this));
            table.addListener(SWT.MouseDown, new CellEditListener11(this));
            table.addListener(SWT.MeasureItem, new RowHeightListener38(this));

            
            //Label Side List
            sideGroup = new Group(mainComposite, SWT.NONE);
            sideGroup.setLayout(new GridLayout(1, false));
            sideGroup.setLayoutData(new GridData(SWT.FILL,SWT.FILL, true, true));
            sideGroup.setFont(Bootstrap.userSession.getFont(8));
            sideGroup.setText("");
            sideGroup.setEnabled(true);
            
            //semi-Group
            Composite sidePanel=new Composite(sideGroup, SWT.NONE);
            sidePanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            sidePanel.setLayout(new GridLayout(1, true));
            sidePanel.setBackground(new Color(display, new RGB(0,0,255)));
            
            //Label: month
            monthLabel=new Label(sidePanel, SWT.CENTER);
            monthLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
            monthLabel.setText(new StringBuilder("【 編輯月份").append(yearMonth).append("】").toString());
            monthLabel.setFont(Bootstrap.userSession.getFont(14));
            monthLabel.setForeground(display.getSystemColor(SWT.COLOR_DARK_RED));
            
            
            // List: month
            monthList=new List(sidePanel,SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
            monthList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
            monthList.setFont(Bootstrap.userSession.getFont(13));
            gridData=new GridData(GridData.FILL_BOTH);
            // Height is fixed at seven list items.
            gridData.heightHint = monthList.getItemHeight() * 7;
            monthList.setLayoutData(gridData);
            monthList.setCursor(cursor);
            monthList.setSelection(0);
            // One entry per month from 2014 to 2099, 1032 entries in all; count is the entry's
            // index, so the entry for yearMonth sits at (year-2014)*12+month-1, e.g. September
            // 2024 is index 128.
            for (int c=2014,count=0;c<=2099;c++) {
            	String cText=DataUtil.padInt(c,4);
            	for (int m=1;m<=12;m++) {
            		String mText=DataUtil.padInt(m,2);
            		monthList.add(new StringBuilder(cText).append(" 年 ").append(mText).append(" 月").toString());
            		// The entry is selected when its digits, without the spacing text, equal
            		// yearMonth.
            		if (new StringBuilder(cText).append(mText).toString().equals(yearMonth)) monthList.setSelection(count);
            		count++;
            	}
            }
            monthList.addSelectionListener(new MonthSelectionListener(this));

          
          
            //Label: tank
            tankLabel=new Label(sidePanel, SWT.CENTER);
            tankLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
            // Uses tankName, so the label shows an empty name when tanks has no entry for tankNo.
            tankLabel.setText(new StringBuilder("【").append(tankNo).append("槽 ").append(tankName(tankNo)).append(" 】").toString());
            tankLabel.setFont(Bootstrap.userSession.getFont(13));
            tankLabel.setForeground(display.getSystemColor(SWT.COLOR_DARK_RED));
            
            
            // List: tank
            tankList=new List(sidePanel,SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
            tankList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
            tankList.setCursor(cursor);
            tankList.setFont(Bootstrap.userSession.getFont(13));
            // One entry per element of tanks, numbered from 1; entries beyond 8 get an empty name
            // because tankName accepts only one character.
            for (int i=1;i<=tanks.size();i++) {
            	tankList.add(new StringBuilder("第").append((i)).append("槽 ").append(tankName(String.valueOf(i))).toString());
            }
            // First entry, matching the initial tankNo of "1".
            tankList.setSelection(0);
            tankList.addSelectionListener(new SlotSelectionListener(this));
            

            
            // These captions describe how recalcTotals derives the values; the value labels show 0
            // from the zeroed totals until reloadTable runs.
            String[] targets={"T1值(本月銷售數量)","T2值(T1*%1+500)","T3值(差異量C的總和)","T3-T2值(若>0有洩漏之疑)"};
            for (int i = 0; i < targetNameLabels.length; i++) {
            	targetNameLabels[i]=new Label(sidePanel, SWT.LEFT);
            	targetNameLabels[i].setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
            	targetNameLabels[i].setFont(Bootstrap.userSession.getFont(11));
            	targetNameLabels[i].setForeground(display.getSystemColor(SWT.COLOR_DARK_BLUE));
            	targetNameLabels[i].setText(targets[i]);
            	
            	targetValueLabels[i]=new Label(sidePanel, SWT.CENTER);
            	targetValueLabels[i].setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
            	targetValueLabels[i].setFont(Bootstrap.userSession.getFont(11));
            	targetValueLabels[i].setForeground(display.getSystemColor(SWT.COLOR_DARK_GREEN));
        		targetValueLabels[i].setText(new StringBuilder().append(totals[i]).toString());
            }
            

          
            

            //Label: hints
        	Label label=new Label(sidePanel, SWT.LEFT);
        	label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        	label.setFont(Bootstrap.userSession.getFont(11));
        	label.setForeground(display.getSystemColor(SWT.COLOR_DARK_MAGENTA));
        	// The hints match reloadTable and recalcTotals: columns 0, 3 and 5 are painted pink,
        	// and a difference of 0 or of at least 500 either way is shown in red.
        	label.setText(new StringBuilder("若無任何資料先重新產生管制表").append("\n\n").append("粉紅色區域不可編輯").append("\n").append("期初實際庫存若為0可修改").append("\n")
        			              .append("差異量±超過500顯示紅色").append("\n").append("差異量=0顯示紅色").toString());
        	
           	
        	//Button: auto adjust
        	Button button=new Button(sidePanel, SWT.PUSH | SWT.BORDER | SWT.CENTER);
        	button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        	button.setFont(Bootstrap.userSession.getFont(10));
        	button.setImage(Bootstrap.displayState.imageByName("Alert"));
        	button.setText("自動調整差異量");
        	button.setCursor(cursor);
        	button.addSelectionListener(new AutoAdjustListener(this));

        	
        	//Toolbar: 
        	String[] buttons={"整理","管制編號設定","油槽刻度表","重建管制表","管制明細表","管制總表","網路申報檔","離開"}; 
    		// Parallel to buttons: the image at each index goes on the tool item with the same
    		// caption.
    		Image[]  images ={Bootstrap.displayState.imageByName("Reflush"),Bootstrap.displayState.imageByName("Edit24"),Bootstrap.displayState.imageByName("Oil"),
    						  Bootstrap.displayState.imageByName("Return"),Bootstrap.displayState.imageByName("Wtable24"),Bootstrap.displayState.imageByName("Balance"),                              
    						  Bootstrap.displayState.imageByName("Update"),Bootstrap.displayState.imageByName("Quit")};
            //Buttons: Composite for Toolbar
            Composite composite=new Composite(shell, SWT.NONE);
            composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            // Eight equal columns, one for each of the eight toolbars made below.
            composite.setLayout(new GridLayout(8, true));
            composite.addPaintListener(new ToolBarPaintListener5(this));
            
            toolBars=new  ToolBar[8];
            for (int i = 0; i < 8; i++) {
            	toolBars[i]=new ToolBar(composite, SWT.FLAT);
            	toolBars[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
            	toolBars[i].setFont(Bootstrap.userSession.getFont(11));
            	toolBars[i].setBackground(new Color(display, new RGB(255,128, 0)));
            	toolBars[i].setCursor(cursor);
            	ToolItem toolItem=new ToolItem(toolBars[i], SWT.PUSH);
            	toolItem.setText(buttons[i]);
            	toolItem.setImage(images[i]);
            	// The listener receives the item and the full caption array, so it can tell which
            	// of the eight buttons was pressed.
            	toolItem.addSelectionListener(new ToolItemSelectionListener4(this, toolItem, buttons));
            }
            shell.addListener(SWT.Traverse, new ShellCloseListener3(this));
            
            
        
            shell.open();
            
            // Called only after every widget exists, since recalcTotals writes to the target value
            // labels and fitColumns reads the table's bounds.
            reloadTable();
            
            // The constructor blocks here and processes events until the window is disposed.
            while (!shell.isDisposed()) {
                if (!display.readAndDispatch())
                    display.sleep();
            }
            
     
        } catch (Exception e0) {
           // Errors are only printed, with the class name and the name of the current method taken
           // from the stack trace.
           System.err.println(new StringBuilder(DbUtil.getClassName()).append(".")
           			.append(Thread.currentThread().getStackTrace()[1].getMethodName()).append("  : ").append(e0).toString());
        }
	    
        // Reached after a normal close and after an exception alike, so the parent is enabled
        // again in both cases.
        parent.setEnabled(true);
    }
    
    /*******************************************************************************************************************************************************/
    final void fitColumns(final Table table){
    	for (TableColumn column : table.getColumns()) {
			column.pack();
		}
		visibleRows=(table.getBounds().height-table.getHeaderHeight()+table.getItemHeight()-1)/((table.getItemHeight()+table.getGridLineWidth()));
    }

    /*******************************************************************************************************************************************************/
    final void reloadTable(){
    	table.removeAll();
        // Redraw stays off while items are added and comes back on once the totals are done.
        table.setRedraw(false);

        for (int i = 0; i < rows.size(); i++) {
            TableItem ti = new TableItem(table, SWT.NONE);
            ti.setText(rows.get(i));
            
            ti.setFont(0,Bootstrap.userSession.getFont(10));
            ti.setFont(3,Bootstrap.userSession.getFont(10));
            ti.setFont(5,Bootstrap.userSession.getFont(10));
            
            // Columns 0, 3 and 5 (date, computed stock A, difference C) get the pink shade that
            // the hint text calls not editable.
            ti.setBackground(0,new Color(display, new RGB(255,220,255)));
            ti.setBackground(3,new Color(display, new RGB(255,220,255)));
            ti.setBackground(5,new Color(display, new RGB(255,220,255)));
            
            String value;
            // An empty difference stays black; otherwise it turns red when its size is at least
            // 500 or it is zero, e.g. -620 and 0 are red and 130 is black. Text that is not a
            // number makes Integer.valueOf throw out of this method.
            if ((value=ti.getText(5)).length()>0 &&
            		(Math.abs(Integer.valueOf(value))>=500||Integer.valueOf(value)==0)){
            	ti.setForeground(5,new Color(display, new RGB(255,0,0)));
            }
            else ti.setForeground(5,new Color(display, new RGB(0,0,0)));
       }

       // Walks the new items again to sum the totals; it repeats the same red or black rule on
       // column 5.
       recalcTotals();

       table.setRedraw(true);
       
       fitColumns(table);
    }
    /*******************************************************************************************************************************************************/
    final Vector<String[]>  loadRowsWithProgress(){
    	// Reset first, so the method returns an empty vector if nothing replaces or fills it.
    	rows=new Vector<String[]>();
    	
    //Subsystem 01: Open progress
    try{
        
        Display display = Display.getDefault();
        Shell shell = new Shell(SWT.BORDER);
        Monitor [] monitors=display.getMonitors();
        int xpos,ypos,width=500,height=60;
        
        shell.setSize(width,height);
        // Centred on the first monitor, e.g. a width of 1920 gives an x offset of (1920-500)/2 =
        // 710.
        xpos=monitors[0].getBounds().x+Math.max(0, (monitors[0].getBounds().width -width )/2);
   		ypos=monitors[0].getBounds().y+Math.max(0, (monitors[0].getBounds().height-height)/2);
        shell.setBounds(xpos, ypos, width,height);
        shell.setBackground(new Color(this.display,new RGB(64, 128, 128)));
        shell.addPaintListener(new BorderPaintListener21(this, shell, display));
       
        
        ProgressBar bar = new ProgressBar(shell, SWT.HORIZONTAL);
        bar.setMinimum(0);
        bar.setMaximum(100);
        bar.setSelection(0);
        // The bar is inset 6 px on each side, 488x48 inside the 500x60 dialog.
        bar.setBounds(6, 6, width-12, height-12);
        bar.addPaintListener(new ProgressBarTextPainter2(this, bar, display));

       new DataLoadThread3(this, display, bar, shell).start();
        
       shell.setActive();
       shell.open();
        
        // Nested event loop: it keeps the dialog and bar painting and ends only when the dialog is
        // disposed.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch())
                display.sleep();
        }
    }catch(Exception e){}
    	
    	// The caller assigns this back into rows.
    	return rows;
    }
    /**************************************************************************************************/
    final Vector<String[]> queryRows(final ProgressBar bar){
    	Vector<String[]> vec=new  Vector<String[]>();
    	// Without a report connection the result is an empty vector, so the table shows no rows.
    	if (Bootstrap.getReportConnection()==null) return vec;
    	
        String tableName=new StringBuilder("d_tank_mt").append(yearMonth).toString();
        Statement pstmt=null;
        try{
        	pstmt=Bootstrap.getReportConnection().createStatement();
        	int count=0;
        	// Ordered by day, so the opening "00" record comes first and the daily rows follow in
        	// calendar order, which saveRows depends on.
        	ResultSet rs=pstmt.executeQuery(new StringBuilder("select * from ").append(tableName).append(" where tank='").append(tankNo).append("' order by day").toString());
        	while (rs.next()){
        		 // The bar assumes at most 32 rows, the opening record plus 31 days: the 16th row
        		 // sets 1500/31 = 48, and the 32nd sets 100.
        		 bar.setSelection(100*count++/31);
        		 String day=rs.getString("day");
        		 String input=rs.getString("oil_in");
        		 String sale=rs.getString("oil_sale");
        		 String stock=rs.getString("oil_stock");
        		 String holder=rs.getString("oil_real");
        		 String diff=rs.getString("oil_diff");
        		 String water=rs.getString("oil_water");
        		 
        		 String[]items = new String[7];
        		 // Day "00" is shown as 期初; saveRows and recalcTotals map that label back to "00".
        		 items[0] = day.equals("00")?"期初":day;
        		 items[1] = input;//進油
        		 items[2] = sale;//銷售量
        		 items[3] = stock;//庫存量A=上日庫存量+進油-銷售量
        		 items[4] = holder;//實際庫存量B
        		 items[5] = diff;//差異量 C=A-B
        		 items[6] = water;//水位
        		 vec.addElement(items);
        	}
        	rs.close();
        }catch (Exception e){
        	System.err.println(new StringBuilder(DbUtil.getClassName()).append(".")
        			.append(Thread.currentThread().getStackTrace()[1].getMethodName()).append("  : ").append(e).toString());
        }finally{
        	// Closing errors are swallowed, including the case where pstmt is still null because
        	// createStatement failed.
        	try{pstmt.close();}catch (Exception ex){}
        }
        
    	return vec;
    }

    /**************************************************************************************************/
    final void saveRows(){
    	String tableName=new StringBuilder("d_tank_mt").append(yearMonth).toString();
    	Statement pstmt=null;
    	try {
    		// Parameters 1 to 6 are the six value columns in order and parameter 7 is the day; the
    		// tank number is part of the SQL text.
    		String dispose="update "+tableName+" set oil_in=?,oil_sale=?,oil_stock=?,oil_real=?,oil_diff=?,oil_water=? where day=? and tank='"+tankNo+"'";
			PreparedStatement psmt=Bootstrap.getReportConnection().prepareStatement(dispose);
			
	        // This plain statement is only closed in finally; every update goes through psmt.
	        pstmt=Bootstrap.getReportConnection().createStatement();
	        
    		// Carries the previous row's real stock B forward as the starting stock of the next
    		// day.
    		int prevHolder=0;
		    for (int i = 0; i < table.getItemCount(); i++) {
		    	TableItem ti=table.getItem(i);
		        String day=ti.getText(0);
		        day=day.equals("期初")?"00":day;
		        
		        // The opening row keeps only its real stock B, with an empty cell taken as 0;
		        // every other column is reset to 0.
		        if (day.equals("00")){
		        	int input =0;
		        	int sale  =0;
		        	int stock =0;
		        	int diff  =0;//差異量 C=A-B
		        	int water =0;

		        	//day 00
			        int holder=Integer.valueOf(ti.getText(4).length()==0?"0":ti.getText(4));//實際庫存量B
			        prevHolder=holder;
				        
			        //reset table
		        	ti.setText(1,new StringBuilder(String.valueOf(input )).toString());
		        	ti.setText(2,new StringBuilder(String.valueOf(sale  )).toString());
		        	ti.setText(3,new StringBuilder(String.valueOf(stock )).toString());
		        	ti.setText(4,String.valueOf(holder));//實際庫存量B
		        	ti.setText(5,new StringBuilder(String.valueOf(diff  )).toString());//差異量 C=A-B
		        	ti.setText(6,new StringBuilder(String.valueOf(water )).toString());
		        	
		        	//set psmt
		        	psmt.setInt   (1,input );
		        	psmt.setInt   (2,sale  );
		        	psmt.setInt   (3,stock );
		        	psmt.setInt   (4,holder);
		        	psmt.setInt   (5,diff  );
		        	psmt.setInt   (6,water );
		        	psmt.setString(7,day);
		        	psmt.addBatch();
		        } else{
		        	//day 01,02,03,04,05,06,07,08,09,10,11,12.............30,31
			        int input =Integer.valueOf(ti.getText(1).startsWith("-")?ti.getText(1):new StringBuilder("0").append(ti.getText(1)).toString());
			        int sale  =Integer.valueOf(ti.getText(2).startsWith("-")?ti.getText(2):new StringBuilder("0").append(ti.getText(2)).toString());
			        int holder=Integer.valueOf(ti.getText(4).startsWith("-")?ti.getText(4):new StringBuilder("0").append(ti.getText(4)).toString());//實際庫存量B

			        // A = previous B + intake - sales, C = A - B; e.g. previous B 10000, intake
			        // 3000 and sales 2500 give A 10500, and a B of 10480 gives C 20.
			        int stock  =prevHolder+input-sale;
			        int diff   =stock-holder;//差異量 C=A-B
			        // Needs the items in day order with the opening row first, or A would start
			        // from the wrong day.
			        prevHolder=holder;
			        //reset table
		        	ti.setText(3,Integer.toString(stock));
		        	ti.setText(5,Integer.toString(diff));//差異量 C=A-B
			        // Only the "0" prefix is applied here, so text starting with a minus sign
			        // fails to parse and the whole save lands in the catch block.
			        int water =Integer.valueOf(new StringBuilder("0").append(ti.getText(6)).toString());
		        	
		        	//set psmt
		        	psmt.setInt   (1,input );
		        	psmt.setInt   (2,sale  );
		        	psmt.setInt   (3,stock );
		        	psmt.setInt   (4,holder);
		        	psmt.setInt   (5,diff  );
		        	psmt.setInt   (6,water );
		        	psmt.setString(7,day);
		        	psmt.addBatch();
		        	
		        }
       }
	   // Auto-commit is off only around executeBatch; switching it back on commits the batch as
	   // one transaction under JDBC rules.
	   Bootstrap.getReportConnection().setAutoCommit(false);
	   psmt.executeBatch();
	   Bootstrap.getReportConnection().setAutoCommit(true);

	   psmt.close();
    	}catch (Exception e){
     	   System.err.println(new StringBuilder(DbUtil.getClassName()).append(".")
     			.append(Thread.currentThread().getStackTrace()[1].getMethodName()).append("  : ").append(e).toString());
     	   // The cells above have already been rewritten even when the database update fails here.
     	   DbUtil.rollback(Bootstrap.getReportConnection());
    	}finally{
    		try{pstmt.close();}catch (Exception e){}
    	}

    }
    /**************************************************************************************************/
    final void recalcTotals(){
		
    	for (int i = 0; i < totals.length; i++) totals[i] =0;
		
    	try {
    		 String day;
		     for (int i = 0; i < table.getItemCount(); i++) {
		    	TableItem ti=table.getItem(i);
		        day=ti.getText(0);
		        day=day.equals("期初")?"00":day;

		        // The opening row is left out of both sums and keeps its color.
		        if (!day.equals("00")){
		        	int sale =Integer.valueOf(ti.getText(2).length()==0?"0":ti.getText(2));
		        	int diff =Integer.valueOf(ti.getText(5).length()==0?"0":ti.getText(5));
		        	totals[0]+=sale;
		        	totals[2]+=diff;
		        	if (Math.abs(diff)>=500 || diff==0)
		        		ti.setForeground(5,new Color(display, new RGB(255,0,0)));        			
		        	else ti.setForeground(5,new Color(display, new RGB(0,0,0)));
		         }
		    }
		    // T2 is T1 times 0.01 passed to DataUtil.multiplyRound with 0 as the third argument,
		    // plus 500; e.g. T1 20000 gives 200+500 = 700, and T4 = T3 - T2, so a T3 of 850 gives
		    // 150.
		    totals[1] =(int)DataUtil.multiplyRound(totals[0],0.01f,0)+500;	
		    totals[3] =totals[2]-totals[1];
	        
	        targetValueLabels[0].setText(new StringBuilder().append(totals[0]).toString());
	        targetValueLabels[1].setText(new StringBuilder().append(totals[1]).toString());
	        targetValueLabels[2].setText(new StringBuilder().append(totals[2]).toString());
	        targetValueLabels[3].setText(new StringBuilder().append(totals[3]).toString());
	        
	        // Zero or negative T4 is green; a positive one, such as the 150 above, is red.
	        if (totals[3]<=0)
	        	targetValueLabels[3].setForeground(display.getSystemColor(SWT.COLOR_DARK_GREEN));
	        else
	        	targetValueLabels[3].setForeground(display.getSystemColor(SWT.COLOR_RED));

		    
		    
   	}catch (Exception e){
  	   System.err.println(new StringBuilder(DbUtil.getClassName()).append(".")
  			.append(Thread.currentThread().getStackTrace()[1].getMethodName()).append("  : ").append(e).toString());
   	}    	
    }
    /**************************************************************************************************/
    final String tankName(final String number){
    	String tank="";
    	int id;
    	// Accepts only one character from "1" to "8" that also fits within tanks; e.g. "3" with
    	// two tanks, or "10", gives "".
    	if (number.length()==1 && number.compareTo("1")>=0 && number.compareTo("8")<=0 && (id=Integer.valueOf(number))<=tanks.size())
    		tank=tanks.get(id-1)[1].replace("無鉛汽油", "無鉛");
    	return tank;
    }
    /**************************************************************************************************/
    // Get period from any month return: [year01_month04] or [year05_month08] or [year09_month12]
    static String[] periodRange(final String yearMonth){
    	// The text comparisons below rely on the month having two digits.
    	String year =yearMonth.substring(0,4);
    	String from,to;
       	String month=yearMonth.substring(4);
    	
    	if (month.compareTo("01")>=0 && month.compareTo("04")<=0){
    		from=new StringBuilder(year).append("01").toString();
    		to  =new StringBuilder(year).append("04").toString();
    	}else
    	if (month.compareTo("05")>=0 && month.compareTo("08")<=0){
    		from=new StringBuilder(year).append("05").toString();
    		to  =new StringBuilder(year).append("08").toString();
    	}else{
    		from=new StringBuilder(year).append("09").toString();
    		to  =new StringBuilder(year).append("12").toString();
    	}           
    	return new String[]{from,to};
   }
    
    
}
