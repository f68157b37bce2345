package app.report;
import java.util.Vector;
import org.eclipse.swt.widgets.Shell;
import app.graphics.SwtImageBuffer;

/**
 * This class builds the key/value pairs for one payment record. Each builder returns a Vector of
 * {name, value} String pairs, and the Vector is empty whenever the input is cancelled or fails its
 * checks.
 */
public final class PaymentSyncTask extends Thread implements Runnable {
	Shell shell;
	SwtImageBuffer options = new SwtImageBuffer();
	String mainTable;

	// Asks for the card deduction type, then for the fuel line and the card's deduction
	final Vector buildCardPayment() {
		Vector payment = new Vector();
		String[] cardPaymentArray = new String[] { "車隊卡", "捷利卡", "營業卡", "(其它)禮物卡消費", "(其它)點數折抵主油"};
		// The index is reset before the choice window opens, so a value left over from an earlier
		// choice cannot select a branch. Zero is read back below as "nothing chosen".
		Bootstrap.queryResults.selectedIndex = 0;
		// 選擇抵扣方式
		new Thread(new ChoiceWindow(shell, "選擇抵扣方式", cardPaymentArray)).start();
		// 0 means nothing was chosen
		int selectedIndex = Bootstrap.queryResults.selectedIndex;
		// An empty Vector is the only signal that the user made no choice; callers get the same
		// empty result when input is missing or invalid.
		if(selectedIndex == 0){
			return payment;
		} else if(selectedIndex == 1){
			Vector itemFilter = new Vector();
			// The default product code in the first field depends on the uuNetwork setting; every
			// builder in this class makes the same choice.
			if(Bootstrap.settings.uuNetwork){
				itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","MG-95"});
			} else {
				itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","113F 12095001"});
			}
			itemFilter.addElement(new String[]{"加油數量","8","0123456789.","",""});
			itemFilter.addElement(new String[]{"油品單價","8","0123456789.","",""});
			// The labels are cleared before the dialog opens, so an earlier dialog's entries
			// cannot be mistaken for this one's input.
			Bootstrap.queryResults.clearLabels();
			new Thread(new ConditionInputDialog(shell, mainTable, itemFilter)).start();
			Vector labels;
			// The dialog is started on its own thread, and labels are read back from the shared
			// Bootstrap.queryResults. The size check makes sure exactly the three requested fields
			// are present before they are read by position.
			if(Bootstrap.queryResults.labelsSelected && (labels = Bootstrap.queryResults.labels).size() == 3){
				String proID = (String) labels.get(0);
				String proQtr = (String) labels.get(1);
				String proPrice = (String) labels.get(2);
				// The product code must have at least 4 characters, and quantity and price must be
				// non-empty and greater than zero. Double.valueOf throws on text that is not a
				// number, such as a lone ".", which the digits-and-dot input filter still allows.
				if(!(proID.length() < 4 || proQtr.length() <= 0 ||
						proPrice.length() <= 0 || Double.valueOf(proPrice) <= 0 || Double.valueOf(proQtr) <= 0)){
					String proID1 = "101";
					String proID2 = "132";
					String proQSales = String.valueOf(proID);
					String proPriceSales = String.valueOf(proQtr);
					String proReceive = String.valueOf(proPrice);
					String proDisCount = "700LT11786003";
					String proReceiveList = "-1";
					// The deduction quantity is quantity times unit price, rounded by DataHelper
					// and then cut to an int. For example, 30 litres at 29.5 gives 885, which
					// becomes qty2 with price2 -1, a deduction of 885 that cancels the whole fuel
					// line.
					int proDisCountValue = (int) DataUtil.multiplyRound(Double.valueOf(proQtr), Double.valueOf(proPrice), 0);
					String proDisCountValueString = String.valueOf(proDisCountValue);
					// Payment 905 and this branch send no ref_no1 or ref_no2 keys, unlike the
					// other card branches.
					payment.addElement(new String[] { "payment", "905" });
					payment.addElement(new String[] { "tran_tp", "800" });
					payment.addElement(new String[] { "class1", proID1 });
					payment.addElement(new String[] { "product_id1", proQSales });
					payment.addElement(new String[] { "qty1", proPriceSales });
					payment.addElement(new String[] { "price1", proReceive });
					payment.addElement(new String[] { "class2", proID2 });
					payment.addElement(new String[] { "product_id2", proDisCount });
					payment.addElement(new String[] { "qty2", proDisCountValueString });
					payment.addElement(new String[] { "price2", proReceiveList });
				}
			}
		} else if(selectedIndex == 2){
			Vector itemFilter = new Vector();
			if(Bootstrap.settings.uuNetwork){
				itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","MG-95"});
			} else {
				itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","113F 12095001"});
			}
			itemFilter.addElement(new String[]{"加油數量","8","0123456789.","",""});
			itemFilter.addElement(new String[]{"油品單價","8","0123456789.","",""});
			itemFilter.addElement(new String[]{"捷利卡折抵金額","8","0123456789","",""});
			itemFilter.addElement(new String[]{"付款方式","3","123456789","cd_data@9","901"});
			Bootstrap.queryResults.clearLabels();
			new Thread(new ConditionInputDialog(shell, mainTable, itemFilter)).start();
			Vector labels;
			// In this branch the dialog asks for five fields, so exactly five labels are required:
			// product, quantity, price, deduction amount and payment code.
			if(Bootstrap.queryResults.labelsSelected && (labels = Bootstrap.queryResults.labels).size() == 5){
				String proID = (String) labels.get(0);
				String proQtr = (String) labels.get(1);
				String proPrice = (String) labels.get(2);
				String proReceivePrice = (String) labels.get(3);
				String proPayCode = (String) labels.get(4);
				// Integer.valueOf is used on the deduction amount, so a value beyond the int range
				// throws instead of passing the check.
				if(!(proID.length() < 4 || proQtr.length() <= 0 ||
						proPrice.length() <= 0 || proReceivePrice.length() <= 0 ||
						Double.valueOf(proPrice) <= 0 || Double.valueOf(proQtr) <= 0 ||
						Integer.valueOf(proReceivePrice) <= 0)){
					String proID1 = "101";
					String proID2 = "132";
					String proQSales = String.valueOf(proID);
					String proPriceSales = String.valueOf(proQtr);
					String proReceive = String.valueOf(proPrice);
					String proDisCount = "700CT22517003";
					String proReceiveList = "-1";
					// The amount is parsed to an Integer and turned back into a string, so leading
					// zeros are dropped: "0150" becomes "150". The guard above has already
					// rejected zero and negative values.
					String proDisCountValueString = new StringBuilder().append(Integer.valueOf(proReceivePrice)).toString();
					
					String safePayCode = "";
					// Matches by substring, not by numeric range: any part of the literal
					// "901-939" passes, including "1", "-" and "939", while "902" through "938" do
					// not and fall back to "901". An empty entry also passes, because every string
					// contains "".
					if("901-939".contains(proPayCode)){
						safePayCode = proPayCode;
					} else {
						safePayCode = "901";
					}
					
					payment.addElement(new String[] { "payment", safePayCode });
					payment.addElement(new String[] { "tran_tp", "800" });
					payment.addElement(new String[] { "class1", proID1 });
					payment.addElement(new String[] { "product_id1", proQSales });
					payment.addElement(new String[] { "qty1", proPriceSales });
					payment.addElement(new String[] { "price1", proReceive });
					payment.addElement(new String[] { "ref_no1", "" });
					payment.addElement(new String[] { "class2", proID2 });
					payment.addElement(new String[] { "product_id2", proDisCount });
					payment.addElement(new String[] { "qty2", proDisCountValueString });
					payment.addElement(new String[] { "price2", proReceiveList });
					// The 捷利卡 and 營業卡 branches send ref_no2 as "800", while the gift card and
					// points branches send an empty ref_no2.
					payment.addElement(new String[] { "ref_no2", "800" });
				}
			}
		} else if(selectedIndex == 3){
			Vector itemFilter = new Vector();
			if(Bootstrap.settings.uuNetwork){
				itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","MG-95"});
			} else {
				itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","113F 12095001"});
			}
			itemFilter.addElement(new String[]{"加油數量","8","0123456789.","",""});
			itemFilter.addElement(new String[]{"油品單價","8","0123456789.","",""});
			itemFilter.addElement(new String[]{"營業卡折抵金額","8","0123456789","",""});
			itemFilter.addElement(new String[]{"付款方式","3","123456789","cd_data@9","901"});
			Bootstrap.queryResults.clearLabels();
			new Thread(new ConditionInputDialog(shell, mainTable, itemFilter)).start();
			Vector labels;
			if(Bootstrap.queryResults.labelsSelected && (labels = Bootstrap.queryResults.labels).size() == 5){
				String proID = (String) labels.get(0);
				String proQtr = (String) labels.get(1);
				String proPrice = (String) labels.get(2);
				String proReceivePrice = (String) labels.get(3);
				String proPayCode = (String) labels.get(4);
				if(!(proID.length() < 4 || proQtr.length() <= 0 ||
						proPrice.length() <= 0 || proReceivePrice.length() <= 0 ||
						Double.valueOf(proPrice) <= 0 || Double.valueOf(proQtr) <= 0 ||
						Integer.valueOf(proReceivePrice) <= 0)){
					String proID1 = "101";
					String proID2 = "132";
					String proQSales = String.valueOf(proID);
					String proPriceSales = String.valueOf(proQtr);
					String proReceive = String.valueOf(proPrice);
					String proDisCount = "700CT18168997";
					String proReceiveList = "-1";
					String proDisCountValueString = new StringBuilder().append(Integer.valueOf(proReceivePrice)).toString();
					
					String safePayCode = "";
					// Same substring test as the 捷利卡 branch: only pieces of the literal "901-939"
					// keep the entered code, and anything else becomes "901".
					if("901-939".contains(proPayCode)){
						safePayCode = proPayCode;
					} else {
						safePayCode = "901";
					}
					
					payment.addElement(new String[] { "payment", safePayCode });
					payment.addElement(new String[] { "tran_tp", "800" });
					payment.addElement(new String[] { "class1", proID1 });
					payment.addElement(new String[] { "product_id1", proQSales });
					payment.addElement(new String[] { "qty1", proPriceSales });
					payment.addElement(new String[] { "price1", proReceive });
					payment.addElement(new String[] { "ref_no1", "" });
					payment.addElement(new String[] { "class2", proID2 });
					payment.addElement(new String[] { "product_id2", proDisCount });
					payment.addElement(new String[] { "qty2", proDisCountValueString });
					payment.addElement(new String[] { "price2", proReceiveList });
					payment.addElement(new String[] { "ref_no2", "800" });
				}
			}
		} else if(selectedIndex == 4){
			Vector itemFilter = new Vector();
			if(Bootstrap.settings.uuNetwork){
				itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","MG-95"});
			} else {
				itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","113F 12095001"});
			}
			itemFilter.addElement(new String[]{"加油數量","8","0123456789.","",""});
			itemFilter.addElement(new String[]{"油品單價","8","0123456789.","",""});
			itemFilter.addElement(new String[]{"禮物卡消費金額","8","0123456789","",""});
			itemFilter.addElement(new String[]{"付款方式","3","123456789","cd_data@9","901"});
			Bootstrap.queryResults.clearLabels();
			new Thread(new ConditionInputDialog(shell, mainTable, itemFilter)).start();
			Vector labels;
			if(Bootstrap.queryResults.labelsSelected && (labels = Bootstrap.queryResults.labels).size() == 5){
				String proID = (String) labels.get(0);
				String proQtr = (String) labels.get(1);
				String proPrice = (String) labels.get(2);
				String proReceivePrice = (String) labels.get(3);
				String proPayCode = (String) labels.get(4);
				if(!(proID.length() < 4 || proQtr.length() <= 0 ||
						proPrice.length() <= 0 || proReceivePrice.length() <= 0 ||
						Double.valueOf(proPrice) <= 0 || Double.valueOf(proQtr) <= 0 ||
						Integer.valueOf(proReceivePrice) <= 0)){
					String proID1 = "101";
					String proID2 = "132";
					String proQSales = String.valueOf(proID);
					String proPriceSales = String.valueOf(proQtr);
					String proReceive = String.valueOf(proPrice);
					String proDisCount = "700LT22519004";
					String proReceiveList = "-1";
					String proDisCountValueString = new StringBuilder().append(Integer.valueOf(proReceivePrice)).toString();
					
					String safePayCode = "";
					// Same substring test as above, so only pieces of the literal "901-939"
					// survive and other entries fall back to "901".
					if("901-939".contains(proPayCode)){
						safePayCode = proPayCode;
					} else {
						safePayCode = "901";
					}
					
					payment.addElement(new String[] { "payment", safePayCode });
					payment.addElement(new String[] { "tran_tp", "800" });
					payment.addElement(new String[] { "class1", proID1 });
					payment.addElement(new String[] { "product_id1", proQSales });
					payment.addElement(new String[] { "qty1", proPriceSales });
					payment.addElement(new String[] { "price1", proReceive });
					payment.addElement(new String[] { "ref_no1", "" });
					payment.addElement(new String[] { "class2", proID2 });
					payment.addElement(new String[] { "product_id2", proDisCount });
					payment.addElement(new String[] { "qty2", proDisCountValueString });
					payment.addElement(new String[] { "price2", proReceiveList });
					payment.addElement(new String[] { "ref_no2", "" });
				}
			}
		} else if(selectedIndex == 5){
			Vector itemFilter = new Vector();
			if(Bootstrap.settings.uuNetwork){
				itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","MG-95"});
			} else {
				itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","113F 12095001"});
			}
			itemFilter.addElement(new String[]{"加油數量","8","0123456789.","",""});
			itemFilter.addElement(new String[]{"油品單價","8","0123456789.","",""});
			itemFilter.addElement(new String[]{"點數折抵主油金額","8","0123456789","",""});
			itemFilter.addElement(new String[]{"付款方式","3","123456789","cd_data@9","901"});
			Bootstrap.queryResults.clearLabels();
			new Thread(new ConditionInputDialog(shell, mainTable, itemFilter)).start();
			Vector labels;
			if(Bootstrap.queryResults.labelsSelected && (labels = Bootstrap.queryResults.labels).size() == 5){
				String proID = (String) labels.get(0);
				String proQtr = (String) labels.get(1);
				String proPrice = (String) labels.get(2);
				String proReceivePrice = (String) labels.get(3);
				String proPayCode = (String) labels.get(4);
				if(!(proID.length() < 4 || proQtr.length() <= 0 ||
						proPrice.length() <= 0 || proReceivePrice.length() <= 0 ||
						Double.valueOf(proPrice) <= 0 || Double.valueOf(proQtr) <= 0 ||
						Integer.valueOf(proReceivePrice) <= 0)){
					String proID1 = "101";
					String proID2 = "132";
					String proQSales = String.valueOf(proID);
					String proPriceSales = String.valueOf(proQtr);
					String proReceive = String.valueOf(proPrice);
					String proDisCount = "700LT21478998";
					String proReceiveList = "-1";
					String proDisCountValueString = new StringBuilder().append(Integer.valueOf(proReceivePrice)).toString();
					
					String safePayCode = "";
					// Same substring test as above, so only pieces of the literal "901-939"
					// survive and other entries fall back to "901".
					if("901-939".contains(proPayCode)){
						safePayCode = proPayCode;
					} else {
						safePayCode = "901";
					}
					
					payment.addElement(new String[] { "payment", safePayCode });
					payment.addElement(new String[] { "tran_tp", "800" });
					payment.addElement(new String[] { "class1", proID1 });
					payment.addElement(new String[] { "product_id1", proQSales });
					payment.addElement(new String[] { "qty1", proPriceSales });
					payment.addElement(new String[] { "price1", proReceive });
					payment.addElement(new String[] { "ref_no1", "" });
					payment.addElement(new String[] { "class2", proID2 });
					payment.addElement(new String[] { "product_id2", proDisCount });
					payment.addElement(new String[] { "qty2", proDisCountValueString });
					payment.addElement(new String[] { "price2", proReceiveList });
					payment.addElement(new String[] { "ref_no2", "" });
				}
			}
		}
		// An index outside 1–5 falls through to this return with an empty Vector.
		return payment;
	}
	
