/*
 * Builds the station's main SWT screen. On the left is a column of lettered menu buttons. On the
 * right is a toolbar group holding twenty icon buttons in two rows of ten, with a device-status
 * tab, an upload-message table, a per-island number grid and a real-time sales grid beneath them.
 * A row of eight status labels is also added to the main shell, and updateStatusLabel fills it
 * from the shared Bootstrap settings and connection state. A java.util.Timer runs a
 * DateTimeRefreshTask every three seconds, and refreshStatus passes a MainWindowUpdater to the
 * display with syncExec so that widget changes happen on the UI thread. Each click is forwarded to
 * a separate listener class, which is given this panel and, for indexed buttons, the row or menu
 * index.
 */
import app.report.Bootstrap;
import app.report.DataUtil;
import app.report.ImageConverter;
import app.report.ImageRegistry;


import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileSystemView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Widgets are created once in the constructor and kept in fields. Later calls such as
 * updateStatusLabel and refreshUploadTable then change their text, colour and visibility in place.
 */
public final class StationStatusPanel extends Composite {
	
	Composite leftPanel;

	Group toolbarGroup;

	private Group statusGroup;

	Label[] statusLabels;

	private Button[] menuButtons;

	/**
	 * Computed once when the panel is created, from the current date-time followed by the weekday.
	 * updateStatusLabel(7) shows whatever this field holds and does not recompute it.
	 */
	String dateText = DataUtil.getDateTime() + " 星期" + DataUtil.weekdayChinese(DataUtil.getDate());

	int counter = 0;
	
	static boolean initialized = false;
	
	boolean updated = false;
	
	/**
	 * Read once at construction. Its length sets how many menu buttons the left column gets, and
	 * the constructor treats the last two positions specially.
	 */
	String[] menuLabels = Bootstrap.orderStore.getMainMenuNames();
	
	CTabFolder invoiceTabs;
	CTabItem invoiceTab;
	private String[] invoiceLabels = new String[] { "發票機連接埠", "發票機狀態"};
	/**
	 * Two labels, one per entry of invoiceLabels, placed in the row under those headings by
	 * createInvoiceTabs.
	 */
	Label[] invoiceStatusLabels = new Label[2];

	private Composite fuelPanel;
	CTabFolder fuelTabs;
	CTabItem fuelTab;
	/**
	 * Up to 20 island rows of 7 cells each; cell 0 holds the island number and cell 1 the face
	 * number, both from the file store. Rows that createFuelTabs skips stay null here and in
	 * fuelEditButtons, so any code reading a row must check for null first.
	 */
	Label[][] fuelLabels = new Label[20][7];
	Button[] fuelEditButtons = new Button[20];
	/**
	 * The eight headings match the eight grid cells of a row: seven labels from fuelLabels plus
	 * one edit button.
	 */
	private String[] fuelHeaders = new String[] { "島別", "面號", "總張數", "放行張數", "略過張數", "剩餘張數", "準備開立號碼", "配號"};

	private Composite salesPanel;
	CTabFolder salesTabs;
	CTabItem salesTab;
	/**
	 * Ten rows of six cells, one per heading in salesHeaders. Unlike the fuel grid, every row is
	 * created.
	 */
	Label[][] salesLabels = new Label[10][6];
	private String[] salesHeaders = new String[] { "島別", "IP位址", "數量(公升)", "金額(元)", "狀態", "即時"};
	
	
	/**
	 * Ten icon buttons. This count also sets the toolbar grid's column count and the horizontal
	 * span of the three tab folders, so changing it reshapes the right side; the upload table's
	 * span is written as 10 separately.
	 */
	Button[] toolButtons = new Button[10];
	Button counterButton;
	/**
	 * Set in the constructor only when the counter executable exists on disk, whether or not its
	 * icon could be loaded.
	 */
	boolean counterFound = false;
	Button punchButton;
	Button oilChangeButton;
	Button setupButton;	
	Button stationButton;
	Button ftpButton;
	Button selfServiceButton;
	Button couponButton;
	Button searchButton;
	Button exitButton;
	Table uploadTable;
	
	
	boolean busy = false;
	boolean mainButtonsEnabled = true;
	boolean checkDue = true;

	boolean dirty = false;

	/**
	 * Created with the field initialisers, before the constructor body runs. It is scheduled at
	 * the end of the constructor on a new Timer with a 3000 ms delay and a 3000 ms period, so it
	 * runs on the timer thread, not the UI thread.
	 */
	private TimerTask refreshTask = new DateTimeRefreshTask(this);

	/**
	 * synchronized makes concurrent callers on this panel take turns. syncExec blocks the caller
	 * until the display's UI thread has run the MainWindowUpdater, which is needed because SWT
	 * widgets may only be touched on that thread. Any exception, such as one thrown when the
	 * display is already disposed, is discarded so the caller keeps running.
	 */
	public final synchronized void refreshStatus() {
		try {
			MainFrame.display.syncExec(new MainWindowUpdater(this));
		} catch (Exception e) {

		}
	}

