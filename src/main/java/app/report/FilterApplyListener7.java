/*
 * Turns the rows picked for filtering into range entries and opens a range dialog for them. If the
 * dialog reports one result per picked row, it builds the owner's SQL filter from those results,
 * reloads the rows and refreshes the view. Each selectedRows entry is a String array that holds a
 * header index as text and a value. Header arrays supply the label, column name, column type and
 * one more slot. The results are read from the shared Bootstrap.queryResults straight after the
 * dialog thread is started.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class FilterApplyListener7 extends SelectionAdapter {
   private ReportView owner;
   private final Vector selectedRows;

   FilterApplyListener7(ReportView window, Vector selectedRows) {
      this.owner = window;
      this.selectedRows = selectedRows;
   }

   // Doubles single quotes so a value cannot end its SQL string literal.
   private static String quoteValue(String value) {
      return value.replace("'", "''");
   }

   public final void widgetSelected(SelectionEvent event) {
      Vector ranges = new Vector();

      for(int i = 0; i < this.selectedRows.size(); ++i) {
         // Slot 0 of a selected row is a header index kept as text, and slot 1 is the current
         // value. The index picks the header array in owner.headers.
         int headerIndex = Integer.valueOf(((String[])this.selectedRows.get(i))[0]);
         String value = ((String[])this.selectedRows.get(i))[1];
         String label = ((String[])this.owner.headers.get(headerIndex))[2];
         // Each range entry holds the header label, header slot 4 and the value, in that order.
         ranges.addElement(new String[]{label, ((String[])this.owner.headers.get(headerIndex))[4], value});
      }

      (new Thread(new RangeSettingsDialog(this.owner.shell, this.owner.tranTable, ranges))).start();
      Vector results = Bootstrap.queryResults.rows;
      // Result i is paired with selectedRows entry i below, so the results are used only when rows
      // were marked selected and the counts match exactly.
      if (Bootstrap.queryResults.rowsSelected && results.size() == this.selectedRows.size()) {
         // Builds a WHERE fragment from each enabled range: from/to bounds, or an empty-value test when both are blank
         String filter = "";

         for(int i = 0; i < results.size(); ++i) {
            // A result whose slot 0 is Y is an enabled range. Slot 1 is its lower bound and slot 2
            // its upper bound.
            if (((String[])results.get(i))[0].equals("Y")) {
               int headerIndex = Integer.valueOf(((String[])this.selectedRows.get(i))[0]);
               String columnType = ((String[])this.owner.headers.get(headerIndex))[3];
               String columnName = ((String[])this.owner.headers.get(headerIndex))[1];
               if (((String[])results.get(i))[1].length() > 0 && ((String[])results.get(i))[2].length() > 0) {
                  filter = filter
                     + "("
                     + this.owner.tranTable
                     + "."
                     + columnName
                     + ">='"
                     + quoteValue(((String[])results.get(i))[1])
                     + "' and "
                     + this.owner.tranTable
                     + "."
                     + columnName
                     + "<='"
                     + quoteValue(((String[])results.get(i))[2])
                     + "') and ";
               } else if (((String[])results.get(i))[1].length() > 0 && ((String[])results.get(i))[2].length() == 0) {
                  filter = filter + "(" + this.owner.tranTable + "." + columnName + ">='" + quoteValue(((String[])results.get(i))[1]) + "') and ";
               } else if (((String[])results.get(i))[1].length() == 0 && ((String[])results.get(i))[2].length() > 0) {
                  filter = filter + "(" + this.owner.tranTable + "." + columnName + "<='" + quoteValue(((String[])results.get(i))[2]) + "') and ";
               } else if (((String[])results.get(i))[1].length() == 0 && ((String[])results.get(i))[2].length() == 0) {
                  // When both bounds are blank, a column whose type starts with int, smallint,
                  // double or numeric is tested for =0. Any other type is tested for an empty
                  // value with length()=0.
                  filter = !columnType.startsWith("int") && !columnType.startsWith("smallint") && !columnType.startsWith("double") && !columnType.startsWith("numeric")
                     ? filter + "length(" + this.owner.tranTable + "." + columnName + ")=0 and "
                     : filter + this.owner.tranTable + "." + columnName + "=0 and ";
               }
            }
         }

         // Every clause ends with " and ", so cutting four characters leaves one trailing space.
         // For example, "(t.c>='1') and " becomes "(t.c>='1') ". When no range was enabled the
         // filter becomes empty.
         filter = filter.length() >= 4 ? filter.substring(0, filter.length() - 4) : "";
         this.owner.filter = filter;
         // The filter is stored first so that the following loadRows call can see it.
         this.owner.rows = this.owner.loadRows();
         this.owner.refresh();
      }
   }
}
