/*
 * Maintains Bootstrap.stockConnection to the rfid_data database while
 * Bootstrap.settings.checkCount is 0. It acts only for stations in stationListE, with neither
 * network flag set and an assist address present; other cases poll every 5 or 15 seconds. The URL
 * depends on the station. A connection that fails DataUtil.isDatabaseReady is closed and reopened
 * later, and each connect pass ends with a 150-second wait.
 */
package app.report;

import java.sql.DriverManager;

final class RfidDbReconnector implements Runnable {
 RfidDbReconnector(Bootstrap owner) {
 }

 public final void run() {
  DataUtil.sleep(12);

  while (Bootstrap.settings.checkCount == 0) {
   if (Bootstrap.settings.stationCode.length() == 0) {
    try {
     Thread.sleep(15000L);
     continue;
    } catch (Exception e) {
     continue;
    }
   }

   if (!Bootstrap.settings.stationListE.contains(Bootstrap.settings.stationCode)) {
    try {
     Thread.sleep(15000L);
     continue;
    } catch (Exception e) {
     continue;
    }
   }

   if (!Bootstrap.settings.uuNetwork && !Bootstrap.settings.networkFlag) {
    if (Bootstrap.settings.assistIp.length() == 0) {
     try {
      Thread.sleep(5000L);
      continue;
     } catch (Exception e) {
      continue;
     }
    }

    if (Bootstrap.stockConnection == null) {
     // The default is port 25432 on the assist address. Stations in list D, or whose code is a
     // substring of "HHA65-SSE68", use port 5432 there; a code within "HHA24" with a "10." address
     // uses rfidDbHost on port 5432.
     String url = "jdbc:postgresql://" + Bootstrap.settings.assistIp + ":25432/rfid_data";
     if (!Bootstrap.settings.isInStationListD() && !"HHA65-SSE68".contains(Bootstrap.settings.stationCode)) {
      if ("HHA24".contains(Bootstrap.settings.stationCode) && Bootstrap.settings.assistIp.startsWith("10.")) {
       url = "jdbc:postgresql://" + Bootstrap.settings.rfidDbHost + ":5432/rfid_data";
      }
     } else {
      url = "jdbc:postgresql://" + Bootstrap.settings.assistIp + ":5432/rfid_data";
     }

     try {
      Bootstrap.stockConnection = DriverManager.getConnection(url, "postgres", Bootstrap.password);
     } catch (Exception e) {
      Bootstrap.stockConnection = null;
     }
    } else if (!DataUtil.isDatabaseReady(Bootstrap.stockConnection)) {
     Bootstrap.closeConnection(Bootstrap.stockConnection);
     Bootstrap.stockConnection = null;
    } else {
     try {
      Thread.sleep(5000L);
     } catch (Exception e) {
     }
    }

    try {
     // The connect branch always waits 150 seconds here, so a failed connect is retried about
     // every two and a half minutes.
     Thread.sleep(150000L);
     continue;
    } catch (Exception e) {
     continue;
    }
   }

   try {
    Thread.sleep(15000L);
   } catch (Exception e) {
   }
  }
 }
}
