/*
 * Maintains Bootstrap.archiveConnection to the salary_data database while
 * Bootstrap.settings.checkCount is 0 and an assist address is set. A new connection triggers
 * loading of the export settings and employees. The connection is closed whenever
 * Bootstrap.reportConnection is null, and a later pass reopens it.
 */
package app.report;

import java.sql.DriverManager;

final class SalaryDbReconnector implements Runnable {
 SalaryDbReconnector(Bootstrap owner) {
 }

 public final void run() {
  while(Bootstrap.settings.checkCount == 0) {
   if (Bootstrap.settings.assistIp.length() == 0) {
    try {
     Thread.sleep(5000L);
    } catch (Exception e) {
    }
   } else if (Bootstrap.archiveConnection == null) {
    String url = "jdbc:postgresql://" + Bootstrap.settings.assistIp + ":5432/salary_data";

    try {
     Bootstrap.archiveConnection = DriverManager.getConnection(url, "postgres", Bootstrap.password);
     Bootstrap.archiveConnection.setAutoCommit(true);
     // The loads share the connect try block, so if either throws, the new connection is closed
     // and connecting is retried after 15 seconds.
     Bootstrap.exportState.loadSettings();
     Bootstrap.importState.loadEmployees();
    } catch (Exception e) {
     if (Bootstrap.archiveConnection != null) {
      Bootstrap.closeConnection(Bootstrap.archiveConnection);
     }
     Bootstrap.archiveConnection = null;
    }
   } else if (Bootstrap.archiveConnection != null) {
    if (Bootstrap.reportConnection == null) {
     Bootstrap.closeConnection(Bootstrap.archiveConnection);
     Bootstrap.archiveConnection = null;
    } else {
     try {
      Thread.sleep(15000L);
     } catch (Exception e) {
     }
    }
   }

   try {
    Thread.sleep(15000L);
   } catch (Exception e) {
   }
  }

 }
}
