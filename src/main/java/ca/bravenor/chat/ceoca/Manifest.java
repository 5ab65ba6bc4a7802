/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package ca.bravenor.chat.ceoca;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "ca.bravenor.chat.ceoca.permission.C2D_MESSAGE";
    }
}
