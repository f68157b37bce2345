/*
 * Opens an editing window over the s_operator table and blocks until the user closes it, keeping
 * the parent shell disabled meanwhile. The constructor reads column definitions and keeps those
 * marked at index 7 as key columns in editableColumns. It then loads rows behind a progress shell,
 * builds the table, range button and nine-button toolbar, and runs its own event loop.
 * refreshTable copies rows into the table, and saveRow, insertRow and deleteRows write back
 * through conn, using the key columns to find records. The listener objects it creates receive
 * this instance and share its package-visible fields.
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
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Window listing and editing the rows of the s_operator table.
 */
public final class OperatorTableWindow extends Thread implements Runnable
{

    /**
     * Builds and runs the operator table window.
     * 
     * @param shell
     *            the parent shell
     * @param menuText
     *            the window title
     */
    public OperatorTableWindow(Shell shell, String menuText)
    {
        Monitor[] monitor = null;
        int width = 0, height = 0, x = 0, y = 0;
        // One connection serves every query and update of this window; it is taken first because
        // getColumnDefinitions and buildUpdateSqlPlain both receive it.
        conn = Bootstrap.getReportConnection();
        tableName = "s_operator";

        /* Get columns informations */
        columns = DbUtil.getColumnDefinitions(conn, tableName, new String[]
        { "代號", "姓名", "等級(u)#grade", "通行碼", "是否可編輯資料#operator_editor" });
        // Only definitions with text at index 7 become key columns; with none, setupColumn stays
        // empty and no range button is created.
        for (int i = 0; i < columns.size(); i++)
        {
            // Columns with a non-empty entry at index 7 are also kept in
            // "editableColumns"
            if (((String[]) columns.get(i))[7].length() > 0)
            {
                // 1 column name in the table
                // 3 column type
                // 5 rounding digits for numeric values
                // 8 position column
                // 9 original value
                // 10 new value
                // 8, 9 and 10 are appended here
                String[] tmpStrings = new String[((String[]) columns.get(i)).length + 3];
                for (int j = 0; j < ((String[]) columns.get(i)).length; j++)
                {
                    tmpStrings[j] = ((String[]) columns.get(i))[j];
                }
                // column position to be editable
                tmpStrings[((String[]) columns.get(i)).length] = String
                        .valueOf(i);
                // Original received information from table
                tmpStrings[((String[]) columns.get(i)).length + 1] = "";
                // New data will be modified
                tmpStrings[((String[]) columns.get(i)).length + 2] = "";
                editableColumns.addElement(tmpStrings);
            }
        }
        // Built once here; saveRow binds its parameters by position, so the placeholder order of
        // this statement must match that binding.
        updateSql = DbUtil.buildUpdateSqlPlain(conn, tableName);

        // Retrieve rows information which we want to seen
        rows = loadRowsWithProgress();

        // Collect all editable columns for range selection
        Vector<String[]> setupColumn = new Vector<String[]>();
        // Each pair is [table column position, database column name] for one key column, in
        // editableColumns order.
        for (int i = 0; i < editableColumns.size(); i++)
        {
            setupColumn.addElement(new String[]
            { editableColumns.get(i)[8],
                    editableColumns.get(i)[0] });
        }

        // Shared result lists and the note buffer in Bootstrap are reset on every opening, so
        // nothing from an earlier window carries over.
        Bootstrap.queryResults.clearLabels();
        Bootstrap.queryResults.clearRows();
        SystemSettings sys = Bootstrap.settings;
        sys.noteBuffer = "";
        // The parent stays disabled for the whole life of this window and is re-enabled after the
        // event loop ends, also when an exception ends it early.
        shell.setEnabled(false);
        try
        {
            display = Display.getDefault();
            window = new Shell(shell, SWT.BORDER | SWT.CLOSE);
            cursor = new Cursor(display, SWT.CURSOR_HAND);

            monitor = display.getMonitors();
            // image fill 90% of primary monitor's width
            width = (int) Math.round(monitor[0].getBounds().width * .90);
            // image fill 80% of primary monitor's height
            height = (int) Math.round(monitor[0].getBounds().height * .80);
            // The minimum wins on small screens: a 1280x800 monitor gives 1152x640, raised here to
            // 1152x768.
            if (width < 1024)
                width = 1024;
            if (height < 768)
                height = 768;
            window.setLayout(new GridLayout(1, false));
            window.setSize(width, height);
            // Calculate location of window
            x = monitor[0].getBounds().x
                    + Math.max(0, (monitor[0].getBounds().width - width) / 2);
            y = monitor[0].getBounds().y
                    + Math.max(0, (monitor[0].getBounds().height - height) / 2);
            window.setBounds(x, y, width, height);
            window.setBackground(new Color(display, new RGB(255, 128, 64)));
            window.setText(menuText);

            Composite composite = new Composite(window, SWT.NONE);
            FillLayout filllayout = new FillLayout(SWT.HORIZONTAL);
            composite.setLayout(filllayout);
            composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
            GridLayout layout = new GridLayout();
            layout.numColumns = 1;
            composite.setLayout(layout);

            // Create a group
            group = new Group(composite, SWT.NONE);
            group.setLayout(new GridLayout(1, false));
            group.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
            // The caption starts empty and is set to the item count by refreshTable.
            group.setText("");

            // Create table
            table = new Table(group, SWT.SINGLE | SWT.CHECK | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
            GridData gridData = new GridData(GridData.FILL_BOTH);
            table.setLayoutData(gridData);
            table.setBackground(new Color(display, new RGB(255, 255, 208)));
            table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));

            // Generate table fields name
            TableColumn[] tabCol = new TableColumn[columns.size()];
            for (int i = 0; i < tabCol.length; i++)
            {
                final int tmpCnt = i;
                /* According type to set table column alignment */
                tabCol[i] = new TableColumn(table, (((String[]) columns
                        .get(i))[3].startsWith("int") || ((String[]) columns
                        .get(i))[3].startsWith("num")) ? SWT.RIGHT : SWT.LEFT);
                tabCol[i].setResizable(true);
                // Index 2 of a definition is the header text shown to the user.
                tabCol[i].setText(((String[]) columns.get(i))[2]);
                // Columns first share the window width less 60 pixels equally, e.g. (1728-60)/5 =
                // 333, and packColumns later resizes them to their content.
                tabCol[i].setWidth((width - 60) / tabCol.length);
                // The tooltip text is chosen from dir once, while the columns are built.
                tabCol[i].setToolTipText((dir == SWT.UP ? "順向" : "逆向") + "排序");
                // 動態資料排序
                tabCol[i].addListener(SWT.Selection, new SortProgressListener(this, tmpCnt));
            }
            // The first column starts marked as the sort column, ascending, matching the initial
            // value of dir.
            table.setSortColumn(tabCol[0]);
            table.setSortDirection(SWT.UP);

            table.setFont(Bootstrap.userSession.getFont(12));
            table.setHeaderVisible(true);
            table.setLinesVisible(true);
            table.addListener(SWT.SetData, new VirtualRowFiller(this));
            table.addListener(SWT.MouseDown, new CellEditListener(this));
            table.addListener(SWT.MeasureItem, new RowHeightListener6(this));

            // Range setting button, only when there are key columns
            if (setupColumn.size() > 0)
            {
                Button btnFilter = new Button(group, SWT.BORDER | SWT.PUSH | SWT.LEFT);
                btnFilter.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
                btnFilter.setFont(Bootstrap.userSession.getFont(10));
                btnFilter.setImage(Bootstrap.displayState.imageByName("Range"));
                btnFilter.setText("顯示範圍設定");
                btnFilter.setCursor(cursor);
                // The range listener receives the [position, name] pairs built above.
                btnFilter.addSelectionListener(new FilterSelectionListener(this, setupColumn));
            }

            // Labels and images pair up by index, and there must be exactly nine of each, because
            // the loop below runs over a nine-element ToolBar array inside a nine-column grid;
            // adding a button means changing all four.
            String[] buttonLabels =
            { "整理", "上頁", "下頁", "最前端", "最末端", "新增", "刪除", "轉檔", "離開", };
            Image[] image =
            { Bootstrap.displayState.imageByName("Reflush"),
                    Bootstrap.displayState.imageByName("Page_up"),
                    Bootstrap.displayState.imageByName("Page_down"),
                    Bootstrap.displayState.imageByName("Page_top"),
                    Bootstrap.displayState.imageByName("Page_bott"),
                    Bootstrap.displayState.imageByName("Plus"),
                    Bootstrap.displayState.imageByName("Delete24"),
                    Bootstrap.displayState.imageByName("Excel"), Bootstrap.displayState.imageByName("Quit") };
            // ToolBar //////////////////////////////////////////////////////////////////////
            Composite tmpGroup = new Composite(window, SWT.NONE);
            tmpGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            tmpGroup.setLayout(new GridLayout(9, true));
            tmpGroup.addPaintListener(new GradientPainter2(this));

            ToolBar[] toolBar = new ToolBar[9];
            for (int i = 0; i < toolBar.length; i++)
            {
                // Each button gets its own ToolBar in one grid cell, so the nine buttons are
                // spread evenly across the row.
                toolBar[i] = new ToolBar(tmpGroup, SWT.FLAT);
                toolBar[i].setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1));
                toolBar[i].setFont(Bootstrap.userSession.getFont(12));
                toolBar[i].setBackground(new Color(display, new RGB(255, 128, 0)));
                toolBar[i].setCursor(cursor);
                final ToolItem toolItem = new ToolItem(toolBar[i], SWT.PUSH);
                toolItem.setText(buttonLabels[i]);
                toolItem.setImage(image[i]);

