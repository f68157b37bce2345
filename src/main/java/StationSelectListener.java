/*
 * Switches the active station group and station, then points the settings at that station's host.
 * It reloads the group flags, builds a list of enabled groups, asks the user to choose when there
 * are two or more, and turns off the other group flags. It then opens a quick-select list from the
 * station table that matches the remaining group. When the picked station has a valid IP that
 * differs from the current host, the station fields and host are updated, all connections are
 * closed and the login user is cleared. The busy flag and last action time bracket the whole run.
 */
import app.dialog.MessageBox2;
import app.report.Bootstrap;
import app.report.DataUtil;
import app.report.QuickSelect;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class StationSelectListener extends SelectionAdapter {
	private StationStatusPanel owner;

	StationSelectListener(StationStatusPanel panel) {
		owner = panel;
	}

	@Override
	public final void widgetSelected(SelectionEvent event) {
		Bootstrap.settings.setLastActionTime(DataUtil.getDateTime());
		owner.busy = true;
		Bootstrap.settings.setLastActionTime(DataUtil.getDateTime());
		// Group flags are loaded before the list is built, because the branches below switch off
		// all but the chosen one.
		Bootstrap.settings.loadStationGroups();
		// Each entry is a {code, label} pair; the code is what lands in cStore and drives the
		// branches below.
		Vector<String[]> vecStore = new Vector<String[]>();
		if (Bootstrap.settings.isFirstGroup())
			vecStore.addElement(new String[] { "Ns", "甲區集團站" });
		if (Bootstrap.settings.isSecondGroup())
			vecStore.addElement(new String[] { "Feng", "乙區集團站" });
		if (Bootstrap.settings.isThirdGroup()) {
			vecStore.addElement(new String[] { "Us", "丙區集團站" });
		}
		if (Bootstrap.settings.isOtherGroup())
			vecStore.addElement(new String[] { "Elin", "非甲區集團站" });
		if (Bootstrap.settings.isSingleStation())
			vecStore.addElement(new String[] { Bootstrap.settings.getStationCode(), "單站加油站" });
		// No enabled group leaves cStore empty; exactly one group is taken without asking; two or
		// more go to the selection dialog.
		String cStore = "";
		if (vecStore.size() == 1)
			cStore = vecStore.get(0)[0];
		else if (vecStore.size() >= 2)
			cStore = MessageBox2.selectRow(MainFrame.shell, vecStore, "請選擇");
		// An empty code ends the handler here, so this path clears busy and stamps the time
		// itself.
		if (cStore.length() == 0) {
			owner.busy = false;
			Bootstrap.settings.setLastActionTime(DataUtil.getDateTime());
			return;
		}
		// keep only the chosen group switched on
		if (cStore.equals("Elin")) {
			Bootstrap.settings.setFirstGroup(false);
			Bootstrap.settings.setSecondGroup(false);
			Bootstrap.settings.setThirdGroup(false);
			Bootstrap.settings.setSingleStation(false);
		} else if (cStore.equals("Ns")) {
			Bootstrap.settings.setOtherGroup(false);
			Bootstrap.settings.setSecondGroup(false);
			Bootstrap.settings.setThirdGroup(false);
			Bootstrap.settings.setSingleStation(false);
		} else if (cStore.equals("Feng")) {
			Bootstrap.settings.setOtherGroup(false);
			Bootstrap.settings.setFirstGroup(false);
			Bootstrap.settings.setThirdGroup(false);
			Bootstrap.settings.setSingleStation(false);
		} else if (cStore.equals("Us")) {
			Bootstrap.settings.setOtherGroup(false);
			Bootstrap.settings.setFirstGroup(false);
			Bootstrap.settings.setSecondGroup(false);
			Bootstrap.settings.setSingleStation(false);
		}
		// A single-station code matches none of the four names, so no flag is cleared and the
		// first group flag still on decides which list opens.
		if (Bootstrap.settings.isOtherGroup()) {
			new Thread(new QuickSelect(MainFrame.shell, "", "elin_cpc_station", "")).start();
			Vector<String> vecTemp;
			// Items are read by position, so the station table must supply at least four values
			// here and five in the first-group branch.
			if ((vecTemp = Bootstrap.queryResults.getItems()).size() > 0) {
				String cStation = vecTemp.get(0);
				String cCompanyName = vecTemp.get(1);
				String cStoreNo = vecTemp.get(2);
				String cMisIp = vecTemp.get(3);
				// The station is applied only when its IP is non-empty, passes
				// DataUtil.isIpAddress and differs from the current host, so picking the current
				// station changes nothing.
				if ((cMisIp.length() > 0) && (DataUtil.isIpAddress(cMisIp))) {
					if (!cMisIp.equals(Bootstrap.settings.getHostIp())) {
						Bootstrap.settings.setStationId(cStation);
						Bootstrap.settings.setStationName(cCompanyName);
						Bootstrap.settings.setStoreNo(cStoreNo);
						Bootstrap.settings.setHostIp(cMisIp);
						Bootstrap.closeAllConnections();
						Bootstrap.settings.setLoginUser("");
					}
				}
			}
		} else if (Bootstrap.settings.isFirstGroup()) {
			new Thread(new QuickSelect(MainFrame.shell, "", "ns_cpc_station", "")).start();
			Vector<String> vecTemp;
			if ((vecTemp = Bootstrap.queryResults.getItems()).size() > 0) {
				String cStation = vecTemp.get(0);
				String cCompanyName = vecTemp.get(1);
				String cStoreNo = vecTemp.get(2);
				String cMisIp = vecTemp.get(3);
				String cPosIp = vecTemp.get(4).replace(".102", ".222");
				if ((cPosIp.length() > 0) && (DataUtil.isIpAddress(cPosIp))) {
					if (!cPosIp.equals(Bootstrap.settings.getHostIp())) {
						// This branch maps items differently from the others: item 1 goes to the
						// company name, item 2 to the station name and item 3 to the store number.
						Bootstrap.settings.setStationId(cStation);
						Bootstrap.settings.setCompanyName(cCompanyName);
						Bootstrap.settings.setStationName(cStoreNo);
						Bootstrap.settings.setStoreNo(cMisIp);
						Bootstrap.settings.setHostIp(cPosIp);
						Bootstrap.closeAllConnections();
						Bootstrap.settings.setLoginUser("");
					}
				}
			}
		} else if (Bootstrap.settings.isSecondGroup()) {
			new Thread(new QuickSelect(MainFrame.shell, "", "feng_cpc_station", "")).start();
			Vector<String> vecTemp;
			if ((vecTemp = Bootstrap.queryResults.getItems()).size() > 0) {
				String cStation = vecTemp.get(0);
				String cCompanyName = vecTemp.get(1);
				String cStoreNo = vecTemp.get(2);
				String cPosIp = vecTemp.get(3);
				if ((cPosIp.length() > 0) && (DataUtil.isIpAddress(cPosIp))) {
					if (!cPosIp.equals(Bootstrap.settings.getHostIp())) {
						Bootstrap.settings.setStationId(cStation);
						Bootstrap.settings.setStationName(cCompanyName);
						Bootstrap.settings.setStoreNo(cStoreNo);
						Bootstrap.settings.setHostIp(cPosIp);
						Bootstrap.closeAllConnections();
						Bootstrap.settings.setLoginUser("");
					}
				}
			}
		} else if (Bootstrap.settings.isThirdGroup()) {
			new Thread(new QuickSelect(MainFrame.shell, "", "us_cpc_station", "")).start();
			Vector<String> vecTemp;
			if ((vecTemp = Bootstrap.queryResults.getItems()).size() > 0) {
				String cStation = vecTemp.get(0);
				String cCompanyName = vecTemp.get(1);
				String cStoreNo = vecTemp.get(2);
				String cPosIp = vecTemp.get(3);
				if ((cPosIp.length() > 0) && (DataUtil.isIpAddress(cPosIp))) {
					if (!cPosIp.equals(Bootstrap.settings.getHostIp())) {
						Bootstrap.settings.setStationId(cStation);
						Bootstrap.settings.setStationName(cCompanyName);
						Bootstrap.settings.setStoreNo(cStoreNo);
						Bootstrap.settings.setStoreNo("");
						Bootstrap.settings.setHostIp(cPosIp);
						Bootstrap.closeAllConnections();
						Bootstrap.settings.setLoginUser("");
					}
				}
			}
		}
		// Reached on every path except the early return above, which does its own clearing.
		owner.busy = false;
		Bootstrap.settings.setLastActionTime(DataUtil.getDateTime());
	}
}
