/*
 * Handles one toolbar item, chosen by its label text: "整理" reloads, "上頁" and "下頁" page up and
 * down, "最前端" and "最末端" jump to the first and last row, "更換年度" switches the year table, and "離開"
 * closes the window. Toolbars flagged in disabledFlags are disabled during the action and
 * re-enabled afterwards, but closing returns before re-enabling. Paging and jumps copy cells of
 * the new top row into filterColumns [9], using the column index at [8], and reload the summary.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

final class ToolbarActionListener9 extends SelectionAdapter {
  private PointDataViewer owner;
  private final String[] disabledFlags;
  private final ToolItem toolItem;
  private final String title;
  
  ToolbarActionListener9( PointDataViewer owner, String[] disabledFlags, ToolItem toolItem, String title ) {
    this.owner = owner;
    this.disabledFlags = disabledFlags;
    this.toolItem = toolItem;
    this.title = title;
  }
  
  public final void widgetSelected( SelectionEvent event ) {
    // disabledFlags needs at least one entry per toolbar; a non-empty entry marks that toolbar to
    // be disabled.
    for( int index = 0; index < owner.toolBars.length; index++ ) { if( disabledFlags[index].length() > 0 ) { owner.toolBars[index].setEnabled( false ); } }
    if( toolItem.getText().equals( "整理" ) ) {
      // Reloading leaves whereClause and year untouched; only the rows and the summary are
      // refetched and redrawn.
      owner.rows = owner.loadRows();
      owner.refreshTable();             
      owner.summaryRows = owner.loadSummaryRows();
      owner.refreshSummary();
    }
    else if( toolItem.getText().equals( "上頁" ) ) {
      int topRow = owner.table.getTopIndex();
      // Moves back one page with one row of overlap: top 30 with 20 visible gives 11, and results
      // below 0 clamp to 0.
      int nextTopRow = topRow - owner.visibleRowCount + 1;
      if( nextTopRow <= 0 ) { nextTopRow = 0; }
      if( nextTopRow >= 0 && owner.table.getItemCount() > 0 ) {
        for( int index = 0; index < owner.filterColumns.size(); index++ ) {
          String[] filterInfo = (String[])owner.filterColumns.get( index );
          int itemIndex = Integer.valueOf( ( (String[])owner.filterColumns.get( index ) )[8] ).intValue();
          filterInfo[9] = owner.table.getItems()[nextTopRow].getText( itemIndex );
          owner.filterColumns.set( index, filterInfo );
        }
        owner.summaryRows = owner.loadSummaryRows();
        owner.refreshSummary();
      }      
      owner.table.setTopIndex( nextTopRow );
      owner.table.setSelection( nextTopRow );
    }
    else if( toolItem.getText().equals( "下頁" ) ) {
      int topRow = owner.table.getTopIndex();
      // Moves forward with one row of overlap: top 0 with 20 visible gives 19, clamped to the last
      // item, so 15 items give 14.
      int nextTopRow = topRow + owner.visibleRowCount - 1;
      if( nextTopRow >= owner.table.getItemCount() ) { nextTopRow = owner.table.getItemCount() - 1; }
      // With no items the target is -1, so the filter and summary updates are skipped.
      if( nextTopRow >= 0 ) {
        for( int index = 0; index < owner.filterColumns.size(); index++ ) {
          String[] filterInfo = (String[])owner.filterColumns.get( index );
          int itemIndex = Integer.valueOf( ( (String[])owner.filterColumns.get( index ) )[8] ).intValue();
          filterInfo[9] = owner.table.getItems()[nextTopRow].getText( itemIndex );
          owner.filterColumns.set( index, filterInfo );
        }
        owner.summaryRows = owner.loadSummaryRows();
        owner.refreshSummary();
      }      
      owner.table.setTopIndex( nextTopRow );
      owner.table.setSelection( nextTopRow );
    }    
    else if( toolItem.getText().equals( "最前端" ) ) {
      // topRow is reset to 0 even for an empty table; filters and the summary update only when a
      // row exists.
      owner.topRow = 0;
      if( owner.table.getItemCount() > 0 ) {
        for( int index = 0; index < owner.filterColumns.size(); index++ ) {
          String[] filterInfo = (String[])owner.filterColumns.get( index );
          int itemIndex = Integer.valueOf( ( (String[])owner.filterColumns.get( index ) )[8] ).intValue();
          filterInfo[9] = owner.table.getItems()[owner.topRow].getText( itemIndex );
          owner.filterColumns.set( index, filterInfo );
        }
        owner.summaryRows = owner.loadSummaryRows();
        owner.refreshSummary();
      }
      owner.table.setTopIndex( owner.topRow );
      owner.table.setSelection( owner.topRow );
    }
    else if( toolItem.getText().equals( "最末端" ) ) {
      // Every change here, including topRow, happens only when the table has items.
      if( owner.table.getItemCount() > 0 ) {
        owner.topRow = owner.table.getItemCount() - 1;
        for( int index = 0; index < owner.filterColumns.size(); index++ ) {
          String[] filterInfo = (String[])owner.filterColumns.get( index );
          int itemIndex = Integer.valueOf( ( (String[])owner.filterColumns.get( index ) )[8] ).intValue();
          filterInfo[9] = owner.table.getItems()[owner.topRow].getText( itemIndex );
          owner.filterColumns.set( index, filterInfo );
        }
        owner.table.setTopIndex( owner.topRow );
        owner.table.setSelection( owner.topRow );
        owner.summaryRows = owner.loadSummaryRows();
        owner.refreshSummary(); 
      }
    }
    else if( toolItem.getText().equals( "更換年度" ) ) {
      // The year picker runs on its own thread; the choice is read from the first entry of
      // Bootstrap.queryResults.items.
      new Thread( new QuickSelect( owner.window, "", "year_tw", owner.year ) ).start();
      QueryState queryState = Bootstrap.queryResults;
      Vector items = queryState.items;
      if( items.size() > 0 ) {
        String newYear = (String)items.get( 0 );
        // A new year must be three characters long, differ from the current one and have an
        // existing "d_point_" table; otherwise an error box names the missing year.
        if( newYear.length() == 3 && newYear.equals( owner.year ) == false ) {
          String newTableName = "d_point_" + newYear;
          if( DbUtil.tableExists( owner.conn, newTableName ) ) {
            owner.year = newYear;
            // Switching clears saved range results and the where clause and rewinds topRow, then
            // reloads everything and retitles the window with the station name, title and year.
            Bootstrap.queryResults.clearRows();  
            owner.whereClause = "";
            owner.tableName = "d_point_" + owner.year;
            owner.topRow = 0;
            owner.rows = owner.loadRows();
            owner.refreshTable();             
            owner.summaryRows = owner.loadSummaryRows();
            owner.refreshSummary();
            SystemSettings settings = Bootstrap.settings;
            String stationName = settings.stationName;        
            owner.window.setText( stationName + " " + title + " 年度 " + owner.year );
          } else {
            MessageBox msgBox = new MessageBox( owner.window, SWT.ICON_ERROR | SWT.OK );
            msgBox.setText( "" );
            msgBox.setMessage( "無 " + newYear + " 年度點數資料" );
            msgBox.open();
          }
        }
      }      
    }
    else if( toolItem.getText().equals( "離開" ) ) { owner.window.close(); return; }

    for( int index = 0; index < owner.toolBars.length; index++ ) { if( disabledFlags[index].length() > 0 ) { owner.toolBars[index].setEnabled( true ); } }    
  }
}
