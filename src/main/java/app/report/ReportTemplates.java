/*
 * Maps a table or template name to its screen layout and form rules. getColumnSpecs gives column
 * label strings, getColumnIndexes the key column positions, getDefaultParams the prefilled values
 * for a new record, getExtraLabels the extra button captions, and getDateRangeFilters the default
 * filter ranges. Each of these tests the name against its branches in a fixed order and returns
 * the first match, so branch order decides which result a name gets. Several results depend on
 * Bootstrap.settings flags read at call time. fillAndValidate writes recalculated values straight
 * into the caller's Text widgets and Table and updates settings.lastUser.
 */
package app.report;

import java.math.BigDecimal;
import java.util.Vector;

import app.db2.StockDao;
import app.dbview.ShopDataUpdater;
import app.dialog.MessageBox2;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

// 報表模板集中定義。
// 每份模板包含：欄位說明（getColumnSpecs）、主檔鍵值欄位索引（getColumnIndexes）、
// 新增時預填的欄位（getDefaultParams）、額外按鈕標籤（getExtraLabels）、
// 預設日期區間篩選（getDateRangeFilters）與輸入後的欄位運算及檢核（fillAndValidate）。
public class ReportTemplates {

  // 暫存資料列，經由 getRows 供外部存取。
  Vector rows = new Vector();

  /**
   * Returns the same Vector instance on every call, so anything a caller adds or removes is seen
   * by every other holder of the result.
   */
  public final Vector getRows() {
    return rows;
  }

