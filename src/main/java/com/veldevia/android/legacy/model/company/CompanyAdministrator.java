/*
 * Holds a company administrator's id, name and phone, and joins the two name parts for display.
 */
package com.veldevia.android.legacy.model.company;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class CompanyAdministrator implements Serializable
{
    private static final long serialVersionUID = 6854550160686021759L;

    private int id;
    private String firstName;
    private String lastName;
    private String phone;

    @Nullable
    public String getFirstName()
    {
        return firstName;
    }

    @Nullable
    public String getLastName()
    {
        return lastName;
    }

    /**
     * Only null marks a missing part, so an empty first name with last name "Lee" gives " Lee".
     * Both null gives "", so the result is never null.
     */
    public String getFullName()
    {
        if (getFirstName() == null && getLastName() == null)
        {
            return "";
        }
        else if (getFirstName() == null)
        {
            return getLastName();
        }
        else if (getLastName() == null)
        {
            return getFirstName();
        }
        else
        {
            return getFirstName() + " " + getLastName();
        }
    }

    @Nullable
    public String getPhone()
    {
        return phone;
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }
}
