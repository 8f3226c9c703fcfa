package katarina.kennen.Utils;

public class Utils {
    /**
     * Background picked in the store; BgchangerActivity loads it and clears it after a save.
     */
    public static String FilePath_Img;
    /**
     * Preference key that records that the hourly reminder alarm is set.
     */
    public static final String ISalaramSet = "ISalaramSet";
}
