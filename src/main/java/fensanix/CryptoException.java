/*
 * Checked exception carrying an ErrorCode and a flag saying whether the failed operation may be
 * retried; the two-argument constructor marks it not retryable.
 */
package fensanix;

public final class CryptoException
        extends Exception
{
    private ErrorCode code;
    private boolean retryable;

    public CryptoException(ErrorCode code, String message)
    {
        super(message);
        this.code = code;
        this.retryable = false;
    }

    public CryptoException(ErrorCode code, String message, boolean retryable)
    {
        super(message);
        this.code = code;
        this.retryable = retryable;
    }

    public final ErrorCode getCode()
    {
        return this.code;
    }

    public final boolean isRetryable()
    {
        return this.retryable;
    }
}
