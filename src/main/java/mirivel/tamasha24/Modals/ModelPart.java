/*
 * Holds one part: an int id plus the fa_name, season, episode_number and image strings, all set
 * only in the constructor.
 */
package mirivel.tamasha24.Modals;

public class ModelPart {

    int id;
    String fa_name;
    String season;
    /**
     * Season and episode number are strings, so sorting them would compare text, and "10" would
     * come before "2".
     */
    String episode_number;
    String image;

    public ModelPart(int id, String fa_name, String season, String episode_number, String image) {
        this.id = id;
        this.fa_name = fa_name;
        this.season = season;
        this.episode_number = episode_number;
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public String getFa_name() {
        return fa_name;
    }

    public String getSeason() {
        return season;
    }

    public String getEpisode_number() {
        return episode_number;
    }

    public int getId() {
        return id;
    }
}
