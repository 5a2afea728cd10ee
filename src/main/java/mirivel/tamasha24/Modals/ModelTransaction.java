package mirivel.tamasha24.Modals;

/**
 * Payment record; price, date and status are strings exactly as given.
 */
public class ModelTransaction {

    String title;
    String price;
    String currency;
    String date;
    String status;

    /**
     * id is not kept; no caller reads it back.
     */
    public ModelTransaction(String id, String title, String price, String currency, String date, String status) {
        // Six strings with the first one dropped; the order title, price, currency, date, status
        // is not checked, and price is never parsed as a number.
        this.title = title;
        this.price = price;
        this.currency = currency;
        this.date = date;
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }
}
