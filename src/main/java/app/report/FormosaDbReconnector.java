/*
 * Maintains Bootstrap.inventoryConnection to the formosa_data database while
 * Bootstrap.settings.checkCount is 0, and only when settings.uuNetwork is true and an assist
 * address is set. After a successful connect it loads the tank rows and system settings through
 * Bootstrap.settings. A connection that DataUtil.isDatabaseReady rejects is closed and reopened on
 * a later pass.
 */
package app.report;

import java.sql.DriverManager;

final class FormosaDbReconnector implements Runnable {
 FormosaDbReconnector(Bootstrap owner) {
 }

 public final void run() {
  while(Bootstrap.settings.checkCount == 0) {
   if (Bootstrap.settings.assistIp.length() == 0) {
    try {
     Thread.sleep(5000L);
    } catch (Exception e) {
    }
   } else if (!Bootstrap.settings.uuNetwork) {
    try {
     Thread.sleep(5000L);
    } catch (Exception e) {
    }
   } else {
    if (Bootstrap.inventoryConnection == null) {
     String url = "jdbc:postgresql://" + Bootstrap.settings.assistIp + ":5432/formosa_data";

     try {
      Bootstrap.inventoryConnection = DriverManager.getConnection(url, "postgres", Bootstrap.password);
      Bootstrap.inventoryConnection.setAutoCommit(true);
      // The loads share the connect try block, so a load failure closes the new connection and the
      // whole connect is retried on a later pass.
      Bootstrap.settings.loadTankRowsSorted(Bootstrap.inventoryConnection);
      Bootstrap.settings.loadSystemSettingsById(Bootstrap.inventoryConnection);
     } catch (Exception e) {
      if (Bootstrap.inventoryConnection != null) {
       Bootstrap.closeConnection(Bootstrap.inventoryConnection);
      }
      Bootstrap.inventoryConnection = null;
     }
    } else if (!DataUtil.isDatabaseReady(Bootstrap.inventoryConnection)) {
     Bootstrap.closeConnection(Bootstrap.inventoryConnection);
     Bootstrap.inventoryConnection = null;
    } else {
     try {
      // A healthy connection waits here and again below, 30 seconds in all, before it is checked
      // again.
      Thread.sleep(15000L);
     } catch (Exception e) {
     }
    }

    try {
     Thread.sleep(15000L);
    } catch (Exception e) {
    }
   }
  }

 }
}
