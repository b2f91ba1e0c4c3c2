/*
 * Describes each supported XML Encryption algorithm as a fixed set of values: URI, JCA algorithm
 * name, mode, padding, block and key sizes in bytes, a key name and a numeric id. The six
 * instances are static constants, and each gets its own KeyGenerator, which decodeKey uses to turn
 * raw bytes into a Key. Callers look a spec up by URI through findByName or fromUri, or by key
 * name through fromKeyName. A lookup that finds nothing returns the UNKNOWN instance, never null.
 * createCipher then builds a javax.crypto.Cipher from the spec's fields.
 */
package fensanix;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * Various key encryption and protection algorithm specifications
 */
public final class AlgorithmSpec
{

    /**
     * http://www.w3.org/2001/04/xmlenc#aes128-cbc = AES-128-CBC
     */
    private static AlgorithmSpec AES128_CBC = new AlgorithmSpec(
            "http://www.w3.org/2001/04/xmlenc#aes128-cbc", new SecretKeyGenerator(), "AES", "CBC", "PKCS5Padding", 16,
            16, "", 0);

    /**
     * http://www.w3.org/2001/04/xmlenc#aes192-cbc = AES-192-CBC
     */
    private static AlgorithmSpec AES192_CBC = new AlgorithmSpec(
            "http://www.w3.org/2001/04/xmlenc#aes192-cbc", new SecretKeyGenerator(), "AES", "CBC", "PKCS5Padding", 16,
            24, "", 1);

    /**
     * http://www.w3.org/2001/04/xmlenc#aes256-cbc = AES-256-CBC
     */
    private static AlgorithmSpec AES256_CBC = new AlgorithmSpec(
            "http://www.w3.org/2001/04/xmlenc#aes256-cbc", new SecretKeyGenerator(), "AES", "CBC", "PKCS5Padding", 16,
            32, "", 2);

    /**
     * Triple DES has an 8-byte block, so its CBC IV is 8 bytes against 16 for AES; the 24-byte key
     * holds DESede's three 8-byte DES keys.
     */
    private static AlgorithmSpec TRIPLEDES_CBC = new AlgorithmSpec(
            "http://www.w3.org/2001/04/xmlenc#tripledes-cbc", new SecretKeyGenerator(), "DESede", "CBC", "PKCS5Padding", 8,
            24, "", 3);

    /**
     * Fallback for failed lookups. It sits in ALL but in neither lookup table, so fromUri and
     * fromKeyName reach it only through their null checks.
     */
    private static AlgorithmSpec UNKNOWN = new AlgorithmSpec("kjkjkkJ", new UnknownKeyFormatHandler(), "kjkjkkJ",
            "kjkjkkJ", "kjkjkkJ", 666, 777, "kjkjkkJ", 4);

    /**
     * http://www.w3.org/2001/04/xmlenc#rsa_1_5 = RSAES / PKCS1-v15
     */
    public static final AlgorithmSpec RSA_1_5 = new AlgorithmSpec("http://www.w3.org/2001/04/xmlenc#rsa_1_5",
            new PublicKeyGenerator(), "RSA", "NONE", "PKCS1PADDING", 0, 0, "1.2.840.113549.1.1.1", 5);

    /**
     * The AES-128-CBC instance itself, not a copy, so it is the same reference and shares id 0.
     */
    public static final AlgorithmSpec DEFAULT = AES128_CBC;

    /**
     * Scanned in this order by findByName; each spec's id equals its index here, from 0 for
     * AES-128 to 5 for RSA_1_5.
     */
    private static AlgorithmSpec[] ALL = 
    {
        AES128_CBC, AES192_CBC, AES256_CBC, TRIPLEDES_CBC, UNKNOWN, RSA_1_5
    };

    private String uri;

    private String javaAlgorithm;

    private String mode;

    private String padding;

    private int blockSize;
    
    /**
     * Key length in bytes: 16, 24 and 32 bits' worth of AES-128, -192 and -256 (128, 192, 256
     * bits), and 24 for Triple DES.
     */
    private int keySize;
    
    private KeyGenerator keyCodec;
    
    /**
     * Empty for the symmetric specs and an OID string for RSA_1_5; fromKeyName uses it as the
     * table key.
     */
    private String keyName;
    
    /**
     * Identifier of this instance.
     */
    private int id;

    private AlgorithmSpec(final String uri, final KeyGenerator codec, final String ja, final String mode, 
        final String padding, final int blockSize, final int keySize, final String keyName, final int id)
    {
        this.keyCodec = codec;
        this.uri = uri;
        this.javaAlgorithm = ja;
        this.mode = mode;
        this.padding = padding;
        this.blockSize = blockSize;
        this.keySize = keySize;
        this.keyName = keyName;
        this.id = id;
        
        // Runs after every field is set. Because each constant passes a new generator, no two
        // specs share one.
        codec.setAlgorithm(this);
    }


