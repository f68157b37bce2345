/*
 * Builds and runs an SWT dialog where the user types one value per configured field, each row
 * being a label, a text box and a lookup button. The constructor does all the work: it disables
 * the parent shell, lays out the rows from the vector, and wires ConditionKeyListener,
 * ConditionVerifyListener and ConditionLookupListener to each row. It then runs the SWT event loop
 * until the shell is disposed, and re-enables the parent. Results travel through the shared
 * Bootstrap.queryResults, which the confirm and cancel listeners fill and which also seeds the
 * fields when an earlier run left one label per field.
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
 * 條件值輸入對話窗
 */
public final class ConditionInputDialog extends Thread implements Runnable {
    
    private Display display;
    /**
     * Package-visible so the listeners can close or disable it and open lookup windows over it.
     */
    Shell shell;
    private Cursor cursor;
    /**
     * Shared off-screen buffer that GradientBackgroundPainter2 draws into on every paint of the
     * field group.
     */
    SwtImageBuffer painter = new SwtImageBuffer();
    private Group fieldGroup;
    private Group buttonGroup;
    /**
     * One entry per vector element, in the same order; the key, lookup and confirm listeners read
     * and write rows by this index.
     */
    Text[] textFields;
    private Button cancelButton;
    /**
     * Package-visible as the focus target ConditionKeyListener uses at either end of the field
     * list.
     */
    Button confirmButton;
    
    /**
     * 以內嵌執行緒開啟輸入對話窗，參數宣告比照 {@code ConditionInputDialog(Shell parent, String formName, Vector vector, String condition)}
     * 
     * @param parent 參與對話的父對話窗
     * @param formName 傳給輔助查詢視窗的名稱
     * @param vector 輸入對話窗欄位配置資訊
     */
    public ConditionInputDialog(Shell parent, String formName, Vector vector) {
        // Delegates to the four-argument constructor with an empty title, so the default window
        // title is shown.
        new Thread(new ConditionInputDialog(parent, formName, vector, "")).start();
    }

