package mirivel.tamasha24.Modals;

/**
 * Actor entry; id is an int, and image is an empty string when the server has no picture.
 */
public class ModelActor {

    int id;
    String name;
    String image;

    public ModelActor(int id, String name, String image) {
        // id is an int here, so a text id must be parsed before it is passed in.
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
