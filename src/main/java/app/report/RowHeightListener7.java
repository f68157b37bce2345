package app.report;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * 計算表格行高事件
 */
final class RowHeightListener7 implements Listener {
	/**
	 * 建構子
	 * @param owner 所屬報表介面
	 */
	RowHeightListener7(TransactionReport owner) {
	}
	
	/**
	 * 註冊監聽器事件後，呼叫的方法
	 */
	public final void handleEvent(Event e) {
		// 設定表格行高度為16個像素
		e.height = 16;
	}
}
