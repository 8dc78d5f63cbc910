/*
 * ColorSpec variant used through one shared instance, carrying no value.
 */
package app.color;

public final class Unset extends ColorSpec {
    public static final Unset instance = new Unset();
}
