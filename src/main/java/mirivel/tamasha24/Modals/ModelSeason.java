/*
 * Wraps a single season name string that is fixed at construction.
 */
package mirivel.tamasha24.Modals;

public class ModelSeason {

    String fa_name;

    public ModelSeason(String fa_name) {
        this.fa_name = fa_name;
    }

    public String getFa_name() {
        return fa_name;
    }
}
