package mirivel.tamasha24.Modals;

/**
 * One ticket message; sender_id is a string, compared with the stored user id.
 */
public class ModelTicketDetail {

    String sender_id;
    String text;
    String time;

    /**
     * id and the third argument are not kept; no caller reads them back.
     */
    public ModelTicketDetail(String id, String sender_id, String receive_id, String text, String time) {
        // The second argument becomes sender_id; all five arguments are strings, so a shifted
        // argument compiles without warning.
        this.sender_id = sender_id;
        this.text = text;
        this.time = time;
    }

    public String getSender_id() {
        return sender_id;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }
}
