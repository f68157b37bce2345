/*
 * Shows a modal lookup dialog that lets the user pick one value for a report field. The
 * constructor takes the field keys and fills `rows` with `String[]` rows, either from fixed lists
 * or from one of the static `load*` helpers. Those helpers query the connections that `Bootstrap`
 * provides, switching tables, columns and charset handling on `Bootstrap.settings.uuNetwork`. The
 * constructor then builds a table with per-column search boxes and action buttons, and runs its
 * own SWT event loop until the shell is disposed. The package-private fields are the state that
 * the listener objects receive through `this`.
 */
package app.report;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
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
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import app.graphics.SwtImageBuffer;

/**
 * The whole dialog runs inside the constructor, including its event loop, so `new
 * QuickSelect(...)` returns only after the shell has been disposed or creation has failed.
 */
public final class QuickSelect extends Thread implements Runnable {
	Shell shell;
	Display display;
	private Cursor cursor;
	/**
	 * Created with the instance. The code shown never reads it.
	 */
	SwtImageBuffer settings = new SwtImageBuffer();
	/**
	 * Package-private so the listener classes built with `this` in the constructor can reach the
	 * table, rows and page size from the same package.
	 */
	Table table;
	private Group tableGroup;
	private Group searchGroup;
	private Group buttonGroup;

	/**
	 * The list the table displays. Each element is a `String[]` holding one row's cells, and the
	 * length of the first element sets the number of table columns and search rows.
	 */
	Vector rows;
	/**
	 * Assigned the same `Vector` as `rows` once loading succeeds, so both name one list until one
	 * of them is reassigned.
	 */
	Vector sourceRows;
	/**
	 * Header texts, one per cell. There must be at least as many entries as the first row has
	 * cells, because the constructor indexes this array by column.
	 */
	private String[] columnNames;

	/**
	 * Initial item count for the virtual table. It is lowered to the row count when fewer rows
	 * exist: 5 rows give 5, while 100 rows keep 20.
	 */
	int pageSize = 20;
	
