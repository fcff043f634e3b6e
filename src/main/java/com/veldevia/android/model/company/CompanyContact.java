package com.veldevia.android.model.company;

import java.io.Serializable;

/**
 * Serializable name and phone pair for a company contact.
 */
public class CompanyContact implements Serializable {

    /**
     * Changing this value breaks reading contacts serialized earlier.
     */
    private static final long serialVersionUID = -8981645897383792882L;

    /**
     * Name
     */
    private String name;

    /**
     * Phone
     */
    private String phone;

    /**
     * Get name
     *
     * @return Name
     */
    public String getName() {
        return name;
    }

    /**
     * Set name
     *
     * @param name Name
     */
    public void setName(String name) {
        this.name = name;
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
