/*
 * Builds and runs an SWT picker whose widgets and value format depend on a type string. The types
 * cover Gregorian date or time with or without separators, ROC year, month or date, and a date
 * plus a shift number. The main constructor disables the parent shell and resolves a starting
 * value: the argument first, then Bootstrap.dataCache, then DataUtil's current value. It then lays
 * out the widgets, presets them by parsing that value, and pumps the display's event loop until
 * the dialog shell is disposed. Because of that loop, the constructor returns only after the
 * dialog closes. Listener objects are given the dialog itself, giving them access to its
 * package-private widgets.
 */
package app.report;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

/**
 * Popup window for picking a date, time, month or shift value.
 */
public final class DateTimeDialog extends Thread implements Runnable {
  /**
   * Child shell holding every widget; the event loop at the end of the constructor runs until it
   * is disposed.
   */
  Shell dialogShell;

  private Display display;

  /**
   * A single hand cursor shared by the calendar and the three buttons.
   */
  private Cursor cursor;

  /**
   * Full calendar view, always set together with secondDatePicker from the same parsed year, month
   * and day.
   */
  DateTime datePicker;

  /**
   * Compact date field that uses SWT.SHORT, which shows only month and year, for the two month
   * types, and the full LONG date otherwise.
   */
  DateTime secondDatePicker;

  DateTime timePicker;

  /**
   * Red top-row label that starts out showing the resolved starting value as text.
   */
  Label valueLabel;

  /**
   * Shift number, limited to 1 through 5 and shown only for types containing "shift".
   */
  Spinner shiftSpinner;
  
  /**
   * Opens the dialog on a new top-level shell.
   */
  public DateTimeDialog(int x, int y, String type, String replyInputText) {
    // 傳入未經事件源綁定的視窗物件
    Thread t = new Thread(new DateTimeDialog(new Shell(SWT.ON_TOP | SWT.BORDER | SWT.CLOSE), x, y, type, replyInputText));
    // The argument is evaluated before the Thread is made, so the inner constructor has already
    // built the dialog and run its event loop to completion on the calling thread. The started
    // thread then runs the inherited Thread.run of an object created without a target. This outer
    // instance keeps null widget fields.
    t.start();
  }
  
