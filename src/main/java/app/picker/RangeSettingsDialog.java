/*
 * Shows a window with one row per range option, where the user ticks each option and edits a start
 * and end value; results go back through AppContext.sessionState. The constructor does all the
 * work: it disables the parent shell and builds six controls per row. It wires lookup or keyboard
 * buttons and a shared input filter to each row's two text fields, then runs its own event loop
 * until the shell is disposed. ConfirmListener copies the widgets back into the row arrays, while
 * CancelListener only clears the confirmed flag. The parent is re-enabled afterwards, even when
 * building threw.
 */
package app.picker;

import app.export.AppContext;
import app.report.DataUtil;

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

//-----------------------------------------------------------------------------
public final class RangeSettingsDialog extends Thread implements Runnable {

	  /**
	   * Package-visible so the listeners can close and pack it. It stays null when the rows are
	   * empty, because the constructor returns before creating it.
	   */
	  Shell shell;
    private Display display;
    private Cursor cursor;
    private Group controlGroup;
    private Group buttonGroup;
    /**
     * These arrays run in parallel with rows: element i of each belongs to row i, which
     * ConfirmListener and the search listeners rely on.
     */
    Button[] checkboxes;
    Text[] startTexts;
    Text[] endTexts;

    private Button cancelButton;
    private Button confirmButton;
    /**
     * Point size shared by most row widgets; it is reduced for long lists so that more rows fit.
     */
    private int font = 12;

    /**
     * Each element is a String array. Slot 0 is the lookup type, 2 the label, 4 the maximum length
     * and 6 the allowed characters. Slots 7 to 9 hold the tick flag and the start and end values,
     * and ConfirmListener also writes slots 10 to 12.
     */
    Vector rows = new Vector();    // r[7],r[8],r[9]

