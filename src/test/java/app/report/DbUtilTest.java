/*
 * Checks DbUtil's SQL builders against a three-column definition with two key columns, along with
 * its row sort, its string reads through a proxy ResultSet, shift-code stepping and the edit
 * permission taken from Bootstrap.settings. The proxy answers only getBytes and getString and
 * throws on any other method, so an unexpected call fails the test.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.sql.ResultSet;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class DbUtilTest {

    /** A column definition as DbUtil reads it: [1] the column name, [7] non-empty for a key column. */
    private static String[] column(String name, boolean key) {
        return new String[] { "", name, "", "", "", "", "", key ? "1" : "" };
    }

    private static Vector definitions() {
        Vector definitions = new Vector();
        definitions.add(column("shift", true));
        definitions.add(column("island", true));
        definitions.add(column("amt", false));
        return definitions;
    }

    @Test
    void statementsFromColumnDefinitionsBindKeysLast() {
        Vector definitions = definitions();
        // The filtered insert keeps only the key columns, and the update sets every column before
        // its key conditions, so key values bind last.
        assertEquals("insert into d_gun_shift (shift,island,amt) values (?,?,?)", DbUtil.buildInsertStatement(definitions, "d_gun_shift"));
        assertEquals("insert into d_gun_shift (shift,island) values (?,?)", DbUtil.buildInsertStatementFiltered(definitions, "d_gun_shift"));
        assertEquals("update d_gun_shift set shift=?,island=?,amt=? where shift=? and island=? ", DbUtil.buildUpdateStatement(definitions, "d_gun_shift"));
        assertEquals("delete from d_gun_shift where shift=? and island=? ", DbUtil.buildDeleteStatement(definitions, "d_gun_shift"));
    }

    @Test
    void joinAndColumnListsPairColumnsInOrder() {
        String[] keys = { "shift", "tran_time" };
        assertEquals(" left join d_tran_detl_11301 on d_tran_detl_11301.shift=d_tran_11301.shift and d_tran_detl_11301.tran_time=d_tran_11301.tran_time ",
                DbUtil.buildJoinClauses("d_tran_11301", keys, "d_tran_detl_11301", keys));
        assertEquals(" left join d_customer on d_customer.cust_id=d_tran_11301.cust_id ",
                DbUtil.buildJoinClause("d_tran_11301", "cust_id", "d_customer", "cust_id"));
        assertEquals("t.shift,t.tran_time", DbUtil.buildColumnLists("t", keys));
        assertEquals("t.qty", DbUtil.buildColumnList("t", "qty"));
    }

    @Test
    void sortRowsOrdersByColumnInEitherDirectionAndKeepsDuplicates() {
        Vector rows = new Vector();
        rows.add(new String[] { "b", "2" });
        rows.add(new String[] { "a", "1" });
        rows.add(new String[] { "b", "3" });
        rows.add(new String[] { "c", "4" });
        // Each sort gets its own copy of the rows; 128 sorts ascending and 1024 descending on
        // column 0.
        Vector up = DbUtil.sortRows(new Vector(rows), 0, 128, null);
        assertEquals("1 2 3 4", seconds(up));
        Vector down = DbUtil.sortRows(new Vector(rows), 0, 1024, null);
        // The two b rows keep their input order (2 before 3) in both directions, so descending
        // gives c, b, b, a, read as 4 2 3 1.
        assertEquals("4 2 3 1", seconds(down));
    }

    private static String seconds(Vector rows) {
        StringBuilder text = new StringBuilder();
        for (Object row : rows) {
            // Joins column 1 of each row with single spaces and no leading space.
            text.append(text.length() > 0 ? " " : "").append(((String[]) row)[1]);
        }
        return text.toString();
    }

    @Test
    void stringsDecodeBig5BytesOnBig5ServersAndNullsBecomeEmpty() throws Exception {
        byte[] big5 = "無鉛汽油".getBytes(Charset.forName("Big5"));
        ResultSet set = (ResultSet) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ResultSet.class }, (proxy, method, args) -> {
            Object key = args[0];
            // Both the name key and the index key are recognised, so one proxy serves both DbUtil
            // methods.
            boolean name = key.equals("product_name") || key.equals(1);
            switch (method.getName()) {
            case "getBytes":
                return name ? big5 : null;
            case "getString":
                return name ? "plain" : null;
            default:
                throw new UnsupportedOperationException(method.getName());
            }
        });
        // A Big5 server name, in either case, makes DbUtil decode the raw bytes, while UTF8 takes
        // getString as is; a null from the result set becomes an empty string.
        assertEquals("無鉛汽油", DbUtil.getStringByName(set, "product_name", "big5"));
        assertEquals("無鉛汽油", DbUtil.getStringByIndex(set, 1, "BIG5"));
        assertEquals("plain", DbUtil.getStringByName(set, "product_name", "UTF8"));
        assertEquals("plain", DbUtil.getStringByIndex(set, 1, "UTF8"));
        assertEquals("", DbUtil.getStringByName(set, "unit", "BIG5"));
        assertEquals("", DbUtil.getStringByIndex(set, 2, "UTF8"));
    }

    @Test
    void nextShiftCountsWithinTheDayAndRejectsBadCodes() {
        assertEquals("1130131_2", DbUtil.nextShift("1130131_1", 3));
        assertEquals("1130131_3", DbUtil.nextShift("1130131_2", 3));
        // A code without its _n part, or a count of zero shifts per day, yields an empty string.
        assertEquals("", DbUtil.nextShift("1130131", 3));
        assertEquals("", DbUtil.nextShift("1130131_1", 0));
    }

    @Test
    void checkAuthHoldsOnlyForAUserWhoMayEditData() {
        String was = Bootstrap.settings.exportFieldD;
        Bootstrap.settings.exportFieldD = "否";
        // With a null argument the answer follows exportFieldD: 否 gives false and 是 gives true,
        // and the field's old value is restored at the end.
        assertEquals(false, DbUtil.checkAuth(null));
        Bootstrap.settings.exportFieldD = "是";
        assertEquals(true, DbUtil.checkAuth(null));
        Bootstrap.settings.exportFieldD = was;
    }
}