  /**
   * Opens the dialog over the given shell and runs its event loop until it is
   * closed.
   */
  public DateTimeDialog(Shell shell, int x, int y, String type, String replyInputText) {
    // Disable the parent while the dialog is open.
    shell.setEnabled(false);
    // Each branch keeps a non-empty argument. An empty one falls back to the cached value, and if
    // that is also empty, to the current value from DataUtil. Comparisons are case-sensitive:
    // "date" and "time" keep their separators, while "Date" and "Time" strip them. An unknown type
    // leaves the title empty and the value as passed.
    String dialogTitle = "";

    if (type.equals("date")) {
      dialogTitle = "西元日期";
      replyInputText = replyInputText.length() == 0 ? Bootstrap.dataCache.dateValue : replyInputText;
      replyInputText = replyInputText.length() == 0 ? DataUtil.getDate() : replyInputText;
    } else if (type.equals("Date")) {
      dialogTitle = "西元日期";
      replyInputText = replyInputText.length() == 0 ? Bootstrap.dataCache.dateValue.replace("/", "") : replyInputText;
      replyInputText = replyInputText.length() == 0 ? DataUtil.getDate().replace("/", "") : replyInputText;
    } else if (type.equals("time")) {
      dialogTitle = "時間";
      replyInputText = replyInputText.length() == 0 ? Bootstrap.dataCache.time : replyInputText;
      replyInputText = replyInputText.length() == 0 ? DataUtil.getTime() : replyInputText;
    } else if (type.equals("Time")) {
      dialogTitle = "時間";
      replyInputText = replyInputText.length() == 0 ? Bootstrap.dataCache.time.replace(":", "") : replyInputText;
      replyInputText = replyInputText.length() == 0 ? DataUtil.getTime().replace(":", "") : replyInputText;
    } else if (type.equals("date_time")) {
      dialogTitle = "西元日期時間";
      replyInputText = replyInputText.length() == 0 ? Bootstrap.dataCache.dateTimeValue : replyInputText;
      replyInputText = replyInputText.length() == 0 ? DataUtil.getDateTime() : replyInputText;
    } else if (type.equals("month")) {
      dialogTitle = "民國月份(西元年+月)";
      replyInputText = replyInputText.length() == 0 ? Bootstrap.dataCache.monthValue : replyInputText;
      // The fallback month is the first six characters of today's date with its slashes removed.
      replyInputText = replyInputText.length() == 0 ? DataUtil.getDate().replace("/", "").substring(0, 6) : replyInputText;
    } else if (type.equals("year_tw")) {
      dialogTitle = "民國日期(民國年+月+日)";
      replyInputText = replyInputText.length() == 0 ? Bootstrap.dataCache.yearTwValue : replyInputText;
      replyInputText = replyInputText.length() == 0 ? DataUtil.getRocDate() : replyInputText;
    } else if (type.equals("date_tw")) {
      dialogTitle = "民國日期(民國年+月+日)";
      replyInputText = replyInputText.length() == 0 ? Bootstrap.dataCache.dateTwValue : replyInputText;
      replyInputText = replyInputText.length() == 0 ? DataUtil.getRocDate() : replyInputText;
    } else if (type.equals("month_tw")) {
      dialogTitle = "民國月份(民國年+月)";
      replyInputText = replyInputText.length() == 0 ? Bootstrap.dataCache.monthTwValue : replyInputText;
      // The fallback is the first five characters of the ROC date.
      replyInputText = replyInputText.length() == 0 ? DataUtil.getRocDate().substring(0, 5) : replyInputText;
    } else if (type.equals("shift")) {
      dialogTitle = "班別(民國日期_班次)";
      replyInputText = replyInputText.length() == 0 ? Bootstrap.dataCache.shiftValue : replyInputText;
      // The fallback appends shift 1 to the ROC date, and the spinner preset later reads that
      // trailing digit.
      replyInputText = replyInputText.length() == 0 ? (DataUtil.getRocDate() + "_1") : replyInputText;
    }

    try {
      // The loop at the end pumps this display, so the constructor must be called on its
      // user-interface thread.
      display = Display.getDefault();
      // Child of the disabled parent; TITLE without CLOSE gives a title bar with no close box.
      dialogShell = new Shell(shell, SWT.ON_TOP | SWT.TITLE);
      cursor = new Cursor(display, SWT.CURSOR_HAND);
      dialogShell.setText(dialogTitle);
      // The value label, date field and time field span all three columns and the calendar spans
      // two. The shift label takes one column and its spinner two, so they share a row. The three
      // buttons take one column each.
      GridLayout dialogGridLayout = new GridLayout(3, false);
      dialogShell.setLayout(dialogGridLayout);
      // Locate the window with the current position.
      dialogShell.setLocation(x, y);

      // Current value.
      Label dateTextLabel = new Label(dialogShell, SWT.LEFT);
      dateTextLabel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 3, 1));
      dateTextLabel.setForeground(display.getSystemColor(SWT.COLOR_RED));
      dateTextLabel.setBackground(dialogShell.getBackground());
      dateTextLabel.setAlignment(SWT.LEFT);
      dateTextLabel.setText(replyInputText);
      dateTextLabel.setFont(Bootstrap.userSession.getFont(12));
      // Stored so that code holding this dialog, such as the listeners built below, can reach the
      // displayed value.
      valueLabel = dateTextLabel;

