package com.veldevia.android.model.company;

import java.io.Serializable;

/**
 * Serializable holder for a company administrator. The id can be set but has no getter in this
 * class.
 */
public class CompanyAdministrator implements Serializable {

    /**
     * Changing this value makes administrators serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 6854550160686021759L;

    /**
     * Id
     */
    private int id;

    /**
     * First Name
     */
    private String firstName;

    /**
     * Last Name
     */
    private String lastName;

    /**
     * Phone
     */
    private String phone;

    /**
     * Set id
     *
     * @param id Id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Get first name
     *
     * @return First name
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * Set first name
     *
     * @param firstName First name
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Get last name
     *
     * @return Last name
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * Set last name
     *
     * @param lastName Last name
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Get phone
     *
     * @return Phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * Set phone
     *
     * @param phone Phone
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }


}
