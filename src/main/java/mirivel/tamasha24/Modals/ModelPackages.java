/*
 * Holds one package option: an int id and the strings per_name, month, price and currency. Each
 * field is set only by the constructor and has no setter.
 */
package mirivel.tamasha24.Modals;

public class ModelPackages {

    int id;
    String per_name;
    String month;
    /**
     * Price is a String, so any arithmetic on it needs parsing first.
     */
    String price;
    String currency;

    public ModelPackages(int id, String per_name, String month, String price, String currency) {
        this.id = id;
        this.per_name = per_name;
        this.month = month;
        this.price = price;
        this.currency = currency;
    }

    public int getId() {
        return id;
    }

    public String getPer_name() {
        return per_name;
    }

    public String getMonth() {
        return month;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }
}
