package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/** 貴器件負責攔截 ESC 鍵的跳脫事件，攔截條件是 event.detail = {@link SWT#TRAVERSE_ESCAPE} **/
final class EventCancelListener implements Listener {
	/** 配置事件攔截偵聽器 **/
	EventCancelListener(ReportWindow report) {
	}
	/** 執行對事件的攔截 **/
	@Override public final void handleEvent(Event event) {
		switch (event.detail) { // 根據事件的訊息型別
		case SWT.TRAVERSE_ESCAPE: // 如果是 ESC 跳脫事件，啟用攔截模式。
			// Clearing detail and doit stops Escape from traversing or closing the shell. Other
			// keys pass through.
			event.detail = SWT.TRAVERSE_NONE;
			event.doit = false;
		}
	}
}