	// Fuel line charged to a customer account and car number
	final Vector buildCustomerPayment(){
		Vector payment = new Vector();
		Vector itemFilter = new Vector();
		
		if(Bootstrap.settings.uuNetwork){
			itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","MG-95"});
		} else {
			itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","113F 12095001"});
		}
		itemFilter.addElement(new String[]{"加油數量","8","0123456789.","",""});
		itemFilter.addElement(new String[]{"油品單價","8","0123456789.","",""});
		itemFilter.addElement(new String[]{"簽帳客戶代碼","10","","customer",""});
		itemFilter.addElement(new String[]{"簽帳客戶車號","8","upper","car_data",""});
		Bootstrap.queryResults.clearLabels();
		new Thread(new ConditionInputDialog(shell, mainTable, itemFilter)).start();
		Vector labels;
		// Five fields are expected here: product, quantity, price, customer code and car number.
		if(Bootstrap.queryResults.labelsSelected && (labels = Bootstrap.queryResults.labels).size() == 5){
			String proID = (String) labels.get(0);
			String proQtr = (String) labels.get(1);
			String proPrice = (String) labels.get(2);
			String customerCode = (String) labels.get(3);
			String customerCarCode = (String) labels.get(4);
			// An empty customer code or car number rejects the whole entry and produces an empty
			// result.
			if(!(proID.length() < 4 || proQtr.length() <= 0 ||
					proPrice.length() <= 0 || customerCode.length() <= 0 ||
					customerCarCode.length() <= 0 || Double.valueOf(proPrice) <= 0 || Double.valueOf(proQtr) <= 0)){
				String proID1 = "101";
				String proID2 = "";
				String proQSales = String.valueOf(proID);
				String proPriceSales = String.valueOf(proQtr);
				String proReceive = String.valueOf(proPrice);
				String proDisCount = "";
				String proReceiveList = "";
				
				payment.addElement(new String[] { "payment", "903" });
				payment.addElement(new String[] { "tran_tp", "800" });
				payment.addElement(new String[] { "customer", customerCode });
				payment.addElement(new String[] { "car_no", customerCarCode });
				payment.addElement(new String[] { "class1", proID1 });
				payment.addElement(new String[] { "product_id1", proQSales });
				payment.addElement(new String[] { "qty1", proPriceSales });
				payment.addElement(new String[] { "price1", proReceive });
				payment.addElement(new String[] { "ref_no1", "" });
				payment.addElement(new String[] { "class2", proID2 });
				payment.addElement(new String[] { "product_id2", proDisCount });
				payment.addElement(new String[] { "qty2", proDisCount });
				payment.addElement(new String[] { "price2", proReceiveList });
				payment.addElement(new String[] { "ref_no2", "" });
			}
		}
		
		return payment;
	}
	
