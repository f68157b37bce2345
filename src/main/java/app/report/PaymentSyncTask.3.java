package app.report;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Table;
import app.graphics.SwtImageBuffer;

public final class PaymentSyncTask extends Thread implements Runnable {
  SwtImageBuffer options = new SwtImageBuffer();
  Table itemTable;
  String shift = "";
  private Group group;
  String mainTable;
  String detailTable;
  String remark = "";
  String appliedFilter = "";

  // ======== DB helpers ====================================================

  final Vector loadCashSales(ProgressBar bar) {
    PreparedStatement st = null;
    String invoiceFilter = Bootstrap.settings.invoiceFlag ? "" : " and length(invoice)=0 ";
    Vector rows = new Vector();
    int rowIndex = 0;
    int total = 0;
    int totalCount = 0;
    int deletedCount = 0;
    int totalAmount = 0;
    String joinClause = "";
    try {
      Connection conn = Bootstrap.getReportConnection();
      joinClause = new StringBuilder(" left join ").append(detailTable).append(" on ")
          .append(mainTable).append(".shift=").append(detailTable).append(".shift and ").append(mainTable)
          .append(".island=").append(detailTable).append(".island and ").append(mainTable)
          .append(".gun_no=").append(detailTable).append(".gun_no and ").append(mainTable)
          .append(".tran_time=").append(detailTable).append(".tran_time ").toString();
      String filterInput = "";
      if (remark.length() > 0) {
        filterInput = remark;
      }
      if (appliedFilter.length() > 0) {
        if (filterInput.length() == 0) {
          filterInput = appliedFilter;
        } else {
          filterInput = new StringBuilder(String.valueOf(filterInput)).append(" and ")
              .append(appliedFilter).toString();
        }
      }
      String filter = "";
      if (filterInput.length() == 0) {
        filter = new StringBuilder(" where   ").append(mainTable).append(".shift=?").toString();
      } else {
        filter = new StringBuilder(" where   ").append(mainTable).append(".shift=? and ")
            .append(filterInput).toString();
      }
      ResultSet rs;
      st = conn.prepareStatement(new StringBuilder("SELECT count(*) FROM " + mainTable + " ")
          .append(joinClause).append(" ").append(filter)
          .append(" and payment='903' ").append(invoiceFilter).toString());
      st.setString(1, shift);
      rs = st.executeQuery();

      if (rs.next())
        total = rs.getInt(1);
      rs.close();
      st.close();

      String cols = DbUtil.buildColumnLists(mainTable,
          new String[] { "island", "gun_no", "tran_time", "real_amt", "an_mark", "void", "cust_id" });

      String groupBy = new StringBuilder("Group by ").append(mainTable).append(".island,")
          .append(mainTable).append(".gun_no,").append(mainTable).append(".tran_time,")
          .append(mainTable).append(".real_amt,").append(mainTable).append(".an_mark,")
          .append(mainTable).append(".void,cust_id").toString();

      st = conn.prepareStatement(new StringBuilder("SELECT ").append(cols).append(" FROM ")
          .append(mainTable).append(" ").append(joinClause).append(" ").append(filter)
          .append(" and payment='903' ").append(invoiceFilter).append(" ").append(groupBy)
          .append(" order by ").append(mainTable).append(".island,").append(mainTable)
          .append(".gun_no,").append(mainTable).append(".tran_time").toString());
      st.setString(1, shift);
      rs = st.executeQuery();

      while (rs.next()) {
        if (total > 0) {
          bar.setSelection(((100 * rowIndex) / total));
        }
        rowIndex++;
        String col0 = rs.getString(1);
        String col1 = rs.getString(2);
        String col2 = rs.getString(3);
        int real_amt = rs.getInt(4);
        String an_mark = rs.getString(5);
        int voidFlag = rs.getInt(6);
        String custId = rs.getString(7);
        String str = an_mark;
        if (str.length() > 0) {
          deletedCount++;
        }
        String str6 = "";
        if (voidFlag >= 2)
          str6 = "無效";
        else if (voidFlag == 1)
          str6 = "有效";
        String[] data = new String[] {
          col0,
          col1,
          col2,
          String.valueOf(real_amt),
          str,
          str6,
          custId
        };
        rows.addElement(data);
        if (voidFlag > 1) {
          totalCount++;
        } else {
          totalAmount += real_amt;
        }
      }
      rs.close();
      String[] totalRow;
      totalRow = new String[] { "合計", "", "", String.valueOf(totalAmount), new StringBuilder(String.valueOf(deletedCount)).append("筆")
          .toString(), new StringBuilder(String.valueOf(totalCount)).append("筆").toString(),
          "" };
      rows.addElement(totalRow);
    } catch (Exception exc) {
      System.err.println(new StringBuilder(String.valueOf(DbUtil.getClassName())).append(".")
          .append(Thread.currentThread().getStackTrace()[1].getMethodName()).append(" : ")
          .append(exc).toString());
    } finally {
      try {
        st.close();
      } catch (Exception fex) {
        /* ignore */ }

    }

    return rows;
  }

