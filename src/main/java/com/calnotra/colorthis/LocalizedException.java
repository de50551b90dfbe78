package com.calnotra.colorthis;

public final class LocalizedException extends Exception
{

    /**
     * All public constructors end here. With a null cause the trace stays empty, so every
     * cause-less instance is equal to every other one and shares one hash code.
     */
    private LocalizedException(String s, String s1, Throwable throwable)
    {
        // Throwable allows initCause only once, so the cause cannot be replaced after
        // construction.
        initCause(throwable);
        trace = "";
        if(throwable != null)
            trace = (new StringBuilder()).append(trace).append(formatTrace(throwable)).toString();
        // Keys are resolved with no arguments here; setMessage and setDetails later replace the
        // text with formatted arguments.
        message = Util.getMessage(s, new Object[0]);
        details = Util.getMessage(s1, new Object[0]);
    }

    public LocalizedException(String s, Throwable throwable)
    {
        this(s, null, throwable);
    }

    public LocalizedException(Throwable throwable)
    {
        this(null, null, throwable);
    }

    public LocalizedException()
    {
        this(null, null, null);
    }

    public final void setMessage(String s, Object... aobj)
    {
        message = Util.getMessage(s, aobj);
    }

    /**
     * Hash and equality use only the cause's formatted trace and ignore message and details, so
     * the two stay consistent.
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

    public final void setDetails(String s, Object... aobj)
    {
        details = Util.getMessage(s, aobj);
    }

    public final String getDetails()
    {
        return details;
    }

    public final void markReported(boolean flag)
    {
        reported = flag;
    }

    public final boolean hasDetails()
    {
        return details != null;
    }

    public final boolean isReported()
    {
        return reported;
    }

    /**
     * Output is the cause's class name, then each frame's class.method followed by file:line, or
     * by "Unknown source" when the file is missing or the line is not positive.
     */
    private String formatTrace(Throwable throwable)
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append(throwable.getClass().getName());
        StackTraceElement astacktraceelement[];
        int j = (astacktraceelement = throwable.getStackTrace()).length;
        for(int i = 0; i < j; i++)
        {
            StackTraceElement stacktraceelement = astacktraceelement[i];
            stringbuilder.append(stacktraceelement.getClassName()).append('.').append(stacktraceelement.getMethodName());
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
