package se.alverex.bulliontestfree;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