  final Vector loadNoTaxSales(ProgressBar bar) {
    PreparedStatement st = null;
    Vector rows = new Vector();
    int rowIndex = 0;
    int total = 0;
    int totalCount = 0;
    int deletedCount = 0;
    int totalAmount = 0;
    String joinClause = "";
    try {
      Connection conn = Bootstrap.getReportConnection();
      joinClause = new StringBuilder(" left join ").append(detailTable).append(" on ")
          .append(mainTable).append(".shift=").append(detailTable).append(".shift and ")
          .append(mainTable).append(".island=").append(detailTable).append(".island and ")
          .append(mainTable).append(".gun_no=").append(detailTable).append(".gun_no and ")
          .append(mainTable).append(".tran_time=").append(detailTable).append(".tran_time ")
          .toString();
      String filterInput = "";
      if (remark.length() > 0) {
        filterInput = remark;
      }
      if (appliedFilter.length() > 0) {
        if (filterInput.length() == 0) {
          filterInput = appliedFilter;
        } else {
          filterInput = new StringBuilder(String.valueOf(filterInput)).append(" and ")
              .append(appliedFilter).toString();
        }
      }
      String filter = "";
      if (filterInput.length() == 0) {
        filter = new StringBuilder(" where  ").append(mainTable).append(".shift=?").toString();
      } else {
        filter = new StringBuilder(" where   ").append(mainTable).append(".shift=? and ")
            .append(filterInput).toString();
      }
      ResultSet rs;
      st = conn.prepareStatement(new StringBuilder("SELECT count(*) FROM ").append(mainTable)
          .append(" ").append(joinClause).append(" ").append(filter)
          .append(" and notax<>0").toString());
      st.setString(1, shift);
      rs = st.executeQuery();

      if (rs.next())
        total = rs.getInt(1);
      rs.close();
      st.close();

      String cols = DbUtil.buildColumnLists(mainTable,
          new String[] { "island", "gun_no", "tran_time", "notax", "an_mark", "void" });

      String groupBy = new StringBuilder("Group by ").append(mainTable).append(".island,")
          .append(mainTable).append(".gun_no,").append(mainTable).append(".tran_time,")
          .append(mainTable).append(".notax,").append(mainTable).append(".an_mark,")
          .append(mainTable).append(".void").toString();
      st = conn.prepareStatement(new StringBuilder("SELECT ").append(cols).append(" FROM ")
          .append(mainTable).append(" ").append(joinClause).append(" ").append(filter)
          .append(" and notax<>0 ").append(groupBy).append(" order by ").append(mainTable)
          .append(".island,").append(mainTable).append(".gun_no,").append(mainTable)
          .append(".tran_time").toString());
      st.setString(1, shift);
      rs = st.executeQuery();

      while (rs.next()) {
        if (total > 0) {
          bar.setSelection(((100 * rowIndex) / total));
        }
        rowIndex++;
        String col0 = rs.getString(1);
        String col1 = rs.getString(2);
        String col2 = rs.getString(3);
        int notax = rs.getInt(4);
        String an_mark = rs.getString(5);
        int voidFlag = rs.getInt(6);
        String cc = an_mark;
        if (cc.length() > 0)
          deletedCount++;
        String str6 = "";
        if (voidFlag >= 2)
          str6 = "無效";
        else if (voidFlag == 1)
          str6 = "有效";
        String[] data = new String[] {
          col0,
          col1,
          col2,
          String.valueOf(notax),
          cc,
          str6
        };
        rows.addElement(data);
        if (voidFlag >= 2) {
          totalCount++;
        } else {
          totalAmount += notax;
        }
      }
      rs.close();
      String[] totalRow = new String[] {
        "合計",
        "",
        "",
        String.valueOf(totalAmount),
        new StringBuilder(String.valueOf(deletedCount)).append("筆").toString(),
        new StringBuilder(String.valueOf(totalCount)).append("筆").toString()
      };
      rows.addElement(totalRow);
    } catch (Exception exc) {
      System.err.println(new StringBuilder(String.valueOf(DbUtil.getClassName())).append(".")
          .append(Thread.currentThread().getStackTrace()[1].getMethodName()).append(" : ")
          .append(exc).toString());
    } finally {
      try {
        st.close();
      } catch (Exception fex) {
        /* ignore */ }

    }

    return rows;
  }