    /**
     * 開啟條件值輸入視窗，參數欄位值如下：<p>
     * 
     * vector 包含若干代表輸入欄位配置資訊之 {@code String[]}，{@code String[]} 各欄位之意義為{@code {label, length, mode, preset, value}}<br><p>
     * 
     * label：欄位名稱，顯示於輸入對話窗供使用者辨識<br>
     * length：欄位長度<br>
     * mode：欄位輸入限制，目前可用值如下：<br><p>
     *   	u 或 upper，輸入字元轉為大寫<br>
     * 		l 或 lower，輸入字元轉為小寫<br>
     * 		i，僅能輸入數字<br>
     * 		I，僅能輸入數字及負號<br>
     * 		d，僅能輸入數字及小數點<br>
     * 		D，僅能輸入數字、負號及小數點<br>
     * 		其他非空字串，僅能輸入其中所列字元<br>
     * 		空字串，欄位無限制<br><p>
     * preset：預設值種類及輔助查詢條件，空字串時不顯示查詢按鈕<br>
     * value：選用，非空字串時作為欄位初始值<br><p>
     *         
     * @param parent 參與對話的父對話窗
     * @param formName 傳給輔助查詢視窗的名稱
     * @param vector 輸入對話窗欄位配置資訊
     * @param condition 視窗標題文字，空字串時使用預設標題
     */
    public ConditionInputDialog(Shell parent, String formName, Vector vector, String condition) {
        
        // An empty vector returns before the parent is disabled, so there is nothing to restore.
        if (vector.size() == 0)
            return;
        
        // The parent stays disabled while the dialog is open and is re-enabled at the end, whether
        // the loop ends normally or through the catch.
        parent.setEnabled(false);
        
        String[] field;
        
        try {
            display = Display.getDefault();
            shell = new Shell(parent, SWT.CLOSE);
            
            int fontHeight = 0;
            
            cursor = new Cursor(display, SWT.CURSOR_HAND);
            
            Monitor[] monitors;
            monitors = display.getMonitors();
            
            // Height grows by 28 per field from a base of 290; three fields give 290 + 84 = 374.
            fontHeight = 290 + vector.size() * 28;
            
            GridLayout gr;
            
            gr = new GridLayout(1, false);
            shell.setLayout(gr);
            shell.setSize(500, fontHeight);
            
            // Centers the fixed 500-pixel width on the first monitor, never left of its edge; a
            // monitor at x 0 and 1920 wide gives (1920 - 500) / 2 = 710.
            int displayX = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - 500) / 2);
            int displayY = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - fontHeight) / 2);
            
            // A computed top below 10, such as 0 for a dialog taller than a monitor at y 0, is
            // raised to 10.
            shell.setBounds(displayX, displayY < 10 ? 10 : displayY, 500, fontHeight);
            shell.setBackground(new Color(display, new RGB(255, 128, 64)));
            shell.setText(condition.length() > 0? condition : "條件輸入視窗");
            
            Composite mainPnl;
            
            mainPnl = new Composite(shell, SWT.NONE);
            mainPnl.setLayoutData(new GridData(GridData.FILL_BOTH));
            mainPnl.setLayout(new GridLayout(1, true));
            
            GridLayout flayout;
            
            flayout = new GridLayout();
            flayout.numColumns = 1;
            
            // Replaces the layout set on mainPnl just above, leaving a single column.
            mainPnl.setLayout(flayout);
            
            fieldGroup = new Group(mainPnl, SWT.NONE);
            // Three columns per row (label, text box, lookup button), so each loop pass must add
            // exactly three controls to keep rows aligned.
            fieldGroup.setLayout(new GridLayout(3, false));
            fieldGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            fieldGroup.setText("");
            fieldGroup.setBackground(new Color(display, new RGB(255, 255, 208)));
            // Repaints the group with a cyan-to-white gradient through the shared painter buffer.
            fieldGroup.addPaintListener(new GradientBackgroundPainter2(this));
            
            Label headLabel;
            Button lkBtn;
            
            String prompt, preset;
            String category;
            int fieldLength;
            
            textFields = new Text[vector.size()];
            
            for(int i = 0; i < vector.size(); i++) {
                
                // Copy of the row index handed to the lookup listener so it knows which text box
                // to fill.
                final int j = i;
                
                // Each element must be a String[] of at least four entries, with an optional
                // fifth; a shorter array or a non-numeric length throws and ends the dialog
                // through the catch below.
                field = (String[]) vector.get(i);
                
                prompt = field[0];
                fieldLength = Integer.valueOf(field[1]);
                category = field[2];
                preset = field[3];
                
                headLabel = new Label(fieldGroup, SWT.RIGHT);
                headLabel.setText(prompt);
                headLabel.setFont(Bootstrap.userSession.getFont(12));
                headLabel.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
                headLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
                
                textFields[i] = new Text(fieldGroup, SWT.SINGLE | SWT.BORDER);
                // Caps typed length at the parsed field[1]; "8" allows eight characters.
                textFields[i].setTextLimit(fieldLength);
                textFields[i].setFont(Bootstrap.userSession.getFont(12));
                
                String value = "";
                
                // When the shared labels hold exactly one entry per field, as a confirm with the
                // same field count leaves them, they are reused in order; otherwise the preset
                // picks a default, and an unknown preset leaves the box empty.
                if(Bootstrap.queryResults.labels.size() == vector.size())
                    value = (String) Bootstrap.queryResults.labels.get(i);
                else {
                    // 設定預設帶入值
                    if (preset.equals("date")) {                            // 輸入日期
                        value= DataUtil.getDate();  
                    } else if (preset.equals("date_tw")) {     				// 民國日期(yymmdd)
                        value= DataUtil.getRocDate(); 
                    } else if (preset.equals("year")) {                     // 年度
                        value= DataUtil.getCurrentYear(); 
                    } else if (preset.equals("time")) {                     // 時間
                    	value= DataUtil.getTime(); 
                    } else if (preset.equals("date_time")) {                // 輸入日期時間
                    	value= DataUtil.getDateTime(); 
                    } else if (preset.equals("month")) {                    // 輸入月份
                        // Strips the slashes from DataUtil.getDate() and keeps the first six
                        // characters; this throws if fewer than six remain.
                        value = DataUtil.getDate().replace("/", "").substring(0, 6);	
                    } else if (preset.equals("month_tw")) {                 // 輸入民國月份
                        value = DataUtil.getCurrentRocYearMonth(); 
                    } else if (preset.equals("shift")) {                    // 攤機班別
                    	value = DataUtil.getRocDate() + "_1"; 
                    } else if (preset.equals("prd_dot")) {
                    	value = "00";
                    }
                }
                
                textFields[i].setText(value);
                
                // A non-empty fifth entry wins over both reused labels and preset defaults.
                if (field.length == 5 && field[4].length() > 0)
                    textFields[i].setText(field[4]);
                
                textFields[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
                
                lkBtn = new Button(fieldGroup, SWT.PUSH | SWT.BORDER | SWT.DRAG);
                lkBtn.setFont(Bootstrap.userSession.getFont(10));
                lkBtn.setImage(Bootstrap.displayState.imageByName("Calendar"));
                lkBtn.setCursor(new Cursor(display, SWT.CURSOR_HELP));
                lkBtn.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
                // The listener gets the preset as its lookup condition and the form name as the
                // lookup window title.
                lkBtn.addSelectionListener(new ConditionLookupListener(this, preset, lkBtn, j, formName));
                
                // Hidden rather than left out, because GridLayout still reserves the cell and the
                // three-column rows stay aligned.
                if(preset.length() == 0)
                    lkBtn.setVisible(false);
                
                // Key handling moves focus between rows; the verify listener filters typed
                // characters by the mode in field[2].
                textFields[i].addKeyListener(new ConditionKeyListener(this, i, vector));
                textFields[i].addVerifyListener(new ConditionVerifyListener(this, category));
            }
            
            // The button bar is a child of the shell, placed under mainPnl, not inside the field
            // area.
            buttonGroup = new Group(shell, SWT.NONE);
            
            buttonGroup.setLayout(new GridLayout(2, false));
            buttonGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
            buttonGroup.setBackground(new Color(display, new RGB(0, 116, 168)));
            
            cancelButton = new Button(buttonGroup, SWT.PUSH);
            cancelButton.setFont(Bootstrap.userSession.getFont(11));
            cancelButton.setText("取消");
            cancelButton.setCursor(cursor);
            cancelButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            // Cancel and confirm both close the shell, which ends the event loop below; closing
            // from the title bar also ends it but leaves the shared flag as it was.
            cancelButton.addSelectionListener(new ConditionCancelListener(this));
            
            confirmButton = new Button(buttonGroup, SWT.PUSH);
            confirmButton.setFont(Bootstrap.userSession.getFont(11));
            confirmButton.setText("確認");
            confirmButton.setCursor(cursor);
            confirmButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            confirmButton.addSelectionListener(new ConditionConfirmListener(this));
            
            shell.setActive();
            shell.open();
            
            // Packing after open sets the shell to its preferred size, replacing the computed
            // height while the position stays.
            fieldGroup.pack();
            shell.pack();
            
            // The constructor does not return until the shell is disposed, so the caller waits
            // here.
            while (!shell.isDisposed()) {
                if (!display.readAndDispatch())
                    display.sleep();
            }
            
        } catch (Exception e) {
            // Prints the class name, this method's name (getStackTrace()[1] is the current frame,
            // named <init> for a constructor) and the exception to stderr.
            System.err.println(
                    DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
            // Errors from closing, for example when the shell was never created, are swallowed.
            try {
                shell.close();
            } catch(Exception ex) {}
        }
        
        // Runs after both a normal close and a failure, undoing the earlier disable.
        parent.setEnabled(true);
    }
}
