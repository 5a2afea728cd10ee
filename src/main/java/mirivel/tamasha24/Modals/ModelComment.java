/*
 * Holds one comment's data as strings (id, name, matn, date, star, like and unlike values) plus
 * two flags, isLike and isPlus. The id, name, matn, date and star have no setters. The like and
 * unlike strings and both flags can be changed, so an existing object can be updated in place.
 */
package mirivel.tamasha24.Modals;

public class ModelComment {

    String id;
    String name;
    String matn;
    String date;
    String star;
    String like;
    String unlike;
    boolean isLike;
    boolean isPlus;

    public ModelComment(String id, String name, String matn, String date, String star, String like, String unlike,boolean isLike, boolean isPlus) {
        this.id = id;
        this.name = name;
        this.matn = matn;
        this.date = date;
        this.star = star;
        this.like = like;
        this.unlike = unlike;
        this.isLike = isLike;
        this.isPlus = isPlus;
    }

    public String getMatn() {
        return matn;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    /**
     * Overloaded with setLike(String): a boolean argument changes the isLike flag, while a String
     * replaces the like value, so the argument type decides which field changes.
     */
    public void setLike(boolean like) {
        isLike = like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public void setUnlike(String unlike) {
        this.unlike = unlike;
    }

    public void setPlus(boolean plus) {
        isPlus = plus;
    }

    public String getStar() {
        return star;
    }

    public String getLike() {
        return like;
    }

    public String getUnlike() {
        return unlike;
    }

    public boolean isLike() {
        return isLike;
    }

    public boolean isPlus() {
        return isPlus;
    }
}
