// Stand-in for the PersianDate library's PersianDateFormat (saman.zamani.persiandate): no
// registry here serves it. Only what the app calls: new PersianDateFormat() and
// format(PersianDate), which gives the Persian date as "yyyy/MM/dd" in Latin digits
// (e.g. 1403/01/01). No patterns, no parsing.
package saman.zamani.persiandate;

import java.util.Locale;

public class PersianDateFormat {

    public PersianDateFormat() {
    }

    public String format(PersianDate date) {
        return String.format(Locale.US, "%04d/%02d/%02d", date.getShYear(), date.getShMonth(), date.getShDay());
    }
}
