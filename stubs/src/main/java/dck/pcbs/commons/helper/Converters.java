// Stand-in for the dck.pcbs.commons library, which no registry serves: only what this project calls.
package dck.pcbs.commons.helper;

public class Converters {

    /**
     * Keeps the first six and the last four characters of the card number, a '*' for each between.
     */
    public static String maskedCan(String can) {
        int hidden = Math.max(0, can.length() - 10);
        return can.substring(0, can.length() - 4 - hidden) + "*".repeat(hidden) + can.substring(can.length() - 4);
    }

    public static String padLeftZeros(String value, int length) {
        return "0".repeat(Math.max(0, length - value.length())) + value;
    }
}
