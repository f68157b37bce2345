/*
 * Table cell factory that hands out a new DashCell for every call.
 */
package app.report;

import javafx.util.Callback;

final class CellFactory implements Callback {
   CellFactory(FuelDashboard owner) {
   }

   public final Object call(Object column) {
      return new DashCell(this);
   }
}
