package com.calnotra.colorthis;

final class ArgsRunner
    implements Runnable
{

    /**
     * Keeps the caller's array itself, not a copy; Main.start sees it only when run
     * executes.
     */
    ArgsRunner(String args[])
    {
        this.args = args;
    }

    public final void run()
    {
        Main.start(args);
    }

    private String args[];
}
