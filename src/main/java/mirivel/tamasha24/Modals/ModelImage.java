package mirivel.tamasha24.Modals;

/**
 * Gallery entry, passed on as JSON with Gson, so the field names are the JSON keys; for a
 * "trailer" entry the id holds the trailer link.
 */
public class ModelImage {

    String id;
    String image;
    String type;

    public ModelImage(String id, String image, String type) {
        // All three arguments are strings in the order id, image, type, so swapped arguments still
        // compile.
        this.id = id;
        this.image = image;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }
}
