/*
 * Handles the extra edit button of a TableWindow. For the d_prd_ivtx_detl form, it asks for
 * confirmation and then deletes the selected row from the database, matching it on the columns
 * whose definition has a non-empty eighth entry. After that it ends editing and reads the rows
 * again. For any other form, it opens the virtual keyboard on the Text control that has focus.
 */
package app.db;

import app.dialog.MessageBox2;
import app.dialog.VirtualKeyboard;
import app.report.DbUtil;

import java.sql.PreparedStatement;
import java.util.Vector;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * 編輯中的額外按鈕: 盤點明細為刪除所選的行, 其餘為以輔助鍵盤輸入目前的格子
 */
final class PromoMenuListener extends SelectionAdapter {
    /**
     * TableWindow 視窗物件
     */
    private TableWindow owner;
    private final Shell parent;

    PromoMenuListener(TableWindow tableWindow, Shell parent) {
        owner = tableWindow;
        this.parent = parent;
    }

    public final void widgetSelected(SelectionEvent e) {
        if (owner.formKey.equals("d_prd_ivtx_detl")) {
            int row = owner.table.getSelectionIndex();
            // A missing selection (index -1) or a declined confirmation ends the handler here; the
            // row number shown to the user is one-based.
            if (row < 0 || !MessageBox2.confirm(owner.shell, "是否要刪除第 " + (row + 1) + " 行 ?"))
                return;
            Vector keys = TableDataAccess.readRowValues(owner.columnDefs, owner.table, row);
            String sql = "";
            // Each key column adds "name::text = ?", comparing as text so the string values bound
            // below fit any column type; two key columns give "a::text = ? and b::text = ?".
            for (int i = 0; i < owner.columnDefs.size(); i++) {
                if (((String[]) owner.columnDefs.get(i))[7].length() > 0)
                    sql += (sql.length() == 0 ? "" : " and ") + ((String[]) owner.columnDefs.get(i))[1] + "::text = ?";
            }
            try {
                PreparedStatement ps = owner.conn.prepareStatement("DELETE FROM " + owner.formKey + " WHERE " + sql);
                for (int i = 0; i < keys.size(); i++)
                    ps.setString(i + 1, (String) keys.get(i));
                ps.executeUpdate();
                ps.close();
            } catch (Exception ex) {
                System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + ex);
                // On failure the editors and rows are left as they were.
                MessageBox2.showMessage(owner.shell, "刪除失敗!!", true);
                return;
            }
            // the editors belong to the old rows, so editing ends and the rows are read again
            new CancelEditListener(owner).widgetSelected(e);
            // The window's own query is run again, and refreshTable redraws the table from the new
            // rows.
            owner.rows = TableDataAccess.showProgressQuery(owner.conn, owner.formKey, owner.columnDefs, owner.query);
            owner.refreshTable();
        } else if (owner.display.getFocusControl() instanceof Text) {
            // The keyboard edits only this field, and focus is put back on it afterwards.
            Text text = (Text) owner.display.getFocusControl();
            VirtualKeyboard.show(owner.shell, parent, new Text[] { text }, new String[] { "" }, 0, false);
            text.setFocus();
        }
    }
}
