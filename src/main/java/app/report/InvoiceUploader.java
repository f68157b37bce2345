/*
 * Runs a background sender thread and builds the invoice print jobs it sends, all through fields
 * on Bootstrap.fileStore that act as a mailbox between callers and the thread. submitJob runs on
 * the caller's thread. It lays out a job in up to six string slots (reservedOne to reservedSix),
 * raises formatFlag, then waits up to 12 seconds. The run loop keeps checking the configured host,
 * either as a serial port name or as a network address. It probes the device and, when formatFlag
 * is up, sends the slots over serial or a socket, records the outcome in lockFlag and clears the
 * slots and the flag. When no job is waiting it polls the device status into fileStore.index,
 * using replies read back from fileStore.extraText.
 */
package app.report;

import app.export.AesEncryptor;
import java.util.Vector;

import app.export.AesEncryptor;

/**
 * One instance is run as the sender thread; the other members are static, so all callers share the
 * same mailbox and connection fields.
 */
public final class InvoiceUploader extends Thread implements Runnable {

    /**
     * cmdType is copied from fileStore.machineType only inside run, so it stays null until the
     * thread's first pass; a submitJob before that throws on cmdType.equals, the exception is
     * caught and submitJob returns false. method picks the serial or the socket path when sending
     * and polling.
     */
    private static String cmdType, method = "";
    private static SerialPortConnection sender;

