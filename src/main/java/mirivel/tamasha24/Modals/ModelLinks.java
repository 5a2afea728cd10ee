/*
 * Holds one link entry: the link string, server, id, and the zirnevis and dooble flags. Only the
 * link can be replaced after construction, through setLink; the other fields have no setters.
 */
package mirivel.tamasha24.Modals;

public class ModelLinks {

    String link;
    String server;
    boolean zirnevis;
    boolean dooble;
    String id;

    /**
     * id comes first here, although its field is declared last.
     */
    public ModelLinks(String id, String link, String server, boolean zirnevis, boolean dooble) {
        this.link = link;
        this.server = server;
        this.zirnevis = zirnevis;
        this.dooble = dooble;
        this.id = id;
    }

    public String getLink() {
        return link;
    }

    public String getId() {
        return id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getServer() {
        return server;
    }

    public boolean isZirnevis() {
        return zirnevis;
    }

    public boolean isDooble() {
        return dooble;
    }
}
