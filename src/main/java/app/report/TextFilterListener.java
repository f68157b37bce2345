package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

// 檢查輸入資料

final class TextFilterListener implements VerifyListener {
  private final String filter;

  TextFilterListener(final TableClickListener6 owner, final String filterType) {
    this.filter = filterType;
  }

  public final void verifyText(final VerifyEvent event) {
    // Only one-character insertions are checked: longer pasted text and deletions, whose text is
    // empty, pass unchanged, and any other format code accepts everything. Each character is
    // tested on its own, so '-' or '.' may appear anywhere and more than once.
    if (event.text.length() == 1) {
      if (this.filter.equals("u")) // uppercase
        event.text = event.text.toUpperCase();
      else if (this.filter.equals("l")) // lowercase
        event.text = event.text.toLowerCase();
      else if (this.filter.equals("i")) {
        // integer
        final String numbers = "0123456789";
        if (numbers.indexOf(event.text) < 0)
          event.doit = false;
      } else if (this.filter.equals("d")) {
        // decimal
        final String decimals = "0123456789.";
        if (decimals.indexOf(event.text) < 0)
          event.doit = false;
      } else if (this.filter.equals("I")) {
        // signed integer
        final String integers = "-0123456789";
        if (integers.indexOf(event.text) < 0)
          event.doit = false;
      } else if (this.filter.equals("D")) {
        // signed decimal
        final String integers = "-0123456789.";
        if (integers.indexOf(event.text) < 0)
          event.doit = false;
      } else if (this.filter.equals("t")) {
        // time
        final String times = "0123456789:";
        if (times.indexOf(event.text) < 0)
          event.doit = false;
      }
    }
  }
}
