package mirivel.tamasha24.Modals;

/**
 * Live channel entry; the int id is the last constructor argument.
 */
public class ModelLive {

    String name;
    String image;
    String link;
    int id;

    public ModelLive(String name, String image, String link, int id) {
        // Three strings come before the id, in the order name, image, link, and the compiler does
        // not check that order.
        this.name = name;
        this.image = image;
        this.link = link;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public int getId() {
        return id;
    }
}
