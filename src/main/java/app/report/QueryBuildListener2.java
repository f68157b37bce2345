/*
 * On selection, builds a column list from selectedRows and the owner's columnDefs, starts a
 * RangeSettingsDialog on its own thread, then reads Bootstrap.queryResults to build
 * owner.whereClause from the checked ranges. It then reloads and redraws both the table rows and
 * the summary rows.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class QueryBuildListener2 extends SelectionAdapter {
  private PointDataViewer owner;
  private final Vector selectedRows;
  
  QueryBuildListener2( PointDataViewer owner, Vector selectedRows ) {
    this.owner = owner;
    this.selectedRows = selectedRows;
  }
  
  public final void widgetSelected( SelectionEvent event ) {
    //--* 彈出數字範圍對話盒
    Vector columns = new Vector();
    // Each selectedRows entry holds an index into columnDefs at [0] and a label at [1]; the dialog
    // receives the alias from [2], the type from [4] and the label.
    for( int index = 0; index < selectedRows.size(); index++ ) {
      int mappedIndex = Integer.valueOf( ( (String[])selectedRows.get( index ) )[0] ).intValue();
      String columnLabel = ( (String[])selectedRows.get( index ) )[1];
      String columnAlias = ( (String[])owner.columnDefs.get( mappedIndex ) )[2];
      String columnType = ( (String[])owner.columnDefs.get( mappedIndex ) )[4];
      columns.addElement( new String[] { columnAlias, columnType, columnLabel } ); 
    }
    
    new Thread( new RangeSettingsDialog( owner.window, owner.tableName, columns ) ).start();    
    
    //--* 立即進行範圍查詢
    Vector rows = Bootstrap.queryResults.rows;
    // Range results are applied only when rowsSelected is set and there is one result row per
    // selected row, because both lists are read with the same index.
    if( Bootstrap.queryResults.rowsSelected == false || rows.size() != selectedRows.size() ) {
      return;
    }        
    
    String addToWhere = "";
    for( int index = 0; index < rows.size(); index++ ) {
      // Only result rows flagged "Y" contribute; [1] is the lower bound, [2] the upper bound, and
      // columnDef[1] names the column in SQL. When both bounds are empty, the column value must be
      // empty.
      if( ( (String[])rows.get( index ) )[0].equals( "Y" ) ) {
        int mappedIndex = Integer.valueOf( ( (String[])selectedRows.get( index ) )[0] ).intValue();
        String[] columnDef = (String[])owner.columnDefs.get( mappedIndex );
        String columnAlias = columnDef[1];
        // single quotes in the entered bounds are doubled so they stay inside the SQL literal
        if( ( (String[])rows.get( index ) )[1].length() > 0 && ( (String[])rows.get( index ) )[2].length() > 0 ) {
          addToWhere += "(" + columnAlias + ">='" + ( (String[])rows.get( index ) )[1].replace( "'", "''" ) + "' and " + columnAlias + "<='" + ( (String[])rows.get( index ) )[2].replace( "'", "''" ) + "') and ";
        } else if( ( (String[])rows.get( index ) )[1].length() > 0 && ( (String[])rows.get( index ) )[2].length() == 0 ) {
          addToWhere += "(" + columnAlias + ">='" + ( (String[])rows.get( index ) )[1].replace( "'", "''" ) + "') and ";
        } else if( ( (String[])rows.get( index ) )[1].length() == 0 && ( (String[])rows.get( index ) )[2].length() > 0 ) {
          addToWhere += "(" + columnAlias + "<='" + ( (String[])rows.get( index ) )[2].replace( "'", "''" ) + "') and ";
        } else if( ( (String[])rows.get( index ) )[1].length() == 0 && ( (String[])rows.get( index ) )[2].length() == 0 ) {
          addToWhere += "length(" + columnAlias + ")=0 and ";
        }
      }
    }
      
    // Every clause ends in "and ", so four characters are cut: "(amt>='10') and " becomes
    // "(amt>='10') ". With no clauses, the where clause becomes empty.
    owner.whereClause = ( addToWhere.length() >= 4 ) ? addToWhere.substring( 0, addToWhere.length() - 4 ) : "";
    
    owner.rows = owner.loadRows();
    owner.refreshTable();
    
    owner.summaryRows = owner.loadSummaryRows();
    owner.refreshSummary();
  }
}
