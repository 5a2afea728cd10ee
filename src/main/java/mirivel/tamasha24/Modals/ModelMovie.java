/*
 * Holds one entry's display data: id, two names, rating, image and type as strings, two int
 * episode numbers, and the isDooble and isZirnevis flags. The fields are set only in the
 * constructor and have no setters. It has the same fields as ModelHistory except viewId and
 * lastUpdate.
 */
package mirivel.tamasha24.Modals;

public class ModelMovie {

    String id;
    String fa_name;
    String en_name;
    /**
     * Rating is kept as a String here, whereas ModelSlider stores it as a double.
     */
    String rating;
    String image;
    String type;
    int lastEpisodeDub;
    int lastEpisodeSub;
    boolean isDooble;
    boolean isZirnevis;

    public ModelMovie(String id, String fa_name, String en_name, String rating, String image, String type, int lastEpisodeDub, int lastEpisodeSub, boolean isDooble, boolean isZirnevis) {
        this.id = id;
        this.fa_name = fa_name;
        this.en_name = en_name;
        this.rating = rating;
        this.image = image;
        this.type = type;
        this.lastEpisodeDub = lastEpisodeDub;
        this.lastEpisodeSub = lastEpisodeSub;
        this.isDooble = isDooble;
        this.isZirnevis = isZirnevis;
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

    public String getRating() {
        return rating;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public int getLastEpisodeDub() {
        return lastEpisodeDub;
    }

    public int getLastEpisodeSub() {
        return lastEpisodeSub;
    }

    public boolean isDooble() {
        return isDooble;
    }

    public boolean isZirnevis() {
        return isZirnevis;
    }
}
