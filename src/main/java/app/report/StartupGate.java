/*
 * Reads Bootstrap.settings.checkCount and returns in every case; run changes no state.
 */
package app.report;

final class StartupGate implements Runnable {
 StartupGate(Bootstrap owner) {
 }

 public final void run() {
  if (Bootstrap.settings.checkCount != 0) {
   return;
  }
 }
}
