/*
 * Base URLs held as mutable static strings; the search fragment appends an encoded query to
 * rildsSearchUrl.
 */
package unnamed;

public class Urls {

    public static String xiamiApiUrl = "http://api.xiami.com/web";
    public static String xiamiSiteUrl = "http://m.xiami.com";
    public static String rildsSearchUrl = "https://rilds.com/api/search?query=";


}
