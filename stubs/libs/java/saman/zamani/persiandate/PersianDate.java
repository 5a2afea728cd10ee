// Stand-in for the PersianDate library (saman.zamani.persiandate): no registry here serves it.
// A day in the Persian (Solar Hijri) calendar, made from today's Gregorian date in the default
// time zone and converted with the standard arithmetic (Julian day numbers, and the Jalali leap
// years from the table of 33-year-cycle breaks), valid for Persian years -61 to 3177.
// Only what the app calls: new PersianDate() (today), addDay(int), getShDay(), dayName(),
// monthName() (Persian names). Time of day is not kept.
package saman.zamani.persiandate;

import java.util.Calendar;

public class PersianDate {

    private static final String[] DAY_NAMES = {
            "شنبه", "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه", "جمعه"};
    private static final String[] MONTH_NAMES = {
            "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    // Persian years at which the pattern of leap years in the 33-year cycle changes.
    private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210,
            1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178};

    private int jdn;
    private int shYear;
    private int shMonth;
    private int shDay;

    public PersianDate() {
        Calendar now = Calendar.getInstance();
        jdn = gregorianToJdn(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        fromJdn();
    }

    public PersianDate addDay(int days) {
        jdn += days;
        fromJdn();
        return this;
    }

    public int getShDay() {
        return shDay;
    }

    int getShYear() {
        return shYear;
    }

    int getShMonth() {
        return shMonth;
    }

    public String dayName() {
        // Julian day 0 is a Monday, so (jdn + 2) % 7 is 0 on Saturday, the first day of the week.
        return DAY_NAMES[(jdn + 2) % 7];
    }

    public String monthName() {
        return MONTH_NAMES[shMonth - 1];
    }

    private void fromJdn() {
        int gy = jdnToGregorianYear(jdn);
        int jy = gy - 621;
        int[] cal = jalCal(jy);
        int k = jdn - gregorianToJdn(gy, 3, cal[2]);
        if (k >= 0) {
            if (k <= 185) {
                shYear = jy;
                shMonth = 1 + k / 31;
                shDay = k % 31 + 1;
                return;
            }
            k -= 186;
        } else {
            jy -= 1;
            k += 179;
            if (cal[0] == 1) {
                k += 1;
            }
        }
        shYear = jy;
        shMonth = 7 + k / 30;
        shDay = k % 30 + 1;
    }

    // For Persian year jy: {years since the last leap year (0 = jy is leap), Gregorian year of its
    // start, day of March in that Gregorian year on which it starts}.
    private static int[] jalCal(int jy) {
        int gy = jy + 621;
        int leapJ = -14;
        int jp = BREAKS[0];
        int jump = 0;
        if (jy < jp || jy >= BREAKS[BREAKS.length - 1]) {
            throw new IllegalArgumentException("Persian year out of range: " + jy);
        }
        for (int i = 1; i < BREAKS.length; i++) {
            int jm = BREAKS[i];
            jump = jm - jp;
            if (jy < jm) {
                break;
            }
            leapJ += jump / 33 * 8 + (jump % 33) / 4;
            jp = jm;
        }
        int n = jy - jp;
        leapJ += n / 33 * 8 + (n % 33 + 3) / 4;
        if (jump % 33 == 4 && jump - n == 4) {
            leapJ += 1;
        }
        int leapG = gy / 4 - (gy / 100 + 1) * 3 / 4 - 150;
        int march = 20 + leapJ - leapG;
        if (jump - n < 6) {
            n = n - jump + (jump + 4) / 33 * 33;
        }
        int leap = ((n + 1) % 33 - 1) % 4;
        if (leap == -1) {
            leap = 4;
        }
        return new int[]{leap, gy, march};
    }

    private static int gregorianToJdn(int gy, int gm, int gd) {
        int d = (gy + (gm - 8) / 6 + 100100) * 1461 / 4 + (153 * ((gm + 9) % 12) + 2) / 5 + gd - 34840408;
        return d - (gy + 100100 + (gm - 8) / 6) / 100 * 3 / 4 + 752;
    }

    private static int jdnToGregorianYear(int jdn) {
        int j = 4 * jdn + 139361631;
        j += (4 * jdn + 183187720) / 146097 * 3 / 4 * 4 - 3908;
        int i = (j % 1461) / 4 * 5 + 308;
        int gm = (i / 153) % 12 + 1;
        return j / 1461 - 100100 + (8 - gm) / 6;
    }
}
