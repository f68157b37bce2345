/*
 * Shows a modal search settings window built from a vector of field descriptions, with one line
 * per row: checkbox, name label, operator combo, value text and picker button. The constructor
 * does all the work. It disables the parent shell, builds the widgets, opens the shell and runs
 * the event loop until the shell is disposed, then re-enables the parent. The OK and cancel
 * listeners report through Bootstrap.queryResults and close the shell, and the picker button's
 * listener writes a picked value back into the matching text field.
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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.graphics.SwtImageBuffer;

public final class SearchDialog extends Thread implements Runnable {

    private Display display;
    Shell shell;
    private Cursor cursor;
    SwtImageBuffer painter=new SwtImageBuffer();
    private Group group;
    private Group buttonGroup;
    Button[] checkBoxes;
    Combo[] combos;
    Text[] texts;
    private Button cancelButton;
    private Button okButton;
    Vector rows=new Vector();

    public SearchDialog(Shell parentShell, final String source, Vector rows){
        this.rows=rows;
        // With no rows nothing is built and the parent stays enabled; shell and the widget arrays
        // remain null.
        if(rows.size()==0)
            return;
        // The parent stays disabled for the life of the window, which makes the dialog modal; it
        // is re-enabled after the loop or after any exception.
        parentShell.setEnabled(false);
        try{
            display=Display.getDefault();
            shell=new Shell(parentShell,SWT.CLOSE);
            cursor=new Cursor(display,SWT.CURSOR_HAND);
            Monitor[] monitors=display.getMonitors();
            // Height grows 28 pixels per row over a 290-pixel base: three rows give 374.
            int height=290+rows.size()*28;
            shell.setLayout(new GridLayout(1,false));
            shell.setSize(700,height);
            // Centred horizontally on the first monitor; a monitor narrower than 700 pixels puts
            // the window at that monitor's left edge.
            int defLeft=monitors[0].getBounds().x+Math.max(0,(monitors[0].getBounds().width-700)/2);
            // Vertical centring is shifted up by half the height and clamped to at least 10: a
            // 1080-pixel monitor at y 0 and a 374-pixel window give 353 minus 187, so the top is
            // 166.
            int defTop=monitors[0].getBounds().y+Math.max(0,(monitors[0].getBounds().height-height)/2)-height/2;
            if(defTop < 10)
                defTop=10;
            shell.setBounds(defLeft,defTop,700,height);
            shell.setBackground(new Color(display,new RGB(255,128,64)));
            shell.setText("搜尋設定視窗");
            Composite composite=new Composite(shell,SWT.NONE);
            composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL|GridData.FILL_BOTH));
            composite.setLayout(new GridLayout(1,false));
            GridLayout gridLayout=new GridLayout();
            gridLayout.numColumns=1;
            composite.setLayout(gridLayout);
            group=new Group(composite,SWT.NONE);
            // Five grid columns match the five widgets created per row, so every row lines up.
            group.setLayout(new GridLayout(5,false));
            group.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
            group.setText("");
            group.setBackground(new Color(display,new RGB(255,255,208)));
            group.addPaintListener(new YellowGradientPainter(this));
            checkBoxes=new Button[rows.size()];
            combos=new Combo[rows.size()];
            texts=new Text[rows.size()];
            for(int i=0;i<rows.size();i++){
                final int index=i;
                String[] row=(String[])rows.get(i);
                // 將欄位屬性轉到各變數身上
                final String columnName=row[2];
                // Row slots used here: 0 type, 2 display name, 4 maximum input length, 6 input
                // mask, 7 enabled flag, 8 operator, 9 initial value; a non-numeric slot 4 throws
                // and ends construction in the catch below.
                final String type=row[0];
                final int length=Integer.valueOf(row[4]).intValue();
                final String mask=row[6];
                // Ticked when slot 7 is "y" in any case, so "Y" and "y" both enable the row.
                final boolean enabled=row[7].toLowerCase().equals("y");
                final String operator=row[8];
                String value=row[9];
                // An empty value is filled with the current date, time, month or shift in the form
                // the field type expects; the shift default of getRocDate() plus "_1" fits the "s"
                // mask.
                if(value.length()==0){
                    if(type.equals("date"))
                        value=DataUtil.getDate();
                    else if(type.equals("date_tw"))
                        value=DataUtil.getRocDate();
                    else if(type.equals("time"))
                        value=DataUtil.getTime();
                    else if(type.equals("date_time"))
                        value=DataUtil.getDateTime();
                    else if(type.equals("month"))
                        value=DataUtil.getDate().replace("/","").substring(0,6);
                    else if(type.equals("month_tw"))
                        value=DataUtil.getCurrentRocYearMonth();
                    else if(type.equals("shift"))
                        value=DataUtil.getRocDate()+"_"+"1";
                    else
                        value="";
                }
                checkBoxes[i]=new Button(group,SWT.CHECK);
                checkBoxes[i].setLayoutData(new GridData(SWT.LEFT,SWT.CENTER,true,false,1,1));
                checkBoxes[i].setForeground(display.getSystemColor(SWT.COLOR_BLACK));
                checkBoxes[i].setSelection(enabled);
                checkBoxes[i].setCursor(cursor);
                Label label=new Label(group,SWT.RIGHT);
                label.setText(columnName);
                label.setFont(Bootstrap.userSession.getFont(12));
                label.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
                label.setLayoutData(new GridData(SWT.LEFT,SWT.CENTER,true,false,1,1));
                combos[i]=new Combo(group,SWT.READ_ONLY);
                combos[i].setText(operator);
                combos[i].setTextLimit(1);
                combos[i].setFont(Bootstrap.userSession.getFont(12));
                String[] source_items={
                        "=","%","<","≦",">","≧","≠"};
                combos[i].setItems(source_items);
                combos[i].setBackground(display.getSystemColor(SWT.COLOR_YELLOW));
                combos[i].setForeground(display.getSystemColor(SWT.COLOR_DARK_MAGENTA));
                // Selects the list entry equal to the stored operator; if none matches, no entry
                // is selected.
                for(int j=0;j<combos[i].getItemCount();j++){
                    String item=combos[i].getItem(j);
                    if(item.equals(operator)){
                        combos[i].select(j);
                        break;
                    }
                }
                texts[i]=new Text(group,SWT.BORDER|SWT.SINGLE);
                texts[i].setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false,1,1));
                texts[i].setFont(Bootstrap.userSession.getFont(12));
                texts[i].setEnabled(true);
                texts[i].setTextLimit(length);
                texts[i].setText(value);
                Button dateButton=new Button(group,SWT.BORDER|SWT.PUSH|SWT.DRAG);
                dateButton.setFont(Bootstrap.userSession.getFont(10));
                dateButton.setImage(Bootstrap.displayState.imageByName("Calendar"));
                dateButton.setCursor(new Cursor(display,SWT.CURSOR_HELP));
                dateButton.setLayoutData(new GridData(SWT.CENTER,SWT.CENTER,true,false,1,1));
                // The listener gets the row index, so a picked value goes back into texts[index]
                // of this same row.
                dateButton.addSelectionListener(new ValueSelectListener(this,type,dateButton,index,source));
                // Rows with an empty type keep their grid cell but hide the picker button.
                if(type.length()==0)
                    dateButton.setVisible(false);
                DialogInputMaskVerifier verifier=new DialogInputMaskVerifier(this,mask);
                texts[i].addVerifyListener(verifier);
            }
            buttonGroup=new Group(shell,SWT.NONE);
            buttonGroup.setLayout(new GridLayout(2,false));
            buttonGroup.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false,1,1));
            buttonGroup.setBackground(new Color(display,new RGB(0,116,168)));
            cancelButton=new Button(buttonGroup,SWT.PUSH);
            cancelButton.setFont(Bootstrap.userSession.getFont(11));
            cancelButton.setText("取消");
            cancelButton.setCursor(cursor);
            cancelButton.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false));
            cancelButton.addSelectionListener(new CancelButtonListener(this));
            okButton=new Button(buttonGroup,SWT.PUSH);
            okButton.setFont(Bootstrap.userSession.getFont(11));
            okButton.setText("確認");
            okButton.setCursor(cursor);
            okButton.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false));
            okButton.addSelectionListener(new OkButtonListener(this));
            shell.setActive();
            shell.open();
            // The event loop runs here, so the constructor returns only after OK, cancel or the
            // window's close button disposes the shell.
            while(!shell.isDisposed()){
                if(!display.readAndDispatch())
                    display.sleep();
            }
        }catch(Exception ex){
            // Any failure while building is printed, and the parent is still re-enabled below.
            System.err.println(ex);
        }
        parentShell.setEnabled(true);
    }
}
