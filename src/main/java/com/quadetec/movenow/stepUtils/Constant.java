/*
 * Defines three distinct int codes for client, server and request messages.
 */
package com.quadetec.movenow.stepUtils;

public class Constant {

    public static final int MSG_FROM_CLIENT = 0;
    public static final int MSG_FROM_SERVER = 1;
    public static final int REQUEST_SERVER = 2;

}
