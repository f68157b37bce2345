/*
 * Shows a two-field dialog for an id number and a four-digit month and day, blocking its caller in
 * its own SWT event loop until it closes. Each field is built from a row of label, maximum length,
 * format and initial text. Each field gets a TextFormatVerifyListener for its format and a
 * FocusKeyListener that knows its index and all rows. Cancel goes to CloseShellListener and
 * confirm goes to SubmitListener2. findEmployeeName looks up a name against the station id
 * captured by the most recently built dialog.
 */
package app.report;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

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
import org.eclipse.swt.widgets.Text;

import app.graphics.SwtImageBuffer;

public final class InputDialog extends Thread implements Runnable {
  private Display display;

  Shell shell;

  private Button cancelButton;

  Button confirmButton;

  private Group infoGroup;

  private Group buttonGroup;
  
  /**
   * Holds one Text per data row, in row order: index 0 is the id and index 1 is the month and day.
   */
  Text[] inputFields;

  /**
   * Static and copied from CardReaderWindow.stationId by the constructor, so findEmployeeName uses
   * the station seen by the latest dialog. Before any dialog is built it is null.
   */
  private static String stationId;
  
  public InputDialog(Shell parent, String idNumber) {
	new SwtImageBuffer();
	// Clears the shared id and birthday that StatusPollTask checks, so values from before this
	// dialog are not acted on.
	CardReaderWindow.idNumber = "";
    CardReaderWindow.birthday = "";
    Vector<String[]> dataList = new Vector<String[]>();
    stationId = CardReaderWindow.stationId;
    // Each row holds a label, a maximum length, a format key for TextFormatVerifyListener and the
    // initial text. The caller's id number pre-fills the first field.
    dataList.addElement(new String[]{"身份證號(10碼)", "10", "upper", idNumber});
    dataList.addElement(new String[]{"出生月日(4碼)", "4", "0123456789", ""});
	// 開啟後,停用caller Shell
    parent.setEnabled(false);    
    try {
      display = Display.getDefault();
      //-----
      // create dialog shell
      shell = new Shell(parent, SWT.BORDER | SWT.CLOSE);
      Monitor[] monitors = display.getMonitors();
      shell.setSize(500, 380);
      shell.setLayout(new GridLayout(1, false));
      // Centers the dialog the same way as the card window. For a 1920x1080 monitor at the origin
      // this gives x=710 and y=350.
      int x=monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500)/2);
      int y=monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 380)/2);
      shell.setBounds(x, y, 500, 380);
      shell.setBackground(new Color(display, new RGB(0, 0, 255)));
      shell.setText(stationId);
      Composite composite = new Composite(shell, SWT.NONE);
      composite.setLayoutData(new GridData(GridData.FILL_BOTH));
      composite.setLayout(new GridLayout(1, true));
      GridLayout gridLayout = new GridLayout();
      gridLayout.numColumns = 1;
      composite.setLayout(gridLayout);
      // labels & inputFields Group
      infoGroup = new Group(composite, SWT.NONE);
      infoGroup.setLayout(new GridLayout(2, false));
      GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
      infoGroup.setLayoutData(gridData);
      infoGroup.setText("");
      infoGroup.setBackgroundImage(Bootstrap.displayState.imageByName("Tree1"));
      // 由列資料產生input field label and contents
      inputFields = new Text[dataList.size()];
      for (int i = 0; i < dataList.size(); i++) {
    	  String label = dataList.get(i)[0];
        final int maxLength = Integer.valueOf(dataList.get(i)[1]);
        final String dataFormat = dataList.get(i)[2];
        final int fieldIndex = i;
        Label infoLabel = new Label(infoGroup, SWT.RIGHT);
        infoLabel.setText(label);
        infoLabel.setFont(Bootstrap.userSession.getUiBoldFont(14));
        infoLabel.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
        GridData infoGridData = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
        infoLabel.setLayoutData(infoGridData);
        inputFields[i] = new Text(infoGroup, SWT.BORDER | SWT.SINGLE);
        inputFields[i].setTextLimit(maxLength);
        inputFields[i].setFont(Bootstrap.userSession.getFont(14));
        inputFields[i].setText(dataList.get(i)[3]);
        GridData annotationGridData = new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1);
        inputFields[i].setLayoutData(annotationGridData);
        // Only the month-and-day field is masked.
        if (i == 1)
        	inputFields[i].setEchoChar('*');
        FocusKeyListener keyListener = new FocusKeyListener(this, fieldIndex, dataList);
        TextFormatVerifyListener verifyListener = new TextFormatVerifyListener(this, dataFormat);
        inputFields[i].addVerifyListener(verifyListener);
        inputFields[i].addKeyListener(keyListener);
      }
      // button Group
      buttonGroup = new Group(composite, SWT.NONE);
      buttonGroup.setLayout(new GridLayout(2, false));
      GridData fillGridData = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
      buttonGroup.setLayoutData(fillGridData);
      buttonGroup.setText("");
      buttonGroup.setBackgroundImage(Bootstrap.displayState.imageByName("Tree2"));
      // view/edit buttons
      cancelButton = new Button(buttonGroup, SWT.PUSH | SWT.BORDER | SWT.DRAG);
      cancelButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
      cancelButton.setFont(Bootstrap.userSession.getUiBoldFont(14));
      cancelButton.setText("取消");
      cancelButton.setImage(Bootstrap.displayState.imageByName("Hand_right"));
      cancelButton.setCursor(new Cursor(this.display, SWT.CURSOR_HAND));
      cancelButton.addSelectionListener(new CloseShellListener(this));
      confirmButton = new Button(buttonGroup, SWT.PUSH | SWT.BORDER | SWT.DRAG);
      confirmButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
      confirmButton.setFont(Bootstrap.userSession.getUiBoldFont(14));
      confirmButton.setText("確認");
      confirmButton.setImage(Bootstrap.displayState.imageByName("Hand_right"));
      confirmButton.setCursor(new Cursor(this.display, SWT.CURSOR_HAND));
      confirmButton.addSelectionListener(new SubmitListener2(this));
      //-----
      shell.setActive();
      shell.open();
      // 身份證號已填時,游標置於出生月日欄位
      if (inputFields[0].getText().length() == 10) {
        inputFields[1].setFocus();
      }
      // Blocks until the dialog shell is disposed. When opened from OpenInputListener, this loop
      // runs inside that button handler.
      while (!shell.isDisposed()) {
        if (!display.readAndDispatch()) {
          display.sleep();
        }
      }
    } catch (Exception e) {
      // A failure while building the dialog only closes it, with nothing logged. The parent is
      // enabled again in either case.
      try { shell.close(); } catch (Exception e2) {}
    }
    // 關閉後,恢復caller Shell
    parent.setEnabled(true);    
  }

  /**
   * Returns a name only when the id has 10 characters and the month and day has 4, and only from
   * the first row for this station and id. The stored birthday, with slashes removed, must end
   * with the given digits: 1985/03/07 becomes 19850307, which ends with 0307. In every other case,
   * including no row or a database error, the result is an empty string.
   */
  static String findEmployeeName(String id, String birthday) {
	  if (id.length() == 10 && birthday.length() == 4) {
		  PreparedStatement stmt = null;
	    ResultSet rs = null;
	    String name = "";
      try {
        String sql = "select * from m_employee_l" 
        	+ " where station_id=?"
        	+ " and id=?";
      	stmt = Bootstrap.getArchiveConnection().prepareStatement(sql);
      	stmt.setString(1, stationId);
      	stmt.setString(2, id);
        rs = stmt.executeQuery();
        if (rs.next()) {
        	String monthAndDay = rs.getString("birthday");
        	monthAndDay = monthAndDay.replace("/", "");
        	if (monthAndDay.endsWith(birthday))
        		name = rs.getString("name");
        }
        rs.close();
      } catch (Exception e) {
        // The error is printed with the class name from DbUtil and the method name from the
        // current stack trace, and name stays empty.
        System.err.println(DbUtil.getClassName()
            + "." + Thread.currentThread().getStackTrace()[1].getMethodName()
            + "  : " + e);
      } finally {
        // Runs on both the success and the error path. A statement left null by a failed prepare
        // throws here, and that exception is ignored.
        try { stmt.close(); } catch (Exception e) {}
      }
      return name;
	  }
	  return "";
  }
}
