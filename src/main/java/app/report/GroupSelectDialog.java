/*
 * Builds a window that lists one menu group's submenu items as push buttons, then blocks in its
 * own event loop until that window is disposed; all of this happens in the constructor on the
 * calling thread. It first clears the order store's code and grade slot for itemIdx. Each button
 * gets an ItemPickListener that fills that slot and closes the window, so once the constructor
 * returns the slot holds either the clicked item or empty strings. Each button's icon comes from
 * keyword rules followed by fixed group-and-position overrides. Its enabled and visible state
 * comes from a chain of station, grade, station-list and database-connection rules, where later
 * rules override earlier ones.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

public final class GroupSelectDialog extends Thread
        implements Runnable
{
    /**
     * Submenu names indexed [group][item]. It is package-visible so ItemPickListener can read the
     * chosen name. The first character of each name is dropped from the button label.
     */
    String[][] menuItems;

    /**
     * Each element is a String[] whose [0] is a menu code (group letter plus suffix) and whose [1]
     * is a grade; an empty grade means the item is unrestricted.
     */
    private Vector restrictions;
    private Button buttons[];

    public GroupSelectDialog(Group contentGroup, String title, int groupIdx, int itemIdx)
    {
        menuItems = Bootstrap.orderStore.getSubMenuNames();
        // 功能表權限 (s_menu 的等級) 每次開啟時重新讀取
        Bootstrap.orderStore.loadGradeList();
        restrictions = Bootstrap.orderStore.gradeList;
        // Clearing the slot first means that closing the window without a pick leaves empty
        // strings rather than an earlier selection.
        Bootstrap.orderStore.menuCodes[itemIdx] = "";
        Bootstrap.orderStore.menuGrades[itemIdx] = "";
        Display display = Display.getDefault();
        Shell shell = new Shell(SWT.CLOSE);
        Cursor caret = new Cursor(display, SWT.CURSOR_HAND);
        int numItems;
        try
        {
            // The height is 60 px plus 44 per item, or 46 per item when there are five items or
            // fewer; for example, 3 items give 60 + 138 = 198 and 10 items give 60 + 440 = 500.
            numItems = 60 + menuItems[groupIdx].length * 44;
            if(menuItems[groupIdx].length <= 5)
                numItems = 60 + menuItems[groupIdx].length * 46;
            shell.setSize(399, numItems);
            // This centres the window over the content group, clamped so a group narrower or
            // shorter than the window uses its own left or top edge.
            shell.setBounds(
                    contentGroup.getBounds().x + Math.max(0, (contentGroup.getBounds().width - 399) / 2
                    ), contentGroup.getBounds().y + Math.max(0, (contentGroup.getBounds().height - numItems) / 2
            ), 399, numItems);
            // This fixed offset from the group's corner replaces the centred position computed
            // just above.
            shell.setLocation(contentGroup.getBounds().x + 50, contentGroup.getBounds().y + 70);
            // A group index beyond the icon array leaves the window without an icon instead of
            // throwing.
            shell.setImage(
                    groupIdx < Bootstrap.displayState.buttonIcons32.length ?
                            Bootstrap.displayState.buttonIcons32[groupIdx]
                            : null
            );
            shell.setText(title);
            shell.setLayout(new GridLayout(1, false));
            Composite pn;
            (pn = new Composite(shell, SWT.NONE)).setLayout(new FillLayout(SWT.VERTICAL));
            pn.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, true, 1, 1));
            GridLayout gl;
            (gl = new GridLayout()).numColumns = 1;
            // This one-column GridLayout replaces the FillLayout set on pn just above.
            pn.setLayout(gl);
            Group group;
            (group = new Group(pn, SWT.NONE)).setLayout(new GridLayout(1, false));
            group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            group.setBackgroundImage(Bootstrap.displayState.imageByName("Tree"));
            buttons = new Button[menuItems[groupIdx].length];
            for(int index = 0; index < menuItems[groupIdx].length; index++)
            {
                // The final copy lets the listener keep this iteration's index.
                final int idx = index;
                buttons[index] = new Button(group, SWT.PUSH | SWT.LEFT);
                buttons[index].setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
                // The base icon alternates green and yellow by position. Each later matching rule
                // overwrites it, so the last rule that matches wins.
                if(index % 2 == 0)
                    buttons[index].setImage(Bootstrap.displayState.imageByName("Green"));
                else
                    buttons[index].setImage(Bootstrap.displayState.imageByName("Yellow"));
                if(menuItems[groupIdx][index].indexOf("編輯") >= 0)
                    buttons[index].setImage(Bootstrap.displayState.imageByName("Red"));
                if(menuItems[groupIdx][index].indexOf("瀏覽") >= 0)
                    buttons[index].setImage(Bootstrap.displayState.imageByName("Red"));
                if(menuItems[groupIdx][index].contains("圖"))
                    buttons[index].setImage(Bootstrap.displayState.imageByName("Chart"));
                if(menuItems[groupIdx][index].contains("總量進出平衡管制") ||
                        menuItems[groupIdx][index].indexOf("提貨") >= 0 ||
                        menuItems[groupIdx][index].indexOf("簽帳交易記錄瀏覽作業") >= 0)
                    buttons[index].setImage(Bootstrap.displayState.imageByName("Magicball"));
                if(menuItems[groupIdx][index].contains("簽帳") && menuItems[groupIdx][index].contains("設定"))
                    buttons[index].setImage(Bootstrap.displayState.imageByName("Blue"));
                // The else branches attach to the inner "設定" test, so a by-product item gets
                // exactly one of the four icons.
                if(menuItems[groupIdx][index].contains("副產品"))
                    if(menuItems[groupIdx][index].contains("設定"))
                        buttons[index].setImage(Bootstrap.displayState.imageByName("Blue"));
                    else if(menuItems[groupIdx][index].contains("盤點"))
                        buttons[index].setImage(Bootstrap.displayState.imageByName("Magicball"));
                    else if(menuItems[groupIdx][index].contains("登錄"))
                        buttons[index].setImage(Bootstrap.displayState.imageByName("Green"));
                    else
                        buttons[index].setImage(Bootstrap.displayState.imageByName("Red"));
                // Invoice items go back to the alternating base colours, which undoes earlier
                // keyword icons; only the four named titles then get Magicball.
                if(menuItems[groupIdx][index].contains("發票"))
                {
                    if(index % 2 == 0)
                        buttons[index].setImage(Bootstrap.displayState.imageByName("Green"));
                    else
                        buttons[index].setImage(Bootstrap.displayState.imageByName("Yellow"));
                    if(menuItems[groupIdx][index].contains("媒體申報") ||
                            menuItems[groupIdx][index].contains("開立發票明細編輯作業") ||
                            menuItems[groupIdx][index].contains("站務開立電子發票作業") ||
                            menuItems[groupIdx][index].contains("商品金額數量表(每日分析)"))
                        buttons[index].setImage(Bootstrap.displayState.imageByName("Magicball"));
                }
                if(menuItems[groupIdx][index].contains("天氣"))
                    buttons[index].setImage(Bootstrap.displayState.imageByName("Weather"));
                // These fixed positional overrides run after every keyword rule, so they win for
                // groups 3, 5, 6, 12 and 13. In group 3, indexes 3 and 4 get Gather, 5 gets Alert
                // and 10 gets Red. The empty else closes that branch so the following else pairs
                // with the group-3 test.
                if(groupIdx == 3)
                    if(index == 3 || index == 4)
                        buttons[index].setImage(Bootstrap.displayState.imageByName("Gather"));
                    else
                    if(index == 5)
                        buttons[index].setImage(Bootstrap.displayState.imageByName("Alert"));
                    else
                    if(index == 10)
                        buttons[index].setImage(Bootstrap.displayState.imageByName("Red"));
                    else;
                else
                if(groupIdx == 5)
                {
                    // Group 5: index 0 is red, 1–5 blue, 6–9 red, 10–12 green and 13 and above
                    // yellow.
                    if(index == 0)
                        buttons[index].setImage(Bootstrap.displayState.imageByName("Red"));
                    else
                    if(index <= 5)
                        buttons[index].setImage(Bootstrap.displayState.imageByName("Blue"));
                    else
                    if(index <= 9)
                        buttons[index].setImage(Bootstrap.displayState.imageByName("Red"));
                    else
                    if(index > 12)
                        buttons[index].setImage(Bootstrap.displayState.imageByName("Yellow"));
                    else
                        buttons[index].setImage(Bootstrap.displayState.imageByName("Green"));
                }
                else
                if(groupIdx == 6)
                {
                    // Group 6 uses the same bands as group 13: 0–2 red, 3–5 green, 6–8 yellow,
                    // 9–11 red and 12 and above green.
                    if(index <= 2)
                        buttons[index].setImage(Bootstrap.displayState.imageByName("Red"));
                    else
                    if(index > 5)
                    {
                        if(index <= 8)
                            buttons[index].setImage(Bootstrap.displayState.imageByName("Yellow"));
                        else
                        if(index <= 11)
                            buttons[index].setImage(Bootstrap.displayState.imageByName("Red"));
                        else
                            buttons[index].setImage(Bootstrap.displayState.imageByName("Green"));
                    }
                    else
                        buttons[index].setImage(Bootstrap.displayState.imageByName("Green"));
                }
                else
                if(groupIdx == 12)
                {
                    // Group 12: 0–3 red, 4–11 green and 12 and above yellow.
                    if(index <= 3)
                        buttons[index].setImage(Bootstrap.displayState.imageByName("Red"));
                    else
                    if(index > 11)
                        buttons[index].setImage(Bootstrap.displayState.imageByName("Yellow"));
                    else
                        buttons[index].setImage(Bootstrap.displayState.imageByName("Green"));
                }
                else
                if(groupIdx == 13)
                {
                    if(index <= 2)
                        buttons[index].setImage(Bootstrap.displayState.imageByName("Red"));
                    else
                    if(index > 5)
                    {
                        if(index <= 8)
                            buttons[index].setImage(Bootstrap.displayState.imageByName("Yellow"));
                        else
                        if(index <= 11)
                            buttons[index].setImage(Bootstrap.displayState.imageByName("Red"));
                        else
                            buttons[index].setImage(Bootstrap.displayState.imageByName("Green"));
                    }
                    else
                        buttons[index].setImage(Bootstrap.displayState.imageByName("Green"));
                }
                // This is the 1-based position passed through DataUtil.padInt with width 2. It
                // numbers the label and, after the group letter, forms the menu code. The group
                // letter is 'A' plus the group index, so group 2, index 2 gives "C" followed by
                // padInt(3, 2).
                String suffix = DataUtil.padInt(index + 1, 2);
                if(!Bootstrap.settings.networkFlag && !Bootstrap.settings.allStationCodes.contains(Bootstrap.settings.stationCode))
                {
                    if("ABCDEFGHILMNO".contains("" + (char)(65 + groupIdx)))
                        buttons[index].setEnabled(false);
                } else
                {
                    buttons[index].setEnabled(true);
                }
                // Group M (index 12) is switched back on when the station code occurs within
                // "NND05".
                if("NND05".contains(Bootstrap.settings.stationCode) && "M".contains("" + (char)(65 + groupIdx)))
                    buttons[index].setEnabled(true);
                // the first restriction matching this menu code decides by grade
                int k;
                // Only the first restriction row whose code matches is used. A button already
                // disabled or hidden is left as it is. A non-empty grade enables the button when
                // the user's level sorts at or before it. For example, level "A" against grade "C"
                // enables the button, while level "C" against grade "B" disables it.
                for(k = 0; k < restrictions.size(); k++)
                {
                    String row[] = (String[])restrictions.get(k);
                    if(!row[0].equals("" + (char)(65 + groupIdx) + suffix))
                        continue;
                    if(!buttons[index].getEnabled() || !buttons[index].getVisible())
                        break;
                    if(row[1].length() > 0)
                    {
                        if(Bootstrap.settings.exportFieldC.compareTo(row[1]) <= 0)
                            buttons[index].setEnabled(true);
                        else
                            buttons[index].setEnabled(false);
                    } else
                    {
                        buttons[index].setEnabled(true);
                    }
                    break;
                }

                // In group 8, items from index 4 onward are hidden and disabled unless the station
                // is in the export code list.
                if(groupIdx == 8 && index >= 4 && !Bootstrap.exportState.codeList.contains(Bootstrap.settings.stationCode))
                {
                    buttons[index].setEnabled(false);
                    buttons[index].setVisible(false);
                }
                // The first item of group 1 is disabled unless the station code occurs in this
                // joined station list.
                if(groupIdx == 1 && index == 0 && !"HHA24-HHB27-TTA71-GGA30-TTB79-TTA59-TTA95-GGA61-GGA84-GGA88-HHA91-YYA81".contains(Bootstrap.settings.stationCode))
                    buttons[index].setEnabled(false);
                if(groupIdx == 2 && index == 9 && "GGA61-GGA84-GGA88-HHA91-YYA81".contains(Bootstrap.settings.stationCode))
                    buttons[index].setEnabled(false);
                // This forces every button visible and enabled, overriding all the rules above.
                // The connection checks below can still disable it.
                if(Bootstrap.settings.hasAnyStation())
                {
                    buttons[index].setVisible(true);
                    buttons[index].setEnabled(true);
                }
                // marked items need the matching database connection
                if(menuItems[groupIdx][index].contains("★◆"))
                {
                    if(Bootstrap.settings.uuNetwork)
                    {
                        if(Bootstrap.getInventoryConnection() == null)
                            buttons[index].setEnabled(false);
                    } else
                    if(Bootstrap.getMainConnection() == null)
                        buttons[index].setEnabled(false);
                } else
                if(menuItems[groupIdx][index].contains("★"))
                {
                    if(Bootstrap.getMainConnection() == null)
                        buttons[index].setEnabled(false);
                } else
                if(menuItems[groupIdx][index].endsWith("※") && (Bootstrap.getAuxConnection() == null || Bootstrap.getMainConnection() == null))
                    buttons[index].setEnabled(false);
                else
                if(menuItems[groupIdx][index].endsWith("\u32a3") && Bootstrap.getStockConnection() == null)
                    buttons[index].setEnabled(false);
                else
                if(menuItems[groupIdx][index].contains("登出") || menuItems[groupIdx][index].contains("關閉系統"))
                    buttons[index].setEnabled(true);
                // A one-character name would give an empty label after the first character is
                // dropped, so its button is hidden instead.
                if(menuItems[groupIdx][index].length() == 1)
                    buttons[index].setVisible(false);
                // For example, suffix "03" with the name "XAbc" gives the label " 03. Abc".
                buttons[index].setText(" " + suffix + ". " + menuItems[groupIdx][index].substring(1));
                buttons[index].setCursor(caret);
                buttons[index].setFont(Bootstrap.userSession.getFont(11));
                // The listener keeps the group, code suffix, target slot and row, so it can write
                // the pick back and close this shell.
                buttons[index].addSelectionListener(new ItemPickListener(this, groupIdx, suffix, itemIdx, idx, shell));
            }

            // Packing after open resizes the window to the buttons' preferred size, which replaces
            // the computed height.
            shell.open();
            shell.pack();
            // This nested loop keeps the constructor from returning until the shell is disposed,
            // either by a pick or by the user closing it.
            while(shell.isDisposed() != true)
                if(!display.readAndDispatch())
                    display.sleep();
            // Returning here means the close below runs only after an exception.
            return;
        }
        catch(Exception ex)
        {
            // Logs the class name from DbUtil and the method name read from the current stack
            // trace, together with the exception.
            System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + ex);
        }
        // Closes the partly built window after a failure.
        shell.close();
    }
}
