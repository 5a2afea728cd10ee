/*
 * Holds one ticket: id, title, desc, answer and status, all strings set only in the constructor
 * and with no setters.
 */
package mirivel.tamasha24.Modals;

public class ModelTicket {

    String id;
    String title;
    String desc;
    /**
     * answer and status are returned exactly as given; nothing here checks for null or empty
     * values.
     */
    String answer;
    String status;

    public ModelTicket(String id, String title, String desc, String answer, String status) {
        this.id = id;
        this.title = title;
        this.desc = desc;
        this.answer = answer;
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getAnswer() {
        return answer;
    }

    public String getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }
}
