package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/** 商品(銷售副產品102|103)登錄作業 (F07, d_prd_out). */
class SalesWindow2Test
{
	// a 序 bound the database cannot read as a number makes the load fail: the window says so
	@Test
	void aLoadTheDatabaseRefusesShowsAMessage() throws Throwable
	{
		final Display display = Display.getDefault();
		final List<String> boxes = new ArrayList<String>();
		Connection conn = OpenedWindow.connect("report_data");
		Shell parent = new Shell(display);
		try
		{
			OpenedWindow.drive("商品銷售副產品", () -> new SalesWindow2(parent, "商品銷售副產品", conn, "d_prd_out"), shell ->
			{
				display.timerExec(500, () ->
				{
					for (Shell s : display.getShells())
						if (s.getText().equals("範圍設定視窗"))
						{
							OpenedWindow.find(s, Button.class).stream().filter(b -> (b.getStyle() & SWT.CHECK) != 0).skip(3).findFirst().get().setSelection(true);
							OpenedWindow.find(s, Text.class).get(6).setText("a");
							OpenedWindow.press(s, "確認");
						}
				});
				display.timerExec(200, new Runnable()
				{
					public void run()
					{
						Object modal = display.getData("org.eclipse.swt.internal.gtk.getModalDialog");
						if (modal instanceof MessageBox && boxes.isEmpty())
						{
							boxes.add(((MessageBox) modal).getText() + " " + ((MessageBox) modal).getMessage());
							OwnerWindowDriver.answerYes(display, () -> false);
						}
						if (boxes.isEmpty() && !shell.isDisposed())
							display.timerExec(200, this);
					}
				});
				OpenedWindow.press(shell, "顯示範圍設定");
			});
		}
		finally
		{
			parent.dispose();
			conn.close();
		}
		assertEquals("[提示訊息 讀取資料失敗\n\n存取資料庫有誤\n]", boxes.toString());
	}
}
