/*
 * Shows a small always-on-top window for entering one shift code, written as a block of date
 * digits, an underscore and a shift number. The code is returned through the shared
 * Bootstrap.queryResults.code, which also supplies the starting value. The labelled constructor
 * builds every widget and wires the calendar, verify, key, Cancel and OK listeners to the
 * package-visible fields. It then runs the SWT event loop itself, so it returns only after one of
 * those listeners closes the shell. The no-argument constructor builds such an instance with a
 * fixed caption and then starts it.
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

public final class ShiftInputDialog extends Thread implements Runnable {
   private Display display;
   Shell shell;
   private Cursor cursor;
   Text dateInput;
   Button calendarButton;
   Button cancel;
   Button okButton;

   /**
    * Building the inner instance already blocks until its dialog closes; start() is called only
    * afterwards.
    */
   public ShiftInputDialog() {
      (new ShiftInputDialog("班別")).start();
   }

   public ShiftInputDialog(String lbl) {
      QueryState queryResults = Bootstrap.queryResults;
      String shift = queryResults.code;
      // An empty stored code is replaced by DataUtil.getRocDate() followed by "_1".
      if(shift.length() == 0) {
         shift = new StringBuilder(String.valueOf(DataUtil.getRocDate())).append("_1").toString();
      }

      try {
         this.display = Display.getDefault();
         this.shell = new Shell(SWT.ON_TOP | SWT.TITLE | SWT.BORDER);
         this.cursor = new Cursor(this.display, SWT.CURSOR_HAND);
         Monitor[] monitors = this.display.getMonitors();
         this.shell.setSize(500, 150);
         // centre on the first monitor
         int x = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2);
         int y = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - 150) / 2);
         this.shell.setBounds(x, y, 500, 150);
         this.shell.setBackground(new Color(this.display, new RGB(255, 128, 0)));
         this.shell.setText("班別 (民國年月日_班次)");
         Font font = new Font(this.display, "Arial", 14, SWT.BOLD);
         Label label;
         (label = new Label(this.shell, SWT.CENTER)).setText(lbl);
         label.setBounds(10, 20, 160, 30);
         label.setFont(font);
         label.setForeground(this.display.getSystemColor(SWT.COLOR_BLACK));
         label.setBackground(this.shell.getBackground());
         this.dateInput = new Text(this.shell, SWT.SINGLE | SWT.BORDER);
         this.dateInput.setBounds(180, 20, 140, 30);
         // Nine characters is the full length the confirm listener accepts with an underscore.
         this.dateInput.setTextLimit(9);
         this.dateInput.setFont(font);
         this.dateInput.setText(shift);
         this.calendarButton = new Button(this.shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
         this.calendarButton.setBounds(360, 20, 30, 30);
         this.calendarButton.setFont(Bootstrap.userSession.getFont(24));
         this.calendarButton.setImage(Bootstrap.displayState.imageByName("Calendar"));
         this.calendarButton.setCursor(this.cursor);
         this.calendarButton.addSelectionListener(new ShiftInputCalendarListener(this));
         ShiftInputKeyListener keyListener = new ShiftInputKeyListener(this);
         // The verify listener limits typed characters to digits and '_'; the key listener moves
         // focus on Enter.
         DigitsVerifyListener2 verifyListener = new DigitsVerifyListener2(this);
         this.dateInput.addVerifyListener(verifyListener);
         this.dateInput.addKeyListener(keyListener);
         this.cancel = new Button(this.shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
         this.cancel.setBounds(30, 70, 100, 30);
         this.cancel.setFont(Bootstrap.userSession.getFont(14));
         this.cancel.setText("取消");
         this.cancel.setImage(Bootstrap.displayState.imageByName("Hand_right"));
         this.cancel.setCursor(this.cursor);
         this.cancel.addSelectionListener(new ShiftInputCancelListener(this));
         this.okButton = new Button(this.shell, SWT.PUSH | SWT.BORDER | SWT.DRAG);
         this.okButton.setBounds(260, 70, 100, 30);
         this.okButton.setFont(Bootstrap.userSession.getFont(14));
         this.okButton.setText("確認");
         this.okButton.setImage(Bootstrap.displayState.imageByName("Hand_right"));
         this.okButton.setCursor(this.cursor);
         this.okButton.addSelectionListener(new ShiftInputConfirmListener(this));
         this.shell.setActive();
         this.shell.open();

         // The Cancel and OK listeners close the shell, which disposes it and ends this loop;
         // until then the calling thread stays here.
         while(!this.shell.isDisposed()) {
            if(!this.display.readAndDispatch()) {
               this.display.sleep();
            }
         }
      } catch (Exception e) {
         // Any failure while building the window closes it; the inner catch also swallows a second
         // failure, such as a shell that was never created.
         try {
            this.shell.close();
         } catch (Exception e1) {
         }
      }
   }
}
