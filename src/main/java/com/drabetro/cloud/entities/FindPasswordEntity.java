package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Answer of the password reset and e-mail binding calls; type says how the code was sent ("email" or
 * "mobile"). It is passed on to the next screen as a Serializable extra.
 */
public class FindPasswordEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
