/*
 * Adds no fields or behaviour to ContactDetails and offers only the full nineteen-argument
 * constructor. It passes every argument through in the same order, so it serializes exactly like
 * its parent.
 */
package in.elvalin.app.models;

public class ContactModel extends ContactDetails {
    public ContactModel(String type, String name, String email, String phone, String status, String source, String assignedTo, String surveydate, String invitecode, String moveType, String moveDate, String isarchived, String conversionDate, String followupDate, String surveycompDate, String reason, String commission, String companyid, String pickupDate) {
        super(type, name, email, phone, status, source, assignedTo, surveydate, invitecode, moveType, moveDate, isarchived, conversionDate, followupDate, surveycompDate, reason, commission, companyid, pickupDate);
    }

}
