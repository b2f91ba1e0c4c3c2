package fensanix;

import java.util.Vector;

/**
 * Security profile.
 */
public class SecurityProfile {
    /**
     * The configuration.
     */
    private RandomSource configuration = new RandomSource();

    /**
     * The data store.
     */
    private DataStore dataStore = new DataStore();
    
    /**
     * The secret handler.
     */
    private SecretHolder secretHolder = new SecretHolder();
    
    /**
     * Get the default handler.
     */
    public KeyMaterial getDefaultHandler() {
        // This always returns null; callers must handle having no default.
        return null;
    }

    /**
     * Create the cipher chain.
     */
    public CipherChain createCipherChain() {
        CipherChain   cc = new CipherChain();
        
        // set default algorithm
        cc.addItem(new SymmetricCipher(AlgorithmSpec.DEFAULT.getName()));

        // done
        return cc;
    }

    /**
     * Create a wrap chain.
     */
    public CipherChain createKeyWrapChain() {
        CipherChain   cc = new CipherChain();

        // set default algorithm
        cc.addItem(new KeyTypeEntry(AlgorithmFactory.DEFAULT.getName()));

        // done
        return cc;
    }

    /**
     * Create digest chains.
     */
    public CipherChain createDigestChains() {
        CipherChain   cc = new CipherChain();

        // set default algorithm
        cc.addItem(new MacAlgorithmEntry(DigestType.PRF_AES128.getUri()));
        // SECOND is added before FIRST, so it comes first in the chain.
        cc.addItem(new MacAlgorithmEntry(DigestType.PRF_SHA256.getUri()));

        // done
        return cc;
    }

    /**
     * Create a default chain.
     */
    public CipherChain createKeyTransportChain() {
        CipherChain   cc = new CipherChain();
        
        // set default algorithm
        cc.addItem(new KeyPackageFormatEntry(TransportFactory.PSKC_CONTAINER.getUrn(), true));

        // done
        return cc;
    }

    /**
     * Create the transport chains.
     */
    public Vector createTransportChains() {
        Vector   cc = new Vector();

        // create key-trans
        ProtocolVariant   ke = new ProtocolVariant(PassMode.FOUR_PASS);

        // set the algorithm
        ke.add(new KeyProtectionMethod(TransportType.TRANSPORT.getUri()));

        // add
        cc.addElement(ke);

        // done
        return cc;
    }

    /**
     * Get the data store.
     */
    public DataStore getDataStore() {
        return dataStore;
    }
    
    /**
     * Get the secret holder.
     */
    public SecretHolder getSecretHolder() {
        return secretHolder;
    }

    /**
     * Get the default digest wrapper.
     */
    public RandomSource getConfiguration() {
        return configuration;
    }

    /**
     * Create a mapping default.
     */
    public Mapping createDefaultMapping() {
        return new Mapping(KeyAlgEncoding.ENCODED, 6);
    }
    
    /**
     * Set the data store.
     */
    public void setDataStore(DataStore store) {
        // The store is replaced without a null check, so a null argument makes getDataStore return
        // null.
        this.dataStore = store;
    }
}
