/*
 * Rounds a double to decimal places: roundTo(3.14159, 2) gives 314 / 100 = 3.14.
 */
package unnamed;

/**
 * Decimal rounding utils.
 */
public class MathUtils {

    public static double roundTo(double d, double places){
        int pow = (int) Math.pow(10d, places);
        return (double) Math.round(pow * d) / pow;
    }
}
