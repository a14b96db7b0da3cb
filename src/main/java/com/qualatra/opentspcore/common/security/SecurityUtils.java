package com.qualatra.opentspcore.common.security;

/**
 * Security helpers.
 */
public final class SecurityUtils {

    /**
     * Static helpers only; not instantiable.
     */
    private SecurityUtils() {
    }

    /**
     * Copies user name, e-mail and phone, null ones included.
     */
    public static void copyIdentifiers(UserIdentifiers from, MutableUserIdentifiers to) {
        // Fields of the target other than these three are left as they are.
        to.setUsername(from.getUsername());
        to.setEmail(from.getEmail());
        to.setPhone(from.getPhone());
    }
}
