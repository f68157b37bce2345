/*
 * Holds sixteen main menu titles and their sub-menu titles, edits them for the configured station
 * code, and copies them into the s_menu table. getSubMenuNames and syncMenuTable both change the
 * shared arrays in place. Those edits last for the life of the object, so the order of calls
 * decides what a later read sees. syncMenuTable turns main index i into the letter 65+i and sub
 * index j into padInt(j+1, 2), then inserts, updates or trims rows to match. loadGradeList then
 * reads each row's combined id and grade into gradeList.
 */
package app.report;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

/** 造出menu目錄
 */
public final class MenuSetup {
    /**
     * Index i is paired with row i of subMenuNames and with main_id letter 65+i in s_menu, so 0
     * becomes A and 15 becomes P; inserting or moving a title here shifts every later id and the
     * grade stored under it.
     */
    private String[] mainMenuNames = {
        "基本資料設定作業",		// 0
        "交班報表管理作業",		// 1
        "油槽庫存管理作業",		// 2
        "油槍數值管理作業",		// 3
        "簽帳客戶管理作業",		// 4
        "商品庫存管理作業",		// 5
        "卡片交易管理作業",		// 6
        "自助加油管理作業",		// 7
        "員工薪資管理作業",		// 8
        "發票管理設定作業",		// 9
        "發票編輯管理作業",		//10
        "發票稅務報表作業",		//11
        "集點洗車兌換作業",		//12
        "會員整合管理作業",		//13
        "簡易會計帳目系統",		//14
        "系統維護管理作業"		//15
    };
    /**
     * Each entry starts with one prefix character that syncMenuTable strips with substring(1)
     * before storing it. Only one character goes, so an entry beginning "03S" is stored starting
     * with "3S". Position j in a row becomes sub_id padInt(j+1, 2), so entries are positional and
     * reordering them moves their s_menu rows.
     */
    private String[][] subMenuNames = {
        {   // 0. 基本資料設定作業
            "0"+"油品毛利設定作業", //0
            "0"+"進油(月折讓)設定作業", //1
            "0"+"油商卡片(手續費)設定", //2
            "0"+"信用卡(手續費)設定作業", //3
            "0"+"其它管理參數設定", //4
            "0"+"油商每月折讓名稱金額登錄作業", //5
            "0"+"泵島降價設定(金門專用)", //6
            "0"+"泵島綜合促銷設定作業(範例專用)", //7
            "0"+"泵島即時送設定作業(範例專用)", //8
            "0"+"泵島車隊卡即時送設定作業(範例專用)", //9
            "03S"+"自助洗車單據設定(範例專用)★", //10
            "0"+"泵島促銷到期記錄瀏覽作業(範例專用)", //11
            "0"+"洗車優惠券記錄瀏覽(範例專用)" //12
        },
        {   // 1. 交班報表管理作業
            "0"+"泵島交接班作業", //0
            "0"+"建立班報登錄作業", //1
            "0"+"班報分析表", //2
            "0"+"日報分析表", //3
            "0"+"月報分析表", //4
            "0"+"即時班報明細瀏覽作業", //5
            "0"+"每日天氣登錄表", //6
            "0"+"主產品每日銷售月報表", //7
            "0"+"班日報交易鎖定設定作業", //8
            "0"+"抵扣券明細編輯作業", //9
            "0"+"上傳總部班報記錄瀏覽(範例專用)", //10
            "0"+"上傳總部日報記錄瀏覽(範例專用)" //11
        },
        {   // 2. 油槽庫存管理作業
            "0"+"油槽名稱設定作業★◆", //0
            "0"+"油庫名稱設定作業★", //1
            "0"+"油槽進油登錄作業★◆", //2
            "0"+"每班油面計庫存量表", //3
            "0"+"進油明細統計分析表", //4
            "0"+"油槽調價損益分析表★", //5
            "0"+"各油品進價設定作業★", //6
            "0"+"加油機油量計測量記錄登錄作業★", //7
            "0"+"總量進出平衡管制作業系統", //8
            "0"+"油面計時段庫存量表" //9
        },
        {   // 3. 油槍數值管理作業
            "0"+"各島電子錶累計值★◆", //0
            "0"+"本班油槍接收明細表", //1
            "0"+"油槍接收明細表", //2
            "0"+"各班金額數量彙總表", //3
            "0"+"每日金額數量彙總表", //4
            "0"+"油槍接收與累計值分析表", //5
            "0"+"每日汽柴油銷售統計表", //6
            "0"+"每月銷售統計表", //7
            "0"+"汽柴車及機車台數分析表", //8
            "0"+"汽柴油銷售時段分析表", //9
            "0"+"加油車輛台數級距設定", //10
            "0"+"加油車輛台數計算分析表", //11
            "0"+"年度月份銷售比較分析表", //12
            "0"+"每週銷售分析圖", //13
            "0"+"每月銷售分析圖" //14
        },
        {   // 4. 簽帳客戶管理作業
            "0"+"簽帳客戶編號設定★◆", //0
            "0"+"簽帳部門編號設定★", //1
            "0"+"簽帳客戶車號設定★◆", //2
            "0"+"簽帳(泵島折讓)設定★◆", //3
            "0"+"簽帳(收款折讓)設定", //4
            "0"+"簽帳收款方式設定", //5
            "0"+"簽帳交易記錄瀏覽作業", //6
            "0"+"簽帳客戶銷售查詢表", //7
            "0"+"簽帳客戶應收帳款明細表", //8
            "0"+"簽帳客戶應收帳款統計表", //9
            "0"+"提貨券客戶設定作業", //10
            "0"+"提貨券客戶加值登錄作業", //11
            "0"+"提貨券客戶額度分析表", //12
            "0"+"簽帳客戶里程數及點數設定※", //13
            "0"+"簽帳客戶銷售比例分析圖", //14
            "0"+"現銷客戶銷售分析表(範例專用)", //15
        },
        {   // 5. 商品庫存管理作業
            "0"+"商品編號設定作業", //0
            "0"+"商品進貨廠商設定作業", //1
            "0"+"商品進貨登錄作業", //2
            "0"+"商品進貨明細表", //3
            "0"+"商品進貨統計表", //4
            "0"+"商品廠商進貨明細表", //5
            "0"+"商品(銷售副產品102|103)登錄作業", //6
            "0"+"商品(泵島兌換贈品104)登錄作業", //7
            "0"+"商品(贈品屋兌換贈品104)瀏覽作業", //8
            "0"+"商品銷售兌換統計分析表", //9
            "0"+"商品調整單登錄作業", //10
            "0"+"商品調撥單登錄作業", //11
            "0"+"商品盤點登錄作業", //12
            "0"+"商品庫存量異動表", //13
            "0"+"商品即時庫存量查詢表", //14
            "0"+"商品進銷存分析表", //15
            "0"+"商品本期期初與前期期末分析表", //16
                                                "0"+"商品進銷存分析表(寄賣)", //17
        },
        {   // 6. 卡片交易管理作業
            "0"+"中油卡折抵記錄瀏覽作業",    //0
            "0"+"中油卡折抵金額明細表",    //1
            "0"+"中油卡折抵金額統計表",    //2
            "0"+"中油VIP卡點數記錄瀏覽作業", //3
            "0"+"中油VIP卡點數明細查詢表", //4
            "0"+"中油VIP卡點數統計表",    //5
            "0"+"信用卡交易記錄瀏覽作業",    //6
            "0"+"信用卡交易明細查詢表",    //7
            "0"+"信用卡交易統計表",      //8
            "0"+"本站銷售折讓交易記錄瀏覽作業", //9
            "0"+"本站銷售折讓交易明細查詢表",  //10
            "0"+"本站銷售折讓交易統計表",    //11
            "0"+"本站VIP卡號資料瀏覽作業",   //12
            "0"+"本站VIP卡增加點數瀏覽作業",  //13
            "0"+"本站VIP卡兌換點數瀏覽作業"   //14
        },
        {   // 7. 自助加油管理作業
            "0"+"自助泵島參數設定作業★",        //0
            "0"+"自助交易明細瀏覽作業",        //1
            "0"+"自助交易明細查詢表",      //2
            "0"+"自助交易統計表",                    //3
            "0"+"服務與自助銷售比例分析圖",     //4
            "0"+"自助式銷售分析圖"         //5
        },
        {   // 8. 員工薪資管理作業
            "0"+"薪資管理參數設定",        //0
            "0"+"員工指紋記錄瀏覽作業",      //1
            "0"+"在職員工編輯作業",         //2
            "0"+"離職員工編輯作業",        //3
            "0"+"打卡模組時段設定作業",         //4
            "0"+"薪資加扣項名稱設定",         //5
            "0"+"每日上班時數編輯作業",         //6
            "0"+"員工外出記錄瀏覽作業",         //7
            "0"+"每月薪資登錄作業",        //8
            "0"+"每月薪資總表",    //9
            "0"+"每月薪資銀行帳號表單",          //10
            "0"+"年度薪資統計表",                        //11
            "0"+"員工特休天數編輯作業",       //12
            "0"+"員工打卡時數查詢表"      //13
        },
        {   // 9. 發票管理設定作業
            "0"+"電子發票參數設定作業", //0
            "0"+"商品代號名稱設定作業", //1
            "0"+"客戶統編名稱設定作業", //2
            "0"+"購買發票號碼設定作業", //3
            "0"+"電子發票配號新增(特別加強版)",     //4
            "0"+"電子發票配號編輯(依時間排序)★",      //5
            "0"+"電子發票配號區間瀏覽★",           //6
            "0"+"電子發票配號明細瀏覽★",           //7
            "0"+"電子發票雲端配號新增(範例集團專用)",     //8
            "0"+"電子發票搜尋(範例集團專用)"         //9
        },
        {   // 10. 發票編輯管理作業
            "0"+"開立發票明細編輯作業", //0
            "0"+"發票作廢處理作業", //1
            "0"+"電子發票註銷處理作業", //2
            "0"+"保留", //3
            "2"+"手開二聯發票編輯作業", //4
            "2"+"手開三聯發票編輯作業", //5
            "1"+"站務開立電子發票作業", //6
            "0"+"發票載具錯誤需重設並重傳作業(金鑰專用)", //7
        },
        {   // 11. 發票稅務報表作業
            "0"+"發票號碼偵錯作業",    //0
            "0"+"發票日期明細表",     //1
            "0"+"發票號碼統計表(每捲發票)", //2
            "0"+"商品金額數量表(每日分析)", //3
            "0"+"免稅發票申報表",      //4
            "0"+"發票明細表(洗車、副產品)", //5
            "0"+"產生媒體申報檔(銷項發票)", //6
            "0"+"站務開立電子發票明細表", //7
            "0"+"大口柴油統計分析表",   //8
            "0"+"作廢發票明細統計分析表",    //9
            "0"+"每日應開實開發票分析表(範例集團專用)", //10
        },
        {   // 12. 集點洗車兌換作業
            "0"+"集點管理參數設定作業",  //0
            "0"+"集點記錄瀏覽作業",    //1
            "0"+"集點快速作廢作業",    //2
            "0"+"集點統計分析表",     //3
            "0"+"洗車管理參數設定作業",  //4
            "0"+"洗車編號設定作業",    //5
            "0"+"洗車記錄明細瀏覽作業",  //6
            "0"+"洗車班別銷售統計分析表", //7
            "0"+"洗車每日銷售編輯作業",  //8
            "0"+"洗車每日銷售統計分析表", //9
            "0"+"洗車累計值編輯作業",   //10
            "0"+"洗車特別VIP編輯作業",  //11
            "0"+"贈品屋兌換點數瀏覽作業", //12
            "0"+"贈品屋五倍券記錄瀏覽作業", //13
            "0"+"贈品屋兌換每日成本統計分析表", //14
            "0"+"贈品屋兌換商品成本統計分析表", //15
            "0"+"贈品屋員工購買統計分析表",  //16
            "0"+"贈品屋員工購買商品分析表",  //17
        },
        {   // 13. 會員整合管理作業
            "0"+"車籍資料編輯作業",      //0
            "0"+"泵島來車記錄瀏覽作業",    //1
            "0"+"車號會員資料編輯作業※",  //2
            "0"+"車號會員統計查詢表※",    //3
            "0"+"會員卡資料編輯作業㊣",   //4
            "0"+"會員卡記錄瀏覽作業㊣",   //5
            "0"+"會員卡點數統計表㊣",     //6
            "0"+"會員卡銷售統計表㊣",     //7
            "0"+"會員卡開卡員工統計表㊣",  //8
            "0"+"會員卡點數補登記錄瀏覽作業㊣",//9
            "0"+"會員卡點數補登統計分析表㊣"  //10
        },
        {   // 14. 簡易會計帳目系統
            "0"+"會計科目代碼設定作業",   //0
            "0"+"營業費用收支登錄作業",    //1
            "0"+"營業費用收支明細查詢表",   //2
            "0"+"銀行帳號設定作業",      //3
            "0"+"帳戶入出帳登錄作業",     //4
            "0"+"銀行帳戶餘額分析表",    //5
            "0"+"應收付票據分析表",     //6
            "0"+"精簡型損益分析表",     //7
        },
        {   // 15. 系統維護管理作業
            "0"+"資料檔重整作業",      //0
            "0"+"電子郵件發送報表檔作業", //1
            "0"+"系統操作記錄表",      //2
            "0"+"資料編輯軌跡記錄查詢表", //3
            "0"+"電子發票簡訊發送記錄表", //4
            "0"+"電子發票郵件發送記錄表", //5
            "0"+"配合廠商設定作業",      //6
            "0"+"操作者設定作業",       //7
            "0"+"功能表權限設定",       //8
            "0"+"登出",           //9
            "0"+"關閉系統",         //10
        }
    };
    
