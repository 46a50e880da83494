/*
 * Declares a final class that has no fields or methods.
 */
package nl.valvira.common;

public final class Constants {
}
