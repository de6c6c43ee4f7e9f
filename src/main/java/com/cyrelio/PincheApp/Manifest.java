/*
 * Holds one custom permission name string, nested like Android's generated Manifest.permission.
 */
package com.cyrelio.PincheApp;

public final class Manifest {
    public static final class permission {
        public static final String PincheApp="getui.permission.GetuiService.com.cyrelio.PincheApp";
    }
}
