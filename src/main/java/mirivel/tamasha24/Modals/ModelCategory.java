package mirivel.tamasha24.Modals;

/**
 * Category entry; id is a string here, and image is an empty string when there is no picture.
 */
public class ModelCategory {

    String id;
    String fa_name;
    String image;

    public ModelCategory(String id, String fa_name, String image) {
        // id is kept as a String, unlike ModelActor's int id; the getter keeps the field's
        // underscore name.
        this.id = id;
        this.fa_name = fa_name;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getFa_name() {
        return fa_name;
    }

    public String getImage() {
        return image;
    }
}
