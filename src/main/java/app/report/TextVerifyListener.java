/*
 * Sends every verify event of a detail-table cell to the host's filterInput, together with the
 * input pattern the cell was built with.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class TextVerifyListener implements VerifyListener {

  private TableCellBuilder owner;
  private final String pattern;

  TextVerifyListener(TableCellBuilder owner, String pattern) {
    this.owner = owner;
    this.pattern = pattern;
  }

  @Override
  public final void verifyText(VerifyEvent event) {
    owner.host.filterInput(event, this.pattern);
  }
}
