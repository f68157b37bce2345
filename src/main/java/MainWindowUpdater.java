import app.report.Bootstrap;
import app.report.DataUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.eclipse.swt.widgets.Label;

/**
 * <p>主畫面更新</p>
 * <p>Runs on the UI thread (StationStatusPanel.refreshStatus): refreshes the status strip, the
 * upload messages and the live tabs (their time; per island and face the invoice rolls of this
 * period, read off the UI thread; per island the figures IslandDataPoller keeps); once the
 * report database answers it runs the start-up activation check (StartupCheckRunnable) and then
 * the operator sign-in (CardPunchRunnable); the menu column and the tool buttons are enabled once
 * an operator has signed in.</p>
 */
final class MainWindowUpdater implements Runnable {

    private StationStatusPanel panel;

    /** 發票捲數讀取中(a roll-count read is running) */
    private static volatile boolean loadingRolls = false;

    /**
     * @param owner 站別作業面板(Fuel station panel)
     */
    MainWindowUpdater(StationStatusPanel owner) {
        super();
        this.panel = owner;
    }

    @Override
    public final void run() {
        // The panel may be closed before this queued refresh runs; disposed widgets would throw.
        if (panel.isDisposed()) {
            return;
        }
        // 狀態列(status strip): station, user, info, connections, shutdown countdown
        for (int i = 0; i < panel.statusLabels.length - 1; i++) {
            // The last status label is left out here; ExtraButtonListener refreshes the date-time
            // label on its own tick.
            panel.updateStatusLabel(i);
        }
        panel.refreshUploadTable();
        if (panel.fuelTabs.getVisible()) {
            panel.fuelTab.setText("泵島電子發票號碼即時資訊 更新時間" + DataUtil.getTime());
            // Only the UI thread sets the flag and the worker always clears it in finally, so at
            // most one roll read runs at a time, even after a failed read.
            if (!loadingRolls) {
                loadingRolls = true;
                // The database read runs on its own thread so a slow query does not freeze the UI.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            final Map<String, String[]> figures = loadRollCounts();
                            // A null result (no connection or a failed read) leaves the labels as
                            // they were.
                            if (figures != null) {
                                // Labels may only be changed on the UI thread, so the figures are
                                // handed back through asyncExec.
                                MainFrame.display.asyncExec(new Runnable() {
                                    public void run() {
                                        showRollCounts(figures);
                                    }
                                });
                            }
                        } catch (Exception e) {
                        } finally {
                            loadingRolls = false;
                        }
                    }
                }).start();
            }
        }
        if (panel.salesTabs.getVisible()) {
            panel.salesTab.setText("本班泵島金額數量即時狀態 更新時間" + DataUtil.getTime());
            // {island, island_name, amount, volume, status, guns} -> 島別, IP位址, 數量(公升), 金額(元), 狀態, 即時
            Vector rows = Bootstrap.settings.stationRows;
            boolean changed = false;
            for (int i = 0; i < panel.salesLabels.length; i++) {
                // Label rows beyond stationRows get blanks, so an island no longer listed is
                // cleared.
                String[] r = i < rows.size() ? (String[]) rows.get(i) : new String[] { "", "", "", "", "", "" };
                // Volume (r[3]) is placed before amount (r[2]) to match the label order 數量, 金額.
                String[] cells = new String[] { r[0], r[1], r[3], r[2], r[4], r[5] };
                for (int k = 0; k < cells.length; k++) {
                    changed |= setText(panel.salesLabels[i][k], cells[k]);
                }
            }
            // The group is laid out again only when some text changed, so an idle tick does no
            // layout work.
            if (changed) {
                panel.toolbarGroup.layout(true, true);
            }
        }
        // 開機認證及操作人員登錄(activation check, then sign-in), each once, not while busy
        if (!panel.busy && !StationStatusPanel.initialized && Bootstrap.getReportConnection() != null) {
            // busy stays set while the check and sign-in run, so no other tick starts them again;
            // finally clears it even if one throws.
            panel.busy = true;
            try {
                if (panel.checkDue) {
                    new StartupCheckRunnable(panel).run();
                }
                // checkDue is read again here: sign-in follows in the same tick only if the check
                // cleared it, and not once the shell is closed.
                if (!panel.checkDue && !MainFrame.shell.isDisposed()) {
                    new CardPunchRunnable(panel).run();
                }
            } finally {
                panel.busy = false;
            }
        }
        // The check or the sign-in may have closed the window, so disposal is tested again before
        // any widget is touched.
        if (panel.isDisposed()) {
            return;
        }
        // 使用者登錄後,開放功能選單(menu column and tool buttons open once an operator has signed in)
        boolean enabled = panel.mainButtonsEnabled && Bootstrap.settings.getExportFieldB().length() > 0;
        // The tool buttons are changed only when the menu column's state flips.
        if (panel.leftPanel.getEnabled() != enabled) {
            panel.leftPanel.setEnabled(enabled);
            for (int i = 0; i < panel.toolButtons.length; i++) {
                panel.toolButtons[i].setEnabled(enabled);
            }
        }
    }

    /** Sets the label's text; true when it changed. */
    private static boolean setText(Label label, String text) {
        // Equal text is not set again; the false result lets callers skip the layout.
        if (label.getText().equals(text)) {
            return false;
        }
        label.setText(text);
        return true;
    }

    /**
     * 泵島各面發票捲數(fills 總張數, 放行張數, 略過張數, 剩餘張數, 準備開立號碼 of each island and face
     * row); a face without rolls shows 0.
     */
    private void showRollCounts(Map<String, String[]> figures) {
        if (panel.isDisposed()) {
            return;
        }
        boolean changed = false;
        for (int i = 0; i < panel.fuelLabels.length; i++) {
            Label[] row = panel.fuelLabels[i];
            // A row with no island text is an unused row and is skipped.
            if (row[0] == null || row[0].getText().length() == 0) {
                continue;
            }
            // The key uses the island@face form that loadRollCounts builds from the trimmed
            // columns.
            String[] f = figures.get(row[0].getText() + "@" + row[1].getText());
            if (f == null) {
                // A face with no detail rolls in this period shows zeros and no next number.
                f = new String[] { "0", "0", "0", "0", "" };
            }
            // Label columns 2 to 6 take the five figures: total, released, skipped, left, next
            // start.
            for (int k = 2; k < row.length; k++) {
                changed |= setText(row[k], f[k - 2]);
            }
        }
        if (changed) {
            panel.toolbarGroup.layout(true, true);
        }
    }

    /**
     * The detail rolls (inv_range_e_detl) of this period's active ranges, by island and face, as
     * the face's 配號明細表 (InvoiceRangeWindow) lists them: {total, released (status 4, or 0 with a
     * pass time, as InvoiceRangeDialog3 counts them), skipped (取號* and 取號(人工), status 2 and 3),
     * left (not taken: not status 1 to 3), first released roll's start in pick-up order}; null when
     * the read fails.
     */
    static Map<String, String[]> loadRollCounts() {
        // Returning null without a connection makes the caller keep the old labels.
        Connection conn = Bootstrap.getMainConnection();
        if (conn == null) {
            return null;
        }
        String period = DataUtil.roundToBimonth(DataUtil.getCurrentYearMonth());
        // 西元年轉民國年(inv_date holds the ROC year and month)
        period = DataUtil.padInt(Integer.valueOf(period.substring(0, 4)).intValue() - 1911, 3) + period.substring(4);
        Map<String, int[]> counts = new HashMap<String, int[]>();
        Map<String, String> next = new HashMap<String, String>();
        // Ordering by pass_time, then inv_start, makes the first released row read for a face the
        // one kept as its next start.
        try (PreparedStatement ps = conn.prepareStatement("select island,panel,status,pass_time,inv_start from inv_range_e_detl d"
                + " where inv_date=? and length(inv_start)=10 and length(inv_end)=10 and exists (select 1 from inv_range_e r"
                + " where r.inv_date=d.inv_date and r.island=d.island and r.panel=d.panel and length(r.inv_start)=10"
                + " and length(r.inv_end)=10 and r.need_rollno>=1 and r.active_fg=1 and r.active_time is not null"
                + " and d.inv_start>=r.inv_start and d.inv_end<=r.inv_end) order by island,panel,pass_time,inv_start")) {
            ps.setString(1, period);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // The values are trimmed so the keys match the label texts.
                String key = rs.getString(1).trim() + "@" + rs.getString(2).trim();
                int[] c = counts.get(key);
                if (c == null) {
                    counts.put(key, c = new int[4]);
                }
                int state = rs.getInt(3);
                c[0]++;
                if (state == 4 || (state == 0 && rs.getTimestamp(4) != null)) {
                    c[1]++;
                    if (!next.containsKey(key)) {
                        next.put(key, rs.getString(5));
                    }
                } else if (state == 2 || state == 3) {
                    c[2]++;
                }
                // For example, statuses 0 (no pass time), 1 and 4 give total 3, released 1,
                // skipped 0 and left 2.
                if (state < 1 || state > 3) {
                    c[3]++;
                }
            }
            rs.close();
        } catch (Exception e) {
            System.err.println("MainWindowUpdater.loadRollCounts : " + e);
            // Any failure returns null, so a partial read is never shown.
            return null;
        }
        Map<String, String[]> figures = new HashMap<String, String[]>();
        // Only faces with at least one row get an entry; showRollCounts fills in zeros for the
        // others.
        for (Map.Entry<String, int[]> e : counts.entrySet()) {
            int[] c = e.getValue();
            String n = next.get(e.getKey());
            figures.put(e.getKey(), new String[] { String.valueOf(c[0]), String.valueOf(c[1]), String.valueOf(c[2]),
                    String.valueOf(c[3]), n == null ? "" : n });
        }
        return figures;
    }
}
