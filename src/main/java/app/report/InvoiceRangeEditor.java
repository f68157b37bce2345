/*
 * Lets a user redistribute invoice number rolls among up to twelve island and panel rows for one
 * date code and time. The constructor reads the overall start and end numbers and each row's
 * original roll count from inv_range_e, builds a five-column grid and runs its own SWT event loop
 * until the shell closes, then re-enables the parent. Input listeners update rollCounts and
 * enteredTotal and call checkTotals, which recomputes each row's range and enables saving only
 * when the entered total equals the original. saveRanges replaces the stored rows for that date
 * and time in one transaction.
 */
package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.graphics.SwtImageBuffer;

public final class InvoiceRangeEditor extends Thread implements Runnable {
	/*
	 * 依時間別與日期別，對上傳主session進行發票配號作業
	 */
	private Display display;
	Shell shell;
	private Cursor cursor;
	/**
	 * Offscreen Java2D buffer that GradientPainter9 draws into on each paint before copying to the
	 * control.
	 */
	SwtImageBuffer paintHelper = new SwtImageBuffer();;
	private Label headerLabel;
	private Label []islandLabels = new Label [12];
	private Label []panelLabels = new Label [12];
	
	/**
	 * Code tables hold 20 entries while the row widgets hold 12; the constructor copies every
	 * entry of the fileStore tables into them, so those tables must not be longer than 20.
	 */
	private String []islandCodes = new String [20];
	private String []panelCodes = new String [20];	
	private String []islandNames = new String [20];
	Label []assignedLabels = new Label[12];
	/**
	 * Row index i means the same island and panel in every per-row array; FocusKeyListener2 reads
	 * rollInputs and writes rollCounts directly.
	 */
	Text []rollInputs = new Text[12];
	/**
	 * Replaced by the array from loadRollCounts in the constructor, then rewritten from the inputs
	 * by checkTotals and the key listener.
	 */
	int []rollCounts = new int [12];
	Label []rangeLabels = new Label[12];
	/**
	 * One "start-end" string per row, or empty when the row has no rolls or no range fits;
	 * saveRanges splits these on "-".
	 */
	private String []ranges= new String [12];
	