  /**
   * Each entry starts with the column label, then '%', then option groups written in parentheses,
   * between '#', between '|' or between '^'. A name matching no branch gets null. Position in the
   * array is significant: several lists below are read by index elsewhere in this class.
   */
  public static String[] getColumnSpecs(String sxxx) {

    // This three-choice list is shared by the header specs. fillAndValidate compares the selected
    // text with two of the choices; any other value, including the third choice, produces zero
    // tax.
    String taxFlag = "|應稅內含,應稅外加,免稅|";
    // In this list, positions 2, 4, 5 and 6 are supplier, tax type, total and tax. These are the
    // same indexes fillAndValidate reads and writes on aHead when it handles the matching detail
    // name.
    if (sxxx.equals("d_prd_inx")) {
      return new String[]{
          "編輯時間%(r)(x)#date_time#",
          "進貨班別%(r)(m)#shift#",
          "廠商編號%(r)#d_prd_supply#*d_prd_supply,supply_id,supply_name,名稱*",
          "發票號碼%(u)",
          "稅別%" + taxFlag,
          "總金額%(x)(i)",
          "稅額%(x)(i)",
          "註記%",
          "登錄員工%(x)",
          "備註%",
      };
    }
    // Positions 3, 4 and 5 are quantity, unit price and amount. fillAndValidate recalculates
    // exactly these three per row and rounds price to 3 decimals and amount to 2. The concatenated
    // "(3" + ")" is just the text "(3)".
    if (sxxx.equals("d_prd_inx_detl")) {
      return new String[]{
          "編輯時間%(r)(x)",
          "序號%(x)",
          "商品編號%#d_prd_cost#",
          "名稱規格%(x)",
          "數量%(I)",
          "單價%(D)(3" + ")",
          "金額%(D)(2" + ")",
          "備註%",
      };
    }
    if (sxxx.equals("d_exg_tran")) {
      // The employee list is fetched on every call and placed between '^' marks, so the spec
      // reflects employee data at the moment it is built.
      String employee = ShopDataUpdater.getEmployeeNames();
      return new String[]{
          "班別%(r)(x)#shift#",
          "日期時間%(r)(x)#date_time#",
          "島別%(r)(x)#island#",
          "點券總點數%(r)(x)",
          "找點數%(x)",
          "找點編號%(x)",
          "會員卡號%(r)(x)",
          "原點數%(r)(x)",
          "剩餘點數%(x)",
          "金額%(x)",
          "發票號碼%(x)",
          "員工%(r)^" + employee + "^",
          "作廢%(r)(x)",
      };
    }
    // Every column here carries (x), as in the two exchange lists that follow.
    if (sxxx.equals("d_exg_prd")) {
      return new String[]{
          "班別%(x)",
          "日期時間%(x)",
          "島別%(x)",
          "序號%(x)",
          "商品編號%(x)",
          "名稱規格%(x)",
          "單價%(x)",
          "所需點數%(i)(x)",
          "數量%(i)(x)",
          "補貼點數%(i)(x)",
          "補貼金額%(i)(x)",
          "作廢%(x)",
      };
    }
    if (sxxx.equals("d_exg_point")) {
      return new String[]{
          "班別%(x)",
          "日期時間%(x)",
          "島別%(x)",
          "序號%(x)",
          "點數編號%(x)",
          "點數%(i)(x)",
          "作廢%(x)",
      };
    }
    if (sxxx.equals("d_exg_voucher")) {
      return new String[]{
          "班別%(x)",
          "日期時間%(x)",
          "島別%(x)",
          "序號%(x)",
          "商品編號%(x)",
          "名稱規格%(x)",
          "金額券%(x)",
          "張數%(i)(x)",
          "總金額%(i)(x)",
          "加碼乘數%(d)(x)",
          "加碼後金額%(i)(x)",
          "作廢%(x)",
      };
    }
    if (sxxx.equals("d_exg_voucher_ns")) {
      return new String[]{
          "班別%(x)",
          "日期時間%(x)",
          "島別%(x)",
          "序號%(x)",
          "商品編號%(x)",
          "名稱規格%(x)",
          "折抵金額%(x)",
          "抵扣券編號%(x)",
          "作廢%(x)",
      };
    }
    // Both variants keep seven entries and differ only at positions 2 and 3. This keeps the index
    // array {0,1,2,3,5,6} from getColumnIndexes valid whichever networkFlag value is set.
    if (sxxx.equals("d_prd_iox")) {
      String iox = "|盤點,贈送,組合,自用,報廢,撥出,撥入,其它|";
      if (Bootstrap.settings.networkFlag) {
        return new String[] {
            "編輯時間%(r)(x)#date_time#",
            "調整班別%(r)#shift#",
            "註記%",
            "調撥站別%(r)#ns_cpc_abbr#",
            "登錄員工%(x)",
            "調整歸類%(r)" + iox,
            "作廢時間%#date_time#",
        };
      }
      else {
        return new String[] {
            "編輯時間%(r)(x)#date_time#",
            "調整班別%(r)#shift#",
            "註記1%",
            "註記2%",
            "登錄員工%(x)",
            "調整歸類%(r)" + iox,
            "作廢時間%#date_time#",
        };
      }
    }
    // getColumnIndexes matches this name through the "d_prd_iox" prefix, so it shares the header's
    // index array.
    if (sxxx.equals("d_prd_iox_detl")) {
      return new String[]{
          "編輯時間%(r)(x)",
          "序號%(x)",
          "商品編號%#d_prd#",
          "名稱規格%(x)",
          "調整數量%(I)",
          "備註%",
      };
    }
    // The header and the detail list below get the index array {0,1,2,3} through the "d_prd_ivtx"
    // prefix.
    if (sxxx.equals("d_prd_ivtx")) {
      return new String[]{
          "編輯時間%(r)(x)#date_time#",
          "盤點班別%(r)(x)#shift#",
          "轉調整單時間%(r)(x)#date_time#",
          "註記%",
          "登錄員工%(x)",
      };
    }
    if (sxxx.equals("d_prd_ivtx_detl")) {
      return new String[]{
          "編輯時間%(r)(x)",
          "序號%(x)",
          "商品編號%#d_prd#(x)",
          "名稱規格%(x)",
          "商品碼%(x)",
          "原始數量%(I)(x)",
          "盤點數量%(I)",
          "註記%",
      };
    }
    // Two table names share one layout. Their detail names are handled the same way in the next
    // branch.
    if (sxxx.equals("d_other_tran") || sxxx.equals("d_other_order_tran")) {
      return new String[]{
          "島別%(r)(x)#island#",
          "日期時間%(r)(x)#date_time#",
          "班別%(r)#shift#",
          "付款方式%(r)",
          "會員卡號%(r)(x)",
          "兌換點數%(i)(x)",
          "剩餘點數%(i)(x)",
          "稅別%(x)",
          "總金額%(i)(x)",
          "發票號碼%(x)",
          "統一編號%(x)",
          "載具號碼%",
          "信用卡號%",
          "捷利卡號%(x)",
          "中油扣點%(x)",
          "註記%(x)",
          "作廢時間%(x)",
          "銷售員工%(r)",
      };
    }
    // Like the header branch above, one layout serves both detail table names.
    if (sxxx.equals("d_other_tran_detl") || sxxx.equals("d_other_order_tran_detl")) {
      return new String[]{
          "島別%(r)(x)",
          "日期時間%(r)(x)",
          "班別%(r)(x)",
          "序號%(x)",
          "商品編號%(x)",
          "名稱規格%(x)",
          "數量%(i)(x)",
          "單價%(i)(x)",
          "金額%(i)(x)",
          "稅別%(x)",
      };
    }
    // The status choices map 0 to unlocked and 1 to locked.
    if (sxxx.equals("s_shift_lock")) {
      return new String[]{
          "班別%(r)(x)#shift#",
          "狀態%(x)|0=未鎖,1=鎖定|",
      };
    }
    if (sxxx.equals("s_shift_lock_detl")) {
      return new String[]{
          "班別%(x)",
          "序號%(x)",
          "狀態%(x)",
          "日期時間%(x)",
          "員工姓名%(x)",
          "註記%(x)",
      };
    }
    // 上傳總部班報/日報記錄 (B11, B12): 重新上傳清除上傳時間 (ShopDataUpdater)
    if (sxxx.equals("s_shift_locker")) {
      // This exact name must be tested before any "s_shift_lock" prefix test elsewhere, because
      // the name starts with that prefix.
      return new String[]{"班別%(r)(x)", "日期時間%(r)(x)", "狀態%(x)|0=未鎖,1=鎖定|", "員工%(x)", "註記%(x)", "上傳時間%(x)"};
    }
    if (sxxx.equals("d_ns_date")) {
      return new String[]{"日期%(r)(x)", "上傳時間%(x)"};
    }
    // 資料編輯軌跡 (P04, 本班資料編輯軌跡記錄表): 欄位依 DbUtil.saveShiftRecord 的呼叫 (資料檔, 動作, 班別, 島別, 槍號, 交易時間, 欄位, 原值, 新值)
    if (sxxx.equals("s_shift_record")) {
      // The list has twelve entries, but getColumnIndexes lists 0 through 10, which leaves out the
      // final note column.
      return new String[]{"編輯時間%(r)(x)", "資料檔%(x)", "動作%(x)", "班別%(r)(x)", "島別%(x)", "槍號%(x)", "交易時間%(x)", "欄位%(x)", "原值%(x)", "新值%(x)", "編輯員工%(x)", "註記%(x)"};
    }
    // 在職/離職員工 (I03, I04): 轉離職/轉在職員工以表格第 0,1 欄 (公司代碼, 身分證號) 移動
    if (sxxx.equals("m_employee_l") || sxxx.equals("m_employee_q")) {
      // Both employee lists use one layout. getColumnIndexes gives them {0,1,2,3,5,6}, which skips
      // the birthday column and the last two columns.
      return new String[]{"公司代碼%(u)(r)", "身分證號%(u)(r)", "姓名%(r)", "打卡時段代號%(u)", "生日(西元年/月/日)%", "職稱%", "班別(0全部)%", "銀行帳號%", "戶籍地址%"};
    }
    if (sxxx.equals("s_gun_lock")) {
      return new String[]{
          "班別%(r)(x)#shift#",
          "狀態%(x)|0=未鎖,1=鎖定|",
      };
    }
    if (sxxx.equals("s_gun_lock_detl")) {
      return new String[]{
          "班別%(x)",
          "序號%(x)",
          "狀態%(x)",
          "日期時間%(x)",
          "員工姓名%(x)",
          "註記%(x)",
      };
    }
    // Any name that begins with "inv20" and ends with "_x" matches, whatever lies between. The
    // list has 34 columns.
    if (sxxx.startsWith("inv20") && sxxx.endsWith("_x")) {
      return new String[]{
          "發票號碼%(r)",
          "日期時間%#date_time#(r)",
          "島別%(r)",
          "類型%(u)(r)",
          "統一編號%(r)",
          "車號%(u)",
          "總金額%(i)",
          "稅額%(i)",
          "稅別%(u)#tax_type",
          "列印與否%|Y=是,N=否|",
          "是否捐贈%",
          "捐贈對象%",
          "載具型式%(r)",
          "載具顯碼%(r)",
          "載具隱碼%",
          "隨機碼%",
          "作廢時間%(r)#date_time#",
          "作廢原因%",
          "指定上傳模式%",
          "開立上傳時間%(r)",
          "開立上傳狀態%",
          "開立上傳錯誤碼%",
          "作廢上傳時間%(r)",
          "作廢上傳狀態%",
          "作廢上傳錯誤碼%",
          "信用卡號%",
          "補印%",
          "註銷時間%(r)",
          "註銷原因%",
          "註銷上傳時間%",
          "註銷上傳狀態%",
          "註銷上傳錯誤碼%",
          "檢核%",
          "班別%",
      };
    }
    // Invoice detail names get specs here but match no branch in getColumnIndexes, so that method
    // returns null for them.
    if (sxxx.startsWith("inv20") && sxxx.endsWith("_detl")) {
      return new String[]{
          "發票號碼%",
          "日期時間%",
          "島%",
          "序%",
          "商品編號%",
          "商品名稱%",
          "單價%",
          "數量%",
          "金額%",
          "註記%",
      };
    }
    // The salary header uses the station and month as its range columns. getDateRangeFilters and
    // getDefaultParams fill the "month" and "station" fields for this same name.
    if (sxxx.equals("m_salary_pd")) {
      return new String[]{
          "公司代碼%(x)(u)(r)#station#",
          "薪資月份%(r)(x)(i)#month#",
          "標準時薪(時)%(i)",
          "遲到扣款(分)金額%(i)",
          "未打卡扣款(次)金額%(i)",
      };
    }
    if (sxxx.equals("m_salary_pd_detl")) {
      return new String[]{
          "公司代碼%(x)#station#",
          "薪資月份%(x)",
          "序號%(x)",
          "加項名稱(1)%",
          "扣項名稱(1)%",
          "加項名稱(2)%",
          "扣項名稱(2)%",
      };
    }
    // 打卡模組時段 (I05, SalaryRecalcTask 讀 up_time) 及員工特休 (I13): 欄位依資料表
    if (sxxx.equals("m_salary_time")) {
      // Time periods and yearly leave share the key pair {0,1} in getColumnIndexes.
      return new String[]{"公司代碼%(x)(u)(r)#station#", "時段代號%(r)(u)"};
    }
    if (sxxx.equals("m_salary_time_detl")) {
      return new String[]{"公司代碼%(x)#station#", "時段代號%(x)", "序號%(x)", "上班時間%(t)", "下班時間%(t)", "休息時數%(d)"};
    }
    if (sxxx.equals("m_salary_reset")) {
      return new String[]{"公司代碼%(x)(u)(r)#station#", "年度%(r)(x)#year#"};
    }
    if (sxxx.equals("m_salary_reset_detl")) {
      return new String[]{"公司代碼%(x)#station#", "年度%(x)", "序號%(x)", "身份證號%(u)", "姓名%", "特休天數%(d)"};
    }
    // Positions 2, 3 and 4 are requested rolls, preallocated rolls and remaining rolls.
    // fillAndValidate reads aHead[2] and writes aHead[3] and aHead[4] for the matching detail
    // name.
    if (sxxx.equals("s_invneed")) {
      return new String[]{
          "總公司代碼%(x)(u)(r)#station_stnid#",
          "加油站代碼%(u)(r)(x)#station_id#",
          "需求捲數(50張)%",
          "預配捲數%(x)",
          "剩餘捲數%(x)",
          "傳送日期時間%(r)#date_time#",
          "註記%#station_abbr#(x)",
          "廠商配號註記%(x)",
          "編輯者%(x)",
      };
    }
    if (sxxx.equals("s_invneed_detl")) {
      return new String[]{
          "總公司代碼%(x)(u)(r)",
          "加油站代碼%(x)(u)(r)",
          "序%(i)(x)",
          "島別%(i)",
          "面號%(i)",
          "預配捲數(50張)%(i)",
          "用途%",
      };
    }
    // 年度商品檔 d_prd_<yyy> (F01) 及雲端商品檔 d_prd: 22 是異動時間, 23 是異動站名 (SaveListener 於存檔時填入)
    if (sxxx.startsWith("d_prd_1") || sxxx.equals("d_prd")) {
      // The "d_prd_1" prefix covers every yearly product table, and "d_prd" is matched exactly.
      // Names like "d_prd_inx" match neither test, so the earlier exact branches do not conflict
      // with this one. The list has 24 columns.
      return new String[]{
          "商品編號%(u)(r)",
          "名稱規格%(r)",
          "售價%(d)(1)",
          "成本%(d)(3)",
          "單位%",
          "庫存註記(S寄賣 Y無形)%(u)",
          "類別%(u)",
          "條碼%(u)",
          "廠商編號%",
          "期初庫存%(i)",
          "異動數量%(i)",
          "庫存數量%(i)",
          "兌換類別%",
          "兌換點數%(i)",
          "註記%(u)",
          "建檔日期%",
          "備註1%",
          "備註2%",
          "備註3%",
          "備註4%",
          "備註5%",
          "備註6%",
          "異動時間%(x)",
          "異動站名%(x)",
      };
    }
    // 會員卡 rfid (rfid_data, N05)
    if (sxxx.equals("rfid")) {
      // getColumnIndexes lists only 9 of these 18 positions for this name.
      return new String[]{
          "卡號%(u)(r)",
          "發卡站%",
          "發卡日期%",
          "車號%(u)",
          "姓名%",
          "電話%",
          "手機%",
          "地址%",
          "email%",
          "群組%",
          "商品%",
          "點數%(i)",
          "註記%",
          "註記站%",
          "註記時間%",
          "註記人員%",
          "備註%",
          "停用時間%",
      };
    }
    // 抵扣券明細 d_voucher (B10); 第 3 欄為金額 (TableEditorThread 的金額合計)
    if (sxxx.equals("d_voucher")) {
      // Eight columns, all of them listed in getColumnIndexes.
      return new String[]{"站代號%(x)", "類別%", "抵扣券編號%(u)(r)", "金額%(i)", "作廢%(i)", "班別%", "登錄員工%(x)", "上傳時間%(x)"};
    }
    // 油槽 tank_data (C01): pos_data 為 油槽, 油品, 容量; 台塑站 formosa_data 為 油槽, 油品, 油品名稱
    if (sxxx.equals("tank_data")) {
      // The third column is chosen by uuNetwork at call time, so the same name can yield a name
      // column or a numeric capacity column.
      return new String[]{"油槽編號%(u)(r)", "油品編號%", Bootstrap.settings.uuNetwork ? "油品名稱%" : "容量%(i)"};
    }
    // 特定銷售兌換商品 d_other_prd / 咖啡寄杯商品 d_other_order_prd / 量多特價 d_other_discount_prd (PromoMenuListener)
    if (sxxx.equals("d_other_prd") || sxxx.equals("d_other_order_prd")) {
      // Both names share the same four columns and the index array {0,1,2,3}.
      return new String[]{
          "商品編號%(u)(r)",
          "名稱規格%(r)",
          "售價%(i)",
          "是否註銷%(i)",
      };
    }
    if (sxxx.equals("d_other_discount_prd")) {
      // Same shape as the branch above, with a special price replacing the cancel flag.
      return new String[]{
          "商品編號%(u)(r)",
          "名稱規格%(r)",
          "售價%(i)",
          "特價%(i)",
      };
    }
    // 3S 商品進銷貨統計表 shift_04_stock / 各班上傳狀態表 shift_mark (ReportMenuListener)
    if (sxxx.equals("shift_04_stock")) {
      // Every one of the sixteen columns is read-only (x) and listed in getColumnIndexes.
      return new String[]{
          "班別%(x)",
          "商品編號%(x)",
          "前班存量%(x)",
          "進貨量%(x)",
          "進貨單價%(x)",
          "銷售量%(x)",
          "銷售單價%(x)",
          "銷售金額%(x)",
          "自用數量%(x)",
          "自用金額%(x)",
          "盤點數量%(x)",
          "退貨數量%(x)",
          "計算庫存%(x)",
          "參考量1%(x)",
          "參考量2%(x)",
          "參考量3%(x)",
      };
    }
    if (sxxx.equals("shift_mark")) {
      // The four columns match the {0,1,2,3} array shared with the promotion product names.
      return new String[]{
          "班別%(r)",
          "產生時間%(x)",
          "次數%(i)",
          "狀態%",
      };
    }
    // 台塑站 formosa_data (QueryMenuSelectionListener 台塑系統選項); 3S 的班別與泵島槍號用 app.report.TableEditorThread
    if (sxxx.equals("shift")) {
      // The start and end columns carry the (t) option.
      return new String[]{"班別代碼%(r)(i)", "班別名稱%", "起始時間%(t)", "結束時間%(t)"};
    }
    if (sxxx.equals("set_island")) {
      // Nine columns, matched by the identity array 0..8.
      return new String[]{"島別%(r)", "槍號%(r)", "油品代碼%", "油槽%", "面號%", "機台序號%", "錯誤率%(i)", "連接埠%(i)", "連接埠索引%(i)"};
    }
    // This test must come before the plain "product" branch further down. When uuNetwork is true,
    // this five-column layout wins; otherwise the name falls through to the seventeen-column
    // layout.
    if (sxxx.equals("product") && Bootstrap.settings.uuNetwork) {
      return new String[]{"商品編號%(u)(r)", "商品名稱%(r)", "類別%(u)", "稅別%(i)", "售價%(d)(2)"};
    }
    if (sxxx.equals("tankdata")) {
      // Eight columns, several carrying two or three decimals through (d)(n).
      return new String[]{"油槽編號%(r)", "油品編號%", "油品名稱%", "油高%(d)(2)", "水高%(d)(2)", "庫存量%(d)(3)", "溫度%(d)(2)", "讀取時間%"};
    }
    if (sxxx.equals("tankrecv")) {
      // Seven columns, matched by the array 0..6 shared with f_wash.
      return new String[]{"進油時間%(r)", "班別%", "油槽編號%(r)", "油品編號%", "進油量%(d)(3)", "登錄員工%", "註記%"};
    }
    // 交易明細 tradedat: TableEditorThread 依位置加總第 9, 10, 19, 23, 44, 47, 53, 68, 70, 74, 79 欄, 第 14 欄為交易類別
    if (sxxx.equals("tradedat")) {
      // The spec has 80 slots, and every slot starts with the placeholder label so none is null.
      String[] spec = new String[80];
      java.util.Arrays.fill(spec, "保留%");
      // These 18 names fill positions 0 through 17. For example, quantity lands at 9 and amount at
      // 10, which are two of the positions the existing comment says are summed.
      String[] named = {"銷售日期%(r)", "班別%(r)", "交易序號%(r)", "交易時間%", "島別%", "槍號%", "商品編號%", "商品名稱%", "單價%(d)(2)",
          "數量%(d)(3)", "金額%(i)", "客戶編號%", "車號%", "付款方式%", "交易類別%", "發票號碼%", "卡號%", "員工%"};
      // The copy must come before the single-slot assignments below. Those all use positions 19
      // and above, so the copy never overwrites them, and position 18 keeps the placeholder.
      System.arraycopy(named, 0, spec, 0, named.length);
      spec[19] = "油票%(i)";
      spec[23] = "抵扣%(i)";
      spec[44] = "油品金額%(i)";
      spec[47] = "免稅%(i)";
      spec[53] = "折讓%(i)";
      spec[68] = "折讓%(i)";
      spec[70] = "抵扣%(i)";
      spec[74] = "折讓%(i)";
      spec[79] = "折讓%(i)";
      return spec;
    }
    if (sxxx.equals("v_op01")) {
      // This and the next branch share one eight-column shape and the array 0..7.
      return new String[]{"兌換時間%(r)", "班別%", "OP卡號%(r)", "商品編號%(r)", "商品名稱%", "數量%(i)", "兌換點數%(i)", "註記%"};
    }
    if (sxxx.equals("chgegiftd")) {
      return new String[]{"兌換時間%(r)", "班別%", "F卡號%(r)", "贈品編號%(r)", "贈品名稱%", "數量%(i)", "兌換點數%(i)", "註記%"};
    }
    // 3S 泵島刷卡機機型 set_machine (QueryMenuSelectionListener)
    if (sxxx.equals("set_machine")) {
      // Three columns, matched by {0,1,2}.
      return new String[]{"島別%(r)", "刷卡機機型%", "註記%"};
    }
    // 晨光雲端 xdata (CloudMenuListener): 咖啡檔 f_other_prd, 洗車檔 f_wash (雲端商品檔 d_prd 同年度商品檔)
    if (sxxx.equals("f_other_prd")) {
      // The layout is identical to the station promotion product names.
      return new String[]{"商品編號%(u)(r)", "名稱規格%(r)", "售價%(i)", "是否註銷%(i)"};
    }
    if (sxxx.equals("f_wash")) {
      // Seven columns, matched by the array 0..6.
      return new String[]{"洗車編號%(u)(r)", "名稱%(r)", "售價%(i)", "兌換點數%(i)", "補貼金額%(i)", "是否註銷%(i)", "備註%"};
    }
    // 3S 商品編號 product (QueryMenuSelectionListener)
    if (sxxx.equals("product")) {
      // This branch is reached only when uuNetwork is false, because the earlier "product" test
      // catches the name otherwise. getColumnIndexes lists 10 of these 17 positions.
      return new String[]{
          "商品編號%(u)(r)",
          "名稱%(r)",
          "規格%",
          "大類%(u)",
          "中類%(u)",
          "小類%(u)",
          "類別%(u)",
          "單位%",
          "售價%(d)(2)",
          "VIP點數%(i)",
          "列印發票%(i)",
          "商店商品%(i)",
          "庫存管理%(i)",
          "條碼%(u)",
          "成本%(d)(4)",
          "稅別%(i)",
          "狀態%(i)",
      };
    }
    // Callers must handle null for any name no branch recognises.
    return null;
  }