    public int getBlockSize()
    {
        return this.blockSize;
    }


    public String getUri()
    {
        return this.uri;
    }


    public String getName()
    {
        return this.uri;
    }


    /**
     * The CBC IV is one block; RSA has none.
     */
    public int getIvLength()
    {
        return this.blockSize;
    }


    public String getJavaAlgorithm()
    {
        return this.javaAlgorithm;
    }
    
    
    public int getKeySize()
    {
        return this.keySize;
    }


    public static AlgorithmSpec findByName(final String name)
    {
        for (int i = 0; i < ALL.length; i++)
        {
            AlgorithmSpec spec = ALL[i];
            // Both sides are lower-cased, so case is ignored. A null name throws
            // NullPointerException before any spec is compared.
            if (spec.uri.toLowerCase().equals(name.toLowerCase()))
            {
                return spec;
            }
        }

        return UNKNOWN;
    }


    /**
     * @param encoded binary encoded key data
     * @throws CryptoException 
     */
    public Key decodeKey(final byte[] encoded) throws CryptoException
    {
        try
        {
            // Both checked failures from the generator become a CryptoException with
            // ErrorCode.ABORT, keeping the cause's message.
            return this.keyCodec.createKey(encoded);
        }
        catch (InvalidKeySpecException ex)
        {
            throw new CryptoException(ErrorCode.ABORT, "Failed to create key of specified type: " + ex.getMessage());
        }
        catch (NoSuchAlgorithmException ex)
        {
            throw new CryptoException(ErrorCode.ABORT,
                    "Failed to create key of specified type. Algorithm unknown: " + ex.getMessage());
        }
    }


    public Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException
    {
        // If the provider rejects the full transformation, only the bare algorithm name is
        // retried, which leaves mode and padding to the provider's defaults.
        // NoSuchPaddingException is not caught and reaches the caller.
        try
        {
            // Empty mode or padding parts are left out. AES-128 gives "AES/CBC/PKCS5Padding" and
            // RSA_1_5 gives "RSA/NONE/PKCS1PADDING".
            return Cipher.getInstance(
                    (
                    this.javaAlgorithm + 
                    (this.mode.length() == 0 ? "" : ("/" + this.mode)) + 
                    (this.padding.length() == 0 ? "" : ("/" + this.padding))
                    )
                    );
        }
        catch (NoSuchAlgorithmException ex)
        {
            // fallback
            return Cipher.getInstance(this.javaAlgorithm);
        }
    }


    public int getId()
    {
        return this.id;
    }


    public static synchronized AlgorithmSpec fromUri(final String uri)
    {
        // The table is filled on the first call. The class-wide lock of this synchronized method
        // stops two threads from building it at once.
        if (byUri == null)
        {
            byUri = new Hashtable();

            byUri.put(AES128_CBC.uri, AES128_CBC);
            byUri.put(AES192_CBC.uri, AES192_CBC);
            byUri.put(AES256_CBC.uri, AES256_CBC);
            byUri.put(TRIPLEDES_CBC.uri, TRIPLEDES_CBC);
            byUri.put(RSA_1_5.uri, RSA_1_5);
        }

        // Exact, case-sensitive match, unlike findByName; Hashtable.get throws
        // NullPointerException for a null uri.
        AlgorithmSpec spec = (AlgorithmSpec)byUri.get(uri);
        
        if (spec == null)
        {
            return UNKNOWN;
        }

        return spec;
    }
    
    
    public static synchronized AlgorithmSpec fromKeyName(String keyName)
    {
        if (byKeyName == null)
        {
            byKeyName = new Hashtable();

            // A spec is keyed by its key name only if that name passes the Strings.isNullOrEmpty
            // check; names that fail it never reach the table.
            if (false == Strings.isNullOrEmpty(AES128_CBC.keyName))
            {
                byKeyName.put(AES128_CBC.keyName, AES128_CBC);
            }

            if (false == Strings.isNullOrEmpty(AES192_CBC.keyName))
            {
                byKeyName.put(AES192_CBC.keyName, AES192_CBC);
            }

            if (false == Strings.isNullOrEmpty(AES256_CBC.keyName))
            {
                byKeyName.put(AES256_CBC.keyName, AES256_CBC);
            }

            if (false == Strings.isNullOrEmpty(TRIPLEDES_CBC.keyName))
            {
                byKeyName.put(TRIPLEDES_CBC.keyName, TRIPLEDES_CBC);
            }

            if (false == Strings.isNullOrEmpty(RSA_1_5.keyName))
            {
                byKeyName.put(RSA_1_5.keyName, RSA_1_5);
            }
        }
        
        AlgorithmSpec spec = (AlgorithmSpec)byKeyName.get(keyName);
        
        if (spec == null)
        {
            return UNKNOWN;
        }

        return spec;
    }

    
    
    
    
    private static Hashtable byUri = null;
    

    private static Hashtable byKeyName = null;

}
