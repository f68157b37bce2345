/*
 * Cancels the default handling of an event whose detail is 2, the selection flag, and clears that
 * detail. Events with any other detail value pass through unchanged.
 */
package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * 選取狀態清除處理器
 * 事件帶有選取狀態時，清除該狀態並取消預設處理
 */
final class DetailResetListener implements Listener {
  DetailResetListener(OrderPanel form) {
  }

  public final void handleEvent(Event event) {
    switch (event.detail) {
      // This is an equality test, so a detail that combines the selection flag with other flags
      // does not match.
      case 2: // 選取狀態
        event.detail = 0;
        event.doit = false;
        break;
    }
  }
}
