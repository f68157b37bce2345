/*
 * Shows one database table's rows in an SWT window and writes row edits, inserts and deletes back
 * through JDBC. Column metadata from DbUtil drives every step: headers and alignment, how
 * queryRows formats each value, and how saveRow and deleteRecords bind parameters. Columns whose
 * slot 7 is non-empty act as keys; they order the query and identify rows for the range filter,
 * updates and deletes. The constructor loads rows behind a progress popup, builds the widgets,
 * copies rows into the table with refreshTable, and then runs its own event loop. Each successful
 * write calls DbUtil.insertPrdCorrect after the commit, passing the first three characters of the
 * shift and the product id.
 */
package app.report;

import app.graphics.SwtImageBuffer;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.Vector;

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
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Extends Thread, but the constructor shown here builds, fills and runs the window on the calling
 * thread, and it returns only after the shell has been disposed.
 */
public final class ShiftTableWindow extends Thread
	implements Runnable
{

    /**
     * The order matters: the metadata and key columns must exist before updateSql and loadRows use
     * them, and rows are loaded before any widget is created. The connection must already be open.
     */
    public ShiftTableWindow(Shell parentShell, String tableTitle, Connection connection, String sourceTable)
    {
        rangeModel = new SwtImageBuffer();
        rowsPerPage = 20;
        keyColumns = new Vector();
        whereClause = "";
        // 128 is the value of SWT.UP, so the initial sort direction is ascending.
        dir = 128;
        selectedRow = 0;
        conn = connection;
        tableName = sourceTable;
        // Used only by queryRows, for columns that are neither numeric nor date or timestamp.
        encoding = DbUtil.getServerEncoding(conn);
        // Slots read from each definition: 0 is passed to the range listener, 1 is the database
        // column name, 2 is the header text, 3 is the type name, 5 is the decimal length and 7
        // marks a key.
        columnDefs = DbUtil.getColumnDefinitions(conn, tableName, new String[] {
            "\u73ED\u5225#shift", "\u5546\u54C1\u7DE8\u865F#prd", "\u540D\u7A31", "\u8ABF\u6574\u6578\u91CF(I)", "\u5CF6\u5009(i)#prd_dot", "\u8A3B\u8A18", "\u7DE8\u8F2F\u6642\u9593#date_time", "\u767B\u9304\u8005"
        });
        // key columns get three extra slots: their column index, the original key value and the edited key value
        for(int i = 0; i < columnDefs.size(); i++)
            if(((String[])columnDefs.get(i))[7].length() > 0)
            {
                // The later code reads these extras at indices 8, 9 and 10, so each definition is
                // expected to hold eight slots.
                String key[] = new String[((String[])columnDefs.get(i)).length + 3];
                for(int k = 0; k < ((String[])columnDefs.get(i)).length; k++)
                    key[k] = ((String[])columnDefs.get(i))[k];

                key[((String[])columnDefs.get(i)).length] = String.valueOf(i);
                key[((String[])columnDefs.get(i)).length + 1] = "";
                key[((String[])columnDefs.get(i)).length + 2] = "";
                keyColumns.addElement(key);
            }

        // Built once here. saveRow binds every table column first and then the original key values
        // after them.
        updateSql = DbUtil.buildUpdateSqlPlain(conn, tableName);
        // Runs before the main shell exists, so the progress popup appears first.
        rows = loadRows();
        // Each pair holds the table column index as text and slot 0 of the key's definition. The
        // range listener receives these pairs.
        Vector rangeColumns = new Vector();
        for(int i = 0; i < keyColumns.size(); i++)
            rangeColumns.addElement(new String[] {
                ((String[])keyColumns.get(i))[8], ((String[])keyColumns.get(i))[0]
            });

        // Clears shared Bootstrap state before the window opens, so results from an earlier window
        // do not carry over.
        Bootstrap.queryResults.clearLabels();
        Bootstrap.queryResults.clearRows();
        Bootstrap.settings.noteBuffer = "";
        try
        {
            // The label gives the event loop below a way to leave the whole block once the shell
            // is disposed.
            label0:
            {
                display = Display.getDefault();
                shell = new Shell(parentShell, SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.BORDER);
                cursor = new Cursor(display, SWT.CURSOR_HAND);
                Monitor monitor[];
                int width;
                // Only the first monitor is used. The window is as wide as that monitor and 738
                // pixels high.
                width = (monitor = display.getMonitors())[0].getBounds().width;
                shell.setLayout(new GridLayout(1, false));
                shell.setSize(width, 738);
                // Because width equals the monitor width, the x offset is always zero. The y
                // offset centres the window: on a 1080-high monitor, (1080 - 738) / 2 = 171.
                int x = monitor[0].getBounds().x + Math.max(0, (monitor[0].getBounds().width - width) / 2);
                int y = monitor[0].getBounds().y + Math.max(0, (monitor[0].getBounds().height - 738) / 2);
                shell.setBounds(x, y, width, 738);
                shell.setBackground(new Color(display, new RGB(255, 128, 64)));
                shell.setText(tableTitle);
                Composite area;
                (area = new Composite(shell, SWT.NONE)).setLayout(new FillLayout(SWT.HORIZONTAL));
                area.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
                GridLayout areaLayout;
                (areaLayout = new GridLayout()).numColumns = 1;
                area.setLayout(areaLayout);
                group = new Group(area, SWT.NONE);
                group.setLayout(new GridLayout(1, false));
                group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
                group.setText("");
                // The table is created with SWT.VIRTUAL, yet refreshTable still creates every
                // item. SWT.CHECK gives each row a checkbox.
                table = new Table(group, SWT.SINGLE | SWT.CHECK | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
                table.setLayoutData(new GridData(GridData.FILL_BOTH));
                table.setBackground(new Color(display, new RGB(255, 255, 208)));
                table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
                TableColumn tableColumns[] = new TableColumn[columnDefs.size()];
                for(int m = 0; m < tableColumns.length; m++)
                {
                    int nKey = m;
                    // The type prefixes "int" and "num" right-align a column, and "num" also
                    // covers numeric types.
                    tableColumns[m] = new TableColumn(table, ((String[])columnDefs.get(m))[3].startsWith("int") || ((String[])columnDefs.get(m))[3].startsWith("num") ? SWT.RIGHT : SWT.LEFT);
                    tableColumns[m].setResizable(true);
                    tableColumns[m].setText(((String[])columnDefs.get(m))[2]);
                    // All columns start equal: a 1920-pixel width with 8 columns gives (1920 - 60)
                    // / 8 = 232. updateRowsPerPage later packs them to fit their content.
                    tableColumns[m].setWidth((width - 60) / tableColumns.length);
                    // The tooltip is chosen from dir once, at creation time, and nothing here
                    // updates it later.
                    tableColumns[m].setToolTipText(String.valueOf((dir == 128) ? "\u9806\u5411" : "\u9006\u5411") + "\u6392\u5E8F");
                    // Each listener receives its own column index m.
                    tableColumns[m].addListener(SWT.Selection, new SortClickListener3(this, nKey));
                }

                // Shows the sort indicator on the first column, ascending (128 is SWT.UP).
                table.setSortColumn(tableColumns[0]);
                table.setSortDirection(128);
                table.setFont(Bootstrap.userSession.getFont(12));
                table.setHeaderVisible(true);
                table.setLinesVisible(true);
                // Handles SWT.SetData requests for the virtual table.
                table.addListener(SWT.SetData, new LazyRowFiller3(this));
                table.addListener(SWT.MouseDown, new CellClickListener12(this));
                table.addListener(SWT.MeasureItem, new FixedRowHeightListener2(this));
                // The range button appears only when at least one key column exists.
                if(rangeColumns.size() > 0)
                {
                    Button rangeButton;
                    (rangeButton = new Button(group, SWT.PUSH | SWT.BORDER | SWT.LEFT)).setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
                    rangeButton.setFont(Bootstrap.userSession.getFont(10));
                    rangeButton.setImage(Bootstrap.displayState.imageByName("Range"));
                    rangeButton.setText("\u986F\u793A\u7BC4\u570D\u8A2D\u5B9A");
                    rangeButton.setCursor(cursor);
                    rangeButton.addSelectionListener(new SearchConditionListener2(this, rangeColumns));
                }
                // Names and images are matched by index, and the loop below pairs name i with
                // image i on toolbar i, so both arrays must keep the same order and length.
                String functionNames[] = {
                    "\u6574\u7406", "\u4E0A\u9801", "\u4E0B\u9801", "\u6700\u524D\u7AEF", "\u6700\u672B\u7AEF", "\u65B0\u589E", "\u522A\u9664", "\u8F49\u6A94", "\u96E2\u958B"
                };
                Image functionImages[] = {
                    Bootstrap.displayState.imageByName("Reflush"), Bootstrap.displayState.imageByName("Page_up"), Bootstrap.displayState.imageByName("Page_down"), Bootstrap.displayState.imageByName("Page_top"), Bootstrap.displayState.imageByName("Page_bott"), Bootstrap.displayState.imageByName("Plus"), Bootstrap.displayState.imageByName("Delete24"), Bootstrap.displayState.imageByName("Excel"), Bootstrap.displayState.imageByName("Quit")
                };
                Composite functionComposite;
                (functionComposite = new Composite(shell, SWT.NONE)).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
                functionComposite.setLayout(new GridLayout(9, true));
                functionComposite.addPaintListener(new GradientPaintListener10(this));
                ToolBar toolBars[];
                // The count 9 is hard-coded and must equal the length of both arrays above.
                ToolItem toolItems[] = new ToolItem[(toolBars = new ToolBar[9]).length];
                for(int i3 = 0; i3 < 9; i3++)
                {
                    toolBars[i3] = new ToolBar(functionComposite, SWT.FLAT);
                    toolBars[i3].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
                    toolBars[i3].setFont(Bootstrap.userSession.getFont(12));
                    toolBars[i3].setBackground(new Color(display, new RGB(255, 128, 0)));
                    toolBars[i3].setCursor(cursor);
                    (toolItems[i3] = new ToolItem(toolBars[i3], SWT.PUSH)).setText(functionNames[i3]);
                    toolItems[i3].setImage(functionImages[i3]);
                    toolItems[i3].addSelectionListener(new ToolItemSelectionListener(this, toolItems[i3], tableTitle));
                }

                shell.addListener(SWT.Traverse, new TraverseFilterListener(this));
                shell.open();
                // Selects the last row, or index 0 when there are no rows, so refreshTable scrolls
                // to the newest entry.
                selectedRow = rows.size() > 0 ? rows.size() - 1 : 0;
                refreshTable();
                // A modal loop that blocks the constructor until the shell is disposed. Control
                // then reaches parentShell.setEnabled(true), and it also reaches that call after a
                // caught exception.
                do
                {
                    if(shell.isDisposed())
                        break label0;
                    if(!display.readAndDispatch())
                        display.sleep();
                } while(true);
            }
        }
        catch(Exception e)
        {
            // Logs the class name from DbUtil, the method name taken from the stack trace, and the
            // exception. Execution then continues to re-enable the parent.
            System.err.println(String.valueOf(DbUtil.getClassName()) + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
        }
        parentShell.setEnabled(true);
    }

    /**
     * Computes how many rows fit in the visible area of the table, for use as the page size.
     */
    final void updateRowsPerPage(Table table2)
    {
        TableColumn tableColumns[];
        int i = (tableColumns = table2.getColumns()).length;
        for(int m = 0; m < i; m++)
        {
            TableColumn column = tableColumns[m];
            // Packing sizes each column to its content, which replaces the equal widths set in the
            // constructor.
            column.pack();
        }

        // A rounded-up count of visible rows. With height 600, header 25, item height 20 and grid
        // width 1: (600 - 25 + 19) / 21 = 28.
        rowsPerPage = (table2.getBounds().height - table2.getHeaderHeight() + table2.getItemHeight() - 1) / (table2.getItemHeight() + table2.getGridLineWidth());
    }

    /**
     * Rebuilds every table item from rows, scrolls to selectedRow and selects it, recomputes
     * rowsPerPage, and shows the row count in the group title.
     */
    final void refreshTable()
    {
        table.removeAll();
        // Redraw is turned off only after removeAll, and back on after all items are added, so the
        // table repaints once for the whole batch.
        table.setRedraw(false);
        for(int i = 0; i < rows.size(); i++)
        {
            TableItem item;
            (item = new TableItem(table, SWT.NONE)).setText((String[])rows.get(i));
        }

        table.setRedraw(true);
        // selectedRow must be a valid row index for the scroll and the selection to land on a row.
        table.setTopIndex(selectedRow);
        table.setSelection(selectedRow);
        updateRowsPerPage(table);
        // The title shows a fixed label followed by the item count.
        group.setText((new StringBuilder()).append("\u7E3D\u7B46\u6578 ").append(table.getItemCount()).toString());
    }

    /**
     * Shows a centred progress popup, starts LoadThread13, and pumps events until the popup is
     * disposed. It then returns whatever the rows field holds at that point.
     */
    final Vector loadRows()
    {
        // Resetting rows first means any exception below returns an empty vector.
        rows = new Vector();
        try
        {
            Display display = Display.getDefault();
            Shell popup;
            (popup = new Shell(SWT.BORDER)).setSize(500, 60);
            Monitor monitor[] = display.getMonitors();
            int width = 500;
            int height = 60;
            int x = monitor[0].getBounds().x + Math.max(0, (monitor[0].getBounds().width - width) / 2);
            int y = monitor[0].getBounds().y + Math.max(0, (monitor[0].getBounds().height - height) / 2);
            popup.setBounds(x, y, width, height);
            // Uses the field display rather than the local one, and the constructor calls this
            // method before it assigns that field.
            popup.setBackground(new Color(this.display, new RGB(64, 128, 128)));
            popup.addPaintListener(new DialogBorderPaintListener(this, popup, display));
            ProgressBar bar;
            (bar = new ProgressBar(popup, SWT.HORIZONTAL)).setMinimum(0);
            bar.setMaximum(100);
            bar.setSelection(0);
            // A 6-pixel inset on each side: with a 500×60 popup the bar is 488×48.
            bar.setBounds(6, 6, width - 12, height - 12);
            bar.addPaintListener(new PercentPainter(this, bar, display));
            // LoadThread13 receives the display, the bar and the popup. The loop below waits until
            // the popup is disposed.
            new LoadThread13(this, display, bar, popup).start();
            popup.setActive();
            popup.open();
            do
            {
                if(popup.isDisposed())
                    break;
                if(!display.readAndDispatch())
                    display.sleep();
            } while(true);
        }
        catch(Exception e) { }
        return rows;
    }

    /**
     * Reads every row of the table that matches whereClause, ordered by the key columns, and
     * returns each row as a String[] in columnDefs order. It advances progressBar from 0 to 100 as
     * rows arrive.
     */
    final Vector queryRows(ProgressBar progressBar)
    {
        Vector loadedRows = new Vector();
        java.text.SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        java.text.SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        // Only timestamp values use GMT+8. The date format keeps the JVM default time zone.
        timestampFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Statement stmt = null;
        try
        {
            stmt = conn.createStatement();
            // whereClause is appended as raw SQL. An empty clause becomes a single space, so no
            // filter is applied.
            String sSqlWhere = whereClause.length() == 0 ? " " : (new StringBuilder()).append(" where ").append(whereClause).toString();
            int m = 0;
            ResultSet rs;
            // The row count is used only to scale progress. When the count is 0, the bar is never
            // updated.
            if((rs = stmt.executeQuery((new StringBuilder()).append("SELECT count(*) FROM ").append(tableName).append(sSqlWhere).toString())).next())
                m = rs.getInt(1);
            rs.close();
            int loadCount = 0;
            // The ORDER BY lists the key column names (slot 1) in keyColumns order.
            String order = " order by ";
            int i = 0;
            do
            {
                if(i >= keyColumns.size())
                    break;
                String col[] = (String[])keyColumns.get(i);
                order = (new StringBuilder()).append(order).append(col[1]).append(",").toString();
                i++;
            } while(true);
            if(order.endsWith(","))
                order = order.substring(0, order.length() - 1);
            rs = stmt.executeQuery((new StringBuilder()).append("select * from ").append(tableName).append(sSqlWhere).append(order).toString());
            do
            {
                if(!rs.next())
                    break;
                if(m > 0)
                {
                    loadCount++;
                    // Integer percentage: with 250 rows, row 125 sets 125 * 100 / 250 = 50.
                    progressBar.setSelection(loadCount * 100 / m);
                }
                // Cells are read by position i + 1, so the column order of select * must match the
                // order of columnDefs.
                String aRow[] = new String[columnDefs.size()];
                for(i = 0; i < columnDefs.size(); i++)
                {
                    String colDef[] = (String[])columnDefs.get(i);
                    // An empty decimal length counts as 0 decimals.
                    int decimalLength = colDef[5].length() > 0 ? Integer.valueOf(colDef[5]).intValue() : 0;
                    if(colDef[3].startsWith("numeric"))
                    {
                        // getDouble returns 0 for SQL NULL, so a null numeric value is shown as a
                        // formatted zero.
                        Double doubleValue = Double.valueOf(rs.getDouble(i + 1));
                        aRow[i] = DataUtil.formatDecimal(doubleValue, decimalLength);
                    } else
                    if(colDef[3].startsWith("timestamp"))
                    {
                        try
                        {
                            String strValue = timestampFormat.format(rs.getTimestamp(i + 1));
                            // 19 characters is the full length of the yyyy/MM/dd HH:mm:ss pattern.
                            aRow[i] = strValue.length() >= 19 ? strValue.substring(0, 19) : strValue;
                        }
                        catch(Exception e)
                        {
                            // A null timestamp makes format throw, which leaves the cell empty.
                            aRow[i] = "";
                        }
                    } else
                    if(colDef[3].equals("date"))
                    {
                        try
                        {
                            // Only a type equal to "date" reaches this branch, while timestamp
                            // types match by prefix above.
                            String strValue = dateFormat.format(rs.getDate(i + 1));
                            aRow[i] = strValue.length() >= 10 ? strValue.substring(0, 10) : strValue;
                        }
                        catch(Exception e2)
                        {
                            aRow[i] = "";
                        }
                    } else
                    {
                        // Other types are decoded with the server encoding read in the
                        // constructor.
                        aRow[i] = DbUtil.getStringByIndex(rs, i + 1, encoding);
                    }
                }

                loadedRows.addElement(aRow);
            } while(true);
            rs.close();
        }
        catch(Exception e)
        {
            // On failure the method returns the rows loaded so far.
            System.err.println(String.valueOf(DbUtil.getClassName()) + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
        }
        finally
        {
            try
            {
                // If createStatement failed, stmt is null, and the resulting exception is ignored
                // here.
                stmt.close();
            }
            catch(Exception _ex) { }
        }
        return loadedRows;
    }

    /**
     * Writes one table row back to the database. It returns 1 when the row was written, 0 when its
     * edited key already belongs to another row, and -1 on any exception.
     */
    final int saveRow(int row)
    {
        Statement stmtCheck = null;
        int result;
        try
        {
            result = 0;
            boolean changed = false;
            for(int i = 0; i < keyColumns.size(); i++)
            {
                String key[] = (String[])keyColumns.get(i);
                int columnIndex = Integer.valueOf(((String[])keyColumns.get(i))[8]);
                // Stores the current cell text of the key's column (slot 8) into slot 10, then
                // compares it with slot 9, the original key value.
                key[10] = table.getItem(row).getText(columnIndex);
                keyColumns.set(i, key);
                if(!key[9].equals(key[10]))
                    changed = true;
            }

            boolean exist = false;
            // The duplicate check runs only when at least one key value changed. An unchanged key
            // goes straight to the write.
            if(changed)
            {
                String sqlCheck = " where ";
                for(int i = 0; i < keyColumns.size(); i++)
                {
                    String[] col = (String[])keyColumns.get(i);
                    sqlCheck = (new StringBuilder()).append(sqlCheck).append(col[1]).append("=? and ").toString();
                }

                // Removes the final "and ", which is four characters, leaving "... =? ".
                if(sqlCheck.endsWith("and "))
                    sqlCheck = sqlCheck.substring(0, sqlCheck.length() - 4);
                PreparedStatement pstmtCheck = conn.prepareStatement((new StringBuilder()).append("SELECT * FROM ").append(tableName).append(" ").append(sqlCheck).toString());
                stmtCheck = pstmtCheck;
                for(int i = 0; i < keyColumns.size(); i++)
                    pstmtCheck.setString(i + 1, ((String[])keyColumns.get(i))[10]);
                ResultSet rs;
                // If another row already has the new key, nothing is written and the result stays
                // 0.
                exist = (rs = pstmtCheck.executeQuery()).next();
                rs.close();
            }
            if(!exist)
            {
                // Parameters 1 through columnCount take the cell values, and the parameters after
                // them take the original key values.
                PreparedStatement pstmtInsertInt = conn.prepareStatement(updateSql);
                String shiftValue = "";
                String prdIdValue = "";
                for(int i = 0; i < table.getColumnCount(); i++)
                {
                    String strValue = table.getItems()[row].getText(i);
                    String colDef[] = (String[])columnDefs.get(i);
                    String dataType = colDef[3];
                    // Unlike in queryRows, slot 5 is parsed without a guard here, so every
                    // definition must hold numeric text in it.
                    int decimalLength = Integer.valueOf(colDef[5]);
                    // The modify_time and employee_name columns ignore the cell text and are
                    // always given the current time and the logged-in employee name.
                    if(colDef[1].equals("modify_time"))
                        strValue = DataUtil.getDateTime();
                    if(colDef[1].equals("employee_name"))
                        strValue = Bootstrap.settings.employeeName;
                    if(colDef[1].equals("shift"))
                        shiftValue = strValue;
                    if(colDef[1].equals("id"))
                        prdIdValue = strValue;
                    // All three type prefixes are bound with setInt. An empty cell becomes 0, and
                    // text such as "1.5" throws, which ends in the -1 path.
                    if(dataType.startsWith("int") || dataType.startsWith("smallint") || dataType.startsWith("double"))
                    {
                        int intValue = Integer.valueOf(strValue.length() == 0 ? "0" : strValue);
                        pstmtInsertInt.setInt(i + 1, intValue);
                    } else
                    if(dataType.startsWith("numeric"))
                    {
                        Double doubleValue = Double.valueOf(strValue.length() == 0 ? "0" : strValue);
                        // Rounds to the column's decimal length before binding.
                        doubleValue = Double.valueOf(DataUtil.roundTo(doubleValue, decimalLength));
                        pstmtInsertInt.setDouble(i + 1, doubleValue.doubleValue());
                    } else
                    {
                        pstmtInsertInt.setString(i + 1, strValue);
                    }
                }

                // The original key values follow the columns: with 8 columns, the first key goes
                // to parameter 9.
                for(int i = 0; i < keyColumns.size(); i++)
                {
                    String key[] = (String[])keyColumns.get(i);
                    String dataType = ((String[])keyColumns.get(i))[3];
                    int decimalLength = Integer.valueOf(((String[])keyColumns.get(i))[5]);
                    if(dataType.startsWith("int"))
                    {
                        // Slot 9 must contain text that parses as a number of the key's type.
                        int intValue = Integer.valueOf(key[9]);
                        pstmtInsertInt.setInt(table.getColumnCount() + i + 1, intValue);
                    } else
                    if(dataType.startsWith("numeric"))
                    {
                        Double doubleValue = Double.valueOf(key[9]);
                        doubleValue = Double.valueOf(DataUtil.roundTo(doubleValue, decimalLength));
                        pstmtInsertInt.setDouble(table.getColumnCount() + i + 1, doubleValue.doubleValue());
                    } else
                    {
                        pstmtInsertInt.setString(table.getColumnCount() + i + 1, key[9]);
                    }
                }

                pstmtInsertInt.addBatch();
                // Turning auto-commit back on commits the pending batch, following JDBC rules for
                // switching auto-commit mode.
                conn.setAutoCommit(false);
                pstmtInsertInt.executeBatch();
                conn.setAutoCommit(true);
                pstmtInsertInt.close();
                result = 1;
                // Runs after the commit. The shift value needs at least three characters.
                DbUtil.insertPrdCorrect(shiftValue.substring(0, 3), prdIdValue);
            }
        }
        catch(Exception e)
        {
            // Any failure returns -1 and rolls the connection back through DbUtil.
            result = -1;
            System.err.println(String.valueOf(DbUtil.getClassName()) + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
            DbUtil.rollback(conn);
        }
        finally
        {
            try
            {
                // stmtCheck stays null when no key changed, and the resulting exception is
                // ignored.
                stmtCheck.close();
            }
            catch(Exception _ex) { }
        }
        return result;
    }

    /**
     * Inserts one new record unless a row with the same shift, id, dot and modify_time already
     * exists. It returns true only when a row was inserted.
     */
    final boolean insertRecord(Vector recordVector)
    {
        boolean bResult = false;
        Statement stmtCheck = null;
        try
        {
            // Vector layout: 0 shift, 1 id, 2 dot, 3 modify time, 4 quantity as text.
            String shiftKey = (String)recordVector.get(0);
            String idKey = (String)recordVector.get(1);
            String dotKey = (String)recordVector.get(2);
            String modifyTimeKey = (String)recordVector.get(3);
            // The quantity must parse as an int; otherwise the method returns false.
            int quantityValue = Integer.valueOf((String)recordVector.get(4));
            // The quantity is left out of the duplicate check, so a record that differs only in
            // quantity counts as existing.
            PreparedStatement pstmtCheck = conn.prepareStatement((new StringBuilder()).append("SELECT * FROM ").append(tableName).append(" where shift=? and id=? and dot=? and modify_time=?").toString());
            stmtCheck = pstmtCheck;
            pstmtCheck.setString(1, shiftKey);
            pstmtCheck.setString(2, idKey);
            pstmtCheck.setString(3, dotKey);
            pstmtCheck.setString(4, modifyTimeKey);
            ResultSet rs = pstmtCheck.executeQuery();
            boolean exist = rs.next();
            rs.close();
            if(!exist)
            {
                // The name comes from the d_prd_ table for the first three characters of the
                // shift, or is empty when no match is found.
                String nameValue = lookupNameById(idKey, shiftKey.substring(0, 3));
                String operatorValue = Bootstrap.settings.employeeName;
                String noteValue = "";
                String sqlInsert = DbUtil.buildInsertSql(conn, tableName);
                PreparedStatement pstmtInsertInt;
                (pstmtInsertInt = conn.prepareStatement(sqlInsert)).setString(1, shiftKey);
                pstmtInsertInt.setString(2, idKey);
                pstmtInsertInt.setString(3, nameValue);
                pstmtInsertInt.setInt(4, quantityValue);
                pstmtInsertInt.setString(5, dotKey);
                pstmtInsertInt.setString(6, noteValue);
                pstmtInsertInt.setString(7, modifyTimeKey);
                pstmtInsertInt.setString(8, operatorValue);
                pstmtInsertInt.addBatch();
                // Restoring auto-commit commits the insert.
                conn.setAutoCommit(false);
                pstmtInsertInt.executeBatch();
                conn.setAutoCommit(true);
                pstmtInsertInt.close();
                DbUtil.insertPrdCorrect(shiftKey.substring(0, 3), idKey);
                bResult = true;
            }
        }
        catch(Exception e)
        {
            // Returns false after logging and rolling back.
            System.err.println(String.valueOf(DbUtil.getClassName()) + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
            DbUtil.rollback(conn);
        }
        finally
        {
            try
            {
                stmtCheck.close();
            }
            catch(Exception _ex) { }
        }
        return bResult;
    }

    /**
     * Deletes every record in one batch. Each record is a String[] of key values in keyColumns
     * order. Returns true once the batch has been committed.
     */
    final boolean deleteRecords(Vector recordVector)
    {
        boolean bResult = false;
        try
        {
            // The WHERE clause matches every key column by name.
            String sql = (new StringBuilder()).append("delete from ").append(tableName).append(" where ").toString();
            for(int i = 0; i < keyColumns.size(); i++)
            {
                String col[] = (String[])keyColumns.get(i);
                sql = (new StringBuilder()).append(sql).append(col[1]).append("=? and ").toString();
            }

            if(sql.endsWith("and "))
                sql = sql.substring(0, sql.length() - 4);
            PreparedStatement pstmtInsert = conn.prepareStatement(sql);
            Vector shiftNamePairs = new Vector();
            for(int row = 0; row < recordVector.size(); row++)
            {
                // Records whose first value is empty are deleted but get no insertPrdCorrect
                // follow-up.
                if(((String[])recordVector.get(row))[0].length() > 0)
                    shiftNamePairs.addElement(new String[] {
                        ((String[])recordVector.get(row))[0].substring(0, 3), ((String[])recordVector.get(row))[1]
                    });
                // Value i is bound with the type of key column i, so a record must not hold more
                // values than there are key columns.
                for(int i = 0; i < ((String[])recordVector.get(row)).length; i++)
                {
                    String dataType = ((String[])keyColumns.get(i))[3];
                    int decimalLength = Integer.valueOf(((String[])keyColumns.get(i))[5]);
                    if(dataType.startsWith("int"))
                    {
                        int intValue = Integer.valueOf(((String[])recordVector.get(row))[i]);
                        pstmtInsert.setInt(i + 1, intValue);
                        continue;
                    }
                    if(dataType.startsWith("numeric"))
                    {
                        Double doubleValue = Double.valueOf(((String[])recordVector.get(row))[i]);
                        doubleValue = Double.valueOf(DataUtil.roundTo(doubleValue, decimalLength));
                        pstmtInsert.setDouble(i + 1, doubleValue.doubleValue());
                        continue;
                    }
                    if(dataType.startsWith("timestamp"))
                    {
                        // Displayed timestamps use slashes. Timestamp.valueOf needs the yyyy-mm-dd
                        // hh:mm:ss form, so the slashes are replaced with dashes.
                        Timestamp timestampValue = Timestamp.valueOf(((String[])recordVector.get(row))[i].replace("/", "-"));
                        pstmtInsert.setTimestamp(i + 1, timestampValue);
                        continue;
                    }
                    if(dataType.startsWith("date"))
                    {
                        // Date.valueOf needs the same dash form, yyyy-mm-dd.
                        Date dateValue = Date.valueOf(((String[])recordVector.get(row))[i].replace("/", "-"));
                        pstmtInsert.setDate(i + 1, dateValue);
                        continue;
                    }
                    pstmtInsert.setString(i + 1, ((String[])recordVector.get(row))[i]);
                }

                pstmtInsert.addBatch();
            }

            // The whole batch is committed once, when auto-commit is switched back on.
            conn.setAutoCommit(false);
            pstmtInsert.executeBatch();
            conn.setAutoCommit(true);
            pstmtInsert.close();
            bResult = true;
            // The follow-up calls run only after every delete has been committed.
            for(int i = 0; i < shiftNamePairs.size(); i++)
                DbUtil.insertPrdCorrect(((String[])shiftNamePairs.get(i))[0], ((String[])shiftNamePairs.get(i))[1]);

        }
        catch(Exception e)
        {
            // Returns false after logging and rolling back.
            System.err.println(String.valueOf(DbUtil.getClassName()) + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
            DbUtil.rollback(conn);
        }
        return bResult;
    }

    /**
     * Looks up the name for a product id in the d_prd_ table for the given shift, using the report
     * connection rather than the window's connection. Returns an empty string when the table or
     * the id is missing, or on error.
     */
    static String lookupNameById(String idKey, String shiftKey)
    {
        String nameValue;
        Statement stmtCheck = null;
        nameValue = "";
        try
        {
            String dPrdTableName = (new StringBuilder()).append("d_prd_").append(shiftKey).toString();
            if(DbUtil.tableExists(Bootstrap.getReportConnection(), dPrdTableName))
            {
                ResultSet rs;
                PreparedStatement pstmtCheck = Bootstrap.getReportConnection().prepareStatement((new StringBuilder()).append("SELECT * FROM ").append(dPrdTableName).append(" where id=?").toString());
                stmtCheck = pstmtCheck;
                pstmtCheck.setString(1, idKey);
                if((rs = pstmtCheck.executeQuery()).next())
                    nameValue = rs.getString("name");
                rs.close();
            }
        }
        catch(Exception e)
        {
            System.err.println(String.valueOf(DbUtil.getClassName()) + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
        }
        finally
        {
            try
            {
                // stmtCheck stays null when the table does not exist, and the resulting exception
                // is ignored.
                stmtCheck.close();
            }
            catch(Exception _ex) { }
        }
        return nameValue;
    }

    Shell shell;
    Display display;
    private Cursor cursor;
    SwtImageBuffer rangeModel;
    Table table;
    /**
     * One String[] per displayed row, in columnDefs order, as produced by queryRows.
     */
    Vector rows;
    private Group group;
    private Connection conn;
    /**
     * Starts at 20 and is recomputed by updateRowsPerPage after each refresh.
     */
    int rowsPerPage;
    /**
     * One String[] per table column from DbUtil; see the slot layout in the constructor.
     */
    Vector columnDefs;
    /**
     * Copies of the key definitions with the table column index in slot 8, the original key value
     * in slot 9 and the edited key value in slot 10.
     */
    Vector keyColumns;
    private String updateSql;
    /**
     * Raw SQL condition added after " where " in queryRows. An empty string means no filter.
     */
    String whereClause;
    /**
     * 128 (SWT.UP) means ascending, and any other value selects the descending tooltip text.
     */
    int dir;
    /**
     * Row index that refreshTable scrolls to and selects.
     */
    int selectedRow;
    String tableName;
    private String encoding;
}