                // Every listener receives the whole ToolBar array and label list, plus its own
                // item and the window title.
                toolItem.addSelectionListener(new ToolBarListener8(this, toolBar, buttonLabels, toolItem, menuText));
            }
            window.addListener(SWT.Traverse, new DetailSuppressListener(this));
            window.open();
            // After open the layout has given the table its size, which packColumns reads to
            // compute rowsPerPage.
            refreshTable(); // Initialize table
            // The constructor does not return until the window is closed, because this loop
            // dispatches events until the shell is disposed.
            while (!window.isDisposed())
            {
                if (!display.readAndDispatch())
                    display.sleep();
            }
        } catch (Exception er)
        {
            // Any failure while building or running the window is only logged, and control still
            // reaches the line that re-enables the parent shell.
            System.err.println(DbUtil.getClassName() + "."
                    + Thread.currentThread().getStackTrace()[1].getMethodName()
                    + "  : " + er);
        }
        shell.setEnabled(true);
    }

    /**
     * Packcolumns.
     * 
     * @param table
     *            the table
     */
    final void packColumns(Table table)
    {
        // Packing sizes each column to its content; the page size is then derived from the table's
        // current height.
        for (TableColumn tableColumn : table.getColumns())
            tableColumn.pack();
        // calculate how many items need to display
        rowsPerPage = (table.getBounds().height - table.getHeaderHeight()
                + table.getItemHeight() - 1)
                / (table.getItemHeight() + table.getGridLineWidth());
    }

    /**
     * Refresh table.
     */
    final void refreshTable()
    {
        // All items are rebuilt from rows on each call, so text shown in the table but not stored
        // in rows is discarded.
        table.removeAll();
        // Redraw stays off while the items are added and is turned back on afterwards, so the
        // table repaints once.
        table.setRedraw(false);
        for (int i = 0; i < rows.size(); i++)
        {
            final TableItem tmpItem = new TableItem(table, SWT.NONE);
            tmpItem.setText((String[]) rows.get(i));
            // One light green Color is created on first use and reused for every cell in this and
            // every later refresh.
            if (rowColor == null)
                rowColor = new Color(display, new RGB(187, 255, 187));
            for (int j = 0; j < table.getColumnCount(); j++)
            {
                tmpItem.setBackground(j, rowColor);
            }
        }
        table.setRedraw(true);
        // topIndex is both scrolled to and selected; SortProgressListener sets it to 0 before
        // calling here.
        table.setTopIndex(topIndex);
        table.setSelection(topIndex);
        // Columns are repacked after the items exist, so their widths fit the loaded text.
        packColumns(table);
        // The caption shows the number of items just added, which equals rows.size().
        group.setText("總筆數 " + table.getItemCount());
    }

    /**
     * Method Summary loadRowsWithProgress FUNCTION: Display and render a
     * progress bar
     * 
     * @return the progress bar result
     */
    final Vector loadRowsWithProgress()
    {
        // rows is reset to an empty Vector, and the field rather than a local is returned. The
        // result is therefore whatever the field holds once the progress shell closes, and the
        // table opens empty if nothing refills it.
        rows = new Vector();
        Display tmpDisplay = null;
        Shell tmpShell = null;
        try
        {
            tmpDisplay = Display.getDefault();
            // A top-level 500x60 bordered shell centered on the primary monitor, e.g. offsets
            // (1920-500)/2 = 710 and (1080-60)/2 = 510.
            tmpShell = new Shell(SWT.BORDER);
            Monitor[] monitor = tmpDisplay.getMonitors();
            tmpShell.setSize(500, 60);
            // Calculate location of window
            tmpShell.setBounds(monitor[0].getBounds().x
                    + Math.max(0, (monitor[0].getBounds().width - 500) / 2),
                    monitor[0].getBounds().y
                            + Math.max(0, (monitor[0].getBounds().height - 60) / 2),
                    500, 60);
            tmpShell.setBackground(new Color(display, new RGB(64, 128, 128)));
            tmpShell.addPaintListener(new BorderPainter10(this, tmpShell, tmpDisplay));
            ProgressBar bar = new ProgressBar(tmpShell, SWT.HORIZONTAL);
            bar.setMinimum(0);
            bar.setMaximum(100);
            bar.setSelection(0);
            // The bar fills the shell less a 6-pixel margin on each side: 500-12 = 488 by 60-12 =
            // 48.
            bar.setBounds(6, 6, 488, 48);
            bar.addPaintListener(new LoadProgressPainter(this, bar, tmpDisplay));
            // LoadThread2 is started before the shell opens and receives the display, bar and
            // shell.
            LoadThread2 uii = new LoadThread2(this, tmpDisplay, bar, tmpShell);
            uii.start();
            tmpShell.setActive();
            tmpShell.open();
            // This nested loop keeps events flowing and blocks the caller until the progress shell
            // is disposed.
            while (!tmpShell.isDisposed())
            {
                if (!tmpDisplay.readAndDispatch())
                    tmpDisplay.sleep();
            }
        } catch (Exception er)
        {
        }
        return rows;
    }

    /**
     * Method Summary queryRows Retrieving Fields Values, and Update
     * Progress Bar Screen FUNCTION:
     * 
     * @param bar
     *            the bar
     * 
     * @return the rows read
     */
    @SuppressWarnings("unchecked")
    final Vector queryRows(ProgressBar bar)
    {
        // Holds the rows collected so far; after an error the partial list is logged and returned.
        Vector retVector = new Vector();

        Statement st = null;
        ResultSet rs = null;
        try
        {
            st = conn.createStatement();
            // An empty filter yields a single space; otherwise the stored condition follows "
            // where " as given, e.g. "id>10" becomes " where id>10".
            String whereClause = this.whereClause.length() == 0 ? " "
                    : " where " + this.whereClause;
            int retRecord = 0;
            int totalRecord = 0;
            // Check out how many record will be search in query
            rs = st.executeQuery("SELECT count(*) FROM " + tableName + whereClause);
            if (rs.next())
            {
                totalRecord = rs.getInt(1);
            }
            rs.close();
            int percent = 0;
            // Generate orderby clause
            String orderbyClause = " order by ";
            // Rows are ordered by the key columns' database names (index 1) in editableColumns
            // order, e.g. keys id and name give " order by id,name".
            for (int j = 0; j < editableColumns.size(); j++)
            {
                String[] tmpField = editableColumns.get(j);
                orderbyClause = orderbyClause + tmpField[1] + ",";
            }
            // Removes the comma the loop leaves after the last name.
            if (orderbyClause.endsWith(","))
                orderbyClause = orderbyClause.substring(0,
                        orderbyClause.length() - 1);

            rs = st.executeQuery("select * from " + tableName + whereClause
                    + orderbyClause);
            while (rs.next())
            {
                retRecord++;
                // With a zero count the bar is left alone, which also avoids dividing by zero;
                // otherwise record 3 of 8 gives 3*100/8 = 37 percent.
                if (totalRecord > 0)
                {
                    percent = retRecord * 100 / totalRecord;
                    bar.setSelection(percent);
                }
                // Values are read by column name, so the order of select * does not matter, but
                // the array order must match the five labels of the definitions.
                String id_i = rs.getString("id");
                String id_name = rs.getString("name");
                String id_grade = rs.getString("grade");
                String id_pwd = rs.getString("password");
                String id_operator_editor = rs.getString("editor");
                String[] values = new String[]
                { id_i, id_name, id_grade, id_pwd, id_operator_editor, };
                retVector.addElement(values);
            }
            rs.close();
        } catch (Exception er)
        {
            System.err.println(DbUtil.getClassName() + "."
                    + Thread.currentThread().getStackTrace()[1].getMethodName()
                    + "  : " + er);
        } finally
        {
            try
            {
                // If createStatement failed, st is null here, and the resulting exception is
                // swallowed.
                st.close();
            } catch (Exception er)
            {
            }
        }
        return retVector;
    }

    /**
     * Method Summary saveRow FUNCTION:
     * 
     * @param index
     *            the index
     * 
     * @return the int
     */
    final int saveRow(int index)
    {
        Statement st = null;
        ResultSet rs = null;
        // The result is 1 after an update and 0 when the new key values already belong to a stored
        // record, so nothing is written. It is -1 when anything throws, after a rollback.
        int retStatus = 0;
        try
        {
            // Generate where clause
            st = conn.createStatement();
            boolean dataChange = false;
            // For each key column, the cell at its stored table position (slot 8) becomes the new
            // value in slot 10 and is compared with slot 9.
            for (int i = 0; i < editableColumns.size(); i++)
            {
                String[] tmpField = editableColumns.get(i);
                // Get new field value and put to array
                tmpField[10] = table.getItem(index).getText(Integer
                        .valueOf(editableColumns.get(i)[8]));
                editableColumns.set(i, tmpField);
                if (!tmpField[9].equals(tmpField[10]))
                {
                    // Check out if any field value changed
                    dataChange = true;
                }
            }
            boolean recordExist = false;
            if (dataChange)
            {
                // Only when a key changed is the table searched for a record holding all the new
                // key values, with single quotes doubled, e.g. O'Neil becomes name='O''Neil'.
                String whereClause = " where ";
                // Use new values to check whether such a record already exists
                for (int j = 0; j < editableColumns.size(); j++)
                {
                    String[] tmpField = editableColumns.get(j);
                    whereClause = whereClause + tmpField[1] + "='" + tmpField[10].replace("'", "''")
                            + "' and ";
                }
                if (whereClause.endsWith("and "))
                    whereClause = whereClause.substring(0, whereClause.length() - 4);
                rs = st.executeQuery("SELECT * FROM " + tableName + " " + whereClause);
                recordExist = rs.next() == true;
                rs.close();
            }
            // Ignore this saving request ,if record already exist
            if (!recordExist)
            {
                PreparedStatement pstmt = null;
                pstmt = conn.prepareStatement(updateSql);
                // Parameters 1 to getColumnCount take every cell of the row in table order; empty
                // text in a numeric type is sent as 0.
                for (int x = 0; x < table.getColumnCount(); x++)
                {
                    String tmpStr = table.getItems()[index].getText(x);
                    String fieldTmp1 = ((String[]) columns.get(x))[3];
                    int fieldTmp2 = Integer.valueOf(((String[]) columns.get(x))[5]);
                    if (fieldTmp1.startsWith("int")
                            || fieldTmp1.startsWith("smallint")
                            || fieldTmp1.startsWith("double"))
                    {
                        pstmt.setInt(x + 1, Integer.valueOf(tmpStr.length() == 0 ? "0"
                                : tmpStr));
                    }
                    else if (fieldTmp1.startsWith("numeric"))
                    {
                        // numeric values are rounded to the digit count held in definition slot 5
                        // before binding.
                        pstmt.setDouble(
                                x + 1,
                                DataUtil.roundTo((Double.valueOf(tmpStr.length() == 0 ? "0"
                                        : tmpStr)), fieldTmp2));
                    }
                    else
                    {
                        pstmt.setString(x + 1, tmpStr);
                    }
                }
                // The remaining parameters take each key's original value from slot 9, in
                // editableColumns order. updateSql must therefore list one set placeholder per
                // table column, then one where placeholder per key column in that order. Example:
                // 5 columns and 1 key give parameters 1 to 5, then 6.
                for (int y = 0; y < editableColumns.size(); y++)
                {
                    String[] tmpField = editableColumns.get(y);
                    String fieldTmp1 = editableColumns.get(y)[3];
                    int fieldTmp2 = Integer
                            .valueOf(editableColumns.get(y)[5]);
                    // Use original field value to select the row to update
                    if (fieldTmp1.startsWith("int"))
                    {
                        pstmt.setInt(table.getColumnCount() + y + 1,
                                Integer.valueOf(tmpField[9]));
                    }
                    else if (fieldTmp1.startsWith("numeric"))
                    {
                        pstmt.setDouble(table.getColumnCount() + y + 1,
                                DataUtil.roundTo(Double.valueOf(tmpField[9]),
                                        fieldTmp2));
                    }
                    else
                    {
                        pstmt.setString(table.getColumnCount() + y + 1, tmpField[9]);
                    }
                }
                // The single statement runs as a batch with auto-commit off; turning auto-commit
                // back on commits it under JDBC rules, and a failure reaches the rollback below.
                pstmt.addBatch();
                conn.setAutoCommit(false);
                pstmt.executeBatch();
                conn.setAutoCommit(true);
                pstmt.close();
                retStatus = 1;
            }
        } catch (Exception er)
        {
            retStatus = -1;
            System.err.println(DbUtil.getClassName() + "."
                    + Thread.currentThread().getStackTrace()[1].getMethodName()
                    + " : " + er);
            DbUtil.rollback(conn);
        } finally
        {
            try
            {
                st.close();
            } catch (Exception er)
            {
            }
        }
        return retStatus;
    }

    /**
     * Method Summary insertRow FUNCTION:
     * 
     * @param colValues
     *            the col values
     * 
     * @return true, if successful
     */
    @SuppressWarnings("unchecked")
    final boolean insertRow(Vector colValues)
    {
        Statement st = null;
        ResultSet rs = null;
        boolean retStatus = false;
        try
        {
            // Generate where clause
            st = conn.createStatement();
            // The result is true only when no record has these key values yet and the insert
            // succeeds; a duplicate or any exception gives false.
            boolean recordExist = false;

            String whereClause = " where ";
            // colValues is matched to editableColumns by index, so it must hold one value per key
            // column, in that order and no more.
            for (int i = 0; i < colValues.size(); i++)
            {
                String[] tmpField = editableColumns.get(i);
                // Single quotes are doubled, e.g. O'Neil becomes 'O''Neil'.
                whereClause = whereClause + tmpField[1] + "='"
                        + String.valueOf((String) colValues.get(i)).replace("'", "''") + "' and ";
            }
            if (whereClause.endsWith("and "))
            {
                whereClause = whereClause.substring(0, whereClause.length() - 4);
            }
            rs = st.executeQuery("SELECT * FROM " + tableName + " " + whereClause);
            recordExist = rs.next() == true;
            rs.close();

            // Ignore this saving request ,if record already exist
            if (!recordExist)
            {
                // Only the key columns are inserted, e.g. keys id and name give "insert into
                // s_operator (id,name) values (?,?)".
                String pSql = "insert into " + tableName + " (";
                String colsClause = " values (";
                for (int i = 0; i < editableColumns.size(); i++)
                {
                    String[] tmpField = editableColumns.get(i);
                    pSql = pSql + tmpField[1] + ",";
                    colsClause = colsClause + "?,";
                }
                // Each trailing comma is replaced by the closing parenthesis.
                if (pSql.endsWith(","))
                {
                    pSql = pSql.substring(0, pSql.length() - 1) + ")";
                }
                if (colsClause.endsWith(","))
                {
                    colsClause = colsClause.substring(0, colsClause.length() - 1)
                            + ")";
                }
                pSql = pSql + colsClause;

                // Prepared statement for inserting operation
                PreparedStatement pstmt = conn.prepareStatement(pSql);
                // int types are bound as integers, numeric as doubles rounded to slot 5 digits,
                // and all others as text; a non-numeric string for an int column throws, and the
                // method returns false.
                for (int i = 0; i < colValues.size(); i++)
                {
                    String fieldTmp1 = editableColumns.get(i)[3];
                    int fieldTmp2 = Integer
                            .valueOf(editableColumns.get(i)[5]);
                    // Bind the new values by column type
                    if (fieldTmp1.startsWith("int"))
                    {
                        pstmt.setInt(i + 1, Integer.valueOf((String) colValues.get(i)));
                    }
                    else if (fieldTmp1.startsWith("numeric"))
                    {
                        pstmt.setDouble(i + 1, DataUtil.roundTo(
                                Double.valueOf((String) colValues.get(i)), fieldTmp2));
                    }
                    else
                    {
                        pstmt.setString(i + 1, (String) colValues.get(i));
                    }
                }
                pstmt.addBatch();
                conn.setAutoCommit(false);
                pstmt.executeBatch();
                conn.setAutoCommit(true);
                pstmt.close();
                retStatus = true;
            }
        } catch (Exception er)
        {
            System.err.println(DbUtil.getClassName() + "."
                    + Thread.currentThread().getStackTrace()[1].getMethodName()
                    + " : " + er);
            DbUtil.rollback(conn);
        } finally
        {
            try
            {
                st.close();
            } catch (Exception er)
            {
            }
        }
        return retStatus;
    }

    /**
     * Method Summary deleteRows FUNCTION:
     * 
     * @param vector
     *            the vector
     * 
     * @return true, if successful
     */
    @SuppressWarnings("unchecked")
    final boolean deleteRows(Vector vector)
    {
        // Each element of vector is a String[] of key values in editableColumns order, and each
        // element becomes one batch entry of a single delete statement.
        boolean retStatus = false;
        try
        {
            // Generate delete clause
            String pSql = "delete from " + tableName + " where ";

            for (int i = 0; i < editableColumns.size(); i++)
            {
                String[] tmpField = editableColumns.get(i);
                pSql = pSql + tmpField[1] + "=? and ";
            }
            if (pSql.endsWith("and "))
            {
                pSql = pSql.substring(0, pSql.length() - 4);
            }

            // Prepared statement
            PreparedStatement pstmt = conn.prepareStatement(pSql);
            // The inner loop binds as many values as each array holds, so every array must hold
            // exactly one value per key column.
            for (int i = 0; i < vector.size(); i++)
            {
                for (int j = 0; j < ((String[]) vector.get(i)).length; j++)
                {
                    String fieldTmp1 = editableColumns.get(j)[3];
                    int fieldTmp2 = Integer
                            .valueOf(editableColumns.get(j)[5]);
                    // set
                    if (fieldTmp1.startsWith("int"))
                    {
                        pstmt.setInt(j + 1, Integer.valueOf(((String[]) vector.get(i))[j]));
                    }
                    else if (fieldTmp1.startsWith("numeric"))
                    {
                        pstmt.setDouble(j + 1, DataUtil.roundTo(
                                Double.valueOf(((String[]) vector.get(i))[j]), fieldTmp2));
                    }
                    else
                    {
                        pstmt.setString(j + 1, ((String[]) vector.get(i))[j]);
                    }
                }
                pstmt.addBatch();
            }

            // All entries run in one executeBatch with auto-commit off and are committed together
            // when auto-commit is restored; a failure rolls back and returns false.
            conn.setAutoCommit(false);
            pstmt.executeBatch();
            conn.setAutoCommit(true);
            pstmt.close();
            retStatus = true;
        } catch (Exception er)
        {
            System.err.println(DbUtil.getClassName() + "."
                    + Thread.currentThread().getStackTrace()[1].getMethodName()
                    + " : " + er);
            DbUtil.rollback(conn);
        }
        return retStatus;
    }

    /**
     * The editing shell; its event loop runs in the constructor, and SortProgressListener disables
     * it while a sort runs.
     */
    Shell window;

    Display display;
    /**
     * Created lazily by refreshTable and reused for all rows.
     */
    private Color rowColor;
    /**
     * A hand cursor shared by the range button and every toolbar.
     */
    private Cursor cursor;
    SwtImageBuffer holder = new SwtImageBuffer();
    /**
     * Holds the table; its caption shows the row count.
     */
    private Group group;
    Table table;

    /**
     * Each element is a String[] for one database row in column order, copied into the table by
     * refreshTable.
     */
    Vector rows;

    // table column definition
    Vector columns;
    private Connection conn;
    // Number of rows in a page
    int rowsPerPage = 20;
    // editable columns selected from table
    Vector<String[]> editableColumns = new Vector();

    private String updateSql;

    // where clause
    String whereClause = "";
    /**
     * Compared with SWT.UP when the column tooltips are built.
     */
    int dir = SWT.UP;
    /**
     * The row index that refreshTable scrolls to and selects.
     */
    int topIndex = 0;
    String tableName;
}