  final Vector loadTran801Rows(ProgressBar bar) {
    PreparedStatement st = null;
    Vector rows = new Vector();
    int rowIndex = 0;
    int total = 0;
    int totalCount = 0;
    int deletedCount = 0;
    int totalAmount = 0;
    String joinClause = "";
    try {
      Connection conn = Bootstrap.getReportConnection();
      joinClause = new StringBuilder(" left join ").append(detailTable).append(" on ")
          .append(mainTable).append(".shift=").append(detailTable).append(".shift and ")
          .append(mainTable).append(".island=").append(detailTable).append(".island and ")
          .append(mainTable).append(".gun_no=").append(detailTable).append(".gun_no and ")
          .append(mainTable).append(".tran_time=").append(detailTable).append(".tran_time ")
          .toString();
      String filterInput = "";
      if (remark.length() > 0) {
        filterInput = remark;
      }
      if (appliedFilter.length() > 0) {
        if (filterInput.length() == 0) {
          filterInput = appliedFilter;
        } else {
          filterInput = new StringBuilder(String.valueOf(filterInput)).append(" and ")
              .append(appliedFilter).toString();
        }
      }
      String filter = "";
      if (filterInput.length() == 0) {
        filter = new StringBuilder(" where   ").append(mainTable).append(".shift=?").toString();
      } else {
        filter = new StringBuilder(" where   ").append(mainTable).append(".shift=? and ")
            .append(filterInput).toString();
      }
      ResultSet rs;
      st = conn.prepareStatement(new StringBuilder("SELECT count(*) FROM ").append(mainTable)
          .append(" ").append(joinClause).append(" ").append(filter)
          .append(" and payment='900' and tran_tp='801' ").toString());
      st.setString(1, shift);
      rs = st.executeQuery();

      if (rs.next())
        total = rs.getInt(1);
      rs.close();
      st.close();

      String cols = DbUtil.buildColumnLists(mainTable,
          new String[] { "island", "gun_no", "tran_time", "tran_amt", "an_mark", "void" });

      String groupBy = new StringBuilder("Group by ").append(mainTable).append(".island,")
          .append(mainTable).append(".gun_no,").append(mainTable).append(".tran_time,")
          .append(mainTable).append(".tran_amt,").append(mainTable).append(".an_mark,")
          .append(mainTable).append(".void").toString();
      st = conn.prepareStatement(new StringBuilder("SELECT ").append(cols).append(" FROM ")
          .append(mainTable).append(" ").append(joinClause).append(" ").append(filter)
          .append(" and payment='900' and tran_tp='801' ").append(groupBy)
          .append(" order by ").append(mainTable).append(".island,").append(mainTable)
          .append(".gun_no,").append(mainTable).append(".tran_time").toString());
      st.setString(1, shift);
      rs = st.executeQuery();

      while (rs.next()) {
        if (total > 0) {
          bar.setSelection(((100 * rowIndex) / total));
        }
        rowIndex++;
        String col0 = rs.getString(1);
        String col1 = rs.getString(2);
        String col2 = rs.getString(3);
        int tran = rs.getInt(4);
        String an_mark = rs.getString(5);
        int voidFlag = rs.getInt(6);
        String cc = an_mark;
        if (cc.length() > 0)
          deletedCount++;
        String str6 = "";
        if (voidFlag >= 2)
          str6 = "無效";
        else if (voidFlag == 1)
          str6 = "有效";
        String[] data = new String[] {
          col0,
          col1,
          col2,
          String.valueOf(tran),
          cc,
          str6
        };
        rows.addElement(data);
        if (voidFlag >= 2) {
          totalCount++;
        } else {
          totalAmount += tran;
        }
      }
      rs.close();
      String[] totalRow = new String[] {
        "合計",
        "",
        "",
        String.valueOf(totalAmount),
        new StringBuilder(String.valueOf(deletedCount)).append("筆").toString(),
        new StringBuilder(String.valueOf(totalCount)).append("筆").toString()
      };
      rows.addElement(totalRow);
    } catch (Exception exc) {
      System.err.println(new StringBuilder(String.valueOf(DbUtil.getClassName())).append(".")
          .append(Thread.currentThread().getStackTrace()[1].getMethodName()).append(" : ")
          .append(exc).toString());
    } finally {
      try {
        st.close();
      } catch (Exception fex) {
        /* ignore */ }

    }

    return rows;
  }

