/*
 * Holds one entry: string id, fa_name, genre, year, rating, image and type, all set in the
 * constructor. It also has a lastEpi value that the constructor does not set.
 */
package mirivel.tamasha24.Modals;

public class ModelWatch {

    /**
     * lastEpi starts as null and is filled only through setLastEpi, so getLastEpi returns null
     * until that call.
     */
    String lastEpi;
    String id;
    String fa_name;
    String genre;
    String year;
    String rating;
    String image;
    String type;

    public ModelWatch(String id, String fa_name, String genre, String year, String rating, String image,String type) {
        this.id = id;
        this.fa_name = fa_name;
        this.genre = genre;
        this.year = year;
        this.rating = rating;
        this.image = image;
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public String getLastEpi() {
        return lastEpi;
    }

    public void setLastEpi(String lastEpi) {
        this.lastEpi = lastEpi;
    }

    public String getFa_name() {
        return fa_name;
    }

    public String getGenre() {
        return genre;
    }

    public String getYear() {
        return year;
    }

    public String getRating() {
        return rating;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
