package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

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
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.graphics.SwtImageBuffer;

public final class SalesWindow extends Thread implements Runnable 
{
    Shell shell;
    Display display;
    private Cursor cursor;
    SwtImageBuffer rangeSettings;
    private Group group;
    Table table;
    Vector rows;
    Vector columns;
    private Connection conn;
    int rowsPerPage; 
    Vector sortKeys;
    private String updateSql;
    String whereClause;
    int dir;
    int selectedIndex;
    String tableName;
    private String encoding;

    public SalesWindow(Shell arg1, String arg2, Connection arg3, String arg4)
    {
        rangeSettings = new SwtImageBuffer();
        rowsPerPage = 20;    
        sortKeys = new Vector();
        whereClause = "";
        dir = 128;
        selectedIndex = 0;
        this.conn = arg3;
        this.tableName = arg4;
        this.encoding = DbUtil.getServerEncoding(this.conn);
        this.columns = DbUtil.getColumnDefinitions(this.conn, this.tableName, new String[]{
                "\u73ed\u5225#shift", "\u5cf6\u5225(i)#island", "\u65e5\u671f\u6642\u9593#date_time", "\u5e8f", "\u5546\u54c1\u7de8\u865f#prd_isd", "\u540d\u7A31", "\u6578\u91CF(I)", "\u55ae\u50f9(d)", "\u91D1\u984d(i)", "\u767C\u7968\u865F\u78BC", "\u8A3B\u8A18", "\u4F5C\u5EE2(i)#d_prd_isd_void"});
        for(int i = 0; i < this.columns.size(); ++i) {
            if(((String[])this.columns.get(i))[7].length() <= 0) {
                    continue;
            }
            String[] ss = new String[((String[])this.columns.get(i)).length + 3];
            for(int j = 0; j < ((String[])this.columns.get(i)).length; ++j) {
                    ss[j] = ((String[])this.columns.get(i))[j];
            }

            ss[((String[])this.columns.get(i)).length] = String.valueOf(String.valueOf(i));
            ss[((String[])this.columns.get(i)).length + 1] = "";
            ss[((String[])this.columns.get(i)).length + 2] = "";
            this.sortKeys.addElement(ss);
        }

        this.updateSql = DbUtil.buildUpdateSqlPlain(this.conn, this.tableName);
        Vector vector0 = new Vector();
        for(int j = 0; j < this.sortKeys.size(); ++j) {
            vector0.addElement(new String[]{((String[])this.sortKeys.get(j))[8], ((String[])this.sortKeys.get(j))[0]});
        }

        vector0.addElement(new String[]{"4", ""});


        Bootstrap.queryResults.clearLabels();
        Bootstrap.queryResults.clearRows();
        SystemSettings  settings = Bootstrap.settings;
        String cxlf = DataUtil.getDateOffset((settings.stationCode.equals("HHB27")?-2:-10));	    
        String cxr1 = DataUtil.getDateOffset(0);
        String s = String.valueOf(DataUtil.toRocDate(cxlf)) + "_1";
        String s1 = String.valueOf(DataUtil.toRocDate(cxr1)) + "_6";

        Bootstrap.queryResults.addRow(new String[]{"Y", s, s1});

        Bootstrap.queryResults.addRow(new String[]{"N", "", ""});
        Bootstrap.queryResults.addRow(new String[]{"N", "", ""});
        Bootstrap.queryResults.addRow(new String[]{"N", "", ""});
        Bootstrap.queryResults.addRow(new String[]{"N", "", ""});
        QueryState querystate = Bootstrap.queryResults;
        Vector vector1 = querystate.rows;
        String s2 = "";
        for(int l = 0; l < vector1.size(); ++l) {
            if(((String[])vector1.get(l))[0].equals("Y")) {
                int k = Integer.valueOf(((String[])vector0.get(l))[0]);
                String s3 = ((String[])this.columns.get(k))[1];
                s2 = String.valueOf(String.valueOf(s2)) + "(" + s3 + ">=" + "\'" + ((String[])vector1.get(l))[1] + "\'" + " and " + s3 + "<=" + "\'" + ((String[])vector1.get(l))[2] + "\'" + ") and ";
            }
        }

        this.whereClause = s2.length() >= 4?s2.substring(0, s2.length() - 4):"";
        this.rows = this.loadRows();
        try {
            this.display = Display.getDefault();
            this.shell = new Shell(arg1, 3264);
            this.cursor = new Cursor(this.display, 21);
            Monitor[] monitors = this.display.getMonitors();
            int width = monitors[0].getBounds().width;
            this.shell.setLayout(new GridLayout(1, false));
            this.shell.setSize(width, 728);
            int posX = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - width) / 2);
            int posY = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 728) / 2);
            this.shell.setBounds(posX, posY, width, 728);
            this.shell.setBackground(new Color(this.display, new RGB(255, 128, 64)));
            this.shell.setText(arg2);
            Composite composite0 = new Composite(this.shell, 0);
            composite0.setLayout(new FillLayout(256));
            composite0.setLayoutData(new GridData(4, 4, true, true, 1, 1));
            GridLayout gridlayout = new GridLayout();
            gridlayout.numColumns = 1;
            composite0.setLayout(gridlayout);
            this.group = new Group(composite0, 0);
            this.group.setLayout(new GridLayout(1, false));
            this.group.setLayoutData(new GridData(4, 4, true, true));
            this.group.setText("");
            this.table = new Table(this.group, 268503332);
            GridData gridDataLocal = new GridData(1808);
            this.table.setLayoutData(gridDataLocal);
            this.table.setBackground(new Color(this.display, new RGB(255, 255, 208)));
            this.table.setForeground(this.display.getSystemColor(2));
            TableColumn[] colArray = new TableColumn[this.columns.size()];
            for(int m = 0; m < colArray.length; ++m) {
                int i1 = m;
                colArray[m] = new TableColumn(this.table, (!((String[])this.columns.get(m))[3].startsWith("int") && !((String[])this.columns.get(m))[3].startsWith("num")?16384:131072));
                colArray[m].setResizable(true);
                colArray[m].setText(((String[])this.columns.get(m))[2]);
                colArray[m].setWidth(width / colArray.length);
                colArray[m].setToolTipText(String.valueOf(String.valueOf(this.dir == 128?"\u9806\u5411":"\u9006\u5411")) + "\u6392\u5E8F");
                SortHandler3 sortLstn = new SortHandler3(this , i1);
                colArray[m].addListener(13, sortLstn);
            }

        this.table.setSortColumn(colArray[0]);
        this.table.setSortDirection(128);
        this.table.setFont(Bootstrap.userSession.getFont(11));
        this.table.setHeaderVisible(true);
        this.table.setLinesVisible(true);
        this.table.addListener(36, new ItemPopulateListener(this));
        this.table.addListener(3, new CellClickListener11(this));
        this.table.addListener(41, new RowHeightListener33(this));
        if(vector0.size() > 0) {
            Button requestBtn = new Button(this.group, 18440);
            GridData btnGridData = new GridData(16777216, 16777216, true, false, 1, 1);
            requestBtn.setLayoutData(btnGridData);
            requestBtn.setFont(Bootstrap.userSession.getFont(10));
            requestBtn.setImage(Bootstrap.displayState.imageByName("Range"));
            requestBtn.setText("\u986F\u793A\u7BC4\u570D\u8A2D\u5B9A");
            requestBtn.setCursor(this.cursor);
            requestBtn.addSelectionListener(new FilterSelectionListener6(this, vector0));
        }
            String[] btnNames = new String[]{
                    "\u6574\u7406", "\u4E0A\u9801", "\u4E0B\u9801", "\u6700\u524D\u7AEF", "\u6700\u672B\u7AEF", "\u65B0\u589E", "\u522A\u9664", "\u8F49\u6A94", "\u96E2\u958B"};
            Image[] imgArray = new Image[]{
                    Bootstrap.displayState.imageByName("Reflush"), Bootstrap.displayState.imageByName("Page_up"), Bootstrap.displayState.imageByName("Page_down"), Bootstrap.displayState.imageByName("Page_top"), Bootstrap.displayState.imageByName("Page_bott"), Bootstrap.displayState.imageByName("Plus"), Bootstrap.displayState.imageByName("Delete24"), Bootstrap.displayState.imageByName("Excel"), Bootstrap.displayState.imageByName("Quit")};
            Composite composite1 = new Composite(this.shell, 0);
            composite1.setLayoutData(new GridData(768));
            composite1.setLayout(new GridLayout(9, true));
            composite1.addPaintListener(new GradientPainter8(this));
            ToolBar[] toolbarArray = new ToolBar[9];
            for(int n = 0; n < 9; ++n) {
                toolbarArray[n] = new ToolBar(composite1, 8388608);
                toolbarArray[n].setLayoutData(new GridData(16777216, 128, true, true, 1, 1));
                toolbarArray[n].setFont(Bootstrap.userSession.getFont(12));
                toolbarArray[n].setBackground(new Color(this.display, new RGB(255, 128, 0)));
                toolbarArray[n].setCursor(this.cursor);
                ToolItem tLocal = new ToolItem(toolbarArray[n], 8);
                tLocal.setText(btnNames[n]);
                tLocal.setImage(imgArray[n]);
                tLocal.addSelectionListener(new ToolItemListener6(this, tLocal, arg2));
            }

            this.shell.addListener(31, new ShellResizeListener4(this));
            this.shell.open();
            this.selectedIndex = this.rows.size() > 0?-1 + this.rows.size():0;
            this.fillTable();
            while(true) {
                if(this.shell.isDisposed()) {
                    break;
                }

                if(this.display.readAndDispatch()) {
                    continue;
                }
                this.display.sleep();
            }
        }catch(Exception e){
            System.err.println(String.valueOf(String.valueOf(DbUtil.getClassName())) + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
        }
        arg1.setEnabled(true);
    }

    final void packColumns(Table arg0) {
        TableColumn[] colArray = arg0.getColumns();
        int i = 0;
        for(int j = colArray.length; i < j; ++i) {
            colArray[i].pack();
        }

        this.rowsPerPage = (arg0.getBounds().height - arg0.getHeaderHeight() + arg0.getItemHeight() - 1) / (arg0.getItemHeight() + arg0.getGridLineWidth());
    }

    final void fillTable() {
        this.table.removeAll();
        this.table.setRedraw(false);
        for(int i = 0; i < this.rows.size(); ++i) {
            TableItem ti = new TableItem(this.table, 0);
            ti.setText((String[])this.rows.get(i));
            if(!ti.getText(11).equals("0")) {
                ti.setForeground(new Color(this.display, new RGB(255, 0, 0)));
            }

            if(ti.getText(0).equals("\u5408\u8A08")) {
                ti.setForeground(new Color(this.display, new RGB(255, 0, 0)));
            }
        }

        this.table.setRedraw(true);
        this.table.setTopIndex(this.selectedIndex);
        this.table.setSelection(this.selectedIndex);
        this.packColumns(this.table);
        this.group.setText("總筆數 " + (-1 + this.rows.size()));
    }

    final Vector loadRows() {
        this.rows = new Vector();
        try {

            final Display comp0 = Display.getDefault();
            final Shell sleshell = new Shell(2048);
            Monitor[] monitors = comp0.getMonitors();
            sleshell.setSize(500, 60);
            sleshell.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2), monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 60) / 2), 500, 60);
            sleshell.setBackground(new Color(this.display, new RGB(64, 128, 128)));
            sleshell.addPaintListener(new ProgressPaintListener9(this, sleshell, comp0));
            ProgressBar progressbar = new ProgressBar(sleshell, 256);
            progressbar.setMinimum(0);
            progressbar.setMaximum(100);
            progressbar.setSelection(0);
            progressbar.setBounds(6, 6, 488, 48);
            progressbar.addPaintListener(new LoadProgressPainter2(this, progressbar, comp0));
            new LoadThread12(this, comp0, progressbar, sleshell).start();
            sleshell.setActive();
            sleshell.open();
            while(true) {
                if(sleshell.isDisposed()) {
                    break;
                }

                if(comp0.readAndDispatch()) {
                    continue;
                }
                comp0.sleep();
            }
        }catch(Exception e){
        }

        return this.rows;
    }

    final Vector queryRowsWithTotal(ProgressBar arg0) {
        Vector vector = new Vector();
        Statement stmt = null;
        try {
            stmt = this.conn.createStatement();
            String cxlf = this.whereClause.length() == 0?" ":new StringBuilder(" where ").append(this.whereClause).toString();
            int rc = 0;
            ResultSet rst = stmt.executeQuery("SELECT count(*) FROM " + this.tableName + cxlf);
            if(rst.next()) {
                rc = rst.getInt(1);
            }

            rst.close();
            int rc1 = 0;
            String cxr1 = " order by ";
            for(int i = 0; i < this.sortKeys.size(); ++i) {
                cxr1 = String.valueOf(String.valueOf(cxr1)) + ((String[])this.sortKeys.get(i))[1] + ",";
            }

            if(cxr1.endsWith(",")) {
                cxr1 = cxr1.substring(0, cxr1.length() - 1);
            }

            int n = 0;
            int m = 0;
            rst = stmt.executeQuery("select * from " + this.tableName + cxlf + cxr1);
            while(true) {
                if(!rst.next()) {
                    rst.close();
                    vector.addElement(new String[]{
                            "\u5408\u8A08", "", "", "", "", "", String.valueOf(n), "", String.valueOf(m), "", "", ""});
                    break;
                }
                if(rc > 0) {
                    ++rc1;
                    int l = rc1 * 100 / rc;
                    arg0.setSelection(l);
                }

                String[] ss = new String[this.columns.size()];
                for(int j = 0; j < this.columns.size(); ++j) {
                    int k = ((String[])this.columns.get(j))[5].length() > 0?Integer.valueOf(((String[])this.columns.get(j))[5]):0;
                    if(((String[])this.columns.get(j))[3].startsWith("numeric")) {
                        ss[j] = DataUtil.formatDecimal(rst.getDouble(j + 1), k);
                    } else {
                        ss[j] = DbUtil.getStringByIndex(rst, j + 1, this.encoding);
                    }

                    if(j == 6) {
                        n += Integer.valueOf(ss[j]).intValue();
                    } else if(j == 8) {
                        m += Integer.valueOf(ss[j]).intValue();
                    }
                }

                vector.addElement(ss);
            }
        }catch (Exception e) {
            System.err.println(String.valueOf(String.valueOf(DbUtil.getClassName())) + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
        } finally {
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }
        return vector;
    }

    final int saveRow(int selection) {
        int result = 0;
        Statement stmt = null;
        try {
            stmt = this.conn.createStatement();
            boolean flag2 = false;
            for(int i = 0; i < this.sortKeys.size(); ++i) {
                String[] ss = (String[])this.sortKeys.get(i);
                int j = Integer.valueOf(((String[])this.sortKeys.get(i))[8]);
                ss[10] = this.table.getItem(selection).getText(j);
                this.sortKeys.set(i, ss);
                if(!ss[9].equals(ss[10])) {
                    flag2 = true;
                }
            }

            boolean flag3 = false;
            if(flag2) {
                String cxc1 = " where ";
                for(int j = 0; j < this.sortKeys.size(); ++j) {
                    String[] arg0 = (String[])this.sortKeys.get(j);
                    cxc1 = String.valueOf(String.valueOf(cxc1)) + arg0[1] + "=?" + " and ";
                }

                if(cxc1.endsWith("and ")) {
                    cxc1 = cxc1.substring(0, cxc1.length() - 4);
                }

                PreparedStatement checkstmt = this.conn.prepareStatement("SELECT * FROM " + this.tableName + " " + cxc1);
                try {
                    for(int j = 0; j < this.sortKeys.size(); ++j) {
                        checkstmt.setString(j + 1, ((String[])this.sortKeys.get(j))[10]);
                    }

                    ResultSet rst = checkstmt.executeQuery();
                    flag3 = rst.next();
                    rst.close();
                } finally {
                    checkstmt.close();
                }
            }

            if(!flag3) {
                PreparedStatement prepstmt = this.conn.prepareStatement(this.updateSql);
                int m = 0;
                double d = 0.0;
                for(int l = 0; l < this.table.getColumnCount(); ++l) {
                    String cxc = this.table.getItems()[selection].getText(l);
                    String[] cxr = (String[])this.columns.get(l);
                    String cxr1 = cxr[3];
                    int k = Integer.valueOf(cxr[5]);
                    if(cxr1.startsWith("int") || cxr1.startsWith("smallint") || cxr1.startsWith("double")) {
                        cxc = cxc.length() == 0?"0":cxc;
                        prepstmt.setInt(l + 1, Integer.valueOf(cxc));
                    } else if(cxr1.startsWith("numeric")) {
                        cxc = cxc.length() == 0?"0":cxc;
                        prepstmt.setDouble(l + 1, DataUtil.roundTo(Double.valueOf(cxc), k));
                    } else {
                        prepstmt.setString(l + 1, cxc);
                    }

                    if(l == 6) {
                        m = cxc.length() == 0?0:Integer.valueOf(cxc).intValue();
                        continue;
                    }

                    if(l == 7) {
                        d = cxc.length() == 0?0.0:DataUtil.roundTo(Double.valueOf(cxc).doubleValue(), 5);
                        continue;
                    }

                    if(l == 8) {
                        int o = (int)DataUtil.multiplyRound(m, d, 0);
                        this.table.getItems()[selection].setText(l, String.valueOf(o));
                        prepstmt.setInt(l + 1, o);
                    }
                }

                for(int k = 0; k < this.sortKeys.size(); ++k) {
                    String s = ((String[])this.sortKeys.get(k))[3];
                    int i1 = Integer.valueOf(((String[])this.sortKeys.get(k))[5]);
                    if(s.startsWith("int")) {
                        prepstmt.setInt(k + this.table.getColumnCount() + 1, Integer.valueOf(((String[])this.sortKeys.get(k))[9]));
                    } else if(s.startsWith("numeric")) {
                        prepstmt.setDouble(k + this.table.getColumnCount() + 1, DataUtil.roundTo(Double.valueOf(((String[])this.sortKeys.get(k))[9]), i1));
                    } else {
                        prepstmt.setString(k + this.table.getColumnCount() + 1, ((String[])this.sortKeys.get(k))[9]);
                    }
                }

                prepstmt.addBatch();
                conn.setAutoCommit(false);
                prepstmt.executeBatch();
                conn.setAutoCommit(true);
                prepstmt.close();
                result = 1;
                String shift = this.table.getItem(selection).getText(0);
                String floor = this.table.getItem(selection).getText(4);
                if(shift.length() == 9 && floor.length() > 0) {
                    DbUtil.insertPrdCorrect(shift.substring(0, 3), floor);
                }
            }
        }catch(Exception e){
            result = -1;
            System.err.println(String.valueOf(String.valueOf(DbUtil.getClassName())) + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
            DbUtil.rollback(conn);
        } finally {
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }

        return result;
    }

    final boolean insertRecord(Vector arg0) {
        boolean flag = false;
        PreparedStatement stmt = null;
        try {
            ResultSet rst = null;
            String shift = (String)arg0.get(0);
            String dot = (String)arg0.get(1);
            String tran_time = (String)arg0.get(2);
            int seq = Integer.valueOf((String)arg0.get(3));
            String id = (String)arg0.get(4);
            String[] ss = lookupProduct(id, shift.substring(0, 3));
            String name = ss[0];
            double d = DataUtil.roundTo(Double.valueOf(ss[1]), 0);
            int price = (int)DataUtil.multiplyRound(1.0D, d, 0);
            String cxr = "SELECT * FROM " + this.tableName + " where shift=? and " + "dot" + "=? and " + "tran_time" + "=? and " + "seq" + "=?";
            stmt = this.conn.prepareStatement(cxr);
            stmt.setString(1, shift);
            stmt.setString(2, dot);
            stmt.setString(3, tran_time);
            stmt.setInt(4, seq);
            rst = stmt.executeQuery();
            boolean flag3 = rst.next();
            rst.close();
            if(!flag3) {
                String insertSql = "insert into " + this.tableName + " (" + "shift" + "," + "dot" + "," + "tran_time" + "," + "seq" + "," + "id" + "," + "name" + "," + "qty" + "," + "price" + "," + "amt" + ") values (?,?,?,?,?,?,?,?,?)";
                PreparedStatement prepstmt = this.conn.prepareStatement(insertSql);
                prepstmt.setString(1, shift);
                prepstmt.setString(2, dot);
                prepstmt.setString(3, tran_time);
                prepstmt.setInt(4, seq);
                prepstmt.setString(5, id);
                prepstmt.setString(6, name);
                prepstmt.setInt(7, 1);
                prepstmt.setDouble(8, d);
                prepstmt.setInt(9, price);
                prepstmt.addBatch();
                conn.setAutoCommit(false);
                prepstmt.executeBatch();
                conn.setAutoCommit(true);
                prepstmt.close();
                flag = true;
                if(shift.length() == 9 && id.length() > 0) {
                    DbUtil.insertPrdCorrect(shift.substring(0, 3), id);
                }
            }
        } catch (Exception e) {
            System.err.println(String.valueOf(String.valueOf(DbUtil.getClassName())) + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
            DbUtil.rollback(conn);
        } finally {
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }

        return flag;
    }

    final boolean deleteRecords(Vector arg0, Vector arg1) {
        boolean flag = false;
        try {
            String cxl = "delete from " + this.tableName + " where ";
            for(int i = 0; i < this.sortKeys.size(); ++i) {
                String[] ss = (String[])this.sortKeys.get(i);
                cxl = String.valueOf(String.valueOf(cxl)) + ss[1] + "=? and ";
            }

            if(cxl.endsWith("and ")) {
                cxl = cxl.substring(0, cxl.length() - 4);
            }

            PreparedStatement prepstmt = this.conn.prepareStatement(cxl);
            for(int i = 0; i < arg0.size(); ++i) {
                for(int j = 0; j < ((String[])arg0.get(i)).length; ++j) {
                    String s = ((String[])this.sortKeys.get(j))[3];
                    int k = Integer.valueOf(((String[])this.sortKeys.get(j))[5]);
                    if(s.startsWith("int")) {
                        prepstmt.setInt(j + 1, Integer.valueOf(((String[])arg0.get(i))[j]));
                    } else if(s.startsWith("numeric")) {
                        prepstmt.setDouble(j + 1, DataUtil.roundTo(Double.valueOf(((String[])arg0.get(i))[j]), k));
                    } else {
                        prepstmt.setString(j + 1, ((String[])arg0.get(i))[j]);
                    }
                }

                prepstmt.addBatch();
            }

            conn.setAutoCommit(false);
            prepstmt.executeBatch();
            conn.setAutoCommit(true);
            prepstmt.close();
            flag = true;

            for(int i = 0; i < arg1.size(); ++i) {
                DbUtil.insertPrdCorrect(((String[])arg1.get(i))[0], ((String[])arg1.get(i))[1]);
            }
        } catch (Exception e) {
            System.err.println(String.valueOf(String.valueOf(DbUtil.getClassName())) + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
            DbUtil.rollback(conn);
        }

        return flag;
    }

    static String[] lookupProduct(String id, String tcls) {
        String name = "";
        String price = "";
        PreparedStatement stmt = null;

        try {
            String s = "d_prd_" + tcls;
            if(DbUtil.tableExists(Bootstrap.getReportConnection(), s)) {
                stmt = Bootstrap.getReportConnection().prepareStatement("SELECT * FROM " + s + " where " + "id" + "=?" + " and (" + "class" + "=\'104\')");
                stmt.setString(1, id);
                ResultSet rst = stmt.executeQuery();
                if(rst.next()) {
                    name = rst.getString("name");
                    price = String.valueOf(rst.getInt("price"));
                }

                rst.close();
            }
        } catch (Exception e) {
            System.err.println(String.valueOf(String.valueOf(DbUtil.getClassName())) + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
        } finally {
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }

        return new String[]{name, price};
    }
}
