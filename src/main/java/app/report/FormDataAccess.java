/*
 * Defines the columns of data-entry forms and moves their data between SWT widgets and a JDBC
 * database. readColumnDefinitions combines database metadata with a per-form label string from
 * getFormColumnLabels into definition rows. These are String arrays whose positions hold the
 * column name, title, type, scale, primary-key name and a related-table spec, and the other
 * methods read them by position. enabledColumns derives the key columns from them, with each key's
 * position in the displayed table. Query methods build SQL text from these rows and return Vectors
 * of strings; write methods bind values taken from the screen into prepared UPDATE, INSERT and
 * DELETE batches, then commit or roll back through DbUtil.
 */
package app.report;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

//表單欄位定義與資料存取
public class FormDataAccess {

    /**
     * Static, so every caller of showLoadProgress shares it; it is replaced by a new empty Vector
     * at the start of each call.
     */
    static Vector loadedRows;   //進度視窗讀取的資料
    boolean ready = false;
    /**
     * Stays -1 until setPort is called.
     */
    int port = -1;
    /**
     * Stays empty unless loadSettings accepts a port row from s_other.
     */
    String portName = "";
    /**
     * Used when s_other has no acceptable rate row; loadSettings overwrites it otherwise.
     */
    int baudRate = 38400;
    String currentTable = "";
    String currentKey = "";
    Vector fields;

    int rowCount = 0;
    int pageNo = 0;

    boolean dirty = false;

    /**
     * Builds the print layout as {title, input type} pairs, taking only the definition rows whose
     * positions getFormSkipIndices lists for formName. A row with a related-table spec in element
     * 13 that has at least four parts is followed by an extra pair {"|" + fourth part + "|", "c"}.
     * For a form name that getFormSkipIndices does not know, rowIndexes is null, and reading its
     * length throws NullPointerException.
     */
    public  static Vector selectPrintRows(String formName,Vector inputRows){  //選取列印的欄位資料
        //取得所指定的輸入欄位的檔序
        int[] rowIndexes = getFormSkipIndices(formName);
        Vector printRows = new Vector();
        for (int j=0;j<inputRows.size();j++){
            boolean selected = false;
            // A linear membership test against the listed positions, so output rows keep the order
            // of inputRows, not the order of the index list.
            for (int k=0;k<rowIndexes.length;k++){
                if (j==rowIndexes[k]){
                    selected = true;
                    break;
                }
            }
            if (selected){
                // Element 2 is the title and element 3 the type; the void-time title is shortened
                // to its first two characters before printing.
                String rowTitle = ((String[])inputRows.get(j))[2].replace("作廢時間","作廢");
                String rowInputType = ((String[])inputRows.get(j))[3];
                String dbTableInfo =((String[])inputRows.get(j))[13];
                printRows.addElement(new String[]{rowTitle,rowInputType});
                if (dbTableInfo.length() > 0 ){
                    // Commas are turned into '@' so that either separator splits the spec;
                    // "a,b@c,d" gives four parts, and "d" becomes the extra title.
                    dbTableInfo = dbTableInfo.replace(",","@");
                    String[] tableItems = dbTableInfo.split("@");
                    // Specs with one to three parts add no extra pair, and the input row produces
                    // only its own pair.
                    if (tableItems.length >= 4)
                    printRows.addElement(new String[]{"|"+tableItems[3]+"|","c"});
                }
            }
        }
        return printRows;
    }

    /**
     * Lists every definition row from the seq column to the end as a {title, type} pair. The title
     * is marked by the first of elements 0, 11 and 12 that is non-empty: ⊙, ∥ or ⊕ in that order.
     * A four-part related spec adds a pair for the related title ending in ※. If no row is named
     * seq, findColumnIndex returns -1 and the first get(-1) throws ArrayIndexOutOfBoundsException.
     */
    public static Vector buildSummaryRows(Vector inputRows){
        int seqRowNo = findColumnIndex(inputRows,"seq");//取得序號的檔序，供查詢明細資料使用
            Vector summaryRows = new Vector();
                for (int i=seqRowNo;i<inputRows.size();i++){
                    String rowName = ((String[])inputRows.get(i))[0];
                    String rowTitle = ((String[])inputRows.get(i))[2];
                    String rowType = ((String[])inputRows.get(i))[3];
                    String percentEncoded = ((String[])inputRows.get(i))[11];
                    String percentDecoded = ((String[])inputRows.get(i))[12];
                    String dbTableInfo = ((String[])inputRows.get(i))[13];
                    // Only one marker is added: a row with both element 0 and element 11 set gets
                    // ⊙ and nothing else.
                    if (rowName.length() > 0 )
                        rowTitle = rowTitle + "⊙";
                    else if (percentEncoded.length() > 0)
                        rowTitle = rowTitle + "∥";
                    else if (percentDecoded.length() > 0)
                        rowTitle = rowTitle + "⊕";
                    summaryRows.addElement(new String[]{rowTitle,rowType});
                    if (dbTableInfo.length() > 0 ){
                        dbTableInfo = dbTableInfo.replace(",","@");
                        String[] tableItems = dbTableInfo.split("@");
                        if (tableItems.length >= 4)
                        summaryRows.addElement(new String[]{"|"+tableItems[3]+"※|","c"});
                    }
                }

        return summaryRows;
    }

