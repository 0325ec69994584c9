package in.elvalin.app.models;

/**
 * A picture taken or picked on the device: its file name, its local path and, once asked for,
 * the server URL it is uploaded to. No Gson annotations; it travels between screens as JSON.
 */
public class ImageItem {

    private String name;

    private String fileURL;

    private String serverURL;

    public ImageItem(String name, String fileURL) {
        this.name = name;
        this.fileURL = fileURL;
    }

    public String getName() {
        return name;
    }

    public String getFileURL() {
        return fileURL;
    }

    public String getServerURL() {
        return serverURL;
    }

    public void setServerURL(String serverURL) {
        this.serverURL = serverURL;
    }
}
