package in.elvalin.app.models;

import com.google.gson.annotations.Expose;

/**
 * Reply that carries one record: object for objects, user for the user calls. Gson needs the full
 * generic type, such as ObjectResponse<ItemDetail>, to build T.
 */
public class ObjectResponse<T> {

    @Expose
    private T object;

    @Expose
    private T user;

    @Expose
    private StatusDetails status;

    public T getObject() {
        return object;
    }

    public T getUser() {
        return user;
    }

    public StatusDetails getStatus() {
        return status;
    }
}
