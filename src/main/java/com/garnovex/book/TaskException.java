/*
 * Checked exception for task failures, built with no arguments, with a message, or around another
 * exception.
 */
package com.garnovex.book;

public final class TaskException
        extends Exception
{
    public TaskException()
    {
    }

    /**
     * The int argument is not stored; only the message is kept.
     */
    public TaskException(String paramString, int paramInt)
    {
        super(paramString);
    }

    public TaskException(Exception paramException)
    {
        super(paramException);
    }

    public TaskException(String paramString)
    {
        super(paramString);
    }
}
