/*
 * Groups five verification records: identity, company, qualification, field and veterinary drug.
 * Each is an AuthenticationTypeBean and stays null until its setter runs.
 * UserSession.saveAuthentication caches the whole object, and logout clears it.
 */
package cn.evmerix.data.data.bean.user;

public class AuthenticationBean {

    /**
     * All five share one type, so code reading them can treat them alike; this class requires none
     * of them.
     */
    private AuthenticationTypeBean identity;
    private AuthenticationTypeBean company;
    private AuthenticationTypeBean qualification;
    private AuthenticationTypeBean field;
    private AuthenticationTypeBean veterinary_drug;

    public AuthenticationTypeBean getIdentity() {
        return identity;
    }

    public void setIdentity(AuthenticationTypeBean identity) {
        this.identity = identity;
    }

    public AuthenticationTypeBean getCompany() {
        return company;
    }

    public void setCompany(AuthenticationTypeBean company) {
        this.company = company;
    }

    public AuthenticationTypeBean getQualification() {
        return qualification;
    }

    public void setQualification(AuthenticationTypeBean qualification) {
        this.qualification = qualification;
    }

    public AuthenticationTypeBean getField() {
        return field;
    }

    public void setField(AuthenticationTypeBean field) {
        this.field = field;
    }

    public AuthenticationTypeBean getVeterinary_drug() {
        return veterinary_drug;
    }

    public void setVeterinary_drug(AuthenticationTypeBean veterinary_drug) {
        this.veterinary_drug = veterinary_drug;
    }
}
