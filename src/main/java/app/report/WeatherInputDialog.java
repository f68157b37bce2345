/*
 * Shows a modal dialog for entering the weather of one shift code and stores it in the d_weather
 * table. The constructor builds the window and blocks in its event loop until the shell is
 * disposed. Listener classes use its package-private fields to read the code, fill the weather
 * field and toggle whether it can be edited. The static helpers queryWeather and saveWeather serve
 * the constructor, the key and date listeners and the OK handler, and both act only on 9-character
 * codes. Bootstrap.queryResults.code carries the code out: cancel empties it and OK sets it.
 */
package app.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class WeatherInputDialog extends Thread implements Runnable {

	private Display display;
	Shell shell;
	private Cursor cursor;
	Text classText;
	Text weatherText;
	Button classCalendarButton;
	Button weatherCalendarButton;
	Button cancel;
	Button okButton;

	/**
	 * Everything runs in the constructor: it picks the starting code, looks up its weather,
	 * disables the parent and builds the widgets. It then blocks in the event loop until the shell
	 * is disposed, and finally re-enables the parent.
	 */
	public WeatherInputDialog(Shell shell_, String title) {
		String classCode;
		// When no code is carried over in Bootstrap.queryResults.code, the field starts with
		// DataUtil.shiftRocDate(DataUtil.getRocDate(), 0) followed by "_1".
		if ((classCode = Bootstrap.queryResults.code).length() == 0) {
			classCode = DataUtil.shiftRocDate(DataUtil.getRocDate(), 0) + "_1";
		}
		// The weather is looked up before any widget exists, so a found value can both fill the
		// field and lock it further down.
		String weatherCode = queryWeather(classCode);
		shell_.setEnabled(false);
		try {
			display = Display.getDefault();
			// The style has a title bar but no close button, so the cancel and OK handlers are the
			// normal way to close the shell.
			shell = new Shell(shell_, SWT.ON_TOP | SWT.BORDER | SWT.TITLE);
			cursor = new Cursor(display, SWT.CURSOR_HAND);
			Monitor[] monitors = display.getMonitors();
			shell.setSize(400, 230);
			// centre the dialog on the first monitor
			int posX = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 400) / 2);
			int posY = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 230) / 2);
			shell.setBounds(posX, posY, 400, 230);
			shell.setBackground(new Color(display, new RGB(255, 128, 0)));
			shell.setText(title.length() > 0 ? title : "民國年+月+日");
			Font font = new Font(display, "Arial", 14, SWT.BOLD);
			Label classLabel;
			(classLabel = new Label(shell, SWT.CENTER)).setText("班別");
			classLabel.setBounds(10, 20, 140, 30);
			classLabel.setFont(font);
			classLabel.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			classLabel.setBackground(shell.getBackground());
			(classText = new Text(shell, SWT.BORDER | SWT.SINGLE)).setBounds(170, 20, 140, 30);
			// Nine characters is the shift code length that every listener and helper checks
			// before querying or saving.
			classText.setTextLimit(9);
			classText.setFont(font);
			classText.setText(classCode);
			(classCalendarButton = new Button(shell, SWT.PUSH | SWT.BORDER | SWT.BOLD))
					.setBounds(330, 20, 30, 30);
			classCalendarButton.setFont(Bootstrap.userSession.getFont(24));
			classCalendarButton.setImage(Bootstrap.displayState.imageByName("Calendar"));
			classCalendarButton.setCursor(cursor);
			classCalendarButton.addSelectionListener(new DateButtonAdapter(this));
			Label weatherLabel;
			(weatherLabel = new Label(shell, SWT.CENTER)).setText("天氣");
			weatherLabel.setBounds(10, 80, 140, 30);
			weatherLabel.setFont(font);
			weatherLabel.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			weatherLabel.setBackground(shell.getBackground());
			(weatherText = new Text(shell, SWT.BORDER | SWT.SINGLE)).setBounds(170, 80, 140, 30);
			weatherText.setTextLimit(8);
			weatherText.setFont(font);
			weatherText.setText(weatherCode);
			(weatherCalendarButton = new Button(shell, SWT.PUSH | SWT.BORDER | SWT.BOLD))
					.setBounds(330, 80, 30, 30);
			weatherCalendarButton.setFont(Bootstrap.userSession.getFont(24));
			weatherCalendarButton.setImage(Bootstrap.displayState.imageByName("Calendar"));
			weatherCalendarButton.setCursor(cursor);
			weatherCalendarButton.addSelectionListener(new WeatherButtonAdapter(this));
			// A shift that already has weather opens read-only with its picker disabled, so only a
			// code with no stored weather can be edited.
			if (weatherCode.length() > 0) {
				weatherText.setEditable(false);
				weatherCalendarButton.setEnabled(false);
			}
			// One key listener and one verify listener serve both fields. Each tells the fields
			// apart by event.widget, and the verify listener restricts only the shift field.
			InputKeyListener keyListener = new InputKeyListener(this);
			DigitVerifyListener2 verifyListener = new DigitVerifyListener2(this);
			classText.addVerifyListener(verifyListener);
			weatherText.addVerifyListener(verifyListener);
			classText.addKeyListener(keyListener);
			weatherText.addKeyListener(keyListener);
			(cancel = new Button(shell, SWT.PUSH | SWT.BORDER | SWT.BOLD)).setBounds(30,
					150, 100, 30);
			cancel.setFont(Bootstrap.userSession.getFont(14));
			cancel.setText("取消");
			cancel.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			cancel.setCursor(cursor);
			cancel.addSelectionListener(new CancelWeatherAdapter(this));
			(okButton = new Button(shell, SWT.PUSH | SWT.BORDER | SWT.BOLD)).setBounds(
					260, 150, 100, 30);
			okButton.setFont(Bootstrap.userSession.getFont(14));
			okButton.setText("確認");
			okButton.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			okButton.setCursor(cursor);
			okButton.addSelectionListener(new OkWeatherAdapter(this));
			shell.setActive();
			shell.open();
			// The loop keeps the constructor blocked until the cancel or OK handler disposes the
			// shell.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception e) {
			// A failure while building closes the shell if it exists, and the nested catch covers
			// a shell that was never created.
			try {
				shell.close();
			} catch (Exception ex) {
			}
		}
		// This runs after both a normal close and a failure, so either path gives the parent its
		// input back.
		shell_.setEnabled(true);
	}

	/**
	 * Returns the weather column of the d_weather row whose date equals the code, or "" when there
	 * is none.
	 */
	static String queryWeather(String shiftDate) {
		// Codes of any other length skip the database, so a cleared or partly typed field also
		// yields "".
		if (shiftDate.length() != 9) {
			return "";
		}
		String weather = "";
		PreparedStatement queryStatement = null;
		try {
			queryStatement = Bootstrap.getReportConnection()
					.prepareStatement("SELECT * FROM d_weather where date=?");
			queryStatement.setString(1, shiftDate);
			ResultSet resultSet;
			// Only the first matching row is read. No match leaves weather empty, which callers
			// treat as not yet recorded and unlock the field.
			if ((resultSet = queryStatement.executeQuery()).next()) {
				weather = resultSet.getString("weather");
			}
			resultSet.close();
		} catch (Exception e) {
			// Any failure, including getting the connection, is printed to standard error with the
			// class and method name. The method then returns whatever weather holds at that point.
			System.err
					.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName()
							+ " : " + e);
		} finally {
			try {
				// queryStatement stays null when prepareStatement fails, so the close call sits in
				// its own swallowing try.
				queryStatement.close();
			} catch (Exception e) {
			}
		}
		return weather;
	}

	/**
	 * Stores weather for a shift, doing nothing for a code that is not 9 characters or for empty
	 * weather; returns false when nothing was stored.
	 */
	static boolean saveWeather(String shiftCode, String weatherCode) {
		if ((shiftCode.length() != 9) || (weatherCode.length() == 0)) {
			return false;
		}
		PreparedStatement queryStatement = null;
		PreparedStatement insertStatement = null;
		try {
			Connection connection = Bootstrap.getReportConnection();
			// The code checks for an existing row first, so a date already present is updated in
			// place rather than inserted again.
			queryStatement = connection.prepareStatement("SELECT * FROM d_weather where date=?");
			queryStatement.setString(1, shiftCode);
			ResultSet resultSet;
			boolean exists = (resultSet = queryStatement.executeQuery()).next();
			resultSet.close();
			// update the existing row for the date, otherwise insert a new one
			if (exists) {
				(insertStatement = connection.prepareStatement("update d_weather set weather=? where date=?"))
						.setString(1, weatherCode);
				insertStatement.setString(2, shiftCode);
			} else {
				(insertStatement = connection.prepareStatement("insert into d_weather (date,weather) values (?,?)"))
						.setString(1, shiftCode);
				insertStatement.setString(2, weatherCode);
			}
			// The updated row count is not checked; reaching here without an exception counts as
			// success.
			insertStatement.executeUpdate();
		} catch (Exception e) {
			System.err
					.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName()
							+ " : " + e);
			// A database error is logged and reported as false, which makes OkWeatherAdapter show
			// its save-failure message and keep the dialog open.
			return false;
		} finally {
			try {
				queryStatement.close();
			} catch (Exception e) {
			}
			try {
				// insertStatement is still null if the failure came before it was prepared, and
				// the swallowed exception covers that case.
				insertStatement.close();
			} catch (Exception e) {
			}
		}
		return true;
	}
}
