/*
 * Runs an endless polling loop over the readers that javax.smartcardio reports, writing the reader
 * status and card holder fields into whatever CardInfo Bootstrap.printState holds at each write.
 * Each pass lists the readers, sends two fixed command APDUs to each card and parses a 57-byte
 * reply. Failures become status texts, mostly with the holder fields cleared.
 */
package app.report;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Iterator;

import javax.smartcardio.Card;
import javax.smartcardio.CardChannel;
import javax.smartcardio.CardException;
import javax.smartcardio.CardNotPresentException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.TerminalFactory;

/**
 * Polls the smart card readers every two seconds and stores the reader status
 * and the card holder's name and id.
 */
public final class CardReaderThread extends Thread implements Runnable {
  /**
   * Sent first to each connected card; its response is not examined.
   */
  private byte[] selectCommand = new byte[] { 0, (byte) 0xA4, (byte) 4, 0, (byte) 0x10, (byte) 0xD1, (byte) 0x58,
      0, 0, (byte) 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0x11, 0 };

  /**
   * The data in its response is what must be exactly 57 bytes long.
   */
  private byte[] readCommand = new byte[] { 0, (byte) 0xCA, (byte) 0x11, 0, (byte) 2, 0, 0 };

  @Override
  public final void run() {
    TerminalFactory factory = TerminalFactory.getDefault();
    CardInfo info = Bootstrap.printState;
    info.cardStatus = "無安裝晶片讀卡機";

    for (;;) {
      try {
        int terminalCount = factory.terminals().list().size();
        info = Bootstrap.printState;
        // Set before any card is read, so a successful read leaves this ready text in place.
        info.cardStatus = terminalCount == 0 ? "無安裝晶片讀卡機" : "晶片讀卡機已經準備好";

        // Readers are handled in list order, so with several readers the last outcome written
        // wins.
        Iterator terminals = factory.terminals().list().iterator();

        while (terminals.hasNext()) {
          CardTerminal terminal = (CardTerminal) terminals.next();

          try {
            Card card = terminal.connect("T=1");
            CardChannel channel = card.getBasicChannel();
            channel.transmit(new CommandAPDU(this.selectCommand));
            byte[] data = channel.transmit(new CommandAPDU(this.readCommand)).getData();
            // In a 57-byte reply, bytes 12 to 31 (20 bytes) become the name, decoded as Big5 and
            // trimmed, and bytes 32 to 41 (10 bytes) become the id, decoded in the platform
            // charset.
            if (data.length == 57) {
              info = Bootstrap.printState;
              info.name = (new String(Arrays.copyOfRange(data, 12, 32), "Big5")).trim();
              info = Bootstrap.printState;
              info.id = new String(Arrays.copyOfRange(data, 32, 42));
            } else {
              info = Bootstrap.printState;
              // Only the status changes here; name and id keep their earlier values.
              info.cardStatus = "非健保卡請勿插入";
            }
          } catch (CardNotPresentException e) {
            // connect throws this when the reader holds no card; clearing the fields drops a
            // removed card's data.
            info = Bootstrap.printState;
            info.cardStatus = "晶片讀卡機已經準備好";

            (info = Bootstrap.printState).id = "";
            info.name = "";
          } catch (CardException e) {
            info = Bootstrap.printState;
            info.cardStatus = "晶片讀卡機讀卡錯誤";

            (info = Bootstrap.printState).id = "";
            info.name = "";
          } catch (UnsupportedEncodingException e) {
            info = Bootstrap.printState;
            info.cardStatus = "晶片讀卡機讀卡錯誤";

            (info = Bootstrap.printState).id = "";
            info.name = "";
          }
        }
      } catch (NumberFormatException e) {
        (info = Bootstrap.printState).id = "";
        info.name = "";
        info = Bootstrap.printState;
        info.cardStatus = "無安裝晶片讀卡機";
      } catch (CardException e) {
        (info = Bootstrap.printState).id = "";
        info.name = "";
        // A CardException from listing the readers is reported as no reader installed, with the
        // fields cleared.
        info = Bootstrap.printState;
        info.cardStatus = "無安裝晶片讀卡機";
      }

      try {
        // Any exception from sleep, including interruption, is swallowed, so the loop never ends.
        Thread.sleep(2000L);
      } catch (Exception e) {
      }
    }
  }
}
