package com.veldevia.android.model.company;

import java.io.Serializable;

/**
 * Serializable role with an id and a name. The name field is spelled Name.
 */
public class CompanyRole implements Serializable {

    private static final long serialVersionUID = -4307270083037861287L;

    /**
     * Id
     */
    private int id;

    /**
     * Name
     */
    private String Name;

    /**
     * Set id
     *
     * @param id Id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Get Name
     *
     * @return Name
     */
    public String getName() {
        return Name;
    }

    /**
     * Set Name
     *
     * @param name Name
     */
    public void setName(String name) {
        // No this is needed because the field and the parameter differ in case.
        Name = name;
    }

}
