/*
 * Empty final class with no members, state or behaviour.
 */
package fensanix;

public final class PlaceholderHolder
{
}
