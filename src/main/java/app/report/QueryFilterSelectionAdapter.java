/*
 * Builds an SQL where clause from column ranges the user picks, then reloads the owner's tables
 * with it. Each entry of rows holds a column index string at [0] and a value at [1]. These become
 * title, format and value triples for a RangeSettingsDialog, whose answers are read back from
 * Bootstrap.queryResults.rows.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class QueryFilterSelectionAdapter extends SelectionAdapter {
   private OilChangeWindow owner;
   private final Vector rows;

   QueryFilterSelectionAdapter(OilChangeWindow owner, Vector rows) {
      this.owner = owner;
      this.rows = rows;
   }

   public final void widgetSelected(SelectionEvent event) {
      Vector queryFields = new Vector();

      String[] columnDef;
      int i;
      for(i = 0; i < this.rows.size(); ++i) {
         // The index string selects a column definition, whose [2] is its title and [4] its
         // format.
         Integer columnIndex = new Integer(((String[])this.rows.get(i))[0]);
         String value = ((String[])this.rows.get(i))[1];
         String columnTitle = this.owner.columnDefs.get(columnIndex.intValue())[2];
         String columnFormat = this.owner.columnDefs.get(columnIndex.intValue())[4];
         queryFields.addElement(new String[]{columnTitle, columnFormat, value});
      }

      (new Thread(new RangeSettingsDialog(this.owner.shell, this.owner.tableName, queryFields))).start();
      Vector ranges = Bootstrap.queryResults.rows;
      // Results are used only when they are marked selected and there is exactly one range per
      // input row, because rows and ranges are matched by position.
      if(Bootstrap.queryResults.rowsSelected && ranges.size() == this.rows.size()) {
         String where = "";

         // each selected column adds a range condition; quotes in the bounds are doubled for SQL
         for(i = 0; i < ranges.size(); ++i) {
            // A range entry holds a flag at [0], where only Y takes part, and the lower and upper
            // bounds at [1] and [2]; when both bounds are empty, the column must have zero length.
            if(((String[])ranges.get(i))[0].equals("Y")) {
               columnDef = this.owner.columnDefs.get((new Integer(((String[])this.rows.get(i))[0])).intValue());
               String columnName = columnDef[1];
               if(((String[])ranges.get(i))[1].length() > 0 && ((String[])ranges.get(i))[2].length() > 0) {
                  where = where + "(" + columnName + ">='" + ((String[])ranges.get(i))[1].replace("'", "''") + "' and " + columnName + "<='" + ((String[])ranges.get(i))[2].replace("'", "''") + "') and ";
               } else if(((String[])ranges.get(i))[1].length() > 0 && ((String[])ranges.get(i))[2].length() == 0) {
                  where = where + "(" + columnName + ">='" + ((String[])ranges.get(i))[1].replace("'", "''") + "') and ";
               } else if(((String[])ranges.get(i))[1].length() == 0 && ((String[])ranges.get(i))[2].length() > 0) {
                  where = where + "(" + columnName + "<='" + ((String[])ranges.get(i))[2].replace("'", "''") + "') and ";
               } else if(((String[])ranges.get(i))[1].length() == 0 && ((String[])ranges.get(i))[2].length() == 0) {
                  where = where + "length(" + columnName + ")=0 and ";
               }
            }
         }

         // Cutting four characters removes the final "and" but keeps the space before it, so
         // "(c>='a') and " becomes "(c>='a') "; an empty string means no filter.
         this.owner.whereClause = where.length() >= 4?where.substring(0, where.length() - 4):"";
         this.owner.loadedRows = this.owner.loadRows();
         this.owner.fillTable();
         this.owner.detailRows = this.owner.buildDetailRows();
         this.owner.fillSettingsTable();
      }
   }
}
