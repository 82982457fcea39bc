/*
 * Plain JUnit checks, run without Robolectric, of the rules the app relies on. They cover 18- and
 * 15-digit ID-card numbers, the bank-card check that returns "true" or a message, and DateUtil's
 * month and day arithmetic. They also cover the time-range pattern CameraFragment builds, and
 * MapDistanceUtil's point-in-polygon test on a convex square and a concave U.
 */
package com.garnenia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.model.LatLng;
import com.garnenia.tongan.YhkAddActivity;
import com.quarerel.util.IDCard;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * 注册、绑卡、抓拍范围所依据的规则
 */
public class RulesTest {

    @Test
    public void idCard() {
        assertTrue(IDCard.IDCardValidate("350212199003071232"));
        // A lower-case x as the check character is accepted.
        assertTrue(IDCard.IDCardValidate("11010519491231002x"));
        // Same digits as the first case except the last, so only the check character rejects it.
        assertFalse(IDCard.IDCardValidate("350212199003071231"));
        // 2 月 30 日，校验码本身是对的
        assertFalse(IDCard.IDCardValidate("350212199002301235"));
        // The 15-digit form has no check character. Its date 900307 is valid, while 901307 has
        // month 13 and fails.
        assertTrue(IDCard.IDCardValidate("350212900307123"));
        assertFalse(IDCard.IDCardValidate("350212901307123"));
    }

    @Test
    public void luhmCheck() {
        // Both numbers pass the Luhn sum. The first differs from the rejected card below only in
        // its last digit.
        assertEquals("true", YhkAddActivity.luhmCheck("6227001234567890121"));
        assertEquals("true", YhkAddActivity.luhmCheck("4111111111111111"));
        assertEquals("银行卡不符合规则", YhkAddActivity.luhmCheck("6227001234567890122"));
        // 15 digits is one short of the 16 to 19 range.
        assertEquals("银行卡号长度必须在16到19之间", YhkAddActivity.luhmCheck("411111111111111"));
        // This value is 16 characters long, so it passes the length check and is rejected by the
        // digits-only check.
        assertEquals("银行卡必须全部为数字", YhkAddActivity.luhmCheck("41111111111111ab"));
    }

    @Test
    public void dateArithmeticAndRangeTimes() {
        // Going back one month from 31 March gives 29 February 2024. The day is clamped to the
        // shorter leap month instead of spilling into March.
        assertEquals("2024-02-29", DateUtil.formatDate(DateUtil.addMonth(DateUtil.parseDateTime("2024-03-31 10:00:00"), -1), "yyyy-MM-dd"));
        assertEquals("2023-12-15", DateUtil.formatDate(DateUtil.addMonth(DateUtil.parseDateTime("2024-01-15 10:00:00"), -1), "yyyy-MM-dd"));
        // Day steps cross year and leap-day boundaries: 1 January minus one is 31 December, and 29
        // February plus one is 1 March.
        assertEquals("2023-12-31", DateUtil.formatDate(DateUtil.addDay(DateUtil.parseDateTime("2024-01-01 00:00:00"), -1), "yyyy-MM-dd"));
        assertEquals("2024-03-01", DateUtil.formatDate(DateUtil.addDay(DateUtil.parseDateTime("2024-02-29 08:00:00"), 1), "yyyy-MM-dd"));
        // CameraFragment 的写法：今天 + 空格 + sjfw 的一端
        String[] sjfw = "00:00:00-23:59:59".split("-");
        // sjfw[0] is 00:00:00 and sjfw[1] is 23:59:59. Joined to today's date they bracket the
        // current time, so now() compares at or after the first and at or before the second.
        assertTrue(DateUtil.now().compareTo(DateUtil.parseDateTime(DateUtil.formatDate() + " " + sjfw[0])) >= 0);
        assertTrue(DateUtil.now().compareTo(DateUtil.parseDateTime(DateUtil.formatDate() + " " + sjfw[1])) <= 0);
        // HH formats hours 0 to 23 with a leading zero, so 7 a.m. gives 07:00:00.
        assertEquals("07:00:00", DateUtil.formatDate(DateUtil.parseDateTime("2024-05-06 07:00:00"), "HH:mm:ss"));
    }

    @Test
    public void ptInPolygon() {
        // 同安工业集中区
        List<LatLng> square = Arrays.asList(new LatLng(24.700, 118.100), new LatLng(24.700, 118.120),
                new LatLng(24.715, 118.120), new LatLng(24.715, 118.100));
        // The square spans latitudes 24.700 to 24.715 and longitudes 118.100 to 118.120. The first
        // point lies inside both ranges and the second lies beyond both.
        assertTrue(MapDistanceUtil.PtInPolygon(new LatLng(24.707, 118.110), square));
        assertFalse(MapDistanceUtil.PtInPolygon(new LatLng(24.7300, 118.1500), square));
        // U 形：缺口里的点在外面，两臂里的点在里面
        List<LatLng> u = Arrays.asList(new LatLng(0, 0), new LatLng(0, 3), new LatLng(3, 3),
                new LatLng(3, 2), new LatLng(1, 2), new LatLng(1, 1), new LatLng(3, 1), new LatLng(3, 0));
        // The U's base covers latitudes 0 to 1. Its arms cover latitudes 1 to 3 at longitudes 0 to
        // 1 and 2 to 3, with the notch between longitudes 1 and 2. (2, 1.5) sits in the notch,
        // inside the bounding box but outside the shape. (2, 0.5) and (2, 2.5) sit in the arms.
        assertFalse(MapDistanceUtil.PtInPolygon(new LatLng(2, 1.5), u));
        assertTrue(MapDistanceUtil.PtInPolygon(new LatLng(2, 0.5), u));
        assertTrue(MapDistanceUtil.PtInPolygon(new LatLng(2, 2.5), u));
    }
}
