/*
 * Shows an editable table of m_salary_shift rows for one station whose shift code starts with a
 * given prefix, joined with employee names, and writes hour and mark edits back. The constructor
 * does everything: loadRows runs a progress shell with its own event loop, then the main shell is
 * built, reloadTable fills it, and a second loop blocks until the window closes. The table, rows,
 * topRow, visibleRowCount and greenColumns fields are shared with the listener classes.
 */
package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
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
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.graphics.SwtImageBuffer;

public final class ShiftEntryWindow extends Thread implements Runnable {
  Shell shell;
  Display display;
  private Cursor cursor;
  SwtImageBuffer lock = new SwtImageBuffer();
  private Group group; 
  Table table;
  /**
   * Each element is a String[] ordered shift, id, name, hours, mark, matching the table columns;
   * table item i shows element i.
   */
  Vector rows;
  Connection conn;
  /**
   * visibleRowCount is set by fitColumns and caps how many items one SetData event fills; topRow
   * is the row last clicked for editing and is restored by reloadTable.
   */
  int visibleRowCount=20, topRow=0;
  private String tableName; // m_salary_shift 
  String greenColumns = "@3@4@"; // editable columns, shown in green
  String stationId="";
  
  public ShiftEntryWindow(Shell parent, String stationId, String abc_mark) {
    super();
    // A prefix shorter than 7 characters returns before any query or widget is made, so shell
    // stays null and this constructor does not re-enable parent.
    if(abc_mark.length()<7) return; //輸入的碼太短
    this.stationId = stationId;
    conn = Bootstrap.getArchiveConnection();
    tableName = "m_salary_shift";
    // loadRows returns only after its progress shell closes, so rows are in place before the table
    // exists.
    rows = loadRows(abc_mark);
    try {
      final int w=588, h=728;
      display = Display.getDefault();
      shell = new Shell(parent, SWT.CLOSE|SWT.MIN|SWT.MAX|SWT.BORDER);
      cursor = new Cursor(display, SWT.CURSOR_HAND);
      final Monitor[] monitor = display.getMonitors();
      shell.setLayout(new GridLayout(1, false));
      shell.setSize(w, h);
      // Centers on the first monitor, and Math.max keeps the corner on screen when the monitor is
      // smaller; for example, a width of 1920 gives an x offset of (1920-588)/2 = 666.
      shell.setBounds(
        monitor[0].getBounds().x + Math.max(0, (monitor[0].getBounds().width-w)/2), 
        monitor[0].getBounds().y + Math.max(0, (monitor[0].getBounds().height-h)/2), w , h);
      shell.setBackground(new Color(display, new RGB(255, 128, 64)));
      shell.setText("上班時數登錄 "+abc_mark);
      Composite composite1 = new Composite(shell, SWT.NONE);
        composite1.setLayout(new FillLayout(SWT.HORIZONTAL));
        composite1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        GridLayout grid_layout = new GridLayout(); 
        grid_layout.numColumns = 1;
        composite1.setLayout(grid_layout);
          group = new Group(composite1, SWT.NONE);
          group.setLayout(new GridLayout(1, false));
          group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));          
          group.setText("");
          table = new Table(group, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.SINGLE); 
          GridData gd = new GridData(GridData.FILL_BOTH);
          table.setLayoutData(gd);
          table.setBackground(new Color(display, new RGB(255,255,208)));
          table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));          
          final String[] columns = {"班別","身份證號","姓名","上班時數","註記"};
          TableColumn[] column = new TableColumn[columns.length];
          for(int ii=0;ii<columns.length;ii++) { 
            column[ii] = new TableColumn(table, (ii==3)?SWT.RIGHT:SWT.LEFT);
            column[ii].setResizable(true);
            column[ii].setText(columns[ii]);
            column[ii].setWidth(117);
          }
          table.setFont(Bootstrap.userSession.getFont(12));
          table.setHeaderVisible(true);
          table.setLinesVisible(true);
          table.addListener(SWT.SetData, new TableScrollListener2(this)); // 資料填滿表格
          table.addListener(SWT.MouseDown, new TableCellClickListener2(this));
          table.addListener(SWT.MeasureItem, new RowHeightListener4(this));
        final String[] TOOL_ITEMS = {"整理","上頁","下頁","最前端","最末端", "離開"};
        final Image[] toolImg = {
          Bootstrap.displayState.imageByName("Reflush"), Bootstrap.displayState.imageByName("Page_up"),
          Bootstrap.displayState.imageByName("Page_down"), Bootstrap.displayState.imageByName("Page_top"), 
          Bootstrap.displayState.imageByName("Page_bott"), Bootstrap.displayState.imageByName("Quit")
        };
        final Composite composite2 = new Composite(shell, SWT.NONE);
        composite2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        composite2.setLayout(new GridLayout(6, true));
        composite2.addPaintListener(new ShellGradientPainter(this));
        final ToolBar[] toolBar = new ToolBar[TOOL_ITEMS.length];
        for(int ii=0; ii<toolBar.length; ++ii) {
          toolBar[ii] = new ToolBar(composite2, SWT.FLAT);
          toolBar[ii].setLayoutData(
            new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
          toolBar[ii].setFont(Bootstrap.userSession.getFont(12));
          toolBar[ii].setBackground(new Color(display, new RGB(255,128,0)));
          toolBar[ii].setCursor(cursor);
          /* 設定要顯示的文字及圖片 */
          final ToolItem item = new ToolItem(toolBar[ii], SWT.PUSH);
          item.setText(TOOL_ITEMS[ii]);
          item.setImage(toolImg[ii]);
          item.addSelectionListener(new NavigationSelectionListener(this, toolBar, TOOL_ITEMS, item));
        }
        shell.addListener(SWT.Traverse, new EventDetailFilter(this));
        shell.open();
        reloadTable();
        // Blocks the constructor until the shell is disposed, so whoever creates this object
        // regains control only after the window closes.
        while(!shell.isDisposed()) {
          if(!display.readAndDispatch()) {
            display.sleep();
          }
        }   
    } catch (Exception e) {
      System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
    }
    parent.setEnabled(true);
  }
  
  final void fitColumns(Table table) {
    for(TableColumn column: table.getColumns()) {
      column.pack();
    }
    visibleRowCount = (table.getBounds().height - table.getHeaderHeight() 
      + table.getItemHeight() - 1) / 
      (table.getItemHeight()+table.getGridLineWidth());
  }
  
  private void reloadTable() {
    table.removeAll();
    // Redraw is suspended while items are added and resumed once they all exist, so the table
    // repaints once instead of once per item.
    table.setRedraw(false);
    TableItem tableItem;
    for(int ii=0;ii<rows.size();ii++) {
      tableItem = new TableItem(table, SWT.NONE);
      tableItem.setText((String[])rows.get(ii));
      for(int jj=0;jj<table.getColumnCount();jj++) {
        if(greenColumns.length() == 0 || greenColumns.length()>0 && greenColumns.contains("@"+jj+"@")) {
          tableItem.setBackground(jj, new Color(display, new RGB(187, 255, 187)));
        }
      }
    }
    table.setRedraw(true);
    // Scrolls back to and selects the row last opened for editing, so a reload keeps the user's
    // place.
    table.setTopIndex(topRow);
    table.setSelection(topRow);
    fitColumns(table);
    group.setText("總筆數 "+table.getItemCount());
  }
    
  /**
   * Shows a progress shell centered on the first monitor, starts ShiftUpdateThread with it and
   * runs an event loop until that shell is disposed.
   */
  private Vector loadRows(String abc_mark) {
    // The field is reset here and returned as it stands when the loop ends, so any vector stored
    // into rows in the meantime is what the constructor receives.
    rows = new Vector();
    try {
      Display display = Display.getDefault();
      final Shell shell = new Shell(SWT.BORDER);
      final Monitor[] monitor = display.getMonitors();
      final int w=500,h=60;
      shell.setSize(w, h);
      shell.setBounds(
        monitor[0].getBounds().x + Math.max(0, (monitor[0].getBounds().width-w)/2), 
        monitor[0].getBounds().y + Math.max(0, (monitor[0].getBounds().height-h)/2), w , h);
      shell.setBackground(new Color(this.display, new RGB(64, 128, 128)));
      shell.addPaintListener(new BorderPainter2(this, shell, display));
      final ProgressBar progressBar = new ProgressBar(shell, SWT.HORIZONTAL);
      progressBar.setMinimum(0);
      progressBar.setMaximum(100);
      progressBar.setSelection(0);
      progressBar.setBounds(6, 6, w-12, h-12);
      progressBar.addPaintListener(new ProgressTextPainter2(this, progressBar, display));
      Thread thread = new ShiftUpdateThread(this, display, progressBar, shell, abc_mark);
      thread.start();
      shell.setActive();
      shell.open();
      while(!shell.isDisposed()){
        if(!display.readAndDispatch()) {
          display.sleep();
        }
      }
    } catch (Exception e) {
      
    }
    // Exceptions above are ignored, and rows is returned in whatever state it has.
    return rows;
  }

  /**
   * Counts the matching rows, then reads them in shift and id order, advancing bar as rows arrive;
   * on an error it logs and returns the rows read so far.
   */
  final Vector queryShifts(String abc_mark, ProgressBar bar) {
    Vector rows = new Vector();
    PreparedStatement s = null;
    try {
      int abc_mark_len = abc_mark.length();
      // Both queries share this filter: the first abc_mark.length() characters of shift must equal
      // abc_mark, so prefix ABC1234 matches shift ABC1234X. Station and prefix are bound
      // parameters.
      String criteria = " where "+tableName+".station_id=? and substr(shift,1,"+abc_mark_len+")=?";
      s = conn.prepareStatement("SELECT count(*) FROM "+tableName+criteria);
      s.setString(1, stationId);
      s.setString(2, abc_mark);
      int n=0;
      ResultSet rs = s.executeQuery();
      if(rs.next()) n = rs.getInt(1);
      rs.close();
      s.close();
      
      int idx=0;
      // The read loop takes result positions 1 to 5 as shift, id, hour, mark and name, following
      // the order of the names passed to these helpers.
      String joinClause = DbUtil.buildJoinClauses(tableName, new String[]{"station_id","id"}, "m_employee_l", new String[]{"station_id","id"});
                          
      String t1_cols = DbUtil.buildColumnLists(tableName, new String[]{"shift","id","hour","mark"}); 
      String t2_cols = DbUtil.buildColumnList("m_employee_l", "name");
      String selectColumns = t1_cols+","+t2_cols; 
      s = conn.prepareStatement("select "+selectColumns+" from "+tableName+joinClause+" "+criteria+" order by shift,"+tableName+".id");
      s.setString(1, stationId);
      s.setString(2, abc_mark);
      rs = s.executeQuery();
      String shift, id, hour_mark, tmp;
      double hour;
      while(rs.next()){
        if(n>0){ //監視進度
          // Integer math, with idx counted from 0: with n = 40 the tenth row gives 20+80*9/40 =
          // 38. When n is 0 the bar is left alone.
          bar.setSelection(20+80*idx++/n);
        }
        shift = rs.getString(1);
        id = rs.getString(2);
        hour = DataUtil.roundTo(rs.getDouble(3),1);
        hour_mark = rs.getString(4);
        tmp = rs.getString(5);
        
        // The name from position 5 is placed third to match the table's column order.
        rows.addElement(new String[] {
          shift,
          id,
          tmp, 
          String.valueOf(hour),
          hour_mark
        });
      }
      rs.close();
    } catch (Exception e) {
      System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
    } finally {
      try { s.close(); } catch(Exception e1) { 
        
      }
    }
    return rows;
  }
  
  /**
   * Writes the hour and mark of the given table row to the m_salary_shift record with the same
   * station, shift and id. Returns true only after the update commits; on any exception it logs,
   * calls DbUtil.rollback and returns false.
   */
  final boolean saveRow(int row) {
    boolean success = false;
    Statement s = null; 
    try {
      s = conn.createStatement();
      PreparedStatement ps = conn.prepareStatement(
        "update "+tableName+
        " set hour=?,"+
        "mark=? "+
        "where station_id=? and shift=? and id=?"
      );
      String shift,id,hour,mark;
      // Values come from the table items, so callers must put edits into the cell text before
      // calling.
      shift = table.getItems()[row].getText(0); //班別
      id = table.getItems()[row].getText(1);
      hour = table.getItems()[row].getText(3);
      mark = table.getItems()[row].getText(4);
      // An empty hours cell stores 0; text that Double.valueOf cannot parse, such as 7,5, throws
      // and makes the method return false.
      ps.setDouble(1, hour.length()==0?0d:DataUtil.roundTo(Double.valueOf(hour),1));
      ps.setString(2, mark);
      
      ps.setString(3, stationId);
      ps.setString(4, shift);
      ps.setString(5, id);
      ps.addBatch();
      // If executeBatch throws, the catch rolls back and turns auto-commit back on.
      conn.setAutoCommit(false);
      ps.executeBatch();
      // Under JDBC, switching auto-commit back on commits the open transaction, which makes the
      // batched update permanent.
      conn.setAutoCommit(true);
      ps.close();
      success = true;
    } catch (Exception e) {
      System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
      DbUtil.rollback(conn);
    } finally {
      try { s.close(); } catch(Exception e1) { 
        
      }
    }
    return success;
  }

}