	private ToolBar []toolBars = new ToolBar[4];
	/**
	 * Index 2 shows the original total, 3 the entered total and 4 the difference; 0 and 1 hold
	 * fixed captions.
	 */
	Label []summaryLabels = new Label [5];
	int totalRolls = 0,enteredTotal = 0; //整併日配號總卷數,已輸入配號卷數
	/**
	 * Read as a 2-character prefix plus an 8-digit number; loadRangeBounds only fills these with
	 * 10-character values and otherwise leaves them empty.
	 */
	private String startNo = "";	//整併日起始號碼
	private String endNo = "";	    //整併日結束號碼
	/**
	 * 
	 * @param assignCode 期別代碼所代表的日期(e.g.20131113)
	 * @param assignTime 整併時間
	 */
	public InvoiceRangeEditor(Shell parent, String assignCode, String assignTime)  {
		Connection conn;	

		// Without a main connection, no window is built and the parent is enabled again.
		if((conn=Bootstrap.getMainConnection()) == null) { parent.setEnabled(true); return; }  //無法取得主session直接傳回
		// Everything below needs the connection only indirectly, since each loader fetches it
		// again.
		this.display = Display.getDefault();
		this.shell = new Shell(parent, SWT.CLOSE | SWT.MIN | SWT.MAX);		
		this.cursor = new Cursor(this.display, SWT.CURSOR_HAND);
		Monitor []m = this.display.getMonitors();
		ColumnIndexes fs3 = Bootstrap.fileStore;
		// Row labels come from Bootstrap.fileStore, copied entry by entry into the local code
		// tables.
		for(int n=0; n<fs3.codes.length; n++) {
			this.islandCodes[n] = fs3.codes[n];     //二位代碼
			this.panelCodes[n] = fs3.subCodes[n];   //左右面
			this.islandNames[n] = fs3.labels[n];
		}
		try {
			// The bounds must be set before computeInvoiceRanges, which takes the prefix and
			// numeric limits from startNo and endNo.
			String []startEnd = this.loadRangeBounds(assignCode, assignTime);  //取得整併起始與結束號碼
			this.startNo = startEnd[0]; 
			this.endNo = startEnd[1];
			// tmpCount is kept because, after the shell opens, its values are written back into
			// the inputs.
			int [] tmpCount = this.loadRollCounts(assignCode, assignTime);    //取得各島面原分配捲數
			this.rollCounts = tmpCount;	        //各號碼配號卷數
			// The row labels are not created yet, so computeInvoiceRanges skips every row here and
			// every range is empty; row ranges are filled in once checkTotals runs.
			this.ranges = this.computeInvoiceRanges();  //計算號碼區間
			this.shell.setLayout(new GridLayout(1, false));  //設定顯示層
			this.shell.setSize(800, 636);
			int width = 800, height = 636;
			// Centres the window on the first monitor: e.g. a 1920-wide monitor gives (1920-800)/2
			// = 560; Math.max keeps a smaller monitor from producing a negative offset.
			int nx = m[0].getBounds().x + Math.max(0, (m[0].getBounds().width - width) / 2);
			int ny = m[0].getBounds().y + Math.max(0, (m[0].getBounds().height - height) / 2);
			this.shell.setBounds(nx, ny, width, height);
			//前景背景顏色
			this.shell.setBackground(new Color(this.display, new RGB(0xff, 0xff, 0x80)));
			this.shell.setText("電子發票配號系統 "+assignCode);
			
			//上方整併資訊
			Composite c3 = new Composite(this.shell, SWT.NONE);
			c3.setLayout(new FillLayout(SWT.HORIZONTAL));
			c3.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
			SashForm sf3 = new SashForm(c3, 4);
			Group g3 = new Group(sf3, SWT.NONE);
			g3.setLayout(new GridLayout(2, false));
			g3.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
			// The gradient painter is attached only when the reported OS name is not "linux".
			if(!DataUtil.getOsName().equals("linux")) g3.addPaintListener(new GradientPainter9(this));
			this.headerLabel = new Label(g3, SWT.CENTER);
			this.headerLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
			this.headerLabel.setText("時間 "+assignTime+" "+this.startNo+"-"+this.endNo+"【修改總數合必須等於原來總數合】");
			this.headerLabel.setBounds(0, 0, 800, 30);
			this.headerLabel.setFont(Bootstrap.userSession.getFont(13));
			this.headerLabel.setForeground(this.display.getSystemColor(SWT.COLOR_DARK_BLUE));
			this.headerLabel.setBackground(g3.getBackground());
			
			//第二層
			Group g = new Group(this.shell, SWT.NONE);
			g.setLayout(new GridLayout(5,false));
			g.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
			//填入第一列標題
			String [] tit = {"島別","面號","原來分配捲數","本次要修改捲數","計算出的號碼區間"};
			// Widgets fill the 5-column grid in creation order, so the row loop below must create
			// exactly five widgets per row: island, panel, original count, input, range.
			for(int n=0; n<5; n++) {
				Label lab = new Label(g, SWT.NONE);
				lab.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false, 1, 1));//建立網格
				lab.setText(tit[n]);
				lab.setForeground(this.display.getSystemColor(SWT.COLOR_BLACK));
				lab.setBackground(g.getBackground());
				lab.setFont(Bootstrap.userSession.getFont(12));				
			}
			
