/*
 * Pairs a name with a list of ModelLive items. getModelLives returns the stored list itself, so
 * changes made through it affect this object.
 */
package mirivel.tamasha24.Modals;

import java.util.ArrayList;

public class ModelLiveMain {

    String name;
    ArrayList<ModelLive> modelLives;

    public ModelLiveMain(String name, ArrayList<ModelLive> modelLives) {
        this.name = name;
        this.modelLives = modelLives;
    }

    public String getName() {
        return name;
    }

    public ArrayList<ModelLive> getModelLives() {
        return modelLives;
    }
}
