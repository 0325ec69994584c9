package in.elvalin.app.models;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * One page of records of a type, with the paging details and a status.
 */
public class ObjectListResponse<T> {

    @Expose
    private List<T> objects;

    @Expose
    private PagingInfo paginginfo;

    @Expose
    private StatusDetails status;

    public List<T> getObjects() {
        return objects;
    }

    public PagingInfo getPaginginfo() {
        return paginginfo;
    }

    public StatusDetails getStatus() {
        return status;
    }
}
