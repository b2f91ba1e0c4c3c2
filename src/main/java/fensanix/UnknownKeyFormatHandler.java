package fensanix;

import java.security.Key;
import java.security.NoSuchAlgorithmException;

public final class UnknownKeyFormatHandler
        implements KeyGenerator
{
    private AlgorithmSpec keyFormat;

    /**
     * Always throws, naming the format URI. setAlgorithm must be called first, or building the
     * message fails.
     */
    public final Key createKey(byte[] keyId)
            throws NoSuchAlgorithmException
    {
        throw new NoSuchAlgorithmException(
                new StringBuffer().append("Unknown key format: ").append(this.keyFormat.getUri()).toString());
    }

    public final void setAlgorithm(AlgorithmSpec spec)
    {
        this.keyFormat = spec;
    }
}
