/*
 * Turns an amount into check wording by rounding it to whole cents. The whole part is spelled
 * three digits at a time through belowThousand, each group followed by its scale word, and the
 * cents are written as a fraction of 100.
 */
package common;

/**
 * Spells an amount for checks, e.g. 1234.5 as "One Thousand Two Hundred Thirty-Four and 50/100".
 */
public class NumberToWordsConverter {

    private static final String[] ONES = {"", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten",
        "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen", "Sixteen", "Seventeen", "Eighteen", "Nineteen"};
    private static final String[] TENS = {"", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty", "Seventy", "Eighty", "Ninety"};
    private static final String[] GROUPS = {"", " Thousand", " Million", " Billion", " Trillion"};

    public static String convert(Double amount) {
        // Rounding to cents comes first, so 0.999 becomes 100 cents and reads "One and 00/100".
        long cents = Math.round(amount * 100);
        long whole = cents / 100;
        String words = "";
        // Each pass takes the lowest three digits and puts them in front with their scale word,
        // skipping zero groups, so 1000005 gives "One Million Five".
        for (int group = 0; whole > 0; group++, whole /= 1000) {
            int n = (int) (whole % 1000);
            if (n > 0) words = belowThousand(n) + GROUPS[group] + (words.isEmpty() ? "" : " " + words);
        }
        return (words.isEmpty() ? "Zero" : words) + " and " + String.format("%02d", cents % 100) + "/100";
    }

    private static String belowThousand(int n) {
        String hundreds = n >= 100 ? ONES[n / 100] + " Hundred" : "";
        n %= 100;
        // Below 20 the ONES entry is used directly; above that, the tens word takes a hyphenated
        // unit, so 45 gives "Forty-Five" and 40 gives "Forty".
        String rest = n < 20 ? ONES[n] : TENS[n / 10] + (n % 10 > 0 ? "-" + ONES[n % 10] : "");
        // A space is added only when both parts exist, so 300 gives "Three Hundred" and 7 gives
        // "Seven".
        return hundreds.isEmpty() || rest.isEmpty() ? hundreds + rest : hundreds + " " + rest;
    }
}
