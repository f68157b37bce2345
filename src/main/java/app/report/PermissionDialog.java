/*
 * Builds and runs a window for assigning permission grades to the menu entries in the s_menu
 * table. The constructor reads the menu groups and their sub-entries and fills a checkable tree
 * with one top-level item per group, with that group's sub-entries beneath it. It adds three grade
 * radio buttons and six tool buttons, then runs the event loop itself until the window is
 * disposed. reset reloads both row lists and rebuilds the tree the same way, and saveGrades writes
 * one grade to a set of main_id/sub_id pairs in a single batch. TreeCheckToggleListener and the
 * gradient painters reach the tree, the group items and the buffer through the package-visible
 * fields.
 */
package app.report;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import app.graphics.SwtImageBuffer;

public final class PermissionDialog extends Thread implements Runnable {
    // UI宣告====================================================================
    Shell shell;
    private Display display;
    private Cursor cursor;
    Tree tree;
    /**
     * Parallel to menuRows and to the tree's top-level items: index i is the item built from
     * menuRows.get(i).
     */
    TreeItem[] groupItems;
    /**
     * Three radio buttons share one composite, so at most one grade can be selected at a time; all
     * of them start unselected.
     */
    Button[] gradeButtons;
    /**
     * Each menuRows entry is a String[2] of {main_id, "main_id. name"}. Each subMenuRows entry is
     * a String[3] of {main_id+sub_id, "sub_id. name", grade}.
     */
    private Vector menuRows, subMenuRows;
    /**
     * Shared by ButtonGroupPainter and ToolBarGroupPainter for their gradient fills.
     */
    SwtImageBuffer painter = new SwtImageBuffer();

