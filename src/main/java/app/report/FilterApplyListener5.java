/*
 * Turns the user's range choices into an SQL WHERE fragment and reloads the report with it. Each
 * entry of rows pairs a column index into owner.columnNames with an initial value. The matching
 * column descriptions go to RangeSettingsDialog, and the answers are read back from
 * Bootstrap.queryResults. When the answers are confirmed and line up one-to-one with rows, the
 * fragment is stored in owner.sqlFilter and both tables are reloaded.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class FilterApplyListener5 extends SelectionAdapter {
    private ShiftReportWindow owner;
    private final Vector rows;

    FilterApplyListener5(ShiftReportWindow owner, Vector rows) {
        this.owner = owner;
        this.rows = rows;
    }

    public final void widgetSelected(SelectionEvent event) {
        // Each entry is columnData[2], columnData[4] and the initial value, one per filter row, in
        // the same order as rows.
        Vector<String[]> columnSetting = new Vector();
        for (int i = 0; i < rows.size(); ++i) {
            int index = Integer.valueOf(((String[]) rows.get(i))[0]);
            String initValue = ((String[]) rows.get(i))[1];
            String[] columnData = (String[]) owner.columnNames.get(index);
            columnSetting.addElement(new String[]{columnData[2], columnData[4], initValue});
        }
        new Thread(new RangeSettingsDialog(owner.shell, owner.tranTableName, columnSetting)).start();
        Vector settingResults = Bootstrap.queryResults.rows;
        // Answers are matched to rows by position, so a count mismatch discards them all and
        // leaves the current filter unchanged.
        if (Bootstrap.queryResults.rowsSelected && settingResults.size() == rows.size()) {
            String sqlFilter = "";
            for (int i = 0; i < settingResults.size(); ++i) {
                // In each answer, [0] is the "Y" enable flag, [1] the lower bound and [2] the
                // upper bound; rows not flagged Y add no clause.
                if (!(((String[]) settingResults.get(i))[0]).equals("Y")) continue;
                int idx = Integer.valueOf(((String[]) rows.get(i))[0]);
                String[] setting = (String[]) owner.columnNames.get(idx);
                String columnName = setting[1];
                String dataType = setting[3];
                // 範圍值中的單引號加倍，避免破壞 SQL 字串
                if (((String[]) settingResults.get(i))[1].length() > 0 && ((String[]) settingResults.get(i))[2].length() > 0) {
                    sqlFilter = sqlFilter + "(" + columnName + ">='" + ((String[]) settingResults.get(i))[1].replace("'", "''") + "' and " + columnName + "<='" + ((String[]) settingResults.get(i))[2].replace("'", "''") + "') " + "and ";
                    continue;
                }
                if (((String[]) settingResults.get(i))[1].length() > 0 && ((String[]) settingResults.get(i))[2].length() == 0) {
                    sqlFilter = sqlFilter + "(" + columnName + ">='" + ((String[]) settingResults.get(i))[1].replace("'", "''") + "') " + "and ";
                    continue;
                }
                if (((String[]) settingResults.get(i))[1].length() == 0 && ((String[]) settingResults.get(i))[2].length() > 0) {
                    sqlFilter = sqlFilter + "(" + columnName + "<='" + ((String[]) settingResults.get(i))[2].replace("'", "''") + "') " + "and ";
                    continue;
                }
                if (!(((String[]) settingResults.get(i))[1].length() == 0 && ((String[]) settingResults.get(i))[2].length() == 0)) continue;
                // With both bounds empty, columns whose type name starts with a numeric prefix
                // must equal zero and all others must have empty text, e.g. an enabled blank
                // varchar column adds length(col)=0.
                if (dataType.startsWith("int") || dataType.startsWith("smallint") || dataType.startsWith("double") || dataType.startsWith("numeric")) {
                    sqlFilter = sqlFilter + columnName + "=0 " + "and ";
                    continue;
                }
                sqlFilter = sqlFilter + "length(" + columnName + ")=0 " + "and ";
            }
            // Every clause ends in "and ", so the last four characters are cut: "(qty>='5') and "
            // becomes "(qty>='5') ". With no enabled clause the filter is empty.
            owner.sqlFilter = sqlFilter.length() >= 4 ? sqlFilter.substring(0, sqlFilter.length() - 4) : "";
            // The main rows are reloaded with the new filter first, and the detail table is
            // refilled after them.
            owner.rows = owner.loadRowsWithProgress();
            owner.fillTable();
            owner.detailRows = owner.queryDetailRows();
            owner.fillDetailTable();
        }
    }
}
