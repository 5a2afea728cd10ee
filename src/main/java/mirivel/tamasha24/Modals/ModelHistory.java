/*
 * Holds one history entry: strings for two ids, two names, rating, image, type and last update,
 * two int episode numbers, and the isDooble and isZirnevis flags. Every field is set once in the
 * constructor and has no setter.
 */
package mirivel.tamasha24.Modals;

public class ModelHistory {

    String id;
    String viewId;
    String fa_name;
    String en_name;
    String rating;
    String image;
    String type;
    String lastUpdate;
    /**
     * The episode numbers are ints, unlike the string fields, so they can be compared without
     * parsing.
     */
    int lastEpisodeDub;
    int lastEpisodeSub;
    boolean isDooble;
    boolean isZirnevis;

    /**
     * viewId is a second identifier stored beside id. The eight leading String parameters are told
     * apart only by their position, so callers must keep this exact order.
     */
    public ModelHistory(String id, String viewId,String fa_name, String en_name, String rating, String image, String type, String lastUpdate, int lastEpisodeDub, int lastEpisodeSub, boolean isDooble, boolean isZirnevis) {
        this.id = id;
        this.viewId = viewId;
        this.fa_name = fa_name;
        this.en_name = en_name;
        this.rating = rating;
        this.image = image;
        this.type = type;
        this.lastUpdate = lastUpdate;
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

    public String getViewId() {
        return viewId;
    }

    public String getType() {
        return type;
    }

    public String getLastUpdate() {
        return lastUpdate;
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
