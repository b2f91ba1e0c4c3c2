package fensanix;

/**
 * Marks extension types sent by the server.
 */
public interface ServerExtension
{
}