    /**
     * Opens a borderless progress window and starts a BatchProgressWorker thread with the
     * connection, table, fields and condition. It then runs the SWT event loop until the shell is
     * disposed and returns the static loadedRows. This method never disposes the shell itself, so
     * it blocks until another party does.
     */
    public static Vector showLoadProgress(Connection con, String tableName, Vector fields, String condExp){
        loadedRows = new Vector();
        try {
            Display display = Display.getDefault();
            Shell shell = new Shell(SWT.BORDER);
            Monitor[] monitors = display.getMonitors();
            int frameWidth = 500;
            int frameHeight = 60;
            shell.setSize(frameWidth, frameHeight);
            // Centres the frame on the first monitor. For a 1920×1080 monitor, x = (1920-500)/2 =
            // 710 and y = (1080-60)/2 = 510; Math.max keeps the offset at 0 when the monitor is
            // smaller than the frame.
            shell.setBounds(monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - frameWidth)/2),
                            monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - frameHeight)/2),
                            frameWidth, frameHeight);
            shell.setBackground(new Color(display, new RGB(64, 128, 128)));
            shell.addPaintListener(new FramePainter(shell, display));
            ProgressBar progressBar = new ProgressBar(shell, SWT.HORIZONTAL);
            progressBar.setMinimum(0);
            progressBar.setMaximum(100);
            progressBar.setSelection(0);
            progressBar.setBounds(6, 6, frameWidth-20, frameHeight-18);
            progressBar.addPaintListener(new ProgressBarPainter(progressBar, display));
            // The worker is started before the shell opens and receives the display, bar and
            // shell, so all later updates come from it while this thread dispatches events.
            new BatchProgressWorker(display, progressBar, shell, con, tableName, fields, condExp).start();
            shell.setActive();
            shell.open();
            // Standard SWT loop: it sleeps when no event is pending and exits only once
            // shell.isDisposed() turns true.
            while (! shell.isDisposed()){
                if (! display.readAndDispatch()){
                    display.sleep();
                }
            }
        }catch (Exception e){
        }
        // Any exception while building the window is swallowed, and whatever loadedRows holds at
        // that point is returned, possibly empty.
        return loadedRows;
    }

    /**
     * Reads every row matching condExp. For each definition row that getFormSkipIndices(tableName)
     * selects, it returns that column and, where a related spec exists, the joined related value.
     * It first counts the matching rows so the progress bar can be moved as rows are read. Each
     * result row is a String[] in select-list order, and the rows are ordered by the key columns
     * from enabledColumns. On any exception the error is printed, and the rows read so far are
     * returned.
     */
    public static  Vector queryRecords(Connection con, String tableName, Vector fields , String condExp, ProgressBar progressBar){
        Vector tableRows = new Vector();
        Vector enabledFields = enabledColumns(fields);
        // The table name is used as the form name; a table with no listed positions yields null
        // here, and the later .length read throws inside the try, so the result is empty.
        int[] fieldIndex = getFormSkipIndices(tableName);
        Statement sta = null;
        try {
            sta = con.createStatement();
            // An empty condition becomes a single space, and anything else gets " where " in
            // front. In both cases the condition precedes the order by clause built below.
            if (condExp.length() == 0){
                condExp = " ";
            }else{
                condExp = " where " + condExp;
            }

            // Only used to scale the progress bar: the same condition counted first gives the
            // total that the per-row percentage divides by.
            String sqlLine = "SELECT count(*) FROM " + tableName + condExp; //用來執行進度列使用
            ResultSet rst = sta.executeQuery(sqlLine);
            int rowCount = 0;
            if (rst.next()){
                rowCount = rst.getInt(1);
            }
            rst.close();
            int idx = 0;

            // Qualified key columns, e.g. keys a and b on table t give " order by t.a,t.b" once
            // the trailing comma is cut.
            String allColumnNames = " order by ";
            for (int rIdx=0;rIdx<enabledFields.size();rIdx++){
                allColumnNames = allColumnNames + tableName + "."+ ((String[])enabledFields.get(rIdx))[0] + ",";
            }
            if (allColumnNames.endsWith(","))
                allColumnNames = allColumnNames.substring(0,allColumnNames.length()-1);
            String allItems = "";
            String joinItems = "";
            // Builds the select list in definition order. Each selected column is followed at once
            // by its related column, and the reading loop below depends on this exact order.
            for (int fi=0;fi<fields.size();fi++){
                String columnName = ((String[])fields.get(fi))[1];
                boolean selected = false;
                for (int k=0;k<fieldIndex.length;k++){
                    if (fi==fieldIndex[k]){
                        selected = true;
                        break;
                    }
                }
                if (selected ){
                    String dbTableInfo = ((String[])fields.get(fi))[13];
                    dbTableInfo = dbTableInfo.replace(",","@");
                    String[] tableInfo = dbTableInfo.split("@");
                    allItems = allItems + tableName + "."+ columnName +",";
                    if (tableInfo.length >= 4){
                        String relateTable = tableInfo[0];
                        String relateColumn = tableInfo[1];
                        String referenceField = tableInfo[2];
                        // Each four-part spec adds one join from DbUtil.buildJoinClause and one
                        // extra selected column, relateTable.referenceField.
                        joinItems = joinItems + DbUtil.buildJoinClause(tableName,columnName,relateTable,relateColumn) + " ";
                        allItems = allItems + relateTable + "."+ referenceField +",";
                    }
                }
            }
            // Cuts the trailing comma; if no column was selected, substring(0,-1) throws, and the
            // method returns an empty result through the catch.
            allItems = allItems.substring(0,allItems.length() - 1);

            sqlLine = "select "+ allItems +" from " + tableName + joinItems + " " + condExp + allColumnNames;
            rst = sta.executeQuery(sqlLine);
            while (rst.next()){
                // Percent done is the current row × 100 / total; for example, row 3 of 12 sets 25.
                // A zero count leaves the bar untouched and avoids dividing by zero.
                if (rowCount > 0){
                    idx++;
                    progressBar.setSelection(idx*100/rowCount);
                }
                Vector curRow = new Vector();
                // JDBC columns are 1-based; readIdx advances once per selected column and once
                // more per related value, mirroring the select list.
                int readIdx = 1;
                for (int r=0;r < fields.size();r++){
                    boolean selected = false;
                    for (int k=0;k<fieldIndex.length;k++){
                        if (r==fieldIndex[k]){
                            selected = true;
                            break;
                        }
                    }
                    if (selected){
                        String holderType = ((String[])fields.get(r))[3];
                        String dbTableInfo = ((String[])fields.get(r))[13];
                        // Element 5 holds the decimal scale as text; a non-numeric value throws
                        // NumberFormatException and ends the query through the catch.
                        int decimalScale = Integer.valueOf(((String[])fields.get(r))[5]).intValue();
                        String fmt = "";
                        // Types are tested for "float", then "num", then "int" as substrings, so a
                        // type name matching several takes the first branch; any other type is
                        // read as a string.
                        if (holderType.contains("float")){
                            fmt = DataUtil.formatDecimal(rst.getDouble(readIdx),decimalScale);
                        }else if (holderType.contains("num")){//numeric
                            fmt = DataUtil.formatDecimal(rst.getDouble(readIdx),decimalScale);
                        }else if (holderType.contains("int")){
                            fmt = rst.getInt(readIdx) + "";
                        }else{
                            // For the void_time column the timestamp itself is not returned: any
                            // non-empty value becomes a fixed mark, and an empty value becomes "".
                            if (((String[])fields.get(r))[1].equals("void_time")){
                                fmt = rst.getString(readIdx).length() > 0 ? "是" : "";
                            }else
                                fmt = rst.getString(readIdx);
                        }
                        readIdx ++;
                        curRow.addElement(fmt);
                        // A non-empty element 13 means the select list also holds the related
                        // value right after this column, so it is read and appended as its own
                        // cell.
                        if (dbTableInfo.length() > 0){
                            fmt = rst.getString(readIdx);
                            readIdx ++;
                            curRow.addElement(fmt);
                        }
                    }
                }
                // Copies the cells into a String[] so each table row has exactly as many cells as
                // columns were read for it.
                String[] cols = new String[curRow.size()];
                for (int c=0;c<curRow.size();c++){
                    cols[c] = (String)curRow.get(c);
                }
                tableRows.addElement(cols);
            }
            rst.close();
        }catch (Exception e){
            // Logs the class and method name with the exception; the Vector keeps every row added
            // before the failure.
            System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+ e);
        }finally {
            try {
                // sta is still null if createStatement failed; the resulting NullPointerException
                // is swallowed here.
                sta.close();
            }catch (Exception ee){}
        }
        return tableRows;
    }

    /**
     * Returns one five-slot row per definition row: {marker, title, value, related value, ""}. The
     * values come from the record whose key columns equal keyValues, matched by position against
     * enabledColumns. Without key values, or when no record matches, only the marker and title
     * slots are filled. Every definition row is selected here, not only the print subset.
     */
    public static Vector loadRecordByKeys(Connection con, String tableName, Vector fields , Vector keyValues){
        Vector tableRow = new Vector();
        Vector enabledFields = enabledColumns(fields);
        Statement sta = null;
        try {
            sta = con.createStatement();
            for (int k=0;k<fields.size();k++){
                String percentEncoded = ((String[])fields.get(k))[9];
                // Element 9 equal to "x" gives the ※ marker in slot 0; any other value leaves the
                // marker empty.
                String percentDecoded = percentEncoded.equals("x") ? "※" : "";
                tableRow.addElement(new String[]{percentDecoded,((String[])fields.get(k))[2],"","",""});
            }
            // An empty key list skips the query entirely and returns the templates with empty
            // value slots.
            if (keyValues.size() > 0){
                String condExp = " where ";
                for (int i=0;i<enabledFields.size();i++){
                    String fieldName = ((String[])enabledFields.get(i))[0];
                    String fieldType = ((String[])enabledFields.get(i))[1];
                    // keyValues must line up with enabledFields; a shorter list throws
                    // ArrayIndexOutOfBoundsException, which is caught, and the templates are
                    // returned.
                    String fieldValue = (String)keyValues.get(i);
                    if (fieldType.contains("float") || fieldType.contains("num") || fieldType.contains("int")){
                        // Numeric keys go in unquoted: an empty value becomes 0, and
                        // numericLiteral trims the value and rejects non-numbers with
                        // NumberFormatException, so " 12 " becomes "12".
                        fieldValue = fieldValue.length() == 0 ? "0" : numericLiteral(fieldValue);
                        condExp = condExp + tableName + "."+ fieldName + "="+ fieldValue +" and ";
                    }else{
                        // Text keys are quoted, with embedded quotes doubled, so O'Neil becomes
                        // 'O''Neil'.
                        condExp = condExp + tableName + "."+ fieldName + "='"+ escapeQuotes(fieldValue) +"' and ";
                    }
                }
                // Drops the trailing "and " (four characters); " where t.a=1 and " becomes " where
                // t.a=1 ".
                condExp = condExp.substring(0,condExp.length()-4);
                String allItems = "";
                String joinItems = "";
                for (int fi=0;fi<fields.size();fi++){
                    String columnName = ((String[])fields.get(fi))[1];
                    String dbTableInfo = ((String[])fields.get(fi))[13];
                    dbTableInfo = dbTableInfo.replace(",","@");
                    String[] tableInfo = dbTableInfo.split("@");
                    allItems = allItems + tableName + "."+ columnName +",";
                    if (tableInfo.length >= 4){
                        String relateTable = tableInfo[0];
                        String relateColumn = tableInfo[1];
                        String referenceField = tableInfo[2];
                        joinItems = joinItems + DbUtil.buildJoinClause(tableName,columnName,relateTable,relateColumn) + " ";
                        allItems = allItems + relateTable + "."+ referenceField +",";
                    }
                }
                allItems = allItems.substring(0,allItems.length() - 1);
                String sqlLine = "select "+ allItems +" from " + tableName + joinItems + " " + condExp;
                ResultSet rst = sta.executeQuery(sqlLine);
                // Only the first matching row is read; if several records match the keys, the
                // others are ignored.
                if (rst.next()){
                    int readIdx = 1;
                    for (int r=0;r < fields.size();r++){
                        String[] curRow = (String[])tableRow.get(r);
                        String holderType = ((String[])fields.get(r))[3];
                        int decimalScale = Integer.valueOf(((String[])fields.get(r))[5]).intValue();
                        String dbTableInfo = ((String[])fields.get(r))[13];
                        if (holderType.contains("float"))//numeric
                            curRow[2] = DataUtil.formatDecimal(rst.getDouble(readIdx),decimalScale);
                        else if (holderType.contains("num"))//numeric
                            curRow[2] = DataUtil.formatDecimal(rst.getDouble(readIdx),decimalScale);
                        else if (holderType.contains("int"))
                            curRow[2] = rst.getInt(readIdx)+"";
                        else
                            curRow[2] = rst.getString(readIdx);
                        readIdx ++;
                        // The related value, selected right after its column, goes into slot 3 of
                        // the same template.
                        if (dbTableInfo.length() > 0){
                            curRow[3] = rst.getString(readIdx);
                            readIdx ++;
                        }
                        tableRow.set(r,curRow);
                    }
                }
                rst.close();
            }
        }catch (Exception e){
            System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+ e);
        }finally {
            try {
                sta.close();
            }catch (Exception ee){}
        }
        return tableRow;
    }

    /**
     * Loads the detail lines belonging to one master key as rows of strings, ordered by seq. The
     * condition uses the key columns of keyFields with keyValues in the same order. The columns
     * are every definition row from seq onward, plus their related values. If fields has no seq
     * row, get(-1) throws and an empty Vector is returned.
     */
    public static Vector queryGroupedRows(Connection con, String tableName, Vector fields , Vector keyFields , Vector keyValues){

        Vector detailTable = new Vector();

        // Key columns come from keyFields, not from fields, so the detail table is filtered by the
        // master's key columns and values.
        Vector enabledFields = enabledColumns(keyFields);
        Statement sta = null;
        try {
            sta = con.createStatement();
            // Columns before seq are the shared key columns; only seq and later columns are
            // returned per detail row.
            int seqRowNo = findColumnIndex(fields,"seq");//取得序號的檔序，供查詢明細資料使用

            String condExp = " where ";
            for (int i=0;i<enabledFields.size();i++){
                String fieldName = ((String[])enabledFields.get(i))[0];
                String fieldType = ((String[])enabledFields.get(i))[1];
                String fieldValue = (String)keyValues.get(i);
                if (fieldType.contains("float") || fieldType.contains("num") || fieldType.contains("int")){
                    fieldValue = fieldValue.length() == 0 ? "0" : numericLiteral(fieldValue);
                    condExp = condExp + tableName + "."+ fieldName + "="+ fieldValue +" and ";
                }else{
                    condExp = condExp + tableName + "."+ fieldName + "='"+ escapeQuotes(fieldValue) +"' and ";
                }
            }
            condExp = condExp.substring(0,condExp.length()-4);
            String allItems = "";
            String joinItems = "";
            // Counts the returned cells per row, including related values; for seq plus five
            // columns, one of them related, it is 7.
            int columnCount = 0;
            for (int fi=seqRowNo;fi<fields.size();fi++){
                String columnName = ((String[])fields.get(fi))[1];
                String dbTableInfo = ((String[])fields.get(fi))[13];
                dbTableInfo = dbTableInfo.replace(",","@");
                String[] tableInfo = dbTableInfo.split("@");
                allItems = allItems + tableName + "."+ columnName +",";
                columnCount ++;
                if (tableInfo.length >= 4){
                    String relateTable = tableInfo[0];
                    String relateColumn = tableInfo[1];
                    String referenceField = tableInfo[2];
                    joinItems = joinItems + DbUtil.buildJoinClause(tableName,columnName,relateTable,relateColumn) + " ";
                    allItems = allItems + relateTable + "."+ referenceField +",";
                    columnCount ++;
                }
            }
            allItems = allItems.substring(0,allItems.length() - 1);
            // The sort column is written without a table prefix, so the query relies on seq being
            // unambiguous after the joins.
            String sqlLine = "select "+ allItems +" from " + tableName + joinItems + condExp + " order by seq " ;
            ResultSet rst = sta.executeQuery(sqlLine);
            int maxIndex = 0;
            while (rst.next()){
                Vector curRow = new Vector();
                int readIdx = 1;
                for (int r=seqRowNo;r < fields.size();r++){
                        String holderType = ((String[])fields.get(r))[3];
                        String dbTableInfo = ((String[])fields.get(r))[13];
                        int decimalScale = Integer.valueOf(((String[])fields.get(r))[5]).intValue();
                        String rowValue = "";
                        if (holderType.contains("float"))//numeric
                            rowValue = DataUtil.formatDecimal(rst.getDouble(readIdx),decimalScale);
                        else if (holderType.contains("num"))//numeric
                            rowValue = DataUtil.formatDecimal(rst.getDouble(readIdx),decimalScale);
                        else if (holderType.contains("int")){

                            rowValue = rst.getInt(readIdx)+"";
                        }
                        else
                            rowValue = rst.getString(readIdx);
                        readIdx ++;
                        curRow.addElement(rowValue);
                        if (dbTableInfo.length() > 0){
                            rowValue = rst.getString(readIdx);
                            readIdx ++;
                            curRow.addElement(rowValue);
                        }
                }
                String[] addRow = new String[curRow.size()];
                for (int c=0;c<curRow.size();c++){
                    addRow[c] = (String)curRow.get(c);
                }
                detailTable.addElement(addRow);
                // Tracks the seq of the last row read, parsed as an int; a non-integer seq throws
                // and ends reading with the rows collected so far.
                maxIndex = Integer.valueOf((String)curRow.get(0)).intValue();
            }
            rst.close();
            for (int seqNo=maxIndex+1;seqNo<=maxIndex;seqNo++){
                boolean missing = true;
                for (int c=0;c<detailTable.size();c++){
                    if (((String[])detailTable.get(c))[0].equals(String.valueOf(seqNo))){
                        missing = false;
                        break;
                    }
                }
                if (missing){
                    String[] addRow = new String[columnCount];
                    for (int c=0;c<columnCount;c++){
                        if (c == 0)
                            addRow[c] = String.valueOf(seqNo);
                        else
                            addRow[c] = "";
                    }
                    detailTable.addElement(addRow);
                }
            }
        }catch (Exception e){
            System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+ e);
        }finally {
            try {
                sta.close();
            }catch (Exception ee){}
        }
        return detailTable;
    }


    /**
     * Writes the screen values of every field back to the record found by the original key values.
     * If the user changed any key field, recordExists first checks whether a record with the new
     * key already exists; if so, nothing is written and false is returned without a message. The
     * update runs as a one-entry batch, and any failure is printed and rolled back through
     * DbUtil.rollback.
     */
    public static boolean updateRecord(Connection con, String tableName,Vector fields, Vector keyValues, Text[][] scrList){
        boolean success = false;

        Vector enabledFields = enabledColumns(fields);
        Statement sta = null;
        PreparedStatement psta = null;
        try {
            sta = con.createStatement();
            // The binding below puts one value per field in fields order at parameters 1..n, then
            // the original keys at n+1 and on, so the statement from DbUtil.buildUpdateStatement
            // must use that placeholder order.
            String sqlLine = DbUtil.buildUpdateStatement(fields, tableName);
            psta = con.prepareStatement(sqlLine);
            Vector fieldValues = new Vector();
            boolean needUpdate = false;
            for (int i=0;i<enabledFields.size();i++){
                String orgValue = (String)keyValues.get(i);
                // Element 3 of an enabledColumns entry is the definition index, used here as the
                // row of scrList whose column 2 holds the edited value.
                int currentRow = Integer.valueOf(((String[])enabledFields.get(i))[3]).intValue();
                String editValue = scrList[currentRow][2].getText();
                fieldValues.addElement(editValue);
                // Any key edited makes needUpdate true; with unchanged keys the duplicate check is
                // skipped and the update goes ahead.
                if (!orgValue.equals(editValue))
                    needUpdate = true;
            }

            boolean exists = false;
            if (needUpdate){//判斷修正資料內有無資料
                // Only the new key values are tested, so moving a record onto a key that already
                // exists is refused.
                exists = recordExists(con, tableName, enabledFields, fieldValues);
            }

            if (! exists){
                // scrList must have at least as many rows as fields, with row i showing field i in
                // column 2.
                for (int i=0;i<fields.size();i++){
                    String fildeType = ((String[])fields.get(i))[3];
                    int fieldScale = Integer.valueOf(((String[])fields.get(i))[5]).intValue();
                    String editValue = scrList[i][2].getText();
                    if (fildeType.contains("int")){
                        // An empty int field is stored as 0; text such as "12.5" makes
                        // Integer.valueOf throw, and the update is rolled back through the catch.
                        editValue = editValue.length() == 0 ? "0" : editValue;
                        psta.setInt(i + 1,Integer.valueOf(editValue).intValue());
                    }
                    else if (fildeType.contains("num"))
                    {
                        editValue = editValue.length() == 0 ? "0" : editValue;
                        psta.setDouble(i + 1,DataUtil.roundTo(Double.valueOf(editValue).doubleValue(),fieldScale));
                    }else if (fildeType.contains("float"))
                    {
                        editValue = editValue.length() == 0 ? "0" : editValue;
                        // With scale 0, the rounded value is cast to int before binding, dropping
                        // any fraction that remains.
                        if (fieldScale == 0)
                            psta.setDouble(i + 1,(int)DataUtil.roundTo(Double.valueOf(editValue).doubleValue(),fieldScale));
                        else
                            psta.setDouble(i + 1,DataUtil.roundTo(Double.valueOf(editValue).doubleValue(),fieldScale));
                    }
                    else
                        psta.setString(i + 1,editValue);
                }
                // The WHERE parameters use the original keyValues, so the record is found by the
                // key it had before editing.
                for (int k=0;k<enabledFields.size();k++){
                    String fieldType = ((String[])enabledFields.get(k))[1];
                    // Element 2 of an enabledColumns entry is the scale text copied from element 5
                    // of the definition.
                    int fieldScale = Integer.valueOf(((String[])enabledFields.get(k))[2]).intValue();
                    String fieldValue = (String)keyValues.get(k);
                    if (fieldType.contains("int")){
                        fieldValue = fieldValue.length() == 0 ? "0" : fieldValue;
                        psta.setInt(fields.size() + k + 1,Integer.valueOf(fieldValue).intValue());
                    }
                    else if (fieldType.contains("num")){
                        fieldValue = fieldValue.length() == 0 ? "0" : fieldValue;
                        psta.setDouble(fields.size() + k + 1,DataUtil.roundTo(Double.valueOf(fieldValue).doubleValue(),fieldScale));
                    }else if (fieldType.contains("float")){
                        fieldValue = fieldValue.length() == 0 ? "0" : fieldValue;
                        if (fieldScale == 0)
                            psta.setDouble(fields.size() + k + 1,(int)DataUtil.roundTo(Double.valueOf(fieldValue).doubleValue(),fieldScale));
                        else
                            psta.setDouble(fields.size() + k + 1,DataUtil.roundTo(Double.valueOf(fieldValue).doubleValue(),fieldScale));
                    }
                    else
                        psta.setString(fields.size() + k + 1,fieldValue);
                }
                psta.addBatch();
                // Per JDBC, switching auto-commit back on commits the batch just run.
                con.setAutoCommit(false);
                psta.executeBatch();
                con.setAutoCommit(true);
                psta.close();

                success = true;
            }
        }catch (Exception e){
            System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+ e);
            // Rolls back whatever part of the batch ran; success stays false.
            DbUtil.rollback(con);
        }finally {
            try {
                sta.close();
            }catch (Exception ee){}
        }
        return success;
    }

    /**
     * Replaces all detail lines of one master key: a DELETE by keyValues removes the old lines,
     * and one INSERT per non-empty screen row adds the new ones, all in one transaction. Screen
     * rows are renumbered 1, 2, 3 in order, so blank rows close up; for example, rows 0 and 2
     * filled with row 1 blank are stored as seq 1 and 2. Related-value columns on screen are
     * skipped because they are not table columns. On failure everything is rolled back and false
     * is returned.
     */
    public static boolean saveGroupedRecords(Connection con, String tableName, Vector fields, Vector keyFields, Vector keyValues, Text[][] scrList){
        boolean success = false;
        Statement sta = null;
        try {
            sta = con.createStatement();
            String insSentence = DbUtil.buildInsertStatement(fields, tableName);
            String delSentence = DbUtil.buildDeleteStatement(keyFields, tableName);
            PreparedStatement psta = con.prepareStatement(insSentence);
            PreparedStatement psdel = con.prepareStatement(delSentence);

            for (int i=0;i<keyValues.size();i++){
                // Every key value is bound as a string, whatever the column type.
                psdel.setString(i+1,(String)keyValues.get(i));
            }
            psdel.addBatch();

            int seqRowNo = findColumnIndex(fields,"seq");//取得序號的檔序
            Vector rowItems = new Vector();   //關聯欄位在畫面上的欄序，不寫入資料庫
            int maxIndex = 0;
            // Finds the screen columns that hold related values. For a related field at definition
            // index 5 with seq at 3, maxIndex is 6 after the increment, so "@3@" is recorded, and
            // maxIndex moves one further to account for the extra column.
            for (int i=0;i<fields.size();i++){
                String percentEncoded = ((String[])fields.get(i))[13];
                maxIndex++;
                if (percentEncoded.length() > 0){
                    rowItems.addElement("@"+(maxIndex - seqRowNo)+"@");
                    maxIndex++;
                }
            }
            Vector getItems = new Vector();
            int indexNo = 1;
            for (int i=0;i<scrList.length;i++){
                // Row length is key count plus screen columns minus related columns; column 0 is
                // replaced by the new seq, so the count of written values matches exactly.
                String[] rowItem = new String[keyValues.size() + scrList[i].length - rowItems.size()];
                int idx = 0;
                for (int k=0;k<keyValues.size();k++){
                    rowItem[idx ++] = (String)keyValues.get(k);
                }
                // A screen row counts as filled when any of columns 1, 3, 5 or 7 has text; the
                // other columns alone do not keep a row.
                if (scrList[i][1].getText().length() > 0 || scrList[i][3].getText().length() > 0 || scrList[i][5].getText().length() > 0 || scrList[i][7].getText().length() > 0){
                    rowItem[idx ++] = indexNo++ + "";
                    // Starts at column 1 because column 0 is replaced by the renumbered seq
                    // written just above.
                    for (int j=1;j<scrList[i].length;j++){
                        boolean include = true;
                        for (int k=0;k<rowItems.size();k++){
                            if (((String)rowItems.get(k)).equals("@"+j+"@")){
                                include = false;
                                break;
                            }
                        }
                        if (include){
                            String fldValue = scrList[i][j].getText();
                            rowItem[idx ++] = fldValue;
                        }
                    }
                    getItems.addElement(rowItem);
                }else
                {
                    // Blank rows are cleared on screen as well, so text left in the other columns
                    // disappears after saving.
                    for (int c=1;c<scrList[i].length;c++)
                        scrList[i][c].setText("");
                }
            }

            for (int i=0;i<getItems.size();i++){
                String[] rowItem = (String[])getItems.get(i);
                for (int j=0;j<rowItem.length;j++){
                    String fldValue = rowItem[j];
                    // Value j is bound with the type and scale of definition row j, so the keys,
                    // seq and remaining columns must appear in fields in that same order.
                    String fieldType = ((String[])fields.get(j))[3];
                    int fieldScale = Integer.valueOf(((String[])fields.get(j))[5]).intValue();
                    if (fieldType.contains("int")){
                        psta.setInt(j + 1,Integer.valueOf(fldValue.length() == 0 ? "0" : fldValue).intValue());
                    }
                    else if (fieldType.contains("num")){
                        psta.setDouble(j + 1,DataUtil.roundTo(Double.valueOf(fldValue.length() == 0 ? "0" : fldValue).doubleValue(),fieldScale));
                    }
                    else if (fieldType.contains("float")){
                        String editValue = fldValue.length() == 0 ? "0" : fldValue;
                        if (fieldScale == 0)
                            psta.setDouble(j + 1,(int)DataUtil.roundTo(Double.valueOf(editValue).doubleValue(),fieldScale));
                        else
                            psta.setDouble(j + 1,DataUtil.roundTo(Double.valueOf(editValue).doubleValue(),fieldScale));
                    }
                    else
                        psta.setString(j + 1,fldValue);
                }
                psta.addBatch();
            }

            // The delete runs before the inserts in one transaction; the explicit commit makes
            // both permanent together.
            con.setAutoCommit(false);
            psdel.executeBatch();
            psdel.close();
            psta.executeBatch();
            con.commit();
            con.setAutoCommit(true);
            psta.close();
            success = true;
        }catch (Exception e){
            System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+ e);
            DbUtil.rollback(con);
        }finally {
            try {
                sta.close();
            }catch (Exception ee){}
        }
        return success;
    }

    /**
     * Shows a SimpleInputDialog for the form's columns on a new thread, then collects element 9 of
     * every key column from Bootstrap.queryResults.resultRows. For m_salary_month, definition rows
     * 0 and 1 are offered as required and row 2 as optional, with row 0 preset to the station
     * code. Other forms pass an empty list, so mergeColumnSettings offers every key column.
     */
    public static Vector loadEditRows(Shell shellWin, Connection con,  String tableName, Vector fields){
        Vector detailValue = new Vector();
        String formName = tableName;
        Vector inputedFields = new Vector();
        if (formName.equals("m_salary_month")){
            inputedFields.addElement(new String[]{"0",true+"",Bootstrap.settings.stationCode});
            inputedFields.addElement(new String[]{"1",true+"",""});
            inputedFields.addElement(new String[]{"2",false+"",""});
        }
        Vector enabledFields = mergeColumnSettings(fields, inputedFields);
        // The flag is cleared before the dialog thread starts, so a result left over from an
        // earlier call is not read.
        Bootstrap.queryResults.resultReady = false;
        Thread th = new Thread(new SimpleInputDialog(shellWin,tableName,enabledFields));
        th.start();
        // The thread is not joined, so results are read only if resultReady is already true when
        // this line runs; otherwise an empty Vector is returned.
        if (Bootstrap.queryResults.resultReady){
            Vector tableRow = Bootstrap.queryResults.resultRows;
            for (int i=0;i<tableRow.size();i++){
                String[] curItem = (String[])enabledFields.get(i);
                // Copies the value the dialog stored in element 9 into the matching merged row, by
                // position.
                curItem[9] = ((String[])tableRow.get(i))[9];
                enabledFields.set(i,curItem);
            }

            for (int j=0;j<enabledFields.size();j++){
                String percentEncoded = ((String[])enabledFields.get(j))[9];
                // Element 10 of a merged row is the key-name element of the definition, so only
                // key columns contribute a value.
                if (((String[])enabledFields.get(j))[10].length() > 0)
                    detailValue.addElement(percentEncoded);
            }
        }
        return detailValue;
    } //讀取要更新的資料


    /**
     * Deletes the checked rows of detlTable from tableName, and the same keys from delTable, in
     * one batch. The keys are read from the table columns that enabledColumns gives. A month lock
     * on any row ends the method with false before any prompt. The delete needs a non-empty
     * Bootstrap.settings.noteBuffer and a Yes answer; otherwise it returns false without a
     * message. Success is logged through DbUtil.logMessage, and failure is rolled back and
     * reported.
     */
    public static boolean deleteCheckedRows(Shell parentWin, Connection con, String tableName, Vector fields, Table detlTable,String delTable){
        boolean success = false;
        Vector selectedFields = enabledColumns(fields);
        Vector delRowList = new Vector();
        for (int i=0;i < detlTable.getItemCount();i++){
            if (detlTable.getItems()[i].getChecked() ){
                String[] rowItems = new String[selectedFields.size()];
                for (int k=0;k<selectedFields.size();k++){
                    // Element 4 of an enabledColumns entry is the displayed column of that key,
                    // counting the extra columns of related values.
                    int idx = Integer.valueOf(((String[])selectedFields.get(k))[4]).intValue();
                    rowItems[k] = detlTable.getItems()[i].getText(idx);
                }
                delRowList.addElement(rowItems);
            }
        }

        if (delRowList.size() > 0){
            for (int i=0;i<delRowList.size();i++){
                // The first two key values are passed to SalaryReport.checkMonthLock as station
                // code and year-month, so the key columns must come in that order.
                String stationCode = ((String[])delRowList.get(i))[0];
                String yearMonth = ((String[])delRowList.get(i))[1];
                if (!SalaryReport.checkMonthLock(parentWin,stationCode,yearMonth)){
                    return false;
                }
            }
            // The sync task runs on its own thread and is not waited for.
            Thread refreshThread = new Thread(new SyncTask(parentWin,true));
            refreshThread.start();

            SystemSettings settings = Bootstrap.settings;
            // The prompt appears only when noteBuffer already has text at this point; otherwise no
            // deletion happens and false is returned.
            if (settings.noteBuffer.length() > 0 ){
                MessageBox msgBox = new MessageBox(parentWin, SWT.ICON_QUESTION|SWT.YES|SWT.NO);
                msgBox.setText("");
                msgBox.setMessage("是否刪除所勾選的資料?\n\n 共 "+ delRowList.size() + " 筆\n\n請注意 : 刪除後不能還原");
                int nextAction = msgBox.open();

                if (nextAction == SWT.YES){
                    try
                    {
                        // With keys station_id and month this builds "delete from t where
                        // station_id=? and month=? " once the trailing "and " is cut.
                        String sqlLine = "delete from " + tableName + " where ";
                        for (int k=0;k<selectedFields.size();k++){
                            String fieldName = ((String[])selectedFields.get(k))[0];
                            sqlLine = sqlLine + fieldName + "=? and ";
                        }
                        if (sqlLine.endsWith("and "))
                            sqlLine = sqlLine.substring(0,sqlLine.length()-4);

                        //同一筆資料也從另一個資料表刪除
                        PreparedStatement pstmt = con.prepareStatement(sqlLine);
                        // String.replace swaps every occurrence of the table-name text for
                        // delTable, giving the same WHERE clause against the second table.
                        String delTableSQLLine = sqlLine.replace(tableName,delTable);
                        PreparedStatement pstmt1 = con.prepareStatement(delTableSQLLine);
                        for (int i=0;i<delRowList.size();i++){
                            for (int j=0;j<((String[])delRowList.get(i)).length;j++){
                                // selectedFields[j] gives the type and scale for the j-th key
                                // value, since both were collected in the same order.
                                String fieldType = ((String[])selectedFields.get(j))[1];
                                int decimalScale = Integer.valueOf(((String[])selectedFields.get(j))[2]).intValue();

                                if (fieldType.contains("int")){
                                    // An empty or non-integer int key throws
                                    // NumberFormatException, which lands in the catch and rolls
                                    // back both tables.
                                    pstmt.setInt(j + 1,Integer.valueOf(((String[])delRowList.get(i))[j]).intValue());
                                    pstmt1.setInt(j + 1,Integer.valueOf(((String[])delRowList.get(i))[j]).intValue());
                                }
                                else if (fieldType.contains("num")){
                                    pstmt.setDouble(j + 1,DataUtil.roundTo(Double.valueOf(((String[])delRowList.get(i))[j]).doubleValue(),decimalScale));
                                    pstmt1.setDouble(j + 1,DataUtil.roundTo(Double.valueOf(((String[])delRowList.get(i))[j]).doubleValue(),decimalScale));
                                }
                                else if (fieldType.contains("float"))
                                {
                                    if (decimalScale == 0){
                                        pstmt.setDouble(j + 1,(int)DataUtil.roundTo(Double.valueOf(((String[])delRowList.get(i))[j]).doubleValue(),decimalScale));
                                        pstmt1.setDouble(j + 1,(int)DataUtil.roundTo(Double.valueOf(((String[])delRowList.get(i))[j]).doubleValue(),decimalScale));
                                    }else{
                                        pstmt.setDouble(j + 1,DataUtil.roundTo(Double.valueOf(((String[])delRowList.get(i))[j]).doubleValue(),decimalScale));
                                        pstmt1.setDouble(j + 1,DataUtil.roundTo(Double.valueOf(((String[])delRowList.get(i))[j]).doubleValue(),decimalScale));
                                    }
                                } else{
                                    pstmt.setString(j + 1,((String[])delRowList.get(i))[j]);
                                    pstmt1.setString(j + 1,((String[])delRowList.get(i))[j]);
                                }

                            }
                            pstmt.addBatch();
                            pstmt1.addBatch();
                        }

                        // Both batches share one transaction; setAutoCommit(true) commits them
                        // together, and the catch rolls both back.
                        con.setAutoCommit(false);
                        pstmt.executeBatch();
                        pstmt1.executeBatch();
                        con.setAutoCommit(true);
                        pstmt.close();
                        pstmt1.close();

                        success = true;
                    }
                    catch (Exception e)
                    {
                        System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+ e);
                        DbUtil.rollback(con);
                    }

                    if (! success){
                        //顯示錯誤訊息
                        MessageBox msg1 = new MessageBox(parentWin, (success ? SWT.ICON_INFORMATION : SWT.ICON_ERROR|SWT.OK));
                        msg1.setText("");
                        msg1.setMessage("刪除結果 : "+ (success ? "成功" : "失敗"));
                        msg1.open();
                    }
                    else{
                        // Log text lists each deleted key set: keys S1 M1 and S2 M1 give "刪除|S1 M1
                        // |S2 M1 |".
                        String infoMessage = "刪除|";
                        for (int i=0;i<delRowList.size();i++){
                            for (int j=0;j<((String[])delRowList.get(i)).length;j++){
                                String curValue = ((String[])delRowList.get(i))[j];
                                infoMessage = infoMessage + curValue + " ";
                            }
                            infoMessage = infoMessage + "|";
                        }
                        //記錄刪除的資料
                        DbUtil.logMessage(infoMessage);
                    }
                }
            }
        }
        else{//顯示錯誤訊息
            // Reached only when no row is checked; a month lock or a No answer returns without
            // this message.
            MessageBox msg = new MessageBox(parentWin, SWT.ICON_ERROR|SWT.OK);
            msg.setText("");
            msg.setMessage("沒有勾選資料!!");
            msg.open();
        }
        return success;
    }

    /**
     * Marks the checked rows of displayTable as void by setting void_time to the current
     * date-time, matched by key columns, in one batch. Rows whose last table column already holds
     * a void mark are unchecked and left alone. As in deleteCheckedRows, the prompt needs a
     * non-empty noteBuffer and a Yes answer; there is no month-lock check here. Success is logged
     * with a 作廢 prefix, and failure is rolled back and reported.
     */
    public static boolean voidCheckedRows(Shell currentWin, Connection con, String tableName, Vector fields, Table displayTable){
        boolean success = false;
        Vector selectedFields = enabledColumns(fields);
        Vector delRowList = new Vector();
        for (int i=0;i < displayTable.getItemCount();i++){
            if (displayTable.getItems()[i].getChecked() ){
                // The last table column carries the void mark produced by queryRecords for
                // void_time.
                String strStatus = displayTable.getItems()[i].getText(displayTable.getColumnCount() - 1);    //作廢註記

                // Only rows without a mark are collected; already voided rows are unchecked so the
                // screen shows what will actually change.
                if (strStatus.length() <= 0){
                    String[] rowItems = new String[selectedFields.size()];
                    for (int k=0;k<selectedFields.size();k++){
                        int idx = Integer.valueOf(((String[])selectedFields.get(k))[4]).intValue();
                        rowItems[k] = displayTable.getItems()[i].getText(idx);
                    }
                    delRowList.addElement(rowItems);
                }
                else
                    displayTable.getItems()[i].setChecked(false);
            }
        }

        if (delRowList.size() > 0){
            Thread refreshThread = new Thread(new SyncTask(currentWin,true));
            refreshThread.start();

            SystemSettings settings = Bootstrap.settings;
            if (settings.noteBuffer.length() > 0 ){
                MessageBox msgBox = new MessageBox(currentWin, SWT.ICON_QUESTION|SWT.YES|SWT.NO);
                msgBox.setText("");
                msgBox.setMessage("是否作廢所勾選的資料?\n\n 共 "+ delRowList.size() + " 筆\n\n請注意 : 作廢後不能還原");
                int nextAction = msgBox.open();

                // Log prefix; the key values of each voided row are appended in the same format as
                // deleteCheckedRows.
                String infoMessage = "作廢|";

                if (nextAction == SWT.YES){
                    try
                    {
                        // One timestamp is taken from DataUtil.getDateTime and written into the
                        // SQL text, so every row in the batch gets the same void_time.
                        String sqlLine = "update " + tableName + " set void_time='"+ DataUtil.getDateTime() +"' where ";
                        for (int k=0;k<selectedFields.size();k++){
                            String fieldName = ((String[])selectedFields.get(k))[0];
                            sqlLine = sqlLine + fieldName + "=? and ";
                        }
                        if (sqlLine.endsWith("and "))
                            sqlLine = sqlLine.substring(0,sqlLine.length()-4);
                        PreparedStatement pstmt = con.prepareStatement(sqlLine);
                        for (int i=0;i<delRowList.size();i++){
                            for (int j=0;j<((String[])delRowList.get(i)).length;j++){
                                String fieldType = ((String[])selectedFields.get(j))[1];
                                int decimalScale = Integer.valueOf(((String[])selectedFields.get(j))[2]).intValue();

                                if (fieldType.contains("int"))
                                {
                                    pstmt.setInt(j + 1,Integer.valueOf(((String[])delRowList.get(i))[j]).intValue());
                                }
                                else if (fieldType.contains("num")){
                                    pstmt.setDouble(j + 1,DataUtil.roundTo(Double.valueOf(((String[])delRowList.get(i))[j]).doubleValue(),decimalScale));
                                }
                                else if (fieldType.contains("float"))
                                {
                                    if (decimalScale == 0)
                                        pstmt.setDouble(j + 1,(int)DataUtil.roundTo(Double.valueOf(((String[])delRowList.get(i))[j]).doubleValue(),decimalScale));
                                    else
                                        pstmt.setDouble(j + 1,DataUtil.roundTo(Double.valueOf(((String[])delRowList.get(i))[j]).doubleValue(),decimalScale));
                                }
                                else
                                    pstmt.setString(j + 1,((String[])delRowList.get(i))[j]);

                            }
                            pstmt.addBatch();
                        }

                        con.setAutoCommit(false);
                        pstmt.executeBatch();
                        con.setAutoCommit(true);
                        pstmt.close();

                        success = true;
                    }
                    catch (Exception e)
                    {
                        System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+ " : "+ e);
                        DbUtil.rollback(con);
                    }

                    // Only a successful commit is logged; a failure shows the error box instead.
                    if (success){
                        for (int i=0;i<delRowList.size();i++){
                            for (int j=0;j<((String[])delRowList.get(i)).length;j++){
                                String curValue = ((String[])delRowList.get(i))[j];
                                infoMessage = infoMessage + curValue + " ";
                            }
                            infoMessage = infoMessage + "|";
                        }
                        //記錄作廢的資料
                        DbUtil.logMessage(infoMessage);
                    }
                    else{   //顯示錯誤訊息
                        MessageBox msg = new MessageBox(currentWin, (success ? SWT.ICON_INFORMATION : SWT.ICON_ERROR|SWT.OK));
                        msg.setText("");
                        msg.setMessage("作廢結果 : "+ (success ? "成功" : "失敗"));
                        msg.open();
                    }

                }
            }
        }
        else{//顯示錯誤訊息
            MessageBox msg = new MessageBox(currentWin, SWT.ICON_ERROR|SWT.OK);
            msg.setText("");
            msg.setMessage("沒有勾選資料!!");
            msg.open();
        }
        return success;
    }

    /**
     * Checks whether any row has exactly the given key values, built as a literal WHERE clause the
     * same way as loadRecordByKeys. A query error or a non-numeric numeric key is printed and
     * reported as false, the same as no row.
     */
    private static boolean recordExists(Connection con, String tableName, Vector fields , Vector keyValues){
        boolean exists = false;
        Statement sta = null;
        try {
            sta = con.createStatement();
            String condExp = " where ";

            for (int i=0;i<fields.size();i++){
                String fieldName = ((String[])fields.get(i))[0];
                String fieldType = ((String[])fields.get(i))[1];
                String fieldValue = (String)keyValues.get(i);
                if (fieldType.contains("int") || fieldType.contains("num") || fieldType.contains("float")){
                    fieldValue = fieldValue.length() == 0 ? "0" : numericLiteral(fieldValue);
                    condExp = condExp + tableName + "."+ fieldName + "="+ fieldValue +" and ";
                }
                else{
                    condExp = condExp + tableName + "."+ fieldName + "='"+ escapeQuotes(fieldValue) +"' and ";
                }
            }
            // Drops the trailing "and "; with no fields the text stays " where ", which is passed
            // on as it is.
            if (condExp.endsWith("and "))
                condExp = condExp.substring(0,condExp.length()-4);
            String sqlLine = "SELECT * FROM " + tableName + " " + condExp;
            ResultSet rst = sta.executeQuery(sqlLine);
            exists = rst.next();
            rst.close();
        }catch (Exception e){
            System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+ e);
        }finally {
            try {
                sta.close();
            }catch (Exception ee){}
        }
        return exists;
    }

    /**
     * Builds the 13-slot rows that SimpleInputDialog receives. Slots 0–6 are copied, slot 7 is the
     * mode, slot 8 is the preset text, slot 9 is left empty for the answer, slot 10 is the key
     * name, slot 11 is element 11, and slot 12 is the source index. Without a selection list,
     * every key column is taken with mode "y". Otherwise only the listed definition indexes are
     * taken, in definition order rather than list order, one row each even if listed twice.
     */
    private static Vector mergeColumnSettings(Vector inputRows, Vector selectedFields){
        Vector fieldRows = new Vector();
        if (selectedFields.size() == 0){
            for (int i=0;i<inputRows.size();i++){
                if (((String[])inputRows.get(i))[7].length() > 0){
                    String validationMode = "y";
                    String escapeText = "";
                    String[] tempItem = new String[13];
                    tempItem[0] = ((String[])inputRows.get(i))[0];
                    tempItem[1] = ((String[])inputRows.get(i))[1];
                    tempItem[2] = ((String[])inputRows.get(i))[2];
                    tempItem[3] = ((String[])inputRows.get(i))[3];
                    tempItem[4] = ((String[])inputRows.get(i))[4];
                    tempItem[5] = ((String[])inputRows.get(i))[5];
                    tempItem[6] = ((String[])inputRows.get(i))[6];
                    tempItem[7] = validationMode;
                    tempItem[8] = escapeText;
                    tempItem[9] = "";
                    tempItem[10] = ((String[])inputRows.get(i))[7];
                    tempItem[11] = ((String[])inputRows.get(i))[11];
                    tempItem[12] = String.valueOf(i);
                    fieldRows.addElement(tempItem);
                }
            }
        }else{
            for (int i = 0;i<inputRows.size();i++){
                for (int j=0; j<selectedFields.size();j++){
                    int index = Integer.valueOf(((String[])selectedFields.get(j))[0]).intValue();
                    if (index != i) continue;
                    // "true" maps to "y", "xtrue" maps to "x", and any other text maps to "n".
                    String validationMode = ((String[])selectedFields.get(j))[1].equals("true") ? "y" : ((String[])selectedFields.get(j))[1].equals("xtrue") ? "x": "n";
                    String escapeText = ((String[])selectedFields.get(j))[2];
                    String[] item = new String[13];
                    item[0] = ((String[])inputRows.get(i))[0];
                    item[1] = ((String[])inputRows.get(i))[1];
                    item[2] = ((String[])inputRows.get(i))[2];
                    item[3] = ((String[])inputRows.get(i))[3];
                    item[4] = ((String[])inputRows.get(i))[4];
                    item[5] = ((String[])inputRows.get(i))[5];
                    item[6] = ((String[])inputRows.get(i))[6];
                    item[7] = validationMode;
                    item[8] = escapeText;
                    item[9] = "";
                    item[10] = ((String[])inputRows.get(i))[7];
                    item[11] = ((String[])inputRows.get(i))[11];
                    item[12] = String.valueOf(i);
                    fieldRows.addElement(item);
                    break;
                }
            }
        }
        return fieldRows;
    }

    /**
     * Keeps the definition rows whose element 8 is "y" in any case, as 13-slot rows. Slots 0–6 are
     * copied and slots 7–9 and 10–12 repeat the same three extras. When sampleValues has an entry
     * whose first slot equals the column name, the extras become "y", its second slot and its
     * third slot; otherwise they are empty.
     */
    public static Vector filterEnabledColumns(Vector inputRows, Vector sampleValues){
        Vector columnRows = new Vector();
        for (int i=0;i<inputRows.size();i++){
            String[] columnItem = (String[])inputRows.get(i);
            if (columnItem[8].toLowerCase().equals("y")){
                String extraItemA = "",extraItemB = "", extraItemC = "";
                if (sampleValues != null){
                    for (int j=0;j<sampleValues.size();j++){
                        String name = ((String[])sampleValues.get(j))[0];
                        // There is no break, so with several entries for the same column the last
                        // one wins.
                        if (name.equals(columnItem[1])){
                            extraItemA = "y";
                            extraItemB = ((String[])sampleValues.get(j))[1];
                            extraItemC = ((String[])sampleValues.get(j))[2];
                        }
                    }
                }
                columnRows.addElement(new String[]{columnItem[0],columnItem[1],columnItem[2],columnItem[3],columnItem[4],columnItem[5],columnItem[6],extraItemA,extraItemB,extraItemC,extraItemA,extraItemB,extraItemC});
            }
        }
        return columnRows;
    }

    /**
     * Builds a condition from rows whose slot 10 is "y", using slot 11 as the start and slot 12 as
     * the finish. Both set gives a range; for example, start "A" and finish "C" on field f give
     * "(t.f>='A' and t.f<='C')". Only one set gives an equality on that value, and neither set
     * adds nothing. Values are always quoted as text.
     */
    public static String buildRangeCondition(String tableName, Vector fields){
        String condExp = "";
        for (int i=0;i<fields.size();i++){
            String[] curItem = (String[])fields.get(i);
            String fieldName = curItem[1];
            String needConfirm = curItem[10];
            String startItem = curItem[11];
            String finishItem = curItem[12];

            if (needConfirm.toLowerCase().equals("y")){
                if (startItem.length() > 0 && finishItem.length() > 0){
                    condExp = condExp + "(" + tableName + "."+ fieldName +">='"+ escapeQuotes(startItem) + "' and " + tableName + "."+ fieldName +"<='"+ escapeQuotes(finishItem) + "') and ";
                }else if (startItem.length() > 0 && finishItem.length() == 0){
                    condExp = condExp + "(" + tableName + "."+ fieldName +"='"+ escapeQuotes(startItem) +"') and ";
                }else if (startItem.length() == 0 && finishItem.length() > 0){
                    condExp = condExp + "(" + tableName + "."+ fieldName +"='"+ escapeQuotes(finishItem) +"') and ";
                }
            }
        }
        // Cuts the trailing "and ", which leaves one trailing space; an empty result stays "".
        if (condExp.length() >= 4)
            condExp = condExp.substring(0, condExp.length() - 4);
        else
            condExp = "";

        return condExp;
    }

    /**
     * Copies slots 0–6 of the chosen definition rows into 10-slot search rows, preset to disabled
     * ("N"), operator "=" and an empty value, as queryMatchingValues expects. A null selection
     * gives an empty Vector, and indexes past the end are skipped.
     */
    public static Vector selectColumns(Vector inputRows , int[] selectedRows){
        Vector columnRows = new Vector();
        if (selectedRows == null)
            return columnRows;
        for (int i=0;i<selectedRows.length;i++){
            int mapIndex = selectedRows[i];
            if (mapIndex < inputRows.size()){
                String[] curItem = new String[10];
                curItem[0] = ((String[])inputRows.get(mapIndex))[0];
                curItem[1] = ((String[])inputRows.get(mapIndex))[1];
                curItem[2] = ((String[])inputRows.get(mapIndex))[2];
                curItem[3] = ((String[])inputRows.get(mapIndex))[3];
                curItem[4] = ((String[])inputRows.get(mapIndex))[4];
                curItem[5] = ((String[])inputRows.get(mapIndex))[5];
                curItem[6] = ((String[])inputRows.get(mapIndex))[6];
                curItem[7] = "N";
                curItem[8] = "=";
                curItem[9] = "";
                columnRows.addElement(curItem);
            }
        }
        return columnRows;
    }

    /**
     * Finds the first record matching the enabled search rows in keyValues (slot 7 "y", slot 8
     * operator, slot 9 value) and returns its key-column values as formatted strings. Supported
     * operators are =, % (contains), <, ≦, >, ≧ and ≠; any other operator adds no condition. With
     * no usable condition, no query is run and an empty Vector is returned.
     */
    public static Vector queryMatchingValues(Connection con, String tableName, Vector fields, Vector keyValues){
        Vector tableRow = new Vector();
        String condExp = "";
        for (int i=0;i<keyValues.size();i++){
            String[] curItem = (String[])keyValues.get(i);
            String fieldName = curItem[1];
            String fieldType = curItem[3];
            String enabled = curItem[7];
            String matchType = curItem[8];
            String curValue = curItem[9];
            if (enabled.toLowerCase().equals("y") && curValue.length() > 0 ){
                if (fieldType.contains("int") || fieldType.contains("num") || fieldType.contains("float")){
                    String numValue;
                    try {
                        // A numeric column with text that is not a number ends the search at once
                        // with an empty result.
                        numValue = numericLiteral(curValue);
                    } catch (NumberFormatException e) {
                        return tableRow;
                    }
                    if (matchType.equals("="))
                        condExp = condExp + "(" + tableName + "."+ fieldName +"="+ numValue + ") and ";
                    else if (matchType.equals("%"))
                        condExp = condExp + "(" + tableName + "."+ fieldName +"::text like " + "'%"+ numValue + "%' ) and ";
                    else if (matchType.equals("<"))
                        condExp = condExp + "(" + tableName + "."+ fieldName +"<"+ numValue + ") and ";
                    else if (matchType.equals("≦"))
                        condExp = condExp + "(" + tableName + "."+ fieldName +"<="+ numValue + ") and ";
                    else if (matchType.equals(">"))
                        condExp = condExp + "(" + tableName + "."+ fieldName +">"+ numValue + ") and ";
                    else if (matchType.equals("≧"))
                        condExp = condExp + "(" + tableName + "."+ fieldName +">="+ numValue + ") and ";
                    else if (matchType.equals("≠"))
                        condExp = condExp + "(" + tableName + "."+ fieldName +"<>"+ numValue + ") and ";
                }
                else
                {
                    if (matchType.equals("="))
                        condExp = condExp + "(" + tableName + "."+ fieldName +"='"+ escapeQuotes(curValue) + "') and ";
                    else if (matchType.equals("%"))
                        condExp = condExp + "(" + tableName + "."+ fieldName +" like " + "'%"+ escapeQuotes(curValue) + "%' ) and ";
                    else if (matchType.equals("<"))
                        condExp = condExp + "(" + tableName + "."+ fieldName +"<'"+ escapeQuotes(curValue) + "') and ";
                    else if (matchType.equals("≦"))
                        condExp = condExp + "(" + tableName + "."+ fieldName +"<='"+ escapeQuotes(curValue) + "') and ";
                    else if (matchType.equals(">"))
                        condExp = condExp + "(" + tableName + "."+ fieldName +">'"+ escapeQuotes(curValue) + "') and ";
                    else if (matchType.equals("≧"))
                        condExp = condExp + "(" + tableName + "."+ fieldName +">='"+ escapeQuotes(curValue) + "') and ";
                    else if (matchType.equals("≠"))
                        condExp = condExp + "(" + tableName + "."+ fieldName +"<>'"+ escapeQuotes(curValue) + "') and ";
                }
            }
        }
        if (condExp.length() >= 4)
            condExp = condExp.substring(0, condExp.length() - 4);
        else
            condExp = "";

        // Returns empty rather than querying the whole table when nothing was entered.
        if (condExp.length() == 0)
            return tableRow;
        Statement sta = null;
        try{
            sta = con.createStatement();
            Vector enabledFields = enabledColumns(fields);
            String allColumnNames = " order by ";
            for (int rIdx=0;rIdx<enabledFields.size();rIdx++){
                allColumnNames = allColumnNames + ((String[])enabledFields.get(rIdx))[0] + ",";
            }
            if (allColumnNames.endsWith(","))
                allColumnNames = allColumnNames.substring(0,allColumnNames.length()-1);
            // Sorted by key columns and limited to one row, so the lowest key among the matches is
            // returned.
            String sqlLine = "select * from "+ tableName + " where " + condExp + allColumnNames + " limit 1" ;
            ResultSet rst = sta.executeQuery(sqlLine);
            if (rst.next()){
                for (int i=0;i<enabledFields.size();i++){
                    String fieldType = ((String[])enabledFields.get(i))[1];
                    int decimalScale = Integer.valueOf(((String[])enabledFields.get(i))[2]).intValue();
                    // Reads by definition index + 1 from SELECT *, which relies on the table's
                    // column order matching the definition order.
                    int cursor = Integer.valueOf(((String[])enabledFields.get(i))[3]).intValue();
                    String fmt = "";
                    if (fieldType.contains("float"))
                        fmt = DataUtil.formatDecimal(rst.getDouble(cursor+1),decimalScale);
                    else if (fieldType.contains("num"))
                        fmt = DataUtil.formatDecimal(rst.getDouble(cursor+1),decimalScale);
                    else if (fieldType.contains("int")){
                        fmt = rst.getInt(cursor+1) + "";
                    }else
                        fmt = rst.getString(cursor+1);
                    tableRow.addElement(fmt);
                }
            }
            rst.close();
        }catch (Exception e){
            System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+ e);
        }finally {
            try {
                sta.close();
            }catch (Exception ee){}
        }
        return tableRow;
    }

    /**
     * Returns the key values of row current in detailTable, a Vector of String[] rows, read at the
     * displayed key columns given by enabledColumns. When detailTable is empty, it returns one
     * empty string per key; a current outside a non-empty table throws.
     */
    public static Vector rowValues(Vector fields, Vector detailTable, int current){
        Vector selectedFields = enabledColumns(fields);
        Vector keyValues = new Vector();
        for (int j=0;j<selectedFields.size();j++){
            keyValues.addElement("");
        }
        if (detailTable.size() > 0){
            for (int k=0;k<selectedFields.size();k++){
                int cursor = Integer.valueOf(((String[])selectedFields.get(k))[4]).intValue();
                keyValues.set(k,((String[])detailTable.get(current))[cursor]);
            }
            return keyValues;
        }
        return keyValues;
    }

    /**
     * Same as rowValues but reads an SWT Table; a current outside the table gives one empty string
     * per key instead of throwing.
     */
    public static Vector readTableRow(Vector  fields,Table keyTable, int current){
        Vector curLine = new Vector();
        Vector selectedFields = enabledColumns(fields);
        for (int k=0;k<selectedFields.size();k++){
            if (current < 0 || current >= keyTable.getItemCount()){
                curLine.addElement("");
            }else{
                int cursor = Integer.valueOf(((String[])selectedFields.get(k))[4]).intValue();
                curLine.addElement(keyTable.getItems()[current].getText(cursor));
            }
        }
        return curLine;
    }

    /**
     * Compares the key values in rows with the key cells of table row rowIndex. A null list or a
     * list of the wrong length gives false at once. The first differing cell ends the loop with
     * false, and all cells equal gives true.
     */
    public static boolean rowMatchesTable(Vector fields, Vector rows, Table table,int rowIndex){
        boolean matched = true;
        Vector selectedFields = enabledColumns(fields);
        if (rows == null || rows.size() != selectedFields.size()){
            matched = false;
        }
        else{
            for (int i=0;i<selectedFields.size();i++){
                int cursor = Integer.valueOf(((String[])selectedFields.get(i))[4]).intValue();
                String curValue = table.getItems()[rowIndex].getText(cursor);
                if (!curValue.equals(rows.get(i))){
                    matched = false;
                    break;
                }
            }
        }
        return matched;
    }

    /**
     * Returns one five-slot entry per definition row with a non-empty element 7, the primary-key
     * name, as {name, type, scale, definition index, displayed column}. The displayed column
     * counts one extra column for each earlier row with a related spec. For fields a (key), b
     * (related), c (key), a is at column 0 and c at column 3.
     */
    public static Vector enabledColumns(Vector fields){
        Vector selectedFields = new Vector();
        int seekPos = 0;
        for (int i=0;i<fields.size();i++){
            String validationMode = ((String[])fields.get(i))[7];
            if (validationMode.length() > 0){
                String columnName = ((String[])fields.get(i))[1];
                String columnType = ((String[])fields.get(i))[3];
                String inputOrder = ((String[])fields.get(i))[5];
                String tableDelegate = String.valueOf(seekPos);
                String selectedIndex = String.valueOf(i);
                String[] temp = new String[]{columnName,columnType,inputOrder,selectedIndex,tableDelegate};
                selectedFields.addElement(temp);
            }
            // Every definition row advances the displayed column, whether or not it is a key.
            seekPos++;

            //關聯欄位在表格中多佔一欄
            if (((String[])fields.get(i))[13].length() > 0){
                seekPos++;
            }
        }
        return selectedFields;
    }

    /**
     * Returns the position of the first row whose element 1, the column name, equals columnName,
     * or -1 if none does.
     */
    public static int findColumnIndex(Vector tableRows, String columnName){
        int index = -1;
        for (int i=0;i<tableRows.size();i++){
            if (((String[])tableRows.get(i))[1].equals(columnName)){
                index = i;
                break;
            }
        }
        return index;
    }



    /**
     * Looks up one value through a "table,field,result" spec (',' or '@' separated): it runs
     * select result from table where field = lookupKey. Returns "" for an empty spec, a spec with
     * fewer than three parts, or a query error. Returns null when no row matches, otherwise the
     * first row's value.
     */
    public static String lookupValue(Connection con, String lookupField, String lookupKey){
        String lookupValue = "";
        if (lookupField.length() == 0) return "";

        Statement sta = null;
        try{
            sta = con.createStatement();
            lookupField = lookupField.replace(",","@");
            String[] lookupInfo = lookupField.split("@");
            if (lookupInfo.length >= 3){
                String targetTable = lookupInfo[0];
                String targetField = lookupInfo[1];
                String resultField = lookupInfo[2];
                String sqlLine      = "select "+ resultField +" from "+ targetTable +"";
                sqlLine = sqlLine + " where "+ targetField +"='"+ escapeQuotes(lookupKey) +"'";
                ResultSet rst = sta.executeQuery(sqlLine);
                if (rst.next()){
                    lookupValue = rst.getString(1);
                } else {
                    lookupValue = null;
                }
                rst.close();
            }
        }
        catch (Exception e)
        {
            System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+ e);
        }finally {
            try {
                sta.close();
            }catch (Exception ee){}
        }
        return lookupValue;
    }

    /**
     * Returns a comma-led list of positions of related columns, counted so that the seq row is
     * position 1 and each related value takes one extra position. With seq at index 3 and one
     * related field at index 4, the result is ",2". If there is no seq row, counting starts at
     * index 0 as position 1.
     */
    public static String buildIndexList(Vector fields){
        String orderList = "";
        int selPos = -1 * findColumnIndex(fields,"seq");
        for (int i=0;i<fields.size();i++){
            selPos ++;
            String percentEncoded = ((String[])fields.get(i))[13];
            if (percentEncoded.length() == 0) continue;
            orderList = orderList +","+ selPos;
            selPos ++;
        }
        return orderList;
    }

    /**
     * Builds one 17-slot definition row per table column from database metadata and from
     * displayFields, read by column position. The slots are: 0 alias (#), 1 name, 2 title (text
     * before %), 3 type, 4 precision, 5 scale, 6 check code, 7 key name if primary key, 8 (r), 9
     * (x), 10 (m), 11 text after |, 12 after ^, 13 after *, 14 after $, 15 (p), 16 after !.
     * displayFields needs an entry for every table column; a shorter array throws, and the rows
     * built so far are returned.
     */
    public static Vector readColumnDefinitions(Connection con, String tableName, String[] displayFields){
        Vector inputRows = new Vector();
        try {
            DatabaseMetaData dbmd = con.getMetaData();
            //首先取得主鍵值
            ResultSet pKeyRs = dbmd.getPrimaryKeys(null,null,tableName);
            // Keys are stored as "@@k1@@k2@", so contains("@name@") matches whole names only; the
            // key id does not match the column idno.
            String primaryKeyList = "@";
            while (pKeyRs.next()){
                String pKey = pKeyRs.getString("COLUMN_NAME");
                primaryKeyList = primaryKeyList + "@"+ pKey + "@";
            }
            pKeyRs.close();

            // One row is enough to read column metadata; the table may even be empty.
            String sqlLine = "SELECT * FROM " + tableName + " limit 1";
            Statement stmt = con.createStatement();
            ResultSet rst = stmt.executeQuery(sqlLine);
            ResultSetMetaData md = rst.getMetaData();
            int fieldCount = md.getColumnCount();
            rst.close();
            for (int i=0;i<fieldCount;i++){
                String dbFieldName = md.getColumnName(i+1);
                String dbFieldTitle = "";
                String aliasName = "";
                String dbTableInfo = "";
                String escapedProportion = "";
                String escapeStar = "";
                String escapeDollar = "";
                String escapeAsterisk = "";

                // Each marker takes the text between its first and second occurrence: "x#station#"
                // splits into "x" and "station", giving the alias station.
                if (displayFields[i].contains("|")){
                    String[] items = displayFields[i].replace("|","@").split("@");
                    if (items.length >= 2)
                        dbTableInfo = items[1];
                }
                if (displayFields[i].contains("^")){
                    String[] items = displayFields[i].replace("^","@").split("@");
                    if (items.length >= 2)
                        escapedProportion = items[1];
                }

                if (displayFields[i].contains("#")){
                    String[] items = displayFields[i].replace("#","@").split("@");
                    if (items.length >= 2)
                        aliasName = items[1];
                }
                // The title is everything before the first %, so "薪資月份%(i)(r)(x)#month#" gives
                // title 薪資月份. A label without % leaves the title empty.
                if (displayFields[i].contains("%")){
                    String[] items = displayFields[i].replace("%","@").split("@");
                    if (items.length > 0)
                        dbFieldTitle = items[0];
                }
                if (displayFields[i].contains("*")){
                    String[] items = displayFields[i].replace("*","@").split("@");
                    if (items.length >= 2)
                        escapeStar = items[1];
                }
                if (displayFields[i].contains("$")){
                    String[] items = displayFields[i].replace("$","@").split("@");
                    if (items.length >= 2)
                        escapeDollar = items[1];
                }
                if (displayFields[i].contains("!")){
                    String[] items = displayFields[i].replace("!","@").split("@");
                    if (items.length >= 2)
                        escapeAsterisk = items[1];
                }

                String dbFieldTypeName = md.getColumnTypeName(i+1);
                int dbFieldSize = md.getPrecision(i+1);
                int dbFieldDecimal = md.getScale(i+1);
                // Any type containing "char" is treated as varchar, so char and bpchar columns
                // behave like text elsewhere.
                dbFieldTypeName = dbFieldTypeName.indexOf("char") >=0 ? "varchar" : dbFieldTypeName;
                String validationType = "";
                // Only the first matching code in this order is kept; a label with both (u) and
                // (i) gets "u".
                if (displayFields[i].contains("(u)"))
                    validationType = "u";
                else if (displayFields[i].contains("(l)"))
                    validationType = "l";
                else if (displayFields[i].contains("(i)"))
                    validationType = "i";
                else if (displayFields[i].contains("(d)"))
                    validationType = "d";
                else if (displayFields[i].contains("(I)"))
                    validationType = "I";
                else if (displayFields[i].contains("(D)"))
                    validationType = "D";
                else if (displayFields[i].contains("(s)"))
                    validationType = "s";
                else if (displayFields[i].contains("(t)"))
                    validationType = "t";
                else if (displayFields[i].contains("(T)"))
                    validationType = "T";
                else if (displayFields[i].contains("(c)")){
                    validationType = "c";
                }

                String percentDecoded = "";
                String percentEncoded = "";
                String rejectEmpty = "";
                String required = "";

                if (displayFields[i].contains("(r)")){
                    percentEncoded = "y";
                }
                if (displayFields[i].contains("(x)")){
                    percentDecoded = "x";
                }
                if (displayFields[i].contains("(m)")){
                    rejectEmpty = "y";
                }
                if (displayFields[i].contains("(p)")){
                    required = "y";
                }
                // Float columns report no useful scale, so the scale comes from a (d1)–(d7) tag,
                // default 0. The check code is then switched between integer and decimal to match:
                // "(d)(d2)" stays "d", while a plain "(d)" becomes "i".
                if (dbFieldTypeName.contains("float")){
                    dbFieldDecimal = 0;
                    if (displayFields[i].contains("(d1)"))
                        dbFieldDecimal = 1;
                    else if (displayFields[i].contains("(d2)"))
                        dbFieldDecimal = 2;
                    else if (displayFields[i].contains("(d3)"))
                        dbFieldDecimal = 3;
                    else if (displayFields[i].contains("(d4)"))
                        dbFieldDecimal = 4;
                    else if (displayFields[i].contains("(d5)"))
                        dbFieldDecimal = 5;
                    else if (displayFields[i].contains("(d6)"))
                        dbFieldDecimal = 6;
                    else if (displayFields[i].contains("(d7)"))
                        dbFieldDecimal = 7;
                    if (dbFieldDecimal == 0){
                        if (validationType.equals("d"))
                            validationType = "i";
                        else if (validationType.equals("D"))
                            validationType = "I";
                    }
                    if (dbFieldDecimal > 0){
                        if (validationType.equals("i"))
                            validationType = "d";
                        else if (validationType.equals("I"))
                            validationType = "D";
                    }
                }

                // Slot 5 is the scale as text. Slot 7 holds the column name only for primary-key
                // columns, which is what enabledColumns tests.
                inputRows.addElement(new String[]{aliasName,dbFieldName,dbFieldTitle,dbFieldTypeName,""+dbFieldSize,dbFieldDecimal==0?"0":String.valueOf(dbFieldDecimal),validationType,primaryKeyList.contains("@"+dbFieldName+"@") ? dbFieldName:"",percentEncoded,percentDecoded,rejectEmpty,dbTableInfo,escapedProportion,escapeStar,escapeDollar,required,escapeAsterisk});

            }
        }catch (Exception e){
            // Also prints the table name; any exception leaves the rows added before it.
            System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+ tableName +" "+ e);
        }
        return inputRows;
    }

    /**
     * Finds the entry whose slot 1 equals fieldName and uses its position as a row of detlTable,
     * returning column 2 of that row. Unknown names and positions beyond the table's rows return
     * "".
     */
    public static String readCellText(Vector selectedFields, String fieldName, Table detlTable,int current){
        String cellText = "";
        int index = -1;
        for (int i=0;i<selectedFields.size();i++){
            if (((String[])selectedFields.get(i))[1].equals(fieldName)){
                index = i;
                break;
            }
        }
        if (index >= 0 && index < detlTable.getItemCount()){
            int cursor = 2;
            cellText = detlTable.getItems()[index].getText(cursor);
        }
        return cellText;
    }

    /**
     * Returns true for forms without a list; only d_xxxxxxxx has one, table row 4. A listed row
     * counts as already filled when its column 2 holds a non-zero number for numeric types, or any
     * non-blank text for other types. A filled row shows an error naming the field (column 1) and
     * value, and the method returns false. Text that is not a number in a numeric row throws
     * NumberFormatException out of this method.
     */
    public static boolean validateRequiredFields(Shell shellWindow, String formName, Vector fields, Table detlTable){
        Vector requiredFields = new Vector();
        if (formName.equals("d_xxxxxxxx"))
            requiredFields.addElement(new int[]{4});
        Vector checkFields = requiredFields;
        if (requiredFields.size() == 0) return true;
        boolean valid = true;
        String failField = "";
        String failValue = "";
        for (int i=0;i<((int[])checkFields.get(0)).length;i++){
            int rowIndex = ((int[])checkFields.get(0))[i];
            String dataValue = detlTable.getItems()[rowIndex].getText(2);
            String dataType = "";
            if (dataValue.trim().length() > 0){
                failField = detlTable.getItems()[rowIndex].getText(1);
                failValue = detlTable.getItems()[rowIndex].getText(2);
                dataType = ((String[])fields.get(rowIndex))[3];
                if (dataType.contains("int")){
                    if (Integer.valueOf(failValue).intValue() != 0){
                        valid = false;
                    }
                }
                else if (dataType.contains("num")){
                    if (Double.valueOf(failValue).doubleValue() !=0){
                        valid = false;
                    }
                }
                else if (dataType.contains("float")){
                    if (Double.valueOf(failValue).doubleValue() != 0){
                        valid = false;
                    }
                }
                else
                    valid = false;
                if (!valid)
                    break;
            }
        }
        if (! valid){
            MessageBox msg1 = new MessageBox(shellWindow, SWT.ICON_ERROR|SWT.OK);
            msg1.setText("");
            msg1.setMessage("限制編輯\n\n欄位名稱 : "+ failField +"\n\n欄位資料 : "+ failValue +"\n\n已有資料!!\n\n");
            msg1.open();
        }
        return valid;
    }

    /**
     * Checks one value by field name and shows an error box for each failure. An empty value is
     * valid unless rejectEmpty is set, and then it fails with no message. Names not handled here
     * are always valid.
     */
    public static boolean validateField(Shell shellWindow, String fieldName, String fieldValue, boolean rejectEmpty, boolean unused){
        if (fieldValue.length() == 0){
            if (rejectEmpty)
                return false;
            else
                return true;
        }
        boolean success = true;
        if (fieldName.equals("uid")){
            if (!DataUtil.isValidUnifiedId(fieldValue)) {
                MessageBox msg = new MessageBox(shellWindow, SWT.ICON_ERROR|SWT.OK);
                msg.setText("提示訊息");
                msg.setMessage("統一編號 "+ fieldValue +" 檢核碼錯誤!!\n");
                msg.open();
                success = false;
            }
        }else if (fieldName.equals("tran_time") || fieldName.equals("void_time")){
            if (!DataUtil.isValidDateTime(fieldValue)) {
                MessageBox msg = new MessageBox(shellWindow, SWT.ICON_ERROR|SWT.OK);
                msg.setText("提示訊息");
                msg.setMessage("日期時間 "+ fieldValue +" 檢查錯誤!!\n");
                msg.open();
                success = false;
            }

        }else if (fieldName.equals("month")){
            if (!DataUtil.isValidYearMonth(fieldValue)) {
                MessageBox msg = new MessageBox(shellWindow, SWT.ICON_ERROR|SWT.OK);
                msg.setText("提示訊息");
                msg.setMessage("月份 "+ fieldValue +" 檢查錯誤!!\n");
                msg.open();
                success = false;
            }
        }else if (fieldName.equals("account_month")){
            if (!DataUtil.isValidYearMonth(fieldValue)) {
                MessageBox msg = new MessageBox(shellWindow, SWT.ICON_ERROR|SWT.OK);
                msg.setText("提示訊息");
                msg.setMessage("帳款月份 "+ fieldValue +" 檢查錯誤!!\n");
                msg.open();
                success = false;
            }
        }else if (fieldName.equals("date")){
            if (!DataUtil.isValidDate(fieldValue)) {
                MessageBox msg = new MessageBox(shellWindow, SWT.ICON_ERROR|SWT.OK);
                msg.setText("提示訊息");
                msg.setMessage("日期 "+ fieldValue +" 檢查錯誤!!\n");
                msg.open();
                success = false;
            }

        }else if (fieldName.equals("date_tw")){
            if (!DataUtil.isValidDate(fieldValue)) {
                MessageBox msg = new MessageBox(shellWindow, SWT.ICON_ERROR|SWT.OK);
                msg.setText("提示訊息");
                msg.setMessage("日期 "+ fieldValue +" 檢查錯誤!!\n");
                msg.open();
                success = false;
            }
        }else if (fieldName.equals("time_short")){
            // A short time is checked with ":00" appended, so "08:30" is tested as "08:30:00".
            if (!DataUtil.isValidTime(fieldValue+":00")) {
                MessageBox msg = new MessageBox(shellWindow, SWT.ICON_ERROR|SWT.OK);
                msg.setText("提示訊息");
                msg.setMessage("時間 "+ fieldValue +" 檢查錯誤!!\n");
                msg.open();
                success = false;
            }
        }else if (fieldName.contains("time")){
            if (fieldValue.length() > 0){
                if (!DataUtil.isValidTime(fieldValue)) {
                    MessageBox msg = new MessageBox(shellWindow, SWT.ICON_ERROR|SWT.OK);
                    msg.setText("提示訊息");
                    msg.setMessage("日期 "+ fieldValue +" 檢查錯誤!!\n");
                    msg.open();
                    success = false;
                }
            }
        }else if (fieldName.equals("station_id")){
            if (!DataUtil.isStationCode(fieldValue)) {
                MessageBox msg = new MessageBox(shellWindow, SWT.ICON_ERROR|SWT.OK);
                msg.setText("提示訊息");
                msg.setMessage("公司代碼 "+ fieldValue +" 檢查錯誤!!\n");
                msg.open();
                success = false;
            }
        }else if (fieldName.equals("invoice")){
            if (!DataUtil.isInvoiceNumber(fieldValue)) {
                MessageBox msg = new MessageBox(shellWindow, SWT.ICON_ERROR|SWT.OK);
                msg.setText("提示訊息");
                msg.setMessage("發票號碼 "+ fieldValue +" 檢查錯誤!!\n");
                msg.open();
                success = false;
            }
        }
        return success;
    }

    /**
     * Returns the label strings that readColumnDefinitions parses, one per table column in order,
     * or null for other forms. For example "公司代碼%(x)(u)(r)#station#" gives title 公司代碼, check code
     * u, the (r) and (x) flags and alias station.
     */
    public static String[] getFormColumnLabels(String formName){
        String[] columnlabels = null;
        if (formName.equals("m_salary_month")){
            columnlabels = new String[]{"公司代碼%(x)(u)(r)#station#","薪資月份%(i)(r)(x)#month#","身份證號%(u)(x)(r)#employee_id#","姓名%(r)(x)","職稱%","月薪薪資%(i)","薪資工時[時數]%(d)","薪資工時[時薪]%(i)","薪資工時[時數x時薪]%(x)","加班工時1[時數]%(d)","加班工時1[時薪]%(i)","加班工時1[時數x時薪]%(x)","加班工時2[時數]%(d)","加班工時2[時薪]%(i)","加班工時2[時數x時薪]%(x)","加班工時3[時數]%(d)","加班工時3[時薪]%(i)","加班工時3[時數x時薪]%(x)","遲到[分鐘]%(i)","遲到[每分扣款]%(i)","遲到[分鐘x每分扣款]%(x)","未打卡[次數]%(i)","未打卡[每次扣款]%(i)","未打卡[次數x每次扣款]%(x)","加扣項合計%(x)","總應領薪%(x)"};
        }else if(formName.equals("m_salary_month_detl")){
            columnlabels = new String[]{"公司代碼(x)(u)(r)","薪資月份%","身份證號(x)","序%(x)","加項名稱(1)%(x)","金額%(i)","扣項名稱(1)%(x)","金額%(i)","加項名稱(2)%(x)","金額%(i)","扣項名稱(2)%(x)","金額%(i)"};
        }
        return columnlabels;
    }

    //列印時選取的欄位檔序
    public static int[] getFormSkipIndices(String formName){
        // Positions of the definition rows used for printing and by queryRecords; null for any
        // other form.
        int[] skipedValues = null;
        if (formName.equals("m_salary_month")){
            skipedValues = new int[]{0,1,2,3,4,25};
        }
        return skipedValues;
    }

    //扣除關聯欄位後，從序號欄位起算取得該欄的小數位數
    public static int computeColumnScale(Vector inputRows, int index){
        // Converts a screen column of the detail grid into a definition row and returns that row's
        // scale. The column is shifted by the seq position and reduced by one for each related row
        // before it. With seq at 3 and no related rows before it, column 5 reads definition row 8.
        // A negative result gives scale 0.
        int seqRowNo = findColumnIndex(inputRows,"seq");
        int offset = 0;
        for (int i=0;i<index;i++){
            String[] curItem = (String[])inputRows.get(i);
            String dbTableInfo = curItem[13];
            if (dbTableInfo.length() > 0)
                offset ++;
        }
        index = index + seqRowNo - offset;
        int fieldScale = -1;
        if (index < 0){
            fieldScale = 0;
        }else{
            fieldScale = Integer.valueOf(((String[])inputRows.get(index))[5]).intValue();
        }
        return fieldScale;
    }

    /**
     * Reads the scale text at slot 5 of definition row index; a non-numeric value throws
     * NumberFormatException.
     */
    public static int getColumnScale(Vector inputRows, int index){
        return Integer.valueOf(((String[])inputRows.get(index))[5]).intValue();
    }

    /**
     * Recomputes derived values in column 2 of scrList, first from per-form formulas and then from
     * per-form sums over detail rows. Each formula is {target row, left row, operator, right row};
     * a right side with "|" lists rows to add, and a '-' prefix subtracts that row. Both Text
     * grids must be non-null, and any non-numeric text in a used cell throws NumberFormatException
     * out of the method.
     */
    public static void recalculateTotals(String calculateForm, String detailForm, Vector inputRows , Vector detlRows, Text[][] scrList, Text[][] detlList){
        if (scrList == null || detlList == null) return;
        //計算公式
        Vector operations = new Vector();
        String formName = calculateForm;
        if (formName.equals("d_xxxxxxx_detl")){
            operations.addElement(new String[]{"6","3","*","5"});
        }
        else if (formName.startsWith("m_salary_month")){
            operations.addElement(new String[]{"8","6","*","7"});
            operations.addElement(new String[]{"11","9","*","10"});
            operations.addElement(new String[]{"14","12","*","13"});
            operations.addElement(new String[]{"17","15","*","16"});
            operations.addElement(new String[]{"20","18","*","19"});
            operations.addElement(new String[]{"23","21","*","22"});
            // Row 24 is written only by the detail sum below, so row 25 uses the value row 24 held
            // when the method was entered. Example: row 24 = 500, row 5 = 30000, row 8 = 1200, row
            // 20 = 300, row 23 = 100 gives 500 + 30800 = 31300.
            operations.addElement(new String[]{"25","24","+","5|8|11|14|17|-20|-23"});    //薪資+加班+遲到（扣）+未打卡（扣）
        }
        Vector calculateRows = operations;
        for (int k=0;k<calculateRows.size();k++){
            String[] curItem = (String[])calculateRows.get(k);
            if (curItem[3].contains("|")){      // 如果此筆資料內含有｜字符..
                int targetIndex = Integer.valueOf(curItem[0]).intValue();   //寫入的欄位
                int leftBracket = Integer.valueOf(curItem[1]).intValue();
                String operator = curItem[2];
                int targetScale = getColumnScale(inputRows, targetIndex);
                double resultValue = 0.0f;
                double hArgument = 0.0f;
                double yArgument = 0.0f;
                String textH = scrList[leftBracket][2].getText();
                if (textH.length() > 0)
                    hArgument = DataUtil.roundTo(Double.valueOf(textH).doubleValue(),0);
                // "|" becomes "@@" before splitting, so "5|8|-20" gives 5, 8 and -20.
                String[] items = curItem[3].replace("|","@@").split("@@");
                for (int i=0;i<items.length;i++){
                    String curitem = items[i];
                    boolean minus = false;
                    // A '-' anywhere in the item marks subtraction, and it is stripped to get the
                    // row number.
                    if (curitem.contains("-")){
                        minus = true;
                    }
                    String textItem = scrList[Integer.valueOf(curitem.replace("-","")).intValue()][2].getText();
                    if (textItem.length() > 0 ){
                        if (minus){
                            yArgument = yArgument - DataUtil.roundTo(Double.valueOf(textItem).doubleValue(),0);
                        }else
                            yArgument = yArgument + DataUtil.roundTo(Double.valueOf(textItem).doubleValue(),0);
                    }
                }
                if (operator.equals("+"))   resultValue = DataUtil.addRounded(hArgument, yArgument, targetScale);
                else if (operator.equals("-"))  resultValue = DataUtil.subtractRounded(hArgument, yArgument, targetScale);
                else if (operator.equals("*"))  resultValue = DataUtil.multiplyRound(hArgument, yArgument, targetScale);
                else if (operator.equals("/"))  resultValue = DataUtil.divideRound(hArgument, yArgument, targetScale);
                scrList[targetIndex][2].setText(DataUtil.formatDecimal(resultValue,targetScale)+"");
            }else{
                int targetIndex = Integer.valueOf(curItem[0]).intValue();
                int leftBracket = Integer.valueOf(curItem[1]).intValue();
                String operator = curItem[2];
                int rightBracket = Integer.valueOf(curItem[3]).intValue();
                // Each operand is rounded to its own column scale, and the result to the target's:
                // 8.5 hours × 200 per hour with scale 0 gives 1700.
                int targetScale = getColumnScale(inputRows, targetIndex);
                int leftScale = getColumnScale(inputRows, leftBracket);
                int rightScale = getColumnScale(inputRows, rightBracket);
                double resultValue = 0.0f;
                double hArgument = 0.0f;
                double yArgument = 0.0f;
                String textH = scrList[leftBracket][2].getText();
                String textY = scrList[rightBracket][2].getText();
                if (textH.length() > 0)
                    hArgument = DataUtil.roundTo(Double.valueOf(textH).doubleValue(),leftScale);
                if (textY.length() > 0)
                    yArgument = DataUtil.roundTo(Double.valueOf(textY).doubleValue(),rightScale);

                if (operator.equals("+"))
                    resultValue = DataUtil.addRounded(hArgument, yArgument, targetScale);
                else if (operator.equals("-"))
                    resultValue = DataUtil.subtractRounded(hArgument, yArgument, targetScale);
                else if (operator.equals("*"))
                    resultValue = DataUtil.multiplyRound(hArgument, yArgument, targetScale);
                else if (operator.equals("/"))
                    resultValue = DataUtil.divideRound(hArgument, yArgument, targetScale);
                scrList[targetIndex][2].setText(DataUtil.formatDecimal(resultValue,targetScale)+"");
            }
        }
        //明細加總公式，負數欄序表示扣除
        Vector detailCalculateRows = new Vector();
        if (detailForm.equals("m_salary_month_detl")){
            // {2,-4,6,-8,24}: across all detail rows, add column 2, subtract column 4, add column
            // 6, subtract column 8, and write the total into screen row 24. For one row with 500,
            // 100, 300 and empty, the total is 700.
            detailCalculateRows.addElement(new int[]{2,-4,6,-8,24});
        }
        Vector detailOperation = detailCalculateRows;
        for (int g=0;g<detailOperation.size();g++){
            int firstColumn = ((int[])detailOperation.get(g))[0];
            int secondColumn = ((int[])detailOperation.get(g))[1];
            int thirdColumn = ((int[])detailOperation.get(g))[2];
            int fourthColumn= ((int[])detailOperation.get(g))[3];
            int lastIndex = ((int[])detailOperation.get(g))[4];

            // Scales of detail columns come through computeColumnScale, because grid columns and
            // definition rows are numbered differently.
            int firstScale = computeColumnScale(detlRows, Math.abs(firstColumn));
            int secondScale = computeColumnScale(detlRows, Math.abs(secondColumn));
            int thirdScale = computeColumnScale(detlRows, Math.abs(thirdColumn));
            int fourthScale = computeColumnScale(detlRows, Math.abs(fourthColumn));
            int endScale = getColumnScale(inputRows, lastIndex);

            double resultValue = 0.0f;
            for (int i=0;i<detlList.length;i++){
                String firstText = detlList[i][Math.abs(firstColumn)].getText();
                String secondText = detlList[i][Math.abs(secondColumn)].getText();
                String thirdText = detlList[i][Math.abs(thirdColumn)].getText();
                String fourthText = detlList[i][Math.abs(fourthColumn)].getText();

                if (firstText.length() > 0){
                    if (firstColumn < 0)
                        resultValue = DataUtil.subtractRounded(resultValue, DataUtil.roundTo(Double.valueOf(firstText).doubleValue(), firstScale), endScale);
                    else
                        resultValue = DataUtil.addRounded(resultValue, DataUtil.roundTo(Double.valueOf(firstText).doubleValue(), firstScale), endScale);
                }
                if (secondText.length() > 0){
                    if (secondColumn < 0)
                        resultValue = DataUtil.subtractRounded(resultValue, DataUtil.roundTo(Double.valueOf(secondText).doubleValue(), secondScale), endScale);
                    else
                        resultValue = DataUtil.addRounded(resultValue, DataUtil.roundTo(Double.valueOf(secondText).doubleValue(), secondScale), endScale);
                }
                if (thirdText.length() > 0 ){
                    if (thirdColumn < 0)
                        resultValue = DataUtil.subtractRounded(resultValue, DataUtil.roundTo(Double.valueOf(thirdText).doubleValue(), thirdScale), endScale);
                    else
                        resultValue = DataUtil.addRounded(resultValue, DataUtil.roundTo(Double.valueOf(thirdText).doubleValue(), thirdScale), endScale);
                } if (fourthText.length() > 0){
                    if (fourthColumn < 0)
                        resultValue = DataUtil.subtractRounded(resultValue, DataUtil.roundTo(Double.valueOf(fourthText).doubleValue(), fourthScale), endScale);
                    else
                        resultValue = DataUtil.addRounded(resultValue, DataUtil.roundTo(Double.valueOf(fourthText).doubleValue(), fourthScale), endScale);
                }
            }

            // With scale 0 the total is shown as an integer ("700", not "700.0"); otherwise the
            // double's own text is shown.
            if (endScale == 0)
                scrList[lastIndex][2].setText((int)DataUtil.roundTo(resultValue,endScale)+"");
            else
                scrList[lastIndex][2].setText(DataUtil.roundTo(resultValue,endScale)+"");
        }
    }

    //字串值內的單引號改為兩個單引號
    private static String escapeQuotes(String value){
        // Doubles single quotes for SQL text literals: O'Neil becomes O''Neil; null stays null.
        return value == null ? null : value.replace("'", "''");
    }

    //數值欄位的值須為合法數字，否則丟出 NumberFormatException
    private static String numericLiteral(String value){
        // Parsing with BigDecimal only checks the value: " 12.5 " returns "12.5", "1e3" is
        // accepted and returned as written, and "abc" throws NumberFormatException.
        String trimmed = value.trim();
        new BigDecimal(trimmed);
        return trimmed;
    }

    public boolean getReady(){return ready;};
    public void setReady(boolean status){ready = status;};
    public String getPortName(){return portName;};
    public int getBaudRate(){return baudRate;};
    public String getCurrentTable(){return currentTable;};
    public void setCurrentTable(String tableName){currentTable = tableName;};
    public String getCurrentKey(){return currentKey;};
    public void setCurrentKey(String keyName){currentKey = keyName;};
    public int getPort(){return port;};
    public void setPort(int serverPort){port = serverPort;};

    public Vector getFields(){return fields;};
    public void setFields(Vector fieldVector){fields = fieldVector;};

    public int getRowCount(){return rowCount;};
    public void setRowCount(int rows){rowCount = rows;};

    public int getPageNo(){return pageNo;};
    public void setPageNo(int pageNumber){pageNo = pageNumber;};

    public boolean getDirty(){return dirty;};
    public void setDirty(boolean status){dirty = status;};

    // 盤點機(handheld terminal) transfer state: the serial reader and the transfer dialogs meet here
    int status = 0;              // >0 once the terminal's port is open
    String receivedData = "";    // last reply of the port, in hex
    int itemCount = 0;           // rows the sheet holds, told to a download
    int totalCount = 0;
    int doneCount = 0;
    int progress = 0;
    Vector uploadRows = new Vector();
    Vector downloadedRows = new Vector();
    String pendingCommand = "";  // the transfer under way ("" when none)

    public int getStatus(){return status;};
    /**
     * Port state is kept as an int: 1 when open, 0 when closed.
     */
    public void setPortOpen(boolean open){status = open ? 1 : 0;};
    public String getReceivedData(){return receivedData;};
    public void setReceivedData(String data){receivedData = data;};
    public void setItemCount(int count){itemCount = count;};
    public Vector getDownloadedRows(){return downloadedRows;};
    public void setUploadRows(Vector rows){uploadRows = rows;};
    public int getTotalCount(){return totalCount;};
    public void setTotalCount(int count){totalCount = count;};
    public int getDoneCount(){return doneCount;};
    public void setDoneCount(int count){doneCount = count;};
    public void setProgress(int value){progress = value;};
    public String getPendingCommand(){return pendingCommand;};
    /** Starts a transfer in the given direction; it stays pending until the terminal finishes it. */
    public void startTransfer(String direction){
        // Any direction containing "down" starts with a new empty list for downloaded rows; other
        // directions keep the old list. The done count is reset in both cases.
        if (direction.contains("down")) downloadedRows = new Vector();
        doneCount = 0;
        pendingCommand = direction;
    };

    /**
     * Reads the handheld-terminal port and baud rate from s_other, row by row in id order, so a
     * later accepted row overrides an earlier one. Rows that fail the checks leave the current
     * value unchanged.
     */
    public void loadSettings(){
        Statement sta = null;
        try
        {
            sta = Bootstrap.getReportConnection().createStatement();
            String charset = Bootstrap.settings.utfCharset;
            String sqlLine = "select * from s_other order by id";
            ResultSet rst = sta.executeQuery(sqlLine);
            while (rst.next()){
                String setItem   = DbUtil.getStringByName(rst,"set_name",charset);
                // Outside Linux the value is upper-cased, so "com3" is compared as "COM3".
                String setValue = DataUtil.getOsName().equals("linux") ? DbUtil.getStringByName(rst,"set_value",charset) : DbUtil.getStringByName(rst,"set_value",charset).toUpperCase();
                // A port needs at least four characters, starting with /dev/tty on Linux or COM
                // elsewhere; COMX is refused, while COM3 or /dev/ttyS0 is accepted.
                if ((setItem.startsWith("盤點機連接埠") && setValue.length() >= 4 && setValue.startsWith(DataUtil.getOsName().equals("linux") ? "/dev/tty" : "COM") && ! setValue.equals("COMX")))
                {
                    portName = setValue;
                }
                // The rate must be all digits and at least five characters: 38400 or 115200 is
                // taken, 9600 is refused and the default stays.
                if ((setItem.startsWith("盤點機傳輸速率") && setValue.length() >= 5 && DataUtil.isDigits(setValue)))
                {
                    baudRate = Integer.valueOf(setValue).intValue();
                }
            }
            rst.close();
        }catch (Exception e){
            // A failure is printed and leaves portName and baudRate as they were; if no statement
            // was created, closing it fails and that is swallowed below.
            System.err.println(DbUtil.getClassName()+"."+  new DbUtil(this).getClass().getName() + " : " + e );
        }finally {
            try {
                sta.close();
            }catch (Exception ee){}
        }
    }



}
