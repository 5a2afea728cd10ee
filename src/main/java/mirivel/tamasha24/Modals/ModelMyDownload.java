/*
 * Tracks one download with these fields: identifiers, names, description, image and link as
 * strings, a status string, an int req_id, and two long counters, downloded and total. Name, link,
 * status, total and downloded have setters, so progress can be updated on the same object.
 * film_id, downloadName, desc, image and req_id stay as constructed.
 */
package mirivel.tamasha24.Modals;

public class ModelMyDownload {

    String link;
    String film_id;
    String name;
    String desc;
    /**
     * Long rather than int, so values above 2,147,483,647 still fit.
     */
    long downloded;
    String image;
    String downloadName;
    String status;
    int req_id;
    long total;

    /**
     * The parameter order differs from the field order: film_id and downloadName come first, and
     * link comes after image, so callers must follow this signature.
     */
    public ModelMyDownload(String film_id, String downloadName, String name, String desc, long downloded, String image, String link, String status, int req_id, long total) {
        this.film_id = film_id;
        this.downloadName = downloadName;
        this.name = name;
        this.desc = desc;
        this.downloded = downloded;
        this.image = image;
        this.link = link;
        this.req_id = req_id;
        this.status = status;
        this.total = total;
    }

    public String getName() {
        return name;
    }

    public String getFilm_Id() {
        return film_id;
    }

    public int getReq_id() {
        return req_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public String getStatus() {
        return status;
    }

    public String getDownloadName() {
        return downloadName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getDownloded() {
        return downloded;
    }

    public void setDownloded(long downloded) {
        this.downloded = downloded;
    }
}
