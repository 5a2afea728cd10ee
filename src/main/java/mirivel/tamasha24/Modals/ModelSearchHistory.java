/*
 * Holds a search-history entry made of an id and fa_name; only the id can be reassigned, through
 * setId.
 */
package mirivel.tamasha24.Modals;

public class ModelSearchHistory {

    String fa_name;
    String id;

    public ModelSearchHistory(String id, String fa_name) {
        this.fa_name = fa_name;
        this.id = id;
    }

    public String getFa_name() {
        return fa_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
