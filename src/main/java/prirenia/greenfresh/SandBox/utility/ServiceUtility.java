/*
 * Stateless static string helpers. addToPostParams always leaves a trailing separator, so when
 * pairs are joined the last pair carries one too.
 */
package prirenia.greenfresh.SandBox.utility;

/**
 * Helpers for building the payment request: null-safe values and "key=value&" parameters.
 */
public class ServiceUtility {

    /**
     * Gives "" for null and the value itself otherwise.
     */
    public static Object chkNull(Object pData) {
        return (pData == null) ? "" : pData;
    }

    /**
     * "amount", "10.00" gives "amount=10.00&".
     */
    public static String addToPostParams(String paramKey, String paramValue) {
        return paramKey + Constants.PARAMETER_EQUALS + paramValue + Constants.PARAMETER_SEP;
    }
}