    /**
     * The constructor blocks until the window is closed, because the event loop runs inside it.
     */
    public RangeSettingsDialog (final Shell parentShell, final String code, Vector _rows) {
      rows = _rows;
      // An empty list only logs a message and returns before the parent is disabled, so nothing
      // needs restoring.
      if (rows.size() == 0) {
        System.err.println( "無範圍選項資料" );
        return;
      } else if (rows.size()>=20) {
        font = 10;
      } else if (rows.size()>=15) {
        font = 11;
      }

      //
      parentShell.setEnabled(false);
      try {
        this.display = Display.getDefault();
        this.shell = new Shell(parentShell, SWT.CLOSE);
        cursor = new Cursor(this.display, SWT.CURSOR_HAND);

        // auto-calculate the dialog height
        Monitor[] ma = display.getMonitors();
        int dWidth = 700;
        // Each row adds 28 pixels to a 290-pixel base, capped at the primary monitor's height: 10
        // rows give 570.
        int dHeight = 290 + (rows.size() * 28);

        if (dHeight > ma[0].getBounds().height) {
          dHeight = ma[0].getBounds().height;
        }

        // layout
        shell.setLayout(new GridLayout(1, false));
        shell.setSize(dWidth, dHeight);

        // auto-center on primary screen
        int wLocation = ma[0].getBounds().x + Math.max(0,(ma[0].getBounds().width - dWidth)) / 2;
        int hLocation = ma[0].getBounds().y + Math.max(0,(ma[0].getBounds().height - dHeight)) / 2;
        // The centred top is then moved up by half the height and clamped at zero. On a 1080-pixel
        // monitor at y 0, a height of 570 gives 255, minus 285 is -30, so the window sits at 0.
        hLocation -= dHeight / 2;
        if (hLocation < 0) {
          hLocation = 0;
        }
        shell.setBounds(wLocation, hLocation, dWidth, dHeight);

        // background and title
        shell.setBackground(new Color(display, new RGB(255, 128, 64)));
        shell.setText("範圍設定視窗 共 " + rows.size() + " 項");

        // wrapper
        Composite wrapper = new Composite(shell, SWT.NONE);
        wrapper.setLayoutData(
            new GridData(
              GridData.FILL_BOTH
            )
        );
        GridLayout wrapperLayout = new GridLayout();
        wrapperLayout.horizontalSpacing = 0;
        wrapperLayout.verticalSpacing = 0;
        wrapperLayout.marginBottom = 0;
        wrapperLayout.marginLeft = 0;
        wrapperLayout.marginRight = 0;
        wrapperLayout.marginTop = 0;
        wrapperLayout.numColumns = 1;
        wrapper.setLayout(wrapperLayout);

        // 6 Columns group
        controlGroup = new Group(wrapper, SWT.NONE);
        // Six columns match the six controls added per row: checkbox, label, start text, start
        // button, end text and end button.
        controlGroup.setLayout(new GridLayout(6, false));      // 6 columns
        controlGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        controlGroup.setText("");
        controlGroup.setBackground(new Color(display, new RGB(129, 255, 0)));

        // checkboxes
        checkboxes = new Button[rows.size()];
        startTexts = new Text[rows.size()];
        endTexts = new Text[rows.size()];
        for (int i=0; i<rows.size(); i++) {
          final int idx = i;
          String[] r = (String[])rows.get(i);

            String qs = r[2]+" 區間";
            String fc = r[0];
            // A non-numeric length throws here; the catch below logs it, and the parent is still
            // re-enabled.
            int n = Integer.valueOf(r[4]).intValue();   // length
            String allowedChars = r[6];   // function
            // A y in either case ticks the box; anything else leaves it clear.
            boolean b = r[7].toLowerCase().equals("y");
            String t1 = r[8];
            String t2 = r[9];
            // def value
            if (t1.length()==0) {
              t1 = getDefaultValue(fc);
            }
            // def value
            if (t2.length()==0) {
              t2 = getDefaultValue(fc);
            }
            // checkbox
            checkboxes[i] = new Button(controlGroup, SWT.CHECK);
            checkboxes[i].setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
            checkboxes[i].setForeground(display.getSystemColor(SWT.COLOR_BLACK));
            checkboxes[i].setFont(AppContext.fontFactory.getFont(font));
            checkboxes[i].setSelection(b);
            checkboxes[i].setCursor(cursor);

            final Label question1 = new Label(controlGroup, SWT.RIGHT);
            question1.setText(qs);
            question1.setFont(AppContext.fontFactory.getFont(font));
            question1.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
            question1.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));

            // range start
            startTexts[i] = new Text (controlGroup,SWT.BORDER | SWT.SINGLE);
            startTexts[i].setLayoutData(new GridData(GridData.FILL,GridData.CENTER,true,false,1,1));
            startTexts[i].setFont(AppContext.fontFactory.getFont(font));
            startTexts[i].setEnabled(true);
            startTexts[i].setTextLimit(n);
            startTexts[i].setText(t1);

            // Rows with no lookup type get a keyboard button. Other rows get a search button whose
            // listener fills this row's start text, using the type and the dialog code.
            if (fc.length()==0) {
              Button btnF32 = new Button(controlGroup, SWT.PUSH | SWT.BORDER | SWT.DRAG);
              btnF32.setFont(AppContext.fontFactory.getFont(font));
              btnF32.setImage(AppContext.imageProvider.getImage("keyboard_icon"));
              btnF32.setCursor(new Cursor(this.display, SWT.CURSOR_HELP));
              btnF32.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
              btnF32.addSelectionListener(new BarTextPainter(this,idx,parentShell));
            } else {
              Button btnF37 = new Button(controlGroup, SWT.PUSH | SWT.BORDER | SWT.DRAG);
              btnF37.setFont(AppContext.fontFactory.getFont(font));
              btnF37.setImage(AppContext.imageProvider.getImage("Search"));
              btnF37.setCursor(new Cursor(this.display, SWT.CURSOR_HELP));
              btnF37.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
              btnF37.addSelectionListener(new SearchButtonListener2(this, fc, btnF37,idx,code));
            }

            // range end
            endTexts[i] = new Text (controlGroup,SWT.BORDER | SWT.SINGLE);
            endTexts[i].setLayoutData(new GridData(GridData.FILL,GridData.CENTER,true,false,1,1));
            endTexts[i].setFont(AppContext.fontFactory.getFont(12));
            endTexts[i].setEnabled(true);
            endTexts[i].setTextLimit(n);
            endTexts[i].setText(t2);

            // The end field's button mirrors the start one but uses the end-side listeners, which
            // write to endTexts.
            if (fc.length()==0) {
              Button btnF42 = new Button(controlGroup, SWT.PUSH | SWT.BORDER | SWT.DRAG);
              btnF42.setFont(AppContext.fontFactory.getFont(font));
              btnF42.setImage(AppContext.imageProvider.getImage("keyboard_icon"));
              btnF42.setCursor(new Cursor(this.display, SWT.CURSOR_HELP));
              btnF42.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
              btnF42.addSelectionListener(new ExtraButtonListener(this,idx,parentShell));
            } else {
              Button btnF47 = new Button(controlGroup, SWT.PUSH | SWT.BORDER | SWT.DRAG);
              btnF47.setFont(AppContext.fontFactory.getFont(font));
              btnF47.setImage(AppContext.imageProvider.getImage("Search"));
              btnF47.setCursor(new Cursor(this.display, SWT.CURSOR_HELP));
              btnF47.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
              btnF47.addSelectionListener(new SecondSearchButtonListener(this, fc, btnF47,idx,code));
            }

            // ------------------------------------------------------------------------------
            StartupCheckRunnable vf = new StartupCheckRunnable(this,allowedChars);
            startTexts[i].addVerifyListener(vf);
            endTexts[i].addVerifyListener(vf);
        }


