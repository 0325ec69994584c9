/*
 * Holds an auth type, an access token and a createnew flag for a login request. Unlike the other
 * models its fields have no @Expose, so a Gson instance that requires that annotation would write
 * none of them.
 */
package in.elvalin.app.models;

public class FacebookUserAuthRequest {

    private String type;
    private String accesstoken;
    private boolean createnew;

    /**
     * With this shorter constructor, createnew keeps the boolean default of false.
     */
    public FacebookUserAuthRequest(String type, String accessToken){
        this.type = type;
        this.accesstoken = accessToken;
    }

    public FacebookUserAuthRequest(String type, String accesstoken, boolean createnew) {
        this.type = type;
        this.accesstoken = accesstoken;
        this.createnew = createnew;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccessToken() {
        return accesstoken;
    }

    public void setAccessToken(String accessToken) {
        this.accesstoken = accessToken;
    }

    public boolean isCreatenew() {
        return createnew;
    }

    public void setCreatenew(boolean createnew) {
        this.createnew = createnew;
    }
}
