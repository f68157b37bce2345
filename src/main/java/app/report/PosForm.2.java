package app.report;

import java.sql.ResultSet;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Vector;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Table;

public final class PosForm extends Thread implements Runnable {

    Table paymentTable;
    
    String shift = "";
    
    private Group group;
    
    String mainTable;
    
    String detailTable;
    
    String remark = "";
    
    String appliedFilter = "";
	    
    /*** 載入折扣交易資料，最後一列為合計 */
    final Vector loadDiscountRows(ProgressBar progressBar) {
		Vector data = new Vector();
		PreparedStatement stmt = null;
		try {
			Connection conn = Bootstrap.getReportConnection();
			String join = DbUtil.buildJoinClauses(mainTable, new String[] { "shift",
							"island", "gun_no", "tran_time" }, detailTable,
							new String[] { "shift", "island", "gun_no",
									"tran_time" });
			String where = "";
			if (remark.length() > 0)
				where = remark;
			if (appliedFilter.length() > 0)
				if (where.length() == 0)
					where = appliedFilter;
				else
					where = where + " and " + appliedFilter;
			String whereClause;
			if (where.length() == 0)
				whereClause = new StringBuilder(" where ").append(mainTable)
						.append(".shift=?")
						.toString();
			else
				whereClause = new StringBuilder(" where  ").append(mainTable)
								.append(".shift=?")
								.append(" and ").append(where)
								.toString();
			
			if(CardTypeFilter.getCardType().equals("車隊卡")){
	             whereClause += " and "+mainTable+".payment='905' ";
			}else if(CardTypeFilter.getCardType().equals("捷利卡")){
	             whereClause += " and "+mainTable+".card_type='捷利卡' ";
			}else if(CardTypeFilter.getCardType().equals("營業卡")){
	             whereClause += " and "+mainTable+".card_type='捷利卡' ";
			}else if(CardTypeFilter.getCardType().equals("其它")){
	             whereClause += " and ("+mainTable+".payment<>'905' and "+mainTable+".card_type<>'捷利卡' )";
			}
			
			int progressCnt = 0;
			int totalTransMax = 0;
			stmt = conn.prepareStatement("SELECT count(*) " + "FROM " + mainTable + " "
					+ join + " " + whereClause + " and discount<>0 ");
			stmt.setString(1, shift);
			ResultSet res = stmt.executeQuery();
			if (res.next()) {
				totalTransMax = res.getInt(1);
			}
			res.close();
			
			String s1 = DbUtil.buildColumnLists(mainTable,
					new String[] { "island", "gun_no", "tran_time",
							"discount", "an_mark" ,"void",
							"card_type"});

			String grp = new StringBuilder("Group by ").append(mainTable)
					.append(".island,").append(mainTable).append(".gun_no,")
					.append(mainTable).append(".tran_time,").append(mainTable)
					.append(".discount,").append(mainTable).append(".an_mark,")
					.append(mainTable).append(".void,card_type")
					.toString();

			String sql3 = "SELECT " + s1 + " FROM " + mainTable + " "
					+ join + " " + whereClause + " and discount<>0  " + grp
					+ " order by " + mainTable + ".island," + mainTable + ".gun_no,"
					+ mainTable + ".tran_time";
			
            // 捷利卡或營業卡
            String sql4 = "";
            if (CardTypeFilter.getCardType().equals("捷利卡")||CardTypeFilter.getCardType().equals("營業卡")) {
                // 由明細表抓取捷利卡金額
                String sql5 = "SELECT " + DbUtil.buildColumnLists(detailTable,
                        new String[] { "island", "gun_no", "tran_time","amt"}) + ","
                        + DbUtil.buildColumnLists(mainTable,
                                new String[] { "an_mark" ,"void","card_type"}) +
        			     " FROM " + 
	                        detailTable + " "
	                        + DbUtil.buildJoinClauses(detailTable, new String[] {
	                                "shift", "island", "gun_no", "tran_time" },
	                                mainTable, new String[] { "shift", "island",
	                                        "gun_no", "tran_time" })
	                        + " " + whereClause;

                if(CardTypeFilter.getCardType().equals("捷利卡"))
                   sql5 += " and class='132' and product_id<>'700CT18168997' and substr(product_id,1,5)='700CT'  ";
                else
                   sql5 += " and class='132' and product_id='700CT18168997' ";
                
                sql5 += "Group by "+detailTable+".island,"+detailTable+".gun_no,"+detailTable+".tran_time"
                                                                          +","+detailTable+".amt,"
                                                                          +mainTable+".an_mark,"
                                                                          +mainTable+".void,card_type";
                sql5 += " order by "+detailTable+".island,"+detailTable+".gun_no,"+detailTable+".tran_time";
                sql4= sql5;
            }else {
                sql4= sql3;
            }            
            stmt.close();
            stmt = conn.prepareStatement(sql4);
            stmt.setString(1, shift);
            res = stmt.executeQuery();
            
			int remark_cnt = 0, discount_cnt = 0, operationTotal = 0;			
			while (res.next()) {
				if (totalTransMax > 0) {
					progressBar.setSelection((100 * (progressCnt++))
							/ totalTransMax);
				}
				java.lang.String island = res.getString(1);
				java.lang.String gun_no = res.getString(2);
				java.lang.String tran_time = res.getString(3);
				int discount = res.getInt(4);
				if(CardTypeFilter.getCardType().equals("捷利卡")||CardTypeFilter.getCardType().equals("營業卡"))
				  discount *= -1;
				java.lang.String an_mark = res.getString(5);
				int isVoid = res.getInt(6);
				java.lang.String card_type = res.getString(7);
				
				if (an_mark.length() > 0)
					remark_cnt++;
				data.addElement(new String[] {
						island,
						gun_no,
						tran_time,
						String.valueOf(discount),
						an_mark,
						isVoid >= 2 ? "無效" : isVoid == 1 ? "有效" : "",card_type
						});
				if (isVoid <= 1)
					operationTotal += discount;
				else
					discount_cnt++;
			}
			res.close();
			data.addElement(new String[] { "合計", "", "",
					String.valueOf(operationTotal), remark_cnt + "筆",
					discount_cnt + "筆","" });
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "."+ Thread.currentThread().getStackTrace()[1].getMethodName() + " : "+ e);
		}
		finally {
			try
			{
			 stmt.close();
			} catch (Exception e) {}
		}
		return data;
   }
    
    /*** 載入票券金額不為零的交易資料，最後一列為合計 */
    final Vector loadTicketRows(ProgressBar progressBar){
        Vector data = new Vector();
        PreparedStatement stmt = null;
        try {
            Connection conn = Bootstrap.getReportConnection();
            String join =  " left join "+detailTable+" on "+mainTable+".shift="+detailTable+".shift and " +
            		          mainTable+".island="+detailTable+".island and "+
            		          mainTable+".gun_no="+detailTable+".gun_no and "+
            		          mainTable+".tran_time="+detailTable+".tran_time ";
            
            String where = "";
            if (remark.length() > 0)
                where = remark;
            if (appliedFilter.length() > 0) {
                if (where.length() == 0)
                    where = appliedFilter;
                else
                    where = where + " and " + appliedFilter;
            }       
            String whereClause;
            if (where.length() == 0) {
                whereClause = new StringBuilder(" where ").append(mainTable)
                        .append(".shift=?")
                        .toString();
            }else{
                whereClause = new StringBuilder(" where   ").append(mainTable)
                        .append(".shift=?").append(" and ")
                        .append(where).toString();
            }      
            int progressCnt = 0;
            int totalTransMax = 0;
            stmt = conn.prepareStatement(
            		"SELECT count(*) FROM " + mainTable + " " +
            		join + " " + whereClause +
            		" and ticket_amt<>0 ");
            stmt.setString(1, shift);
            ResultSet res = stmt.executeQuery();
            if (res.next()) {
                totalTransMax = res.getInt(1);
            }
            res.close();
            
            String s1 = DbUtil.buildColumnLists(mainTable,
                    new String[] { "island","gun_no","tran_time","ticket_amt","an_mark" ,"void"});
            String grp = new StringBuilder("Group by ").append(mainTable)
                    .append(".island,").append(mainTable).append(".gun_no,")
                    .append(mainTable).append(".tran_time,").append(mainTable)
                    .append(".ticket_amt,").append(mainTable).append(".an_mark,")
                    .append(mainTable).append(".void").toString();
            
            stmt.close();
            stmt = conn.prepareStatement(
            		    "SELECT " + s1 +" FROM "+mainTable+" "+
            		    join+" "+whereClause+
            			" and ticket_amt<>0 " + 
            			grp+" order by "+mainTable+".island,"+mainTable+".gun_no,"+mainTable+".tran_time");
            stmt.setString(1, shift);
            java.sql.ResultSet res2 = stmt.executeQuery();
            int remark_cnt = 0, discount_cnt = 0, operationTotal = 0;           
            while (res2.next()) {
                if (totalTransMax > 0) {
                    progressBar.setSelection((100 * (progressCnt++))
                            / totalTransMax);
                }
                java.lang.String island = res2.getString(1);
                java.lang.String gun_no = res2.getString(2);
                java.lang.String tran_time = res2.getString(3);
                int ticket_amt = res2.getInt(4);
                java.lang.String an_mark = res2.getString(5);
                int isVoid = res2.getInt(6);
                
                if (an_mark.length() > 0)
                    remark_cnt++;
                data.addElement(new String[] {
                        island,
                        gun_no,
                        tran_time,
                        String.valueOf(ticket_amt),
                        an_mark,
                        isVoid >= 2 ? "無效" : isVoid == 1 ? "有效" : ""});
                if (isVoid <= 1)
                    operationTotal += ticket_amt;
                else
                    discount_cnt++;
            }
            res2.close();
            data.addElement(new String[] { "合計", "", "",
                    String.valueOf(operationTotal), remark_cnt + "筆",
                    discount_cnt + "筆" });
            
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "."+ Thread.currentThread().getStackTrace()[1].getMethodName() + " : "+ e);
        } finally {
            try
            {
            stmt.close();
            } catch (Exception e) {}
        }
        return data;
     }
    
    
    /*** 載入付款代碼為931的交易資料，最後一列為合計 */
    final Vector loadVoidPaymentRows(ProgressBar progressBar){
        Vector data = new Vector();
        PreparedStatement stmt = null;
        try {
            Connection conn = Bootstrap.getReportConnection();
            String join=  " left join "+detailTable+" on "+mainTable+".shift="+detailTable+".shift and " +
            		mainTable+".island="+detailTable+".island and "+
            		mainTable+".gun_no="+detailTable+".gun_no and "+
            		mainTable+".tran_time="+detailTable+".tran_time ";
            
            String where = "";
            if (remark.length() > 0)
                where = remark;
            if (appliedFilter.length() > 0) {
                if (where.length() == 0)
                    where = appliedFilter;
                else
                    where = where + " and " + appliedFilter;
            }       
            String whereClause;
            if (where.length() == 0) {
                whereClause = new StringBuilder(" where   ").append(mainTable)
                        .append(".shift=?")
                        .toString();
            }else{
                whereClause = new StringBuilder(" where   ").append(mainTable)
                        .append(".shift=?").append(" and ")
                        .append(where).toString();
            }      
            int progressCnt = 0;
            int totalTransMax = 0;
            stmt = conn.prepareStatement(
            		"SELECT count(*) "
            		+ "FROM " + mainTable + " " +
            		join + " " + whereClause +
            		" and payment='931' ");
            stmt.setString(1, shift);
            ResultSet res = stmt.executeQuery();
            if (res.next()) {
                totalTransMax = res.getInt(1);
            }
            res.close();
            
            String s1 = DbUtil.buildColumnLists(mainTable,
                    new String[] { "island","gun_no","tran_time","real_amt","an_mark" ,"void"});
            String grp = new StringBuilder("Group by ").append(mainTable)
                    .append(".island,").append(mainTable).append(".gun_no,")
                    .append(mainTable).append(".tran_time,").append(mainTable)
                    .append(".real_amt,").append(mainTable).append(".an_mark,")
                    .append(mainTable).append(".void").toString();
            
            stmt.close();
            stmt = conn.prepareStatement(
            		    "SELECT " + s1 +" FROM "+mainTable+" "+
            		    join+" "+whereClause+
            			" and payment='931' " + 
            			grp+" order by "+mainTable+".island,"+mainTable+".gun_no,"+mainTable+".tran_time");
            stmt.setString(1, shift);
            java.sql.ResultSet res2 = stmt.executeQuery();
            int remark_cnt = 0, discount_cnt = 0, operationTotal = 0;           
            while (res2.next()) {
                if (totalTransMax > 0) {
                    progressBar.setSelection((100 * (progressCnt++))
                            / totalTransMax);
                }
                java.lang.String island = res2.getString(1);
                java.lang.String gun_no = res2.getString(2);
                java.lang.String tran_time = res2.getString(3);
                int real_amt = res2.getInt(4);
                java.lang.String an_mark = res2.getString(5);
                int isVoid = res2.getInt(6);
                
                if (an_mark.length() > 0)
                    remark_cnt++;
                data.addElement(new String[] {
                        island,
                        gun_no,
                        tran_time,
                        String.valueOf(real_amt),
                        an_mark,
                        isVoid >= 2 ? "無效" : isVoid == 1 ? "有效" : ""});
                if (isVoid <= 1)
                    operationTotal += real_amt;
                else
                    discount_cnt++;
            }
            res2.close();
            data.addElement(new String[] { "合計", "", "",
                    String.valueOf(operationTotal), remark_cnt + "筆",
                    discount_cnt + "筆" });
            
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "."+ Thread.currentThread().getStackTrace()[1].getMethodName() + " : "+ e);
        } finally {
            try
            {
            stmt.close();
            } catch (Exception e) {}
        }
        return data;
     }
    
    
    
    /*** 載入付款代碼為93開頭且大於931的交易資料，最後一列為合計 */
    final Vector loadLaterPaymentRows(ProgressBar progressBar){
        Vector data = new Vector();
        PreparedStatement stmt = null;
        try {
            Connection conn = Bootstrap.getReportConnection();
            String join=  " left join "+detailTable+" on "+mainTable+".shift="+detailTable+".shift and " +
            		mainTable+".island="+detailTable+".island and "+
            		mainTable+".gun_no="+detailTable+".gun_no and "+
            		mainTable+".tran_time="+detailTable+".tran_time ";
            
            String where = "";
            if (remark.length() > 0)
                where = remark;
            if (appliedFilter.length() > 0) {
                if (where.length() == 0)
                    where = appliedFilter;
                else
                    where = where + " and " + appliedFilter;
            }       
            String whereClause;
            if (where.length() == 0) {
                whereClause = new StringBuilder(" where   ").append(mainTable)
                        .append(".shift=?")
                        .toString();
            }else{
                whereClause = new StringBuilder(" where   ").append(mainTable)
                        .append(".shift=?").append(" and ")
                        .append(where).toString();
            }      
            int progressCnt = 0;
            int totalTransMax = 0;
            stmt = conn.prepareStatement(
            		"SELECT count(*) "
            		+ "FROM " + mainTable + " " +
            		join + " " + whereClause +
            		" and substr(payment,1,2)='93' and payment>'931' ");
            stmt.setString(1, shift);
            ResultSet res = stmt.executeQuery();
            if (res.next()) {
                totalTransMax = res.getInt(1);
            }
            res.close();
            
            String s1 = DbUtil.buildColumnLists(mainTable,
                    new String[] { "island","gun_no","tran_time","real_amt","an_mark" ,"void"});
            String grp = new StringBuilder("Group by ").append(mainTable)
                    .append(".island,").append(mainTable).append(".gun_no,")
                    .append(mainTable).append(".tran_time,").append(mainTable)
                    .append(".real_amt,").append(mainTable).append(".an_mark,")
                    .append(mainTable).append(".void").toString();
            
            stmt.close();
            stmt = conn.prepareStatement(
            		    "SELECT " + s1 +" FROM "+mainTable+" "+
            		    join+" "+whereClause+
            			" and substr(payment,1,2)='93' and payment>'931' " + 
            			grp+" order by "+mainTable+".island,"+mainTable+".gun_no,"+mainTable+".tran_time");
            stmt.setString(1, shift);
            java.sql.ResultSet res2 = stmt.executeQuery();
            int remark_cnt = 0, discount_cnt = 0, operationTotal = 0;           
            while (res2.next()) {
                if (totalTransMax > 0) {
                    progressBar.setSelection((100 * (progressCnt++))
                            / totalTransMax);
                }
                java.lang.String island = res2.getString(1);
                java.lang.String gun_no = res2.getString(2);
                java.lang.String tran_time = res2.getString(3);
                int real_amt = res2.getInt(4);
                java.lang.String an_mark = res2.getString(5);
                int isVoid = res2.getInt(6);
                
                if (an_mark.length() > 0)
                    remark_cnt++;
                data.addElement(new String[] {
                        island,
                        gun_no,
                        tran_time,
                        String.valueOf(real_amt),
                        an_mark,
                        isVoid >= 2 ? "無效" : isVoid == 1 ? "有效" : ""});
                if (isVoid <= 1)
                    operationTotal += real_amt;
                else
                    discount_cnt++;
            }
            res2.close();
            data.addElement(new String[] { "合計", "", "",
                    String.valueOf(operationTotal), remark_cnt + "筆",
                    discount_cnt + "筆" });
            
        } catch (Exception e) {
            System.err.println(DbUtil.getClassName() + "."+ Thread.currentThread().getStackTrace()[1].getMethodName() + " : "+ e);
        } finally {
            try
            {
            stmt.close();
            } catch (Exception e) {}
        }
        return data;
     }
}
