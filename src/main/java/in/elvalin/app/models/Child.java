/*
 * Holds a parent identifier together with a typed list of values, both marked for Gson, so a JSON
 * object with the keys parent and values maps straight onto it.
 */
package in.elvalin.app.models;

import com.google.gson.annotations.Expose;

import java.util.List;

public class Child<T> {
    @Expose
    private String parent;
    @Expose
    private List<T> values;

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public List<T> getValues() {
        return values;
    }

    public void setValues(List<T> values) {
        this.values = values;
    }
}