    @Override
    public final void run() {
        // Runs for the life of the thread with no exit condition; every wait below swallows
        // InterruptedException, so interrupting the thread does not stop it.
        while (true) {
            // Re-read on every pass so a change to the machine type takes effect at the next cycle
            // without restarting the thread.
            cmdType = Bootstrap.fileStore.machineType;
            // Upper-cased once so the port-name lookup and the address checks all compare the same
            // form of the host.
            String host = Bootstrap.fileStore.invoiceHost.toUpperCase();
            // First branch: the host is treated as a serial port name; it must be at least four
            // characters long.
            if (host.startsWith("") && host.length() >= 4) {
                // The host is accepted only if it appears in the configured port-name list;
                // otherwise the else branch below backs off and marks the device as not loaded.
                if (Bootstrap.settings.portNames.indexOf(host) >= 0) {
                    if (!Bootstrap.fileStore.loaded) {
                        // A failed open is swallowed; whether the device is usable is judged only
                        // by the loaded flag read just after.
                        try {
                            sender = new SerialPortConnection(host + "");
                        } catch (Exception ignored) {
                        }
                        // If loaded is still false after the open attempt, sleep and retry from
                        // the top rather than send to a device that is not ready.
                        if (!Bootstrap.fileStore.loaded) {
                            try {
                                Thread.sleep(2888);
                            } catch (Exception ignored) {
                            }
                            continue;
                        }
                        // On a fresh connection the status index and method are reset so the
                        // status poll below starts from a known state.
                        Bootstrap.fileStore.index = 0;
                        method = "";
                    }
                } else {
                    try {
                        Thread.sleep(3888);
                    } catch (Exception ignored) {
                    }
                    // Clearing loaded forces the next pass to reconnect once the host becomes a
                    // known port again.
                    Bootstrap.fileStore.loaded = false;
                    continue;
                }
            } else if (host.contains("")) {
                if (!Bootstrap.fileStore.loaded) {
                    String[] p = host.replace("", "").split("");
                    // A host that does not split into four parts waits about 3.9 seconds in total
                    // and clears loaded, so it is rechecked on each pass.
                    if (p.length != 4) {
                        try {
                            Thread.sleep(2888);
                        } catch (Exception ignored) {
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (Exception ignored) {
                        }
                        Bootstrap.fileStore.loaded = false;
                        continue;
                    }

                    // the reply only matters through the loaded flag
                    waitForAck(host);

                    if (Bootstrap.fileStore.loaded) {
                        Bootstrap.fileStore.index = 0;
                        method = "";
                    } else {
                        try {
                            Thread.sleep(2888);
                        } catch (Exception ignored) {
                        }
                        continue;
                    }
                }
            } else {
                // Third branch: a host fitting neither form is not used; sleep and clear loaded so
                // a corrected host is picked up later.
                try {
                    Thread.sleep(3888);
                } catch (Exception ignored) {
                }
                Bootstrap.fileStore.loaded = false;
                continue;
            }

            // A pending job raised by submitJob takes priority over status polling in this pass.
            if (Bootstrap.fileStore.formatFlag) {
                // && binds tighter than ||, so the serial probe pollForReply runs first and the
                // socket probe waitForAck runs only if that one returns false; the job is sent
                // only when one of them sees a reply.
                if (method.equals("") && pollForReply() || method.equals("") && waitForAck(host)) {
                    // Again && binds first: a job is sent when slots one to five are all
                    // non-empty, or when slot six alone holds content, which is the state
                    // submitJob leaves for a first print, since it then clears the other five.
                    if (!Bootstrap.fileStore.reservedOne.isEmpty()
                            && !Bootstrap.fileStore.reservedTwo.isEmpty()
                            && !Bootstrap.fileStore.reservedThree.isEmpty()
                            && !Bootstrap.fileStore.reservedFour.isEmpty()
                            && !Bootstrap.fileStore.reservedFive.isEmpty()
                            || !Bootstrap.fileStore.reservedSix.isEmpty()) {
                        try {
                            if (method.equals("")) {
                                // Slots go out in slot order: header, first length-padded half,
                                // control packet, second half, trailer, then body; submitJob fills
                                // them to match that order.
                                SerialPortConnection.sendCommandMulti(Bootstrap.fileStore.reservedOne.getBytes(""),
                                        Bootstrap.fileStore.reservedTwo.getBytes(""),
                                        Bootstrap.fileStore.reservedThree.getBytes(""),
                                        Bootstrap.fileStore.reservedFour.getBytes(""),
                                        Bootstrap.fileStore.reservedFive.getBytes(""),
                                        Bootstrap.fileStore.reservedSix.getBytes(""));
                            } else {
                                SocketPrinterConnection.sendToPrinterMulti(host, 9100, Bootstrap.fileStore.reservedOne.getBytes(""),
                                        Bootstrap.fileStore.reservedTwo.getBytes(""),
                                        Bootstrap.fileStore.reservedThree.getBytes(""),
                                        Bootstrap.fileStore.reservedFour.getBytes(""),
                                        Bootstrap.fileStore.reservedFive.getBytes(""),
                                        Bootstrap.fileStore.reservedSix.getBytes(""));
                            }
                            // lockFlag is what submitJob returns, so it is set true only when the
                            // whole multi-part send returned without throwing.
                            Bootstrap.fileStore.lockFlag = true;
                        } catch (Exception e) {
                            Bootstrap.fileStore.lockFlag = false;
                            System.err.println(e);
                        }
                    } else {
                        // Nothing to send counts as a failure, so submitJob reports false for an
                        // empty job.
                        Bootstrap.fileStore.lockFlag = false;
                    }
                }
                // Clearing formatFlag ends submitJob's wait loop. The slots are emptied even when
                // no probe answered, so a job is tried once and never resent.
                Bootstrap.fileStore.formatFlag = false;
                Bootstrap.fileStore.reservedOne = "";
                Bootstrap.fileStore.reservedTwo = "";
                Bootstrap.fileStore.reservedThree = "";
                Bootstrap.fileStore.reservedFour = "";
                Bootstrap.fileStore.reservedFive = "";
                Bootstrap.fileStore.reservedSix = "";
            } else if (Bootstrap.fileStore.index >= 0) {
                if (method.equals("")) {
                    if (cmdType.equals("")) {
                        String res = readReply(host);
                        // Only the first 14 characters of a long enough reply are taken as the
                        // device serial; index becomes 1 only when hasSerial knows it, and any
                        // shorter or unmatched reply sets 0.
                        if (res.length() >= 14 && res.startsWith("")) {
                            String crypto = res.substring(0, 14);
                            Bootstrap.fileStore.index = Bootstrap.fileStore.hasSerial(crypto) ? 1 : 0;
                        } else {
                            Bootstrap.fileStore.index = 0;
                        }
                    } else {
                        // For other machine types, any recognised reply to the serial probe counts
                        // as online.
                        if (pollForReply()) {
                            Bootstrap.fileStore.index = 1;
                        } else {
                            Bootstrap.fileStore.index = 0;
                        }
                    }
                } else {
                    if (cmdType.equals("")) {
                        String res = readReply(host);
                        if (res.length() >= 14 && res.startsWith("")) {
                            String crypto = res.substring(0, 14);
                            Bootstrap.fileStore.index = Bootstrap.fileStore.hasSerial(crypto) ? 1 : 0;
                        } else {
                            Bootstrap.fileStore.index = 0;
                        }
                    } else {
                        // Socket counterpart of the serial poll: an acknowledgement within about
                        // 1.5 seconds sets index to 1.
                        if (waitForAck(host)) {
                            Bootstrap.fileStore.index = 1;
                        } else {
                            Bootstrap.fileStore.index = 0;
                        }
                    }
                }
            }

            // Idles between passes for up to 11 steps of 200 ms, about 2.2 seconds, but leaves
            // early once formatFlag goes up, so a new job is picked up within about 200 ms.
            for (int counter = 0; counter <= 10 && !Bootstrap.fileStore.formatFlag; counter++) {
                try {
                    Thread.sleep(200);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Asks the device for a reply up to three times, one second apart, over the socket or the
     * serial port depending on the host form, and returns it decoded from hex. An empty string
     * means no matching reply; any exception ends the retries and returns what reply holds at that
     * point.
     */
    private static String readReply(String host) {

        String reply = "";
        try {
            if (host.contains("")) {
                for (int i = 1; i <= 3; ++i) {
                    SocketPrinterConnection.sendToPrinter(host, 9100, new byte[]{});
                    // The reply is not returned by the send call; it is read from the shared
                    // extraText field, so this only sees what has been stored there by the time of
                    // the check.
                    String extra = Bootstrap.fileStore.extraText;
                    if (extra.startsWith("") && extra.endsWith("")) {
                        reply = extra;
                        reply = reply.replace("", "");
                        reply = reply.replace("", "");
                        // The frame markers are stripped first so only hex digit pairs reach
                        // hexToText.
                        return hexToText(reply);
                    }

                    try {
                        Thread.sleep(1000);
                    } catch (Exception ignored) {
                    }
                }

                // After three misses reply is still empty, which the caller's length check then
                // treats as no serial.
                return reply;
            } else {
                // Serial branch: same three-try pattern, with the request sent through
                // SerialPortConnection instead of a socket.
                byte[] cmd = {};
                for (int i = 1; i <= 3; ++i) {
                    SerialPortConnection.sendCommand(cmd);
                    String extra = Bootstrap.fileStore.extraText;
                    if (extra.startsWith("") && extra.endsWith("")) {
                        reply = extra;
                        reply = reply.replace("", "");
                        reply = reply.replace("", "");
                        return hexToText(reply);
                    }

                    try {
                        Thread.sleep(1000);
                    } catch (Exception ignored) {
                    }
                }

                return reply;
            }
        } catch (Exception ignored) {
        }

        return reply;
    }

    /**
     * Turns each pair of hex digits into one character and upper-cases the result; for example
     * "6162" becomes "ab" and then "AB". An odd length makes substring throw, and a non-hex pair
     * makes Integer.valueOf throw; both propagate to the caller.
     */
    private static String hexToText(String hexData) {
        String ascii = "";
        for (int i = 0; i < hexData.length(); i += 2) {
            String hex = hexData.substring(i, i + 2);
            int decimal = Integer.valueOf(hex, 16);
            // Integer.valueOf with radix 16 gives 0 to 255 for two digits, so each pair maps to a
            // single char.
            ascii += (char) decimal;
        }
        return ascii.toUpperCase();
    }

    /**
     * Sends one request to the printer address, then checks extraText up to three times, 500 ms
     * apart, returning true as soon as it starts with either accepted prefix. Any exception, such
     * as a failed connection, returns false.
     */
    private static boolean waitForAck(String printerIp) {

        boolean result = false;
        try {
            SocketPrinterConnection.sendToPrinter(printerIp, 9100, new byte[]{});
            int i = 1;
            while (i <= 3) {
                String extra = Bootstrap.fileStore.extraText;
                // An empty extraText is skipped without testing the prefixes, so only real content
                // can count as an acknowledgement.
                if (extra.length() > 0) {
                    if (extra.startsWith("")) {
                        result = true;
                        return result;
                    } else if (extra.startsWith("")) {
                        result = true;
                        return result;
                    }
                }
                ++i;

                try {
                    // The sleep follows the third check as well, so a miss costs about 1.5
                    // seconds.
                    Thread.sleep(500);
                } catch (Exception ignored) {
                }
            }

            return result;

        } catch (Exception ignored) {
        }

        return result;
    }

    /**
     * Serial counterpart of waitForAck: one request, then up to three one-second checks of
     * extraText for either accepted prefix. It returns false on no match or on any exception.
     */
    private static boolean pollForReply() {

        boolean reply = false;
        try {
            byte[] cmd = {};
            SerialPortConnection.sendCommand(cmd);

            for (int i = 1; i <= 3; ++i) {
                String extra = Bootstrap.fileStore.extraText;
                if (extra.length() > 0) {
                    if (extra.startsWith("")) {
                        reply = true;
                        return reply;
                    }

                    if (extra.startsWith("")) {
                        reply = true;
                        return reply;
                    }
                }

                try {
                    Thread.sleep(1000);
                } catch (Exception ignored) {
                }
            }

            return reply;

        } catch (Exception ignored) {
        }

        return reply;
    }

    /**
     * Builds one invoice job and hands it to the sender thread, returning whether the send
     * succeeded. computeLengths must run first, because it fills slots two and four and sets
     * fileStore.count, which each layout's control block reads. A layout is then picked from
     * cmdType. The call blocks for up to 12 seconds and returns false on a timeout, a rejected
     * invoice or any exception.
     */
    public static boolean submitJob(String invoiceNumber, String invoiceDate, String headerName, String qrCode, String cardId, int totalAmount, int taxAmount, String month, String optional, Vector<String[]> itemList, boolean offline, boolean reprint, boolean deposit) {

        try {
            // Reset first so a success from an earlier job cannot be reported for this one.
            Bootstrap.fileStore.lockFlag = false;
            // An 8-character qrCode marks a buyer identifier; when present it also forces deposit
            // off, so qrCodeGiven && !deposit in the trailers is true whenever qrCodeGiven is.
            boolean qrCodeGiven = qrCode.length() == 8;
            if (qrCodeGiven) {
                deposit = false;
            }
            int[] counts = computeLengths(invoiceNumber, invoiceDate, qrCode, totalAmount, taxAmount, optional, itemList);
            // The job is built only when computeLengths reports equal byte lengths for its two
            // halves; otherwise no slot is filled, formatFlag stays down and false is returned.
            if (counts[0] == counts[1]) {
                String pad = "", part1 = "", part2 = "", part3 = "";
                // First layout: builds its trailer inline from a 50-slot array instead of a
                // trailer method; unused slots stay null and are skipped when joined.
                if (cmdType.equals("")) {
                    pad = buildPadPacket();
                    part1 = buildConfirmLine(invoiceNumber, invoiceDate, qrCode, totalAmount, optional, offline);
                    part3 = buildReceiptBody(invoiceNumber, invoiceDate, qrCode, totalAmount, taxAmount, month, itemList, deposit);
                    String name = headerName;
                    String cid = cardId;
                    String[] part = new String[50];
                    int i = 0;
                    part[i++] = "";

                    part[i++] = "";
                    part[i++] = "";
                    String vatText = "" + name;
                    // The card id part is added only when a card id is given; an empty cardId
                    // leaves just the name.
                    vatText = vatText + (cid.length() > 0 ? "" + cid : "");
                    part[i++] = vatText + "\n";
                    part[i++] = "" + Bootstrap.fileStore.companyPhone + "\n";
                    // The separator row of 30 repeats is printed only when a buyer identifier is
                    // present.
                    if (qrCode.length() == 8) {
                        part[i++] = DataUtil.repeatString("", 30);
                    } else {
                        part[i++] = "";
                    }

                    for (String seg : part) {
                        if (seg != null) {
                            part2 += seg;
                        }
                    }
                } else if (cmdType.equals("") || cmdType.equals("")) {
                    pad = buildMinimalPacket();
                    part1 = buildAltHeader(invoiceNumber, invoiceDate, qrCode, totalAmount, optional, offline);
                    part2 = buildAltTrailer(headerName, cardId, qrCodeGiven, deposit);
                    part3 = buildAltBody(invoiceNumber, invoiceDate, headerName, qrCode, cardId, totalAmount, taxAmount, month, itemList, deposit);
                } else {
                    pad = buildShortPacket();
                    part1 = buildHeaderLine(invoiceNumber, invoiceDate, qrCode, totalAmount, optional, offline);
                    part2 = buildTrailer(headerName, cardId, qrCodeGiven, deposit);
                    part3 = buildBody(invoiceNumber, invoiceDate, headerName, qrCode, cardId, totalAmount, taxAmount, month, itemList, deposit);
                }
                // Slot mapping: header to one, control packet to three, trailer to five; slots two
                // and four already hold the padded halves from computeLengths.
                Bootstrap.fileStore.reservedOne = part1;
                Bootstrap.fileStore.reservedThree = pad;
                Bootstrap.fileStore.reservedFive = part2;
                // Unless reprint is set, the first five slots are emptied again, including the
                // halves from computeLengths, so only the body in slot six can be sent.
                if (!reprint) {
                    Bootstrap.fileStore.reservedOne = "";
                    Bootstrap.fileStore.reservedTwo = "";
                    Bootstrap.fileStore.reservedThree = "";
                    Bootstrap.fileStore.reservedFour = "";
                    Bootstrap.fileStore.reservedFive = "";
                }
                // The body is kept only for a buyer identifier or a deposit; otherwise slot six is
                // empty too and, with reprint off, the sender sends nothing and reports false.
                if (qrCodeGiven || deposit) {
                    Bootstrap.fileStore.reservedSix = part3;
                } else {
                    Bootstrap.fileStore.reservedSix = "";
                }
                // hand the job to the sender thread and wait up to 12 seconds for it
                Bootstrap.fileStore.formatFlag = true;

                // Polls every 200 ms, about 60 times at most, until the sender clears formatFlag
                // or 12000 ms pass; on a timeout the job stays queued but lockFlag is still false.
                long start = System.currentTimeMillis();
                long elapsed = System.currentTimeMillis();
                while (elapsed - start <= 12000 && Bootstrap.fileStore.formatFlag) {
                    try {
                        Thread.sleep(200);
                    } catch (Exception ignored) {
                    }
                    elapsed = System.currentTimeMillis();
                }
            }
        } catch (Exception ex) {
            System.err.println(ex);
        }

        return Bootstrap.fileStore.lockFlag;
    }

    /**
     * Builds the two halves of a two-part code, pads them to the same encoded byte length and
     * stores them in slots two and four. It also sets fileStore.count to that length and returns
     * both byte lengths. The last two parameters arrive from submitJob as month and optional.
     */
    private static int[] computeLengths(String invoiceNumber, String invoiceDate, String qrCode, int totalAmount, int taxAmount, String month, Vector<String[]> itemList) {

        // Cleared first so a rejected invoice or a failure leaves count at 0 and both halves empty
        // rather than stale.
        Bootstrap.fileStore.count = 0;
        Bootstrap.fileStore.reservedTwo = Bootstrap.fileStore.reservedFour = "";

        int[] result = new int[2];

        try {
            // Only a 10-character invoice number with at least one item is encoded; otherwise both
            // returned lengths stay 0.
            if (invoiceNumber.length() == 10 && itemList.size() != 0) {
                // For example total 1050 and tax 50 give net 1000, whose hex 3e8 is upper-cased
                // and padded to 8 characters by padLeft.
                int netAmount = totalAmount - taxAmount;
                String freeTax = (qrCode.length() == 8) ? qrCode : "00000000";
                String num = Bootstrap.fileStore.verifyCode;
                // Subtracting 1911 turns the Gregorian year into the ROC year used by the
                // roundToRoc helpers. invoiceDate needs at least 10 characters with the year in
                // its first four, since characters 5 to 9 are read next.
                int year = Integer.valueOf(invoiceDate.substring(0, 4)) - 1911;
                String utcTs = DataUtil.padInt(year, 3) + invoiceDate.substring(5, 10).replace("", "");
                // DbHelper.encrypt gives the default value; the branches below replace it with an
                // AesEncryptor result using one of three keys, chosen by station code, with the
                // network flag checked only when neither code matches.
                String encMac = DbHelper.encrypt(num, invoiceNumber + month, true);
                if (Bootstrap.settings.stationCode.equals("")) {
                    encMac = AesEncryptor.encrypt(Bootstrap.fileStore.hexKeyOne, invoiceNumber + month);
                } else if (Bootstrap.settings.stationCode.equals("")) {
                    encMac = AesEncryptor.encrypt(Bootstrap.fileStore.hexKeyThree, invoiceNumber + month);
                } else if (Bootstrap.settings.networkFlag) {
                    encMac = AesEncryptor.encrypt(Bootstrap.fileStore.hexKeyTwo, invoiceNumber + month);
                }

                String partA = invoiceNumber + utcTs + month + DataUtil.padLeft(Integer.toHexString(netAmount), 8).toUpperCase() + DataUtil.padLeft(Integer.toHexString(totalAmount), 8).toUpperCase() + freeTax + Bootstrap.fileStore.taxId + encMac;
                String partB = "";
                int scans = 0;
                // at most two items that still fit into the second half
                for (int i = 0; i < itemList.size(); i++) {
                    String[] row = itemList.get(i);
                    // A non-empty second column is used as the product name; otherwise the first
                    // column stands in for it.
                    String prodReal = (row[1].length() > 0) ? row[1].replace("", "") : row[0];
                    String prodName = prodReal.replace("", "");
                    String prodQty = row[2];
                    String prodPrice = row[3];
                    // Measured in encoded bytes, so multi-byte characters count more than once
                    // against the limit.
                    int lineBytes = (partB + "" + prodName + "" + prodPrice + "" + prodQty).getBytes("").length;
                    if (lineBytes < 109) {
                        partB += "" + prodName + "" + prodPrice + "" + prodQty;
                        scans++;
                    }

                    if (scans >= 2) {
                        break;
                    }
                }

                // Records how many items were encoded and how many the invoice has, so a reader
                // can tell that the list was cut short.
                partA += "" + scans + "" + itemList.size() + "";
                int strA = partA.getBytes("").length;
                int strB = partB.getBytes("").length;
                // pad both halves to the same byte length
                int limit = (strA >= strB) ? strA : strB;
                // For example, halves of 120 and 80 bytes give a limit of 120, and the shorter
                // half gets repeatString(..., 40) appended.
                if (strA < limit) {
                    partA += DataUtil.repeatString("", (limit - strA));
                }

                if (strB < limit) {
                    partB += DataUtil.repeatString("", (limit - strB));
                }

                // This shared count feeds the control block that ends each header and control
                // packet.
                Bootstrap.fileStore.count = limit;
                Bootstrap.fileStore.reservedTwo = partA;
                Bootstrap.fileStore.reservedFour = partB;
                // Re-measured after padding; submitJob goes ahead only when these two numbers
                // match.
                result[0] = partA.getBytes("").length;
                result[1] = partB.getBytes("").length;
            }
        } catch (Exception ex) {
            System.err.println("" + ex);
        }

        return result;
    }

    /**
     * Builds the header slot for the default layout: title, online or offline mark, ROC period,
     * invoice number, date, amount, seller tax id, optional buyer id and QR text. It ends with a
     * control block holding fileStore.count, so computeLengths must run first. Any exception
     * before the join returns an empty string.
     */
    private static String buildHeaderLine(String invoiceNumber, String invoiceDate, String qrCode, int totalAmount, String optional, boolean offline) {

        String header = "";

        try {
            int claimCount = Bootstrap.fileStore.count;
            String freeTax = (qrCode.length() == 8) ? qrCode : "00000000";
            // The ROC year is padded to three digits and joined with the month digits of
            // invoiceDate; both roundToRoc helpers take that string, and substring(3) drops its
            // three-digit year prefix when printed.
            int year = Integer.valueOf(invoiceDate.substring(0, 4)) - 1911;
            String monthPrefix = DataUtil.padInt(year, 3);
            String oddMonthRoc = DataUtil.roundToRocOddMonth(monthPrefix + invoiceDate.substring(5, 7));
            String prizeMonth = DataUtil.roundToRocBimonth(monthPrefix + invoiceDate.substring(5, 7));
            String invType = optional;
            String vat = Bootstrap.fileStore.headerTitle.replace("", "");

            int idx = 0;
            // Unfilled slots of the 200-slot array stay null and are skipped in the join, so the
            // order of assignments is the print order.
            String[] segments = new String[200];
            segments[idx++] = "";
            segments[idx++] = "";

            segments[idx++] = "" + vat + "\r\n";
            segments[idx++] = "";
            segments[idx++] = "" + (offline ? "" : "") + "\r\n";

            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "" + monthPrefix + "" + oddMonthRoc.substring(3) + "" + prizeMonth.substring(3) + "" + "\n";

            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "" + invoiceNumber.substring(0, 2) + "" + invoiceNumber.substring(2) + "\r\n";
            segments[idx++] = "" + invoiceDate;
            // The extra date-line text appears only when a buyer identifier was given; the default
            // eight-zero value means none.
            if (!freeTax.equals("00000000")) {
                segments[idx++] = DataUtil.repeatString(" ", 4) + "";
            }

            segments[idx++] = "\r\n";
            segments[idx++] = "" + invType + DataUtil.repeatString(" ", 6) + "" + totalAmount + "\r\n";
            segments[idx++] = "" + Bootstrap.fileStore.taxId;
            if (!freeTax.equals("00000000")) {
                segments[idx++] = DataUtil.repeatString(" ", 6) + "" + freeTax;
            }

            segments[idx++] = "\r\n";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            // The QR content joins the bimonthly period, the invoice number and optional.
            segments[idx++] = "" + prizeMonth + invoiceNumber + invType;

            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            // trailing control block carries the shared length
            segments[idx] = "" + (char) (claimCount + 3) + (char) 0 + '1' + 'P' + '0';

            for (int j = 0; j < 200; j++) {
                if (segments[j] != null) {
                    header += segments[j];
                }
            }

        } catch (Exception ex) {
            System.err.println("" + ex);
        }

        return header;
    }

    /**
     * Builds the control packet for the default layout from a fixed run of slots ending in the
     * same length-carrying block as the header.
     */
    private static String buildShortPacket() {

        String packet = "";
        try {
            int lengthValue = Bootstrap.fileStore.count;
            int idx = 0;
            String[] segments = new String[20];
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx] = "" + (char) (lengthValue + 3) + (char) 0 + '1' + 'P' + '0';

            for (int j = 0; j < 20; j++) {
                if (segments[j] != null) {
                    packet += segments[j];
                }
            }

        } catch (Exception ex) {
            System.err.println("" + ex);
        }

        return packet;
    }

    /**
     * Builds the trailer slot for the default layout: a name line with the card id when one is
     * given, then one closing slot for a buyer-identifier invoice or two for any other.
     */
    private static String buildTrailer(String headerName, String cardId, boolean qrCodeGiven, boolean deposit) {

        String trailer = "";

        try {
            int i = 0;
            String[] segments = new String[20];
            segments[i++] = "";
            String code = "" + headerName;
            code = code + (cardId.length() > 0 ? "" + cardId : "");
            segments[i++] = "" + code + "\r\n";

            if (qrCodeGiven && !deposit) {
                segments[i++] = "";
            } else {
                segments[i++] = "";
                segments[i++] = "";
            }

            for (int j = 0; j < 20; j++) {
                if (segments[j] != null) {
                    trailer += segments[j];
                }
            }

        } catch (Exception ex) {
            System.err.println(ex);
        }

        return trailer;
    }

    /**
     * Builds the printable body for the default layout: seller details, a name line with card id,
     * two lines per item, totals and footer notes. The last parameter receives submitJob's deposit
     * value. It returns an empty string for an invoice number that is not 10 characters, and for
     * any exception, such as an item row with fewer than five columns or more segments than the
     * 200-slot array holds.
     */
    private static String buildBody(String invoiceNumber, String invoiceDate, String headerName, String qrCode, String cardId, int totalAmount, int taxAmount, String month, Vector<String[]> itemList, boolean offline) {

        String body = "";

        try {
            if (invoiceNumber.length() != 10) {
                return "";
            }

            int netAmount = totalAmount - taxAmount;
            String freeTax = (qrCode.length() == 8) ? qrCode : "00000000";
            int i = 0;
            String[] segments = new String[200];
            // An extra leading slot is added only when the flag is set.
            if (offline) {
                segments[i++] = "";

            }

            segments[i++] = "";
            segments[i++] = "";
            // The invoice month is read from InvoiceEditorWindow here rather than passed in.
            segments[i++] = "" + InvoiceEditorWindow.getInvoiceMonth() + "\r\n";
            segments[i++] = "";
            segments[i++] = "" + invoiceNumber + "\r\n";
            segments[i++] = "" + invoiceDate + "\r\n";
            if (!freeTax.equals("00000000")) {
                segments[i++] = "" + freeTax + "\r\n";

            }

            segments[i++] = "";
            segments[i++] = "" + Bootstrap.fileStore.taxId + "\r\n";
            String company = Bootstrap.fileStore.companyName;
            company = company.replace("", "");

            segments[i++] = company + "\r\n";
            segments[i++] = "" + Bootstrap.fileStore.companyPhone + "\r\n";
            segments[i++] = "" + Bootstrap.fileStore.companyAddress1 + "\r\n";
            if (Bootstrap.fileStore.companyAddress2.length() > 0) {
                segments[i++] = "" + Bootstrap.fileStore.companyAddress2 + "\r\n";
            }

            // Three specific header names are swapped for fixed texts; any other name is printed
            // as given.
            String mealText = "" + headerName;
            if (headerName.equals("")) {
                mealText = "";
            } else if (headerName.equals("")) {
                mealText = "";
            } else if (headerName.equals("")) {
                mealText = "";
            }

            segments[i++] = mealText + " " + (cardId.length() > 0 ? "" : "") + cardId + "\r\n";
            for (int rowIndex = 0; rowIndex < itemList.size(); ++rowIndex) {
                String[] row = itemList.get(rowIndex);
                String code = row[0];
                String name = row[1];
                // Here the third column is read as price and the fourth as quantity, with trailing
                // zeros trimmed from both.
                String price = DataUtil.trimTrailingZeros(row[2]);
                String qty = DataUtil.trimTrailingZeros(row[3]);
                String lineTotal = row[4];
                segments[i++] = "" + (name.length() == 0 ? code : name) + "\r\n";
                segments[i++] = "" + price + "" + qty + "" + lineTotal + " " + month + "\r\n";
            }

            segments[i++] = "";
            // With a buyer identifier the body prints net, tax and total; without one it prints
            // only the total.
            if (!freeTax.equals("00000000")) {
                segments[i++] = "" + netAmount + "" + (month.equals("") ? "" : "") + "\r\n";
                segments[i++] = "" + taxAmount + "" + "\n";
                segments[i++] = "" + totalAmount + "" + "\n";
            } else {
                segments[i++] = "" + totalAmount + "" + "\n";
            }

            segments[i++] = " \n";
            segments[i++] = "";
            // Each footer note becomes its own line, in list order.
            for (int noteIndex = 0; noteIndex < Bootstrap.fileStore.footerNotes.size(); ++noteIndex) {
                segments[i++] = " " + Bootstrap.fileStore.footerNotes.get(noteIndex) + "\n";
            }

            segments[i++] = "";
            segments[i++] = "";
            segments[i] = "";
            for (int j = 0; j < 200; ++j) {
                if (segments[j] != null) {
                    body += segments[j];
                }
            }
        } catch (Exception ignored) {
        }

        return body;
    }

    /**
     * Alternate-layout header for the second and third machine types: the same fields as
     * buildHeaderLine, but headerTitle goes on the title line and optional is printed in the
     * amount and QR lines. It ends with the control block built from fileStore.count.
     */
    private static String buildAltHeader(String invoiceNumber, String invoiceDate, String qrCode, int totalAmount, String optional, boolean offline) {

        String header = "";
        try {
            int idx = 0;

            int lengthValue = Bootstrap.fileStore.count;
            String freeTax = (qrCode.length() == 8) ? qrCode : "00000000";
            int year = Integer.valueOf(invoiceDate.substring(0, 4)) - 1911;
            String monthPrefix = DataUtil.padInt(year, 3);
            String oddMonthRoc = DataUtil.roundToRocOddMonth(monthPrefix + invoiceDate.substring(5, 7));
            String prizeMonth = DataUtil.roundToRocBimonth(monthPrefix + invoiceDate.substring(5, 7));
            String paidDate = oddMonthRoc;
            String invType = Bootstrap.fileStore.headerTitle;
            String vat = optional;

            String[] segments = new String[200];
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "" + invType + '\n';
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            // Online and offline each add two slots, so both cases keep the same slot count.
            if (offline) {
                segments[idx++] = "";
                segments[idx++] = "";
            } else {
                segments[idx++] = "";
                segments[idx++] = "";
            }

            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "" + monthPrefix + "" + paidDate.substring(3) + "" + prizeMonth.substring(3) + "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "" + invoiceNumber.substring(0, 2) + "" + invoiceNumber.substring(2) + '\n';
            segments[idx++] = "";
            segments[idx++] = "" + invoiceDate;
            if (!freeTax.equals("00000000")) {
                segments[idx++] = DataUtil.repeatString(" ", 4) + "";
            }
            segments[idx++] = "\n";
            segments[idx++] = "" + vat + DataUtil.repeatString(" ", 4) + "" + totalAmount + '\n';
            segments[idx++] = "" + Bootstrap.fileStore.taxId;
            if (!freeTax.equals("00000000")) {
                segments[idx++] = DataUtil.repeatString(" ", 4) + "" + freeTax;
            }

            segments[idx++] = "\n";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            // The QR content is ended with a NUL character.
            segments[idx++] = "" + prizeMonth + invoiceNumber + vat + '\0';
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx] = "" + (char) (lengthValue + 3) + (char) 0 + '1' + 'P' + '0';

            for (int i = 0; i < 200; ++i) {
                if (segments[i] != null) {
                    header += segments[i];
                }
            }
        } catch (Exception ex) {
            System.err.println("" + ex);
        }

        return header;
    }

    /**
     * Control packet for the alternate layout: two fixed slots and the block carrying
     * fileStore.count + 3 as a character.
     */
    private static String buildMinimalPacket() {

        String packet = "";
        try {
            int idx = 0;

            int lengthValue = Bootstrap.fileStore.count;
            String[] segments = new String[30];
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx] = "" + (char) (lengthValue + 3) + (char) 0 + '1' + 'P' + '0';

            for (int i = 0; i < 30; ++i) {
                if (segments[i] != null) {
                    packet += segments[i];
                }
            }
        } catch (Exception ex) {
            System.err.println("" + ex);
        }

        return packet;
    }

    /**
     * Alternate-layout trailer: name and card id line, company phone, and a separator of 30
     * repeats; an invoice without a buyer identifier adds three more slots.
     */
    private static String buildAltTrailer(String headerName, String cardId, boolean qrCodeGiven, boolean deposit) {

        String trailer = "";
        try {
            int idx = 0;
            String header = "" + headerName;

            String[] segments = new String[30];
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = header + (cardId.length() > 0 ? "" + cardId : "") + '\n';
            segments[idx++] = "" + Bootstrap.fileStore.companyPhone + '\n';
            if (qrCodeGiven && !deposit) {
                segments[idx++] = "";
                segments[idx++] = "";
                segments[idx++] = DataUtil.repeatString("", 30) + '\n';
            } else {
                segments[idx++] = "";
                segments[idx++] = "";
                segments[idx++] = DataUtil.repeatString("", 30) + '\n';
                segments[idx++] = "";
                segments[idx++] = "";
                segments[idx++] = "";
            }

            for (int i = 0; i < 30; ++i) {
                if (segments[i] != null) {
                    trailer += segments[i];
                }
            }
        } catch (Exception ignored) {
        }

        return trailer;
    }

    /**
     * Alternate-layout body with the same sections as buildBody but newline-only line ends and no
     * special header names. It also reads the item columns as code, name, price, quantity and line
     * total. It does not check the invoice number length; any exception, including an overflow of
     * the 200 slots, returns an empty string.
     */
    private static String buildAltBody(String invoiceNumber, String invoiceDate, String headerName, String qrCode, String cardId, int totalAmount, int taxAmount, String month, Vector<String[]> itemList, boolean offline) {

        String body = "";
        try {
            int netAmount = totalAmount - taxAmount;
            String freeTax = (qrCode.length() == 8) ? qrCode : "00000000";
            int idx = 0;
            String[] segments = new String[200];
            // The flag adds five leading slots when set and one when not.
            if (offline) {
                segments[idx++] = "";
                segments[idx++] = "";
                segments[idx++] = "";
                segments[idx++] = "";
                segments[idx++] = "";
            } else {
                segments[idx++] = "";
            }

            segments[idx++] = "";
            segments[idx++] = "\n";
            segments[idx++] = "" + InvoiceEditorWindow.getInvoiceMonth() + '\n';
            segments[idx++] = "" + invoiceNumber + '\n';
            segments[idx++] = invoiceDate + '\n';
            if (!freeTax.equals("00000000")) {
                segments[idx++] = "" + freeTax + '\n';
            }

            segments[idx++] = "" + Bootstrap.fileStore.taxId + '\n';
            segments[idx++] = Bootstrap.fileStore.companyName + '\n';
            segments[idx++] = Bootstrap.fileStore.companyPhone + '\n';
            segments[idx++] = Bootstrap.fileStore.companyAddress1 + '\n';
            if (Bootstrap.fileStore.companyAddress2.length() > 0) {
                segments[idx++] = "" + Bootstrap.fileStore.companyAddress2 + '\n';
            }

            String mealText = "" + headerName;
            segments[idx++] = mealText + " " + (cardId.length() > 0 ? "" : "") + cardId + '\n';
            for (int i = 0; i < itemList.size(); ++i) {
                String[] row = itemList.get(i);
                String code = row[0];
                String name = row[1];
                String price = DataUtil.trimTrailingZeros(row[2]);
                String qty = DataUtil.trimTrailingZeros(row[3]);
                String lineTotal = row[4];
                segments[idx++] = (name.length() == 0 ? code : name) + '\n';
                segments[idx++] = "" + price + "" + qty + "" + lineTotal + " " + month + '\n';
            }

            segments[idx++] = "";
            // The tax and total slots here end without a newline, unlike the net amount slot above
            // them.
            if (!freeTax.equals("00000000")) {
                segments[idx++] = "" + netAmount + "" + (month.equals("") ? "" : "") + '\n';
                segments[idx++] = "" + taxAmount + "";
                segments[idx++] = "" + totalAmount + "";
            } else {
                segments[idx++] = "" + totalAmount + "";
            }

            segments[idx++] = " \n";
            segments[idx++] = "";
            for (int i = 0; i < Bootstrap.fileStore.footerNotes.size(); ++i) {
                segments[idx++] = " " + Bootstrap.fileStore.footerNotes.get(i) + '\n';
            }

            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx] = "";
            for (int i = 0; i < 200; ++i) {
                if (segments[i] != null) {
                    body += segments[i];
                }
            }
        } catch (Exception ignored) {
        }

        return body;
    }

    /**
     * Header for the first machine type: title, online or offline block, ROC period, invoice
     * number, date, amount, and the tax id from Bootstrap.settings rather than fileStore. It is
     * followed by the QR content and the length-carrying control block, so computeLengths must run
     * before it.
     */
    private static String buildConfirmLine(String invoiceNumber, String invoiceDate, String qrCode, int totalAmount, String optional, boolean offline) {

        String header = "";
        try {
            int idx = 0;

            int lengthValue = Bootstrap.fileStore.count;
            int year = Integer.valueOf(invoiceDate.substring(0, 4)) - 1911;
            String prefix = DataUtil.padInt(year, 3);
            String oddMonthRoc = DataUtil.roundToRocOddMonth(prefix + invoiceDate.substring(5, 7));
            String prizeMonth = DataUtil.roundToRocBimonth(prefix + invoiceDate.substring(5, 7));
            String invType = Bootstrap.fileStore.headerTitle;

            String[] segments = new String[200];
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";

            segments[idx++] = invType + '\n';
            segments[idx++] = "";
            if (offline) {
                segments[idx++] = "";
                segments[idx++] = "";
                segments[idx++] = "";
            } else {
                segments[idx++] = "";
                segments[idx++] = "";
                segments[idx++] = "";

                segments[idx++] = "";
                segments[idx++] = "";
            }
            segments[idx++] = "";

            segments[idx++] = "";

            segments[idx++] = "";

            segments[idx++] = "";

            segments[idx++] = "";
            segments[idx++] = prefix + "" + oddMonthRoc.substring(3) + "" + prizeMonth.substring(3) + "";
            segments[idx++] = "";
            segments[idx++] = invoiceNumber.substring(0, 2) + "" + invoiceNumber.substring(2) + '\n';
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";

            segments[idx++] = "";
            segments[idx++] = "";

            segments[idx++] = "";
            // A buyer identifier adds two spaces and a marker after the date.
            segments[idx++] = invoiceDate + (qrCode.length() == 8 ? DataUtil.repeatString(" ", 2) + "" : "") + '\n';
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "" + optional + "" + totalAmount + '\n';
            segments[idx++] = "";
            segments[idx++] = "";
            // The buyer identifier is added after the seller tax id only when qrCode has exactly 8
            // characters, and a blank line follows.
            segments[idx++] = "" + Bootstrap.settings.taxId + (qrCode.length() == 8 ? "" + qrCode : "") + '\n' + " \n";

            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";

            segments[idx++] = "";

            segments[idx++] = prizeMonth + invoiceNumber + optional + '\n';
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "";

            segments[idx++] = "";

            segments[idx] = "" + (char) (lengthValue + 3) + (char) 0 + '1' + 'P' + '0';

            for (int i = 0; i < 200; ++i) {
                if (segments[i] != null) {
                    header += segments[i];
                }
            }
        } catch (Exception ex) {
            System.err.println("" + ex);
        }

        return header;
    }

    /**
     * Control packet for the first machine type, built the same way as buildMinimalPacket from
     * fileStore.count.
     */
    private static String buildPadPacket() {

        String packet = "";
        try {
            int idx = 0;

            int lengthValue = Bootstrap.fileStore.count;
            String[] segments = new String[30];
            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx] = "" + (char) (lengthValue + 3) + (char) 0 + '1' + 'P' + '0';

            for (int i = 0; i < 30; ++i) {
                if (segments[i] != null) {
                    packet += segments[i];
                }
            }
        } catch (Exception ex) {
            System.err.println("" + ex);
        }

        return packet;
    }

