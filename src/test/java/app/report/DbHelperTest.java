/*
 * Exercises three DbHelper routines. httpGet runs against a JDK HttpServer in the same process.
 * encrypt and decrypt are checked for a round trip with a hex key. recalculateHours runs on a
 * salary_data row that the test writes and deletes. Bootstrap.archiveConnection is set for the
 * recalculation and set back to null in finally, so later tests do not inherit it.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class DbHelperTest {

    @Test
    void httpGetReturnsTheBodyAndEmptyWhenNothingAnswers() throws Exception {
        // Port 0 lets the system pick a free port, which is read back at the next step to build
        // the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/client", exchange -> {
            // The handler echoes the query after a fixed prefix, so the expected body is that
            // prefix followed by tank_stock=x.
            byte[] body = ("===tank_stock===" + exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        int port = server.getAddress().getPort();
        try {
            assertEquals("===tank_stock===tank_stock=x", DbHelper.httpGet("http://127.0.0.1:" + port + "/client?tank_stock=x", 5));
        } finally {
            server.stop(0);
        }
        // After stop(0) nothing listens on that port, so the empty result shows that a failed
        // request comes back as "" rather than an exception.
        assertEquals("", DbHelper.httpGet("http://127.0.0.1:" + port + "/client?tank_stock=x", 1));
    }

    @Test
    void decryptReversesEncryptAndFailsSoftOnAWrongKey() {
        String key = "00112233445566778899aabbccddeeff";
        String cipher = DbHelper.encrypt(key, "202401@@AB12345678@", false);
        assertNotEquals("202401@@AB12345678@", cipher);
        assertEquals("202401@@AB12345678@", DbHelper.decrypt(key, cipher, false));
        // Only inequality is demanded, so decrypting with the wrong key may give anything but the
        // original text.
        assertNotEquals("202401@@AB12345678@", DbHelper.decrypt("ffeeddccbbaa99887766554433221100", cipher, false));
        // A key that is not hex makes encrypt return "".
        assertEquals("", DbHelper.encrypt("not hex", "x", false));
    }

    // 計算打卡薪資時數: a second-period clock-in on the hour already lies on a half hour.
    @Test
    void recalculateHoursCountsASecondPeriodFromAClockInOnTheHour() throws Exception {
        try (Connection db = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/salary_data", "postgres", "");
                Statement st = db.createStatement()) {
            // Deleting the station's rows first removes leftovers from an earlier run that failed
            // before its own cleanup.
            st.executeUpdate("delete from m_salary_date_detl where station_id='H8REC'");
            // Only the second period is filled, from 13:00 to 17:00, which the assertion expects
            // to count as 4.0 hours.
            st.executeUpdate("insert into m_salary_date_detl (station_id,month,id,seq,up_time2,down_time2) values ('H8REC','202401','E01',5,'13:00','17:00')");
            Bootstrap.archiveConnection = db;
            try {
                DbHelper.recalculateHours("H8REC", "202401", true);
            } finally {
                Bootstrap.archiveConnection = null;
            }
            ResultSet rs = st.executeQuery("select whour from m_salary_date_detl where station_id='H8REC'");
            rs.next();
            assertEquals(4.0, rs.getDouble(1));
            st.executeUpdate("delete from m_salary_date_detl where station_id='H8REC'");
        }
    }
}
