/*
 * Wraps a template name and a payload of any type T for Gson to serialize.
 */
package in.elvalin.app.models;

import com.google.gson.annotations.Expose;

public class EmailBody<T> {

    @Expose
    private String templatename;
    @Expose
    private T data;
    @Expose
    private boolean ishtml;

    public String getTemplatename() {
        return templatename;
    }

    public void setTemplatename(String templatename) {
        this.templatename = templatename;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public EmailBody(String templatename, T data) {
        this.templatename = templatename;
        this.data = data;
        // Ishtml is set to true here and has no setter or getter, so every body built through this
        // constructor is marked as HTML.
        this.ishtml=true;
    }
}
