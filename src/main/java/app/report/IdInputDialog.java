/*
 * Shows a blocking dialog that asks for a 10-character id and a 4-digit birth month-day and checks
 * the pair against the employee table. The constructor disables the parent shell, builds and opens
 * the dialog, then pumps the display's event loop until the dialog is disposed, so it returns only
 * after Cancel, Confirm or the close box. FieldKeyNavigator, InputFormatVerifier, CancelListener6
 * and ConfirmListener7 handle keys, input filtering and buttons, reaching back into the
 * package-visible shell, inputs and confirmButton. The outcome leaves through AttendanceWindow's
 * pending id and code rather than a return value.
 */
package app.report;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyListener;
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

public final class IdInputDialog extends Thread
  implements Runnable
{
	Shell shell;
	Button confirmButton;
	Text[] inputs;
	private Display display;
	private Button cancelButton;
	private Group inputGroup;
	private Group buttonGroup;
	/**
	 * Set from AttendanceWindow each time the constructor runs and read by lookupEmployeeName, so
	 * lookups use the station current when the latest dialog was built.
	 */
	private static String stationId;

	public IdInputDialog(Shell shell, String pendingId)
	{  
		SwtImageBuffer buffer = new SwtImageBuffer();
		// Cleared first so that, once the dialog closes, the pending values are non-empty only if
		// ConfirmListener7 accepted an id.
		AttendanceWindow.setPendingId("");
		AttendanceWindow.setPendingCode("");

		Vector inputSpecs = new Vector();
		stationId = AttendanceWindow.getStationId();
		// Each spec holds label, maximum length, input format and initial text; the format is
		// "upper" to uppercase typed letters or a string of allowed characters, here the digits.
		inputSpecs.addElement(new String[] { "身份證號(10碼)", "10", "upper", pendingId });
		inputSpecs.addElement(new String[] { "出生月日(4碼)", "4", "0123456789", "" });

		// The parent stays disabled for the whole event loop below and is re-enabled at the end
		// even if building the dialog throws.
		shell.setEnabled(false);
		try
		{
			this.display = Display.getDefault();
			this.shell = new Shell(shell, SWT.CLOSE | SWT.BORDER);

			Monitor[] monitors = this.display.getMonitors();
			this.shell.setSize(500, 380);
			this.shell.setLayout(new GridLayout(1, false));
			// Centers the 500x380 dialog on the first monitor, clamped to its top-left corner; on
			// a 1920x1080 monitor at 0,0 this gives x = 710 and y = 350.
			this.shell.setBounds(
					monitors[0].getBounds().x + 
					Math.max(0, 
							(monitors[0].getBounds().width - 500) / 2), 
	                monitors[0].getBounds().y + 
	                Math.max(0, 
	                		(monitors[0].getBounds().height - 380) / 2), 
	                500, 380);
			this.shell.setBackground(new Color(this.display, new RGB(0, 0, 255)));
			this.shell.setText(stationId + " 輸入身份證號及生日(月日四碼)");

			Composite layoutHost = new Composite(this.shell, SWT.NONE);
			layoutHost.setLayoutData(new GridData(GridData.FILL_BOTH));
			layoutHost.setLayout(new GridLayout(1, true));

			GridLayout layout = new GridLayout();
			layout.numColumns = 1;
			layoutHost.setLayout(layout);

			this.inputGroup = new Group(layoutHost, SWT.NONE);
			this.inputGroup.setLayout(new GridLayout(2, false));
			this.inputGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			this.inputGroup.setText("");
			this.inputGroup.setBackgroundImage(
					Bootstrap.displayState.imageByName("Tree1"));
			// One Text per spec in spec order; FieldKeyNavigator and ConfirmListener7 rely on
			// index 0 being the id and index 1 the birth date.
			this.inputs = new Text[inputSpecs.size()];

			for (int i = 0; i < inputSpecs.size(); i++)
			{
				int idx = i;
				
				String labelText = ((String[])inputSpecs.get(i))[0];
				// Parsed from the spec and enforced by setTextLimit, so the fields can never hold
				// more than 10 or 4 characters.
				int maxLength = Integer.valueOf(((String[])inputSpecs.get(i))[1]).intValue();
				String format = ((String[])inputSpecs.get(i))[2];

				Label label = new Label(this.inputGroup, SWT.RIGHT);
				label.setText(labelText);
				label.setFont(Bootstrap.userSession.getFont(14));
				label.setForeground(this.display.getSystemColor(SWT.COLOR_BLACK));
				label.setLayoutData(new GridData(
						SWT.LEFT, SWT.CENTER, true, false, 1, 1));

				this.inputs[i] = new Text(this.inputGroup, SWT.SINGLE | SWT.BORDER);
				this.inputs[i].setTextLimit(maxLength);
				this.inputs[i].setFont(Bootstrap.userSession.getFont(14));
				this.inputs[i].setText(((String[])inputSpecs.get(i))[3]);
				this.inputs[i].setLayoutData(new GridData(
						SWT.FILL, SWT.CENTER, true, true, 1, 1));
				// The birth date field is masked with '*'.
				if (i == 1) {
					this.inputs[i].setEchoChar('*');
				}
				// The navigator uses the spec vector only for its size, which equals the number of
				// fields.
				KeyListener keyListener = new FieldKeyNavigator(this, idx, inputSpecs);
				VerifyListener verifyListener = new InputFormatVerifier(this, format);
				this.inputs[i].addVerifyListener(verifyListener);
				this.inputs[i].addKeyListener(keyListener);
				
			}
			this.buttonGroup = new Group(layoutHost, SWT.NONE);
			this.buttonGroup.setLayout(new GridLayout(2, false));
			this.buttonGroup.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));
			this.buttonGroup.setText("");
			this.buttonGroup.setBackgroundImage(
					Bootstrap.displayState.imageByName("Tree2"));

			this.cancelButton = new Button(this.buttonGroup, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			this.cancelButton.setLayoutData(new GridData(
					SWT.FILL, SWT.CENTER, true, false, 1, 1));
			this.cancelButton.setFont(Bootstrap.userSession.getFont(14));
			this.cancelButton.setText("取消");
			this.cancelButton.setImage(
					Bootstrap.displayState.imageByName("Hand_right"));
			this.cancelButton.setCursor(new Cursor(this.display, SWT.CURSOR_HAND));
			SelectionListener cancelListener = new CancelListener6(this);
			this.cancelButton.addSelectionListener(cancelListener);

			this.confirmButton = new Button(this.buttonGroup, SWT.PUSH | SWT.BORDER | SWT.DRAG);
			this.confirmButton.setLayoutData(new GridData(
					SWT.FILL, SWT.CENTER, true, false, 1, 1));
			this.confirmButton.setFont(Bootstrap.userSession.getFont(14));
			this.confirmButton.setText("確認");
			this.confirmButton.setImage(
					Bootstrap.displayState.imageByName("Hand_right"));
			this.confirmButton.setCursor(new Cursor(this.display, SWT.CURSOR_HAND));
			SelectionListener confirmListener = new ConfirmListener7(this);
			this.confirmButton.addSelectionListener(confirmListener);

			this.shell.setActive();
			this.shell.open();

			// When a full 10-character id was passed in, focus goes straight to the birth date
			// field.
			if (inputs[0].getText().length() == 10) {
				inputs[1].setFocus();
			}
			// Runs the dialog's own event loop on the calling thread; it ends once a listener or
			// the close box disposes the shell.
			while (!this.shell.isDisposed())
				if (!this.display.readAndDispatch())
					this.display.sleep();
		}
		catch (Exception e)
		{
			// A failure while building closes the dialog if it exists; an error from that close is
			// ignored.
			try
			{
				this.shell.close();
			} catch (Exception closeError) {
			}
		}
		shell.setEnabled(true);
	}

	/**
	 * Returns the employee's name when a row with the current stationId and this id exists and its
	 * birthday, with slashes removed, ends with birthDate; otherwise returns an empty string. For
	 * example "1985/03/07" becomes "19850307", which matches "0307".
	 */
	static String lookupEmployeeName(String id, String birthDate)
	{
		if ((id.length() != 10) || (birthDate.length() != 4)) {
			return "";
		}
		String resultName = "";
		PreparedStatement statement = null;
		try
		{
			statement = Bootstrap.getArchiveConnection().prepareStatement(
					"select * from m_employee_l where station_id=? and id=?");
			statement.setString(1, stationId);
			statement.setString(2, id);
			ResultSet employeeSet = statement.executeQuery();
			String bd;
			// Only the first matching row is checked.
			if (employeeSet.next())
			{
				bd = employeeSet.getString("birthday").replace("/", "");
				if (bd.endsWith(birthDate)) {
					resultName = employeeSet.getString("name"); 
				}
			}
			employeeSet.close();
		}
		catch (Exception ex2)
		{
		    // Errors are printed to standard error and the empty name is returned.
		    System.err.println(
		    		DbUtil.getClassName() + "." + 
                    Thread.currentThread().getStackTrace()[1].getMethodName() +
                    "  : " + ex2);
		}
		finally
		{
			try
			{
				statement.close();
			}
			catch (Exception closeError) {}
		}
		return resultName;
	}
}
