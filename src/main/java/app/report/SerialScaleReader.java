/*
 * Talks to a serial device through the RXTX library. The constructor parses a port spec, opens the
 * port and registers the object as its listener; sendCommand writes bytes and waits; serialEvent
 * turns the reply into an uppercase hex string passed to Bootstrap.reportState.setReceivedData.
 * The streams, port, reply buffer and flags are static, so every instance and the static
 * sendCommand share the port opened by the latest constructor call. A constructor must open the
 * port first, because sendCommand does nothing until portOpen is true.
 */
package app.report;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 序列埠裝置通訊類別。
 *
 * 透過 RXTX（gnu.io）函式庫開啟並管理序列埠連線。
 * 實作 SerialPortEventListener 以非同步方式接收裝置回應。
 *
 * 使用方式：
 *   1. 建立物件：new SerialScaleReader(portCompleteInfo)
 *   2. 傳送指令：sendCommand(commandBytes)
 *   3. 接收資料：serialEvent 自動觸發，結果交給 Bootstrap.reportState.setReceivedData()
 */
public final class SerialScaleReader implements SerialPortEventListener {

    private static OutputStream outputStream;
    private static InputStream inputStream;
    private static SerialPort serialPort;
    private static CommPortIdentifier portIdentifier;
    /**
     * sendCommand sets this false before writing, and every serialEvent call, of any event type,
     * sets it true; the waiting loop stops on it.
     */
    private static boolean dataReceived = false;
    private static boolean portOpen = false;

    private String portName;
    private int baudRate;
    private int dataBits;
    private int parity;
    private int stopBits;

    /**
     * Accumulates hex text across data events until sendCommand clears it for the next command.
     */
    private static StringBuffer result = new StringBuffer();

    /**
     * 預設建構子（不開啟序列埠）。
     */
    public SerialScaleReader() {
    }

    /**
     * 建構子：依 portCompleteInfo 設定值開啟序列埠。
     *
     * @param portCompleteInfo 序列埠完整設定，格式：
     *   "COM3"                         → 使用預設 baudrate（Bootstrap.reportState）、N、8、1
     *   "COM3,9600,N,8,1"              → 完整 5 段式設定
     *   其他含逗號的格式不採用，全部使用預設值
     */
    public SerialScaleReader(String portCompleteInfo) {
        int defaultBaud = Bootstrap.reportState.getBaudRate();
        String[] portInfo = new String[]{"", String.valueOf(defaultBaud), "N", "8", "1"};

        // "COM3" fills only the name, and a five-part spec replaces every default. A comma spec
        // with any other count keeps the empty default name, so opening fails and portOpen stays
        // false.
        if (portCompleteInfo.indexOf(",") >= 0) {
            String[] infoParts = portCompleteInfo.split(",");
            if (infoParts.length == 5) {
                portInfo = portCompleteInfo.split(",");
            }
        } else {
            portInfo[0] = portCompleteInfo;
        }

        this.portName = portInfo[0];
        // A non-numeric baud rate throws NumberFormatException here, outside the try below, so the
        // constructor itself fails.
        this.baudRate = Integer.valueOf(portInfo[1]).intValue();

        this.parity = SerialPort.PARITY_NONE;
        this.dataBits = SerialPort.DATABITS_8;
        this.stopBits = SerialPort.STOPBITS_1;

        // Parity letters match without regard to case. An unrecognized parity, data-bit or
        // stop-bit value keeps the defaults set above: no parity, 8 data bits, 1 stop bit.
        if (portInfo[2].toUpperCase().equals("N")) {
            this.parity = SerialPort.PARITY_NONE;
        } else if (portInfo[2].toUpperCase().equals("O")) {
            this.parity = SerialPort.PARITY_ODD;
        } else if (portInfo[2].toUpperCase().equals("E")) {
            this.parity = SerialPort.PARITY_EVEN;
        } else if (portInfo[2].toUpperCase().equals("M")) {
            this.parity = SerialPort.PARITY_MARK;
        } else if (portInfo[2].toUpperCase().equals("S")) {
            this.parity = SerialPort.PARITY_SPACE;
        }

        if (portInfo[3].equals("8")) {
            this.dataBits = SerialPort.DATABITS_8;
        } else if (portInfo[3].equals("7")) {
            this.dataBits = SerialPort.DATABITS_7;
        } else if (portInfo[3].equals("6")) {
            this.dataBits = SerialPort.DATABITS_6;
        } else if (portInfo[3].equals("5")) {
            this.dataBits = SerialPort.DATABITS_5;
        }

        if (portInfo[4].equals("1")) {
            this.stopBits = SerialPort.STOPBITS_1;
        } else if (portInfo[4].equals("2")) {
            this.stopBits = SerialPort.STOPBITS_2;
        } else if (portInfo[4].equals("3") || portInfo[4].equals("1.5")) {
            this.stopBits = SerialPort.STOPBITS_1_5;
        }

        // 開啟序列埠
        portOpen = false;
        try {
            portIdentifier = CommPortIdentifier.getPortIdentifier(portName);
            // Waits up to 30000 ms for the port to become free.
            serialPort = (SerialPort) portIdentifier.open(portName, 30000);
            inputStream = serialPort.getInputStream();
            serialPort.addEventListener(this);
            serialPort.notifyOnDataAvailable(true);
            try {
                // A driver that rejects RTS/CTS flow control is tolerated, and setup continues
                // without it.
                serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_RTSCTS_IN | SerialPort.FLOWCONTROL_RTSCTS_OUT);
            } catch (Exception e) {
            }
            serialPort.setSerialPortParams(baudRate, dataBits, stopBits, parity);
            outputStream = serialPort.getOutputStream();
            portOpen = true;
        } catch (Exception e) {
            // 開啟失敗時 portOpen 維持 false
        }

