/*
 * Holds seventeen Android package names, all under the app.imps prefix, in numbered public static
 * fields. None of the fields is final, so any code can reassign one at run time, and every reader
 * then sees the new value.
 */
package app.imps.config;

public class ClientPackageIds {

    public static String clientPackage01 = "app.imps.adarsh";

    public static String clientPackage02 = "app.imps.pochampally";

    public static String clientPackage03 = "app.imps.gayatri";

    public static String clientPackage04 = "app.imps.mansing";

    public static String clientPackage05= "app.imps.sutex";

    public static String clientPackage06 = "app.imps.saraspur";

    public static String clientPackage07 = "app.imps.union";

    public static String clientPackage08 = "app.imps.ashta";

    public static String clientPackage09 = "app.imps.panchsheel";

    public static String clientPackage10 = "app.imps.mahalaxmi";

    public static String clientPackage11 = "app.imps.gujaratambuja";

    public static String clientPackage12 = "app.imps.guntur";

    public static String clientPackage13 = "app.imps.bardoli";

    public static String clientPackage14 = "app.imps.sumco";

    public static String clientPackage15 = "app.imps.vardhaman";

    public static String clientPackage16 = "app.imps.rajkot_peoples";

    public static String clientPackage17 = "app.imps.abhinandan_urban";



}
