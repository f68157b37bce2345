/*
 * Shows a blocking window where the user types a header name of up to 32 characters, and hands the
 * result back through InvoiceEditorWindow.setInvoiceMonth. The constructor builds the widgets,
 * wires HeaderKeyListener and the two button handlers, then runs its own event loop until the
 * shell is disposed, so it returns only after the window closes. The stored value is reset to an
 * empty string first, so cancel or the title-bar close leave it empty, while confirm stores the
 * typed text. The parent shell stays disabled the whole time.
 */
package app.report;

import app.graphics.SwtImageBuffer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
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

public final class InvoiceHeaderDialog extends Thread implements Runnable {
  private Display display;
  
  /**
   * The shell, name field and buttons are package-visible because HeaderCancelHandler,
   * HeaderConfirmHandler and HeaderKeyListener reach into them directly.
   */
  Shell shell;
  
  private Group inputGroup;
  
  private Group buttonGroup;
  
  Text nameText;
  
  Button cancelButton;
  
  Button confirmButton;
  
  public InvoiceHeaderDialog(Shell parentShell) {
    new SwtImageBuffer();
    InvoiceEditorWindow.setInvoiceMonth("");
    // Disabling the parent makes this window act as modal; the setEnabled(true) at the end runs
    // whether or not building the window failed.
    parentShell.setEnabled(false);
    try {
      this.display = Display.getDefault();
      this.shell = new Shell(parentShell, SWT.ON_TOP | SWT.CLOSE | SWT.BORDER);
      final Monitor[] monitors = this.display.getMonitors();
      this.shell.setSize(500, 350);
      GridLayout layout = new GridLayout(1, false);
      this.shell.setLayout(layout);
      this.shell.setSize(500, 350);
      // Centers on the first monitor only: a 1920x1080 monitor at origin gives x = (1920 - 500) /
      // 2 = 710 and y = (1080 - 350) / 2 = 365; Math.max keeps an offset at zero when the monitor
      // is smaller than the window.
      int xPos = (monitors[0].getBounds()).x + Math.max(0, ((monitors[0]
          .getBounds()).width - 500) / 2);
      int yPos = (monitors[0].getBounds()).y + Math.max(0, ((monitors[0]
          .getBounds()).height - 350) / 2);
      this.shell.setBounds(xPos, yPos, 500, 350);
      this.shell.setBackground(new Color(this.display, new RGB(255, 128, 64)));
      this.shell.setText("發票明細印抬頭");
      Composite hostComposite = new Composite(this.shell, SWT.NONE);
      hostComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
      hostComposite.setLayout(new GridLayout(1, true));
      GridLayout columnLayout = new GridLayout();
      columnLayout.numColumns = 1;
      hostComposite.setLayout(columnLayout);
      // Three columns: the label takes one and the name field spans the other two.
      this.inputGroup = new Group(hostComposite, SWT.NONE);
      this.inputGroup.setLayout(new GridLayout(3, false));
      this.inputGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      this.inputGroup.setText("");
      this.inputGroup.setBackground(new Color(this.display, new RGB(0, 255, 
              128)));
      Label lblPatNo = new Label(this.inputGroup, SWT.RIGHT);
      lblPatNo.setText("抬頭名稱");
      lblPatNo.setFont(Bootstrap.userSession.getFont(12));
      lblPatNo.setForeground(new Color(this.display, new RGB(0, 0, 255)));
      lblPatNo.setBackground(this.inputGroup.getBackground());
      lblPatNo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
      this.nameText = new Text(this.inputGroup, SWT.SINGLE | SWT.BORDER);
      this.nameText.setTextLimit(32);
      this.nameText.setFont(Bootstrap.userSession.getFont(12));
      this.nameText.setText("");
      this.nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 2, 1));
      HeaderKeyListener keyListener = new HeaderKeyListener(this);
      this.nameText.addKeyListener(keyListener);
      // The button row is a child of the shell, not of hostComposite, so it sits below the input
      // area and takes no extra height.
      this.buttonGroup = new Group(this.shell, SWT.NONE);
      this.buttonGroup.setLayout(new GridLayout(2, false));
      this.buttonGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
      this.buttonGroup.setBackground(new Color(this.display, new RGB(0, 116, 
              168)));
      this.cancelButton = new Button(this.buttonGroup, SWT.PUSH);
      this.cancelButton.setFont(Bootstrap.userSession.getFont(11));
      this.cancelButton.setText("取消");
      this.cancelButton.setCursor(null);
      this.cancelButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      this.cancelButton.addSelectionListener(new HeaderCancelHandler(this));
      this.confirmButton = new Button(this.buttonGroup, SWT.PUSH);
      this.confirmButton.setFont(Bootstrap.userSession.getFont(11));
      this.confirmButton.setText("確認");
      this.confirmButton.setCursor(null);
      this.confirmButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      this.confirmButton.addSelectionListener(new HeaderConfirmHandler(this));
      this.shell.setActive();
      this.shell.open();
      // The constructor blocks here, dispatching events, until a handler or the title bar closes
      // the shell.
      while (!this.shell.isDisposed()) {
        if (!this.display.readAndDispatch())
          this.display.sleep(); 
      } 
    } catch (Exception e) {
      // On failure the shell is closed if it exists; the inner catch absorbs the error raised when
      // the shell was never created.
      try {
        this.shell.close();
      } catch (Exception exception) {}
    } 
    parentShell.setEnabled(true);
  }
}
