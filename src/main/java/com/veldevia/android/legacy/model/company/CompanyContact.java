/*
 * Holds a company contact's name and phone number, both null until set, as a serializable value.
 */
package com.veldevia.android.legacy.model.company;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class CompanyContact implements Serializable
{
    private static final long serialVersionUID = -8981645897383792882L;

    private String name;
    private String phone;

    @Nullable
    public String getName()
    {
        return name;
    }

    @Nullable
    public String getPhone()
    {
        return phone;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }
}
