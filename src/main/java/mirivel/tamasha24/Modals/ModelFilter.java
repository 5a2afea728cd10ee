package mirivel.tamasha24.Modals;

/**
 * Genre filter entry; only the active flag can change after construction.
 */
public class ModelFilter {

    String id;
    String title;
    boolean active;

    public ModelFilter(String id, String title, boolean active) {
        // id and title are both strings in that order, so passing them swapped still compiles.
        this.id = id;
        this.title = title;
        this.active = active;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
