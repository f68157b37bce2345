/*
 * Shows a card-swipe window that blocks its caller until it is closed. The constructor disables
 * the parent shell, builds a station label, a status line, id and name labels, a route image group
 * and two buttons, and then runs its own SWT event loop. A StatusPollTask runs every second. It
 * copies the shared print state into the labels and into the static id and birthday fields, and it
 * closes the shell once both fields are filled. The input button opens InputDialog for manual
 * entry. When the loop ends, the parent is enabled again and the shared id and name are cleared.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

public final class CardReaderWindow extends Thread implements Runnable {
  /**
   * Fields without private are read through the owner reference by CloseListener,
   * OpenInputListener and StatusPollTask in this package.
   */
  Display display;

  Shell shell;

  private Cursor cursor;

  Group routeGroup;

  private Group infoGroup;

  private Group buttonGroup;

  Label idLabel;

  Label nameLabel;

  Label statusLabel;

  /**
   * Static, so one value is shared by every window and by InputDialog, which copies it when a
   * dialog is built.
   */
  static String stationId;

  /**
   * StatusPollTask treats a 10-character value here, together with a non-empty birthday, as
   * completion and then closes the window.
   */
  static String idNumber;

  static String birthday;
  
  /** Card swipe from the db2/dbview editors; the mode ("S") selects nothing else here. */
  public CardReaderWindow(Shell parent, String mode) {
    this(parent);
  }

  public CardReaderWindow(Shell parent) {
    Bootstrap.settings.pendingPath = Bootstrap.settings.initialPendingPath;
    // When an initial pending path is configured, it is copied in and the constructor returns at
    // once. The parent is not disabled and nothing is opened.
    if (Bootstrap.settings.pendingPath.length() > 0) return;
    // Cleared so that completion can only come from values set after this window opens.
    idNumber = "";
    birthday = "";
    stationId = Bootstrap.settings.stationCode;
	// 開啟後,停用caller Shell
	parent.setEnabled(false);      
    try {
      display = Display.getDefault();
      //-----
      // create dialog shell
      shell = new Shell(parent, SWT.BORDER | SWT.MIN | SWT.CLOSE);
      cursor = new Cursor(display, SWT.CURSOR_HAND);
      // 多螢幕定位
      Monitor[] monitors = display.getMonitors();
      shell.setLayout(new GridLayout(1, false));
      // 畫面大小
      shell.setSize(550, 760);
      // 開啟畫面在primary螢幕的中央
      int X=monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 550)/2);
      int Y=monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 760)/2);
      // The bounds above center the window on the first monitor, clamped at its left and top
      // edges. For a 1920x1080 monitor at the origin this gives X=685 and Y=160.
      shell.setBounds(X, Y, 550, 760);
      shell.setBackground(new Color(display,
          new RGB(0xFF, 0x80, 0x40)));
      shell.setText("請插入健保卡 或 按指紋機");
      Composite composite = new Composite(shell, SWT.NONE);
      composite.setLayoutData(new GridData(GridData.FILL_BOTH));
      composite.setLayout(new GridLayout(1, false));
      GridLayout gridLayout2 = new GridLayout();
      gridLayout2.numColumns = 1;
      // This single-column layout replaces the one set two lines above.
      composite.setLayout(gridLayout2);
      // info Group
      infoGroup = new Group(composite, SWT.NONE);
      infoGroup.setLayout(new GridLayout(2, false));
      GridData infoGridData = new GridData(SWT.FILL, SWT.FILL, true, false);
      infoGroup.setLayoutData(infoGridData);
      infoGroup.setText("");
      infoGroup.setBackgroundImage(Bootstrap.displayState.imageByName("Tree1"));
      //-----------------------------------------------
      Label stationLabel = new Label(infoGroup, SWT.CENTER);
      stationLabel.setFont(Bootstrap.userSession.getUiBoldFont(24));
      stationLabel.setText(stationId);
      stationLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
      stationLabel.setForeground(display.getSystemColor(SWT.COLOR_DARK_MAGENTA));
      //-----------------------------------------------
      statusLabel = new Label(infoGroup, SWT.CENTER);
      statusLabel.setFont(Bootstrap.userSession.getUiBoldFont(13));
      statusLabel.setForeground(display.getSystemColor(SWT.COLOR_RED));
      statusLabel.setText(Bootstrap.printState.cardStatus);
      statusLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
      statusLabel.setBackground(infoGroup.getBackground());
      //-----------------------------------------------
      idLabel = new Label(infoGroup, SWT.CENTER);
      idLabel.setFont(Bootstrap.userSession.getUiBoldFont(13));
      idLabel.setText("");
      idLabel.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
      idLabel.setBackground(infoGroup.getBackground());
      idLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1));
      //-----------------------------------------------
      nameLabel = new Label(infoGroup, SWT.CENTER);
      nameLabel.setFont(Bootstrap.userSession.getUiBoldFont(13));
      nameLabel.setText("");
      nameLabel.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
      nameLabel.setBackground(infoGroup.getBackground());
      nameLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
      // route Group
      routeGroup = new Group(composite, SWT.NONE);
      routeGroup.setLayout(new GridLayout(1, false));
      GridData routeGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
      routeGroup.setLayoutData(routeGridData);
      routeGroup.setText("紋路圖");
      routeGroup.setBackgroundImage(Bootstrap.displayState.imageByName("Stone1"));      
      // button Group
      buttonGroup = new Group(composite, SWT.NONE);
      buttonGroup.setLayout(new GridLayout(2, false));
      GridData fillGridData = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
      buttonGroup.setLayoutData(fillGridData);
      buttonGroup.setText("");
      buttonGroup.setBackgroundImage(Bootstrap.displayState.imageByName("Tree2"));
      // button Group on shell
      buttonGroup = new Group(shell, SWT.NONE);
      buttonGroup.setLayout(new GridLayout(2, false));
      GridData groupGridData = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
      buttonGroup.setLayoutData(groupGridData);
      buttonGroup.setBackgroundImage(Bootstrap.displayState.imageByName("Tree2"));
      // buttons
      final Button uiButton = new Button(buttonGroup, SWT.PUSH);
      uiButton.setFont(Bootstrap.userSession.getUiBoldFont(11));
      uiButton.setText("輸入身份證號");
      uiButton.setCursor(cursor);
      uiButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      uiButton.addSelectionListener(new OpenInputListener(this));
      final Button closeButton = new Button(buttonGroup, SWT.PUSH);
      closeButton.setFont(Bootstrap.userSession.getUiBoldFont(11));
      closeButton.setText("關閉");
      closeButton.setCursor(cursor);
      closeButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      closeButton.addSelectionListener(new CloseListener(this));
      // start status polling timer
      try {
        Runnable task = new StatusPollTask(this);
        // timerExec fires only once. StatusPollTask reschedules itself every second until it
        // closes the window or finds it disposed. If scheduling fails, the error is ignored and
        // the window opens without polling.
        display.timerExec(1000, task);
      } catch (Exception e) {
      }
      //-----
      shell.setActive();
      shell.open();
      // The constructor blocks here until the shell is disposed, whether by the close button, the
      // window's close box or StatusPollTask.
      while (!shell.isDisposed()) {
        if (!display.readAndDispatch()) {
          display.sleep();
        }
      }
    } catch (Exception e) {
      // Any failure while building the window is printed and the shell is closed. If the shell was
      // never created, that close throws and is ignored. The parent is still enabled again below.
      System.err.println(e);
      try { shell.close(); } catch (Exception e0) {}
    }
    // 關閉後,恢復caller Shell
    parent.setEnabled(true);      
    // Clears the shared print state so that a later window does not at once accept the same
    // person.
    Bootstrap.printState.id = "";
    Bootstrap.printState.name = "";
  }

  /**
   * Returns true for any arguments.
   */
  static boolean validateInput(String stationId, String id) {
    return true;
  }
  
	public static String getIdNumber() {
		return idNumber;
	}
	
	public static void setIdNumber(String idNumber) {
		CardReaderWindow.idNumber = idNumber;
	}
	
	public static String getBirthday() {
		return birthday;
	}
	
	public static void setBirthday(String birthday) {
		CardReaderWindow.birthday = birthday;
	}
}