    /**
     * Body for the first machine type with columns padded to width 9. Each item gets a name line,
     * a quantity, price and total line, and an optional remark from a sixth column that prints
     * only when printRemark is on. The method returns an empty string for an invoice number that
     * is not 10 characters, and for any exception.
     */
    private static String buildReceiptBody(String invoiceNumber, String invoiceDate, String qrCode, int totalAmount, int taxAmount, String currency, Vector<String[]> itemList, boolean offline) {

        String accum = "";
        try {
            if (invoiceNumber.length() != 10) {
                return "";
            }

            int netAmount = totalAmount - taxAmount;
            // Named vatId here, but it plays the same part as freeTax elsewhere: the buyer
            // identifier, or eight zeros when none was given.
            String vatId = (qrCode.length() == 8) ? qrCode : "00000000";

            int idx = 0;
            String[] segments = new String[200];
            // The offline flag, fed from submitJob's deposit value, swaps the leading slot for a
            // blank line when off.
            if (offline) {
                segments[idx++] = "";
            } else {
                segments[idx++] = "\n";
            }

            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx++] = "\n";
            segments[idx++] = "";

            segments[idx++] = "" + Bootstrap.fileStore.taxId + '\n';
            segments[idx++] = Bootstrap.fileStore.companyName + '\n';
            segments[idx++] = "" + Bootstrap.fileStore.companyPhone + '\n';
            segments[idx++] = Bootstrap.fileStore.companyAddress1 + '\n';
            segments[idx++] = "\n";

            segments[idx++] = "" + invoiceNumber + '\n';
            segments[idx++] = invoiceDate + '\n';
            if (!vatId.equals("00000000")) {
                segments[idx++] = "" + vatId + '\n';
            }

            segments[idx++] = "";
            segments[idx++] = "";

            segments[idx++] = DataUtil.repeatString(" ", 5) + "";

            segments[idx++] = DataUtil.repeatString(" ", 5) + "" + '\n';
            // A rule of 30 repeats brackets the item table above and below.
            segments[idx++] = DataUtil.repeatString("", 30) + '\r' + '\n';
            for (int i = 0; i < itemList.size(); ++i) {
                String[] row = itemList.get(i);
                String code = row[0];
                String name = row[1];
                String price = DataUtil.trimTrailingZeros(row[2]);
                String qty = DataUtil.trimTrailingZeros(row[3]);
                String lineTotal = row[4];
                // Rows with fewer than six columns simply have no remark.
                String extra = row.length >= 6 ? row[5] : "";
                segments[idx++] = "" + (name.length() == 0 ? code : name) + '\r' + '\n';
                // padSpaces with width 9 keeps the quantity, price and total columns aligned from
                // row to row.
                segments[idx++] = "" + DataUtil.padSpaces(qty, 9);
                segments[idx++] = DataUtil.padSpaces(price, 9);
                // The currency text is appended after the line total only when it is not empty.
                segments[idx++] = DataUtil.padSpaces(lineTotal, 9) + " " + (currency.equals("") ? "" : currency) + '\r' + '\n';
                if (extra.length() > 0 && Bootstrap.fileStore.printRemark) {
                    segments[idx++] = "  " + extra + '\n';
                }
            }

            segments[idx++] = DataUtil.repeatString("", 30) + '\r' + '\n';
            segments[idx++] = "";
            if (!vatId.equals("00000000")) {
                segments[idx++] = "" + netAmount + "" + (currency.equals("") ? "" : "") + '\n';
                segments[idx++] = "" + taxAmount + "";
                segments[idx++] = "" + totalAmount + "";
            } else {
                segments[idx++] = "" + totalAmount + "";
            }

            segments[idx++] = " \n";
            segments[idx++] = "";
            // Footer notes follow the totals, one per line, as in the other body builders.
            for (int i = 0; i < Bootstrap.fileStore.footerNotes.size(); ++i) {
                segments[idx++] = " " + Bootstrap.fileStore.footerNotes.get(i) + '\n';
            }

            segments[idx++] = "";
            segments[idx++] = "";
            segments[idx] = "";
            for (int i = 0; i < 200; ++i) {
                if (segments[i] != null) {
                    accum += segments[i];
                }
            }
        } catch (Exception ignored) {
        }

        return accum;
    }

}
