/*
 * Checks two pure DbHelper rules: how an address splits into city, district and road, and which
 * yyyymm strings count as in season.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DbHelperRulesTest {

    @Test
    void splitAddressGivesCityDistrictAndRoadAsFarAsTheAddressHasThem() {
        assertArrayEquals(new String[] { "台北市", "中正區", "重慶南路" }, DbHelper.splitAddress("台北市中正區重慶南路一段122號"));
        // Leading and trailing spaces do not change the split.
        assertArrayEquals(new String[] { "屏東縣", "三地門鄉", "三地村" }, DbHelper.splitAddress(" 屏東縣三地門鄉三地村5鄰 "));
        assertArrayEquals(new String[] { "台中市", "西屯區", "台灣大道" }, DbHelper.splitAddress("台中市西屯區台灣大道三段99號"));
        // A missing leading part leaves an empty slot instead of shifting the later parts left.
        assertArrayEquals(new String[] { "", "中正區", "重慶南路" }, DbHelper.splitAddress("中正區重慶南路"));
        assertArrayEquals(new String[] { "高雄市", "", "" }, DbHelper.splitAddress("高雄市"));
        // An address with none of the parts gives three empty strings.
        assertArrayEquals(new String[] { "", "", "" }, DbHelper.splitAddress("12號"));
    }

    @Test
    void onlyRealMonthsUpToTheCurrentOneAreInTheApprovedTerm() {
        String current = DataUtil.getCurrentYearMonth();
        assertTrue(DbHelper.isInSeason(current));
        assertTrue(DbHelper.isInSeason("202401"));
        // Taking the month after the current one keeps the test valid whatever day it runs.
        assertFalse(DbHelper.isInSeason(DataUtil.nextMonth(current)));
        assertFalse(DbHelper.isInSeason("202413"));
        assertFalse(DbHelper.isInSeason("2024"));
    }
}
