/*
 * Collects a start and an end shift code in one always-on-top window and returns them through
 * Bootstrap.queryResults, with code for the start and name for the end. Those same values seed the
 * two fields. The private constructor builds two rows of label, text field and calendar button,
 * and each calendar button has its own listener tied to its field. One key listener and one verify
 * listener are shared by both fields. The constructor then runs the SWT event loop until Cancel or
 * OK closes the shell, and the public constructor builds the dialog this way before wrapping it in
 * a new thread.
 */
package app.report;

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

public final class ShiftRangeDialog extends Thread implements Runnable {
   private Display display;
   Shell shell;
   private Cursor cursor;
   Text startInput;
   Text endInput;
   Button startCalendarButton;
   Button okButton;
   Button endCalendarButton;
   Button cancel;

   /**
    * The dialog is shown and closed inside the inner constructor call, before the wrapping Thread
    * is created and started.
    */
   public ShiftRangeDialog() {
      (new Thread(new ShiftRangeDialog("", ""))).start();
   }

   private ShiftRangeDialog(String lbl1, String lbl2) {
      QueryState queryResults = Bootstrap.queryResults;
      String startShift = queryResults.code;
      queryResults = Bootstrap.queryResults;
      String endShift = queryResults.name;
      // Each empty value gets its own default of DataUtil.getRocDate() plus "_1", so a stored
      // start with an empty end replaces only the end.
      if(startShift.length() == 0) {
         startShift = new StringBuilder(String.valueOf(DataUtil.getRocDate())).append("_1").toString();
      }

      if(endShift.length() == 0) {
         endShift = new StringBuilder(String.valueOf(DataUtil.getRocDate())).append("_1").toString();
      }

      try {
         this.display = Display.getDefault();
         this.shell = new Shell(SWT.ON_TOP | SWT.TITLE | SWT.BORDER);
         this.cursor = new Cursor(this.display, SWT.CURSOR_HAND);
         Monitor[] monitors = this.display.getMonitors();
         this.shell.setSize(400, 230);
         // centre on the first monitor
         int x = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 400) / 2);
         int y = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 230) / 2);
         this.shell.setBounds(x, y, 400, 230);
         this.shell.setBackground(new Color(this.display, new RGB(255, 128, 0)));
         this.shell.setText("班別(民國年月日_班次)");
         Font font = new Font(this.display, "Arial", 14, SWT.BOLD);
         // An empty label argument falls back to the fixed caption, and the public constructor
         // passes empty strings for both labels.
         Label label;
         (label = new Label(this.shell, SWT.CENTER)).setText(lbl1.length() == 0?"起始班別":lbl1);
         label.setBounds(10, 20, 140, 30);
         label.setFont(font);
         label.setForeground(this.display.getSystemColor(SWT.COLOR_BLACK));
         label.setBackground(this.shell.getBackground());
         this.startInput = new Text(this.shell, SWT.SINGLE | SWT.BORDER);
         this.startInput.setBounds(170, 20, 140, 30);
         // Both fields are limited to 9 characters, the exact length the confirm listener
         // requires.
         this.startInput.setTextLimit(9);
         this.startInput.setFont(font);
         this.startInput.setText(startShift);
         this.startCalendarButton = new Button(this.shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
         this.startCalendarButton.setBounds(330, 20, 30, 30);
         this.startCalendarButton.setFont(Bootstrap.userSession.getFont(24));
         this.startCalendarButton.setImage(Bootstrap.displayState.imageByName("Calendar"));
         this.startCalendarButton.setCursor(this.cursor);
         // Each calendar listener writes the picked value back only to its own field.
         this.startCalendarButton.addSelectionListener(new ShiftRangeStartCalendarListener(this));
         (label = new Label(this.shell, SWT.CENTER)).setText(lbl2.length() == 0?"起始班別":lbl2);
         label.setBounds(10, 80, 140, 30);
         label.setFont(font);
         label.setForeground(this.display.getSystemColor(SWT.COLOR_BLACK));
         label.setBackground(this.shell.getBackground());
         this.endInput = new Text(this.shell, SWT.SINGLE | SWT.BORDER);
         this.endInput.setBounds(170, 80, 140, 30);
         this.endInput.setTextLimit(9);
         this.endInput.setFont(font);
         this.endInput.setText(endShift);
         this.endCalendarButton = new Button(this.shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
         this.endCalendarButton.setBounds(330, 80, 30, 30);
         this.endCalendarButton.setFont(Bootstrap.userSession.getFont(24));
         this.endCalendarButton.setImage(Bootstrap.displayState.imageByName("Calendar"));
         this.endCalendarButton.setCursor(this.cursor);
         this.endCalendarButton.addSelectionListener(new ShiftRangeEndCalendarListener(this));
         // The shared key listener tells the two fields apart by comparing the event's widget with
         // startInput and endInput.
         ShiftRangeKeyListener keyListener = new ShiftRangeKeyListener(this);
         ShiftRangeVerifyListener verifyListener = new ShiftRangeVerifyListener(this);
         this.startInput.addVerifyListener(verifyListener);
         this.endInput.addVerifyListener(verifyListener);
         this.startInput.addKeyListener(keyListener);
         this.endInput.addKeyListener(keyListener);
         this.cancel = new Button(this.shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
         this.cancel.setBounds(30, 150, 100, 30);
         this.cancel.setFont(Bootstrap.userSession.getFont(14));
         this.cancel.setText("取消");
         this.cancel.setImage(Bootstrap.displayState.imageByName("Hand_right"));
         this.cancel.setCursor(this.cursor);
         this.cancel.addSelectionListener(new ShiftRangeCancelListener(this));
         this.okButton = new Button(this.shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
         this.okButton.setBounds(260, 150, 100, 30);
         this.okButton.setFont(Bootstrap.userSession.getFont(14));
         this.okButton.setText("確認");
         this.okButton.setImage(Bootstrap.displayState.imageByName("Hand_right"));
         this.okButton.setCursor(this.cursor);
         this.okButton.addSelectionListener(new ShiftRangeConfirmListener(this));
         this.shell.setActive();
         this.shell.open();

         // OK and Cancel close the shell, which disposes it and ends this loop; the constructor
         // does not return before then.
         while(!this.shell.isDisposed()) {
            if(!this.display.readAndDispatch()) {
               this.display.sleep();
            }
         }
      } catch (Exception e) {
         // Any failure while building the window closes it, and the inner catch swallows a second
         // failure, such as a shell that was never created.
         try {
            this.shell.close();
         } catch (Exception e1) {
         }
      }
   }
}