  final Vector loadTran802Rows(ProgressBar bar) {
    PreparedStatement st = null;
    Vector rows = new Vector();
    int rowIndex = 0;
    int total = 0;
    int totalCount = 0;
    int deletedCount = 0;
    int totalAmount = 0;
    String joinClause = "";
    try {
      Connection conn = Bootstrap.getReportConnection();
      joinClause = new StringBuilder(" left join ").append(detailTable).append(" on ")
          .append(mainTable).append(".shift=").append(detailTable).append(".shift and ")
          .append(mainTable).append(".island=").append(detailTable).append(".island and ")
          .append(mainTable).append(".gun_no=").append(detailTable).append(".gun_no and ")
          .append(mainTable).append(".tran_time=").append(detailTable).append(".tran_time ")
          .toString();
      String filterInput = "";
      if (remark.length() > 0) {
        filterInput = remark;
      }
      if (appliedFilter.length() > 0) {
        if (filterInput.length() == 0) {
          filterInput = appliedFilter;
        } else {
          filterInput = new StringBuilder(String.valueOf(filterInput)).append(" and ")
              .append(appliedFilter).toString();
        }
      }
      String filter = "";
      if (filterInput.length() == 0) {
        filter = new StringBuilder(" where   ").append(mainTable).append(".shift=?").toString();
      } else {
        filter = new StringBuilder(" where   ").append(mainTable).append(".shift=? and ")
            .append(filterInput).toString();
      }
      ResultSet rs;
      st = conn.prepareStatement(new StringBuilder("SELECT count(*) FROM ").append(mainTable)
          .append(" ").append(joinClause).append(" ").append(filter)
          .append(" and payment='900' and tran_tp='802' ").toString());
      st.setString(1, shift);
      rs = st.executeQuery();

      if (rs.next())
        total = rs.getInt(1);
      rs.close();
      st.close();

      String cols = DbUtil.buildColumnLists(mainTable,
          new String[] { "island", "gun_no", "tran_time", "tran_amt", "an_mark", "void" });

      String groupBy = new StringBuilder("Group by ").append(mainTable).append(".island,")
          .append(mainTable).append(".gun_no,").append(mainTable).append(".tran_time,")
          .append(mainTable).append(".tran_amt,").append(mainTable).append(".an_mark,")
          .append(mainTable).append(".void").toString();
      st = conn.prepareStatement(new StringBuilder("SELECT ").append(cols).append(" FROM ")
          .append(mainTable).append(" ").append(joinClause).append(" ").append(filter)
          .append(" and payment='900' and tran_tp='802' ").append(groupBy)
          .append(" order by ").append(mainTable).append(".island,").append(mainTable)
          .append(".gun_no,").append(mainTable).append(".tran_time").toString());
      st.setString(1, shift);
      rs = st.executeQuery();

      while (rs.next()) {
        if (total > 0) {
          bar.setSelection(((100 * rowIndex) / total));
        }
        rowIndex++;
        String col0 = rs.getString(1);
        String col1 = rs.getString(2);
        String col2 = rs.getString(3);
        int tran = rs.getInt(4);
        String an_mark = rs.getString(5);
        int voidFlag = rs.getInt(6);
        String cc = an_mark;
        if (cc.length() > 0)
          deletedCount++;
        String str6 = "";
        if (voidFlag >= 2)
          str6 = "無效";
        else if (voidFlag == 1)
          str6 = "有效";
        String[] data = new String[] {
          col0,
          col1,
          col2,
          String.valueOf(tran),
          cc,
          str6
        };
        rows.addElement(data);
        if (voidFlag >= 2) {
          totalCount++;
        } else {
          totalAmount += tran;
        }
      }
      rs.close();
      String[] totalRow = new String[] {
        "合計",
        "",
        "",
        String.valueOf(totalAmount),
        new StringBuilder(String.valueOf(deletedCount)).append("筆").toString(),
        new StringBuilder(String.valueOf(totalCount)).append("筆").toString()
      };
      rows.addElement(totalRow);
    } catch (Exception exc) {
      System.err.println(new StringBuilder(String.valueOf(DbUtil.getClassName())).append(".")
          .append(Thread.currentThread().getStackTrace()[1].getMethodName()).append(" : ")
          .append(exc).toString());
    } finally {
      try {
        st.close();
      } catch (Exception fex) {
        /* ignore */ }

    }

    return rows;
  }

