package com.garneno.wotu.util.extension;

public class ExceptionUtil {

    /**
     * The messages of the throwable and of all its causes, outermost first, joined by "; ".
     */
    public static String getAllExceptionMessage(Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        // Empty chain or all-null messages give "". A chain "a" → null → "b" gives "a; b".
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (t.getMessage() != null) {
                // A separator goes in only between kept messages, never at the start.
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(t.getMessage());
            }
        }
        return sb.toString();
    }
}