    /**
     * Filled by loadGradeList with String[2] pairs of main_id+sub_id and grade, in main_id then
     * sub_id order.
     */
    Vector gradeList = new Vector();
    /**
     * Both arrays have 120 slots, and the getters return these same array objects rather than
     * copies.
     */
    String[] menuCodes = new String[120];
    String[] menuGrades = new String[120];

    public MenuSetup() {
    }

    public final String[] getMainMenuNames() {
        return mainMenuNames;
    }

    /**
     * Each call rewrites entries of the shared subMenuNames before returning it, so the changes
     * persist for later callers and for syncMenuTable. This first block runs only when stationCode
     * is non-empty and stationCodeList does not contain it.
     */
    public final String[][] getSubMenuNames() {
        //特定島別不顯示的選單在此設定，依stationCode判斷
        if (Bootstrap.settings.stationCode.length() > 0 && 
                !Bootstrap.settings.stationCodeList.contains(Bootstrap.settings.stationCode)) {
            // An entry of just "0" keeps only the prefix, so once synced its stored sub_name is
            // empty while its row still exists.
            subMenuNames[5][6] = "0";
            subMenuNames[5][7] = "0"+"商品贈品屋[商品折扣]設定作業";
            subMenuNames[5][8] = "0"+"商品贈品屋[兌換贈品]瀏覽作業";
            // Runs after the assignments above, so with networkFlag on, [5][6] ends as the
            // 抵扣券授權記錄瀏覽作業 entry instead of "0", and [1][5] and [5][11] are replaced as well.
            if (Bootstrap.settings.networkFlag) {
                subMenuNames[1][5] = "0"+"商品存貨分析表";
                subMenuNames[5][6] = "0"+"抵扣券授權記錄瀏覽作業";
                subMenuNames[5][11] = "0"+"商品庫存調整分析表";
            }
        }
        
        //特定島別不顯示的選單在此設定，依stationCode判斷
        if (Bootstrap.settings.stationCode.length() > 0 && 
                ("SSD94-SSE65-SSE68-SSE74".contains(Bootstrap.settings.stationCode))) {
            // The station test above is a substring check on the joined string, so a code such as
            // SSE65 matches. Every entry of rows 8 and 14 then becomes "0", while their main
            // titles are left as they are.
            for(int i = 0;i<subMenuNames[8].length;i++) {
                subMenuNames[8][i] = "0";
            }
            for(int i = 0;i<subMenuNames[14].length;i++) {
                subMenuNames[14][i] = "0";
            }
        }
        
        // Returns the same array object, so a caller that changes it changes this object's menu
        // and what a later sync writes.
        return subMenuNames;
    }