	/**
	 * Marks the station as checked by the start-up activation check, so the check is no longer due.
	 */
	final void setStationCode(boolean checked) {
		// Passing true clears checkDue; passing false makes the check due again.
		checkDue = !checked;
	}
	
	
	public StationStatusPanel(Composite parent, int style) {
		super(parent, SWT.BORDER);
		
		Composite innerComposite = null;

		GridLayout layout = null;
		GridData gridData = null;
		
		// 保留上次更新回報日時
		Bootstrap.settings.setLastUpdateTime(DataUtil.getDateTime());

		// main panel:
		this.setLayout(new GridLayout(1, false));
		{
			
			// SPLIT PANEL 
			innerComposite = new Composite(this, SWT.NONE);
			FillLayout fillLayout = new FillLayout(SWT.VERTICAL);			
			innerComposite.setLayout(fillLayout);
			
			// Takes all spare space in the single-column main layout, so the two panels beneath it
			// fill the window.
			gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
			gridData.horizontalSpan = 1;
			innerComposite.setLayoutData(gridData);
			layout = new GridLayout();
			// Two columns: the menu column on the left and the toolbar group on the right.
			layout.numColumns = 2;
			innerComposite.setLayout(layout);
			
			// LEFT PANEL
			leftPanel = new Composite(innerComposite, SWT.NONE);
			leftPanel.setLayout(new GridLayout(1, false));
			// Grabs vertical space only, so the menu column is as wide as its widest button.
			gridData = new GridData(SWT.FILL, SWT.FILL, false, true);
			gridData.horizontalSpan = 1;
			leftPanel.setLayoutData(gridData);
			// Disabling the composite makes every menu button inside it unusable until the panel
			// is enabled again.
			leftPanel.setEnabled(false);		
			// Zero spacing and margins stack the menu buttons edge to edge over the background
			// image.
			layout = new GridLayout();
			layout.horizontalSpacing = 0;
			layout.verticalSpacing = 0;
			layout.marginBottom = 0;
			layout.marginLeft = 0;
			layout.marginRight = 0;
			layout.marginTop = 0;
			layout.numColumns = 1;
			leftPanel.setLayout(layout);
			leftPanel.setBackgroundImage(Bootstrap.displayState.imageByName("Tree"));
			
			menuButtons = new Button[menuLabels.length];
			for (int j = 0; j < menuLabels.length; j++) {
				// A final copy of the loop index for the listener, so each button keeps the menu
				// position it was created with.
				final int i = j;
				menuButtons[j] = new Button(leftPanel, SWT.PUSH);
				gridData = new GridData(SWT.FILL, SWT.CENTER, true, true);
				gridData.horizontalSpan = 1;
				gridData.verticalSpan = 1;
				menuButtons[j].setLayoutData(gridData);
				// The ampersand makes the letter a keyboard mnemonic. Since 65 is the code of 'A',
				// position 0 gets A, position 1 gets B, and so on.
				menuButtons[j].setText("&" + (char)(65 + j) + " " + menuLabels[j]);
				menuButtons[j].setImage(Bootstrap.displayState.smallButtonImage(j));
				// The default image from smallButtonImage is replaced for labels starting with the
				// invoice prefix, and otherwise for the last entry. With 8 labels, for example,
				// index 7 gets the Pcl image unless its label starts with that prefix.
				if (menuLabels[i].startsWith("發票")) {
					menuButtons[j].setImage(Bootstrap.displayState.imageByName("Einv"));
				} else if (i == (menuLabels.length - 1) ) {
					menuButtons[j].setImage(Bootstrap.displayState.imageByName("Pcl"));		
				}
				// The second-to-last menu entry is disabled when the current station id is not
				// among the enabled stations; with 8 labels that is index 6.
				if((!Bootstrap.settings.getEnabledStations().contains(Bootstrap.settings.getStationId())) && (i == (menuLabels.length - 2))) {
					menuButtons[j].setEnabled(false);
				}
				menuButtons[j].setFont(Bootstrap.userSession.getUiBoldFont(11));
				menuButtons[j].setCursor(MainFrame.cursor);
				menuButtons[j].addSelectionListener(new RandomDrawListener(this, i));
			}

			// RIGHT PANEL
			toolbarGroup = new Group(innerComposite, SWT.NONE);
			// One grid column per tool button, which is 10. The ten tool buttons fill the first
			// row and the ten single buttons created after them fill the second, while the widgets
			// after those span all ten columns.
			layout = new GridLayout(toolButtons.length, false);
			toolbarGroup.setLayout(layout);
			gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
			toolbarGroup.setLayoutData(gridData);
			toolbarGroup.setBackgroundImage(ImageRegistry.loadMountainImage(1024, 1024));
			toolbarGroup.setText("");
			toolbarGroup.setFont(Bootstrap.userSession.getFont(10));			
	
			// Tooltips, matched to tool buttons by index. This array and images below must each
			// have at least toolButtons.length entries, or the loop fails with an index error.
			String[] ss = new String[] { //
					"泵島電子發票號碼及本班金額數量 即時資訊開關", //
					"更新3S後台版別", //
					"即時銷售分析表", //
					"快速修正3S交錯班別", //
					"台灣中油叫油訂貨網站\n\n帳號 demo\\AB1234XXX\n\n密碼????????", //
					"台灣中油EBCS金流營運平台", //
					"台灣中油官網", //
					"補印電子發票", //
					"環保署地下儲油槽申報中心", //
					"每小時發油量及油槽庫存量" //
			};
			Image[] images = new Image[] { //
					Bootstrap.displayState.imageByName("Wtable"), //
					Bootstrap.displayState.imageByName("Update_3s"), //
					Bootstrap.displayState.imageByName("Real_time"), //
					Bootstrap.displayState.imageByName("Shift"), //
					Bootstrap.displayState.imageByName("Tel"), //
					Bootstrap.displayState.imageByName("Ebcs"), //
					Bootstrap.displayState.imageByName("Pump"), //
					Bootstrap.displayState.imageByName("W810c"), //
					Bootstrap.displayState.imageByName("Epa"), //
					Bootstrap.displayState.imageByName("Hour") //
			};
	
			// Each tool button starts disabled. Its listener receives the index j, which is also
			// the button's position in ss and images.
			for (int i = 0; i < toolButtons.length; i++) {
				final int j = i;
				toolButtons[i] = new Button(toolbarGroup, SWT.PUSH);
				gridData = new GridData(SWT.LEFT, SWT.TOP, false, false);
				toolButtons[i].setLayoutData(gridData);
				toolButtons[i].setImage(images[i]);
				toolButtons[i].setCursor(MainFrame.cursor);
				toolButtons[i].setToolTipText(ss[i]);
				toolButtons[i].setEnabled(false);
				toolButtons[i].addSelectionListener(new MenuSelectionListener(this, j));
			}
			
			// The tooltip and image are switched when the member-card setting is on; the listener
			// is the same either way.
			punchButton = new Button(toolbarGroup, SWT.PUSH);
			gridData = new GridData(SWT.LEFT, SWT.TOP, false, false);
			punchButton.setLayoutData(gridData);
			punchButton.setEnabled(false);
			punchButton.setCursor(MainFrame.cursor);
			punchButton.setToolTipText("上下班打卡");
			punchButton.setImage(Bootstrap.displayState.imageByName("Punch"));	
			if(Bootstrap.settings.isMemberCardEnabled()) {
				punchButton.setToolTipText("資料編輯軌跡記錄");
				punchButton.setImage(Bootstrap.displayState.imageByName("Record"));									
			}
			punchButton.addSelectionListener(new SummonsExportListener(this));			

			// Path to the counter executable on the system drive; replacing slashes with
			// File.separator gives backslashes on Windows. getenv returns null when SystemDrive is
			// unset, and the string then starts with "null".
			String counterPath = System.getenv("SystemDrive") +
					"/PosSystem/Counter/CounterDev.exe".replace("/", File.separator);
			counterButton = new Button(toolbarGroup, SWT.PUSH);
			gridData = new GridData(SWT.LEFT, SWT.TOP, false, false);
			counterButton.setLayoutData(gridData);
			counterButton.setEnabled(false);
			// Starts hidden and disabled whether or not the executable is found; counterFound
			// records whether it was.
			counterButton.setVisible(false);
			counterButton.setCursor(MainFrame.cursor);
			counterButton.setToolTipText("中油3S系統站務管理");
			// The icon is looked up only when the executable exists.
			if (new File(counterPath).getAbsoluteFile().exists()) {
				// use the executable's system icon, scaled to the toolbar size
				File counterFile = new File(counterPath);
				Image icon = null;
				if (counterFile.getAbsoluteFile().exists()) {
					// The Swing file-system view supplies the shell icon, and the cast to
					// ImageIcon gives access to its underlying AWT image.
					Icon systemIcon = FileSystemView.getFileSystemView().getSystemIcon(counterFile);
					java.awt.Image awtImage = systemIcon == null ? null : ((ImageIcon) systemIcon).getImage();
					if (awtImage != null) {
						int width = awtImage.getWidth(null);
						int height = awtImage.getHeight(null);
						ImageData data = null;
						// AWT reports -1 for a dimension it does not know yet. In that case no
						// pixel data is built and the button gets no image.
						if (width != -1 && height != -1) {
							// Drawn into an RGB buffer without an alpha channel, then converted to
							// SWT ImageData by ImageConverter.
							BufferedImage buffered = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
							Graphics graphics = buffered.getGraphics();
							graphics.drawImage(awtImage, 0, 0, null);
							graphics.dispose();
							data = ImageConverter.toImageData(buffered);
						}
						// Runs only when pixel data was obtained in the branch above.
						if (data != null) {
							icon = new Image(Display.getDefault(), data);
						}
					}
				}
				// Skipped when no icon was obtained. The result
				// is scaled to 60x60 to match the other toolbar images.
				if (icon != null) {
					counterButton.setImage(new Image(MainFrame.display, icon.getImageData().scaledTo(60, 60)));
				}
				counterFound = true;
			}
			
			// The listener is attached even when the executable is missing, and it receives the
			// path to act on.
			counterButton.addSelectionListener( new UpgradeOrShortcutListener(this, counterPath));
				
			oilChangeButton = new Button(toolbarGroup, SWT.PUSH);
			gridData = new GridData(SWT.LEFT, SWT.TOP, false, false);
			oilChangeButton.setLayoutData(gridData);
			oilChangeButton.setEnabled(false);
			oilChangeButton.setCursor(MainFrame.cursor);
			oilChangeButton.setToolTipText("中油3S報表");
			oilChangeButton.setImage(Bootstrap.displayState.imageByName("Oil_change60x60"));
			
			oilChangeButton.addSelectionListener(new ReportMenuListener(this));
			
			setupButton = new Button(toolbarGroup, SWT.PUSH);
			gridData = new GridData(SWT.LEFT, SWT.TOP, false, false);
			setupButton.setLayoutData(gridData);
			setupButton.setEnabled(false);
			setupButton.setCursor(MainFrame.cursor);
			setupButton.setToolTipText("中油3S設定");
			setupButton.setImage( Bootstrap.displayState.imageByName("Setup"));
			
			setupButton.addSelectionListener(new QueryMenuSelectionListener(this));
			
			stationButton = new Button(toolbarGroup, SWT.PUSH);
			gridData = new GridData(SWT.LEFT, SWT.TOP, false, false);
			stationButton.setLayoutData(gridData);
			stationButton.setEnabled(false);
			stationButton.setCursor(MainFrame.cursor);
			stationButton.setToolTipText("切換加油站");
			stationButton.setImage(Bootstrap.displayState.imageByName("Station60x60"));
			
			stationButton.addSelectionListener(new StationSelectListener(this));

			ftpButton = new Button(toolbarGroup, SWT.PUSH);
			gridData = new GridData(SWT.LEFT, SWT.TOP, false, false);
			ftpButton.setLayoutData(gridData);
			ftpButton.setEnabled(false);			
			ftpButton.setCursor(MainFrame.cursor);
			ftpButton.setToolTipText("更新執行檔");
			ftpButton.setImage(Bootstrap.displayState.imageByName("ftp60x60"));
			
			ftpButton.addSelectionListener(new UpdateAssistantListener(this));			
			
			// 自助加油系統
			selfServiceButton = new Button(toolbarGroup, SWT.PUSH);
			gridData = new GridData(SWT.LEFT, SWT.TOP, false, false);
			selfServiceButton.setLayoutData(gridData);
			selfServiceButton.setEnabled(false);			
			selfServiceButton.setCursor(MainFrame.cursor);
			selfServiceButton.setToolTipText("[遠景電腦]自助加油機管理系統");
			selfServiceButton.setImage(Bootstrap.displayState.imageByName("Self"));
			// The cloud-managed setting takes precedence over cloud-archive. Both swap in the
			// Cloud image, each with its own tooltip, and the listener stays the same.
			if(Bootstrap.settings.isCloudManaged()) {
				selfServiceButton.setToolTipText("星河雲端管理系統");
				selfServiceButton.setImage(Bootstrap.displayState.imageByName("Cloud"));
			} else if(Bootstrap.settings.isCloudArchive()) {
				selfServiceButton.setToolTipText("晨光集團雲端資料檔");
				selfServiceButton.setImage(Bootstrap.displayState.imageByName("Cloud"));				
			}
			
			selfServiceButton.addSelectionListener(new CloudMenuListener(this));

			// 搜尋
			searchButton = new Button(toolbarGroup, SWT.PUSH);
			gridData = new GridData(SWT.LEFT, SWT.TOP, false, false);
			searchButton.setLayoutData(gridData);
			searchButton.setEnabled(false);			
			searchButton.setCursor(MainFrame.cursor);
			searchButton.setToolTipText("搜尋發票");
			searchButton.setImage(Bootstrap.displayState.imageByName("search60x60"));
			
			searchButton.addSelectionListener(new InvoiceSearchListener(this));

			// 兌換券
			couponButton = new Button(toolbarGroup, SWT.PUSH);
			gridData = new GridData(SWT.LEFT, SWT.TOP, false, false);
			couponButton.setLayoutData(gridData);
			couponButton.setEnabled(false);			
			couponButton.setCursor(MainFrame.cursor);
			couponButton.setToolTipText("特定銷售兌換商品");
			couponButton.setImage(Bootstrap.displayState.imageByName("Coffee_60x60"));
			// Like punchButton, the tooltip and image are switched by the member-card setting.
			if(Bootstrap.settings.isMemberCardEnabled()) {
				couponButton.setToolTipText("星河會員卡記錄查詢");
				couponButton.setImage(Bootstrap.displayState.imageByName("Nsp"));
			} 
			
			couponButton.addSelectionListener(new PromoMenuListener(this));

			// 結束程式
			exitButton = new Button(toolbarGroup, SWT.PUSH);
			gridData = new GridData(SWT.LEFT, SWT.TOP, false, false);
			exitButton.setLayoutData(gridData);
			exitButton.setEnabled(false);			
			exitButton.setCursor(MainFrame.cursor);
			exitButton.setToolTipText("關閉程式");
			exitButton.setImage(Bootstrap.displayState.imageByName("shutdown60x60"));
			
			exitButton.addSelectionListener(new ExitListener(this));			
			
			// Created at this point so the invoice tab folder sits in the toolbar grid directly
			// after the second button row, ahead of the upload table and the two grids.
			createInvoiceTabs();

			uploadTable = new Table(toolbarGroup, SWT.BORDER);
			gridData = new GridData(SWT.LEFT, SWT.TOP, false, false);
			// Spans the ten columns of the toolbar grid.
			gridData.horizontalSpan = 10;
			uploadTable.setLayoutData(gridData);
			uploadTable.setVisible(false);
			uploadTable.setBackground(new Color(MainFrame.display, new RGB(255, 255, 208))); // pale yellow
			uploadTable.setForeground(MainFrame.display.getSystemColor(SWT.COLOR_RED));

			String[] ts = new String[] { "中油日報上傳或傳送總部", "註記" };
			TableColumn[] columns = new TableColumn[2];
			// Two centred, resizable columns starting 200 pixels wide; packColumns later resizes
			// them to fit their content.
			for (int k = 0; k < 2; k++) {
				columns[k] = new TableColumn(uploadTable, SWT.CENTER);
				columns[k].setResizable(true);
				columns[k].setText(ts[k]);
				columns[k].setWidth(200);
			}

			uploadTable.setFont(Bootstrap.userSession.getUiBoldFont(11));

			uploadTable.setHeaderVisible(true);
			uploadTable.setLinesVisible(true);
			// SWT calls the MeasureItem listener while it sizes each row.
			uploadTable.addListener(SWT.MeasureItem, new BarTextPainter(this));

			// refreshUploadTable, called just after, removes these five items and rebuilds one row
			// per stored upload message.
			uploadTable.setItemCount(5);
			refreshUploadTable();

			fuelTabs = new CTabFolder(toolbarGroup, SWT.BORDER);
			// Tabs sit at the bottom here, unlike the other two folders.
			fuelTabs.setTabPosition(SWT.BOTTOM);
			fuelTabs.setSelectionBackground(Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT));

			fuelTabs.setSimple(false);

			// Grabs no space, so the grid keeps its packed size; the sales folder below takes the
			// remaining room.
			gridData = new GridData(SWT.LEFT, SWT.BOTTOM, false, false);
			gridData.horizontalSpan = toolButtons.length;
			gridData.verticalSpan = 1;
			fuelTabs.setLayoutData(gridData);

			fuelTabs.setVisible(false);

			fuelTab = new CTabItem(fuelTabs, SWT.NONE);
			// The title carries the time the panel was built and is set only once here.
			fuelTab.setText("泵島電子發票號碼即時資訊 更新時間" + DataUtil.getTime());
			fuelTab.setFont(Bootstrap.userSession.getUiBoldFont(10));
			createFuelTabs();

			// realtime sales
			salesTabs = new CTabFolder(toolbarGroup, SWT.NONE);
			salesTabs.setTabPosition(SWT.TOP);
			salesTabs.setSelectionBackground(Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT));
			