      // Calendar.
      datePicker = new DateTime(dialogShell, SWT.CALENDAR | SWT.BORDER);
      datePicker.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 2, 1));
      datePicker.setCursor(cursor);
      datePicker.addSelectionListener(new DateFormatListener(this, type));

      // Date field.
      secondDatePicker = new DateTime(dialogShell, SWT.DATE | (type.equals("month_tw") || type.equals("month") ? SWT.SHORT : SWT.LONG));
      secondDatePicker.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 3, 1));
      secondDatePicker.addSelectionListener(new CopyDateListener(this));

      // Time field, only shown for time types.
      timePicker = new DateTime(dialogShell, SWT.TIME | SWT.LONG);
      timePicker.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 3, 1));
      // Only types containing "time" in any case ("time", "Time", "date_time") show the time
      // field.
      if (type.toLowerCase().indexOf("time") < 0) {
        timePicker.setVisible(false);
      }
      // A hidden time field still occupies its grid row because GridData.exclude is not set. Its
      // listener is attached whether or not the field is visible.
      timePicker.addSelectionListener(new TextFormatListener(this, type));

      // Shift label.
      Label shiftText = new Label(dialogShell, SWT.NONE);
      shiftText.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1));
      shiftText.setForeground(display.getSystemColor(SWT.COLOR_RED));
      shiftText.setBackground(dialogShell.getBackground());
      shiftText.setAlignment(SWT.RIGHT);
      shiftText.setText("班次");
      shiftText.setFont(Bootstrap.userSession.getFont(12));

      // Shift spinner.
      shiftSpinner = new Spinner(dialogShell, SWT.LEFT | SWT.READ_ONLY | SWT.BORDER);
      shiftSpinner.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 2, 1));
      // The range is 1 to 5, starting at 1; READ_ONLY leaves the arrows as the only way to change
      // the number.
      shiftSpinner.setMinimum(1);
      shiftSpinner.setMaximum(5);
      shiftSpinner.setSelection(1);
      shiftSpinner.setIncrement(1);
      shiftSpinner.setPageIncrement(1);

      // The shift comes from the value's last character, so a value ending in _3 selects 3. Only
      // one digit can be last, so at most one j matches, and any other ending leaves 1. This test
      // uses indexOf, but the date preset below requires the type to equal "shift".
      if (type.indexOf("shift") >= 0) {
        for (int j = 1; j <= 5; j++) {
          if (replyInputText.endsWith(Integer.toString(j))) {
            shiftSpinner.setSelection(j);
          }
        }
      }
      shiftSpinner.addSelectionListener(new ValueFormatListener(this, type));

      // The label and spinner are always shown or hidden together.
      if (type.indexOf("shift") >= 0) {
        shiftSpinner.setVisible(true);
        shiftText.setVisible(true);
      } else {
        shiftSpinner.setVisible(false);
        shiftText.setVisible(false);
      }

      // Confirm.
      Button confirmButton = new Button(dialogShell, SWT.PUSH);
      // Confirm, clear and cancel each take one of the three columns, forming the last row.
      confirmButton.setText("確認");
      confirmButton.setCursor(cursor);
      confirmButton.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, false, false));
      confirmButton.addSelectionListener(new ConfirmListener(this, type));

      // Erase value.
      Button clearButton = new Button(dialogShell, SWT.PUSH);
      clearButton.setText("空白");
      clearButton.setCursor(cursor);
      clearButton.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, false, false));
      clearButton.addSelectionListener(new ResetZeroListener(this, type));

      // Cancel.
      Button onOffButton = new Button(dialogShell, SWT.PUSH);
      onOffButton.setText("取消");
      onOffButton.setCursor(cursor);
      onOffButton.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, false, false));
      // Cancel is wired to ClearListener, while the clear button uses ResetZeroListener.
      onOffButton.addSelectionListener(new ClearListener(this, type));

      // Preset the pickers from the current value.
      String[] timeStrs;
      String[] dateTimes;
      // Presets run only when the value has the exact length of its type's format; otherwise the
      // pickers keep their initial values. Separators are swapped for @ before splitting, and only
      // exactly three parts set the pickers. SWT months are zero-based, hence the minus one.
      // Non-digit parts make Integer.valueOf throw NumberFormatException, which the outer catch
      // handles.
      if (type.equals("date") && replyInputText.length() == 10) {
        timeStrs = replyInputText.replace("/", "@").split("@");
        if (timeStrs.length == 3) {
          datePicker.setDate(Integer.valueOf(timeStrs[0]).intValue(), Integer.valueOf(timeStrs[1]).intValue() - 1, Integer.valueOf(timeStrs[2]).intValue());
          secondDatePicker.setDate(Integer.valueOf(timeStrs[0]).intValue(), Integer.valueOf(timeStrs[1]).intValue() - 1, Integer.valueOf(timeStrs[2]).intValue());
        }
      } else if (type.equals("Date") && replyInputText.length() == 8) {
        // Date expects yyyyMMdd (8 characters). Characters 0–4, 4–6 and 6 onward are rejoined with
        // slashes so the yyyy/MM/dd parse can be reused.
        replyInputText = replyInputText.substring(0, 4) + "/" + replyInputText.substring(4, 6) + "/" + replyInputText.substring(6);
        timeStrs = replyInputText.replace("/", "@").split("@");
        if (timeStrs.length == 3) {
          datePicker.setDate(Integer.valueOf(timeStrs[0]).intValue(), Integer.valueOf(timeStrs[1]).intValue() - 1, Integer.valueOf(timeStrs[2]).intValue());
          secondDatePicker.setDate(Integer.valueOf(timeStrs[0]).intValue(), Integer.valueOf(timeStrs[1]).intValue() - 1, Integer.valueOf(timeStrs[2]).intValue());
        }
      } else if (type.equals("time") && replyInputText.length() == 8) {
        // The type "time" expects HH:mm:ss, 8 characters.
        timeStrs = replyInputText.replace(":", "@").split("@");
        if (timeStrs.length == 3) {
          timePicker.setTime(Integer.valueOf(timeStrs[0]).intValue(), Integer.valueOf(timeStrs[1]).intValue(), Integer.valueOf(timeStrs[2]).intValue());
        }
      } else if (type.equals("Time") && replyInputText.length() == 6) {
        // Time expects HHmmss, 6 digits, rejoined with colons before splitting.
        replyInputText = replyInputText.substring(0, 2) + ":" + replyInputText.substring(2, 4) + ":" + replyInputText.substring(4);
        timeStrs = replyInputText.replace(":", "@").split("@");
        if (timeStrs.length == 3) {
          timePicker.setTime(Integer.valueOf(timeStrs[0]).intValue(), Integer.valueOf(timeStrs[1]).intValue(), Integer.valueOf(timeStrs[2]).intValue());
        }
      } else if (type.equals("date_time") && replyInputText.length() == 19) {
        // date_time expects a 19-character value split at its single space into a date part and a
        // time part, each parsed like the single types.
        dateTimes = replyInputText.replace(" ", "@").split("@");
        if (dateTimes.length == 2) {
          timeStrs = dateTimes[0].replace("/", "@").split("@");
          if (timeStrs.length == 3) {
            datePicker.setDate(Integer.valueOf(timeStrs[0]).intValue(), Integer.valueOf(timeStrs[1]).intValue() - 1, Integer.valueOf(timeStrs[2]).intValue());
            secondDatePicker.setDate(Integer.valueOf(timeStrs[0]).intValue(), Integer.valueOf(timeStrs[1]).intValue() - 1, Integer.valueOf(timeStrs[2]).intValue());
          }

          timeStrs = dateTimes[1].replace(":", "@").split("@");
          if (timeStrs.length == 3) {
            timePicker.setTime(Integer.valueOf(timeStrs[0]).intValue(), Integer.valueOf(timeStrs[1]).intValue(), Integer.valueOf(timeStrs[2]).intValue());
          }
        }
      } else if (type.equals("date_tw") && replyInputText.length() == 7) {
        // date_tw expects yyyMMdd with a three-digit ROC year. Adding 1911 and padding to four
        // digits turns that year into a Gregorian one, giving yyyy/MM/dd.
        replyInputText = DataUtil.padInt(Integer.valueOf(replyInputText.substring(0, 3)).intValue() + 1911, 4) + "/" + replyInputText.substring(3, 5) + "/" + replyInputText.substring(5, 7);
        timeStrs = replyInputText.replace("/", "@").split("@");
        if (timeStrs.length == 3) {
          datePicker.setDate(Integer.valueOf(timeStrs[0]).intValue(), Integer.valueOf(timeStrs[1]).intValue() - 1, Integer.valueOf(timeStrs[2]).intValue());
          secondDatePicker.setDate(Integer.valueOf(timeStrs[0]).intValue(), Integer.valueOf(timeStrs[1]).intValue() - 1, Integer.valueOf(timeStrs[2]).intValue());
        }
      } else if (type.equals("month") && replyInputText.length() == 6) {
        // month expects yyyyMM; the calendar needs a day, so today's day of the month is appended.
        replyInputText = replyInputText.substring(0, 4) + "/" + replyInputText.substring(4, 6) + "/" + DataUtil.padLeft(DataUtil.getCurrentDay(), 2);
        timeStrs = replyInputText.replace("/", "@").split("@");
        if (timeStrs.length == 3) {
          datePicker.setDate(Integer.valueOf(timeStrs[0]).intValue(), Integer.valueOf(timeStrs[1]).intValue() - 1, Integer.valueOf(timeStrs[2]).intValue());
          secondDatePicker.setDate(Integer.valueOf(timeStrs[0]).intValue(), Integer.valueOf(timeStrs[1]).intValue() - 1, Integer.valueOf(timeStrs[2]).intValue());
        }
      } else if (type.equals("month_tw") && replyInputText.length() == 5) {
        // month_tw expects a three-digit ROC year plus a two-digit month, converted like date_tw
        // and completed with today's day.
        replyInputText = DataUtil.padInt(Integer.valueOf(replyInputText.substring(0, 3)).intValue() + 1911, 4) + "/" + replyInputText.substring(3, 5) + "/" + DataUtil.padLeft(DataUtil.getCurrentDay(), 2);
        timeStrs = replyInputText.replace("/", "@").split("@");
        if (timeStrs.length == 3) {
          datePicker.setDate(Integer.valueOf(timeStrs[0]).intValue(), Integer.valueOf(timeStrs[1]).intValue() - 1, Integer.valueOf(timeStrs[2]).intValue());
          secondDatePicker.setDate(Integer.valueOf(timeStrs[0]).intValue(), Integer.valueOf(timeStrs[1]).intValue() - 1, Integer.valueOf(timeStrs[2]).intValue());
        }
      } else if (type.equals("year_tw") && replyInputText.length() == 3) {
        // year_tw expects only the three-digit ROC year and borrows the current month and day.
        replyInputText = DataUtil.padInt(Integer.valueOf(replyInputText.substring(0, 3)).intValue() + 1911, 4) + "/" + DataUtil.padLeft(DataUtil.getCurrentMonth(), 2) + "/" + DataUtil.padLeft(DataUtil.getCurrentDay(), 2);
        timeStrs = replyInputText.replace("/", "@").split("@");
        if (timeStrs.length == 3) {
          datePicker.setDate(Integer.valueOf(timeStrs[0]).intValue(), Integer.valueOf(timeStrs[1]).intValue() - 1, Integer.valueOf(timeStrs[2]).intValue());
          secondDatePicker.setDate(Integer.valueOf(timeStrs[0]).intValue(), Integer.valueOf(timeStrs[1]).intValue() - 1, Integer.valueOf(timeStrs[2]).intValue());
        }
      } else if (type.equals("shift") && replyInputText.length() == 9) {
        // shift expects 9 characters: the 7-character ROC date followed by two more, as with the
        // _1 fallback. Only the date part is parsed here, since the shift digit was read earlier.
        replyInputText = DataUtil.padInt(Integer.valueOf(replyInputText.substring(0, 3)).intValue() + 1911, 4) + "/" + replyInputText.substring(3, 5) + "/" + replyInputText.substring(5, 7);
        timeStrs = replyInputText.replace("/", "@").split("@");
        if (timeStrs.length == 3) {
          datePicker.setDate(Integer.valueOf(timeStrs[0]).intValue(), Integer.valueOf(timeStrs[1]).intValue() - 1, Integer.valueOf(timeStrs[2]).intValue());
          secondDatePicker.setDate(Integer.valueOf(timeStrs[0]).intValue(), Integer.valueOf(timeStrs[1]).intValue() - 1, Integer.valueOf(timeStrs[2]).intValue());
        }
      }

      // Set the keyboard enter key function.
      dialogShell.setDefaultButton(confirmButton);

      // pack sizes the shell to fit the grid, hidden widgets included, while keeping the location
      // set earlier.
      dialogShell.pack();
      dialogShell.open();

      // Event loop until the dialog is closed.
      while (!dialogShell.isDisposed()) {
        // The constructor blocks here, dispatching events, until something disposes dialogShell.
        if (!display.readAndDispatch())
          display.sleep();
      }
    } catch (Exception e) {
      // Any exception while building, presetting or running closes the dialog shell, and a failure
      // in close itself is ignored.
      try {
        dialogShell.close();
      } catch (Exception e2) {
      }
    }
    // Reached after the loop ends or the catch runs, re-enabling the parent that the constructor
    // disabled.
    shell.setEnabled(true);
  }

}