  final Vector loadAllSales(ProgressBar bar) {
    PreparedStatement st = null;
    Vector rows = new Vector();
    int rowIndex = 0;
    int total = 0;
    int totalCount = 0;
    int deletedCount = 0;
    int totalAmount = 0;
    String joinClause = "";
    try {
      Connection conn = Bootstrap.getReportConnection();
      joinClause = new StringBuilder(" left join ").append(detailTable).append(" on ")
          .append(mainTable).append(".shift=").append(detailTable).append(".shift and ")
          .append(mainTable).append(".island=").append(detailTable).append(".island and ")
          .append(mainTable).append(".gun_no=").append(detailTable).append(".gun_no and ")
          .append(mainTable).append(".tran_time=").append(detailTable).append(".tran_time ")
          .toString();
      String filterInput = "";
      if (remark.length() > 0) {
        filterInput = remark;
      }
      if (appliedFilter.length() > 0) {
        if (filterInput.length() == 0) {
          filterInput = appliedFilter;
        } else {
          filterInput = new StringBuilder(String.valueOf(filterInput)).append(" and ")
              .append(appliedFilter).toString();
        }
      }
      String filter = "";
      if (filterInput.length() == 0) {
        filter = new StringBuilder(" where ").append(mainTable).append(".shift=? ").toString();
      } else {
        filter = new StringBuilder(" where ").append(mainTable).append(".shift=? and ")
            .append(filterInput).toString();
      }
      ResultSet rs;
      st = conn.prepareStatement(new StringBuilder("SELECT count(*) FROM ").append(mainTable)
          .append(" ").append(joinClause).append(" ").append(filter).toString());
      st.setString(1, shift);
      rs = st.executeQuery();

      if (rs.next())
        total = rs.getInt(1);
      rs.close();
      st.close();

      String cols = DbUtil.buildColumnLists(mainTable,
          new String[] { "island", "gun_no", "tran_time", "tran_amt", "an_mark", "void", "cust_id" });
      String groupBy = new StringBuilder("Group by ").append(mainTable).append(".island,")
          .append(mainTable).append(".gun_no,").append(mainTable).append(".tran_time,")
          .append(mainTable).append(".tran_amt,").append(mainTable).append(".an_mark,")
          .append(mainTable).append(".void,cust_id").toString();
      st = conn.prepareStatement(new StringBuilder("SELECT ").append(cols).append(" FROM ")
          .append(mainTable).append(" ").append(joinClause).append(" ").append(filter)
          .append(groupBy).append(" order by ").append(mainTable).append(".island,")
          .append(mainTable).append(".gun_no,").append(mainTable).append(".tran_time")
          .toString());
      st.setString(1, shift);
      rs = st.executeQuery();

      while (rs.next()) {
        if (total > 0) {
          bar.setSelection(((100 * rowIndex) / total));
        }
        rowIndex++;
        String col0 = rs.getString(1);
        String col1 = rs.getString(2);
        String col2 = rs.getString(3);
        if (col0 == null || col1 == null || col2 == null) {
          continue;
        }
        int tran_amt = rs.getInt(4);
        String an_mark = rs.getString(5);
        int voidFlag = rs.getInt(6);
        String custId = rs.getString(7);
        String remark = an_mark;
        if (remark == null)
          remark = "";
        if (remark.length() > 0) {
          deletedCount++;
        }
        String str6 = "";
        if (voidFlag >= 2)
          str6 = "無效";
        else if (voidFlag == 1)
          str6 = "有效";
        String[] data = new String[] {
          col0,
          col1,
          col2,
          String.valueOf(tran_amt),
          remark,
          str6,
          custId
        };
        rows.addElement(data);
        if (voidFlag >= 2) {
          totalCount++;
        } else {
          totalAmount += tran_amt;
        }
      }
      rs.close();
      String[] totalRow = new String[] {
        "合計",
        "",
        "",
        String.valueOf(totalAmount),
        new StringBuilder(String.valueOf(deletedCount)).append("筆").toString(),
        new StringBuilder(String.valueOf(totalCount)).append("筆").toString(),
        ""
      };
      rows.addElement(totalRow);
    } catch (Exception exc) {
      System.err.println(new StringBuilder(String.valueOf(DbUtil.getClassName())).append(".")
          .append(Thread.currentThread().getStackTrace()[1].getMethodName()).append(" : ")
          .append(exc).toString());
    } finally {
      try {
        st.close();
      } catch (Exception fex) {
        /* ignore */ }

    }

    return rows;
  }

  static String lookupCdValue(String cdId) {
    String name = cdId;
    PreparedStatement st = null;
    try {
      if (Bootstrap.settings.uuNetwork) {
        st = Bootstrap.getInventoryConnection()
            .prepareStatement("SELECT * FROM cd_data where cd_id=?");
        st.setString(1, cdId);
        ResultSet rs = st.executeQuery();
        if (rs.next()) {
          name = rs.getString("cd_value");
        }
        rs.close();
      } else {
        st = Bootstrap.getMainConnection()
            .prepareStatement("SELECT * FROM cd_data where cd_id=?");
        String charsetName = Bootstrap.settings.legacyCharset;
        st.setString(1, cdId);
        ResultSet rs = st.executeQuery();
        if (rs.next()) {
          name = DbUtil.getStringByName(rs, "cd_value", charsetName);
        }
        rs.close();
      }
    } catch (Exception exc) {
      System.err.println(new StringBuilder(String.valueOf(DbUtil.getClassName())).append(".")
          .append(Thread.currentThread().getStackTrace()[1].getMethodName()).append(" : ")
          .append(exc).toString());
    } finally {
      try {
        st.close();
      } catch (Exception fex) {
        /* ignore */ }

    }

    return name;
  }
}
