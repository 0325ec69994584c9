package in.elvalin.app.models;

import com.google.gson.annotations.Expose;

/**
 * One node of a multi request: the object to update, which carries its own __id and __type.
 */
public class MultiObject<T> {

    @Expose
    private T object;

    public MultiObject(T object) {
        this.object = object;
    }
}