        Bootstrap.reportState.setPortOpen(portOpen);

        // A failure after open() leaves the port held, so it is closed here to release it.
        if (!portOpen && serialPort != null) {
            try {
                serialPort.close();
            } catch (Exception es) {
            }
        }
    }

    /**
     * 透過序列埠傳送指令。
     *
     * 傳送後等待最多 2 秒，等待裝置回應（由 serialEvent 設定 dataReceived 旗標）。
     * 接收到的資料透過 Bootstrap.reportState.setReceivedData() 傳出。
     *
     * @param command 要傳送的位元組陣列
     */
    public static void sendCommand(byte[] command) {
        try {
            if (portOpen) {
                // Clearing the published data and the hex buffer first means callers only read
                // this command's reply.
                Bootstrap.reportState.setReceivedData("");
                dataReceived = false;
                outputStream.flush();
                result.setLength(0);
                outputStream.write(command);
                outputStream.flush();

                long timeoutStart = System.currentTimeMillis();
                long currentTime = System.currentTimeMillis();
                // Polls every 10 ms and stops when serialEvent sets dataReceived or after just
                // over 2000 ms. The method returns either way without a result, so callers read
                // Bootstrap.reportState afterwards, which holds an empty string if no reply
                // arrived.
                while (!dataReceived) {
                    if (currentTime - timeoutStart > 2000L) {
                        break;
                    }
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException ex) {
                    }
                    currentTime = System.currentTimeMillis();
                }
            }
        } catch (IOException ex) {
        }
    }

    /**
     * 序列埠事件回呼，在接收資料時自動執行。
     * 從 InputStream 讀取資料並轉換為大寫十六進位字串存入 result。
     */
    public final void serialEvent(SerialPortEvent se) {
        switch (se.getEventType()) {
        case SerialPortEvent.DATA_AVAILABLE -> {
            byte[] buffer = new byte[80];
            int len = 0;
            try {
                // The 200 ms pause lets a reply that arrives in several bursts be read in one
                // event.
                Thread.sleep(200L);
            } catch (Exception e1) {
            }
            try {
                while (inputStream.available() > 0) {
                    // Each chunk (at most 80 bytes) is converted before the next read reuses the
                    // buffer.
                    len = inputStream.read(buffer);
                    for (int i = 0; i < len; i++) {
                        String x;
                        // Each byte becomes two uppercase hex digits. Masking with 0xFF turns -1
                        // into 255, giving "FF", while 10 gives "A", which is padded to "0A".
                        if ((x = Integer.toString(buffer[i] & 0xFF, 16).toUpperCase()).length() <= 1) {
                            result.append("0" + x);
                        } else {
                            result.append(x);
                        }
                    }
                }
                // The whole accumulated buffer is republished, so a reply spread over two events
                // ends up as one string.
                Bootstrap.reportState.setReceivedData(result.toString());
            } catch (Exception e) {
                System.err.println(DbUtil.getClassName() + "." + Thread.currentThread().getStackTrace()[1].getMethodName() + "  : " + e);
            }
        }
        default -> {}
        }
        // Set for every event type, so a non-data event also ends the wait in sendCommand.
        dataReceived = true;
    }

}