    public PermissionDialog(Shell parent) {
        super();
        // UI宣告-------------------------------------------------------------------
        Bootstrap.settings.noteBuffer = "";
        menuRows = loadMenus();
        subMenuRows = loadSubMenus();
        // With no menu groups, the constructor returns before any widget exists. shell and tree
        // stay null, and the parent.setEnabled call at the end is skipped.
        if (menuRows.size() == 0) return;
        try {
            display = Display.getDefault();
            shell = new Shell(parent, SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.BORDER);
            cursor = new Cursor(display, SWT.CURSOR_HAND);
            Monitor[] primary = display.getMonitors();
            shell.setLayout(new GridLayout(1, false));
            shell.setSize(700, 690);
            // Centers the 700x690 window on the first monitor: a monitor 1920 wide at x 0 gives x
            // = 610. On a smaller monitor, Math.max keeps the offset at zero, so the window starts
            // at the monitor's top-left corner.
            int x = primary[0].getBounds().x + Math.max(0, (primary[0].getBounds().width - 700) / 2);
            int y = primary[0].getBounds().y + Math.max(0, (primary[0].getBounds().height - 690) / 2);
            shell.setBounds(x, y, 700, 690);
            shell.setBackground(new Color(display, new RGB(255, 128, 64)));

            shell.setText("權限設定");

            Composite composite0 = new Composite(shell, SWT.NONE);
            GridData gd0 = new GridData(GridData.FILL_BOTH);
            composite0.setLayoutData(gd0);
            composite0.setLayout(new GridLayout(1, true));

            String[] gradeStrings = {
                "權限等級 A", "權限等級B", "權限等級C"};
            gradeButtons = new Button[3];
            Composite composite1 = new Composite(composite0, SWT.NONE);
            GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
            composite1.setLayoutData(gridData);
            composite1.setLayout(new GridLayout(3, true));
            // Paints a gradient background behind the radio row.
            composite1.addPaintListener(new ButtonGroupPainter(this));
            for (int i = 0; i < 3; i++) {
                gradeButtons[i] = new Button(composite1, SWT.RADIO | SWT.CENTER);
                gridData = new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1);

                gradeButtons[i].setLayoutData(gridData);
                gradeButtons[i].setFont(Bootstrap.userSession.getFont(12));
                gradeButtons[i].setSelection(false);
                gradeButtons[i].setText(gradeStrings[i]);
            }

            // SWT.CHECK gives every item a check box, and TreeCheckToggleListener reacts when one
            // is toggled.
            tree = new Tree(composite0, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.CHECK);
            GridData treeData = new GridData(GridData.FILL_BOTH);
            tree.setLayoutData(treeData);
            tree.setBackground(new Color(display, new RGB(255, 255, 208)));
            tree.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
            // Redraw stays off while items are added, so the tree repaints once when it is turned
            // back on.
            tree.setRedraw(false);
            groupItems = new TreeItem[menuRows.size()];
            for (int i = 0; i < menuRows.size(); i++) {
                String[] menuRow = (String[]) menuRows.get(i);
                groupItems[i] = new TreeItem(tree, SWT.NONE);
                groupItems[i].setText(menuRow[1]);
                groupItems[i].setFont(Bootstrap.userSession.getFont(12));
                groupItems[i].setForeground(new Color(display, new RGB(255, 0, 0)));
                for (int j = 0; j < subMenuRows.size(); j++) {
                    String[] subMenu = (String[]) subMenuRows.get(j);
                    // A sub-entry key is main_id followed by sub_id, so a prefix test against the
                    // group's main_id picks its children: main_id 3 with sub_id 07 gives key 307,
                    // which is listed under group 3.
                    if (subMenu[0].startsWith(menuRow[0])) {
                        TreeItem treeItem0 = new TreeItem(groupItems[i], SWT.NONE);
                        // The child text shows the sub-entry label and its current value from the
                        // grade column.
                        treeItem0.setText(subMenu[1] + " 權限 = " + subMenu[2]);
                        treeItem0.setForeground(new Color(display, new RGB(0, 0, 255)));
                        treeItem0.setFont(Bootstrap.userSession.getFont(12));

                    }
                }
            }
            tree.setRedraw(true);
            tree.addListener(SWT.Selection, new TreeCheckToggleListener(this));

            ToolBar[] toolBars;
            String[] toolBarStrings = {
                "等級說明", "全選", "全不選", "反向", "設定權限", "離開"};
            // Indexed in step with toolBarStrings, one icon per button.
            Image[] images = {
                Bootstrap.displayState.imageByName("Grade"), Bootstrap.displayState.imageByName("Select"), Bootstrap.displayState
                .imageByName("Deselect"), Bootstrap.displayState.imageByName("Reflush"), Bootstrap.displayState.imageByName("Edit24"), Bootstrap.displayState
                .imageByName("Quit")};

            Composite composite = new Composite(composite0, SWT.NONE);
            gridData = new GridData(GridData.FILL_HORIZONTAL);
            composite.setLayoutData(gridData);
            composite.setLayout(new GridLayout(6, true));
            // The gradient painter is attached only when DataUtil reports an OS name other than
            // linux.
            if (!DataUtil.getOsName().equals("linux")) composite.addPaintListener(new ToolBarGroupPainter(this));
            toolBars = new ToolBar[toolBarStrings.length];
            for (int i = 0; i < toolBarStrings.length; i++) {
                // Each button sits on its own ToolBar, so the six-column GridLayout spaces them
                // evenly. Every listener gets the full toolBars and label arrays plus its own
                // item.
                toolBars[i] = new ToolBar(composite, SWT.FLAT);
                gridData = new GridData(SWT.CENTER, SWT.TOP, true, true, 1, 1);

                toolBars[i].setLayoutData(gridData);
                toolBars[i].setFont(Bootstrap.userSession.getFont(12));
                toolBars[i].setBackground(new Color(display, new RGB(255, 128, 0)));
                toolBars[i].setCursor(cursor);
                ToolItem toolItem = new ToolItem(toolBars[i], SWT.PUSH);
                toolItem.setText(toolBarStrings[i]);
                toolItem.setImage(images[i]);
                toolItem.addSelectionListener(new ToolBarSelectionListener(this, toolBars, toolBarStrings, toolItem));
            }

            shell.setActive();
            shell.open();
            // The constructor does not return to its caller until the shell is disposed; while no
            // event is pending, the thread sleeps.
            while (!shell.isDisposed()) {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            }
        } catch (Exception e) {
            // Build failures are printed to stderr with the class name and the method name from
            // stack frame 1, which is the method running this line.
            System.err.println(DbUtil.getClassName() + "." +
                    Thread.currentThread().getStackTrace()[1].getMethodName() +
                    " : " + e);
        }
        // Runs after the loop ends or after a logged exception, returning input to the parent
        // shell.
        parent.setEnabled(true);
    }

    /**
     * Reloads both row lists and rebuilds the tree as the constructor does. removeAll drops the
     * old items and their check states, and groupItems is replaced. It needs a built tree, so it
     * only works after the constructor got past the empty-menu check.
     */
    final void reset() {
    	menuRows = loadMenus();
    	subMenuRows = loadSubMenus();
    	tree.removeAll();
        tree.setRedraw(false);
        groupItems = new TreeItem[menuRows.size()];
        for (int i = 0; i < menuRows.size(); i++) {
            String[] menuRow = (String[]) menuRows.get(i);
            groupItems[i] = new TreeItem(tree, SWT.NONE);
            groupItems[i].setText(menuRow[1]);
            groupItems[i].setFont(Bootstrap.userSession.getFont(12));
            groupItems[i].setForeground(new Color(display, new RGB(255, 0, 0)));
            for (int j = 0; j < subMenuRows.size(); j++) {
                String[] subMenu = (String[]) subMenuRows.get(j);
                if (subMenu[0].startsWith(menuRow[0])) {
                    TreeItem treeItem0 = new TreeItem(groupItems[i], SWT.NONE);
                    treeItem0.setText(subMenu[1] + " 權限 = " + subMenu[2]);
                    treeItem0.setForeground(new Color(display, new RGB(0, 0, 255)));
                    treeItem0.setFont(Bootstrap.userSession.getFont(12));

                }
            }
        }
        tree.setRedraw(true);
    }

    // method private------------------------------------------------------------------------------
    private static Vector loadMenus() {
        Vector rows = new Vector();
        Statement stmt = null;
        try {
            stmt = Bootstrap.getReportConnection().createStatement();
            String charset = Bootstrap.settings.utfCharset;
            ResultSet rs = stmt.executeQuery("select main_id,main_name from s_menu group by main_id,main_name having count(*)>=1 order by main_id");
            while (rs.next()) {
                String main_id = rs.getString(1);
                // The name column is read through DbUtil with the configured charset, while
                // main_id is read directly.
                String main_name = DbUtil.getStringByIndex(rs, 2, charset);
                String[] main = new String[2];
                main[0] = main_id;
                main[1] = main_id + ". " + main_name;
                rows.addElement(main);
            }
            rs.close();
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." +
                    Thread.currentThread().getStackTrace()[1].getMethodName() +
                    " : " + e);
        } finally {
            // The empty catch also absorbs the NullPointerException raised when no statement was
            // created.
            try {
                stmt.close();
            } catch (Exception err) {}
        }
        return rows;
    }

    /**
     * Reads every s_menu row, ordered by main_id and then sub_id. On an error it logs and returns
     * the rows read so far.
     */
    private static Vector loadSubMenus() {
        Vector rows = new Vector();
        Statement stmt = null;
        try {
            stmt = Bootstrap.getReportConnection().createStatement();
            String charset = Bootstrap.settings.utfCharset;
            ResultSet rs = stmt.executeQuery("select * from s_menu order by main_id,sub_id");
            while (rs.next()) {
                String main_id = rs.getString("main_id");
                String sub_id = rs.getString("sub_id");
                String sub_name = DbUtil.getStringByName(rs, "sub_name", charset);
                String grade = rs.getString("grade");
                String[] main = new String[3];
                // Joining main_id and sub_id builds the key that the tree build matches by prefix.
                main[0] = main_id + "" + sub_id;
                main[1] = sub_id + ". " + sub_name;
                main[2] = grade;
                rows.addElement(main);
            }
            rs.close();
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." +
                    Thread.currentThread().getStackTrace()[1].getMethodName() +
                    " : " + e);
        } finally {
            try {
                stmt.close();
            } catch (Exception err) {}
        }
        return rows;
    }

    /**
     * Sets the grade column to one value for every pair in checks. Each pair is a String[] whose
     * [0] is main_id and [1] is sub_id, so two pairs with grade B give two batched updates.
     * Returns false at once when there is no report connection, true only after the batch ran
     * without an exception, and false after a logged failure.
     */
    static boolean saveGrades(Vector checks, String grade) {
        boolean doit = false;
        if (Bootstrap.getReportConnection() == null) return false;
        try {
            PreparedStatement pstmt = Bootstrap.getReportConnection().prepareStatement("update s_menu set grade=? where main_id=? and sub_id=?");
            for (int i = 0; i < checks.size(); i++) {
                String[] main = (String[]) checks.get(i);
                pstmt.setString(1, grade);
                pstmt.setString(2, main[0]);
                pstmt.setString(3, main[1]);
                pstmt.addBatch();
            }
            // Autocommit goes back on after the batch; if it throws, the catch rolls back and turns it on.
            Bootstrap.getReportConnection().setAutoCommit(false);
            pstmt.executeBatch();
            Bootstrap.getReportConnection().setAutoCommit(true);
            pstmt.close();
            doit = true;
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "." +
                    Thread.currentThread().getStackTrace()[1].getMethodName() +
                    " : " + e);
            DbUtil.rollback(Bootstrap.getReportConnection());
        }
        return doit;
    }
}
