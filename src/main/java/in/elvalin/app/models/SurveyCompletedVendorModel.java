package in.elvalin.app.models;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Mail to the vendor once the survey is complete. It names no sender, so the server's default is
 * used.
 */
public class SurveyCompletedVendorModel {

    @Expose
    private List<String> to;

    @Expose
    private String subject;

    @Expose
    private EmailBody<VendorData> body;

    public SurveyCompletedVendorModel(List<String> to, String subject, EmailBody<VendorData> body) {
        this.to = to;
        this.subject = subject;
        this.body = body;
    }
}