			salesTabs.setSimple(false);

			// Grabs excess space in both directions, so it takes whatever room is left at the
			// bottom of the toolbar group.
			gridData = new GridData(SWT.LEFT, SWT.BOTTOM, true, true);
			gridData.horizontalSpan = toolButtons.length;
			gridData.verticalSpan = 1;
			salesTabs.setLayoutData(gridData);

			salesTabs.setVisible(false);

			salesTab = new CTabItem(salesTabs, SWT.NONE);
			salesTab.setText("本班泵島金額數量即時狀態 更新時間" + DataUtil.getTime());
			salesTab.setFont(Bootstrap.userSession.getUiBoldFont(10));
			createSalesTabs();
		}

		// status update panel
		statusGroup = new Group(MainFrame.shell, SWT.NONE);
		// The group is a child of the main shell rather than of this panel, so it is laid out by
		// the shell below this panel. Eleven columns for eight labels keep all the labels on one
		// row.
		layout = new GridLayout(11, false);
		statusGroup.setLayout(layout);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		statusGroup.setLayoutData(gridData);
		statusGroup.setBackground(new Color(MainFrame.display, new RGB(0, 116, 168)));
		
		// Eight slots, one per case in updateStatusLabel. The last one shows the date in a larger
		// bold font.
		statusLabels = new Label[8];

		for (int i = 0; i < statusLabels.length; i++) {
			statusLabels[i] = new Label(statusGroup, SWT.NONE);
			gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
			gridData.horizontalSpan = 1;
			gridData.verticalSpan = 1;
			statusLabels[i].setLayoutData(gridData);

			statusLabels[i].setBackground(statusGroup.getBackground());
			statusLabels[i].setFont(Bootstrap.userSession.getFont(11));
			if (i == statusLabels.length - 1) {
				statusLabels[i].setFont(Bootstrap.userSession.getUiBoldFont(12)); // date and time
			}
			statusLabels[i].setAlignment(SWT.CENTER);
			statusLabels[i].setVisible(true);
			statusLabels[i].setForeground(MainFrame.display.getSystemColor(SWT.COLOR_BLACK));
			// Sets each label's initial text and colour. Calling it again with an index re-reads
			// the settings and rewrites only that label.
			updateStatusLabel(i);
		}

		(new Timer()).scheduleAtFixedRate(refreshTask, 3000, 3000); // real time display

	}

	/**
	 * Builds a folder with a single tab that holds two headings and two status labels beneath
	 * them. The status labels start hidden with a detecting message, and the folder itself is
	 * hidden too.
	 */
	private void createInvoiceTabs() {
		invoiceTabs = new CTabFolder(toolbarGroup, SWT.NONE);
		GridData gridData = new GridData(SWT.LEFT, SWT.TOP, true, false);
		gridData.horizontalSpan = toolButtons.length;
		gridData.verticalSpan = 1;

		invoiceTabs.setLayoutData(gridData);
		invoiceTabs.setTabPosition(SWT.TOP);
		invoiceTabs.setSelectionBackground(Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT));

		invoiceTabs.setSimple(false);
		invoiceTabs.setVisible(false);
		
		invoiceTab = new CTabItem(invoiceTabs, SWT.NONE);
		invoiceTab.setText("裝置設備即時訊息");
		invoiceTab.setFont(Bootstrap.userSession.getFont(10));

		Composite composite = new Composite(invoiceTabs, SWT.NULL);
		invoiceTab.setControl(composite);
		// One column per heading, so the headings form the first row and the status labels created
		// after them form the second.
		composite.setLayout(new GridLayout(invoiceLabels.length, false));
		invoiceTabs.setSelection(invoiceTab);

		for (int i = 0; i < invoiceLabels.length; i++) {
			Label label = new Label(composite, SWT.CENTER);
			gridData = new GridData(SWT.CENTER, SWT.TOP, true, true);
			gridData.horizontalSpan = 1;
			gridData.verticalSpan = 1;
			label.setLayoutData(gridData);
			label.setBackground(toolbarGroup.getBackground());
			label.setFont(Bootstrap.userSession.getFont(10));
			label.setAlignment(SWT.CENTER);
			label.setText(invoiceLabels[i]);
			label.setVisible(true);
			label.setForeground(MainFrame.display.getSystemColor(SWT.COLOR_MAGENTA));
		}
		for (int i = 0; i < invoiceStatusLabels.length; i++) {
			invoiceStatusLabels[i] = new Label(composite, SWT.BORDER);
			gridData = new GridData(SWT.CENTER, SWT.TOP, true, true);
			gridData.horizontalSpan = 1;
			gridData.verticalSpan = 1;
			invoiceStatusLabels[i].setLayoutData(gridData);
			invoiceStatusLabels[i].setForeground(MainFrame.display.getSystemColor(SWT.COLOR_DARK_BLUE));
			invoiceStatusLabels[i].setBackground(toolbarGroup.getBackground());
			invoiceStatusLabels[i].setFont(Bootstrap.userSession.getFont(10));
			invoiceStatusLabels[i].setAlignment(SWT.CENTER);
			invoiceStatusLabels[i].setText("發票機偵測中");
			invoiceStatusLabels[i].setVisible(false);
		}

	}
	
	/**
	 * Requires fuelTab to exist already. The island and face number arrays from the file store
	 * must each have at least 20 entries, because every index up to 19 is read.
	 */
	private void createFuelTabs() {
		fuelPanel = new Composite(fuelTabs, SWT.NULL); // Composite fills in tabs
		fuelTab.setControl(fuelPanel);
		fuelPanel.setLayout(new GridLayout(fuelHeaders.length, false));

		fuelTabs.setSelection(fuelTab);

		for (int i = 0; i < fuelHeaders.length; i++) {
			Label label = new Label(fuelPanel, SWT.BORDER);

			GridData gridData = new GridData(SWT.FILL, SWT.NONE, false, false);
			gridData.horizontalSpan = 1;
			gridData.verticalSpan = 1;
			label.setLayoutData(gridData);
			label.setForeground(MainFrame.display.getSystemColor(SWT.COLOR_DARK_MAGENTA));
			label.setBackground(MainFrame.display.getSystemColor(SWT.COLOR_WHITE));
			label.setFont(Bootstrap.userSession.getUiBoldFont(10));
			label.setAlignment(SWT.CENTER);
			label.setText(fuelHeaders[i]);
			label.setVisible(true);

		}
		for (int j = 0; j < fuelLabels.length; j++) {
			final int i = j;
			String s1 = Bootstrap.fileStore.getIslandNumbers()[i];
			String s2 = Bootstrap.fileStore.getFaceNumbers()[i];

			// && binds tighter than ||, so the first four rows are always built and later rows
			// only when both numbers have exactly two characters. For example, index 5 with island
			// "3" is skipped.
			if ((s1.length() == 2) && (s2.length() == 2) || (i < 4)) {
				// Seven bordered labels per row. Only cells 0 and 1 get text here; the rest start
				// empty.
				for (int k = 0; k < fuelLabels[j].length; k++) {
					fuelLabels[j][k] = new Label(fuelPanel, SWT.BORDER);
					GridData gridData = new GridData(SWT.FILL, SWT.NONE, false, false);
					gridData.horizontalSpan = 1;
					gridData.verticalSpan = 1;
					fuelLabels[j][k].setLayoutData(gridData);
					fuelLabels[j][k].setForeground(MainFrame.display.getSystemColor(SWT.COLOR_BLACK));
					fuelLabels[j][k].setBackground(MainFrame.display.getSystemColor(SWT.COLOR_WHITE));
					fuelLabels[j][k].setFont(Bootstrap.userSession.getFont(9));
					fuelLabels[j][k].setAlignment(SWT.CENTER);
					fuelLabels[j][k].setVisible(true);
				}
				fuelLabels[j][0].setText(s1);
				fuelLabels[j][1].setText(s2);

				// add button to tab row
				fuelEditButtons[j] = new Button(fuelPanel, SWT.PUSH);
				// The edit button is the eighth cell, which completes the row so the grid stays
				// aligned with the eight headings. Skipped rows add no cells, so the next row that
				// is built follows directly.
				GridData gridData = new GridData(SWT.CENTER, SWT.TOP, false, false);
				fuelEditButtons[j].setLayoutData(gridData);
				fuelEditButtons[j].setFont(Bootstrap.userSession.getFont(8));
				fuelEditButtons[j].setCursor(MainFrame.cursor);
				fuelEditButtons[j].setText("編輯");
				// i is the row index, the same index used for fuelLabels.
				fuelEditButtons[j].addSelectionListener(new RowActionListener(this, i));
			}

		}

	}
	
	/**
	 * Unlike createFuelTabs, all ten rows are built unconditionally, giving a fixed grid under the
	 * six headings.
	 */
	private void createSalesTabs() {
		salesPanel = new Composite(salesTabs, SWT.NULL); // Composite fills in tabs
		salesTab.setControl(salesPanel);
		salesPanel.setLayout(new GridLayout(salesHeaders.length, false));

		salesTabs.setSelection(salesTab);

		for (int i = 0; i < salesHeaders.length; i++) {
			Label label = new Label(salesPanel, SWT.BORDER);
			GridData gridData1 = new GridData(SWT.FILL, SWT.NONE, false, false);
			gridData1.horizontalSpan = 1;
			gridData1.verticalSpan = 1;
			label.setLayoutData(gridData1);
			label.setForeground(MainFrame.display.getSystemColor(SWT.COLOR_DARK_MAGENTA));
			label.setBackground(MainFrame.display.getSystemColor(SWT.COLOR_WHITE));
			label.setFont(Bootstrap.userSession.getUiBoldFont(10));
			label.setAlignment(SWT.CENTER);
			label.setText(salesHeaders[i]);
			label.setVisible(true);
		}

		for (int i = 0; i < salesLabels.length; i++) {
			for (int j = 0; j < salesLabels[i].length; j++) {
				salesLabels[i][j] = new Label(salesPanel, SWT.BORDER);
				GridData gridData = new GridData(SWT.FILL, SWT.NONE, false, false);
				gridData.horizontalSpan = 1;
				gridData.verticalSpan = 1;
				salesLabels[i][j].setLayoutData(gridData);
				salesLabels[i][j].setForeground(MainFrame.display.getSystemColor(SWT.COLOR_BLACK));
				salesLabels[i][j].setBackground(MainFrame.display.getSystemColor(SWT.COLOR_WHITE));
				salesLabels[i][j].setFont(Bootstrap.userSession.getFont(10));
				// The last column is left-aligned and the others are centred.
				salesLabels[i][j].setAlignment(j == salesLabels[i].length - 1 ? SWT.LEFT : SWT.CENTER);
				salesLabels[i][j].setVisible(true);
			}
		}

	}
	
	/**
	 * Each index maps to one status label, and indexes outside 0 to 7 change nothing. The shared
	 * settings and connections are read on every call, so the label reflects the state at call
	 * time.
	 */
	final void updateStatusLabel(int i) {
		if (i == 0) {
			String s = "";
			// Station id and name are joined by a space when either is non-empty; otherwise 42
			// spaces keep the label's width.
			if ((Bootstrap.settings.getStationId().length() > 0) || (Bootstrap.settings.getStationName().length() > 0)) {
				s = Bootstrap.settings.getStationId() + " " + Bootstrap.settings.getStationName();
				statusLabels[i].setText(s);
			}
			else {
				statusLabels[0].setText(DataUtil.repeatString(" ", 42));
			}
			statusLabels[i].setForeground(MainFrame.display.getSystemColor(SWT.COLOR_WHITE));
		} else if (i == 1) {
			// The user's level is shown even before login, after a prompt.
			if (Bootstrap.settings.getUserName().length() == 0) {
				statusLabels[i].setText("請登錄使用者|" + Bootstrap.settings.getUserLevel() + " 級");

			} else {
				statusLabels[i].setText(Bootstrap.settings.getUserName() + "|" + Bootstrap.settings.getUserLevel() + "級");
			}
			statusLabels[i].setForeground(MainFrame.display.getSystemColor(SWT.COLOR_WHITE));
		} else if (i == 2) {
			statusLabels[i].setText(Bootstrap.settings.getInfoText() + " ");
			statusLabels[i].setForeground(MainFrame.display.getSystemColor(SWT.COLOR_WHITE));
		} else if (i == 3) {
			// A null connection shows red with the ◆ mark; any other value shows green with ㊣.
			// Index 4 applies the same rule to the temp connection.
			statusLabels[i].setText((Bootstrap.getReportConnection() == null) ? "系統◆" : "系統㊣");
			statusLabels[i].setForeground((Bootstrap.getReportConnection() == null) ? MainFrame.display
					.getSystemColor(SWT.COLOR_RED) : MainFrame.display.getSystemColor(SWT.COLOR_GREEN));
		} else if (i == 4) {
			statusLabels[i].setText((Bootstrap.getTempConnection() == null) ? "電子發票◆" : "電子發票㊣");
			statusLabels[i].setForeground((Bootstrap.getTempConnection() == null) ? MainFrame.display
					.getSystemColor(SWT.COLOR_RED) : MainFrame.display.getSystemColor(SWT.COLOR_GREEN));
		} else if (i == 5) {
			// automatic shutdown countdown
			if ((Bootstrap.settings.getAutoShutdownStart().length() == 19) && (Bootstrap.settings.getAutoShutdownMinutes() > 0)) {
				// The countdown runs only when the start stamp has exactly 19 characters and the
				// minute setting is positive.
				int seconds = DataUtil.secondsBetween(DataUtil.getDateTime(), Bootstrap.settings.getAutoShutdownStart());
				// The limit is minutes times 60. With 30 minutes the limit is 1800, so after 1700
				// seconds the label shows 100 left. At 1800 or more the program saves settings and
				// session, clears the session state, closes all connections and exits with status
				// 1.
				if(seconds >= Bootstrap.settings.getAutoShutdownMinutes()*60) {
					Bootstrap.settings.setLastUpdateTime(DataUtil.getDateTime());
					Bootstrap.settings.saveSettings();
					Bootstrap.settings.saveSession();					
					Bootstrap.settings.setSessionState("");
					Bootstrap.closeAllConnections();
					System.exit(1);
				}
				statusLabels[5].setText("關閉系統" + " " + (Bootstrap.settings.getAutoShutdownMinutes()*60-seconds) + " 秒 ");
				statusLabels[i].setForeground(MainFrame.display.getSystemColor(SWT.COLOR_WHITE));
			} else {
				// In this branch the foreground colour is left as it was set before.
				statusLabels[5].setText("關閉系統(不執行)");
			}
			
		} else if (i == 6) { 
			// Priority order: the inventory connection when that setting is on; otherwise station
			// ids starting with UUT show a plain label with no colour change; otherwise the main
			// connection.
			if (Bootstrap.settings.usesInventoryConnection()) {
				statusLabels[i].setText((Bootstrap.getInventoryConnection() == null) ? "台塑◆" : "台塑㊣");
				statusLabels[i].setForeground((Bootstrap.getInventoryConnection() == null) ? MainFrame.display
						.getSystemColor(SWT.COLOR_RED) : MainFrame.display.getSystemColor(SWT.COLOR_GREEN));
			} else if(Bootstrap.settings.getStationId().startsWith("UUT")) {
				statusLabels[i].setText("無");
			} else {
				statusLabels[i].setText((Bootstrap.getMainConnection() == null) ? "3S◆" : "3S㊣");
				statusLabels[i].setForeground((Bootstrap.getMainConnection() == null) ? MainFrame.display
						.getSystemColor(SWT.COLOR_RED) : MainFrame.display.getSystemColor(SWT.COLOR_GREEN));	
			}
		} else if (i == 7) {
			statusLabels[i].setForeground(MainFrame.display.getSystemColor(SWT.COLOR_RED));
			// Shows dateText as it is held at call time.
			statusLabels[i].setText(dateText);
		}
	}	
	
	/**
	 * Rebuilds the table with one item per stored upload message, then sizes it to its content. It
	 * is shown only when at least one message exists, so an empty list hides it.
	 */
	final void refreshUploadTable() {
		uploadTable.removeAll();
		// Redraw is suspended while items are added, so the table is not repainted after each row,
		// and re-enabled before packing.
		uploadTable.setRedraw(false);
		int i = 0;
		while (i < Bootstrap.settings.getUploadMessages().size()) {
			TableItem item = new TableItem(uploadTable, SWT.NONE);
			item.setText(Bootstrap.settings.getUploadMessages().get(i));
			i++;
		}
		uploadTable.setRedraw(true);
		packColumns(uploadTable);
		// pack recomputes the table's preferred size after its columns have been packed.
		uploadTable.pack();
		if (Bootstrap.settings.getUploadMessages().size() > 0) {
			uploadTable.setVisible(true);
		} else {
			uploadTable.setVisible(false);
		}
	}	
	
	/**
	 * Sizes each column to fit its widest header or cell text.
	 */
	private void packColumns(Table table) {
		for (TableColumn column : table.getColumns()) {
			column.pack();
		}
	}	
}
