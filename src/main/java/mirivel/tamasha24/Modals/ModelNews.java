package mirivel.tamasha24.Modals;

/**
 * News item; id is an int while time and view stay strings.
 */
public class ModelNews {

    int id;
    String title;
    String time;
    String image;
    String view;

    /**
     * The last argument is not kept; no caller reads it back.
     */
    public ModelNews(int id, String title, String time, String image, String view, String extra) {
        // id must already be an int; time and view are stored as passed, with no parsing or
        // formatting here.
        this.id = id;
        this.title = title;
        this.time = time;
        this.image = image;
        this.view = view;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getImage() {
        return image;
    }

    public String getView() {
        return view;
    }
}
