/*
 * Holds one track's five strings exactly as the constructor receives them; there are no setters,
 * and the getters return the stored values unchanged.
 */
package mirivel.tamasha24.Modals;

/**
 * Music track; the constructor takes link and artist before image, all as strings.
 */
public class ModelMusic {

    /**
     * These fields are package-private, so other classes in this package can read or write them
     * without the getters.
     */
    String id;
    String title;
    String link;
    String artist;
    String image;

    public ModelMusic(String id, String title, String link, String artist, String image) {
        this.id = id;
        this.title = title;
        this.link = link;
        this.artist = artist;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getArtist() {
        return artist;
    }

    public String getImage() {
        return image;
    }
}
