package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class DbHelperTest {

    @Test
    void httpGetReturnsTheBodyAndEmptyWhenNothingAnswers() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/client", exchange -> {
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
        assertEquals("", DbHelper.httpGet("http://127.0.0.1:" + port + "/client?tank_stock=x", 1));
    }

    @Test
    void decryptReversesEncryptAndFailsSoftOnAWrongKey() {
        String key = "00112233445566778899aabbccddeeff";
        String cipher = DbHelper.encrypt(key, "202401@@AB12345678@", false);
        assertNotEquals("202401@@AB12345678@", cipher);
        assertEquals("202401@@AB12345678@", DbHelper.decrypt(key, cipher, false));
        assertNotEquals("202401@@AB12345678@", DbHelper.decrypt("ffeeddccbbaa99887766554433221100", cipher, false));
        assertEquals("", DbHelper.encrypt("not hex", "x", false));
    }
}
