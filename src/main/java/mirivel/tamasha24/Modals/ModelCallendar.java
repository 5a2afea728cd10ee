/*
 * Holds one entry as plain strings (id, two names, year, imdb value, image and type) plus a
 * selected flag. The text fields have no setters and are set only by the constructor. Only the
 * selection flag can change afterwards, through setSelected, so a list can toggle an entry in
 * place.
 */
package mirivel.tamasha24.Modals;

public class ModelCallendar {

    String id;
    String per_name;
    String eng_name;
    String year;
    String imdb;
    String type;
    String img;
    boolean selected;

    /**
     * The img argument comes before type, although the fields are declared in the other order, so
     * callers must pass the image before the type.
     */
    public ModelCallendar(String id, String per_name, String eng_name, String year, String imdb,String img , String type, boolean selected) {
        this.id = id;
        this.per_name = per_name;
        this.eng_name = eng_name;
        this.year = year;
        this.imdb = imdb;
        this.type = type;
        this.img = img;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public String getYear() {
        return year;
    }

    public String getPer_name() {
        return per_name;
    }

    public String getEng_name() {
        return eng_name;
    }

    public String getImdb() {
        return imdb;
    }

    public String getImg() {
        return img;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
