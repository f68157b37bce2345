/*
 * Fetches tank stock figures over HTTP from the assist host and stores them in settings.counters.
 * After a 5-second delay it loops while checkCount is zero. It stops for good when the station
 * code is not in tankStockStations or TTA59, and it idles while assistIp is empty, the code starts
 * with "UUT" or uuNetwork is set. When exportFieldB is non-empty, a request carrying the encrypted
 * current date-time as a token is sent on the first pass, then whenever DataUtil.getTime ends in
 * "17" or "18".
 */
package app.report;

final class TankStockPoller implements Runnable {

    TankStockPoller(Bootstrap context) {
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(5000);
        }
        catch (Exception e) {
        }
        boolean firstCheck = true;
        while (Bootstrap.settings.checkCount == 0) {
            if (Bootstrap.settings.stationCode.length() == 0) {
                try {
                    Thread.sleep(5000);
                }
                catch (Exception e) {
                }
                continue;
            }
            // Only stations in the tank stock list (or TTA59) are polled.
            if (((String.valueOf(Bootstrap.settings.tankStockStations) + "TTA59").contains(Bootstrap.settings.stationCode) ? false : true)) {
                return;
            }
            if (Bootstrap.settings.assistIp.length() == 0) {
                try {
                    Thread.sleep(5000);
                }
                catch (Exception e) {
                }
                continue;
            }

            if (Bootstrap.settings.stationCode.startsWith("UUT")) {
                try {
                    Thread.sleep(5000);
                }
                catch (Exception e) {
                }
                continue;
            }
            if (Bootstrap.settings.uuNetwork) {
                try {
                    Thread.sleep(5000);
                }
                catch (Exception e) {
                }
                continue;
            }
            String timeNow = DataUtil.getTime();
            if (Bootstrap.settings.exportFieldB.length() > 0) {
                if (firstCheck || timeNow.endsWith("17") || timeNow.endsWith("18")) {
                    String dateTime = DataUtil.getDateTime();
                    String token = "";
                    try {
                        // On encryption failure token stays empty and the request is still sent with
                        // an empty token.
                        token = DbHelper.encrypt("ENCRYPTION_KEY", dateTime, false);
                    }
                    catch (Exception e) {
                    }
                    String urlString = "http://" + Bootstrap.settings.assistIp + ":8999/client?tank_stock=" + token;
                    String response = DbHelper.httpGet(urlString, 10);
                    // The payload is the text after the first marker, up to any second marker, and
                    // it must contain "@@". For "x===tank_stock===100@@200@@" the split gives
                    // ["100","200"], since split drops trailing empty strings, and a single value
                    // without "@@" is ignored.
                    if (response.indexOf("===tank_stock===") >= 0) {
                        String[] fields = response.split("===tank_stock===");
                        if (fields.length >= 2) {
                            String stockData = fields[1];
                            if (stockData.length() > 0 && (!stockData.equals("null")) && stockData.contains("@@")) {
                                String[] parts = stockData.split("@@");
                                for (int i = 0; i < parts.length; i++) {
                                    String part = parts[i];
                                    if (part.length() > 0) {
                                        // Surrounding whitespace is ignored and a non-numeric part
                                        // is skipped.
                                        int stock;
                                        try {
                                            stock = Integer.valueOf(part.trim());
                                        }
                                        catch (NumberFormatException e) {
                                            continue;
                                        }
                                        // Part i goes to counters[i + 1], so index 0 is never
                                        // written and parts past the array's end are dropped.
                                        // Empty parts keep their position: "@@5" splits to ["",
                                        // "5"] and sets counters[2] to 5.
                                        int index = i + 1;
                                        if (index > 0 && index < Bootstrap.settings.counters.length) {
                                            Bootstrap.settings.counters[index] = stock;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // firstCheck is cleared even when the request or parsing failed, so later
                    // requests wait for the time window. Because of the 10-second pause here plus
                    // the 3-second pass delay, requests are at least 13 seconds apart.
                    firstCheck = false;
                    try {
                        Thread.sleep(10000);
                    }
                    catch (Exception e) {
                    }
            	}
            }
            try {
                Thread.sleep(3000);
            }
            catch (Exception e) {
            }
        }
    }
}
