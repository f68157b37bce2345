/*
 * Handles a report menu selection. It marks the panel busy, resets the shared choice, starts a
 * choice window thread, and reads the selected index from Bootstrap.queryResults. Each index from
 * 1 to 11 starts a report or table window thread for the item menus[index-1], mostly with the main
 * connection and a table name. Index 10 first asks for a date and goes on only with a 7-character
 * string. The busy flag is cleared on every exit and the last action time is stamped.
 */
import app.dbview.TableEditorThread;

import app.report.Bootstrap;
import app.report.ChoiceWindow;
import app.report.DataUtil;
import app.report.DateEntryDialog;
import app.report.ShiftReport;
import app.report.ShiftReportView;

import java.sql.Connection;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ReportMenuListener extends SelectionAdapter
{
  /**
   * Panel whose busy flag is raised for the length of this handler.
   */
  private StationStatusPanel owner;

  ReportMenuListener(StationStatusPanel owner)
  {
    this.owner = owner;
  }

  public final void widgetSelected(SelectionEvent e)
  {
    Bootstrap.settings.setLastActionTime(DataUtil.getDateTime());

    // Every path out of this method clears this flag again: the early return at index 11 and the
    // end of the method.
    this.owner.busy = true;

    Bootstrap.settings.setLastActionTime(DataUtil.getDateTime());

    String[] menus = { "交易資料瀏覽表★", "油槍指數表★", "油品銷售統計表★", "油槽庫存表★", "商品進銷貨統計表★", "各島盈虧表★", "非現金交易表★", "其它收支明細★", "班報油票明細★", "日報統計表★", "各班上傳狀態表★" };

    // Resetting to 0 keeps an earlier choice from being reused; 0 matches no branch below, so
    // nothing opens.
    Bootstrap.queryResults.setSelectedIndex(0);
    new Thread(new ChoiceWindow(MainFrame.shell, "3S報表選項", menus)).start();

    // The index is read as soon as the choice thread has started. It is 1-based against menus:
    // index 3 opens menus[2] with table shift_02_oil.
    int selectIndex = Bootstrap.queryResults.getSelectedIndex();

    if (selectIndex == 1) {
      // Index 1 is the one report opened without a database connection.
      new Thread(new ShiftReport(MainFrame.shell, menus[(selectIndex - 1)], "")).start();
    } else {
      Connection conn = null;

      if (selectIndex == 2) {
        conn = Bootstrap.getMainConnection();

        new Thread(new ShiftReportView(MainFrame.shell, menus[(selectIndex - 
          1)], conn, "shift_01_gun", "@", "")).start();
      } else if (selectIndex == 3) {
        conn = Bootstrap.getMainConnection();

        new Thread(new ShiftReportView(MainFrame.shell, menus[(selectIndex - 
          1)], conn, "shift_02_oil", "@", "")).start();
      } else if (selectIndex == 4) {
        conn = Bootstrap.getMainConnection();

        // Index 4 passes an empty string where the neighbouring branches pass "@".
        new Thread(new ShiftReportView(MainFrame.shell, menus[(selectIndex - 
          1)], conn, "shift_03_tank", "", "")).start();
      } else if (selectIndex == 5) {
        conn = Bootstrap.getMainConnection();

        // Index 5 opens an editable table view instead of a report view, with its own numeric and
        // boolean settings.
        new Thread(new TableEditorThread(MainFrame.shell, menus[(selectIndex - 
          1)], conn, "shift_04_stock", 0.9D, 0.85D, 0.55D, false, true, false, 
          true, 12)).start();
      }
      else if (selectIndex == 6) {
        conn = Bootstrap.getMainConnection();

        new Thread(new ShiftReportView(MainFrame.shell, menus[(selectIndex - 
          1)], conn, "shift_05", "@", "")).start();
      } else if (selectIndex == 7) {
        conn = Bootstrap.getMainConnection();

        new Thread(new ShiftReportView(MainFrame.shell, menus[(selectIndex - 
          1)], conn, "shift_06", "@", "")).start();
      } else if (selectIndex == 8) {
        conn = Bootstrap.getMainConnection();

        new Thread(new ShiftReportView(MainFrame.shell, menus[(selectIndex - 
          1)], conn, "shift_other", "@", "")).start();
      }
      else if (selectIndex == 9) {
        conn = Bootstrap.getMainConnection();

        new Thread(new ShiftReportView(MainFrame.shell, menus[(selectIndex - 
          1)], conn, "shift_ticket_detail", "@", "")).start();
      } else if (selectIndex == 10) {
        // The date dialog runs in its own thread, and its result is read from the shared category
        // right after; any length other than 7 opens nothing.
        new Thread(new DateEntryDialog(MainFrame.shell)).start();

        String dateStr = Bootstrap.queryResults.getCategory();

        if (dateStr.length() == 7) {
          conn = Bootstrap.getMainConnection();

          new Thread(new ShiftReportView(MainFrame.shell, menus[(selectIndex - 
            1)], conn, "daily_rpt", "@", dateStr)).start();
        }
      } else if (selectIndex == 11) {
        // Only this branch checks for a missing connection; it clears busy itself because it
        // returns before the common reset.
        conn = Bootstrap.getMainConnection();
        if (conn == null) {
          this.owner.busy = false;
          return;
        }

        new Thread(new TableEditorThread(MainFrame.shell, menus[(selectIndex - 
          1)], conn, "shift_mark", 0.8D, 0.9D, 0.6D, true, true, true, true, 
          12)).start();
      }
    }

    this.owner.busy = false;

    // A second stamp records when the handler finished, after the stamp taken at its start.
    Bootstrap.settings.setLastActionTime(DataUtil.getDateTime());
  }
}
