package in.elvalin.app.models;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Mail sent when the customer accepts a quote: a template body with copies to the vendor side.
 */
public class QuoteAcceptedMailModel {

    @Expose
    private List<String> to;

    @Expose
    private List<String> cc;

    @Expose
    private String subject;

    @Expose
    private String from;

    @Expose
    private String replyto;

    @Expose
    private EmailBody<QuoteAcceptEmailData> body;

    public QuoteAcceptedMailModel(List<String> to, List<String> cc, String subject, String from, String replyto, EmailBody<QuoteAcceptEmailData> body) {
        this.to = to;
        this.cc = cc;
        this.subject = subject;
        this.from = from;
        this.replyto = replyto;
        this.body = body;
    }
}