    public final String[] getMenuCodes() {
        return menuCodes;
    }

    public final String[] getMenuGrades() {
        return menuGrades;
    }

    // 將選單名稱同步至s_menu資料表
    public final void syncMenuTable() {
        //特定島別不顯示的選單在此設定，依stationCode判斷
        if (Bootstrap.settings.stationCode.length() > 0 && !
                ("HHA24-HHB27-TTA71-TTB79-TTA59-TTA95".contains(Bootstrap.settings.stationCode))) {
            // Runs when stationCode is non-empty and is not a substring of the fixed list.
            // getSubMenuNames checks stationCodeList instead, so the two methods can blank [5][6]
            // for different stations.
            subMenuNames[5][6] = "0";
            subMenuNames[5][7] = "0"+"商品贈品屋[商品折扣]設定作業";
            subMenuNames[5][8] = "0"+"商品贈品屋[兌換贈品]瀏覽作業";
        }
        
        //特定島別不顯示的選單在此設定，依stationCode判斷
        if (Bootstrap.settings.stationCode.length() > 0 && 
                (Bootstrap.settings.stationCode.startsWith("SSD"))) {
            mainMenuNames[8] = "";
            mainMenuNames[14] = "";
            for(int i = 0;i<subMenuNames[8].length;i++) {
                subMenuNames[8][i] = "0";
            }
            for(int i = 0;i<subMenuNames[14].length;i++) {
                subMenuNames[14][i] = "0";
            }
        }
        
        Statement st = null;
        String strSql;
        // Runs on the plain Statement before the auto-commit switch below, so it is not grouped
        // with the four batches.
        strSql = "update s_menu set grade='C' where sub_name='登出' or sub_name='關閉系統'";
        try {
            st = Bootstrap.getReportConnection().createStatement();
            st.executeUpdate(strSql);
            
            ResultSet rs;
            String mainId, mainName, subId, subName;
            String mainId2, mainName2, subId2, subName2;
            PreparedStatement pstmtInsert, pstmtUpdate;
            PreparedStatement pstmtDel_sub, pstmtDel_main;
            // Four prepared statements only collect work with addBatch. Nothing they hold is sent
            // until executeBatch, which runs only when checkCount is 0.
            strSql = "insert into s_menu (main_id,main_name,sub_id,sub_name) values (?,?,?,?)";
            pstmtInsert = Bootstrap.getReportConnection().prepareStatement(strSql);
            strSql = "update s_menu set main_name=?,sub_name=? where main_id=? and sub_id=?";
            pstmtUpdate = Bootstrap.getReportConnection().prepareStatement(strSql);
            strSql = "delete from s_menu where main_id=? and sub_id>?";
            pstmtDel_sub = Bootstrap.getReportConnection().prepareStatement(strSql);
            strSql = "delete from s_menu where main_id=?";
            pstmtDel_main = Bootstrap.getReportConnection().prepareStatement(strSql);
            for (int i=0; i<mainMenuNames.length; i++) {
                // A single letter derived from the index: 0 gives A and 15 gives P.
                mainId = String.valueOf((char) (65+i));
                mainName = mainMenuNames[i];
                for (int j=0; j<subMenuNames[i].length; j++) {
                    subId = DataUtil.padInt(j+1, 2);
                    // Drops the prefix character. An entry of "0" yields an empty name that still
                    // occupies its sub_id.
                    subName = subMenuNames[i][j].substring(1);
                    // One lookup query per sub-entry on st, with both ids built only from the loop
                    // counters. The shared st is reused, and rs is closed after each pass.
                    strSql = "select * from s_menu where main_id='" + mainId + "' and sub_id='" + subId + "'";
                    rs = st.executeQuery(strSql);
                    if (rs.next()) {
                        mainId2 = rs.getString("main_id");
                        mainName2 = rs.getString("main_name");
                        subId2 = rs.getString("sub_id");
                        subName2 = rs.getString("sub_name");
                        // Queues an update only when some stored value differs from the array. A
                        // null main_name or sub_name in the row makes equals throw here, which
                        // sends the whole sync to the catch.
                        if (! mainName2.equals(mainName) || ! subName2.equals(subName) ||
                                ! mainId2.equals(mainId) || ! subId2.equals(subId)) {
                            pstmtUpdate.setString(1, mainName);
                            pstmtUpdate.setString(2, subName);
                            pstmtUpdate.setString(3, mainId);
                            pstmtUpdate.setString(4, subId);
                            pstmtUpdate.addBatch();
                        }
                    }
                    else {
                        // No row exists at this position, so an insert is queued; grade is not
                        // among the inserted columns.
                        pstmtInsert.setString(1, mainId);
                        pstmtInsert.setString(2, mainName);
                        pstmtInsert.setString(3, subId);
                        pstmtInsert.setString(4, subName);
                        pstmtInsert.addBatch();
                    }
                    rs.close();
                }
                // Queues removal of this main id's rows past its last entry, compared as strings.
                // For row A with 13 entries, it deletes A rows whose sub_id is greater than
                // padInt(13, 2).
                pstmtDel_sub.setString(1, mainId);
                pstmtDel_sub.setString(2, DataUtil.padInt(subMenuNames[i].length, 2));
                pstmtDel_sub.addBatch();
            }

            // The batches run and the prepared statements close only when checkCount is 0.
            // Otherwise the queued inserts, updates and deletes are never executed here.
            if (Bootstrap.settings.checkCount == 0) {
                // Deletes main_id 65+16, the letter Q just past P. Only that one letter is
                // removed, not every id beyond it.
                pstmtDel_main.setString(1, String.valueOf((char) (65+mainMenuNames.length)));
                pstmtDel_main.addBatch();

                // Turning off auto-commit groups the four batches. Auto-commit is switched back on
                // after every batch succeeds. If a batch throws, the catch below rolls back all
                // four and switches auto-commit back on.
                Bootstrap.getReportConnection().setAutoCommit(false);
                pstmtInsert.executeBatch();
                pstmtUpdate.executeBatch();
                pstmtDel_sub.executeBatch();
                pstmtDel_main.executeBatch();
                Bootstrap.getReportConnection().setAutoCommit(true);

                pstmtInsert.close();
                pstmtUpdate.close();
                pstmtDel_sub.close();
                pstmtDel_main.close();
            }

        } catch(Exception e) {
            // getStackTrace()[1] is this method's own frame, so the message names syncMenuTable
            // next to the exception text.
            System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
            DbUtil.rollback(Bootstrap.getReportConnection());
        }
        finally {
            // st is still null if createStatement failed, and the empty catch swallows that along
            // with any close error.
            try { st.close(); } catch (Exception e) { }
        }
    }

