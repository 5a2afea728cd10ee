/*
 * Holds one slider item: string id, names, genre, image and type, a double rating and an int year,
 * all set only in the constructor.
 */
package mirivel.tamasha24.Modals;

public class ModelSlider {

    String id;
    String fa_name;
    String en_name;
    /**
     * ModelWatch stores rating and year as strings, but here they are a double and an int, so no
     * parsing is needed.
     */
    double rating;
    int year;
    String  genre;
    String image;
    String type;

    public ModelSlider(String id, String fa_name, String en_name, double rating, int year, String genre,String image,String type) {
        this.id = id;
        this.fa_name = fa_name;
        this.en_name = en_name;
        this.rating = rating;
        this.year = year;
        this.genre = genre;
        this.image = image;
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public String getFa_name() {
        return fa_name;
    }

    public String getEn_name() {
        return en_name;
    }

    public String getGenre() {
        return genre;
    }

    public double getRating() {
        return rating;
    }

    public int getYear() {
        return year;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
