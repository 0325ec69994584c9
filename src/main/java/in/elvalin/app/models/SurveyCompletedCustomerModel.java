/*
 * Mail body filled in full by the constructor; with no getters, Gson only writes it out.
 */
package in.elvalin.app.models;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Mail to the customer once the survey is complete.
 */
public class SurveyCompletedCustomerModel {

    @Expose
    private List<String> to;

    @Expose
    private String subject;

    @Expose
    private String from;

    /**
     * Template payload typed by CustomerData; unlike the vendor mail, this one also names a sender
     * in from.
     */
    @Expose
    private EmailBody<CustomerData> body;

    public SurveyCompletedCustomerModel(List<String> to, String subject, String from, EmailBody<CustomerData> body) {
        this.to = to;
        this.subject = subject;
        this.from = from;
        this.body = body;
    }
}
