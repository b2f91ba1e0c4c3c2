/*
 * Adds no members of its own, so a ByteChannel offers exactly the ByteStream operations.
 */
package fensanix;

public interface ByteChannel extends ByteStream {
}
