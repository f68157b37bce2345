/*
 * Modal dialog that records the weather for one date, together with the two database helpers that
 * it and its listeners use. The constructor picks a date: the shared category, or
 * DataUtil.shiftRocDate applied to DataUtil.getRocDate() with -1. It then looks up any weather
 * already stored for that date, disables the parent, builds the widgets and runs the SWT event
 * loop until the shell is disposed. queryWeather and saveWeather read and write the d_weather
 * table through Bootstrap.getReportConnection(). The confirm listener saves through saveWeather,
 * and the date listeners refresh the form through queryWeather.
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

//天氣
public final class WeatherEntryDialog extends Thread implements Runnable {

	private Display display;
	Shell shell;
	private Cursor cursor;
	Text dateText;
	/**
	 * Package-private so that the listeners can replace the weather text and its editable state
	 * whenever the date changes.
	 */
	Text weatherText;
	Button dateButton;
	Button weatherButton;
	Button cancel;
	Button confirmButton;

	public WeatherEntryDialog(Shell parent, String title) {

		String targetDate = Bootstrap.queryResults.category.length() == 0 ? DataUtil.shiftRocDate(
				DataUtil.getRocDate(), -1) : Bootstrap.queryResults.category;
		// Looked up before the shell exists, so the initial text and lock state can be set while
		// the widgets are built.
		String weather = queryWeather(targetDate)[0];
		parent.setEnabled(false);
		try {
			display = Display.getDefault();
			shell = new Shell(parent, SWT.ON_TOP | SWT.TITLE | SWT.BORDER);

			cursor = new Cursor(display, SWT.CURSOR_HAND);
			Monitor[] ma = display.getMonitors();
			shell.setSize(400, 230);
			// Centers the shell on the first monitor. On an 800x600 screen w = 200 and h = 185.
			final int w = Math.max(0, (ma[0].getBounds().width - 400) / 2);
			final int h = Math.max(0, (ma[0].getBounds().height - 230) / 2);
			shell.setBounds(ma[0].getBounds().x + w, ma[0].getBounds().y + h, 400, 230);
			shell.setBackground(new Color(display, new RGB(255, 128, 0)));
			shell.setText(title.length() > 0 ? title : "民國年+月+日");

			Font font = new Font(display, "Arial", 14, SWT.BOLD);
			Label dateLabel = new Label(shell, SWT.CENTER);
			dateLabel.setText("日期");
			dateLabel.setBounds(10, 20, 140, 30);
			dateLabel.setFont(font);
			dateLabel.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			dateLabel.setBackground(shell.getBackground());

			dateText = new Text(shell, SWT.BORDER | SWT.SINGLE);
			dateText.setBounds(170, 20, 140, 30);
			dateText.setTextLimit(7);
			dateText.setFont(font);
			dateText.setText(targetDate);

			dateButton = new Button(shell, SWT.BORDER | SWT.PUSH | SWT.BOLD);
			dateButton.setBounds(330, 20, 30, 30);
			dateButton.setFont(Bootstrap.userSession.getFont(24));
			dateButton.setImage(Bootstrap.displayState.imageByName("Calendar"));
			dateButton.setCursor(cursor);
			dateButton.addSelectionListener(new WeatherDatePickListener(WeatherEntryDialog.this));

			Label weatherLabel = new Label(shell, SWT.CENTER);
			weatherLabel.setText("天氣");
			weatherLabel.setBounds(10, 80, 140, 30);
			weatherLabel.setFont(font);
			weatherLabel.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			weatherLabel.setBackground(shell.getBackground());

			weatherText = new Text(shell, SWT.BORDER | SWT.SINGLE);
			weatherText.setBounds(170, 80, 140, 30);
			// Weather may be up to eight characters. It must be non-empty at confirm time, which
			// both the confirm listener and saveWeather enforce.
			weatherText.setTextLimit(8);
			weatherText.setFont(font);
			weatherText.setText(weather);

			weatherButton = new Button(shell, SWT.BORDER | SWT.PUSH | SWT.BOLD);
			weatherButton.setBounds(330, 80, 30, 30);
			weatherButton.setFont(Bootstrap.userSession.getFont(24));
			weatherButton.setImage(Bootstrap.displayState.imageByName("Calendar"));
			weatherButton.setCursor(cursor);
			weatherButton.addSelectionListener(new WeatherPickListener(WeatherEntryDialog.this));

			// Any non-empty weather locks the field and its picker here, including weather from
			// the _2 lookup. The date listeners instead follow the editable flag from
			// queryWeather.
			if (weather.length() > 0) {
				weatherText.setEditable(false);
				weatherButton.setEnabled(false);
			}

			WeatherKeyListener fkl = new WeatherKeyListener(WeatherEntryDialog.this);
			WeatherDigitVerifier fvl = new WeatherDigitVerifier(WeatherEntryDialog.this);
			dateText.addVerifyListener(fvl);
			weatherText.addVerifyListener(fvl);
			dateText.addKeyListener(fkl);
			weatherText.addKeyListener(fkl);

			cancel = new Button(shell, SWT.BORDER | SWT.PUSH | SWT.BOLD);
			cancel.setBounds(30, 150, 100, 30);
			cancel.setFont(Bootstrap.userSession.getFont(14));
			cancel.setText("取消");
			cancel.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			cancel.setCursor(cursor);
			cancel.addSelectionListener(new WeatherCancelListener(WeatherEntryDialog.this));

			confirmButton = new Button(shell, SWT.BORDER | SWT.PUSH | SWT.BOLD);
			confirmButton.setBounds(260, 150, 100, 30);
			confirmButton.setFont(Bootstrap.userSession.getFont(14));
			confirmButton.setText("確認");
			confirmButton.setImage(Bootstrap.displayState.imageByName("Hand_right"));
			confirmButton.setCursor(cursor);
			confirmButton.addSelectionListener(new WeatherConfirmListener(WeatherEntryDialog.this));

			shell.setActive();
			shell.open();
			// Dispatches events on the calling thread until a listener closes and disposes the
			// shell.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}

		} catch (Exception e) {
			// If building fails, the shell is closed. A failing close, such as when the Shell was
			// never created, is swallowed so that the parent is still re-enabled.
			try {
				shell.close();
			} catch (Exception ne) {
			}
		}
		// Runs both after a normal close and after a caught build failure.
		parent.setEnabled(true);
	}

	// 調查天氣
	static String[] queryWeather(String targetDate) {

		// The result is a two-element array. Index 0 is the weather text, and index 1 is "true" or
		// "false" for whether the weather may be edited. Both start as empty and editable, which
		// is what callers get for a date that is not seven characters.
		String weather = "";
		String editable = "true";
		if (targetDate.length() != 7) {
			return new String[] { weather, editable };
		}
		PreparedStatement statement = null;
		try {
			// Only the first matching row is read, because the loop breaks after one.
			Connection connection = Bootstrap.getReportConnection();
			statement = connection.prepareStatement("SELECT * FROM d_weather where date=?");
			statement.setString(1, targetDate);
			ResultSet rs = statement.executeQuery();
			while (rs.next()) {
				weather = rs.getString("weather");
				break;
			}
			rs.close();
			// 查無資料時，改查日期加上 _2 的資料
			if (weather.length() == 0) {
				// The first statement is closed before the variable is reused, since the finally
				// block closes only the last one. The fallback looks up targetDate + "_2", so
				// 1120305 is looked up as 1120305_2. A hit there leaves editable as "true".
				statement.close();
				statement = connection.prepareStatement("SELECT * FROM d_weather where date=? order by date");
				statement.setString(1, targetDate + "_2");
				rs = statement.executeQuery();
				while (rs.next()) {
					weather = rs.getString("weather");
					break;
				}
				rs.close();
			} else {
				// Only a row stored under the exact date locks the field.
				editable = "false"; // 有資料時，天氣欄位不可編輯
			}

		} catch (Exception exe) {
			// A failure is only logged to standard error, and the method still returns what it had
			// gathered. A database error therefore reads as no weather and an editable field.
			System.err.println(DbUtil.getClassName() + "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + exe);
		} finally {
			try {
				// statement is still null if getting the connection or preparing the statement
				// threw. The resulting NullPointerException is swallowed here.
				statement.close();
			} catch (Exception e1) {
			}
		}
		return new String[] { weather, editable };
	}

	// 儲存某日期的天氣資料
	static boolean saveWeather(String targetDate, String weather) {

		// Malformed dates and empty weather are not saved.
		if (targetDate.length() != 7 || weather.length() == 0) {
			return false;
		}

		PreparedStatement statement = null;
		try {
			Connection connection = Bootstrap.getReportConnection();
			// Checks for an existing row first, so an existing date is updated rather than
			// inserted again. The select statement is closed before the variable is reused for the
			// write.
			statement = connection.prepareStatement("SELECT * FROM d_weather where date=?");
			statement.setString(1, targetDate);
			ResultSet rs = statement.executeQuery();
			boolean exists = rs.next();
			rs.close();
			statement.close();
			if (exists) {
				statement = connection.prepareStatement("update d_weather set weather=? where date=?");
				statement.setString(1, weather);
				statement.setString(2, targetDate);
			} else {
				statement = connection.prepareStatement("insert into d_weather (date,weather) values (?,?)");
				statement.setString(1, targetDate);
				statement.setString(2, weather);
			}
			// The row count returned by executeUpdate is not used. Reaching the end without an
			// exception returns true.
			statement.executeUpdate();
		} catch (Exception exe) {
			// Any exception is logged and reported as false. WeatherConfirmListener turns that
			// into an error box and keeps the dialog open.
			System.err.println(DbUtil.getClassName() + "."
					+ Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + exe);
			return false;
		} finally {
			try {
				statement.close();
			} catch (Exception e1) {
			}
		}
		return true;
	}

}