    public final void loadGradeList() {
        // The list is replaced before querying, so after a failure it holds only the rows read so
        // far, or none.
        gradeList = new Vector();
        
        String strSql;
        String[] menuInfo;
        Statement st = null;
        ResultSet rs = null;
        
        // Ordering by main_id then sub_id keeps the pairs in menu order: all A rows by ascending
        // sub_id, then B, and so on.
        strSql = "select * from s_menu order by main_id,sub_id";
        try {
            st = Bootstrap.getReportConnection().createStatement();
            rs = st.executeQuery(strSql);
            while (rs.next()) {
                String mainId = rs.getString("main_id");
                String subId = rs.getString("sub_id");
                String grade = rs.getString("grade");
                menuInfo = new String[2];
                // Key is main_id joined directly to sub_id, the same two values syncMenuTable
                // wrote, e.g. A followed by padInt(1, 2) for the first entry.
                menuInfo[0] = mainId + subId;
                menuInfo[1] = grade;
                gradeList.addElement(menuInfo);
            }
            rs.close();
        }
        catch (Exception e) {
            // Logs and continues, so gradeList keeps whatever rows were added before the error.
            System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
        }
        finally {
            // Same as in syncMenuTable: st may be null here, and any close failure is ignored.
            try { st.close(); } catch (Exception e) { }
        }
    }
}
