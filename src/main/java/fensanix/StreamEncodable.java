package fensanix;

/**
 * Encodable whose content can also be read as a stream.
 */
public interface StreamEncodable extends Encodable
{
}