	/**
	 * `line_key` and `column_key` select which list to show, for example `column_key`
	 * "cust_unit@X" filters by the text after the `@`. `titles` is the caption of the table group
	 * and is also passed to `fillTable` as the text to preselect in column 0.
	 */
	public QuickSelect(Shell parent, String line_key, String column_key, String titles) {
		// Cleared before any lookup runs, and cleared again at 464 once rows exist. An empty
		// lookup returns at 460 after only this first call.
		Bootstrap.queryResults.clearItems();
		int row, col, iWidth, iHeight;
		// The blocks up to 91 are independent `if` statements, so a later matching block
		// overwrites `columnNames` and `rows` set by an earlier one. The station keys replace
		// `rows` with the `Vector` returned from `DbUtil`.
		rows = new Vector();
		// 以下為快選的周邊參數之擴充區
		if (column_key.equals("rfid_mark")) {  // rfid_mark 狀態碼
			columnNames = new String[] { "代碼", "狀態" };
			rows.add(new String[] { " ", "正常" });
			rows.add(new String[] { "-1", "作廢" });
			rows.add(new String[] { "-2", "停用" });
			rows.add(new String[] { "-3", "已移轉點數" });
		}

		// Only these two `line_key` values get the fixed 01 to 08 island list. Any other caller
		// with `column_key` "island" falls through to `loadIslands` in the chain below.
		if ((line_key.equals("set_island") || line_key.equals("set_islanddisc")) && column_key.equals("island")) {
			columnNames = new String[] { "島別" };
			// Eight rows, each holding `i` from 1 to 8 passed to `DataUtil.padInt` with width 2.
			for (int i = 1; i <= 8; i++) {
				rows.add(new String[] { DataUtil.padInt(i, 2) });
			}
		}
		// Takes precedence over the generic four-state "void" list further down, because the chain
		// below only runs while `rows` is still empty.
		if ((line_key.equals("d_exg_tran") || line_key.equals("d_wash_tran")) && column_key.equals("void")) {
			columnNames = new String[] { "代碼", "名稱" };
			rows.add(new String[] { "0", "否" });
			rows.add(new String[] { "1", "是" });
		}
		// The five station keys in this group take both headers and data from `DbUtil`. If that
		// call returns an empty `Vector`, the chain below still runs, but none of its keys equals
		// a station key, so the empty-data message follows.
		if (column_key.equals("ns_cpc_station")) {
			columnNames = new String[] { "加油站代碼", "北基代碼", "公司名稱", "統一編號", "伺服器IP", "北基新代碼", "區域" };
			rows = DbUtil.getStations();
		}
		if (column_key.equals("ns_cpc_abbr")) {
			columnNames = new String[] { "加油站簡稱", "加油站代碼", "北基代碼", "基新代碼" };
			rows = DbUtil.getStationAbbrs();
		}
		if (column_key.equals("elin_cpc_station")) {
			columnNames = new String[] { "加油站代碼", "公司名稱", "統一編號", "伺服器IP" };
			rows = DbUtil.getEinvStations();
		}
		if (column_key.equals("feng_cpc_station")) {
			columnNames = new String[] { "加油站代碼", "公司名稱", "統一編號", "伺服器IP" };
			rows = DbUtil.getSpecialStations();
		}
		if (column_key.equals("us_cpc_station")) {
			columnNames = new String[] { "加油站代碼", "公司名稱", "統一編號", "伺服器IP" };
			rows = DbUtil.getHhStations();
		}
		// Entered only when none of the blocks above produced a row. The first matching branch
		// wins, so branch order matters wherever `startsWith` is used.
		if (rows.size() == 0) {
			if (column_key.equals("d_prd_supply")) {
				columnNames = new String[] { "廠商編號", "公司名稱" };
				rows = loadPrdSuppliers();
			} else if (column_key.equals("customer")) {
				columnNames = new String[] { "客戶編號", "客戶名稱" };
				rows = loadCustomers();
			} else if (column_key.equals("d_customer")) {
				columnNames = new String[] { "客戶編號", "客戶名稱" };
				rows = loadCustomers();
			} else if (column_key.equals("s_cust_strd")) {
				columnNames = new String[] { "客戶編號", "客戶名稱" };
				rows = loadCustStrd();
			} else if (column_key.startsWith("cust_unit")) {
				// Takes the customer id from the text after a single `@`. For "cust_unit@A1",
				// `split` gives ["cust_unit","A1"] and `cust_id` is "A1". A bare "cust_unit", or a
				// key with two `@` signs such as "cust_unit@a@b" (three parts), leaves it empty,
				// and the query then returns every unit.
				String cust_id = "";
				if (column_key.contains("@")) {
					String[] ss = column_key.split("@");
					if (ss.length == 2) {
						cust_id = ss[1];
					}
				}
				columnNames = new String[] { "部門編號", "部門名稱", "客戶編號" };
				rows = loadCustUnits(cust_id);
			} else if (column_key.startsWith("car_data")) {
				// Same `@` suffix parsing as for cust_unit. An empty `cust_id` makes `loadCarData`
				// return all cars.
				String cust_id = "";
				if (column_key.contains("@")) {
					String[] ss = column_key.split("@");
					if (ss.length == 2) {
						cust_id = ss[1];
					}
				}
				columnNames = new String[] { "車號", "客戶編號", "部門編號" };
				rows = loadCarData(cust_id);
			} else if (column_key.equals("accept_type")) {// 代碼與顯示欄位相同
				columnNames = new String[] { "收款方式" };
				String[] accepts = new String[] { "月結", "半月結", "次月結 上月26-本月25", "提貨券", "前台開發票收款", "其它" };
				for (int i = 0; i < accepts.length; i++) {
					rows.add(new String[] { accepts[i] });
				}
			} else if (column_key.equals("accept_type2")) {
				columnNames = new String[] { "收款方式" };
				String[] accepts = new String[] { "月結", "半月結(上)", "半月結(下)", "次月結 上月26-本月25", "提貨券", "前台開發票收款", "其它" };
				for (int i = 0; i < accepts.length; i++) {
					rows.add(new String[] { accepts[i] });
				}
			} else if (column_key.equals("cust_title")) {
				columnNames = new String[] { "前台單據抬頭" };
				String[] titles2 = new String[] { "簽帳單", "提貨券" };
				for (int i = 0; i < titles2.length; i++) {
					rows.add(new String[] { titles2[i] });
				}
			} else if (column_key.equals("cust_tax_type")) {
				columnNames = new String[] { "型式", "發票名稱" };
				rows.add(new String[] { "E", "電子式發票" });
				rows.add(new String[] { "3", "三聯式手開發票" });
			} else if (column_key.equals("cust_mile")) {
				columnNames = new String[] { "代碼", "名稱" };
				rows.add(new String[] { "Y", "是" });
				rows.add(new String[] { "N", "否" });
			} else if (column_key.startsWith("product_name")) {
				// Must be tested before the plain "product" prefix, because
				// `startsWith("product")` also matches "product_name". The suffix after `@`
				// becomes the class filter passed to `loadProductNames`.
				String class_id = "";
				if (column_key.contains("@")) {
					String[] ss = column_key.split("@");
					if (ss.length == 2) {
						class_id = ss[1];
					}
				}
				columnNames = new String[] { "油品名稱", "油品代號" };
				rows = loadProductNames(class_id);
			} else if (column_key.startsWith("product")) {
				// The suffix after `@` goes to `loadProducts`. An empty suffix selects class
				// '101', and the special values "prd" and "vip" pick fixed class sets there.
				String class_id = "";
				if (column_key.contains("@")) {
					String[] ss = column_key.split("@");
					if (ss.length == 2) {
						class_id = ss[1];
					}
				}
				columnNames = new String[] { "商品代號", "商品名稱", "售價", "類別" };
				rows = loadProducts(class_id);

			} else if (column_key.startsWith("class")) {
				// Any key starting with "class" lands here. The classes come from the current
				// year's product table.
				columnNames = new String[] { "商品類別" };
				rows = loadPrdClasses();
			} else if (column_key.startsWith("oilsource_id")) {

				columnNames = new String[] { "油庫代號", "油庫名稱" };
				rows = loadOilSources();
			} else if (column_key.startsWith("port_no")) {

				columnNames = new String[] { "洩油口", "油品名稱" };
				rows = loadPortNos();
			} else if (column_key.startsWith("oil_change_state")) {

				columnNames = new String[] { "代碼", "名稱" };
				rows.add(new String[] { "1", "撥入(I)" });
				rows.add(new String[] { "2", "沖銷撥入(I)" });
				rows.add(new String[] { "3", "撥出(O)" });
				rows.add(new String[] { "4", "保管(I)" });
				rows.add(new String[] { "5", "保管沖回(I)" });
				rows.add(new String[] { "6", "庫內輸轉" });
			} else if (column_key.startsWith("oil_change_del_mark")) {

				columnNames = new String[] { "代碼", "名稱" };
				rows.add(new String[] { "Y", "是" });
				rows.add(new String[] { " ", "否" });
			} else if (column_key.equals("tran_mode")) {// 機台交易模式
				columnNames = new String[] { "代碼", "名稱" };
				rows.add(new String[] { "1", "服務式" });
				rows.add(new String[] { "5", "自助式" });
			} else if (column_key.equals("self_mode")) {
				columnNames = new String[] { "代碼", "名稱" };
				rows.add(new String[] { "00", "服務式" });
				rows.add(new String[] { "01", "自助式" });
			} else if (column_key.equals("tax_type")) {// tax_type 應稅或免稅
				columnNames = new String[] { "代碼", "名稱" };
				rows.add(new String[] { "TX", "應稅" });
				rows.add(new String[] { "TF", "免稅" });
			}

			else if (column_key.startsWith("cd_data")) {
				// The suffix after `@` is passed to `loadCdData` as an id prefix. For example
				// "cd_data@8" lists ids starting with 8, with the extra range limit applied there.
				columnNames = new String[] { "代號", "名稱" };
				String cd_id = "";
				if (column_key.contains("@")) {
					String[] ss = column_key.split("@");
					if (ss.length == 2) {
						cd_id = ss[1];
					}
				}
				rows = loadCdData(cd_id);
			} else if (column_key.equals("an_mark")) {
				columnNames = new String[] { "代瑪", "名稱" };
				rows = loadAnMarks();
			} else if (column_key.equals("card_type")) {
				columnNames = new String[] { "油商卡別" };
				rows.add(new String[] { "車隊卡" });
				rows.add(new String[] { "捷利卡" });
				rows.add(new String[] { "營業卡" });
			} else if (column_key.equals("credit_auth")) {
				columnNames = new String[] { "條碼支付" };
				rows.add(new String[] { "CPCPay" });
				rows.add(new String[] { "TaiwanPay" });
				rows.add(new String[] { "jkopay" });
				rows.add(new String[] { "PiPay" });
				rows.add(new String[] { "iPASS" });
				rows.add(new String[] { "LINE" });
				rows.add(new String[] { "OPay" });
				rows.add(new String[] { "GAMAPAY" });
				rows.add(new String[] { "Autopass" });
				rows.add(new String[] { "Others" });
			} else if (column_key.equals("void")) {
				columnNames = new String[] { "代碼", "名稱" };
				rows.add(new String[] { "0", "交易有效 發票有效" });
				rows.add(new String[] { "1", "交易有效 發票作廢" });
				rows.add(new String[] { "2", "交易無效 發票有效" });
				rows.add(new String[] { "3", "交易無效 發票作廢" });
			} else if (column_key.equals("island")) {
				columnNames = new String[] { "島別" };
				rows = loadIslands();
			} else if (column_key.equals("gun_no")) {
				columnNames = new String[] { "槍號" };

				// Nineteen rows, for `i` from 0 to 18, each passed to `DataUtil.padInt` with width
				// 2.
				for (int i = 0; i <= 18; i++) {
					rows.add(new String[] { DataUtil.padInt(i, 2) });
				}
			} else if (column_key.equals("panel")) {
				columnNames = new String[] { "面號" };

				for (int i = 1; i <= 8; i++) {
					rows.add(new String[] { String.valueOf(i) });
				}
			} else if (column_key.equals("machine")) {
				columnNames = new String[] { "機台" };

				// Plain unpadded numbers 1 to 24. The panel list above uses 1 to 8 the same way.
				for (int i = 1; i <= 24; i++) {
					rows.add(new String[] { String.valueOf(i) });
				}
			} else if (column_key.equals("tank")) {
				columnNames = new String[] { "槽別", "油品編號", "油品名稱" };
				rows = loadTanks();
			} else if (column_key.equals("year_tw")) {
				columnNames = new String[] { "年度" };
				// year_tw 100 ~ 199
				for (int i = 100; i <= 199; i++) {
					// One hundred rows, each year number passed to `DataUtil.padInt` with width 3.
					rows.add(new String[] { DataUtil.padInt(i, 3) });
				}
			} else if (column_key.equals("prd") || column_key.startsWith("prd@")) {
				// Uses `equals("prd")` or the "prd@" prefix rather than a bare
				// `startsWith("prd")`, so "prd_out" and "prd_isd" still reach their own branches
				// below. With no suffix the year defaults to `DataUtil.getRocYear()`, and
				// "prd@111" reads table d_prd_111.
				String prd_year = DataUtil.getRocYear();
				if (column_key.contains("@")) {
					String[] ss = column_key.split("@");
					if (ss.length == 2) {
						prd_year = ss[1];
					}
				}
				columnNames = new String[] { "商品代號", "商品名稱", "售價", "成本" };
				rows = loadPrdItems(prd_year);
			} else if (column_key.equals("stock_fg")) {
				// Two headers but one-cell rows. The column count comes from the first row's
				// length, so only the first header is shown.
				columnNames = new String[] { "無形商品", "" };
				rows.add(new String[] { "Y" });
				rows.add(new String[] { "N" });
			} else if (column_key.equals("tax_fg")) {

				columnNames = new String[] { "稅別", "" };
				rows.add(new String[] { "含稅" });
				rows.add(new String[] { "未稅" });
			} else if (column_key.startsWith("prd_out")) {
				// Same year suffix handling as "prd", but `loadPrdOut` keeps only classes 102 and
				// 103 from the year table.
				String prd_year = DataUtil.getRocYear();
				if (column_key.contains("@")) {
					String[] ss = column_key.split("@");
					if (ss.length == 2) {
						prd_year = ss[1];
					}
				}
				columnNames = new String[] { "商品代號", "商品名稱", "售價", "成本" };
				rows = loadPrdOut(prd_year);
			} else if (column_key.startsWith("prd_isd")) {
				// Same year suffix handling, but `loadPrdIsd` keeps only class 104.
				String prd_year = DataUtil.getRocYear();
				if (column_key.contains("@")) {
					String[] ss = column_key.split("@");
					if (ss.length == 2) {
						prd_year = ss[1];
					}
				}
				columnNames = new String[] { "商品代號", "商品名稱", "售價", "成本" };
				rows = loadPrdIsd(prd_year);
			} else if (column_key.equals("wshift")) {
				columnNames = new String[] { "代碼", "登錄上班時數之班別" };
				rows.addElement(new String[] { "0", "不限定" });
				rows.addElement(new String[] { "1", "第一班" });
				rows.addElement(new String[] { "2", "第二班" });
				rows.addElement(new String[] { "3", "第三班" });
				rows.addElement(new String[] { "4", "第四班" });
				rows.addElement(new String[] { "5", "第五班" });
				// The code for "no login needed" is the literal text "null", not a Java null, so
				// the table can display it.
				rows.addElement(new String[] { "null", "不需登錄" });
			} else if (column_key.equals("invoice_type")) {
				columnNames = new String[] { "代碼", "發票型式" };
				rows.addElement(new String[] { "2", "收銀機二聯" });
				rows.addElement(new String[] { "3", "收銀機三聯" });
				rows.addElement(new String[] { "E", "電子式" });
				rows.addElement(new String[] { "M2", "手開二聯" });
				rows.addElement(new String[] { "M3", "手開三聯" });
			} else if (column_key.equals("e_type")) {
				columnNames = new String[] { "代碼", "發票類別" };
				rows.addElement(new String[] { "01", "三聯式" });
				rows.addElement(new String[] { "02", "二聯式" });
				rows.addElement(new String[] { "03", "二聯收銀機" });
				rows.addElement(new String[] { "06", "三聯收銀機" });
				rows.addElement(new String[] { "07", "電子發票" });
			} else if (column_key.equals("e_pid")) {
				columnNames = new String[] { "商品代號", "商品名稱", "售價" };
				rows = loadEPids();
			} else if (column_key.equals("e_island")) {
				columnNames = new String[] { "島別" };

				// Thirteen rows, 00 to 12, a wider range than the 01 to 08 island list used for
				// the set_island keys.
				for (int i = 0; i <= 12; i++) {
					rows.addElement(new String[] { DataUtil.padInt(i, 2) });
				}
			} else if (column_key.equals("e_company")) { // 電子發票設定
				columnNames = new String[] { "統一編號", "公司名稱" };
				rows = loadECompanies();
			} /* ip設定 */
			else if (column_key.equals("ip_void")) {
				columnNames = new String[] { "代碼", "名稱" };
				rows.add(new String[] { "0", "通行" });
				rows.add(new String[] { "1", "限制" });
				rows.add(new String[] { "2", "取消" });
			} else if (column_key.equals("ip_addr")) {
				columnNames = new String[] { "代碼", "名稱" };
				// The `*` row comes first, followed by 256 rows. Each of those has the unpadded
				// number as code and `DataUtil.padInt(i, 3)` as name, so the list holds 257
				// entries.
				rows.add(new String[] { "*", "汎用" });
				for (int i = 0; i <= 255; i++) {
					rows.add(new String[] { String.valueOf(i), DataUtil.padInt(i, 3) });
				}
			}
			else if (column_key.equals("exg_eid")) {
				columnNames = new String[] { "代碼", "名稱" };
				rows = loadExgEids();
			} else if (column_key.equals("exg_void")) {
				columnNames = new String[] { "代碼", "名稱" };
				rows.add(new String[] { "0", "否" });
				rows.add(new String[] { "1", "是" });
			} else if (column_key.equals("exg_method")) {
				columnNames = new String[] { "代碼", "名稱" };
				rows.add(new String[] { "0", "否" });
				rows.add(new String[] { "1", "是" });
			} else if (column_key.equals("exg_wash")) {
				// Shares `loadWashes` with the "wid" key below. The third cell holds the price
				// exactly as the database returns it.
				columnNames = new String[] { "洗車編號", "名稱", "售價" };
				rows = loadWashes();
			} else if (column_key.equals("wash_mark")) {
				columnNames = new String[] { "註記" };
				rows = loadWashMarks();
			} else if (column_key.equals("weather")) {
				columnNames = new String[] { "天氣" };
				rows.add(new String[] { "晴天" });
				rows.add(new String[] { "雨天" });
				rows.add(new String[] { "晴雨" });
				rows.add(new String[] { "陰天" });
				rows.add(new String[] { "陰雨" });
				rows.add(new String[] { "小雨" });
				rows.add(new String[] { "豪雨" });
				rows.add(new String[] { "寒流" });
				rows.add(new String[] { "酷寒" });
				rows.add(new String[] { "酷熱" });
				rows.add(new String[] { "颱風" });
			} else if (column_key.equals("wid")) {
				columnNames = new String[] { "洗車編號", "名稱", "售價" };
				rows = loadWashes();
			} else if (column_key.equals("void")) {
				columnNames = new String[] { "代碼", "名稱" };
				rows.add(new String[] { "0", "否" });
				rows.add(new String[] { "1", "是" });
			} else if (column_key.equals("grade")) {
				columnNames = new String[] { "代碼", "名稱" };
				rows.add(new String[] { "A", "使用者A級" });
				rows.add(new String[] { "B", "使用者B級" });
				rows.add(new String[] { "C", "使用者C級" });
				rows.add(new String[] { "S", "班日報管理者" });
				rows.add(new String[] { "W", "贈品屋管理者" });
				rows.add(new String[] { "X", "系統管理者" });
			} else if (column_key.equals("bank_subject")) {
				columnNames = new String[] { "科目代瑪", "名稱" };
				rows = loadBankSubjects();
			} else if (column_key.equals("bank_id")) {
				columnNames = new String[] { "代瑪", "銀行名稱" };
				rows = loadBanks();
			} else if (column_key.equals("bank_subject_in_out")) {
				columnNames = new String[] { "名稱" };
				rows.add(new String[] { "收入類" });
				rows.add(new String[] { "支出類" });
			} else if (column_key.equals("bank_type")) {
				columnNames = new String[] { "代碼", "名稱" };
				rows.add(new String[] { "1", "現金收入" });
				rows.add(new String[] { "2", "現金支出" });
				rows.add(new String[] { "3", "應收票據" });
				rows.add(new String[] { "4", "應付票據" });
			} else if (column_key.equals("bank_check")) {
				columnNames = new String[] { "代碼", "名稱" };
				rows.add(new String[] { "3", "應收票據" });
				rows.add(new String[] { "4", "應付票據" });
			} else if (column_key.equals("bank_date")) {
				columnNames = new String[] { "代碼", "名稱" };
				rows.add(new String[] { "1", "登錄日期" });
				rows.add(new String[] { "2", "到期日期" });
				rows.add(new String[] { "3", "兌現日期" });
			} else if (column_key.equals("d_prd_out_void")) {
				columnNames = new String[] { "代碼", "作廢與否" };
				rows.add(new String[] { "0", "否" });
				rows.add(new String[] { "1", "是" });
			} else if (column_key.equals("d_prd_isd_void")) {
				columnNames = new String[] { "代碼", "作廢與否" };
				rows.add(new String[] { "0", "否" });
				rows.add(new String[] { "1", "是" });
			} else if (column_key.equals("inv_month")) {
				columnNames = new String[] { "發票月份" };
				rows = loadInvMonths();
			} else if (column_key.equals("operator_editor")) {
				columnNames = new String[] { "是否" };
				rows.add(new String[] { "是" });
				rows.add(new String[] { "否" });
			} else if (column_key.equals("rfid_station")) {
				columnNames = new String[] { "加油站代碼" };
				rows = loadRfidStations();
			}
		}

		// A lookup that produced nothing shows an error box and leaves the constructor before the
		// parent is disabled, so no dialog or event loop is created.
		if (rows.size() == 0) {
			MessageBox box = new MessageBox(parent, SWT.ICON_ERROR | SWT.OK);
			box.setText("");
			box.setMessage("無快選資料!!");
			box.open();
			return;
		}

		sourceRows = rows;
		Bootstrap.queryResults.clearItems();

		parent.setEnabled(false);
		try {
			display = Display.getDefault();

			shell = new Shell(parent, SWT.CLOSE);
			cursor = new Cursor(display, SWT.CURSOR_HAND);
			Monitor[] monitors = display.getMonitors();
			// The width grows by 120 per column plus 300, capped at 80% of the first monitor. For
			// example, 2 columns give 540, and 12 columns give 1740, which on a 1920-wide monitor
			// is capped to 1536. The height is always 90% of that monitor.
			int maxWidth = (int) Math.round(monitors[0].getBounds().width * 0.8);
			iHeight = (int) Math.round(monitors[0].getBounds().height * 0.9);
			if ((iWidth = ((String[]) rows.get(0)).length * 120 + 300) >= maxWidth) {
				iWidth = maxWidth;
			}
			shell.setLayout(new GridLayout(1, false));
			shell.setSize(iWidth, iHeight);
			// `row` receives the x coordinate and `col` the y coordinate, centring the shell on
			// the first monitor. With 1920x1080 bounds at origin and a 540x972 shell: x =
			// (1920-540)/2 = 690 and y = (1080-972)/2 = 54. `Math.max` keeps the offset from going
			// negative.
			row = monitors[0].getBounds().x + Math.max(0, (monitors[0].getBounds().width - iWidth) / 2);
			col = monitors[0].getBounds().y + Math.max(0, (monitors[0].getBounds().height - iHeight) / 2);
			shell.setBounds(row, col, iWidth, iHeight);

			shell.setBackground(new Color(display, new RGB(255, 128, 64)));
			shell.setText("快選視窗 總筆數 " + rows.size());

			Composite composite = new Composite(shell, SWT.NONE);
			composite.setLayoutData(new GridData(GridData.FILL_BOTH));
			composite.setLayout(new GridLayout(1, false));

			GridLayout gridLayout = new GridLayout();
			gridLayout.numColumns = 1;
			composite.setLayout(gridLayout);
			tableGroup = new Group(composite, SWT.NONE);
			tableGroup.setLayout(new GridLayout(1, false));
			tableGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			tableGroup.setText(titles);
			// SWT.VIRTUAL makes the table ask for item contents through SWT.SetData events,
			// handled by the `TableLazyFillListener` registered below. SWT.SINGLE allows only one
			// selected row.
			int style = SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION | SWT.VIRTUAL;
			table = new Table(tableGroup, style);
			GridData gridData = new GridData(GridData.FILL_BOTH);

			table.setLayoutData(gridData);
			// Replaces the `GridData` set on the line before. This one is the layout data in
			// effect.
			table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			table.setBackground(new Color(display, new RGB(255, 255, 208)));
			table.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			table.setCursor(cursor);
			// One column per cell of the first row. If `columnNames` is shorter, indexing it
			// throws, and the catch below closes the shell.
			TableColumn[] columns = new TableColumn[((String[]) rows.get(0)).length];
			for (int x = 0; x < columns.length; x++) {
				final int I = x;
				columns[x] = new TableColumn(table, SWT.LEFT);
				columns[x].setResizable(true);
				// An even share of the shell width is only the starting width. `fillTable` later
				// packs each column to its content.
				columns[x].setWidth(iWidth / columns.length);
				columns[x].setText(columnNames[x]);
				columns[x].setToolTipText("排序");
				// `I` is a final copy of the loop index, so each header's listener is bound to its
				// own column number.
				TableColumnSortListener listener = new TableColumnSortListener(this, I);
				columns[x].addListener(SWT.Selection, listener);
			}

			// Marks column 0 as sorted ascending for the initial display. This only sets the
			// header indicator and does not reorder `rows`.
			table.setSortColumn(columns[0]);
			table.setSortDirection(SWT.UP);
			table.setFont(Bootstrap.userSession.getFont(10));
			table.setHeaderVisible(true);
			table.setLinesVisible(true);

			table.addListener(SWT.SetData, new TableLazyFillListener(this));

			table.addListener(SWT.MouseDown, new TableCellClickListener(this));
			table.addKeyListener(new TableEnterKeyListener(this));
			table.addListener(SWT.EraseItem, new TableSelectionColorListener(this));
			// Sets how many virtual items exist before the shell opens. `fillTable` later removes
			// all items and adds one per row, so the final count equals `rows.size()`.
			if (rows.size() >= pageSize) {
				table.setItemCount(pageSize);
			} else {
				pageSize = rows.size();
				table.setItemCount(pageSize);
			}
			searchGroup = new Group(shell, SWT.NONE);
			// Three grid columns give each data column one search row: a caption label, a text box
			// limited to 20 characters, and a run button.
			searchGroup.setLayout(new GridLayout(3, false));
			searchGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
			searchGroup.setText("搜尋");
			searchGroup.addPaintListener(new GradientBackgroundPainter(this));

			// `col` is reused here as a column index. Its earlier value, the y coordinate, was
			// already applied by `setBounds`.
			for (col = 0; col < ((String[]) rows.get(0)).length; col++) {
				final int I = col;
				Label label = new Label(searchGroup, SWT.NONE);
				label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, true, 1, 1));
				label.setText(columnNames[col] + " ： ");
				label.setFont(Bootstrap.userSession.getFont(11));
				label.setForeground(display.getSystemColor(SWT.COLOR_DARK_MAGENTA));

				Text text = new Text(searchGroup, SWT.BORDER);
				text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
				text.setFont(Bootstrap.userSession.getFont(11));
				text.setEnabled(true);
				text.setTextLimit(20);
				text.setCursor(cursor);

				Button button = new Button(searchGroup, SWT.BORDER | SWT.PUSH);
				button.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
				button.setFont(Bootstrap.userSession.getFont(10));
				button.setImage(Bootstrap.displayState.imageByName("Search"));
				button.setText("執行");
				button.setCursor(cursor);
				// The filter gets the text box and column index `I`, so each button searches only
				// its own column. The key listener on the text box is given the matching button.
				button.addSelectionListener(new SearchTextFilter(this, text, I));
				text.addKeyListener(new EnterFocusListener(this, button)); // enter鍵發動搜尋
			}

