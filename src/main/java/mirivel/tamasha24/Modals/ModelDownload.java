package mirivel.tamasha24.Modals;

/**
 * One download option row; vol is the size as display text, not a number.
 */
public class ModelDownload {

    String name;
    String vol;

    public ModelDownload(String name, String vol) {
        // vol is stored as passed; no parsing or unit conversion happens here.
        this.name = name;
        this.vol = vol;
    }

    public String getName() {
        return name;
    }

    public String getVol() {
        return vol;
    }
}
