package com.zalvifen.eespeechbasic.models;

/**
 * The account details stored under users/&lt;uid&gt;/credentials.
 */
public class User {
    public String email;
    public String name;

    public User() {
    }
}
