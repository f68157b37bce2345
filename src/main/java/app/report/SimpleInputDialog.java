/*
 * Builds and runs an SWT parameter-entry dialog with one row per vector entry: a label, a text box
 * holding a default value, and a lookup button. Everything happens in the constructor. It disables
 * the parent shell, lays out the rows, wires SimpleKeyListener, SimpleVerifyListener and
 * SimpleLookupListener to each row, then runs the SWT event loop until the shell is disposed and
 * re-enables the parent. The confirm button passes the dialog and vector to SubmitListener; cancel
 * clears Bootstrap.queryResults.resultReady.
 */
package app.report;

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

/**
 * 參數欄位輸入對話窗
 */

public final class SimpleInputDialog extends Thread implements Runnable {
    
    private Display display;
    /**
     * Package-visible so the listeners can close it and open lookup windows over it.
     */
    Shell shell;
    private Cursor cursor;
    private Group fieldGroup;
    private Group buttonGroup;
    /**
     * Indexed like the vector; the key and lookup listeners address rows by this index.
     */
    Text[] textFields;
    /**
     * Package-visible as focus targets: Esc focuses cancel, and moving past either end of the rows
     * focuses confirm.
     */
    Button cancelButton;
    Button confirmButton;
    
    /**
     * 開啟參數欄位輸入視窗，vector 內每個 {@code String[]} 使用的欄位如下：<p>
     * 
     * {@code 第 0 欄位，條件識別名稱，決定預設值及輔助查詢方式，空字串時不顯示查詢按鈕} <br>
     * {@code 第 2 欄位，顯示標籤，顯示於對話視窗} <br>
     * {@code 第 4 欄位，最大輸入字元長度值} <br>
     * {@code 第 6 欄位，輸入格式，目前可用值如下：} <br>
     *       {@code u，輸入字元轉為大寫} <br>
     *       {@code l，輸入字元轉為小寫} <br>
     *       {@code i，僅能輸入數字} <br>
     *       {@code I，僅能輸入數字及負號} <br>
     *       {@code d，僅能輸入數字及小數點} <br>
     *       {@code D，僅能輸入數字、負號及小數點} <br>
     *       {@code s，限定輸入欄位資料為數字及底線} <br>
     *       {@code t，限定輸入欄位資料為數字及冒號} <br>
     *       {@code 其他值，欄位無限制} <br>
     * {@code 第 8 欄位，預設值，空字串時依第 0 欄位帶入預設值(date, date_tw, year, time, date_time, month, month_tw, shift)} <br>
     * 
     * @param parent 參與對話的父對話窗
     * @param formName 傳給輔助查詢視窗的名稱
     * @param vector 參數輸入對話窗欄位配置資訊
     */
    public SimpleInputDialog(Shell parent, String formName, Vector vector) {
        new SwtImageBuffer();
        
        // An empty vector returns before the parent is disabled, so nothing needs restoring.
        if (vector.size() == 0)
            return;
        
        parent.setEnabled(false);
        
        try {
            display = Display.getDefault();
            shell = new Shell(parent, SWT.CLOSE);
            
            int fontHeight = 0;
            
            cursor = new Cursor(display, SWT.CURSOR_HAND);
            
            Monitor[] monitors;
            monitors = display.getMonitors();
            
            // Height is 290 plus 28 per field, so 5 fields give 430; this shell is not packed
            // afterwards, so that size stays.
            fontHeight = 290 + vector.size() * 28;
            
            GridLayout gr;
            
            gr = new GridLayout(1, false);
            shell.setLayout(gr);
            shell.setSize(500, fontHeight);
            
            // Centers the 500-pixel width on the first monitor; on a monitor narrower than 500 the
            // left edge sits at the monitor's x.
            int displayX = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2);
            int displayY = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - fontHeight) / 2);
            
            // A top position below 10 is raised to 10.
            shell.setBounds(displayX, displayY < 10 ? 10 : displayY, 500, fontHeight);
            shell.setBackground(new Color(display, new RGB(255, 128, 64)));
            shell.setText("條件輸入視窗");
            
            Composite mainPnl;
            
            mainPnl = new Composite(shell, SWT.NONE);
            mainPnl.setLayoutData(new GridData(GridData.FILL_BOTH));
            mainPnl.setLayout(new GridLayout(1, true));
            
            GridLayout flayout;
            
            flayout = new GridLayout();
            flayout.numColumns = 1;
            
            // Replaces the layout set two steps above, leaving one column.
            mainPnl.setLayout(flayout);
            
            fieldGroup = new Group(mainPnl, SWT.NONE);
            // Three columns per row: label, text box, lookup button.
            fieldGroup.setLayout(new GridLayout(3, false));
            fieldGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            fieldGroup.setText("");
            fieldGroup.setBackground(new Color(display, new RGB(0, 255, 128)));
            
            String[] field;
            Label headLabel;
            Button lkBtn;
            
            String condition, labelName, value, category, inputType;
            int fieldLength = 0;
            
            textFields = new Text[vector.size()];
            
            for(int i = 0; i < vector.size(); i++) {
                
                final int j = i;
                
                // Only indexes 0, 2, 4, 6 and 8 are read, so each String[] needs at least nine
                // entries; a shorter array or a non-numeric length ends the dialog through the
                // catch below.
                field = (String[]) vector.get(i);
                
                condition = field[0];
                labelName = field[2];
                fieldLength = Integer.valueOf(field[4]);
                inputType = field[6];
                category = field[8];
                
                headLabel = new Label(fieldGroup, SWT.RIGHT);
                headLabel.setText(labelName);
                headLabel.setFont(Bootstrap.userSession.getFont(12));
                headLabel.setForeground(new Color(display, new RGB(0, 0, 255)));
                headLabel.setBackground(fieldGroup.getBackground());
                headLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
                
                // A non-empty field[8] is used as given; only when it is empty does the condition
                // name choose a default, and an unknown name leaves the box empty.
                if (category.length() == 0) {
                    if (condition.equals("date"))
                        value = DataUtil.getDate();
                    else if (condition.equals("date_tw")) // 民國日期(yymmdd)
                        value = DataUtil.getRocDate(); 
                    else if (condition.equals("year")) // 年度
                        value = DataUtil.getCurrentYear();
                    else if (condition.equals("time")) // 時間
                    	value = DataUtil.getTime();
                    else if (condition.equals("date_time")) // 輸入日期時間
                    	value = DataUtil.getDateTime();
                    else if (condition.equals("month")) { // 輸入月份
                        // Removes the slashes from DataUtil.getDate() and keeps six characters,
                        // throwing if fewer remain.
                        value = DataUtil.getDate().replace("/", "").substring(0, 6);
                    } else if (condition.equals("month_tw")) {
                        value = DataUtil.getCurrentRocYearMonth();
                    } else if (condition.equals("shift")) {
                        // Here shift defaults to the plain value "1".
                        value = "1";
                    } else
                        value = "";
                } else
                    value = category;
                
                textFields[i] = new Text(fieldGroup, SWT.SINGLE | SWT.BORDER);
                // Typing is capped at the parsed field[4] characters.
                textFields[i].setTextLimit(fieldLength);
                textFields[i].setFont(Bootstrap.userSession.getFont(12));
                textFields[i].setText(value);
                textFields[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
                
                lkBtn = new Button(fieldGroup, SWT.PUSH | SWT.BORDER | SWT.DRAG);
                lkBtn.setFont(Bootstrap.userSession.getFont(10));
                lkBtn.setImage(Bootstrap.displayState.imageByName("Calendar"));
                lkBtn.setCursor(new Cursor(display, SWT.CURSOR_HELP));
                lkBtn.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, true, 1, 1));
                // The condition name picks the lookup kind, and the form name becomes the lookup
                // window title.
                lkBtn.addSelectionListener(new SimpleLookupListener(this, condition, lkBtn, j, formName));
                
                SimpleKeyListener keyListener;
                SimpleVerifyListener verifyListener;
                
                // Hidden rather than removed, so GridLayout still reserves the third cell and rows
                // stay aligned.
                if(condition.length() == 0)
                	lkBtn.setVisible(false);
                
                keyListener = new SimpleKeyListener(this, i, vector);
                // Typed characters are filtered by the mode in field[6].
                verifyListener = new SimpleVerifyListener(this, inputType);
                
                textFields[i].addVerifyListener(verifyListener);
                textFields[i].addKeyListener(keyListener);
            }
            
            buttonGroup = new Group(shell, SWT.NONE);
            
            buttonGroup.setLayout(new GridLayout(2, false));
            buttonGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
            buttonGroup.setBackground(new Color(display, new RGB(0, 116, 168)));
            
            cancelButton = new Button(buttonGroup, SWT.PUSH);
            cancelButton.setFont(Bootstrap.userSession.getFont(11));
            cancelButton.setText("取消");
            cancelButton.setCursor(cursor);
            cancelButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            cancelButton.addSelectionListener(new SimpleCancelListener(this));
            
            confirmButton = new Button(buttonGroup, SWT.PUSH);
            confirmButton.setFont(Bootstrap.userSession.getFont(11));
            confirmButton.setText("確認");
            confirmButton.setCursor(cursor);
            confirmButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            confirmButton.addSelectionListener(new SubmitListener(this, vector));
            
            shell.setActive();
            shell.open();
            
            // The constructor blocks here until the shell is disposed.
            while (!shell.isDisposed()) {
                if (!display.readAndDispatch())
                    display.sleep();
            }
            
        } catch (Exception e) {
            // Prints the class name, the method name (<init> for a constructor) and the exception
            // to stderr.
            System.err.println(
                    DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
            // Errors from closing, such as a shell that was never created, are swallowed.
            try {
                shell.close();
            } catch(Exception ex) {}
        }
        
        // Runs after both a normal close and a failure.
        parent.setEnabled(true);
        
    }
}
