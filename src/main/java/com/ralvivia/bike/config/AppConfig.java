/*
 * Holds process-wide static settings that the static initializer fills once, when the class first
 * loads: permission-to-field mappings, support contact details, an agent user-type string and
 * network timeouts.
 */
package com.ralvivia.bike.config;

import java.util.HashMap;
import java.util.Map;

public class AppConfig {

    /**
     * Maps each permission name to the profile field names it covers.
     */
    public static final Map<String, String[]> permissionScopes = new HashMap<>();
    public static String supportEmail;
    public static String supportPhone;
    public static String agentUserType;

    /**
     * Timeouts are in milliseconds: 5 * 1000 gives 5000 ms to connect and 4 * 1000 gives 4000 ms
     * to read.
     */
    public static int connectTimeout;

    public static int readTimeout;

    static {
        permissionScopes.put("email", new String[]{"email"});
        permissionScopes.put("user_about_me", new String[]{"gender", "first_name", "last_name"});
        permissionScopes.put("user_friends", new String[]{"friends"});
        permissionScopes.put("user_education_history", new String[]{"education"});
        supportEmail = "customercare@support.example";
        supportPhone = "18000000000";
        agentUserType = "agent";
        connectTimeout  = 5 * 1000;
        readTimeout     = 4 * 1000;

    }
}
