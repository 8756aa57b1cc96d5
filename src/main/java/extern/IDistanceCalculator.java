/*
 * Declares one pluggable operation that turns two string-given values into an integer distance.
 */
package extern;

/*----------------------------------------------------------------------------------------------------------------------
    !!! Interface to external distance calculator
----------------------------------------------------------------------------------------------------------------------*/

public interface IDistanceCalculator {
    /**
     * The start value comes first and the target second; the result's range and sign are left to
     * implementations.
     */
    int calculate(String from, String to);
}