			buttonGroup = new Group(shell, SWT.NONE);
			// The three action buttons share one row of a three-column grid, in the order clear,
			// cancel and confirm.
			buttonGroup.setLayout(new GridLayout(3, false));
			buttonGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
			buttonGroup.setBackground(new Color(display, new RGB(0, 116, 168)));
			Button button;
			button = new Button(buttonGroup, SWT.PUSH);
			button.setFont(Bootstrap.userSession.getFont(11));
			button.setText("設空值");
			button.setCursor(cursor);
			button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

			button.addSelectionListener(new ClearAndCloseListener(this));

			button = new Button(buttonGroup, SWT.PUSH);
			button.setFont(Bootstrap.userSession.getFont(11));
			button.setText("取消");
			button.setCursor(cursor);
			button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

			button.addSelectionListener(new TableCloseListener(this));

			button = new Button(buttonGroup, SWT.PUSH);
			button.setFont(Bootstrap.userSession.getFont(11));
			button.setText("確認");
			button.setCursor(cursor);
			button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

			button.addSelectionListener(new TableSelectionConfirmListener(this));

			// Registered on the shell rather than the table, so traverse keys such as Escape or
			// Return reach it whatever widget has focus.
			shell.addListener(SWT.Traverse, new TableTraverseListener(this));