  /**
   * Most tests are prefix tests, so one branch usually serves a header name and its detail name.
   * For example, "d_prd_inx" and "d_prd_inx_detl" both get {0,1,2,3,5,7}. Unknown names return
   * null.
   */
  public static int[] getColumnIndexes(String sxxx) {

    // The prefix also covers "s_invneed_detl", so both names get this nine-entry array.
    if (sxxx.startsWith("s_invneed")) {
      return new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8};
    }
    if (sxxx.startsWith("d_prd_inx")) {
      return new int[]{0, 1, 2, 3, 5, 7};
    }
    if (sxxx.startsWith("d_exg_tran")) {
      return new int[]{0, 1, 2, 3, 6, 7, 8, 9, 10, 11, 12};
    }
    if (sxxx.startsWith("d_prd_iox")) {
      return new int[]{0, 1, 2, 3, 5, 6};
    }
    if (sxxx.startsWith("d_prd_ivtx")) {
      return new int[]{0, 1, 2, 3};
    }
    if (sxxx.startsWith("d_other_tran") || sxxx.startsWith("d_other_order_tran")) {
      return new int[]{0, 1, 2, 3, 4, 5, 8, 16, 17};
    }
    // This exact test must stay ahead of the "s_shift_lock" prefix test below. Otherwise
    // "s_shift_locker" would match that prefix and get {0,1} instead of all six columns.
    if (sxxx.equals("s_shift_locker")) {
      return new int[]{0, 1, 2, 3, 4, 5};
    }
    if (sxxx.equals("d_ns_date")) {
      return new int[]{0, 1};
    }
    if (sxxx.equals("s_shift_record")) {
      return new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    }
    // The prefix covers both the current and the former employee lists.
    if (sxxx.startsWith("m_employee_")) {
      return new int[]{0, 1, 2, 3, 5, 6};
    }
    if (sxxx.startsWith("s_shift_lock")) {
      return new int[]{0, 1};
    }
    if (sxxx.startsWith("s_gun_lock")) {
      return new int[]{0, 1};
    }
    // Only invoice header names ending in "_x" match. Names ending in "_detl" fall through every
    // branch and get null.
    if (sxxx.startsWith("inv20") && sxxx.endsWith("_x")) {
      return new int[]{0, 1, 2, 3, 4, 6, 13, 16, 19, 20, 21, 22, 23};
    }
    if (sxxx.equals("m_salary_pd")) {
      return new int[]{0, 1, 2, 3, 4};
    }
    if (sxxx.startsWith("m_salary_time") || sxxx.startsWith("m_salary_reset")) {
      return new int[]{0, 1};
    }
    // 表格第 0,1,2 欄為編號, 名稱, 售價, 第 5 欄為庫存註記 (TableEditorThread, CommandListener)
    if (sxxx.startsWith("d_prd_1") || sxxx.equals("d_prd")) {
      // Position 8 (supplier), 12 and 13, and 15 onward are left out of this array.
      return new int[]{0, 1, 2, 3, 4, 5, 6, 7, 9, 10, 11, 14};
    }
    // 表格第 4 欄為點數 (TableEditorThread 的總點數)
    if (sxxx.equals("rfid")) {
      // The array skips positions 2 and 5 to 10, as well as 15 and 17.
      return new int[]{0, 1, 3, 4, 11, 12, 13, 14, 16};
    }
    if (sxxx.equals("d_voucher")) {
      return new int[]{0, 1, 2, 3, 4, 5, 6, 7};
    }
    // 贈品屋兌換點數/抵扣券 (M13, M14, 贈品屋抵扣券): 每一欄
    if (sxxx.equals("d_exg_point")) {
      return new int[]{0, 1, 2, 3, 4, 5, 6};
    }
    if (sxxx.equals("d_exg_voucher")) {
      return new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    }
    if (sxxx.equals("d_exg_voucher_ns")) {
      return new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8};
    }
    // 表格顯示全部欄位
    if (sxxx.equals("d_other_prd") || sxxx.equals("d_other_order_prd") || sxxx.equals("d_other_discount_prd")
        || sxxx.equals("shift_mark")) {
      return new int[]{0, 1, 2, 3};
    }
    if (sxxx.equals("tank_data")) {
      return new int[]{0, 1, 2};
    }
    if (sxxx.equals("shift_04_stock")) {
      return new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
    }
    // 台塑站 formosa_data, 3S set_machine 及雲端 xdata 的資料表: 表格顯示全部欄位
    if (sxxx.equals("tradedat")) {
      // Builds the identity array 0..79 so that all 80 tradedat columns are listed. This matches
      // the size of the spec array.
      int[] all = new int[80];
      for (int i = 0; i < all.length; i++) all[i] = i;
      return all;
    }
    if (sxxx.equals("shift")) {
      return new int[]{0, 1, 2, 3};
    }
    if (sxxx.equals("set_island")) {
      return new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8};
    }
    // This must come before the plain "product" test for the same reason as in getColumnSpecs: the
    // uuNetwork layout has only five columns.
    if (sxxx.equals("product") && Bootstrap.settings.uuNetwork) {
      return new int[]{0, 1, 2, 3, 4};
    }
    if (sxxx.equals("tankdata") || sxxx.equals("v_op01") || sxxx.equals("chgegiftd")) {
      return new int[]{0, 1, 2, 3, 4, 5, 6, 7};
    }
    if (sxxx.equals("tankrecv") || sxxx.equals("f_wash")) {
      return new int[]{0, 1, 2, 3, 4, 5, 6};
    }
    if (sxxx.equals("set_machine")) {
      return new int[]{0, 1, 2};
    }
    if (sxxx.equals("f_other_prd")) {
      return new int[]{0, 1, 2, 3};
    }
    // This is the fallback for the seventeen-column product layout.
    if (sxxx.equals("product")) {
      return new int[]{0, 1, 2, 6, 7, 8, 13, 14, 15, 16};
    }
    return null;
  }

  /**
   * Each element is a two-string array holding a field name and its value. The values are computed
   * at call time. Names with no branch get an empty Vector, so the result is never null. The
   * "d_prd_ivtx" test is a prefix, so its detail name also gets defaults, while the inx and iox
   * tests are exact.
   */
  public static Vector getDefaultParams(String sxxx) {

    Vector v = new Vector();
    if (sxxx.equals("d_prd_inx")) {
      v.addElement(new String[]{"tran_time", DataUtil.getDateTime()});
      // The shift value passes an empty string to DataUtil.toRocDate and appends "_1". The same
      // form is used in the two branches below.
      v.addElement(new String[]{"shift", DataUtil.toRocDate("") + "_1"});
      v.addElement(new String[]{"tax_fg", "應稅內含"});
      // The employee field is filled from settings.exportFieldB.
      v.addElement(new String[]{"employee_name", Bootstrap.settings.exportFieldB});
    }
    else if (sxxx.equals("d_prd_iox")) {
      v.addElement(new String[]{"tran_time", DataUtil.getDateTime()});
      v.addElement(new String[]{"shift", DataUtil.toRocDate("") + "_1"});
      v.addElement(new String[]{"employee_name", Bootstrap.settings.exportFieldB});
    }
    else if (sxxx.startsWith("d_prd_ivtx")) {
      v.addElement(new String[]{"tran_time", DataUtil.getDateTime()});
      v.addElement(new String[]{"shift", DataUtil.toRocDate("") + "_1"});
      v.addElement(new String[]{"employee_name", Bootstrap.settings.exportFieldB});
    }
    else if (sxxx.equals("m_salary_pd")) {
      // Only the station code is prefilled for the salary header.
      v.addElement(new String[]{"station", Bootstrap.settings.stationCode});
    }
    return v;
  }

  /**
   * Returns captions in the order they are added, and an empty Vector when no branch matches. The
   * tests mix equals, endsWith and startsWith, so an endsWith branch also accepts any name that
   * carries a prefix before the listed suffix. "d_exg_voucher_ns" does not end with
   * "d_exg_voucher", so those two branches never overlap.
   */
  public static Vector getExtraLabels(String sxxx) {

    Vector v = new Vector();
    if (sxxx.equals("s_invneed_detl")) {
      v.addElement("重設傳送時間");
    }
    else if (sxxx.endsWith("d_prd_inx_detl")) {
      v.addElement("商品編號");
      v.addElement("廠商編號");
    }
    else if (sxxx.endsWith("d_exg_prd")) {
      v.addElement("商品編號");
      v.addElement("商品折扣");
      v.addElement("商品明細查詢");
      v.addElement("贈品屋兌換點數");
      // When the station is in list D, only the five-times voucher caption is added and the
      // network captions are skipped, whatever networkFlag holds. The reprint caption additionally
      // needs nsStation.
      if (Bootstrap.settings.isInStationListD()) {
        v.addElement("贈品屋五倍券");
      }
      else {
        if (Bootstrap.settings.networkFlag) {
          v.addElement("贈品屋抵扣券");
          if (Bootstrap.settings.nsStation) {
            v.addElement("抵扣券授權補印");
          }
        }
      }
    }
    else if (sxxx.endsWith("d_exg_point")) {
      v.addElement("商品編號");
      v.addElement("商品折扣");
      v.addElement("商品明細查詢");
      v.addElement("贈品屋兌換商品");
      if (Bootstrap.settings.isInStationListD()) {
        v.addElement("贈品屋五倍券");
      }
      else {
        if (Bootstrap.settings.networkFlag) {
          v.addElement("贈品屋抵扣券");
          if (Bootstrap.settings.nsStation) {
            v.addElement("抵扣券授權補印");
          }
        }
      }
    }
    else if (sxxx.endsWith("d_exg_voucher")) {
      v.addElement("商品編號");
      v.addElement("商品折扣");
      v.addElement("商品明細查詢");
      v.addElement("贈品屋兌換商品");
      v.addElement("贈品屋兌換點數");
    }
    else if (sxxx.endsWith("d_exg_voucher_ns")) {
      v.addElement("商品編號");
      v.addElement("商品折扣");
      v.addElement("商品明細查詢");
      v.addElement("贈品屋兌換商品");
      v.addElement("贈品屋兌換點數");
      // Here the reprint caption needs both networkFlag and nsStation, with no list D check.
      if (Bootstrap.settings.networkFlag && Bootstrap.settings.nsStation) {
        v.addElement("抵扣券授權補印");
      }
    }
    else if (sxxx.endsWith("d_prd_iox_detl")) {
      v.addElement("商品編號");
    }
    else if (sxxx.startsWith("d_prd_ivtx_detl")) {
      // The prefix test means any name beginning with "d_prd_ivtx_detl" gets these five captions.
      v.addElement("快速新增盤點商品");
      v.addElement("上傳至盤點機");
      v.addElement("從盤點機下載");
      v.addElement("更新庫存量");
      v.addElement("列印盤點表");
    }
    else if (sxxx.startsWith("d_other_tran_detl")) {
      v.addElement("交易作廢");
      v.addElement("交易作廢還原");
    }
    else if (sxxx.equals("s_shift_lock_detl")) {
      v.addElement("班日報交易鎖定設定");
    }
    else if (sxxx.equals("s_shift_locker")) {
      v.addElement("班報重新上傳(勾選)");
    }
    else if (sxxx.equals("d_ns_date")) {
      v.addElement("日報重新上傳(勾選)");
    }
    else if (sxxx.equals("m_employee_l")) {
      v.addElement("轉離職員工");
    }
    else if (sxxx.equals("m_employee_q")) {
      v.addElement("轉在職員工");
    }
    else if (sxxx.equals("s_gun_lock_detl")) {
      v.addElement("班日報槍號鎖定設定");
    }
    return v;
  }

  /**
   * Each element holds a field, a lower bound and an upper bound as strings. The offsets are in
   * seconds. For example, -186 * 24 * 60 * 60 is -16,070,400 seconds, or 186 days, and it fits in
   * an int. Names with no branch get an empty Vector.
   */
  public static Vector getDateRangeFilters(String sxxx) {

    Vector v = new Vector();
    if (sxxx.equals("d_prd_inx")) {
      String dateTime = DataUtil.getDateTimeOffset(-186 * 24 * 60 * 60);
      v.addElement(new String[]{"tran_time", dateTime, "2099/12/31 00:00:00"});
    }
    else if (sxxx.equals("d_exg_tran")) {
      // Exchange transactions default to only the last 5 days, much shorter than the 62- and
      // 186-day windows used elsewhere.
      String dateTime = DataUtil.getDateTimeOffset(-5 * 24 * 60 * 60);
      v.addElement(new String[]{"tran_time", dateTime, "2099/12/31 00:00:00"});
    }
    else if (sxxx.equals("d_prd_iox")) {
      String dateTime = DataUtil.getDateTimeOffset(-62 * 24 * 60 * 60);
      v.addElement(new String[]{"tran_time", dateTime, "2099/12/31 00:00:00"});
    }
    else if (sxxx.equals("d_prd_ivtx")) {
      String dateTime = DataUtil.getDateTimeOffset(-62 * 24 * 60 * 60);
      v.addElement(new String[]{"tran_time", dateTime, "2099/12/31 00:00:00"});
    }
    else if (sxxx.equals("d_other_tran")) {
      String dateTime = DataUtil.getDateTimeOffset(-62 * 24 * 60 * 60);
      v.addElement(new String[]{"tran_time", dateTime, "2099/12/31 00:00:00"});
    }
    else if (sxxx.equals("s_shift_lock")) {
      String dateOffset = DataUtil.getDateOffset(-30);
      // 西元年轉民國年，組成班別代碼
      String shift = DataUtil.padInt(Integer.valueOf(dateOffset.substring(0, 4)).intValue() - 1911, 3) + dateOffset.substring(4).replace("/", "") + "_1";
      v.addElement(new String[]{"shift", shift, "1991231_x"});
    }
    else if (sxxx.equals("s_gun_lock")) {
      String dateOffset = DataUtil.getDateOffset(-30);
      // This builds the shift value the same way as the shift lock branch above, with the same
      // 30-day offset and upper bound.
      String shift = DataUtil.padInt(Integer.valueOf(dateOffset.substring(0, 4)).intValue() - 1911, 3) + dateOffset.substring(4).replace("/", "") + "_1";
      v.addElement(new String[]{"shift", shift, "1991231_x"});
    }
    else if (sxxx.startsWith("inv20") && sxxx.endsWith("_x")) {
      String pendingTitle = Bootstrap.settings.pendingTitle;
      // The same pendingTitle value is used as both the lower and the upper bound.
      v.addElement(new String[]{"invoice", pendingTitle, pendingTitle});
    }
    else if (sxxx.equals("m_salary_pd")) {
      // The range runs from the month before the current one to the current month.
      String previousMonth = DataUtil.previousMonth(DataUtil.getCurrentYearMonth());
      String currentYearMonth = DataUtil.getCurrentYearMonth();
      v.addElement(new String[]{"month", previousMonth, currentYearMonth});
    }
    return v;
  }

  // 依輸入內容重算欄位並檢核：s_invneed_detl 加總預配捲數，
  // d_prd_inx_detl 計算數量、單價、金額與稅額並檢查廠商編號，xxxd_prd_ivtx 標示盤盈盤虧。
  public static boolean fillAndValidate(Shell shell, String sxxx, String sss, Text[] aHead, Text[][] aText, Table table, Text[] aTitle, boolean recalcAll, int rowIndex) {

    // Returns false when either array is null and nothing is touched. The first two branches test
    // sss, while the inventory branch tests sxxx, so the caller must pass the right name in each.
    // The result is true unless the supplier check fails.
    if (aHead == null || aText == null)
      return false;

    SystemSettings settings = Bootstrap.settings;
    // Every call past the null check overwrites lastUser with the current date-time text, even
    // when no branch matches.
    settings.lastUser = DataUtil.getDateTime();

    // Each row's columns 1 and 2 are padded to two digits and column 3 becomes an integer count,
    // with anything non-digit becoming 0. A count adds to the sum only when both padded fields end
    // up exactly two characters long. For example, "7", "" and "3" become "07", "00" and "3" and
    // add 3, while an empty first field stays empty and adds nothing.
    if (sss.equals("s_invneed_detl")) {
      int sum = 0;
      for (int r = 0; r < aText.length; r++) {
        String hour = aText[r][1].getText();
        String minute = aText[r][2].getText();
        if (hour.length() == 1)
          hour = "0" + hour;
        if (minute.length() == 0)
          minute = "00";
        else if (minute.length() == 1)
          minute = "0" + minute;
        int count = 0;
        String need = aText[r][3].getText();
        if (need.length() > 0) {
          if (DataUtil.isDigits(need))
            count = Integer.valueOf(need);
        }
        // The padded and parsed values are written back, so the screen shows the normalised text
        // even for rows that do not count.
        aText[r][1].setText(hour);
        aText[r][2].setText(minute);
        aText[r][3].setText(String.valueOf(count));
        if (hour.length() == 2 && minute.length() == 2)
          sum += count;
      }
      int need = 0;
      String qnty = aHead[2].getText();
      // An empty or non-numeric requested count is treated as 0.
      if (qnty.length() > 0 && DataUtil.isDigits(qnty))
        need = Integer.valueOf(qnty);
      if (sum >= 0)
        aHead[3].setText(String.valueOf(sum));
      // Remaining is requested minus allocated and can go negative. For example, a request of 10
      // against a sum of 12 shows -2.
      aHead[4].setText(need - sum + "");
    }

    if (sss.equals("d_prd_inx_detl")) {
      String supply_id = aHead[2].getText();
      String supply_name = aTitle[2].getText();
      // The supplier name is looked up only on a header-level edit, meaning no full recalculation
      // and no row. Otherwise the title text already on screen is kept.
      if (!recalcAll && rowIndex < 0) {
        supply_name = StockDao.getSupplyName(supply_id);
      }
      String tax_flag = aHead[4].getText();
      double amount = 0.000;
      // A row is recalculated only when columns 1, 2 and 3 are filled and at least one of price
      // and amount is filled. Non-numeric text reaches Double.valueOf and throws
      // NumberFormatException, which is not caught here.
      if (recalcAll) {
        for (int r = 0; r < aText.length; r++) {
          if (aText[r][1].getText().length() > 0 && aText[r][2].getText().length() > 0 && aText[r][3].getText().length() > 0 && (aText[r][4].getText().length() > 0 || aText[r][5].getText().length() > 0)) {
            int qnty = (int) DataUtil.roundTo(Double.valueOf(aText[r][3].getText()).doubleValue(), 0);
            double cost = (aText[r][4].getText().length() == 0) ? 0.000 : DataUtil.roundTo(Double.valueOf(aText[r][4].getText()).doubleValue(), 3);
            double total = (aText[r][5].getText().length() == 0) ? 0 : DataUtil.roundTo(Double.valueOf(aText[r][5].getText()).doubleValue(), 2);
            // The price is derived from the amount only when the price is zero and both quantity
            // and amount are non-zero. For example, quantity 4 with amount 10 gives a price of
            // 2.5. In every other case the amount is recomputed as quantity × price, so a typed
            // amount is replaced: 3 × 1.234 gives 3.7.
            if (cost == 0.000 && qnty != 0 && total != 0) {
              cost = DataUtil.divideRound(total, qnty, 3);
            }
            else {
              total = DataUtil.multiplyRound(qnty, cost, 2);
            }
            aText[r][3].setText(String.valueOf(qnty));
            aText[r][4].setText(String.valueOf(cost));
            aText[r][5].setText(String.valueOf(total));
            int deci = 2;
            // Adding through BigDecimal built from Double.toString avoids binary drift. For
            // example, 0.1 plus 0.2 sums to 0.3 here rather than 0.30000000000000004.
            amount = DataUtil.roundTo(new BigDecimal(Double.toString(amount)).add(new BigDecimal(Double.toString(total))).doubleValue(), deci);
            // Table row r is assumed to line up with aText row r. Each updated cell is copied over
            // and its column is resized to fit.
            for (int c = 3; c <= 5; c++) {
              table.getItems()[r].setText(c, aText[r][c].getText());
              table.getColumn(c).pack();
            }
          }
        }
        // The summed amount is rounded to a whole number before tax. Tax added on top: 1000 gives
        // tax 50 and a total of 1050. Tax included: 1050 / 1.05 × 0.05 gives tax 50 and the total
        // stays 1050. Any other tax text leaves the tax at 0.
        int amount_b = (int) DataUtil.roundTo(amount, 0);
        int tax = 0;
        if (tax_flag.equals("應稅外加")) {
          tax = (int) Math.round(DataUtil.multiplyRound(amount_b, 0.05, 1));
          amount_b = amount_b + tax;
        }
        else if (tax_flag.equals("應稅內含")) {
          tax = (int) Math.round(DataUtil.multiplyRound(amount_b / 1.05, 0.05, 1));
        }
        aHead[5].setText(String.valueOf(amount_b));
        aHead[6].setText(String.valueOf(tax));
      }
      else {
        // The single-row path applies the same per-row rules but leaves the header total and tax
        // unchanged. A negative rowIndex recalculates no row at all.
        if (rowIndex >= 0) {
          int r = rowIndex;
          if (aText[r][1].getText().length() > 0 && aText[r][2].getText().length() > 0 && aText[r][3].getText().length() > 0 && (aText[r][4].getText().length() > 0 || aText[r][5].getText().length() > 0)) {
            int qnty = (int) DataUtil.roundTo(Double.valueOf(aText[r][3].getText()).doubleValue(), 0);
            double cost = (aText[r][4].getText().length() == 0) ? 0.000 : DataUtil.roundTo(Double.valueOf(aText[r][4].getText()).doubleValue(), 3);
            double total = (aText[r][5].getText().length() == 0) ? 0.00 : DataUtil.roundTo(Double.valueOf(aText[r][5].getText()).doubleValue(), 2);
            if (cost == 0.000 && qnty != 0 && total != 0) {
              cost = DataUtil.divideRound(total, qnty, 3);
            }
            else {
              total = DataUtil.multiplyRound(qnty, cost, 2);
            }
            aText[r][3].setText(String.valueOf(qnty));
            aText[r][4].setText(String.valueOf(cost));
            aText[r][5].setText(String.valueOf(total));
            for (int c = 3; c <= 5; c++) {
              table.getItems()[r].setText(c, aText[r][c].getText());
              table.getColumn(c).pack();
            }
          }
        }
      }
      // The supplier id and name are written back in every case. A non-empty id with no name fails
      // with a message, unless networkFlag is set, in which case the method returns true at once.
      // An empty id always passes.
      aHead[2].setText(supply_id);
      aTitle[2].setText(supply_name);
      if (supply_id.length() > 0 && supply_name.length() == 0) {
        if (Bootstrap.settings.networkFlag)
          return true;
        MessageBox2.showMessage(shell, "查無廠商編號 " + supply_id, true);
        return false;
      }
    }
    else if (recalcAll && sxxx.equals("xxxd_prd_ivtx")) {
      for (int r = 0; r < aText.length; r++) {
        // Column 4 is taken as the original quantity and column 5 as the counted quantity, both
        // rounded to integers. A higher count gives the surplus label with the difference. A lower
        // count gives the shortage label with a negative difference: 10 against 7 gives "-3".
        // Equal counts, or a count of 99999 or more, leave the note empty.
        if (aText[r][1].getText().length() > 0 && aText[r][4].getText().length() > 0 && aText[r][5].getText().length() > 0) {
          int qnty_x = (int) DataUtil.roundTo(Double.valueOf(aText[r][4].getText()).doubleValue(), 0);
          int qnty_y = (int) DataUtil.roundTo(Double.valueOf(aText[r][5].getText()).doubleValue(), 0);
          String memo = "";
          if (qnty_y < 99999) {
            if (qnty_y > qnty_x) {
              memo = "盤盈 " + (qnty_y - qnty_x);
            }
            else if (qnty_y < qnty_x) {
              memo = "盤虧 " + (qnty_y - qnty_x);
            }
          }
          aText[r][6].setText(memo);
          // Columns 4 to 6 of table row r are refreshed and resized, as in the inbound branch.
          for (int c = 4; c <= 6; c++) {
            table.getItems()[r].setText(c, aText[r][c].getText());
            table.getColumn(c).pack();
          }
        }
      }
    }

    // Names that match no branch also return true, with only lastUser changed.
    return true;
  }
}
