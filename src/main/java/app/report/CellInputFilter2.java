/*
 * Filters single-character input in the cell editor. Modes "u" and "l" change letter case. Modes
 * "i", "d", "I", "D" and "t" reject any character outside their allowed set. Multi-character
 * pastes, deletions and unknown modes pass unchanged.
 */
package app.report;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

// 加入使用者於單元內編輯資料時鍵入資料時的管制
final class CellInputFilter2 implements VerifyListener {
  private final String mode;

  CellInputFilter2(CellClickListener4 owner, String mode) {
    this.mode = mode;
  }

  public final void verifyText(VerifyEvent event) {
    // For example, in mode "I" a typed "-" is kept, while "a" sets doit to false.
    if (event.text.length() == 1) {
      if (mode.equals("u")) {
        // 小寫自動轉為大寫字母
        event.text = event.text.toUpperCase();
      } else if (mode.equals("l")) {
        // 大寫自動轉為小寫字母
        event.text = event.text.toLowerCase();
      } else if (mode.equals("i")) {
        if ("0123456789".indexOf(event.text) < 0) {
          event.doit = false;
        }
      } else if (mode.equals("d")) {
        if ("0123456789.".indexOf(event.text) < 0) {
          event.doit = false;
        }
      } else if (mode.equals("I")) {
        if ("-0123456789".indexOf(event.text) < 0) {
          event.doit = false;
        }
      } else if (mode.equals("D")) {
        if ("-0123456789.".indexOf(event.text) < 0) {
          event.doit = false;
        }
      } else if (mode.equals("t")) {
        if ("0123456789:".indexOf(event.text) < 0) {
          event.doit = false;
        }
      }
    }
  }
}
