/*
 * Handles a click on one tool item of the PermissionDialog, choosing the action by the item's
 * label: grade help, check all, uncheck all, invert, save grades or exit. Every toolbar whose
 * tooltip entry is non-empty is disabled while the action runs and re-enabled at the end; exit
 * returns before that. Saving collects each checked child item as a group letter and a
 * two-character number. It then builds a level string from the selected grade buttons, asks for
 * confirmation and calls PermissionDialog.saveGrades.
 */
package app.report;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

final class ToolBarSelectionListener
        extends SelectionAdapter
{
    private PermissionDialog panel;

    private final ToolBar[] toolBars;
    private final String[] toolTips;
    /**
     * The label of this tool item selects which action runs.
     */
    private final ToolItem pressedItem;

    ToolBarSelectionListener(PermissionDialog permDlg, ToolBar[] toolbarArr, String[] tipArr, ToolItem item)
    {
        panel = permDlg;
        toolBars = toolbarArr;
        toolTips = tipArr;
        pressedItem = item;
    }

    public final void widgetSelected(SelectionEvent e)
    {
        int i;
        // toolTips is indexed in parallel with toolBars, so it needs at least as many entries.
        for(i = 0; i < toolBars.length; i++)
        {
            if(toolTips[i].length() > 0)
                toolBars[i].setEnabled(false);
        }

        // The help text states that A outranks B, which outranks C, and that a setting admits its
        // own grade and every higher one.
        if(pressedItem.getText().equals("等級說明"))
        {
            MessageBox box = new MessageBox(panel.shell, SWT.ICON_INFORMATION | SWT.OK);
            box.setText("");
            box.setMessage("等級A > 等級B > 等級C\n\n設定等級C表示ABC級權限者皆可操作\n\n設定等級B表示AB級權限者皆可操作\n\n設定等級A表示A級權限者才可操作");
            box.open();
        }
        else if(pressedItem.getText().equals("全選"))
        {
            // Redraw is suspended so the bulk check changes repaint once.
            panel.tree.setRedraw(false);
            for(i = 0; i < panel.tree.getItemCount(); i++)
            {
                panel.tree.getItems()[i].setChecked(true);
                // groupItems[i] is the child holder for the i-th top-level tree item and must
                // exist for every one of them.
                for(int j = 0; j < panel.groupItems[i].getItemCount(); j++)
                    panel.groupItems[i].getItems()[j].setChecked(true);
            }

            panel.tree.setRedraw(true);
        }
        else if(pressedItem.getText().equals("全不選"))
        {
            panel.tree.setRedraw(false);
            for(i = 0; i < panel.tree.getItemCount(); i++)
            {
                panel.tree.getItems()[i].setChecked(false);
                for(int j = 0; j < panel.groupItems[i].getItemCount(); j++)
                    panel.groupItems[i].getItems()[j].setChecked(false);
            }

            panel.tree.setRedraw(true);
        }
        else if(pressedItem.getText().equals("反向"))
        {
            panel.tree.setRedraw(false);
            for(i = 0; i < panel.tree.getItemCount(); i++)
            {
                // Each check is flipped on its own, so mixed selections invert item by item.
                boolean mainSelected = panel.tree.getItems()[i].getChecked();
                panel.tree.getItems()[i].setChecked(!mainSelected);
                for(int j = 0; j < panel.groupItems[i].getItemCount(); j++)
                {
                    boolean editSelected = panel.groupItems[i].getItems()[j].getChecked();
                    panel.groupItems[i].getItems()[j].setChecked(!editSelected);
                }
            }

            panel.tree.setRedraw(true);
        }
        else if(pressedItem.getText().equals("設定權限"))
        {
            // Each entry is {group letter, number}; for example, the group at index 2 with its
            // first child checked gives {"C", padInt(1, 2)}.
            Vector selectedEntries = new Vector();
            for(i = 0; i < panel.tree.getItemCount(); i++)
            {
                for(int j = 0; j < panel.groupItems[i].getItemCount(); j++)
                {
                    boolean editSelected = panel.groupItems[i].getItems()[j].getChecked();
                    if(!editSelected)
                        continue;
                    String rowKey[] = new String[2];
                    rowKey[0] = "" + (char)(65 + i);
                    rowKey[1] = DataUtil.padInt(j + 1, 2);
                    selectedEntries.addElement(rowKey);
                }
            }

            // When nothing is checked, a warning is shown and nothing is saved.
            if(selectedEntries.size() == 0)
            {
                MessageBox warnBox = new MessageBox(panel.shell, SWT.ICON_INFORMATION | SWT.OK);
                warnBox.setText("");
                warnBox.setMessage("沒有選取資料!!");
                warnBox.open();
            } else
            {
                (new Thread(new SyncTask(panel.shell, true))).start();
                SystemSettings ss;
                // The confirmation and save happen only when the settings' noteBuffer is
                // non-empty; otherwise nothing further happens.
                if((ss = Bootstrap.settings).noteBuffer.length() > 0)
                {
                    String level = "";
                    // The level joins the letters of the selected grade buttons; for example,
                    // buttons 0 and 2 give "AC". With none selected it becomes "無".
                    for(i = 0; i < panel.gradeButtons.length; i++)
                        if(panel.gradeButtons[i].getSelection())
                            level = level + (char)(65 + i);

                    if(level.length() == 0)
                        level = "無";
                    MessageBox confirmBox = new MessageBox(panel.shell, SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
                    confirmBox.setText("");
                    confirmBox.setMessage("將選到的操作功能 共 " + selectedEntries.size() + " 項\n\n設定權限為 " + level + "\n\n是否確認執行?");
                    int userAnswer;
                    if((userAnswer = confirmBox.open()) == SWT.YES)
                    {
                        // The save result is reported as done or failed, and the dialog is reset
                        // either way.
                        boolean grantSuccess = PermissionDialog.saveGrades(selectedEntries, level);
                        MessageBox resultBox = new MessageBox(panel.shell, SWT.ICON_INFORMATION | SWT.OK);
                        resultBox.setText("");
                        resultBox.setMessage("設定權限 : " + (grantSuccess ? "完成" : "失敗"));
                        resultBox.open();
                        panel.reset();
                    }
                }
            }
        }
        else if(pressedItem.getText().equals("離開"))
        {
            // Returning here skips re-enabling the toolbars because the window is closing.
            panel.shell.close();
            return;
        }
        // This restores the toolbars that were disabled at the start of the click.
        for(i = 0; i < toolBars.length; i++)
            if(toolTips[i].length() > 0)
                toolBars[i].setEnabled(true);
    }
}
