/*
 * Keeps Bootstrap.auxConnection to the elin_data PostgreSQL database in a background loop that
 * runs while Bootstrap.settings.checkCount stays 0. Each pass reads the shared Bootstrap.settings
 * fields and connects when no condition blocks it. It drops the auxiliary connection once
 * Bootstrap.mainConnection is null, and sleeps between passes. The loop ends for good when the
 * station code is not listed.
 */
package app.report;

import java.sql.DriverManager;

final class ElinDbReconnector implements Runnable {
 ElinDbReconnector(Bootstrap owner) {
 }

 public final void run() {
  // Pauses through DataUtil.sleep before the first pass reads any settings.
  DataUtil.sleep(10);

  while(Bootstrap.settings.checkCount == 0) {
   if (Bootstrap.settings.stationCode.length() == 0) {
    try {
     Thread.sleep(5000L);
    } catch (Exception e) {
    }
   } else {
    // Stations outside the list stop this reconnector for good
    if (!(Bootstrap.settings.stationListA + "TTA59").contains(Bootstrap.settings.stationCode) && !Bootstrap.settings.isInStationListD()) {
     break;
    }

    if (!Bootstrap.settings.allStationCodes.contains(Bootstrap.settings.stationCode)) {
     try {
      Thread.sleep(5000L);
     } catch (Exception e) {
     }
    } else if (!Bootstrap.settings.uuNetwork && !Bootstrap.settings.networkFlag) {
     if (Bootstrap.settings.assistIp.length() == 0) {
      try {
       Thread.sleep(5000L);
      } catch (Exception e) {
      }
      // continue skips the 15-second wait below, so an empty assist address is rechecked every 5
      // seconds.
      continue;
     } else if (Bootstrap.auxConnection == null) {
      String port = "16888";
      if (Bootstrap.settings.isInStationListD()) {
       port = "16999";
      }

      // An assist address starting with "10." uses port 5432, with ".222" replaced by ".102"; any
      // other address uses the port chosen above, 16888 or 16999 for stations in list D.
      String url = Bootstrap.settings.assistIp.startsWith("10.") ? "jdbc:postgresql://" + Bootstrap.settings.assistIp.replace(".222", ".102") + ":5432/elin_data" : "jdbc:postgresql://" + Bootstrap.settings.assistIp + ":" + port + "/elin_data";

      try {
       Bootstrap.auxConnection = DriverManager.getConnection(url, "sa", "PASSWORD_PLACEHOLDER");
       Bootstrap.auxConnection.setAutoCommit(true);
      } catch (Exception e) {
       // A failed connect leaves the field null, so a later pass, after the 15-second wait, tries
       // again.
       Bootstrap.auxConnection = null;
      }
     } else if (Bootstrap.auxConnection != null) {
      if (Bootstrap.mainConnection == null) {
       Bootstrap.closeConnection(Bootstrap.auxConnection);
       Bootstrap.auxConnection = null;
      } else {
       try {
        Thread.sleep(5000L);
       } catch (Exception e) {
       }
      }
     }

     try {
      // Every pass through the connect branch ends here, so a pass that finds both connections
      // open takes about 20 seconds.
      Thread.sleep(15000L);
     } catch (Exception e) {
     }
    } else {
     try {
      Thread.sleep(5000L);
     } catch (Exception e) {
     }
    }
   }
  }

 }
}