	// Fuel line paid partly with vouchers of 25 each
	final Vector buildVoucherPayment(){
		Vector payment = new Vector();
		Vector itemFilter = new Vector();
		
		if(Bootstrap.settings.uuNetwork){
			itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","MG-95"});
		} else {
			itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","113F 12095001"});
		}
		itemFilter.addElement(new String[]{"加油數量","8","0123456789.","",""});
		itemFilter.addElement(new String[]{"油品單價","8","0123456789.","",""});
		itemFilter.addElement(new String[]{"油票金額","8","0123456789","",""});
		Bootstrap.queryResults.clearLabels();
		new Thread(new ConditionInputDialog(shell, mainTable, itemFilter)).start();
		Vector labels;
		// Four fields are expected here: product, quantity, price and voucher amount.
		if(Bootstrap.queryResults.labelsSelected && (labels = Bootstrap.queryResults.labels).size() == 4){
			String proID = (String) labels.get(0);
			String proQtr = (String) labels.get(1);
			String proPrice = (String) labels.get(2);
			String proDisCountValue = (String) labels.get(3);
			if(!(proID.length() < 4 || proQtr.length() <= 0 ||
					proPrice.length() <= 0 || proDisCountValue.length() <= 0 || Double.valueOf(proPrice) <= 0 || Double.valueOf(proQtr) <= 0)){
				String proID1 = "101";
				String proID2 = "121";
				String proQSales = String.valueOf(proID);
				String proPriceSales = String.valueOf(proQtr);
				String proReceive = String.valueOf(proPrice);
				String proDisCount = "9039500025";
				String proReceiveList = "-25";
				// The voucher count is the amount divided by 25 and truncated toward zero, and
				// price2 is -25 per unit. So 110 gives qty2 "4", a deduction of 100; the remaining
				// 10 is dropped. An amount below 25 gives "0", and the amount is never checked to
				// be greater than zero.
				String proDisCountValueString = new StringBuilder().append((int) (Double.valueOf(proDisCountValue) / 25.0)).toString();
				
				payment.addElement(new String[] { "payment", "901" });
				payment.addElement(new String[] { "tran_tp", "800" });
				payment.addElement(new String[] { "class1", proID1 });
				payment.addElement(new String[] { "product_id1", proQSales });
				payment.addElement(new String[] { "qty1", proPriceSales });
				payment.addElement(new String[] { "price1", proReceive });
				payment.addElement(new String[] { "ref_no1", "" });
				payment.addElement(new String[] { "class2", proID2 });
				payment.addElement(new String[] { "product_id2", proDisCount });
				payment.addElement(new String[] { "qty2", proDisCountValueString });
				payment.addElement(new String[] { "price2", proReceiveList });
				payment.addElement(new String[] { "ref_no2", "" });
			}
		}
		
		return payment;
	}
	