			// The shell is opened before `fillTable`, so the items and the packed column widths
			// are computed against a visible table.
			shell.open();
			// `titles` doubles as the search text, so a row whose first cell contains the group
			// caption is preselected. An empty `titles` selects nothing.
			fillTable(titles, 0);
			// Set up the event loop.
			while (!shell.isDisposed()) {
				// `readAndDispatch` runs one pending event and returns false when none remain. The
				// thread then sleeps until the next event. The loop ends when a listener disposes
				// the shell.
				if (!display.readAndDispatch()) {
					// If no more entries in the event queue, put the application
					// to sleep until something happens.
					display.sleep();
				}
			}
		} catch (Exception e) {
			// Any failure while building or running the dialog is printed and the shell is closed.
			// If the shell was never created, the `close` call throws and the empty catch absorbs
			// it, so the parent is still re-enabled.
			System.err.println(e);
			try {
				shell.close();
			} catch (Exception e1) {
			}
		}
		parent.setEnabled(true);
	}

	/**
	 * Sizes every column to fit its header and cell text. It is called after redraw is turned back
	 * on in `fillTable`.
	 */
	private void packColumns(Table t) {
		for (TableColumn c : t.getColumns()) {
			c.pack();
		}
	}

	/**
	 * Clears the table and adds one item per element of `rows`, with redraw suspended during the
	 * rebuild. When `tname` is non-empty, each row whose cell at index `column` contains it
	 * becomes the selection. `setSelection` replaces the earlier one, so the last match wins.
	 * `column` must be a valid index for every row.
	 */
	final void fillTable(String tname, int column) {
		table.removeAll();
		table.setRedraw(false);
		for (int x = 0; x < rows.size(); x++) {
			TableItem i = new TableItem(table, SWT.NONE);
			i.setText((String[]) rows.get(x));
			if (tname.length() > 0) {
				if (((String[]) rows.get(x))[column].contains(tname)) {
					table.setSelection(x);
				}
			}
			// Rows with at least three cells whose third cell ends in `*` are drawn in red. For
			// example, {"A1","Oil","95*"} is red and {"A1","Oil","95"} is not. The null test skips
			// rows whose third cell came back null from the database.
			if (((String[]) rows.get(x)).length >= 3 && ((String[]) rows.get(x))[2] != null && ((String[]) rows.get(x))[2].endsWith("*")) {
				i.setForeground(new Color(display, new RGB(255, 0, 0)));
			}
		}
		table.setRedraw(true);
		this.packColumns(table);

	}

	/**
	 * Builds two-cell rows of customer id and name, ordered by id. In uuNetwork mode it reads
	 * `custnumb` and `custabbr` from the inventory connection. Otherwise it reads `cust_id` and
	 * `m_name` from the main connection, decoding the name through `DbUtil` with the legacy
	 * charset. On an exception, the rows read so far are returned.
	 */
	private static Vector loadCustomers() {
		Vector ret = new Vector();
		Statement getter = null;
		try {
			if (Bootstrap.settings.uuNetwork) {
				getter = Bootstrap.getInventoryConnection().createStatement();
				ResultSet rs = getter.executeQuery("SELECT * FROM customer order by custnumb");
				while (rs.next()) {
					String[] sss = new String[2];
					sss[0] = rs.getString("custnumb");
					sss[1] = rs.getString("custabbr");
					ret.addElement(sss);
				}
				rs.close();
			} else {
				getter = Bootstrap.getMainConnection().createStatement();
				String charset = Bootstrap.settings.legacyCharset;
				ResultSet rs = getter.executeQuery("SELECT * FROM customer order by cust_id");
				while (rs.next()) {
					String[] sss = new String[2];
					sss[0] = rs.getString("cust_id");
					sss[1] = DbUtil.getStringByName(rs, "m_name", charset);
					ret.addElement(sss);
				}
				rs.close();
			}

		} catch (Exception e) {
			// `getStackTrace()[1]` is the frame of the method running this line, so the log names
			// this method. Index 0 is `getStackTrace` itself.
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
			try {
				getter.close();
			} catch (Exception e1) {
			}
		}
		return (ret);
	}

	/**
	 * Lists the customer ids held in `s_cust_strd` on the report connection. It looks up each id's
	 * name with one prepared query per row on the customer connection, which is the inventory
	 * connection in uuNetwork mode and the main connection otherwise. An id with no customer row
	 * keeps an empty name rather than being dropped.
	 */
	private static Vector loadCustStrd() {
		Vector ret = new Vector();
		Statement getter = null;
		PreparedStatement getter2 = null;
		ResultSet rs2;
		try {
			if (Bootstrap.settings.uuNetwork) {
				String cust_id;
				String cust_name;

				getter = Bootstrap.getReportConnection().createStatement();
				getter2 = Bootstrap.getInventoryConnection().prepareStatement("SELECT custabbr FROM customer where custnumb=?");

				ResultSet rs = getter.executeQuery("SELECT cust_id FROM s_cust_strd order by cust_id");
				while (rs.next()) {
					cust_id = rs.getString(1);

					cust_name = "";
					// The same prepared statement is reused for every id. Only parameter 1 is
					// rebound each time, and each inner result set is closed before the next
					// execution.
					getter2.setString(1, cust_id);
					rs2 = getter2.executeQuery();
					if (rs2.next()) {
						cust_name = rs2.getString("custabbr");
					}
					rs2.close();
					String[] sss = new String[2];
					sss[0] = cust_id;
					sss[1] = cust_name;
					ret.addElement(sss);
				}
				rs.close();
			} else {
				String cust_id;

				String cust_name;

				getter = Bootstrap.getReportConnection().createStatement();
				getter2 = Bootstrap.getMainConnection().prepareStatement("SELECT m_name FROM customer where cust_id=?");

				String charset = Bootstrap.settings.legacyCharset;
				ResultSet rs = getter.executeQuery("SELECT cust_id FROM s_cust_strd order by cust_id");
				while (rs.next()) {
					cust_id = rs.getString(1);

					cust_name = "";
					getter2.setString(1, cust_id);
					rs2 = getter2.executeQuery();
					if (rs2.next()) {
						cust_name = DbUtil.getStringByIndex(rs2, 1, charset);
					}
					rs2.close();
					String[] sss = new String[2];
					sss[0] = cust_id;
					sss[1] = cust_name;
					ret.addElement(sss);
				}
				rs.close();
			}
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
			try {
				// Closes the first statement before the second. If the first `close` throws, the
				// empty catch skips closing `getter2`.
				getter.close();
				getter2.close();
			} catch (Exception e1) {
			}
		}
		return (ret);
	}

	/**
	 * Returns an empty list in uuNetwork mode, which makes the constructor show its no-data
	 * message. Otherwise it returns three-cell rows of unit id, decoded unit name and customer id,
	 * sorted by customer and then unit.
	 */
	private static Vector loadCustUnits(String cust_id) {
		Vector ret = new Vector();
		if (Bootstrap.settings.uuNetwork) {
			return (ret);
		}
		PreparedStatement getter = null;
		try {
			String charset = Bootstrap.settings.legacyCharset;
			// The WHERE clause and its single placeholder are added together, so `setString(1,
			// ...)` runs only when the SQL has a parameter. An empty `cust_id` lists the units of
			// every customer.
			String sql = (cust_id.length() > 0) ? " where cust_id=?" : "";
			getter = Bootstrap.getMainConnection().prepareStatement("SELECT * FROM cust_unit " + sql + " order by cust_id,unit_id");
			if (cust_id.length() > 0) {
				getter.setString(1, cust_id);
			}
			ResultSet rs = getter.executeQuery();
			while (rs.next()) {
				String[] sss = new String[3];
				sss[0] = rs.getString("unit_id");
				sss[1] = DbUtil.getStringByName(rs, "unit_name", charset);
				sss[2] = rs.getString("cust_id");
				ret.addElement(sss);
			}
			rs.close();
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
			try {
				getter.close();
			} catch (Exception e1) {
			}
		}
		return (ret);
	}

	/**
	 * Returns three-cell rows of car number, customer id and unit id. A non-empty `cust_id`
	 * filters to one customer. The inventory table read in uuNetwork mode supplies no unit, so
	 * that cell is left empty.
	 */
	private static Vector loadCarData(String cust_id) {
		Vector ret = new Vector();
		PreparedStatement getter = null;
		try {
			if (Bootstrap.settings.uuNetwork) {
				String sql = (cust_id.length() > 0) ? " where custnumb=?" : "";
				getter = Bootstrap.getInventoryConnection().prepareStatement("SELECT * FROM cardatas " + sql + " order by custnumb,car_numb");
				if (cust_id.length() > 0) {
					getter.setString(1, cust_id);
				}
				ResultSet rs = getter.executeQuery();

				while (rs.next()) {
					String[] sss = new String[3];
					sss[0] = rs.getString("car_numb");
					sss[1] = rs.getString("custnumb");
					sss[2] = "";
					ret.addElement(sss);
				}
				rs.close();
			} else {
				String sql = (cust_id.length() > 0) ? " where cust_id=?" : "";
				getter = Bootstrap.getMainConnection().prepareStatement("SELECT * FROM car_data " + sql + " order by cust_id,car_no");
				if (cust_id.length() > 0) {
					getter.setString(1, cust_id);
				}
				ResultSet rs = getter.executeQuery();
				while (rs.next()) {
					String[] sss = new String[3];
					sss[0] = rs.getString("car_no");
					sss[1] = rs.getString("cust_id");
					sss[2] = rs.getString("unit_id");
					ret.addElement(sss);
				}
				rs.close();

			}
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
			try {
				getter.close();
			} catch (Exception e1) {
			}
		}
		return (ret);
	}

	/**
	 * `assign` chooses the class filter. An empty value gives class '101'. "prd" gives 102, 103 or
	 * 104. "vip" gives 101, 131 or 132. Any other value is matched as a class prefix, so "13"
	 * builds `substr(class,1,2)=?` and matches 131 and 132. Each row holds id, name, price passed
	 * to `DataUtil.roundTo` with 1, and class.
	 */
	private static Vector loadProducts(String assign) {

		Vector ret = new Vector();
		PreparedStatement getter = null;
		try {
			String sql;
			// "UTF8" stays in place only for uuNetwork mode. That branch reads the name with plain
			// `getString` and never passes the charset, so only the main-connection path uses the
			// legacy charset.
			String charset = "UTF8";
			Connection conn;
			if (Bootstrap.settings.uuNetwork) {
				conn = Bootstrap.getInventoryConnection();
			} else {
				conn = Bootstrap.getMainConnection();
				charset = Bootstrap.settings.legacyCharset;
			}
			boolean hasParam = false;
			sql = "SELECT * FROM product where class='101' order by class,product_id";
			if (assign.equals("prd")) {
				sql = "SELECT * FROM product where (class='102' or class='103' or class='104') order by class,product_id";
			} else if (assign.equals("vip")) {// VIP客戶商品選單資料
				sql = "SELECT * FROM product where (class='101' or class='131' or class='132') order by class,product_id";
			} else if (assign.length() > 0) {
				// The prefix length is written into the SQL as a number. The prefix value itself
				// is bound as a parameter below.
				sql = "SELECT * FROM product where substr(class,1," + assign.length() + ")=? order by class,product_id";
				hasParam = true;
			}

			getter = conn.prepareStatement(sql);
			if (hasParam) {
				getter.setString(1, assign);
			}
			ResultSet rs = getter.executeQuery();
			while (rs.next()) {
				String[] sss = new String[4];
				if (Bootstrap.settings.uuNetwork) {
					sss[0] = rs.getString("product_id");
					sss[1] = rs.getString("product_name");
					sss[2] = "" + DataUtil.roundTo(rs.getDouble("price"), 1);
					sss[3] = rs.getString("class");
				} else {
					sss[0] = rs.getString("product_id");
					sss[1] = DbUtil.getStringByName(rs, "name", charset);
					sss[2] = "" + DataUtil.roundTo(rs.getDouble("price"), 1);
					sss[3] = rs.getString("class");
				}
				ret.addElement(sss);
			}
			rs.close();
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
			try {
				getter.close();
			} catch (Exception e1) {
			}
		}
		return (ret);
	}

	/**
	 * Uses the same class filters as `loadProducts`, except that "vip" has no branch of its own
	 * and is treated as a prefix. Each row holds two cells, name first and id second, which
	 * matches the product_name headers.
	 */
	private static Vector loadProductNames(String assign) {

		Vector ret = new Vector();
		PreparedStatement getter = null;
		try {
			String sql;
			String charset = "UTF8";
			Connection conn;
			if (Bootstrap.settings.uuNetwork) {
				conn = Bootstrap.getInventoryConnection();
			} else {
				conn = Bootstrap.getMainConnection();
				charset = Bootstrap.settings.legacyCharset;
			}
			boolean hasParam = false;
			sql = "SELECT * FROM product where class='101' order by class,product_id";
			if (assign.equals("prd")) {
				sql = "SELECT * FROM product where (class='102' or class='103' or class='104') order by class,product_id";
			} else if (assign.length() > 0) {
				sql = "SELECT * FROM product where substr(class,1," + assign.length() + ")=? order by class,product_id";
				hasParam = true;
			}

			getter = conn.prepareStatement(sql);
			if (hasParam) {
				getter.setString(1, assign);
			}
			ResultSet rs = getter.executeQuery();
			while (rs.next()) {
				String[] sss = new String[2];
				if (Bootstrap.settings.uuNetwork) {
					sss[0] = rs.getString("product_name");
					sss[1] = rs.getString("product_id");
				} else {
					sss[0] = DbUtil.getStringByName(rs, "name", charset);
					sss[1] = rs.getString("product_id");
				}
				ret.addElement(sss);
			}
			rs.close();
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
			try {
				getter.close();
			} catch (Exception e1) {
			}
		}
		return (ret);
	}

	/**
	 * Lists code and value pairs, optionally limited to ids starting with `cd_id`. Both branches
	 * build the same filters. The uuNetwork query uses `substring(` where the other uses
	 * `substr(`, and only the main-connection path decodes the value with the legacy charset.
	 */
	private static Vector loadCdData(String cd_id) {
		Vector ret = new Vector();
		PreparedStatement getter = null;
		try {
			if (Bootstrap.settings.uuNetwork) {
				String sql = "SELECT * FROM cd_data order by cd_id";
				boolean hasParam = false;
				if (cd_id.length() > 0) {
					sql = "SELECT * FROM cd_data where substring(cd_id,1," + cd_id.length() + ")=? order by cd_id";
					hasParam = true;
					// Ids are compared as strings. With `cd_id` "8", ids 801, 802, 803 and 831
					// pass, while 804 fails both `<='803'` and `='831'`. The "prd" case drops the
					// prefix test and its parameter and selects 102 to 104 instead. Because "prd"
					// does not end in 8, it reaches that branch.
					if (cd_id.endsWith("8")) {
						sql = "SELECT * FROM cd_data where substring(cd_id,1," + cd_id.length() + ")=? and (cd_id<='803' or cd_id='831') order by cd_id";
					} else if (cd_id.equals("prd")) {
						sql = "SELECT * FROM cd_data where (cd_id>='102' and  cd_id<='104') order by cd_id";
						hasParam = false;
					}

				}

				getter = Bootstrap.getInventoryConnection().prepareStatement(sql);
				if (hasParam) {
					getter.setString(1, cd_id);
				}
				ResultSet rs = getter.executeQuery();
				while (rs.next()) {
					String[] sss = new String[2];
					sss[0] = rs.getString("cd_id");
					sss[1] = rs.getString("cd_value");
					ret.addElement(sss);
				}

				rs.close();
			} else {
				String charset = Bootstrap.settings.legacyCharset;
				String sql = "SELECT * FROM cd_data order by cd_id";
				boolean hasParam = false;
				if (cd_id.length() > 0) {
					sql = "SELECT * FROM cd_data where substr(cd_id,1," + cd_id.length() + ")=? order by cd_id";
					hasParam = true;
					if (cd_id.endsWith("8")) {
						sql = "SELECT * FROM cd_data where substr(cd_id,1," + cd_id.length() + ")=? and (cd_id<='803' or cd_id='831') order by cd_id";
					} else if (cd_id.equals("prd")) {
						sql = "SELECT * FROM cd_data where (cd_id>='102' and  cd_id<='104') order by cd_id";
						hasParam = false;
					}
				}
				
				getter = Bootstrap.getMainConnection().prepareStatement(sql);
				if (hasParam) {
					getter.setString(1, cd_id);
				}
				ResultSet rs = getter.executeQuery();
				while (rs.next()) {
					String[] sss = new String[2];
					sss[0] = rs.getString("cd_id");
					sss[1] = DbUtil.getStringByName(rs, "cd_value", charset);
					ret.addElement(sss);
				}
				rs.close();
			}
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
			try {
				getter.close();
			} catch (Exception e1) {
			}
		}
		return (ret);
	}

	/**
	 * Returns three-cell rows of tank, product id and product name, sorted by tank. In uuNetwork
	 * mode the name comes from `tank_data` itself. Otherwise it comes from a join with `product`.
	 */
	private static Vector loadTanks() {
		Vector ret = new Vector();
		Statement getter = null;
		try {
			if (Bootstrap.settings.uuNetwork) {
				getter = Bootstrap.getInventoryConnection().createStatement();
				ResultSet rs = getter.executeQuery("SELECT * FROM tank_data order by tank");
				while (rs.next()) {
					String[] sss = new String[3];
					sss[0] = rs.getString("tank");
					sss[1] = rs.getString("product_id");
					sss[2] = rs.getString("product_name");
					ret.addElement(sss);
				}
				rs.close();
			} else {
				getter = Bootstrap.getMainConnection().createStatement();
				String charset = Bootstrap.settings.legacyCharset;
				// A left join keeps tanks whose product is missing; getStringByIndex gives those rows an empty name.
				final String theQuery = "SELECT tank_data.tankno,tank_data.productno,product.name FROM tank_data left join product on tank_data.productno=product.product_id order by tankno";
				ResultSet rs = getter.executeQuery(theQuery);
				while (rs.next()) {
					String[] sss = new String[3];
					sss[0] = rs.getString(1);
					sss[1] = rs.getString(2);
					sss[2] = DbUtil.getStringByIndex(rs, 3, charset);
					ret.addElement(sss);
				}
				rs.close();
			}
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
			try {
				getter.close();
			} catch (Exception e1) {
			}
		}
		return (ret);
	}

	/**
	 * Row "00" is always first. The query then adds each distinct island from '01' upward, and its
	 * `>='01'` filter keeps a stored "00" from appearing twice. If the query fails, the list still
	 * contains "00", so the dialog still opens.
	 */
	private static Vector loadIslands() {
		Vector ret = new Vector();
		ret.addElement(new String[] { "00" });
		Statement getter = null;
		try {
			if (Bootstrap.settings.uuNetwork) {
				getter = Bootstrap.getInventoryConnection().createStatement();
			} else {
				getter = Bootstrap.getMainConnection().createStatement();
			}
			ResultSet rs = getter.executeQuery("SELECT island FROM set_island where island>='01' group by island order by island");
			while (rs.next()) {
				String[] sss = new String[1];
				sss[0] = rs.getString(1);
				ret.addElement(sss);
			}
			rs.close();
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
			try {
				getter.close();
			} catch (Exception e1) {
			}
		}
		return (ret);
	}

	private static Vector loadAnMarks() {
		Vector ret = new Vector();
		// A fixed table of code and description pairs. The descriptions contain line breaks for
		// multi-line display.
		String s[][] = {
				{ "100", "交易有效\n\n交班前用【F1~F3】登打\n同島用【F2】新增登打" },
				{ "101", "交易有效\n交班前用【F1~F3】登打\n跨島用【F2】新增登打" },
				{ "102", "交易有效\n交班前用【F1~F3】登打\n用【F1】更正補開登打" },
				{ "103", "交易有效\n交班前用【F1~F3】登打\n用【F3】將作廢恢復" },
				{ "110", "交易有效\n交班後用【F4~F6】登打\n同島用【F5】沖帳新增登打" },
				{ "111", "交易有效\n交班後用【F4~F6】登打\n跨島用【F5】沖帳新增登打" },
				{ "112", "交易有效\n交班後用【F4~F6】登打\n用【F4】沖帳補開登打" },
				{ "113", "交易有效\n交班後用【F4~F6】登打\n用【F6】將作廢恢復" },
				{ "114", "交易有效\n交班後用【F4~F6】登打\n跨班或跨日沖帳" },
				{ "118", "交易有效\n交班後用【 站務新增交易】" },
				{ "201", "交易無效\n交班前用【F1~F3】登打\n跨島用【F2】新增登打" },
				{ "202", "交易無效\n交班前用【F1~F3】登打\n用【F1】更正補開登打" },
				{ "203", "交易無效\n交班前用【F1~F3】登打\n用【F3】作廢" },
				{ "211", "交易無效\n交班後用【F4~F6】登打\n跨島用【F5】沖帳新增登打" },
				{ "212", "交易無效\n交班後用【F4~F6】登打\n用【F4】沖帳補開登打" },
				{ "213", "交易無效\n交班後用【F4~F6】登打\n用【F6】作廢" },
				{ "214", "交易無效\n交班後用【F4~F6】登打\n跨班或跨日沖帳" }
		};
		// The bound 17 must match the number of entries in `s`. Newlines become spaces so each
		// description fits one table cell, and the first entry's double newline becomes two
		// spaces.
		for (int i = 0; i < 17; i++) {
			ret.addElement(new String[] { s[i][0], s[i][1].replace("\n", " ") });
		}
		return (ret);
	}

	/**
	 * Empty in uuNetwork mode. Otherwise it reads distinct non-empty source id and name pairs,
	 * then appends the station's own code and name from the settings as the last row. That row is
	 * added only when the query succeeds, because it sits inside the `try` after `rs.close()`.
	 */
	private static Vector loadOilSources() {
		Vector ret = new Vector();
		if (Bootstrap.settings.uuNetwork) {
			return (ret);
		}
		Statement getter = null;
		try {

			getter = Bootstrap.getMainConnection().createStatement();
			String charset = Bootstrap.settings.legacyCharset;
			ResultSet rs = getter.executeQuery("SELECT oilsource_id,oilsource_name FROM oil_source where length(oilsource_id)>0 group by oilsource_id,oilsource_name order by oilsource_id");
			while (rs.next()) {
				String[] sss = new String[2];
				sss[0] = rs.getString(1);
				sss[1] = DbUtil.getStringByIndex(rs, 2, charset);
				ret.addElement(sss);
			}
			rs.close();
			ret.addElement(new String[] { Bootstrap.settings.stationCode, Bootstrap.settings.stationName });
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
		} finally {
			try {
				getter.close();
			} catch (Exception e1) {
			}
		}
		return (ret);
	}

	/**
	 * Empty in uuNetwork mode. Otherwise it returns distinct pairs of non-empty port number and
	 * decoded product name, ordered by port number.
	 */
	private static Vector loadPortNos() {
		Vector ret = new Vector();
		if (Bootstrap.settings.uuNetwork) {
			return (ret);
		}
		Statement getter = null;
		try {
			getter = Bootstrap.getMainConnection().createStatement();
			String charset = Bootstrap.settings.legacyCharset;
			ResultSet rs = getter.executeQuery("SELECT port_no,product_name FROM oil_source where length(port_no)>0 group by port_no,product_name order by port_no");
			while (rs.next()) {
				String[] sss = new String[2];
				sss[0] = rs.getString(1);
				sss[1] = DbUtil.getStringByIndex(rs, 2, charset);
				ret.addElement(sss);
			}
			rs.close();
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
		} finally {
			try {
				getter.close();
			} catch (Exception e1) {
			}
		}
		return (ret);
	}

	/**
	 * Reads from the report connection in both modes. `length(supply_id)>0` leaves out rows with
	 * an empty supplier id.
	 */
	private static Vector loadPrdSuppliers() {
		Vector ret = new Vector();
		Statement getter = null;
		try {

			getter = Bootstrap.getReportConnection().createStatement();
			ResultSet rs = getter.executeQuery("SELECT supply_id,supply_name FROM d_prd_supply where length(supply_id)>0 order by supply_id");
			while (rs.next()) {
				String[] sss = new String[2];
				sss[0] = rs.getString(1);
				sss[1] = rs.getString(2);
				ret.addElement(sss);
			}
			rs.close();
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
		} finally {
			try {
				getter.close();
			} catch (Exception e1) {
			}
		}
		return (ret);
	}

	/**
	 * The table name is "d_prd_" followed by the year, so "112" reads `d_prd_112`. `tableExists`
	 * is checked first. A missing year table returns an empty list, and the constructor then shows
	 * its no-data message. Price is read as an int and cost is passed to `DataUtil.roundTo` with
	 * 3.
	 */
	private static Vector loadPrdItems(String prd_year) {
		Vector ret = new Vector();
		Statement getter = null;
		try {

			getter = Bootstrap.getReportConnection().createStatement();
			String tablename = "d_prd_" + prd_year;
			if (DbUtil.tableExists(Bootstrap.getReportConnection(), tablename)) {

				ResultSet rs = getter.executeQuery("SELECT * FROM " + tablename + " where length(id)>0 order by id");
				while (rs.next()) {
					String[] sss = new String[4];
					sss[0] = rs.getString("id");
					sss[1] = rs.getString("name");
					sss[2] = "" + rs.getInt("price");
					sss[3] = "" + DataUtil.roundTo(rs.getDouble("cost"), 3);
					ret.addElement(sss);
				}
				rs.close();
			}
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
			try {
				getter.close();
			} catch (Exception e1) {
			}
		}
		return (ret);
	}

	/**
	 * Always reads the table for the year from `DataUtil.getRocYear()`, and returns each distinct
	 * non-empty class once, in sorted order.
	 */
	private static Vector loadPrdClasses() {
		Vector ret = new Vector();
		Statement getter = null;
		try {
			getter = Bootstrap.getReportConnection().createStatement();
			String tablename = "d_prd_" + DataUtil.getRocYear();
			if (DbUtil.tableExists(Bootstrap.getReportConnection(), tablename)) {

				ResultSet rs = getter.executeQuery("SELECT class FROM " + tablename + " where length(class)>0 group by class order by class");
				while (rs.next()) {
					String[] sss = new String[1];
					sss[0] = rs.getString(1);
					ret.addElement(sss);
				}
				rs.close();
			}
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
			try {
				getter.close();
			} catch (Exception e1) {
			}
		}
		return (ret);
	}

	/**
	 * Same year-table lookup and row shape as `loadPrdItems`, limited to classes 102 and 103 and
	 * sorted by class, then id.
	 */
	private static Vector loadPrdOut(String prd_year) {
		Vector ret = new Vector();
		Statement getter = null;
		try {

			getter = Bootstrap.getReportConnection().createStatement();
			String tablename = "d_prd_" + prd_year;
			if (DbUtil.tableExists(Bootstrap.getReportConnection(), tablename)) {

				ResultSet rs = getter.executeQuery("SELECT * FROM " + tablename + " where (class='102' or class='103' ) and length(id)>0 order by class,id");
				while (rs.next()) {
					String[] sss = new String[4];
					sss[0] = rs.getString("id");
					sss[1] = rs.getString("name");
					sss[2] = "" + rs.getInt("price");
					sss[3] = "" + DataUtil.roundTo(rs.getDouble("cost"), 3);
					ret.addElement(sss);
				}
				rs.close();
			}
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
			try {
				getter.close();
			} catch (Exception e1) {
			}
		}
		return (ret);
	}

	/**
	 * Same year-table lookup and row shape as `loadPrdItems`, limited to class 104.
	 */
	private static Vector loadPrdIsd(String prd_year) {
		Vector ret = new Vector();
		Statement getter = null;
		try {

			getter = Bootstrap.getReportConnection().createStatement();
			String tablename = "d_prd_" + prd_year;
			if (DbUtil.tableExists(Bootstrap.getReportConnection(), tablename)) {
				ResultSet rs = getter.executeQuery("SELECT * FROM " + tablename + " where (class='104' ) and length(id)>0 order by class,id");
				while (rs.next()) {
					String[] sss = new String[4];
					sss[0] = rs.getString("id");
					sss[1] = rs.getString("name");
					sss[2] = "" + rs.getInt("price");
					sss[3] = "" + DataUtil.roundTo(rs.getDouble("cost"), 3);
					ret.addElement(sss);
				}
				rs.close();
			}
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
			try {
				getter.close();
			} catch (Exception e1) {
			}
		}
		return (ret);
	}

	/**
	 * Reads from the temp connection rather than the report one. It returns id, name and integer
	 * price for every non-empty pid.
	 */
	private static Vector loadEPids() {
		Vector ret = new Vector();

		Statement getter = null;
		try {

			getter = Bootstrap.getTempConnection().createStatement();

			ResultSet rs = getter.executeQuery("SELECT * FROM s_prd where length(pid)>0 order by pid");
			while (rs.next()) {
				String[] sss = new String[3];
				sss[0] = rs.getString("pid");
				sss[1] = rs.getString("name");
				sss[2] = "" + rs.getInt("price");
				ret.addElement(sss);
			}
			rs.close();
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
			try {
				getter.close();
			} catch (Exception e1) {
			}
		}
		return (ret);
	}

	/**
	 * Also uses the temp connection. It returns id and name pairs for rows with a non-empty `uid`.
	 */
	private static Vector loadECompanies() {
		Vector ret = new Vector();
		Statement getter = null;
		try {

			getter = Bootstrap.getTempConnection().createStatement();
			ResultSet rs = getter.executeQuery("SELECT * FROM s_company where length(uid)>0 order by uid");
			while (rs.next()) {
				String[] sss = new String[2];
				sss[0] = rs.getString("uid");
				sss[1] = rs.getString("name");
				ret.addElement(sss);
			}
			rs.close();
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
			try {
				getter.close();
			} catch (Exception e1) {
			}
		}
		return (ret);
	}

	/**
	 * Returns id and name pairs from `d_exg` on the report connection, skipping empty ids.
	 */
	private static Vector loadExgEids() {
		Vector ret = new Vector();
		Statement getter = null;
		try {

			getter = Bootstrap.getReportConnection().createStatement();
			ResultSet rs = getter.executeQuery("SELECT * FROM d_exg where length(eid)>0 order by eid");
			while (rs.next()) {
				String[] sss = new String[2];
				sss[0] = rs.getString("eid");
				sss[1] = rs.getString("ename");
				ret.addElement(sss);
			}
			rs.close();
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
			try {
				getter.close();
			} catch (Exception e1) {
			}
		}
		return (ret);
	}

	/**
	 * Used for both the "exg_wash" and "wid" keys. Unlike the product loaders, the price is kept
	 * as the database string, with no int conversion.
	 */
	private static Vector loadWashes() {
		Vector ret = new Vector();

		Statement getter = null;
		try {

			getter = Bootstrap.getReportConnection().createStatement();
			ResultSet rs = getter.executeQuery("SELECT * FROM d_wash where length(wid)>0 order by wid");
			while (rs.next()) {
				String[] sss = new String[3];
				sss[0] = rs.getString("wid");
				sss[1] = rs.getString("wname");
				sss[2] = rs.getString("price");
				ret.addElement(sss);
			}
			rs.close();
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
			try {
				getter.close();
			} catch (Exception e1) {
			}
		}
		return (ret);
	}

	/**
	 * Single-cell rows, one per non-empty mark, sorted.
	 */
	private static Vector loadWashMarks() {
		Vector ret = new Vector();

		Statement getter = null;
		try {

			getter = Bootstrap.getReportConnection().createStatement();
			ResultSet rs = getter.executeQuery("SELECT * FROM d_wash_mark where length(mark)>0 order by mark");
			while (rs.next()) {
				String[] sss = new String[1];
				sss[0] = rs.getString("mark");
				ret.addElement(sss);
			}
			rs.close();
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
			try {
				getter.close();
			} catch (Exception e1) {
			}
		}
		return (ret);
	}

	/**
	 * Subject id and name pairs from the report connection, skipping empty ids.
	 */
	private static Vector loadBankSubjects() {
		Vector ret = new Vector();

		Statement getter = null;
		try {

			getter = Bootstrap.getReportConnection().createStatement();
			ResultSet rs = getter.executeQuery("SELECT * FROM d_bank_subject where length(sid)>0 order by sid");
			while (rs.next()) {
				String[] sss = new String[2];
				sss[0] = rs.getString("sid");
				sss[1] = rs.getString("sname");

				ret.addElement(sss);
			}
			rs.close();
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
			try {
				getter.close();
			} catch (Exception e1) {
			}
		}
		return (ret);
	}

	/**
	 * Bank id and name pairs from the report connection, skipping empty ids.
	 */
	private static Vector loadBanks() {
		Vector ret = new Vector();

		Statement getter = null;
		try {

			getter = Bootstrap.getReportConnection().createStatement();
			ResultSet rs = getter.executeQuery("SELECT * FROM d_bank where length(id)>0 order by id");
			while (rs.next()) {
				String[] sss = new String[2];
				sss[0] = rs.getString("id");
				sss[1] = rs.getString("name");
				ret.addElement(sss);
			}
			rs.close();
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
			try {
				getter.close();
			} catch (Exception e1) {
			}
		}
		return (ret);
	}

	/**
	 * Lists months from table names rather than table contents. Each table whose lowercased name
	 * starts with "inv" and ends with "_x" gives one row. For example, "INV11201_X" becomes
	 * "inv11201_x" and then "11201". `replace` removes every occurrence of "inv" and "_x" in the
	 * name, not just the ends.
	 */
	private static Vector loadInvMonths() {
		Vector ret = new Vector();

		try {
			DatabaseMetaData meta = Bootstrap.getTempConnection().getMetaData();
			// `null` catalog and `%` patterns match tables in every schema. Only entries of type
			// TABLE are returned, which excludes views.
			ResultSet rst = meta.getTables(null, "%", "%", new String[] { "TABLE" });
			String tname;
			while (rst.next()) {
				if ((tname = rst.getString("TABLE_NAME").toLowerCase()).startsWith("inv") && tname.endsWith("_x")) {
					ret.addElement(new String[] { tname.replace("inv", "").replace("_x", "") });
				}
			}
			rst.close();
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		}
		return (ret);

	}

	/**
	 * Reads from the stock connection and returns each distinct non-empty station once, in sorted
	 * order, as a single-cell row.
	 */
	private static Vector loadRfidStations() {
		Vector ret = new Vector();

		Statement getter = null;
		try {

			getter = Bootstrap.getStockConnection().createStatement();

			ResultSet rs = getter.executeQuery("SELECT station FROM rfid where length(station)>0 group by station order by station");
			while (rs.next()) {
				String[] sss = new String[1];
				sss[0] = rs.getString(1);
				ret.addElement(sss);
			}
			rs.close();
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + " : " + e);
		} finally {
			try {
				getter.close();
			} catch (Exception e1) {
			}
		}
		return (ret);
	}
}
