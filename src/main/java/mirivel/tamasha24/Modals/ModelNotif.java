/*
 * Keeps four strings for one notification as given and returns them through getters; nothing here
 * checks for null or empty values or changes them later.
 */
package mirivel.tamasha24.Modals;

/**
 * Notification row; id is the film's id as a string.
 */
public class ModelNotif {

    String id;
    String name;
    String image;
    String desc;

    public ModelNotif(String id, String name, String image, String desc) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getDesc() {
        return desc;
    }
}
