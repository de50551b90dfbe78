/*
 * Checked exception that carries localized text. The message and details are looked up through
 * Util.getMessage, either at construction or later through setMessage and setDetails, and
 * getMessage returns that text. When built with a cause, it keeps a flattened stack-trace string,
 * and equals and hashCode depend on that string alone. A reported flag lets callers mark an error
 * as already handled.
 */
package com.calnotra.colorthis;

public final class LocalizedException extends Exception
{

    private LocalizedException(String messageKey, String detailsKey, Throwable cause)
    {
        // initCause runs here, so a cause cannot be set again later; with a null cause, trace
        // stays empty.
        initCause(cause);
        trace = "";
        if(cause != null)
            trace += formatTrace(cause);
        message = Util.getMessage(messageKey);
        details = Util.getMessage(detailsKey);
    }

    public LocalizedException(String messageKey, Throwable cause)
    {
        this(messageKey, null, cause);
    }

    public LocalizedException(Throwable cause)
    {
        this(null, null, cause);
    }

    public LocalizedException()
    {
        this(null, null, null);
    }

    public final void setMessage(String key, Object... args)
    {
        message = Util.getMessage(key, args);
    }

    /**
     * Every error built without a cause has the empty trace, so all of them share one hash and are
     * equal to each other.
     */
    public final int hashCode()
    {
        return trace.hashCode();
    }

    public final boolean equals(Object obj)
    {
        if(!(obj instanceof LocalizedException))
            return false;
        else
            return trace.equals(((LocalizedException)obj).trace);
    }

    public final String getMessage()
    {
        return message;
    }

    public final void setDetails(String key, Object... args)
    {
        details = Util.getMessage(key, args);
    }

    public final String getDetails()
    {
        return details;
    }

    public final void markReported(boolean reported)
    {
        this.reported = reported;
    }

    public final boolean hasDetails()
    {
        return details != null;
    }

    public final boolean isReported()
    {
        return reported;
    }

    private String formatTrace(Throwable throwable)
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append(throwable.getClass().getName());
        // Parts are appended with no separators between them, so the string serves for comparison
        // rather than display.
        for(StackTraceElement stacktraceelement : throwable.getStackTrace())
        {
            stringbuilder.append(stacktraceelement.getClassName()).append('.').append(stacktraceelement.getMethodName());
            // A frame with no file name, or with a line number of zero or less, gets fixed text
            // instead of a location.
            if(stacktraceelement.getFileName() != null && stacktraceelement.getLineNumber() > 0)
                stringbuilder.append(stacktraceelement.getFileName()).append(":").append(stacktraceelement.getLineNumber());
            else
                stringbuilder.append("Unknown source");
        }

        return stringbuilder.toString();
    }

    private String trace;
    private String details;
    private String message;
    private boolean reported;
}