        // group
        buttonGroup = new Group(shell, SWT.NONE);
        buttonGroup.setLayout(new GridLayout(2, false));
        buttonGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        buttonGroup.setBackground(new Color(this.display, new RGB(0, 116, 168)));

        // ------------------------------------------------------------------------------
        // ------------------------------------------------------------------------------
        // cancel button
        cancelButton = new Button(this.buttonGroup, SWT.PUSH);
        cancelButton.setFont(AppContext.fontFactory.getFont(11));
        cancelButton.setText("取消");
        cancelButton.setCursor(this.cursor);
        cancelButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        cancelButton.addSelectionListener(new CancelListener(this));

        // confirm button
        confirmButton = new Button(this.buttonGroup, SWT.PUSH);
        confirmButton.setFont(AppContext.fontFactory.getFont(11));
        confirmButton.setText("確認");
        confirmButton.setCursor(this.cursor);
        confirmButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        confirmButton.addSelectionListener(new ConfirmListener(this));


        // event loop
        shell.setActive();
        shell.open();
        // pack runs after open and resizes the shell to its contents' preferred size, replacing
        // the size computed above.
        shell.pack();
        // Dispatches events until a listener closes the shell, sleeping whenever the queue is
        // empty.
        while (!shell.isDisposed()) {
          if (!display.readAndDispatch()) display.sleep();
        }
      } catch (Exception e) {
        System.err.println(e);
      }
      // re-enable parent shell
      parentShell.setEnabled(true);
    }

    //-------------------------------------------------------------------------
    private static String getDefaultValue (String type) {
      // Picks the initial text for an empty range field from the current date and time helpers in
      // DataUtil. Any unlisted type, including capitalised Date and Time, yields an empty string.
      String value = "";
      // date
      if (type.equals("date")) {
        value = DataUtil.getDate();
      // cht date
      } else if (type.equals("date_tw")) {
        value = DataUtil.getRocDate();
      // time
      } else if (type.equals("time")) {
        value = DataUtil.getTime();
      // date & time
      } else if (type.equals("date_time")) {
        value = DataUtil.getDateTime();
      // 202006
      } else if (type.equals("month")) {
        // If getDate returns the 2020/07/15 form, removing the slashes and keeping six characters
        // gives 202007.
        value = DataUtil.getDate().replace("/", "").substring(0, 6);
      // cht month, 11007
      } else if (type.equals("month_tw")) {
        value = DataUtil.getCurrentRocYearMonth();

      // 1100715_1
      } else if (type.equals("shift")) {
        // A shift defaults to the number 1 alone, without a date part.
        value = "1";
      }
      return value;
    }
}
