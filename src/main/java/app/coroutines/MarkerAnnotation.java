/*
 * Annotation type with no members, usable only as a marker.
 */
package app.coroutines;

public @interface MarkerAnnotation {
}
