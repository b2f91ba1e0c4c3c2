package fensanix;

/**
 * Fixed set of named status codes, each identified by its name string. fromName looks a received
 * name up among the codes in VALUES and returns null for anything else. Because of this, the seven
 * local failure codes from INTERNAL_ERROR on can be thrown but are never found by name.
 */
public final class ErrorCode
{
    /**
     * This code is private, yet fromName can still return it because it is listed in VALUES.
     */
    private static ErrorCode ACCESS_DENIED = new ErrorCode("AccessDenied");

    private static ErrorCode INITIALIZATION_FAILED = new ErrorCode("InitializationFailed");

    private static ErrorCode PROVISIONING_PERIOD_EXPIRED = new ErrorCode("ProvisioningPeriodExpired");

    public static final ErrorCode MALFORMED_REQUEST = new ErrorCode("MalformedRequest");
    public static final ErrorCode ABORT = new ErrorCode("Abort");
    public static final ErrorCode NO_SUPPORTED_ENCRYPTION_ALGORITHMS = new ErrorCode(
            "NoSupportedEncryptionAlgorithms");
    public static final ErrorCode AUTHENTICATION_DATA_INVALID = new ErrorCode("AuthenticationDataInvalid");
    public static final ErrorCode AUTHENTICATION_DATA_MISSING = new ErrorCode("AuthenticationDataMissing");
    public static final ErrorCode NO_SUPPORTED_MAC_ALGORITHMS = new ErrorCode("NoSupportedMacAlgorithms");
    public static final ErrorCode UNSUPPORTED_VERSION = new ErrorCode("UnsupportedVersion");
    public static final ErrorCode UNKNOWN_CRITICAL_EXTENSION = new ErrorCode("UnknownCriticalExtension");
    public static final ErrorCode CONTINUE = new ErrorCode("Continue");
    public static final ErrorCode NO_PROTOCOL_VARIANTS = new ErrorCode("NoProtocolVariants");
    public static final ErrorCode NO_SUPPORTED_KEY_TYPES = new ErrorCode("NoSupportedKeyTypes");
    public static final ErrorCode NO_SUPPORTED_KEY_PACKAGES = new ErrorCode("NoSupportedKeyPackages");
    public static final ErrorCode SUCCESS = new ErrorCode("Success");
    public static final ErrorCode UNKNOWN_REQUEST = new ErrorCode("UnknownRequest");

    /**
     * Local failures of the key derivation and the ciphers; they are not sent as a status.
     */
    public static final ErrorCode INTERNAL_ERROR = new ErrorCode("InternalError");
    public static final ErrorCode INVALID_PARAMETER = new ErrorCode("InvalidParameter");
    public static final ErrorCode UNKNOWN_ALGORITHM = new ErrorCode("UnknownAlgorithm");
    public static final ErrorCode PRF_ERROR = new ErrorCode("PrfError");
    public static final ErrorCode MAC_ERROR = new ErrorCode("MacError");
    public static final ErrorCode MAC_CONFIRMATION_ERROR = new ErrorCode("MacConfirmationError");
    public static final ErrorCode CRYPTO_ERROR = new ErrorCode("CryptoError");

    /**
     * Holds the seventeen codes from ACCESS_DENIED through UNKNOWN_REQUEST in declaration order.
     * It must stay declared after them so that its entries are not null when the class
     * initializes.
     */
    private static final ErrorCode[] VALUES = {ACCESS_DENIED, INITIALIZATION_FAILED, PROVISIONING_PERIOD_EXPIRED, MALFORMED_REQUEST, ABORT, NO_SUPPORTED_ENCRYPTION_ALGORITHMS, AUTHENTICATION_DATA_INVALID, AUTHENTICATION_DATA_MISSING, NO_SUPPORTED_MAC_ALGORITHMS, UNSUPPORTED_VERSION, UNKNOWN_CRITICAL_EXTENSION, CONTINUE, NO_PROTOCOL_VARIANTS, NO_SUPPORTED_KEY_TYPES, NO_SUPPORTED_KEY_PACKAGES, SUCCESS, UNKNOWN_REQUEST};
    private final String name;

    /**
     * Instances are created only in this class, so codes can be compared with ==, as
     * KeyPackageHandler does.
     */
    private ErrorCode(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Matching is exact and case-sensitive: "Success" returns SUCCESS, while "success",
     * "CryptoError" or null return null.
     */
    public static ErrorCode fromName(String name) {
        for (int i = 0; i < VALUES.length; i++)
        {
            if (VALUES[i].name.equals(name)) {
                return VALUES[i];
            }
        }
        return null;
    }
}
