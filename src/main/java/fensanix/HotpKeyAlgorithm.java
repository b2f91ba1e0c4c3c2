package fensanix;

public final class HotpKeyAlgorithm
        extends AlgorithmFactory
{
    private String keyUsage = "OTP";
    /**
     * validateToken requires every non-null ktoken to be exactly this many bytes.
     */
    private int tokenSize = 20;
    private String algorithmUri = "urn:ietf:params:xml:ns:keyprov:pskc:hotp";

    public final int getTokenSize()
    {
        return this.tokenSize;
    }

    public final String getAlgorithmUri()
    {
        return this.algorithmUri;
    }

    protected final SeedSource createToken(KeyAlgorithm2 keyAlgorithm2, DeviceLicenseElement dn, byte[] ktoken)
            throws ProtocolException2
    {
        return new HotpSeed(keyAlgorithm2, ktoken);
    }

    /**
     * Fills the key container from the profile's default mapping before checking the variant, so
     * those fields are already set when this throws. Variant code 0 and unknown codes abort. Code
     * 1 returns a seed starting at counter 0.
     */
    protected final SeedSource createTokenWithProtocol(KeyAlgorithm2 keyAlgorithm2, Secret p, SecurityProfile cd, byte[] ktoken)
            throws CryptoException
    {
        keyAlgorithm2.getFirstIssuer().setValue("Example Issuer");
        Mapping cp = cd.createDefaultMapping();

        keyAlgorithm2.setAlgorithm(this.algorithmUri);
        keyAlgorithm2.getFirstAlgorithmParameters().getResponseFormat().setEncoding(cp.getEncryptionKey().getEncoding());
        keyAlgorithm2.getFirstAlgorithmParameters().getResponseFormat().setLength(cp.getMacKey());
        // Counter starts at 0, matching the 0 given to HotpSeed below.
        keyAlgorithm2.getFirstData().getValueHolder().getPlainValue().setValue(0);
        keyAlgorithm2.getFirstPolicy().getKeyUsage().setValue(this.keyUsage);
        switch (p.getProtocolVariant().getProtocol().getPasses())
        {
            case 0:
                throw new CryptoException(ErrorCode.ABORT, "Two Pass protocol not implemented.");
            case 1:
                return new HotpSeed(null, 0, ktoken, cp.getEncryptionKey(), cp.getMacKey());
        }
        throw new CryptoException(ErrorCode.ABORT, "Unkonwn protocol pass");
    }

    protected final void validateToken(byte[] token)
            throws ProtocolException2
    {
        // A null token passes. Only a non-null token of a length other than 20 is rejected.
        if ((token != null) && (token.length != this.tokenSize)) {
            throw new ProtocolException2("KToken has incorrect size");
        }
    }

    public final String toString()
    {
        return new StringBuffer().append("HOTPKeyAlgorithm: tokenSize: ")
                .append(this.tokenSize).append(", keyUsage: ").append(this.keyUsage).toString();
    }
}
