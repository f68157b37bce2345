/*
 * Selection listener that shows an information box parented to the browser shell. The box lists
 * step by step how to turn on a proxy server in the system's Internet options.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

final class ProxyHelpSelectionListener extends SelectionAdapter {
	private BrowserWindow window;

	ProxyHelpSelectionListener(BrowserWindow window) {
		super();
		this.window = window;
	}

	public final void widgetSelected(SelectionEvent event) {
		MessageBox box;
		(box = new MessageBox(window.shell, SWT.ICON_INFORMATION | SWT.OK)).setText("Proxy設定方法");
		box.setMessage("當電腦網路為內部網路時可設定Proxy跳台方式上網 步驟如下 :\n\n(1)打開瀏覽器Explorer\n\n(2)選工具\n\n(3)網際網路選項\n\n(4)連線\n\n(5)區域網路設定\n\n(6)Proxy伺服器(打勾)\n\n(7)位址(E):輸入10.XX.XX.222 連接埠(T):輸入3128\n\n(8)按確認即完成");
		// Opening the box blocks until the user presses OK.
		box.open();
	}
}