			//第2-n列設定配號資料
			for(int i=0; i<this.islandLabels.length; i++) {
				//填入當日比賽的島別與面
				this.islandLabels[i] = new Label(g, SWT.BORDER);
				// Label text is code plus a space plus name, so it is never empty even for unused
				// rows.
				this.islandLabels[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false, 1, 1));
				this.islandLabels[i].setText(this.islandCodes[i]+" "+this.islandNames[i]);
				this.islandLabels[i].setForeground(this.display.getSystemColor(SWT.COLOR_DARK_MAGENTA));
				this.islandLabels[i].setBackground(g.getBackground());
				this.islandLabels[i].setFont(Bootstrap.userSession.getFont(12));
				this.panelLabels[i] = new Label(g, SWT.BORDER);
				this.panelLabels[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false, 1, 1));
				this.panelLabels[i].setText(this.panelCodes[i]);
				this.panelLabels[i].setForeground(this.display.getSystemColor(SWT.COLOR_DARK_MAGENTA));
				this.panelLabels[i].setBackground(g.getBackground());
				this.panelLabels[i].setFont(Bootstrap.userSession.getFont(12));

				//填入每個面的原指配卷數
				this.assignedLabels[i] = new Label(g, SWT.NONE);
				this.assignedLabels[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false, 1, 1));
				this.assignedLabels[i].setForeground(this.display.getSystemColor(SWT.COLOR_DARK_BLUE));
				this.assignedLabels[i].setBackground(g.getBackground());
				this.assignedLabels[i].setFont(Bootstrap.userSession.getFont(12));
				this.assignedLabels[i].setText(rollCounts[i]+"");
				// The original total includes every row, hidden or not.
				this.totalRolls = this.totalRolls + rollCounts[i];	
				//建立輸入框
				this.rollInputs[i] = new Text(g, SWT.SINGLE | SWT.BORDER);    //輸入框
				this.rollInputs[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false, 1, 1));
				// Placeholder text; after the shell opens, each input is set to its loaded count.
				this.rollInputs[i].setText(DataUtil.repeatString("0", 6));
				// Five digits cap a row at 99999 rolls, which keeps Integer.valueOf on the input
				// within int range.
				this.rollInputs[i].setTextLimit(5);
				this.rollInputs[i].setForeground(this.display.getSystemColor(SWT.COLOR_BLACK));
				this.rollInputs[i].setBackground(g.getBackground());
				this.rollInputs[i].setFont(Bootstrap.userSession.getFont(11));
				//計算後剩餘的號碼區間
				this.rangeLabels[i] = new Label(g, SWT.NONE);
				this.rangeLabels[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false, 1, 1));
				this.rangeLabels[i].setForeground(this.display.getSystemColor(SWT.COLOR_DARK_BLUE));
				this.rangeLabels[i].setBackground(g.getBackground());
				this.rangeLabels[i].setFont(Bootstrap.userSession.getFont(12));
				this.rangeLabels[i].setText(DataUtil.repeatString("A", 22)); //預定顯示區間:10字+"-"+10字
				//未配置者,將元件隱藏
				if(this.islandCodes[i].length() != 2) {
					// Rows whose code is not exactly two characters are hidden but still exist,
					// keep their label text and still take part in totals and range computation.
					this.islandLabels[i].setVisible(false);
					this.panelLabels[i].setVisible(false);
					this.assignedLabels[i].setVisible(false);
					this.rollInputs[i].setVisible(false);
					this.rangeLabels[i].setVisible(false);					
				}
			}
			
			//建立合計列
			String []sumLab = {"","捲數合計","","",""};
			// The summary row adds five more widgets, filling one more row of the 5-column grid.
			for(int i=0; i<this.summaryLabels.length; i++) {
				this.summaryLabels[i] = new Label(g, SWT.NONE);
				this.summaryLabels[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false, 1, 1));
				this.summaryLabels[i].setForeground(this.display.getSystemColor(SWT.COLOR_BLUE));
				this.summaryLabels[i].setBackground(g.getBackground());
				this.summaryLabels[i].setFont(Bootstrap.userSession.getFont(12));
				if(i == 2) this.summaryLabels[i].setText(this.totalRolls+"");
				else if(i == 3) this.summaryLabels[i].setText("000000");
				else if(i == 4) this.summaryLabels[i].setText("差異捲數 000"+(this.totalRolls-this.enteredTotal));
				else this.summaryLabels[i].setText(sumLab[i]);
			}
			// One instance of each listener serves all inputs; the key listener finds the row by
			// comparing the event widget.
			DigitVerifyListener7 dig = new DigitVerifyListener7(this);  //建立數字檢驗監聽器,禁止輸入字元
			FocusKeyListener2 key = new FocusKeyListener2(this);          // 建立鍵盤監聽器
			for(int i=0; i<this.rollInputs.length; i++) {
				this.rollInputs[i].addKeyListener(key);  //註冊鍵盤監聽器,判斷輸入後的狀態
				this.rollInputs[i].addVerifyListener(dig); //註冊數字類別監聽器,禁止字元輸入
			}
			
			//底下工作工具列	
			String []tools = {"清空鍵入資料","重新計算所配號碼","執行配號","離開"};
			// Images match the tool names by index; index 2 is the save button that checkTotals
			// enables and disables.
			Image []imgs = {
					Bootstrap.displayState.imageByName("Reflush"),
					Bootstrap.displayState.imageByName("Page_top"),
					Bootstrap.displayState.imageByName("Save"),
					Bootstrap.displayState.imageByName("Quit")};
			Composite c4 = new Composite(this.shell, SWT.NONE);
			c4.setLayout(new FillLayout(SWT.HORIZONTAL));
			c4.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			SashForm sf4 = new SashForm(c4, 4);
			Group g5 = new Group(sf4, SWT.NONE); //工具列用
			g5.setLayout(new GridLayout(4, false));
			g5.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
			if(!DataUtil.getOsName().equals("linux")) g5.addPaintListener(new CyanBackgroundPainter(this));
			for(int i=0; i<4; i++) {
				this.toolBars[i] = new ToolBar(g5, SWT.FLAT);
				this.toolBars[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false, 1, 1));
				this.toolBars[i].setFont(Bootstrap.userSession.getFont(12));
				this.toolBars[i].setBackground(new Color(this.display, new RGB(255, 128, 0)));
				this.toolBars[i].setCursor(this.cursor);	
				ToolItem tt = new ToolItem(this.toolBars[i], SWT.PUSH);
				tt.setText(tools[i]);
				tt.setImage(imgs[i]);
				tt.addSelectionListener(new ToolButtonAction(this, tt, tools, assignCode, assignTime));				
			}
			this.shell.setActive();
			this.shell.open();
			//填入初始值
			for(int i=0; i<this.rollInputs.length; i++) {
				// Each input is cleared before being set to its loaded count.
				this.rollInputs[i].setText("");		    //清空輸入
				this.rangeLabels[i].setText("");       //清空剩餘號碼區域
				this.rollInputs[i].setText(tmpCount[i]+"");  //重新設定	
				this.rangeLabels[i].setText(this.ranges[i]+"");	
			}
			// Shows the original total as entered because the inputs now hold the loaded counts,
			// though enteredTotal stays 0 until checkTotals runs.
			this.summaryLabels[3].setText(this.totalRolls+"");  //已輸入捲數設為原總捲數
			// Saving stays disabled until checkTotals finds a nonzero entered total equal to the
			// original.
			this.toolBars[2].setEnabled(false);
			// The constructor blocks here until the shell is disposed, so the caller regains
			// control only after the window closes.
			while(!this.shell.isDisposed()) { //事件迴圈
				if(!this.display.readAndDispatch()) this.display.sleep();
			}
		}catch(Exception e) {System.err.println("pInvoice_edit : "+e);
			// A failure to close is ignored so that the parent is still re-enabled.
			try{this.shell.close(); } catch(Exception e2) {};
		}
		parent.setEnabled(true);
		return;
	}
	/**
	 * 計算輸入的配號差異
	 */
	final boolean checkTotals() {
		// The total is rebuilt from the current input text on every call; rows with an empty
		// island label are skipped.
		String mark = "";
		boolean status = false;;
		this.enteredTotal = 0;  // 歸零
		for(int i=0; i<this.rollInputs.length; i++) {
			mark = this.islandLabels[i].getText();
			if(mark.length() == 0) continue;   //為未配發號碼欄
			//輸入後各欄數值檢驗
			if(this.rollInputs[i].getText().length() > 0) {
				// An empty input counts as zero rolls for that row.
				this.rollCounts[i] = Integer.valueOf(this.rollInputs[i].getText());
			}
			else this.rollCounts[i] = 0;
			this.enteredTotal = this.enteredTotal + this.rollCounts[i];   //計算最新輸入狀況
		}
		this.summaryLabels[3].setText(this.enteredTotal+"");   //已輸入捲數
		this.summaryLabels[4].setText("差異捲數 "+(this.totalRolls-this.enteredTotal));
		
		//計算號碼清單        
		if(this.enteredTotal <= this.totalRolls) {   //輸入的卷數未超過要輸入的卷數時       
			// Ranges are recomputed only while the entered total does not exceed the original;
			// above it the range labels keep their last values.
			this.ranges = this.computeInvoiceRanges();  //重新運算
			for(int i=0; i<this.rangeLabels.length; i++){
				this.rangeLabels[i].setText(this.ranges[i]);  
			}
			if(this.enteredTotal == this.totalRolls) status=true;
		}
		// e.g. original 40: entering 40 enables saving, 39 or 41 disables it, and 0 against an
		// original of 0 stays disabled.
		if(this.enteredTotal != 0 && status) this.toolBars[2].setEnabled(true);
		else this.toolBars[2].setEnabled(false);
		return status;
	}
	 //-----------------------------------------------------
	 //端點特性 : 由 date取得 start與 end號碼
	 //入力參數: 由主Session inv_range_e取得最新起訖號碼
	 //-----------------------------------------------------------------
	    
	private static String[] loadRangeBounds(String assignCode, String assignTime) {
		// Returns {start, end}; either stays empty when there is no connection, no matching row or
		// no 10-character value.
		String []sNumbers = {"",""};
		Connection conn;
		if((conn=Bootstrap.getMainConnection()) == null) return sNumbers;     //無法取得主Session
		//起始結束號碼
	    String day = DataUtil.padInt(Integer.valueOf(assignCode.substring(0,4))-1911, 3);  //轉換為三位民國年
	    day = day+assignCode.substring(4);  //民國年_月_日
		String sql = "select * from inv_range_e where inv_date=?"+
				" and active_time=? order by inv_start";
	
		String inv_start, inv_end;
	    PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, day);
			stmt.setString(2, assignTime);
			ResultSet rs = stmt.executeQuery();
			while(rs.next()) {
				inv_start = rs.getString("inv_start");
				inv_end = rs.getString("inv_end");
				// Rows are ordered by inv_start, so the first 10-character start is kept; the end
				// is overwritten by each later 10-character end.
				if(sNumbers[0].length() == 0 && inv_start.length() == 10) sNumbers[0] = inv_start; 
				if(inv_end.length()==10) sNumbers[1] = inv_end;       //最後一筆為最後號碼
			}
			rs.close();
		} catch(Exception e) {System.err.println("pInvoice_edit.inv_range_e_inv :"+e);
		}finally{
			try{stmt.close();}catch(Exception ex){}
		}  
		// A failed query is printed and whatever was read before the failure is returned.
		return sNumbers;
    }
	/**
	 * 取得指定的日期別資料與時間別資料進行分配配號
	 * @param assignCode
	 * @param assignTime
	 * @return
	 */
	final int[] loadRollCounts(String assignCode, String assignTime) {
		// Twelve counts indexed like the row widgets; all zero when there is no connection or no
		// rows.
		int []cnt = new int [12];
		for(int i=0; i<12; i++) cnt[i] = 0;   //歸零
		Connection conn;
		if((conn=Bootstrap.getMainConnection()) == null) return cnt;
		String day = DataUtil.padInt(Integer.valueOf(assignCode.substring(0,4))-1911, 3);  //轉換為三位民國年
	    day = day+assignCode.substring(4);  //民國年_月_日
		String sql = "select * from inv_range_e where inv_date=? "+
			" and active_time=? order by island,panel";  
		String island, panel;
		int needRollno;
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, day);
			stmt.setString(2, assignTime);
			ResultSet rs = stmt.executeQuery();
			while(rs.next()) {
				island = rs.getString("island");      //島別代碼
				panel = rs.getString("panel");		  //面號
				needRollno = rs.getInt("need_rollno");   //需要份數
				//由島別代碼與面別比對,取得所屬欄位
				for(int n=0; n<this.islandCodes.length; n++) {
					if(!this.islandCodes[n].equals(island)) continue;
					if(!this.panelCodes[n].equals(panel)) continue;
					cnt[n] = cnt[n] + needRollno;
					break;
				}	
			}
			rs.close();
		} catch(Exception e) {System.err.println("pInvoice_edit.inv_range_e_roll :"+e);
		}finally{
			try{stmt.close();}catch(Exception ex){}
		}  		
		return cnt;
	}
	/**
	 * 依各島面捲數,在整併起訖號碼內依序找出不重疊的號碼區間
	 * @return 各島面號碼區間 
	 */
	private String []computeInvoiceRanges() {
		ColumnIndexes fs3 = Bootstrap.fileStore;
		// Numbers per roll; each range is a whole number of rolls and starts on a multiple of this
		// step.
		int step = fs3.queryLimit; //配號單位數
	    int rollCount, offset, firstNo;
	    String prefix="", firstNumber2="", secondNumber2="";
	    String first="", second="";
	    boolean good = false;
	    String []ranges = new String[12]; 		
		for(int i=0;i<12;i++) ranges[i] = "";
		
		try {
			// Holds every [start, end] already given out, so rows are served in row order and each
			// takes the first free slot.
			Vector v = new Vector();
			for(int i=0; i<this.rollCounts.length; i++) {
				// Rows are skipped while their labels are missing or empty, and rows with no rolls
				// get no range.
				if(this.islandLabels[i] == null || this.islandLabels[i].getText().length() == 0) continue;
				rollCount = this.rollCounts[i];
			    if(rollCount<=0) continue;
			    // When startNo or endNo is empty, the substring throws, the catch below ends the
			    // loop, and that row and every later row stay empty.
			    prefix = this.startNo.substring(0, 2);
			    firstNumber2 = this.startNo.substring(2);
			    secondNumber2 = this.endNo.substring(2);
			    firstNo = Integer.valueOf(firstNumber2);
			    int endNo2 = Integer.valueOf(secondNumber2);
			    // Rounds the start up to a step multiple: e.g. step 50 and start 1234 give 1234 %
			    // 50 = 34, so the search starts at 1250.
			    if(firstNo % step != 0) {   //如果起始號碼不是step的倍數
			    	firstNo += step - firstNo % step;   //將起始號碼規則化
			    }
			    for(offset=firstNo; offset<endNo2; offset+=step) {
			        // A range spans step * rollCount numbers: e.g. offset 1250, step 50 and 3
			        // rolls give 1250 to 1399, rejected if 1399 passes the end number.
			        if(offset + step * rollCount - 1 > endNo2) break;  //如超過最終號碼則結束                         
			        first = prefix+DataUtil.padInt(offset,8); //起始號碼
			        second = prefix+DataUtil.padInt(offset+step*rollCount-1,8);
			        good = true; //假設可用
			        for(int n=0; n<v.size(); n++){
			        	String []array = (String [])v.get(n); 
				        // Lexical comparison follows numeric order because every value shares the
				        // prefix and 8-digit padding. e.g. if the first row claimed 1250-1349, the
				        // second row's offsets 1250 and 1300 fall inside it, so it starts at 1350.
				        if(first.compareTo(array[0])>=0 && first.compareTo(array[1])<=0) {
				            good=false;   //不可用
				            break;
				        }
			        }
			        if(good) {
			        	String [] range = new String[2];
			        	range[0] = first;
			        	range[1] = second;
			        	v.addElement(range);
			        	ranges[i] = first+"-"+second;	
			            break;
			        }
			    }
			}//for	
		} catch(Exception e) {System.err.println("pInvoice_edit.inv_range_e_detl :"+e);
		}
		// Rows with no rolls, no fitting slot or a failed computation keep an empty string.
		return ranges;
	}
	/**
	 * 發票號碼配號後存檔
	 * @param assignCode	經辦配號日期(date)
	 * @param assignTime	執行配號時間(time)
	 */
	final boolean saveRanges(String assignCode, String assignTime){
		Connection conn;
		if((conn=Bootstrap.getMainConnection()) == null) return false;     //無法取得主Session,無法進行存檔	
		boolean status = false;
		int step = Bootstrap.fileStore.queryLimit, first2No;
		String first2="",second2="",prefix="";
		// Same ROC date conversion as the loaders, e.g. "20131113" becomes "1021113".
		String day = DataUtil.padInt(Integer.valueOf(assignCode.substring(0,4))-1911, 3)+assignCode.substring(4);  //民國年_月_日
		String apuser = "Z0000100";	//行政人員編號
		String sql = "delete from inv_range_e where inv_date=? and active_time=?";
		PreparedStatement stmt = null;
		boolean autoCommit = true;
		 try{
			 // The previous auto-commit mode is saved so the finally block can restore it.
			 autoCommit = conn.getAutoCommit();
			 conn.setAutoCommit(false);  //開始傳輸
			 stmt = conn.prepareStatement(sql);
			 stmt.setString(1, day);
			 stmt.setString(2, assignTime);
			 stmt.executeUpdate() ;
			 stmt.close();
			 // Removes all summary rows for this date and time, then the detail rows for the same
			 // date whose start lies between startNo and endNo by string comparison.
			 sql =  "delete from inv_range_e_detl where inv_date=?"+
					" and inv_start>=? and inv_start<=?";
			 stmt = conn.prepareStatement(sql);
			 stmt.setString(1, day);
			 stmt.setString(2, this.startNo);
			 stmt.setString(3, this.endNo);
			 stmt.executeUpdate() ;
			 //inv_range_e : 日期,島別,面號,起訖號碼,需要份數
			 sql    = "insert into inv_range_e (inv_date,island,panel,inv_start,inv_end,"+       //0-4
			 "need_rollno,active_fg,active_time,get_rollno,add_user)"+               //5-9
			 " values (?,?,?,?,?,?,?,?,?,?)";
			 String sql2   = "insert into inv_range_e_detl (inv_date,island,panel,inv_start,inv_end,"+   //0-4
			 "roll_no,status) values (?,?,?,?,?,?,?)";
			 PreparedStatement pstmt1 = conn.prepareStatement(sql);    //配置
			 PreparedStatement pstmt2 = conn.prepareStatement(sql2);   //詳細
			// Uses the ranges from the last checkTotals call, not the input text.
			for(int i=0; i<this.rollCounts.length; i++){
				if(this.islandLabels[i].getText().length() == 0) continue;   //為未配發號碼欄
				int needRolls = this.rollCounts[i];
				if(needRolls <= 0) continue;  //該島面無需要配號
				String [] startEnd = this.ranges[i].split("-");  //分割出起始號碼與結束號碼
				// A row with no range has an empty string, which splits into one part and is
				// skipped here.
				if(startEnd.length != 2) continue;  //無法分割
				if(startEnd[0].length() != 10 || startEnd[1].length() != 10) continue; //號長度不足
				String island = this.islandCodes[i];
				String panel = this.panelCodes[i];
				String start = startEnd[0];
				String end = startEnd[1];
				//inv_range_e
				pstmt1.setString(1, day);
				pstmt1.setString(2, island);
				pstmt1.setString(3, panel);
				pstmt1.setString(4, start);
				pstmt1.setString(5, end);
				pstmt1.setInt(6, needRolls);
				pstmt1.setInt(7, 1);
				// After replacing slashes with dashes, assignTime must read as yyyy-mm-dd
				// hh:mm:ss, otherwise Timestamp.valueOf throws, nothing is committed, and the
				// finally block rolls back.
				pstmt1.setTimestamp(8, Timestamp.valueOf(assignTime.replace("/","-")));
				pstmt1.setInt(9, 1);
				pstmt1.setString(10, apuser);
				pstmt1.addBatch();  //加入批次
				//inv_range_e_detl
				prefix = start.substring(0, 2);  //英文號碼部分
				first2No = Integer.valueOf(start.substring(2)); //號碼數字部分
				
				// One detail row per roll, each step numbers long: e.g. start AB00001250, step 50,
				// roll 2 gives AB00001300 to AB00001349.
				for(int n=1; n<=needRolls; n++) {	
					first2 = prefix+DataUtil.padInt(first2No+step*(n-1),8); //最新起始號碼
					second2 = prefix+DataUtil.padInt(first2No+step*(n-1)+(step-1),8); //結束號碼=第一號碼+step-1				
					pstmt2.setString(1, day);
					pstmt2.setString(2, island);
					pstmt2.setString(3, panel);
					pstmt2.setString(4, first2);
					pstmt2.setString(5, second2);
					pstmt2.setInt(6, n);  //第幾卷
					pstmt2.setInt(7, 0);  //有效
					pstmt2.addBatch();  //加入批次					
				}
			}//for
			try {
				// Auto-commit is off on the main connection, so the deletes and both batches
				// are committed together.
				pstmt1.executeBatch();
				pstmt2.executeBatch();
				conn.commit();  //結束
				pstmt1.close();
				pstmt2.close();
				status = true;
			}catch(Exception e){
				System.err.println("pInvoice_edit.pInvoice_save 1 :"+e); 
			}
		}catch(Exception e){
			System.err.println("pInvoice_edit.pInvoice_save 2 :"+e); 
		}finally{
			try{stmt.close();}catch(Exception ex){}
			// Rollback runs on any failure, including failures before the batches, and the saved
			// auto-commit mode is restored afterwards.
			if(!status) DbUtil.rollback(conn);
			try{conn.setAutoCommit(autoCommit);}catch(Exception ex){}
		}
		return status;
	}
}
