package mirivel.tamasha24.Modals;

import java.util.List;

/**
 * One day of the calendar strip with its titles; the list is kept as the same object it was given,
 * and only the selected flag can change after construction.
 */
public class ModelCallendarDay {

    String name;
    String day;
    String month;
    boolean selected;
    List<ModelCallendar> modelCallendars;

    /**
     * The first argument is not kept; no caller reads it back.
     */
    public ModelCallendarDay(String id, String name, String day, String month, boolean selected, List<ModelCallendar> modelCallendars) {
        this.name = name;
        this.day = day;
        this.month = month;
        this.selected = selected;
        this.modelCallendars = modelCallendars;
    }

    public String getName() {
        return name;
    }

    public String getDay() {
        return day;
    }

    public String getMonth() {
        return month;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * This is the only field that changes; the day's titles stay as they are.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * This returns the stored list itself, so changes made through it show both in this day and in
     * the list that was passed in.
     */
    public List<ModelCallendar> getModelCallendars() {
        return modelCallendars;
    }
}
