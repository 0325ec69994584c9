package in.elvalin.app.models;

import com.google.gson.annotations.Expose;

/**
 * File URL reply: url is where an upload goes, uri is where a download comes from.
 */
public class UrlResponse {

    @Expose
    private String url;

    @Expose
    private String uri;

    @Expose
    private StatusDetails status;

    public String getUrl() {
        return url;
    }

    public String getUri() {
        return uri;
    }

    public StatusDetails getStatus() {
        return status;
    }
}
