/*
 * Reloads the month's day rows into the shared fileStore while the inventory connection
 * (tempConnection) is open, starting after a 10-second delay and looping until settings.checkCount
 * becomes non-zero. Each pass waits 5 seconds and skips work while assistIp or stationCode is
 * empty, the station code starts with "UUT", or uuNetwork is set. The reload runs on the first
 * opportunity, and after that only when printEnabled is set and DataUtil.getTime ends in "01" or
 * "02".
 */
package app.report;

final class CacheRefresher implements Runnable {

    CacheRefresher(Bootstrap context) {
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(10000);
        }
        catch (Exception e) {
        }
        boolean first = true;
        while (Bootstrap.settings.checkCount == 0) {
            if (Bootstrap.settings.assistIp.length() == 0) {
                try {
                    Thread.sleep(5000);
                }
                catch (Exception e) {
                }
                continue;
            }
            if (Bootstrap.settings.stationCode.length() == 0) {
                try {
                    Thread.sleep(5000);
                }
                catch (Exception e) {
                }
                continue;
            }

            if (Bootstrap.settings.stationCode.startsWith("UUT")) {
                try {
                    Thread.sleep(5000);
                }
                catch (Exception e) {
                }
                continue;
            }
            if (Bootstrap.settings.uuNetwork) {
                try {
                    Thread.sleep(5000);
                }
                catch (Exception e) {
                }
                continue;
            }
            if (Bootstrap.tempConnection != null) {
                String timeNow = DataUtil.getTime();
                // first is cleared only after a reload has run, so the initial load keeps being
                // retried until tempConnection is open.
                if (first || timeNow.endsWith("01") || timeNow.endsWith("02")) {
                    try {
                        Thread.sleep(3000);
                    }
                    catch (Exception e) {
                    }
                    // On the first load printEnabled is ignored; remark records when the last load
                    // ran.
                    if (first || Bootstrap.fileStore.printEnabled) {
                        Bootstrap.fileStore.itemList = DbHelper.daysInMonthRows();
                        Bootstrap.fileStore.remark = DataUtil.getTime();
                        first = false;
                    }
                }
            }
            try {
                Thread.sleep(3000);
            }
            catch (Exception e) {
            }
        }
    }
}
