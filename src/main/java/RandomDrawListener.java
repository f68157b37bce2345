import app.report.Bootstrap;
import app.report.DataUtil;
import app.report.DbHelper;
import app.report.GroupSelectDialog;
import app.report.SystemSettings;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * <p>隨機抽獎功能監聽器</p>
 * <p>Listens to random draw menu</p>
 */
final class RandomDrawListener extends SelectionAdapter {

    private StationStatusPanel panel;
    //功能名稱索引
    //Index of function name
    private final int index;

    /**
     * 建構隨機抽獎功能監聽器(Constructs random draw menu listener)
     *
     * @param owner 站別作業面板(Fuel station panel)
     * @param choice 功能名稱索引(Index of function name)
     */
    RandomDrawListener(StationStatusPanel owner, int choice) {
        super();
        this.panel = owner;
        this.index = choice;
    }


    /**
     * 監聽事件(Listens to event)<br>
     * <p>監聽事件(Listens to event)</p>
     */
    public final void widgetSelected(SelectionEvent event) {
        // 設定忙碌訊號(Set the busy signal)
        panel.busy = true;
        // 記錄最後使用者使用時間(Record last using time of user)
        Bootstrap.settings.setLastUser(DataUtil.getDateTime());
        //random
        int k = (int) (Math.random() * 100);
        if (k >= 100) {
            k = 99;
        }
        // Both tab folders are hidden while the selection dialog runs, and this method does not
        // show them again.
        panel.fuelTabs.setVisible(false);
        panel.salesTabs.setVisible(false);
        (new Thread(new GroupSelectDialog(panel.toolbarGroup,
                panel.menuLabels[index], index, k))).start();
        // k indexes both the codes and names arrays, so each must hold at least 100 entries.
        String stationCode = Bootstrap.orderStore.getMenuCodes()[k];
        String stationName = Bootstrap.orderStore.getMenuGrades()[k];
        // The first character of the name is dropped; a name of length 0 or 1 is kept as it is.
        if (stationName.length() > 1) {
            stationName = stationName.substring(1);
        }
        //重設值(Reset value)
        SystemSettings settings = Bootstrap.settings;
        settings.setNoteBuffer("");
        // Only 3-character codes start station setup, so other codes just return focus to the
        // panel.
        if (stationCode.length() == 3) {
            DbHelper.runStationSetup(MainFrame.shell, stationCode, stationName);
        }
        panel.leftPanel.setFocus();
        // 恢復忙碌訊號(Clear the busy signal)
        panel.busy = false;
        // 記錄最後使用者使用時間(Record last using time of user)
        Bootstrap.settings.setLastUser(DataUtil.getDateTime());
    }

}
