/*
 * Holds a company role's id and name, and tests the name against the Role values, ignoring case.
 */
package com.veldevia.android.legacy.model.company;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class CompanyRole implements Serializable
{
    private static final long serialVersionUID = -4307270083037861287L;

    private int id;
    private String Name;

    /**
     * Only ADMIN and FINANCE are checked by the methods below.
     */
    public enum Role 
    {
        ADMIN("admin"),
        FINANCE("finance"),
        PASSENGER("passenger"),
        BOOKER("booker");

        String value;

        Role(String value)
        {
            this.value = value;
        }

        public String getValue()
        {
            return value;
        }
    }

    @Nullable
    public String getName()
    {
        return Name;
    }

    /**
     * The name must be set first, since the test calls equalsIgnoreCase on it; "Admin" matches.
     */
    public boolean isAdmin(){
        return Name.equalsIgnoreCase(Role.ADMIN.value);
    }

    public boolean isFinance(){
        return Name.equalsIgnoreCase(Role.FINANCE.value);
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.Name = name;
    }
}
