/*
 * Holds the service endpoint URLs and two settings as public static fields that are not final, so
 * any code can read or reassign them while the program runs.
 */
package com.evvevik.config;

public final class ApiUrls
{
    public static String loginUrl     = "https://auth.service.example/XMLServices/User/Login?p=ANDROID";
    public static String validateUrl  = "https://data.service.example/Xml/Secure/Validate.ashx?a=2";
    public static String logoutUrl    = "https://auth.service.example/XMLServices/User/Logout?p=ANDROID";
    public static String tokenUrl     = "https://auth.service.example/XMLServices/User/GetUserToken?p=ANDROID";
    public static String newsSourceUrl      = "https://data.service.example/Xml/NamingService/GetNewsSourceByUser.ashx?";

    public static boolean loggingEnabled  = true;
    /**
     * Thirty seconds, written as 30 * 1000 milliseconds; the int product widens to long on
     * assignment.
     */
    public static long    timeoutMillis   = 30 * 1000;
}
