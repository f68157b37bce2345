/*
 * Opens a web address either through the chrome.exe found under ProgramFiles or in an embedded SWT
 * browser window built here. openBrowser first tries the external route by writing an Internet
 * shortcut beside that executable and launching it through cmd. Addresses ending in "rpt", or a
 * missing executable, go to the embedded window instead. That route stores the address in
 * currentUrl, fills a nine-column grid with toolbar controls, lets createBrowser add the Browser
 * and its listeners, and then runs the event loop until the shell is disposed. The listener
 * classes receive this instance and work through its package-private widget fields.
 */
package app.report;

import java.io.File;
import java.io.FileWriter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class BrowserWindow {
	/**
	 * Public and static so HomeSelectionListener can read it. It is also the fallback address when
	 * openBrowser gets an empty argument.
	 */
	public static String homeUrl = "http://www.google.com.tw/";
	/**
	 * Static, and set by openBrowser before the window is built, because both createBrowser and
	 * the URL text box read it during setup.
	 */
	private static String currentUrl = homeUrl;
	private static Display display;
	/**
	 * Fields without private are reached directly by the separate listener classes, such as
	 * browser for back and forward, and urlText for Go.
	 */
	Shell shell = null;
	Button backButton = null;
	Button forwardButton = null;
	Button stopButton = null;
	Text urlText = null;
	private Button goButton = null;
	Browser browser = null;
	private Button homeButton = null;
	private Button proxyButton = null;
	Label statusLabel = null;
	ProgressBar progressBar = null;
	private Button refreshButton = null;
	private Button printButton = null;

	public static void openBrowser(String args) {
		// Example: a ProgramFiles value of C:\Program Files gives C:/Program
		// Files/Google/Chrome/Application/chrome.exe after the separators are normalised to
		// slashes.
		String chromeExePath = System.getenv("ProgramFiles") + "/Google/Chrome/Application/chrome.exe";
		chromeExePath = chromeExePath.replace(File.separator, "/");
		// Only an argument that does not end in "rpt" and a chrome.exe that exists take the
		// external route. Every other case builds the embedded window.
		if (!args.endsWith("rpt") && new File(chromeExePath).getAbsoluteFile().exists())
			try {
				String parent = (new File(chromeExePath)).getParent();
				// "chrome.exe" becomes "chrome.url", so the shortcut is written beside the
				// executable and overwritten on each call.
				String fileName = (new File(chromeExePath)).getName().replace(".exe", ".url");
				String path = parent + "/" + fileName;
				path = path.replace("/", File.separator);
				// The file uses the Internet-shortcut format, a section header followed by a URL=
				// line holding the raw argument.
				FileWriter fileWriter = new FileWriter(path);
				fileWriter.write("[InternetShortcut]\n");
				fileWriter.write("URL=" + args + "\n");
				fileWriter.flush();
				fileWriter.close();
				// 等待 300毫秒 再開啟網頁
				Thread.sleep(300);
				Runtime runtime = Runtime.getRuntime();
				// The path is quoted so spaces such as those in "Program Files" survive cmd.
				// Opening the .url lets the system association launch the page, and any failure on
				// this route is silently swallowed.
				runtime.exec("cmd /c \"" + path + '"');
			} catch (Exception ex) {
			}
		else {
			// An empty argument falls back to homeUrl. It must be assigned before createBrowser
			// runs, since that method navigates to currentUrl.
			currentUrl = args.length() > 0 ? args : homeUrl;
			display = Display.getDefault();
			BrowserWindow browser = new BrowserWindow();
			try {
				browser.shell = new Shell(SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.BORDER);
				Display dp = Display.getDefault();
				Monitor[] monitors = dp.getMonitors();
				// The shell takes the full size of the first monitor, so the centring offsets
				// below always work out to zero.
				int width = monitors[0].getBounds().width;
				int height = monitors[0].getBounds().height;
				browser.shell.setSize(width, height);
				// Example: a monitor at x=1920 with width 1920 gives 1920 + max(0, (1920-1920)/2)
				// = 1920, so the window sits at that monitor's left edge.
				int x = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - width) / 2);
				int y = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - height) / 2);
				browser.shell.setBounds(x, y, width, height);
				browser.shell.setImage(Bootstrap.displayState.imageByName("Browser"));
				GridLayout grid = new GridLayout();
				GridData spaceData = new GridData();
				GridData spaceData2 = new GridData();
				GridData urlTextData = new GridData();
				GridData buttonData9 = new GridData();
				GridData buttonData7 = new GridData();
				GridData buttonData5 = new GridData();
				GridData buttonData3 = new GridData();
				// Creation order sets grid position. These nine controls fill the first row of the
				// nine-column layout, left to right.
				browser.backButton = new Button(browser.shell, SWT.ARROW | SWT.LEFT);
				browser.forwardButton = new Button(browser.shell, SWT.ARROW | SWT.RIGHT);
				browser.stopButton = new Button(browser.shell, SWT.NONE);
				browser.refreshButton = new Button(browser.shell, SWT.NONE);
				browser.printButton = new Button(browser.shell, SWT.NONE);
				browser.homeButton = new Button(browser.shell, SWT.NONE);
				browser.urlText = new Text(browser.shell, SWT.BORDER);
				browser.goButton = new Button(browser.shell, SWT.NONE);
				browser.proxyButton = new Button(browser.shell, SWT.NONE);
				// 當建立瀏覽器失敗時可以關閉本視窗
				browser.createBrowser();

				// Created after createBrowser so that the browser, spanning all nine columns,
				// takes the second row. The progress bar (span 7) and status label (span 1) then
				// share the third row.
				browser.progressBar = new ProgressBar(browser.shell, SWT.BORDER);
				browser.statusLabel = new Label(browser.shell, SWT.NONE);
				browser.shell.setText("簡易瀏覽器");
				browser.shell.setLayout(grid);
				// Nine matches the nine toolbar controls. The value is set after setLayout but
				// before the shell is laid out on open.
				grid.numColumns = 9;
				// Back, forward and stop start disabled because no page has loaded yet.
				browser.backButton.setEnabled(false);
				browser.backButton.setToolTipText("上頁");
				browser.backButton.setLayoutData(buttonData5);
				browser.forwardButton.setEnabled(false);
				browser.forwardButton.setToolTipText("下頁");
				browser.forwardButton.setLayoutData(buttonData7);
				browser.stopButton.setText("停止");
				browser.stopButton.setImage(Bootstrap.displayState.imageByName("Stop"));
				browser.stopButton.setEnabled(false);
				browser.stopButton.setToolTipText("停止載入網頁");
				browser.printButton.setText("列印");
				browser.printButton.setImage(Bootstrap.displayState.imageByName("Printer"));
				browser.homeButton.setText("首頁");
				browser.homeButton.setImage(Bootstrap.displayState.imageByName("Home"));
				browser.homeButton.setToolTipText("回到首頁");
				browser.proxyButton.setText("Proxy");
				browser.proxyButton.setToolTipText("Proxy設定方法");
				urlTextData.grabExcessHorizontalSpace = true;
				urlTextData.horizontalAlignment = GridData.FILL;
				urlTextData.verticalAlignment = GridData.CENTER;
				browser.urlText.setLayoutData(urlTextData);
				browser.urlText.setText(currentUrl);
				browser.urlText.setToolTipText("輸入網頁位址");
				browser.goButton.setText("Go!");
				browser.goButton.setImage(Bootstrap.displayState.imageByName("Go"));
				browser.goButton.setLayoutData(buttonData9);
				browser.goButton.setToolTipText("前進選取網頁位址");
				browser.statusLabel.setText("Done");
				browser.statusLabel.setLayoutData(spaceData2);
				spaceData.horizontalSpan = 7;
				browser.progressBar.setLayoutData(spaceData);
				browser.progressBar.setEnabled(false);
				browser.progressBar.setSelection(0);
				buttonData7.horizontalAlignment = GridData.FILL;
				buttonData7.verticalAlignment = GridData.FILL;
				buttonData5.horizontalAlignment = GridData.FILL;
				buttonData5.verticalAlignment = GridData.FILL;
				spaceData2.horizontalSpan = 1;
				spaceData2.grabExcessHorizontalSpace = true;
				spaceData2.horizontalAlignment = GridData.FILL;
				spaceData2.verticalAlignment = GridData.CENTER;
				buttonData9.horizontalAlignment = GridData.END;
				buttonData9.verticalAlignment = GridData.CENTER;
				buttonData3.horizontalAlignment = GridData.END;
				buttonData3.verticalAlignment = GridData.CENTER;
				browser.refreshButton.setText("重新整理");
				browser.refreshButton.setImage(Bootstrap.displayState.imageByName("Refresh"));
				browser.refreshButton.setToolTipText("整理網頁");
				// Each listener is handed this BrowserWindow and reads or drives its widgets
				// through the shared fields.
				browser.urlText.addMouseListener(new SelectAllOnMouseUp(browser));
				browser.urlText.addKeyListener(new UrlEnterKeyHandler(browser));
				browser.refreshButton.addSelectionListener(new RefreshAction(browser));
				browser.urlText.addSelectionListener(new GoUrlAction(browser));
				browser.stopButton.addSelectionListener(new StopAction(browser));
				browser.backButton.addSelectionListener(new BackSelectionListener(browser));
				browser.forwardButton.addSelectionListener(new ForwardSelectionListener(browser));
				browser.homeButton.addSelectionListener(new HomeSelectionListener(browser));
				browser.proxyButton.addSelectionListener(new ProxyHelpSelectionListener(browser));
				browser.goButton.addSelectionListener(new GoSelectionListener(browser));
				browser.printButton.addSelectionListener(new PrintAction(browser));
			} catch (Exception ex) {
				// Any failure while building the window disposes the default display.
				display.dispose();
			}
			// The loop blocks the caller, so openBrowser returns only once the shell has been
			// disposed.
			browser.shell.open();
			while (!browser.shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		}
	}

	/**
	 * Needs shell already set. It must be called after the toolbar controls and before the
	 * progress bar, because creation order fixes the grid row.
	 */
	private void createBrowser() {
		try {
			// An SWTError here, for example when no browser engine is available, is caught below.
			browser = new Browser(shell, SWT.BORDER);

			GridData spaceData = new GridData();
			spaceData.horizontalSpan = 9; // 跨度
			spaceData.horizontalAlignment = GridData.FILL;
			spaceData.verticalAlignment = GridData.FILL;
			spaceData.grabExcessVerticalSpace = true;
			browser.setLayoutData(spaceData);
			// Title, location, progress and status events are each routed to a listener holding
			// this instance. For example, the title listener rewrites the shell caption.
			browser.addTitleListener(new TitleChangeListener(this));
			browser.addLocationListener(new LocationChangeListener(this));
			browser.addProgressListener(new LoadProgressHandler(this));
			browser.addStatusTextListener(new StatusTextHandler(this));
			// Starts the first load from currentUrl, which openBrowser has already set.
			browser.setUrl(currentUrl);
		} catch (SWTError e) {
			// 當建立瀏覽器失敗時可以關閉本視窗
			shell.close();
		}
	}
}