	// Plain fuel line without a second item
	final Vector buildBasicPayment() {
		Vector payment = new Vector();
		Vector itemFilter = new Vector();
		if(Bootstrap.settings.uuNetwork){
			itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","MG-95"});
		} else {
			itemFilter.addElement(new String[]{"油品編號","13","upper","product@-1","113F 12095001"});
		}
		itemFilter.addElement(new String[]{"加油數量","8","0123456789.","",""});
		itemFilter.addElement(new String[]{"油品單價","8","0123456789.","",""});
		Bootstrap.queryResults.clearLabels();
		new Thread(new ConditionInputDialog(shell, mainTable, itemFilter)).start();
		Vector labels;
		// Three fields are expected here: product, quantity and price.
		if(Bootstrap.queryResults.labelsSelected && (labels = Bootstrap.queryResults.labels).size() == 3){
			String proID = (String) labels.get(0);
			String proQtr = (String) labels.get(1);
			String proPrice = (String) labels.get(2);
			if(!(proID.length() < 4 || proQtr.length() <= 0 ||
					proPrice.length() <= 0 || Double.valueOf(proPrice) <= 0 || Double.valueOf(proQtr) <= 0)){
				String proID1 = "101";
				String proID2 = "";
				String proQSales = String.valueOf(proID);
				String proPriceSales = String.valueOf(proQtr);
				String proReceive = String.valueOf(proPrice);
				String proDisCount = "";
				String proReceiveList = "";
				payment.addElement(new String[] { "payment", "931" });
				payment.addElement(new String[] { "tran_tp", "800" });
				payment.addElement(new String[] { "class1", proID1 });
				payment.addElement(new String[] { "product_id1", proQSales });
				payment.addElement(new String[] { "qty1", proPriceSales });
				payment.addElement(new String[] { "price1", proReceive });
				payment.addElement(new String[] { "ref_no1", "" });
				payment.addElement(new String[] { "class2", proID2 });
				payment.addElement(new String[] { "product_id2", proDisCount });
				payment.addElement(new String[] { "qty2", proDisCount });
				payment.addElement(new String[] { "price2", proReceiveList });
				payment.addElement(new String[] { "ref_no2", "" });
			}
		}
		
		return payment;
	}
}
