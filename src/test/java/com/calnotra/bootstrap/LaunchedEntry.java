package com.calnotra.bootstrap;

/** The main class of a test release: says which folder the launcher started it from. */
public final class LaunchedEntry {
    public static void main(String[] args) {
        System.out.println("launched " + args[0] + " by " + LaunchedEntry.class.getClassLoader().getClass().getSimpleName());
    }
}
