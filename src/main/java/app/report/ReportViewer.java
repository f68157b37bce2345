/*
 * Shows a text report file read-only in its own child shell. The constructor reads the whole file,
 * builds a toolbar row, a text area and a footer with the path and a line count, then runs the SWT
 * event loop itself, returning only after the window is disposed. ToolbarActionListener5 uses the
 * display, window and text fields, and the gradient painters draw through graphics.
 */
package app.report;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.graphics.SwtImageBuffer;

public final class ReportViewer extends Thread implements Runnable {
	Display display;
	Shell window;
	private Cursor cursor;
	Text text;

	/**
	 * Shared drawing buffer for both gradient painters' paint callbacks.
	 */
	SwtImageBuffer graphics = new SwtImageBuffer();

	public ReportViewer(Shell shell, String sFile, int i) {
		// An empty path returns at once, leaving window, display and text null.
		if (sFile.length() == 0)
			return;
		// A missing file gets an error box over the parent shell, and no viewer is built.
		if (!new File(sFile).getAbsoluteFile().exists()) {
			MessageBox mMessageBox = new MessageBox(shell, SWT.ICON_ERROR);
			mMessageBox.setMessage("讀取檔案錯誤:\n" + sFile);
			mMessageBox.open();
			return;
		}
		File file = new File(sFile);
		String sVisitor = "";
		char[] cbuf = new char[2048];
		java.io.Reader reader;
		try {
			java.io.FileInputStream fis = new java.io.FileInputStream(
					file.getPath());
			reader = new java.io.BufferedReader(new java.io.InputStreamReader(
					fis));
			StringBuffer sbHtml = new StringBuffer((int) file.length());
			// read returns -1 at end of stream, which ends the loop; each pass appends only the j
			// chars read, and the reader decodes with the platform default charset.
			for (int j = -1; (j = reader.read(cbuf)) > 0;)
				sbHtml.append(cbuf, 0, j);
			sVisitor = sbHtml.toString();
			fis.close();
		} catch (java.io.IOException ioe) {
			MessageBox mMessageBox = new MessageBox(shell, SWT.ICON_ERROR);
			mMessageBox.setMessage("讀取檔案錯誤:\n" + sFile);
			mMessageBox.open();
			System.err.println(ioe);
			return;
		}
		// Only carriage returns split lines here: "a\r\nb\r\n" yields three pieces, so the footer
		// shows 2 lines.
		String lines[] = sVisitor.split("\r");
		display = Display.getDefault();

		window = new Shell(shell, SWT.CLOSE | SWT.MIN | SWT.MAX);
		cursor = new Cursor(display, SWT.CURSOR_HAND);

		Monitor[] monitors = display.getMonitors();

		try {
			// Sized from the first monitor only: on 1920x1080 the window is 1536x1026, placed 192
			// px in and 27 px down from that monitor's origin.
			int iWidth = (int) (0.8F * monitors[0].getBounds().width);
			int iHeight = (int) (0.95F * monitors[0].getBounds().height);
			window.setSize(iWidth, iHeight);
			window.setLayout(new GridLayout(1, false));

			// center the window on the first monitor
			int iLeft = monitors[0].getBounds().x
					+ Math.max(0, (monitors[0].getBounds().width - iWidth) / 2);
			int iTop = monitors[0].getBounds().y
					+ Math
							.max(0, (monitors[0].getBounds().height - iHeight)
									/ 2);
			window.setBounds(iLeft, iTop, iWidth, iHeight);
			window.setBackground(new Color(display, new RGB(128, 255, 0)));
			window.setText("文字報表處理器");
			window.setImage(Bootstrap.displayState.imageByName("Save"));

			Composite composite = new Composite(window, SWT.NONE);
			composite.setLayoutData(new GridData(GridData.FILL_BOTH));
			composite.setLayout(new GridLayout(1, true));

			Composite composite0 = (new Composite(composite, SWT.NONE));
			composite0.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			composite0.setLayout(new GridLayout(5, true));

			if (!DataUtil.getOsName().equals("linux")) {
				composite0.addPaintListener(new GradientBluePainter(this));
			}
			{
				String[] sText = { "列印", "字型", "發送郵件", "另存新檔", "離開", };
				Image[] sImage = {
						Bootstrap.displayState.imageByName("Printer"),
						Bootstrap.displayState.imageByName("Font"),
						Bootstrap.displayState.imageByName("Email"),
						Bootstrap.displayState.imageByName("Fcopy"),
						Bootstrap.displayState.imageByName("Quit") };
				ToolBar[] tbToolbar = new ToolBar[5];
				// Empty labels are skipped, leaving a null toolbar slot; ToolbarActionListener5
				// applies the same empty-label test before touching a slot.
				for (int k = 0; k < 5; k++) {
					if (sText[k].length() == 0)
						continue;
					tbToolbar[k] = new ToolBar(composite0, SWT.FLAT);
					tbToolbar[k].setLayoutData(new GridData(SWT.CENTER,
							SWT.TOP, true, false, 1, 1));
					tbToolbar[k].setFont(Bootstrap.userSession
							.getFont(12));
					tbToolbar[k].setBackground(new Color(display, new RGB(255,
							128, 0)));
					tbToolbar[k].setCursor(cursor);

					ToolItem tiToolItem = new ToolItem(tbToolbar[k], SWT.PUSH);
					tiToolItem.setText(sText[k]);
					tiToolItem.setImage(sImage[k]);

					// Each listener gets the whole toolbar array, so any one action can disable
					// every button while it runs.
					tiToolItem.addSelectionListener(new ToolbarActionListener5(
							this, tbToolbar, sText, tiToolItem, sFile));
				}
			}

			Composite composite1 = (new Composite(composite, SWT.NONE));
			composite1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			composite1.setLayout(new GridLayout(1, true));
			{
				Group group = new Group(composite1, SWT.NONE);
				text = new Text(group, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI
						| SWT.H_SCROLL);
				// On linux a fixed Serif 9 font is used; elsewhere the constructor's i argument is
				// passed to Bootstrap.userSession.getFont.
				if (DataUtil.getOsName().equals("linux")) {
					text.setFont(new Font(display, "Serif", 9, SWT.NULL));
				} else {
					text.setFont(Bootstrap.userSession.getFont(i));
				}

				// The Group has no layout, so this explicit size, 40 px narrower and 180 px
				// shorter than the window, is what sizes the text area.
				text.setSize(iWidth - 40, iHeight - 180);
				text.setEditable(false);
				text.setBackground(new Color(display, new RGB(255, 255, 255)));
				text.setText(sVisitor);
			}

			Composite composite2 = (new Composite(composite, SWT.NONE));
			composite2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			composite2.setLayout(new GridLayout(2, true));

			if (!DataUtil.getOsName().equals("linux")) {
				composite2.addPaintListener(new GradientRedPainter(this));
			}

			Label label = new Label(composite2, SWT.LEFT);
			GridData gridData = new GridData(GridData.FILL_BOTH);
			label.setLayoutData(gridData);
			label.setText(sFile);
			label.setForeground(display.getSystemColor(SWT.COLOR_DARK_YELLOW));
			label.setBackground(composite2.getBackground());
			label.setFont(Bootstrap.userSession.getFont(12));

			label = new Label(composite2, SWT.RIGHT);
			label.setLayoutData(gridData);
			label.setText("本文區 共" + (lines.length - 1) + "行");
			label.setForeground(display.getSystemColor(SWT.COLOR_DARK_MAGENTA));
			label.setBackground(composite2.getBackground());
			label.setFont(Bootstrap.userSession.getFont(12));

			// Escape traversal is vetoed, so the key cannot close the report window.
			window.addListener(SWT.Traverse, new CloseVetoListener(this));
			window.open();
			// The constructor blocks here until the window is disposed, for example by the "離開"
			// button.
			while (!window.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			// Failures while building or running the window are printed and the window is closed;
			// if closing fails too, the constructor just returns.
			System.err.println(e);
			try {
				window.close();
			} catch (Exception e1) {
				return;
			}
		}
	}
}
